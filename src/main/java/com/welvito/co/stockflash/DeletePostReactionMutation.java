/*
 * Apollo GraphQL mutation that sends one post id and parses the post's reaction counts from the
 * reply. The id enters through the constructor or the Builder and is held by Variables, which
 * offers it both as an unmodifiable map and through a marshaller that writes an Int. After the
 * client sends QUERY_DOCUMENT or OPERATION_ID, the mapper from responseFieldMapper() takes over.
 * Data.Mapper reads the deletePostReaction object, whose Mapper reads __typename and hands it to
 * Fragments.Mapper, and that mapper fills VivaReactionCount only when the type matches. The result
 * objects are immutable and cache toString and hashCode on first use.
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
 * Removes the signed-in user's reaction from a post and returns the post's reaction counts.
 */
public final class DeletePostReactionMutation implements Mutation<DeletePostReactionMutation.Data, DeletePostReactionMutation.Data, DeletePostReactionMutation.Variables> {
  /**
   * postId is declared Int!, so GraphQL treats a request without it as invalid; __typename is
   * requested because fragment selection depends on it.
   */
  public static final String OPERATION_DEFINITION = "mutation deletePostReaction($postId: Int!) {\n"
      + "  deletePostReaction(postId: $postId) {\n"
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
  public static final String OPERATION_ID = "abc41ae438ca1eb198eab15054bb6b01bb139c0ace450bf6d9a1bfad5cff86bb";

  /**
   * Must match the operation name inside OPERATION_DEFINITION, so rename both together.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "deletePostReaction";
    }
  };

  /**
   * Final and set once, so the same post id goes out every time this object is executed.
   */
  private final DeletePostReactionMutation.Variables variables;

