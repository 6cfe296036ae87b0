// Part of the AppSync client stand-in: an InputFieldWriter that turns an operation's variables
// (written by its own Variables.marshaller()) into a JSON object.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.ScalarType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

final class JsonInputWriter implements InputFieldWriter {
    final JsonObject object = new JsonObject();

    static JsonObject write(InputFieldMarshaller marshaller) throws IOException {
        JsonInputWriter writer = new JsonInputWriter();
        marshaller.marshal(writer);
        return writer.object;
    }

    static JsonElement value(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Enum) {
            return new JsonPrimitive(((Enum<?>) v).name());
        }
        return new JsonPrimitive(v.toString());
    }

    @Override
    public void writeString(String name, String value) {
        object.add(name, value(value));
    }

    @Override
    public void writeInt(String name, Integer value) {
        object.add(name, value(value));
    }

    @Override
    public void writeLong(String name, Long value) {
        object.add(name, value(value));
    }

    @Override
    public void writeDouble(String name, Double value) {
        object.add(name, value(value));
    }

    @Override
    public void writeBoolean(String name, Boolean value) {
        object.add(name, value(value));
    }

    /**
     * Here scalarType is ignored and the value goes through value(): a Boolean or Number stays a
     * JSON primitive, an enum becomes its constant name and anything else becomes its toString().
     * Apollo's own writer instead encodes a custom scalar with the adapter registered for that
     * type.
     */
    @Override
    public void writeCustom(String name, ScalarType scalarType, Object value) {
        object.add(name, value(value));
    }

    @Override
    public void writeObject(String name, InputFieldMarshaller marshaller) throws IOException {
        object.add(name, marshaller == null ? JsonNull.INSTANCE : write(marshaller));
    }

    @Override
    public void writeList(String name, ListWriter listWriter) throws IOException {
        if (listWriter == null) {
            object.add(name, JsonNull.INSTANCE);
            return;
        }
        JsonArray array = new JsonArray();
        listWriter.write(new ItemWriter(array));
        object.add(name, array);
    }

    private static final class ItemWriter implements ListItemWriter {
        private final JsonArray array;

        ItemWriter(JsonArray array) {
            this.array = array;
        }

        @Override
        public void writeString(String value) {
            array.add(value(value));
        }

        @Override
        public void writeInt(Integer value) {
            array.add(value(value));
        }

        @Override
        public void writeLong(Long value) {
            array.add(value(value));
        }

        @Override
        public void writeDouble(Double value) {
            array.add(value(value));
        }

        @Override
        public void writeBoolean(Boolean value) {
            array.add(value(value));
        }

        /**
         * As in writeCustom above, scalarType is ignored and no custom type adapter is used.
         */
        @Override
        public void writeCustom(ScalarType scalarType, Object value) {
            array.add(value(value));
        }

        @Override
        public void writeObject(InputFieldMarshaller marshaller) throws IOException {
            array.add(marshaller == null ? JsonNull.INSTANCE : write(marshaller));
        }
    }
}
