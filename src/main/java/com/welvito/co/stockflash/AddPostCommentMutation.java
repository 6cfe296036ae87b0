/*
 * Sends the addPostComment mutation with a post id and comment text, then maps the reply into
 * immutable value objects. The constructor or the Builder fills Variables, whose marshaller writes
 * postId as an int and content as a string. Data.Mapper reads the required addPostComment object
 * through AddPostComment.Mapper, which reads __typename and passes it to Fragments.Mapper to build
 * a VivaComment. A null addPostComment throws, and so does a reply of a type VivaComment does not
 * cover. Each value class caches its toString and hashCode.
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
 * Adds a text comment to a post and returns the new comment.
 */
public final class AddPostCommentMutation implements Mutation<AddPostCommentMutation.Data, AddPostCommentMutation.Data, AddPostCommentMutation.Variables> {
  /**
   * The argument names postId and content have to match both the keys in valueMap and the argument
   * map in Data.$responseFields.
   */
  public static final String OPERATION_DEFINITION = "mutation addPostComment($postId: Int!, $content: String!) {\n"
      + "  addPostComment(postId: $postId, content: $content) {\n"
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
  public static final String OPERATION_ID = "c63a991cafa4151c66a23563318e1444d6ee20b67297d88be553545b1b1a27f7";

  /**
   * Returns the same name that OPERATION_DEFINITION declares after the mutation keyword.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "addPostComment";
    }
  };

  /**
   * Built once in the constructor and returned by variables() on every call.
   */
  private final AddPostCommentMutation.Variables variables;

  /**
   * A null content throws here, before Variables is built. An empty string passes the check and is
   * sent as it is.
   */
  public AddPostCommentMutation(int postId, @Nonnull String content) {
    Utils.checkNotNull(content, "content == null");
    this.variables = new AddPostCommentMutation.Variables(postId, content);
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
  public AddPostCommentMutation.Data wrapData(AddPostCommentMutation.Data data) {
    // Data is both the raw type and the wrapped type in the Mutation signature, so it is passed
    // through unchanged.
    return data;
  }

  @Override
  public AddPostCommentMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<AddPostCommentMutation.Data> responseFieldMapper() {
    // A fresh mapper on each call, and each one builds its own chain of child mappers down to
    // VivaComment.Mapper.
    return new AddPostCommentMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private int postId;

    private @Nonnull String content;

    /**
     * Package-private, so code outside the package gets a builder only through builder().
     */
    Builder() {
    }

    public Builder postId(int postId) {
      this.postId = postId;
      return this;
    }

    public Builder content(@Nonnull String content) {
      this.content = content;
      return this;
    }

    public AddPostCommentMutation build() {
      // A missing content throws here. An unset postId is not caught and is sent as the int
      // default 0.
      Utils.checkNotNull(content, "content == null");
      return new AddPostCommentMutation(postId, content);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final int postId;

    private final @Nonnull String content;

    /**
     * Insertion order is postId then content, the same order the marshaller writes them.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int postId, @Nonnull String content) {
      this.postId = postId;
      this.content = content;
      this.valueMap.put("postId", postId);
      this.valueMap.put("content", content);
    }

    public int postId() {
      return postId;
    }

    public @Nonnull String content() {
      return content;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view, so callers cannot change the values the request was built from.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeInt("postId", postId);
          // content is written exactly as it was given; nothing here trims it.
          writer.writeString("content", content);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The false flag marks addPostComment as required, which matches the checked non-null field
     * below. Both arguments are bound by name to the operation variables.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("addPostComment", "addPostComment", new UnmodifiableMapBuilder<String, Object>(2)
        .put("postId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "postId")
          .build())
        .put("content", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "content")
          .build())
        .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Never null: the field is required and the constructor checks it.
     */
    final @Nonnull AddPostComment addPostComment;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull AddPostComment addPostComment) {
      // If the reply's addPostComment is null, the mapper throws here and returns no Data.
      this.addPostComment = Utils.checkNotNull(addPostComment, "addPostComment == null");
    }

    public @Nonnull AddPostComment addPostComment() {
      return this.addPostComment;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Written without a null branch, because the constructor ensures a value.
          writer.writeObject($responseFields[0], addPostComment.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "addPostComment=" + addPostComment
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
        return this.addPostComment.equals(that.addPostComment);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once. The flag is set after the hash, so a thread that sees it set also sees the
      // hash; a race only recomputes the same value.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // h becomes 1000003 ^ addPostComment.hashCode().
        h ^= addPostComment.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddPostCommentMutation.Data> {
      /**
       * Created once per Data.Mapper and reused on every map call.
       */
      final AddPostComment.Mapper addPostCommentFieldMapper = new AddPostComment.Mapper();

      @Override
      public AddPostCommentMutation.Data map(ResponseReader reader) {
        final AddPostComment addPostComment = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<AddPostComment>() {
          @Override
          public AddPostComment read(ResponseReader reader) {
            return addPostCommentFieldMapper.map(reader);
          }
        });
        return new AddPostCommentMutation.Data(addPostComment);
      }
    }
  }

  /**
   * The addPostComment result, read through the VivaComment fragment.
   */
  public static class AddPostComment {
    /**
     * Read in order: first __typename as a required string, then the fragment spread on the same
     * key, with Comment as its type condition.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Comment"))
    };

    final @Nonnull String __typename;

    private final @Nonnull AddPostComment.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public AddPostComment(@Nonnull String __typename, @Nonnull AddPostComment.Fragments fragments) {
      // Utils.checkNotNull returns its argument, so each field is checked and assigned in one
      // step.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull AddPostComment.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // __typename is written first, in the same order $responseFields lists it.
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AddPostComment{"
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
      if (o instanceof AddPostComment) {
        AddPostComment that = (AddPostComment) o;
        // Objects are equal only when both the type name and the comment fragment match.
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
        h ^= __typename.hashCode();
        h *= 1000003;
        // For two fields the result is ((1 * 1000003) ^ typenameHash) * 1000003 ^ fragmentsHash,
        // computed in int arithmetic that wraps on overflow.
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddPostComment> {
      /**
       * Reused for every AddPostComment that this mapper reads.
       */
      final AddPostComment.Fragments.Mapper fragmentsFieldMapper = new AddPostComment.Fragments.Mapper();

      @Override
      public AddPostComment map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final AddPostComment.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<AddPostComment.Fragments>() {
          @Override
          public AddPostComment.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new AddPostComment(__typename, fragments);
      }
    }

    public static class Fragments {
      /**
       * Holds the fields that the VivaComment selection in QUERY_DOCUMENT asks for, including the
       * nested user, reactions and image.
       */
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
       * Called by AddPostComment's marshaller once __typename has been written.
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
        if (o instanceof AddPostComment.Fragments) {
          AddPostComment.Fragments that = (AddPostComment.Fragments) o;
          // equals and hashCode both rest only on vivaComment, which keeps them consistent.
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

      public static final class Mapper implements FragmentResponseFieldMapper<AddPostComment.Fragments> {
        final VivaComment.Mapper vivaCommentFieldMapper = new VivaComment.Mapper();

        @Override
        public @Nonnull AddPostComment.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaComment vivaComment = null;
          // conditionalType is the __typename that AddPostComment.Mapper read. The comment fields
          // are read only for a type listed in VivaComment.POSSIBLE_TYPES.
          if (VivaComment.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaComment = vivaCommentFieldMapper.map(reader);
          }
          // An object of another type leaves vivaComment null, and the check fails the mapping.
          return new AddPostComment.Fragments(Utils.checkNotNull(vivaComment, "vivaComment == null"));
        }
      }
    }
  }
}
