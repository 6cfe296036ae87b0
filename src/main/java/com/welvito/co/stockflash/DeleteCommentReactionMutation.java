/*
 * Apollo GraphQL mutation that takes one comment id and parses the returned reaction counts. A
 * caller builds it with the constructor or the Builder, and the id is stored once in Variables,
 * which supplies both a read-only value map and a marshaller that writes it as an Int. The client
 * sends QUERY_DOCUMENT or OPERATION_ID and then uses the mapper from responseFieldMapper().
 * Data.Mapper reads the deleteCommentReaction object; that object's Mapper reads __typename first
 * and passes it to Fragments.Mapper, which maps VivaReactionCount only for a matching type. Each
 * result class is immutable and caches its toString and hashCode after the first call.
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
import com.welvito.co.stockflash.fragment.VivaReactionCount;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Removes the signed-in user's reaction from a comment and returns the comment's reaction counts.
 */
public final class DeleteCommentReactionMutation implements Mutation<DeleteCommentReactionMutation.Data, DeleteCommentReactionMutation.Data, DeleteCommentReactionMutation.Variables> {
  /**
   * Declares commentId as Int!, so a request without a value is invalid under GraphQL rules;
   * __typename is selected because the mapper needs it to pick the fragment.
   */
  public static final String OPERATION_DEFINITION = "mutation deleteCommentReaction($commentId: Int!) {\n"
      + "  deleteCommentReaction(commentId: $commentId) {\n"
      + "    __typename\n"
      + "    ...VivaReactionCount\n"
      + "  }\n"
      + "}";

  /**
   * The operation followed by every fragment it spreads, directly or through another fragment,
   * so that the document names no undefined fragment.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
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
  public static final String OPERATION_ID = "52071a65964c9513399616dc7b9f2678e9c0a0bd63977dd360f2d7f8fbb2b139";

  /**
   * Returns the same name as the operation in OPERATION_DEFINITION; the two must change together.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "deleteCommentReaction";
    }
  };

  /**
   * Set in the constructor and final, so one mutation object always sends the same comment id.
   */
  private final DeleteCommentReactionMutation.Variables variables;