  public DeletePostReactionMutation(int postId) {
    this.variables = new DeletePostReactionMutation.Variables(postId);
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
   * The raw and wrapped data types are the same class, so the argument is returned as is.
   */
  @Override
  public DeletePostReactionMutation.Data wrapData(DeletePostReactionMutation.Data data) {
    return data;
  }

  @Override
  public DeletePostReactionMutation.Variables variables() {
    return variables;
  }

  /**
   * Each call builds a fresh mapper, which then reuses its nested mappers for every read.
   */
  @Override
  public ResponseFieldMapper<DeletePostReactionMutation.Data> responseFieldMapper() {
    return new DeletePostReactionMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * postId defaults to 0, so build() with no postId() call targets post id 0 instead of failing.
   */
  public static final class Builder {
    private int postId;

    Builder() {
    }

    public Builder postId(int postId) {
      this.postId = postId;
      return this;
    }

    public DeletePostReactionMutation build() {
      return new DeletePostReactionMutation(postId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final int postId;

    /**
     * Ordered by insertion and written only in the constructor; transient excludes it from Java
     * serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int postId) {
      this.postId = postId;
      // The int is autoboxed to an Integer as the map value.
      this.valueMap.put("postId", postId);
    }

    public int postId() {
      return postId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns an unmodifiable view, so any write through it throws
      // UnsupportedOperationException.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the value held in the map, under the variable name the definition uses.
          writer.writeInt("postId", postId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One root field whose postId argument refers to the Variable by name instead of inlining the
     * value. The true flag makes the field optional, in line with the nullable field below.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("deletePostReaction", "deletePostReaction", new UnmodifiableMapBuilder<String, Object>(1)
        .put("postId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "postId")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returns null for this field.
     */
    final @Nullable DeletePostReaction deletePostReaction;

    /**
     * These volatile caches are filled lazily; since the inputs are final, concurrent first calls
     * store the same values.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable DeletePostReaction deletePostReaction) {
      this.deletePostReaction = deletePostReaction;
    }

    public @Nullable DeletePostReaction deletePostReaction() {
      return this.deletePostReaction;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A missing result is written as an explicit null.
          writer.writeObject($responseFields[0], deletePostReaction != null ? deletePostReaction.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "deletePostReaction=" + deletePostReaction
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
        // Both null results compare equal; otherwise equality defers to the result's equals.
        return ((this.deletePostReaction == null) ? (that.deletePostReaction == null) : this.deletePostReaction.equals(that.deletePostReaction));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // $hashCode is stored before the volatile flag, so a reader that sees the flag set also sees
      // the hash.
      if (!$hashCodeMemoized) {
        // Example: a null result gives h = 1 * 1000003, then XOR 0, for a hash of 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (deletePostReaction == null) ? 0 : deletePostReaction.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<DeletePostReactionMutation.Data> {
      /**
       * One nested mapper per Data.Mapper, reused across reads.
       */
      final DeletePostReaction.Mapper deletePostReactionFieldMapper = new DeletePostReaction.Mapper();

      @Override
      public DeletePostReactionMutation.Data map(ResponseReader reader) {
        final DeletePostReaction deletePostReaction = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<DeletePostReaction>() {
          @Override
          public DeletePostReaction read(ResponseReader reader) {
            return deletePostReactionFieldMapper.map(reader);
          }
        });
        // May wrap a null result, as the root field is optional.
        return new DeletePostReactionMutation.Data(deletePostReaction);
      }
    }
  }

  /**
   * The deletePostReaction result, read through the VivaReactionCount fragment.
   */
  public static class DeletePostReaction {
    /**
     * Both entries share the __typename key: one reads the type name as a required string, and the
     * other marks the fragment with the ReactionCount type condition.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionCount"))
    };

    final @Nonnull String __typename;

    private final @Nonnull DeletePostReaction.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public DeletePostReaction(@Nonnull String __typename, @Nonnull DeletePostReaction.Fragments fragments) {
      // A null argument makes checkNotNull fail with the given message, so both fields are always
      // set.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull DeletePostReaction.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Emits fields in the order the Mapper reads them.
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
        $toString = "DeletePostReaction{"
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
      if (o instanceof DeletePostReaction) {
        DeletePostReaction that = (DeletePostReaction) o;
        // Both fields are non-null after construction, so equals is called on them directly.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Two-field hash: ((1000003 XOR typeHash) * 1000003) XOR fragmentsHash, where int overflow
        // wraps.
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

    public static final class Mapper implements ResponseFieldMapper<DeletePostReaction> {
      final DeletePostReaction.Fragments.Mapper fragmentsFieldMapper = new DeletePostReaction.Fragments.Mapper();

      @Override
      public DeletePostReaction map(ResponseReader reader) {
        // Read before the fragment step, which needs this value; a null type name fails in the
        // constructor.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final DeletePostReaction.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<DeletePostReaction.Fragments>() {
          @Override
          public DeletePostReaction.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new DeletePostReaction(__typename, fragments);
      }
    }

    public static class Fragments {
      /**
       * Never null: both the fragment mapper and the constructor check it.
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
            // The fragment writes its fields through its own marshaller, beside __typename in the
            // same object.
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
        if (o instanceof DeletePostReaction.Fragments) {
          DeletePostReaction.Fragments that = (DeletePostReaction.Fragments) o;
          return this.vivaReactionCount.equals(that.vivaReactionCount);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          // One-field hash: 1000003 XOR the fragment's hash.
          int h = 1;
          h *= 1000003;
          h ^= vivaReactionCount.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<DeletePostReaction.Fragments> {
        /**
         * Created once per Fragments.Mapper and used for every object it maps.
         */
        final VivaReactionCount.Mapper vivaReactionCountFieldMapper = new VivaReactionCount.Mapper();

        @Override
        public @Nonnull DeletePostReaction.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionCount vivaReactionCount = null;
          // Only a type found in VivaReactionCount.POSSIBLE_TYPES lets the reader map the
          // fragment's fields from the current object.
          if (VivaReactionCount.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionCount = vivaReactionCountFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionCount null, and the check fails the mapping.
          return new DeletePostReaction.Fragments(Utils.checkNotNull(vivaReactionCount, "vivaReactionCount == null"));
        }
      }
    }
  }
}
