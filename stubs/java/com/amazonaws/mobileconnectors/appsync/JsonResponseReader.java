// Part of the AppSync client stand-in: a ResponseReader over one parsed JSON object of a GraphQL
// reply, so that each operation's own generated responseFieldMapper() can read the reply.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ScalarType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class JsonResponseReader implements ResponseReader {
    private final JsonObject object;

    JsonResponseReader(JsonObject object) {
        this.object = object;
    }

    private JsonElement value(ResponseField field) {
        JsonElement e = object.get(field.responseName());
        return e == null || e.isJsonNull() ? null : e;
    }

    @Override
    public String readString(ResponseField field) {
        return asString(value(field));
    }

    @Override
    public Integer readInt(ResponseField field) {
        JsonElement e = value(field);
        return e == null ? null : e.getAsInt();
    }

    @Override
    public Long readLong(ResponseField field) {
        JsonElement e = value(field);
        return e == null ? null : e.getAsLong();
    }

    @Override
    public Double readDouble(ResponseField field) {
        JsonElement e = value(field);
        return e == null ? null : e.getAsDouble();
    }

    @Override
    public Boolean readBoolean(ResponseField field) {
        JsonElement e = value(field);
        return e == null ? null : e.getAsBoolean();
    }

    @Override
    public <T> T readObject(ResponseField field, ObjectReader<T> objectReader) {
        JsonElement e = value(field);
        return e == null ? null : objectReader.read(new JsonResponseReader(e.getAsJsonObject()));
    }

    @Override
    public <T> List<T> readList(ResponseField field, ListReader<T> listReader) {
        JsonElement e = value(field);
        return e == null ? null : readItems(e.getAsJsonArray(), listReader);
    }

    @Override
    public <T> T readCustomType(ResponseField.CustomTypeField field) {
        return custom(value(field), field.scalarType());
    }

    /**
     * A fragment (or inline fragment) is read from the same JSON object; its type is the object's
     * __typename. An inline fragment whose type conditions do not name that type reads as null.
     */
    @Override
    public <T> T readConditional(ResponseField field, ConditionalTypeReader<T> conditionalTypeReader) {
        String typeName = asString(value(field));
        if (typeName == null) {
            return null;
        }
        if (field.type() == ResponseField.Type.INLINE_FRAGMENT) {
            boolean matches = false;
            for (ResponseField.Condition condition : field.conditions()) {
                if (condition instanceof ResponseField.TypeNameCondition
                        && ((ResponseField.TypeNameCondition) condition).typeName().equals(typeName)) {
                    matches = true;
                }
            }
            if (!matches) {
                return null;
            }
        }
        return conditionalTypeReader.read(typeName, this);
    }

    static <T> List<T> readItems(JsonArray array, ListReader<T> listReader) {
        List<T> result = new ArrayList<>(array.size());
        for (JsonElement item : array) {
            result.add(listReader.read(new ItemReader(item == null || item.isJsonNull() ? null : item)));
        }
        return result;
    }

    static String asString(JsonElement e) {
        if (e == null) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * No custom type adapters are consulted here, whereas Apollo's reader decodes a custom scalar
     * through the adapter registered for it. The scalar's Java type alone picks Long, Integer,
     * Double or Boolean, and any other type yields the element's text as a String. For example, a
     * JSON object value comes back as its serialized JSON.
     */
    @SuppressWarnings("unchecked")
    static <T> T custom(JsonElement e, ScalarType scalarType) {
        if (e == null) {
            return null;
        }
        Class<?> type = scalarType.javaType();
        if (type == Long.class) {
            return (T) Long.valueOf(e.getAsLong());
        }
        if (type == Integer.class) {
            return (T) Integer.valueOf(e.getAsInt());
        }
        if (type == Double.class) {
            return (T) Double.valueOf(e.getAsDouble());
        }
        if (type == Boolean.class) {
            return (T) Boolean.valueOf(e.getAsBoolean());
        }
        return (T) asString(e);
    }

    /** Reads one item of a JSON array. */
    private static final class ItemReader implements ListItemReader {
        private final JsonElement item;

        ItemReader(JsonElement item) {
            this.item = item;
        }

        @Override
        public String readString() {
            return asString(item);
        }

        @Override
        public Integer readInt() {
            return item == null ? null : item.getAsInt();
        }

        @Override
        public Long readLong() {
            return item == null ? null : item.getAsLong();
        }

        @Override
        public Double readDouble() {
            return item == null ? null : item.getAsDouble();
        }

        @Override
        public Boolean readBoolean() {
            return item == null ? null : item.getAsBoolean();
        }

        @Override
        public <T> T readCustomType(ScalarType scalarType) {
            return custom(item, scalarType);
        }

        @Override
        public <T> T readObject(ObjectReader<T> objectReader) {
            return item == null ? null : objectReader.read(new JsonResponseReader(item.getAsJsonObject()));
        }

        @Override
        public <T> List<T> readList(ListReader<T> listReader) {
            return item == null ? null : readItems(item.getAsJsonArray(), listReader);
        }
    }
}
