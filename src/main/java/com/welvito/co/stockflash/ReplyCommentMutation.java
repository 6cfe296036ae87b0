/*
 * Builds a GraphQL mutation that posts a text reply to a comment, and turns the server's answer
 * into typed objects under Apollo's Mutation contract. A caller creates it through the constructor
 * or Builder, and both refuse a null content. The comment id and content then live in Variables,
 * which exposes them as a map and writes them through an input marshaller. After the request,
 * responseFieldMapper starts the read: Data.Mapper reads the replyComment object,
 * ReplyComment.Mapper reads its __typename, and Fragments.Mapper fills a VivaComment from that
 * same object. Each result class is immutable, caches its toString and hashCode, and can write
 * itself back out in the same layout through its marshaller.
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

/**
 * Adds a text reply to a comment and returns the new reply.
 */
public final class ReplyCommentMutation implements Mutation<ReplyCommentMutation.Data, ReplyCommentMutation.Data, ReplyCommentMutation.Variables> {
  /**
   * Declares $commentId as a non-null Int and $content as a non-null String. These names must
   * match the keys that Variables writes and the variableName entries in Data.$responseFields.
   */
  public static final String OPERATION_DEFINITION = "mutation replyComment($commentId: Int!, $content: String!) {\n"
      + "  replyComment(commentId: $commentId, content: $content) {\n"
      + "    __typename\n"
      + "    ...VivaComment\n"
      + "  }\n"
      + "}";

  /**
   * The operation followed by every fragment it spreads, directly or through another fragment,
   * so that the document names no undefined fragment.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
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
   * Lower-case hex SHA-256 of QUERY_DOCUMENT; it must be recomputed whenever the document changes.
   */
  public static final String OPERATION_ID = "9684d4303f9b6e21b44d23ce6f30d5a5dbfc08456942dc78c0f9ddf44676d42a";

  /**
   * A single shared instance; the name it returns matches the operation name declared in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "replyComment";
    }
  };

  /**
   * Set once in the constructor and never replaced, so every request built from this object
   * carries the same values.
   */
  private final ReplyCommentMutation.Variables variables;

