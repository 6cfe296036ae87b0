/*
 * Describes a GraphQL subscription for live status updates, and converts each pushed payload
 * between the wire response and immutable Java objects. The outer class gives the Apollo runtime
 * the operation text, name, id and empty variables, and hands it a Data.Mapper. Data.Mapper reads
 * the single nullable liveStatusUpdated object and passes it to LiveStatusUpdated.Mapper. That
 * mapper reads seven required fields in the order of their $responseFields array, and each
 * marshaller writes them back at the same indexes. Both value classes cache their toString and
 * hashCode results after the first call.
 */
package com.welvito.co.stockflash;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Collections;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class LiveStatusUpdatedSubscription implements Subscription<LiveStatusUpdatedSubscription.Data, LiveStatusUpdatedSubscription.Data, Operation.Variables> {
    /**
     * Each field selected here has a matching entry in LiveStatusUpdated.$responseFields. Adding a
     * field to the selection also means adding a ResponseField, a constructor parameter, and a
     * read in the mapper and a write in the marshaller.
     */
    public static final String OPERATION_DEFINITION = "subscription liveStatusUpdated {\n"
            + "  liveStatusUpdated {\n"
            + "    __typename\n"
            + "    content\n"
            + "    link\n"
            + "    count\n"
            + "    userGroupKey\n"
            + "    title\n"
            + "    stockCode\n"
            + "  }\n"
            + "}";
    
    /**
     * Returned by queryDocument(); it is the definition alone, with nothing appended.
     */
    public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

    /**
     * One shared instance, returned from name(); its value matches the operation name in the
     * definition text.
     */
    private static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "liveStatusUpdated";
        }
    };

    /**
     * The subscription takes no arguments, so every instance reports the library's empty
     * variables.
     */
    private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

    public Operation.Variables variables() {
        return variables;
    }

    /**
     * Creates a new mapper on each call; the runtime uses it to turn each incoming payload into a
     * Data.
     */
    public ResponseFieldMapper<Data> responseFieldMapper() {
        return new Data.Mapper();
    }

    public static Builder builder() {
        return new Builder();
    }

    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * A fixed id for this operation, returned as a literal rather than computed from the document
     * at run time.
     */
    public String operationId() {
        return "8015a93cb0bac94fe9aa39a0b6b41a5dd666c4deb59ebd061b66574c32238e52";
    }

    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    /**
     * Data is both the raw and the wrapped type in the Subscription generics, so it is returned
     * unchanged.
     */
    public Data wrapData(Data data) {
        return data;
    }

    public static class Data implements Operation.Data {
        /**
         * A single entry for the liveStatusUpdated object, marked optional (the fourth argument is
         * true), so the payload may be null.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("liveStatusUpdated", "liveStatusUpdated", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nullable
        final LiveStatusUpdated liveStatusUpdated;

        /**
         * $toString, $hashCode and $hashCodeMemoized cache derived values; volatile makes a stored
         * value visible to other threads. Because the fields are final, two threads computing at
         * once produce the same result.
         */
        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        public Data(@Nullable LiveStatusUpdated liveStatusUpdated) {
            this.liveStatusUpdated = liveStatusUpdated;
        }

        @Nullable
        public LiveStatusUpdated liveStatusUpdated() {
            return this.liveStatusUpdated;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    // A null payload is written as a null object instead of asking a missing
                    // object for its marshaller.
                    writer.writeObject($responseFields[0], liveStatusUpdated != null ? liveStatusUpdated.marshaller() : null);
                }
            };
        }

        public String toString() {
            // Built on the first call and reused; the text never changes afterwards because
            // liveStatusUpdated is final.
            if ($toString == null) {
                $toString = "Data{"
                        + "liveStatusUpdated=" + liveStatusUpdated
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Data) {
                Data that = (Data) o;
                // Two Data values are equal when both payloads are null, or when the payloads
                // compare equal field by field.
                return ((this.liveStatusUpdated == null) ? (that.liveStatusUpdated == null) : this.liveStatusUpdated.equals(that.liveStatusUpdated));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The separate flag, not a zero check, marks the cache, so a hash that happens to be 0
            // is not recomputed on every call. With a null payload: h = 1 * 1000003, XOR 0, giving
            // 1000003.
            if (!$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= (liveStatusUpdated == null) ? 0 : liveStatusUpdated.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<Data> {
            /**
             * One nested mapper is created with this Mapper and reused for every read.
             */
            final LiveStatusUpdated.Mapper liveStatusUpdatedFieldMapper = new LiveStatusUpdated.Mapper();

            public Data map(ResponseReader reader) {
                // The inner object is read through a child reader, which is handed to the nested
                // mapper.
                final LiveStatusUpdated liveStatusUpdated = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<LiveStatusUpdated>() {
                    @Override
                    public LiveStatusUpdated read(ResponseReader reader) {
                        return Mapper.this.liveStatusUpdatedFieldMapper.map(reader);
                    }
                });
                return new Data(liveStatusUpdated);
            }
        }
    }

    public static class LiveStatusUpdated {
        /**
         * Indexes 0 to 6 are shared by the mapper and the marshaller, which must use the same
         * positions. Every field is required (optional is false); count is read and written as an
         * int.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("content", "content", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("link", "link", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forInt("count", "count", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("userGroupKey", "userGroupKey", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("title", "title", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("stockCode", "stockCode", null, false, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull
        final String __typename;

        @Nonnull
        final String content;

        @Nonnull
        final String link;

        /**
         * A primitive int, so it has no null state and is stored without a null check in the
         * constructor.
         */
        final int count;

        @Nonnull
        final String userGroupKey;

        @Nonnull
        final String title;

        @Nonnull
        final String stockCode;

        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        public LiveStatusUpdated(@Nonnull String __typename, @Nonnull String content, @Nonnull String link, int count, @Nonnull String userGroupKey, @Nonnull String title, @Nonnull String stockCode) {
            // Each string is checked here, so a payload that lacks a required field fails at once
            // with a message naming that field, instead of later in equals or hashCode.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.content = Utils.checkNotNull(content, "content == null");
            this.link = Utils.checkNotNull(link, "link == null");
            this.count = count;
            this.userGroupKey = Utils.checkNotNull(userGroupKey, "userGroupKey == null");
            this.title = Utils.checkNotNull(title, "title == null");
            this.stockCode = Utils.checkNotNull(stockCode, "stockCode == null");
        }

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nonnull
        public String content() {
            return this.content;
        }

        @Nonnull
        public String link() {
            return this.link;
        }

        public int count() {
            return this.count;
        }

        @Nonnull
        public String userGroupKey() {
            return this.userGroupKey;
        }

        @Nonnull
        public String title() {
            return this.title;
        }

        @Nonnull
        public String stockCode() {
            return this.stockCode;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    // Writes in the order of $responseFields, pairing each value with the field at
                    // the same index.
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], content);
                    writer.writeString($responseFields[2], link);
                    writer.writeInt($responseFields[3], count);
                    writer.writeString($responseFields[4], userGroupKey);
                    writer.writeString($responseFields[5], title);
                    writer.writeString($responseFields[6], stockCode);
                }
            };
        }

        public String toString() {
            if ($toString == null) {
                $toString = "LiveStatusUpdated{"
                        + "__typename=" + __typename + ", "
                        + "content=" + content + ", "
                        + "link=" + link + ", "
                        + "count=" + count + ", "
                        + "userGroupKey=" + userGroupKey + ", "
                        + "title=" + title + ", "
                        + "stockCode=" + stockCode
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof LiveStatusUpdated) {
                LiveStatusUpdated that = (LiveStatusUpdated) o;
                // All seven fields are compared; the strings are dereferenced without checks
                // because the constructor rejected nulls.
                return this.__typename.equals(that.__typename)
                        && this.content.equals(that.content)
                        && this.link.equals(that.link)
                        && this.count == that.count
                        && this.userGroupKey.equals(that.userGroupKey)
                        && this.title.equals(that.title)
                        && this.stockCode.equals(that.stockCode);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Each step multiplies by 1000003, then XORs in the next field's hash, in field order.
            // Example: starting from 1, h becomes 1000003, then 1000003 ^ __typename.hashCode(),
            // and so on. count is mixed in as its plain int value. Overflow wraps around, as Java
            // int arithmetic does.
            if (!$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= __typename.hashCode();
                h *= 1000003;
                h ^= content.hashCode();
                h *= 1000003;
                h ^= link.hashCode();
                h *= 1000003;
                h ^= count;
                h *= 1000003;
                h ^= userGroupKey.hashCode();
                h *= 1000003;
                h ^= title.hashCode();
                h *= 1000003;
                h ^= stockCode.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<LiveStatusUpdated> {
            /**
             * Reads the fields in the order of $responseFields and passes them to the constructor,
             * which throws if any required string came back null.
             */
            public LiveStatusUpdated map(ResponseReader reader) {
                final String __typename = reader.readString($responseFields[0]);
                final String content = reader.readString($responseFields[1]);
                final String link = reader.readString($responseFields[2]);
                final int count = reader.readInt($responseFields[3]);
                final String userGroupKey = reader.readString($responseFields[4]);
                final String title = reader.readString($responseFields[5]);
                final String stockCode = reader.readString($responseFields[6]);
                return new LiveStatusUpdated(__typename, content, link, count, userGroupKey, title, stockCode);
            }
        }
    }

    /**
     * Holds no settings; build() returns a new subscription each time. The package-private
     * constructor means that code outside the package obtains a builder through builder().
     */
    public static final class Builder {
        Builder() {
        }

        public LiveStatusUpdatedSubscription build() {
            return new LiveStatusUpdatedSubscription();
        }
    }
}