  public DeleteCommentReactionMutation(int commentId) {
    this.variables = new DeleteCommentReactionMutation.Variables(commentId);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Data is both the raw and the wrapped type here, so the parsed object passes through unchanged.
   */
  @Override
  public DeleteCommentReactionMutation.Data wrapData(DeleteCommentReactionMutation.Data data) {
    return data;
  }

  @Override
  public DeleteCommentReactionMutation.Variables variables() {
    return variables;
  }

  /**
   * Returns a new mapper on each call; each mapper builds its nested mappers once and reuses them
   * across reads.
   */
  @Override
  public ResponseFieldMapper<DeleteCommentReactionMutation.Data> responseFieldMapper() {
    return new DeleteCommentReactionMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * commentId starts at 0, so calling build() without commentId() creates a mutation for comment
   * id 0 rather than failing.
   */
  public static final class Builder {
    private int commentId;

    Builder() {
    }

    public Builder commentId(int commentId) {
      this.commentId = commentId;
      return this;
    }

    public DeleteCommentReactionMutation build() {
      return new DeleteCommentReactionMutation(commentId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final int commentId;

    /**
     * Insertion-ordered and filled only in the constructor; transient keeps it out of Java
     * serialization of Variables.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int commentId) {
      this.commentId = commentId;
      // Autoboxes the int to an Integer for the map.
      this.valueMap.put("commentId", commentId);
    }

    public int commentId() {
      return commentId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view: callers see the one entry, and a put through it throws
      // UnsupportedOperationException.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the same value the map holds, under the name the definition declares.
          writer.writeInt("commentId", commentId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single root field takes commentId as a Variable reference rather than a literal, so the
     * server resolves it from the sent variables. The true flag marks the field optional, matching
     * the nullable field below.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("deleteCommentReaction", "deleteCommentReaction", new UnmodifiableMapBuilder<String, Object>(1)
        .put("commentId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "commentId")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the reply's field is null.
     */
    final @Nullable DeleteCommentReaction deleteCommentReaction;

    /**
     * The three volatile fields cache toString and hashCode. Because every input is final, two
     * threads racing to fill them compute equal values.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable DeleteCommentReaction deleteCommentReaction) {
      this.deleteCommentReaction = deleteCommentReaction;
    }

    public @Nullable DeleteCommentReaction deleteCommentReaction() {
      return this.deleteCommentReaction;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes an explicit null for the field when no result was parsed.
          writer.writeObject($responseFields[0], deleteCommentReaction != null ? deleteCommentReaction.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "deleteCommentReaction=" + deleteCommentReaction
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
        // Two Data objects whose results are both null are equal; otherwise equality defers to the
        // result's equals.
        return ((this.deleteCommentReaction == null) ? (that.deleteCommentReaction == null) : this.deleteCommentReaction.equals(that.deleteCommentReaction));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The flag is written after $hashCode, so a thread that reads the volatile flag as true also
      // sees the stored hash.
      if (!$hashCodeMemoized) {
        // With a null result, h becomes 1 * 1000003 = 1000003 XOR 0, so the hash is 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (deleteCommentReaction == null) ? 0 : deleteCommentReaction.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<DeleteCommentReactionMutation.Data> {
      /**
       * Created once per Data.Mapper and reused for every object that mapper reads.
       */
      final DeleteCommentReaction.Mapper deleteCommentReactionFieldMapper = new DeleteCommentReaction.Mapper();

      @Override
      public DeleteCommentReactionMutation.Data map(ResponseReader reader) {
        final DeleteCommentReaction deleteCommentReaction = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<DeleteCommentReaction>() {
          @Override
          public DeleteCommentReaction read(ResponseReader reader) {
            return deleteCommentReactionFieldMapper.map(reader);
          }
        });
        // The result may be null, since the root field is declared optional.
        return new DeleteCommentReactionMutation.Data(deleteCommentReaction);
      }
    }
  }

  /**
   * The deleteCommentReaction result, read through the VivaReactionCount fragment.
   */
  public static class DeleteCommentReaction {
    /**
     * Both entries use the __typename key: the first reads it as a required string, and the second
     * is the fragment marker with ReactionCount as its type condition.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionCount"))
    };

    final @Nonnull String __typename;

    private final @Nonnull DeleteCommentReaction.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public DeleteCommentReaction(@Nonnull String __typename, @Nonnull DeleteCommentReaction.Fragments fragments) {
      // checkNotNull fails with the given message on null, so no instance exists without a type
      // name or fragments.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull DeleteCommentReaction.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes in the same order the Mapper below reads.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "DeleteCommentReaction{"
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
      if (o instanceof DeleteCommentReaction) {
        DeleteCommentReaction that = (DeleteCommentReaction) o;
        // Neither field can be null after the constructor runs, so both are compared without null
        // checks.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // The hash folds __typename and then fragments: h = ((1000003 XOR typeHash) * 1000003) XOR
        // fragmentsHash, in int arithmetic that wraps on overflow.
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

    public static final class Mapper implements ResponseFieldMapper<DeleteCommentReaction> {
      final DeleteCommentReaction.Fragments.Mapper fragmentsFieldMapper = new DeleteCommentReaction.Fragments.Mapper();

      @Override
      public DeleteCommentReaction map(ResponseReader reader) {
        // Read first because the fragment step below depends on this value; a null __typename
        // makes the constructor fail.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final DeleteCommentReaction.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<DeleteCommentReaction.Fragments>() {
          @Override
          public DeleteCommentReaction.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new DeleteCommentReaction(__typename, fragments);
      }
    }

    public static class Fragments {
      /**
       * Required: the fragment mapper and the constructor both reject null.
       */
      final @Nonnull VivaReactionCount vivaReactionCount;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull VivaReactionCount vivaReactionCount) {
        this.vivaReactionCount = Utils.checkNotNull(vivaReactionCount, "vivaReactionCount == null");
      }

      public @Nonnull VivaReactionCount vivaReactionCount() {
        return this.vivaReactionCount;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            // Marshals through the fragment's own marshaller, so its fields land beside
            // __typename.
            final VivaReactionCount $vivaReactionCount = vivaReactionCount;
            if ($vivaReactionCount != null) {
              $vivaReactionCount.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "vivaReactionCount=" + vivaReactionCount
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof DeleteCommentReaction.Fragments) {
          DeleteCommentReaction.Fragments that = (DeleteCommentReaction.Fragments) o;
          return this.vivaReactionCount.equals(that.vivaReactionCount);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // Single-field hash: 1000003 XOR the fragment's hash.
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaReactionCount.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<DeleteCommentReaction.Fragments> {
        /**
         * Built once per Fragments.Mapper and reused for each object.
         */
        final VivaReactionCount.Mapper vivaReactionCountFieldMapper = new VivaReactionCount.Mapper();

        @Override
        public @Nonnull DeleteCommentReaction.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionCount vivaReactionCount = null;
          // For a type listed in VivaReactionCount.POSSIBLE_TYPES, the same reader maps the
          // fragment's fields from the current object.
          if (VivaReactionCount.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionCount = vivaReactionCountFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionCount null, and the check fails the mapping.
          return new DeleteCommentReaction.Fragments(Utils.checkNotNull(vivaReactionCount, "vivaReactionCount == null"));
        }
      }
    }
  }
}