  /**
   * commentId is a primitive int and so always has a value; a null content fails here, before any
   * Variables object is created.
   */
  public ReplyCommentMutation(int commentId, @Nonnull String content) {
    Utils.checkNotNull(content, "content == null");
    this.variables = new ReplyCommentMutation.Variables(commentId, content);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public ReplyCommentMutation.Data wrapData(ReplyCommentMutation.Data data) {
    return data;
  }

  @Override
  public ReplyCommentMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ReplyCommentMutation.Data> responseFieldMapper() {
    return new ReplyCommentMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the arguments through chained setters. A commentId that is never set keeps the int
   * default of 0 and is sent as 0.
   */
  public static final class Builder {
    private int commentId;

    private @Nonnull String content;

    Builder() {
    }

    public Builder commentId(int commentId) {
      this.commentId = commentId;
      return this;
    }

    public Builder content(@Nonnull String content) {
      this.content = content;
      return this;
    }

    /**
     * Fails with "content == null" when content was never set or was set to null, because the
     * field starts out null.
     */
    public ReplyCommentMutation build() {
      Utils.checkNotNull(content, "content == null");
      return new ReplyCommentMutation(commentId, content);
    }
  }

  /**
   * Holds the two argument values and offers them in the two forms the client can ask for: a map
   * and a marshaller.
   */
  public static final class Variables extends Operation.Variables {
    private final int commentId;

    private final @Nonnull String content;

    /**
     * LinkedHashMap keeps insertion order, so the map lists commentId and then content; transient
     * leaves it out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int commentId, @Nonnull String content) {
      this.commentId = commentId;
      this.content = content;
      this.valueMap.put("commentId", commentId);
      this.valueMap.put("content", content);
    }

    public int commentId() {
      return commentId;
    }

    public @Nonnull String content() {
      return content;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view: callers can read the values, but any put or remove on it throws
      // UnsupportedOperationException.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the same two keys in the same order as valueMap on each call: commentId as an int,
      // then content as a string.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeInt("commentId", commentId);
          writer.writeString("content", content);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the single field under the response root, replyComment. It is read from the key of
     * the same name, is not optional and has no conditions, and each argument is bound to the
     * variable of the same name. Both the marshaller and the Mapper reach it as index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("replyComment", "replyComment", new UnmodifiableMapBuilder<String, Object>(2)
        .put("commentId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "commentId")
          .build())
        .put("content", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "content")
          .build())
        .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull ReplyComment replyComment;

    /**
     * Lazy caches for toString and hashCode. volatile makes a value written by one thread visible
     * to the others, and the final fields these values are built from never change.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull ReplyComment replyComment) {
      this.replyComment = Utils.checkNotNull(replyComment, "replyComment == null");
    }

    public @Nonnull ReplyComment replyComment() {
      return this.replyComment;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], replyComment.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call and returned as is afterwards.
      if ($toString == null) {
        $toString = "Data{"
          + "replyComment=" + replyComment
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // A null, or an object of any other class, fails the instanceof test and compares unequal.
      if (o instanceof Data) {
        Data that = (Data) o;
        return this.replyComment.equals(that.replyComment);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Example: if replyComment.hashCode() is 5, h becomes 1 * 1000003 = 1000003, then 1000003 ^
      // 5 = 1000006. The flag is written after $hashCode, so a thread that sees it true also sees
      // the stored hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= replyComment.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ReplyCommentMutation.Data> {
      final ReplyComment.Mapper replyCommentFieldMapper = new ReplyComment.Mapper();

      @Override
      public ReplyCommentMutation.Data map(ResponseReader reader) {
        // Reads the replyComment field and hands the nested object's reader to
        // ReplyComment.Mapper.
        final ReplyComment replyComment = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ReplyComment>() {
          @Override
          public ReplyComment read(ResponseReader reader) {
            return replyCommentFieldMapper.map(reader);
          }
        });
        // If the reader yielded null for the field, the Data constructor's null check fails here.
        return new ReplyCommentMutation.Data(replyComment);
      }
    }
  }

  /**
   * The replyComment result, read through the VivaComment fragment.
   */
  public static class ReplyComment {
    /**
     * Index 0 is the required __typename string. Index 1 is the fragment entry, tied to __typename
     * and listing Comment as its only type condition.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Comment"))
    };

    final @Nonnull String __typename;

    private final @Nonnull ReplyComment.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public ReplyComment(@Nonnull String __typename, @Nonnull ReplyComment.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull ReplyComment.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes __typename before the fragment fields, which is the same order in which Mapper
          // reads them.
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "ReplyComment{"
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
      // Equal only when both the __typename and the fragment data match.
      if (o instanceof ReplyComment) {
        ReplyComment that = (ReplyComment) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Two-field form of the same scheme: with a __typename hash of a and a fragments hash of
        // b, the result is ((1000003 ^ a) * 1000003) ^ b. Any int overflow wraps silently.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ReplyComment> {
      final ReplyComment.Fragments.Mapper fragmentsFieldMapper = new ReplyComment.Fragments.Mapper();

      @Override
      public ReplyComment map(ResponseReader reader) {
        // A missing __typename is not caught here; it fails later in the ReplyComment constructor.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final ReplyComment.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<ReplyComment.Fragments>() {
          @Override
          public ReplyComment.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new ReplyComment(__typename, fragments);
      }
    }

    /**
     * Holds the one fragment this selection spreads. The constructor forbids a null VivaComment,
     * so vivaComment() never returns null.
     */
    public static class Fragments {
      final @Nonnull VivaComment vivaComment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull VivaComment vivaComment) {
        this.vivaComment = Utils.checkNotNull(vivaComment, "vivaComment == null");
      }

      public @Nonnull VivaComment vivaComment() {
        return this.vivaComment;
      }

      /**
       * Delegates to VivaComment's own marshaller, which writes the fragment's fields into the
       * writer it is given.
       */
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
        if (o instanceof ReplyComment.Fragments) {
          ReplyComment.Fragments that = (ReplyComment.Fragments) o;
          return this.vivaComment.equals(that.vivaComment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaComment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<ReplyComment.Fragments> {
        final VivaComment.Mapper vivaCommentFieldMapper = new VivaComment.Mapper();

        @Override
        public @Nonnull ReplyComment.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaComment vivaComment = null;
          // Only a type listed in VivaComment.POSSIBLE_TYPES is read with the fragment mapper,
          // from the same reader that supplied __typename.
          if (VivaComment.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaComment = vivaCommentFieldMapper.map(reader);
          }
          // An object of another type leaves vivaComment null, and the check fails the mapping.
          return new ReplyComment.Fragments(Utils.checkNotNull(vivaComment, "vivaComment == null"));
        }
      }
    }
  }
}
