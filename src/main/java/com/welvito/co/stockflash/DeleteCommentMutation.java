/*
 * Apollo GraphQL mutation that deletes one comment by its integer id and parses the server's reply
 * into that comment's VivaComment fields. Callers create it with the constructor or with Builder,
 * and either way the id is wrapped in Variables. Apollo sends QUERY_DOCUMENT with the id written
 * by Variables.marshaller, then passes the response to Data.Mapper. Data.Mapper reads the
 * deleteComment object through DeleteComment.Mapper, which reads __typename and gives that type
 * name to Fragments.Mapper, which parses VivaComment only when the type is one VivaComment
 * accepts. Each response class is immutable, rejects null parts in its constructor, and caches its
 * toString and hashCode the first time they are used.
 */
package com.welvito.co.stockflash;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.welvito.co.stockflash.fragment.VivaComment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class DeleteCommentMutation implements Mutation<DeleteCommentMutation.Data, DeleteCommentMutation.Data,
        DeleteCommentMutation.Variables> {
        /**
         * Holds only the mutation text; it refers to ...VivaComment but does not define that
         * fragment, so on its own it is not a complete document to send.
         */
        public static final String OPERATION_DEFINITION = "mutation deleteComment($commentId: Int!) {\n"
                        + "  deleteComment(commentId: $commentId) {\n"
                        + "    __typename\n"
                        + "    ...VivaComment\n"
                        + "  }\n"
                        + "}";

        /**
         * The mutation plus both fragment definitions it depends on: the operation spreads
         * VivaComment, and VivaComment spreads VivaReactionCount. Both definitions must be
         * present, or the server cannot resolve the spreads. The fields listed here must match
         * what VivaComment.Mapper reads.
         */
        public static final String QUERY_DOCUMENT = "mutation deleteComment($commentId: Int!) {\n"
                        + "  deleteComment(commentId: $commentId) {\n"
                        + "    __typename\n"
                        + "    ...VivaComment\n"
                        + "  }\n"
                        + "}\n"
                        + "fragment VivaComment on Comment {\n"
                        + "  __typename\n"
                        + "  commentId\n"
                        + "  user {\n"
                        + "    __typename\n"
                        + "    userId\n"
                        + "    image\n"
                        + "    name\n"
                        + "  }\n"
                        + "  parentType\n"
                        + "  parentId\n"
                        + "  content\n"
                        + "  replyCount\n"
                        + "  reactions {\n"
                        + "    __typename\n"
                        + "    ...VivaReactionCount\n"
                        + "  }\n"
                        + "  image {\n"
                        + "    __typename\n"
                        + "    url\n"
                        + "    width\n"
                        + "    height\n"
                        + "  }\n"
                        + "  createTime\n"
                        + "  status\n"
                        + "}\n"
                        + "fragment VivaReactionCount on ReactionCount {\n"
                        + "  __typename\n"
                        + "  like\n"
                        + "  love\n"
                        + "  laugh\n"
                        + "  cry\n"
                        + "  angry\n"
                        + "  wow\n"
                        + "  userReaction\n"
                        + "}";

        /**
         * The name returned by name(); it is the same as the mutation name written in the document
         * text.
         */
        private static final OperationName OPERATION_NAME = new OperationName() {
                @Override
                public String name() {
                        return "deleteComment";
                }
        };

        /**
         * Set once in the constructor and never replaced, so one instance always sends the same
         * comment id.
         */
        private final DeleteCommentMutation.Variables variables;

        /**
         * commentId is a primitive int, so there is no null case; any value, including 0 or a
         * negative one, is accepted here and left to the server to judge.
         */
        public DeleteCommentMutation(int commentId) {
                variables = new DeleteCommentMutation.Variables(commentId);
        }

        @Override
        public String operationId() {
                // Returns the same fixed identifier string for every instance, whatever comment id
                // it carries.
                return "97da6b2fe3f9c7540c79bf426228881c217255fb648dc3d2c6dc83a9ceb257f3";
        }

        @Override
        public String queryDocument() {
                return QUERY_DOCUMENT;
        }

        @Override
        public DeleteCommentMutation.Data wrapData(DeleteCommentMutation.Data data) {
                return data;
        }

        @Override
        public DeleteCommentMutation.Variables variables() {
                return variables;
        }

        @Override
        public ResponseFieldMapper<DeleteCommentMutation.Data> responseFieldMapper() {
                return new DeleteCommentMutation.Data.Mapper();
        }

        public static Builder builder() {
                return new Builder();
        }

        @Override
        public OperationName name() {
                return OPERATION_NAME;
        }

        /**
         * If commentId(...) is never called, build() uses the int default 0, because nothing
         * checks that the id was set.
         */
        public static final class Builder {
                private int commentId;

                Builder() {
                }

                /**
                 * Returns the builder so calls can be chained; calling it again overwrites the
                 * earlier id.
                 */
                public Builder commentId(int commentId) {
                        this.commentId = commentId;
                        return this;
                }

                public DeleteCommentMutation build() {
                        return new DeleteCommentMutation(this.commentId);
                }
        }

        /**
         * Holds the id twice: as a field for the accessor and marshaller, and in valueMap under
         * the key "commentId". That key matches $commentId in the document.
         */
        public static final class Variables extends Operation.Variables {
                private final int commentId;

                /**
                 * transient keeps the map out of Java serialization. LinkedHashMap keeps the order
                 * in which keys were added, which matters once there is more than one variable.
                 */
                private final transient Map<String, Object> valueMap =
                                new LinkedHashMap<>();

                Variables(int commentId) {
                        this.commentId = commentId;
                        this.valueMap.put("commentId", commentId);
                }

                public int commentId() {
                        return commentId;
                }

                @Override
                public Map<String, Object> valueMap() {
                        // Returns a read-only view of the map, so callers cannot add or change
                        // variables through it.
                        return Collections.unmodifiableMap(valueMap);
                }

                @Override
                public InputFieldMarshaller marshaller() {
                        return new InputFieldMarshaller() {
                                @Override
                                public void marshal(InputFieldWriter writer) throws IOException {
                                        // Writes the id as a GraphQL Int under the same name the
                                        // document declares ($commentId: Int!).
                                        writer.writeInt("commentId", commentId);
                                }
                        };
                }
        }

        public static class Data implements Operation.Data {
                /**
                 * The single descriptor for the response. It reads the key "deleteComment" and
                 * passes the argument commentId as a reference to the variable $commentId rather
                 * than as a literal. The false marks the field as not optional, and the empty list
                 * means no conditions.
                 */
                static final ResponseField[] $responseFields = {
                                ResponseField.forObject("deleteComment",
                                        "deleteComment",
                                        new UnmodifiableMapBuilder<String, Object>(1)
                                                .put("commentId", new UnmodifiableMapBuilder<>(2)
                                                        .put("kind", "Variable")
                                                        .put("variableName", "commentId")
                                                        .build())
                                                .build(),
                                        false,
                                        Collections.<ResponseField.Condition>emptyList())
                };

                @Nonnull
                final DeleteCommentMutation.DeleteComment deleteComment;

                /**
                 * These three caches are filled lazily. Because they are volatile, other threads
                 * see the stored values; two threads may both compute them, but they get the same
                 * result because the fields are final.
                 */
                private volatile String $toString;

                private volatile int $hashCode;

                /**
                 * A separate flag is needed because the computed hash can be any int, including 0,
                 * so the hash itself cannot show whether it has been computed yet.
                 */
                private volatile boolean $hashCodeMemoized;

                public Data(@Nonnull DeleteCommentMutation.DeleteComment deleteComment) {
                        // A null value fails here with the message "deleteComment == null". So a
                        // response whose deleteComment is null never becomes a Data object.
                        this.deleteComment = Utils.checkNotNull(deleteComment, "deleteComment == null");
                }

                @Nonnull
                public DeleteCommentMutation.DeleteComment deleteComment() {
                        return this.deleteComment;
                }

                public ResponseFieldMarshaller marshaller() {
                        return new ResponseFieldMarshaller() {
                                @Override
                                public void marshal(ResponseWriter writer) {
                                        // Writes the nested object under descriptor 0 and hands
                                        // its contents to DeleteComment's own marshaller.
                                        writer.writeObject($responseFields[0], deleteComment.marshaller());
                                }
                        };
                }

                @Override
                public String toString() {
                        // Computed on the first call and reused afterwards. This is valid because
                        // deleteComment is final and never changes.
                        if ($toString == null) {
                                $toString = "Data{"
                                        + "deleteComment=" + deleteComment
                                        + "}";
                        }
                        return $toString;
                }

                @Override
                public boolean equals(Object o) {
                        if (o == this) {
                                return true;
                        }
                        // instanceof is false for null, so equals(null) returns false. Otherwise
                        // two Data objects are equal exactly when their deleteComment values are
                        // equal.
                        if (o instanceof Data) {
                                Data that = (Data) o;
                                return this.deleteComment.equals(that.deleteComment);
                        }
                        return false;
                }

                @Override
                public int hashCode() {
                        // For example, h = 1 * 1000003 = 1000003, then XOR with
                        // deleteComment.hashCode(). If that hash were 0, the result would stay
                        // 1000003.
                        if (!$hashCodeMemoized) {
                                int h = 1;
                                h *= 1000003;
                                h ^= deleteComment.hashCode();
                                $hashCode = h;
                                $hashCodeMemoized = true;
                        }
                        return $hashCode;
                }

                public static final class Mapper implements ResponseFieldMapper<DeleteCommentMutation.Data> {
                        final DeleteCommentMutation.DeleteComment.Mapper deleteCommentFieldMapper = new DeleteCommentMutation.DeleteComment.Mapper();

                        @Override
                        public DeleteCommentMutation.Data map(ResponseReader reader) {
                                // The anonymous reader passes the nested reader down to
                                // DeleteComment.Mapper. If the field comes back null, the Data
                                // constructor's null check rejects it.
                                final DeleteCommentMutation.DeleteComment deleteComment = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<DeleteCommentMutation.DeleteComment>() {
                                        @Override
                                        public DeleteCommentMutation.DeleteComment read(ResponseReader reader) {
                                                return deleteCommentFieldMapper.map(reader);
                                        }
                                });
                                return new DeleteCommentMutation.Data(deleteComment);
                        }
                }
        }

        public static class DeleteComment {
                /**
                 * Descriptor [0] reads __typename as a required string. Descriptor [1] is a
                 * fragment descriptor, also keyed on __typename and limited to the type "Comment";
                 * readConditional uses it to choose the fragment fields.
                 */
                static final ResponseField[] $responseFields = {
                                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                                ResponseField.forFragment("__typename", "__typename", Arrays.asList("Comment"))
                };

                @Nonnull
                final String __typename;

                @Nonnull
                private final DeleteCommentMutation.DeleteComment.Fragments fragments;

                private volatile String $toString;

                private volatile int $hashCode;

                private volatile boolean $hashCodeMemoized;

                public DeleteComment(@Nonnull String __typename, @Nonnull DeleteCommentMutation.DeleteComment.Fragments fragments) {
                        // Both parts are required: a missing type name or missing fragments makes
                        // the constructor fail with the matching message.
                        this.__typename = Utils.checkNotNull(__typename, "__typename == null");
                        this.fragments = Utils.checkNotNull(fragments, "fragments == null");
                }

                @Nonnull
                public String __typename() {
                        return this.__typename;
                }

                @Nonnull
                public DeleteCommentMutation.DeleteComment.Fragments fragments() {
                        return this.fragments;
                }

                public ResponseFieldMarshaller marshaller() {
                        return new ResponseFieldMarshaller() {
                                @Override
                                public void marshal(ResponseWriter writer) {
                                        // Writes __typename first and then the fragment's fields
                                        // into the same writer. This keeps them flat, at the same
                                        // level as __typename, which matches how the document
                                        // spreads the fragment.
                                        writer.writeString($responseFields[0], __typename);
                                        fragments.marshaller().marshal(writer);
                                }
                        };
                }

                @Override
                public String toString() {
                        if ($toString == null) {
                                $toString = "DeleteComment{"
                                        + "__typename=" + __typename + ", "
                                        + "fragments=" + fragments
                                        + "}";
                        }
                        return $toString;
                }

                @Override
                public boolean equals(Object o) {
                        if (o == this) {
                                return true;
                        }
                        if (o instanceof DeleteCommentMutation.DeleteComment) {
                                DeleteCommentMutation.DeleteComment that = (DeleteCommentMutation.DeleteComment) o;
                                // Equal only when both the type name and the fragments are equal.
                                return this.__typename.equals(that.__typename)
                                        && this.fragments.equals(that.fragments);
                        }
                        return false;
                }

                @Override
                public int hashCode() {
                        // Trace: h = 1 * 1000003, XOR the hash of __typename, multiply by 1000003
                        // again, then XOR the hash of fragments. Mixing in the multiply step makes
                        // the field order matter.
                        if (!$hashCodeMemoized) {
                                int h = 1;
                                h *= 1000003;
                                h ^= __typename.hashCode();
                                h *= 1000003;
                                h ^= fragments.hashCode();
                                $hashCode = h;
                                $hashCodeMemoized = true;
                        }
                        return $hashCode;
                }

                public static final class Mapper implements ResponseFieldMapper<DeleteCommentMutation.DeleteComment> {
                        final DeleteCommentMutation.DeleteComment.Fragments.Mapper fragmentsFieldMapper = new DeleteCommentMutation.DeleteComment.Fragments.Mapper();

                        @Override
                        public DeleteCommentMutation.DeleteComment map(ResponseReader reader) {
                                // The type name is read first, because readConditional hands that
                                // type to the fragments reader below.
                                final String __typename = reader.readString($responseFields[0]);
                                // The anonymous reader passes both the type name from the response
                                // and the nested reader to Fragments.Mapper, which uses the type
                                // to decide which fragment to parse.
                                final DeleteCommentMutation.DeleteComment.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<DeleteCommentMutation.DeleteComment.Fragments>() {
                                        @Override
                                        public DeleteCommentMutation.DeleteComment.Fragments read(String conditionalType, ResponseReader reader) {
                                                return fragmentsFieldMapper.map(reader, conditionalType);
                                        }
                                });
                                return new DeleteCommentMutation.DeleteComment(__typename, fragments);
                        }
                }

                /**
                 * Groups the fragment data spread into this object; here the only fragment is the
                 * parsed VivaComment.
                 */
                public static class Fragments {
                        @Nonnull
                        final VivaComment vivaComment;

                        private volatile String $toString;

                        private volatile int $hashCode;

                        private volatile boolean $hashCodeMemoized;

                        public Fragments(@Nonnull VivaComment vivaComment) {
                                // VivaComment is required, so a Fragments object always holds
                                // parsed comment data.
                                this.vivaComment = Utils.checkNotNull(vivaComment, "vivaComment == null");
                        }

                        @Nonnull
                        public VivaComment vivaComment() {
                                return this.vivaComment;
                        }

                        public ResponseFieldMarshaller marshaller() {
                                return new ResponseFieldMarshaller() {
                                        @Override
                                        public void marshal(ResponseWriter writer) {
                                                final VivaComment $vivaComment = vivaComment;
                                                if ($vivaComment != null) {
                                                        $vivaComment.marshaller().marshal(writer);
                                                }
                                        }
                                };
                        }

                        @Override
                        public String toString() {
                                if ($toString == null) {
                                        $toString = "Fragments{"
                                                + "vivaComment=" + vivaComment
                                                + "}";
                                }
                                return $toString;
                        }

                        @Override
                        public boolean equals(Object o) {
                                if (o == this) {
                                        return true;
                                }
                                if (o instanceof DeleteCommentMutation.DeleteComment.Fragments) {
                                        DeleteCommentMutation.DeleteComment.Fragments that = (DeleteCommentMutation.DeleteComment.Fragments) o;
                                        return this.vivaComment.equals(that.vivaComment);
                                }
                                return false;
                        }

                        @Override
                        public int hashCode() {
                                // Trace: h = 1 * 1000003, then XOR with vivaComment.hashCode().
                                // The result is computed once and then cached.
                                if (!$hashCodeMemoized) {
                                        int h = 1;
                                        h *= 1000003;
                                        h ^= vivaComment.hashCode();
                                        $hashCode = h;
                                        $hashCodeMemoized = true;
                                }
                                return $hashCode;
                        }

                        public static final class Mapper implements FragmentResponseFieldMapper<DeleteCommentMutation.DeleteComment.Fragments> {
                                final VivaComment.Mapper vivaCommentFieldMapper = new VivaComment.Mapper();

                                @Override
                                @Nonnull
                                public DeleteCommentMutation.DeleteComment.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
                                        VivaComment vivaComment = null;
                                        // The fragment is parsed only when the response's type
                                        // name is in VivaComment.POSSIBLE_TYPES. Otherwise
                                        // vivaComment stays null.
                                        if (VivaComment.POSSIBLE_TYPES.contains(conditionalType)) {
                                                vivaComment = vivaCommentFieldMapper.map(reader);
                                        }
                                        // If the type check above failed, vivaComment is still
                                        // null and this check fails with "vivaComment == null", so
                                        // an unrecognised type name fails here instead of
                                        // producing empty Fragments.
                                        return new DeleteCommentMutation.DeleteComment.Fragments(Utils.checkNotNull(vivaComment, "vivaComment == null"));
                                }
                        }
                }
        }
}
