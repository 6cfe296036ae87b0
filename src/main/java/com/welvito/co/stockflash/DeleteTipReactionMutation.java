/*
 * Describes one GraphQL mutation for the Apollo client. The constructor or Builder puts tipId into
 * Variables, which writes it as the request's only variable; the client sends it next to
 * QUERY_DOCUMENT or OPERATION_ID. The response flows through nested mappers. Data.Mapper reads the
 * deleteTipReaction object, and DeleteTipReaction.Mapper reads its __typename and passes it to
 * Fragments.Mapper, which builds VivaReactionCount only when that type matches. Each marshaller
 * writes the same tree back out in the same shape, and every model object is immutable and caches
 * its toString and hashCode after the first call.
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
 * Removes the signed-in user's reaction from a tip and returns the tip's reaction counts.
 */
public final class DeleteTipReactionMutation implements Mutation<DeleteTipReactionMutation.Data, DeleteTipReactionMutation.Data, DeleteTipReactionMutation.Variables> {
  /**
   * The operation alone, which spreads VivaReactionCount without defining it; queryDocument
   * returns QUERY_DOCUMENT, which appends that definition.
   */
  public static final String OPERATION_DEFINITION = "mutation deleteTipReaction($tipId: Int!) {\n"
      + "  deleteTipReaction(tipId: $tipId) {\n"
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
  public static final String OPERATION_ID = "94ca2a1fb310220469abc9d04d95a7558579d9ea8eaf0703c7be1805f751a95d";

  /**
   * One instance shared by all mutations of this class; the name must match the one after the
   * mutation keyword in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "deleteTipReaction";
    }
  };

  private final DeleteTipReactionMutation.Variables variables;

  /**
   * tipId is wrapped in a new Variables here, so the value cannot change after construction.
   */
  public DeleteTipReactionMutation(int tipId) {
    this.variables = new DeleteTipReactionMutation.Variables(tipId);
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
   * Data is both the raw and the wrapped type of this operation, so the parsed object is handed
   * back unchanged.
   */
  @Override
  public DeleteTipReactionMutation.Data wrapData(DeleteTipReactionMutation.Data data) {
    return data;
  }

  @Override
  public DeleteTipReactionMutation.Variables variables() {
    return variables;
  }

  /**
   * A new mapper on each call; each mapper creates its child mappers once, in its fields, and
   * reuses them for every object it reads.
   */
  @Override
  public ResponseFieldMapper<DeleteTipReactionMutation.Data> responseFieldMapper() {
    return new DeleteTipReactionMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * tipId is a primitive, so calling build() without tipId(...) sends 0 rather than failing.
   */
  public static final class Builder {
    private int tipId;

    Builder() {
    }

    public Builder tipId(int tipId) {
      this.tipId = tipId;
      return this;
    }

    public DeleteTipReactionMutation build() {
      return new DeleteTipReactionMutation(tipId);
    }
  }

  /**
   * Keeps the variables in two forms: valueMap gives them as a map, and marshaller() writes them
   * into the request. Both carry the single key tipId.
   */
  public static final class Variables extends Operation.Variables {
    private final int tipId;

    /**
     * Transient, so Java serialization leaves it out; it is filled once in the constructor and is
     * only exposed through a read-only view.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int tipId) {
      this.tipId = tipId;
      // The key must equal the variable name $tipId in OPERATION_DEFINITION; the int is boxed to
      // an Integer for the map.
      this.valueMap.put("tipId", tipId);
    }

    public int tipId() {
      return tipId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view of the backing map, so any put through it throws
      // UnsupportedOperationException.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Written as a JSON number under the declared name; as a primitive it can never be null.
          writer.writeInt("tipId", tipId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the root field to the reader and writer. The response name and field name are both
     * deleteTipReaction, and the tipId argument refers to the variable of that name rather than to
     * a literal. The true flag marks the field optional, and no conditions apply.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("deleteTipReaction", "deleteTipReaction", new UnmodifiableMapBuilder<String, Object>(1)
        .put("tipId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "tipId")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable DeleteTipReaction deleteTipReaction;

    /**
     * Built on first use; volatile makes a value written by one thread visible to others, and two
     * threads racing here only build equal strings.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A flag kept apart from $hashCode, because a computed hash can be 0 and so cannot mark "not
     * yet computed".
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable DeleteTipReaction deleteTipReaction) {
      this.deleteTipReaction = deleteTipReaction;
    }

    public @Nullable DeleteTipReaction deleteTipReaction() {
      return this.deleteTipReaction;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], deleteTipReaction != null ? deleteTipReaction.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "deleteTipReaction=" + deleteTipReaction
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
        return ((this.deleteTipReaction == null) ? (that.deleteTipReaction == null) : this.deleteTipReaction.equals(that.deleteTipReaction));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Example with deleteTipReaction null: h = 1 * 1000003 ^ 0 = 1000003. The hash is stored
      // before the flag, so a thread that sees the flag set also sees the hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (deleteTipReaction == null) ? 0 : deleteTipReaction.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<DeleteTipReactionMutation.Data> {
      final DeleteTipReaction.Mapper deleteTipReactionFieldMapper = new DeleteTipReaction.Mapper();

      @Override
      public DeleteTipReactionMutation.Data map(ResponseReader reader) {
        // When the field holds JSON null, readObject returns null without calling the nested
        // reader, and Data keeps that null.
        final DeleteTipReaction deleteTipReaction = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<DeleteTipReaction>() {
          @Override
          public DeleteTipReaction read(ResponseReader reader) {
            return deleteTipReactionFieldMapper.map(reader);
          }
        });
        return new DeleteTipReactionMutation.Data(deleteTipReaction);
      }
    }
  }

  /**
   * The deleteTipReaction result, read through the VivaReactionCount fragment.
   */
  public static class DeleteTipReaction {
    /**
     * Both entries use the key __typename. The first reads it as a required string (the false flag
     * means not optional). The second reads the same object again as a fragment that applies only
     * to type ReactionCount.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionCount"))
    };

    final @Nonnull String __typename;

    private final @Nonnull DeleteTipReaction.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public DeleteTipReaction(@Nonnull String __typename, @Nonnull DeleteTipReaction.Fragments fragments) {
      // Both arguments are required; a null throws NullPointerException with the given message, so
      // every instance has a type name and fragments.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull DeleteTipReaction.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes __typename first, then lets the fragment add its own fields to the same writer.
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
        $toString = "DeleteTipReaction{"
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
      if (o instanceof DeleteTipReaction) {
        DeleteTipReaction that = (DeleteTipReaction) o;
        // Both fields are non-null by construction, so they are compared without null checks.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Two rounds of multiply-then-xor, one per field, so swapping the two fields' hashes changes
      // the result.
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

    public static final class Mapper implements ResponseFieldMapper<DeleteTipReaction> {
      final DeleteTipReaction.Fragments.Mapper fragmentsFieldMapper = new DeleteTipReaction.Fragments.Mapper();

      @Override
      public DeleteTipReaction map(ResponseReader reader) {
        // This read must come before readConditional, because the type name read here decides
        // whether the fragment applies.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final DeleteTipReaction.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<DeleteTipReaction.Fragments>() {
          @Override
          public DeleteTipReaction.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new DeleteTipReaction(__typename, fragments);
      }
    }

    /**
     * Holds the fragment data of a DeleteTipReaction; VivaReactionCount is its only fragment and
     * it is required.
     */
    public static class Fragments {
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
            final VivaReactionCount $vivaReactionCount = vivaReactionCount;
            if ($vivaReactionCount != null) {
              // The fragment writes its fields straight into the enclosing object's writer.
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
        if (o instanceof DeleteTipReaction.Fragments) {
          DeleteTipReaction.Fragments that = (DeleteTipReaction.Fragments) o;
          return this.vivaReactionCount.equals(that.vivaReactionCount);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaReactionCount.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<DeleteTipReaction.Fragments> {
        final VivaReactionCount.Mapper vivaReactionCountFieldMapper = new VivaReactionCount.Mapper();

        /**
         * Picks the fragment by the runtime type name that the reader passes in; the counts are
         * read from the object the reader is positioned on.
         */
        @Override
        public @Nonnull DeleteTipReaction.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionCount vivaReactionCount = null;
          // The fragment's fields are read only when conditionalType is in the fragment's set of
          // possible types; otherwise nothing is read.
          if (VivaReactionCount.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionCount = vivaReactionCountFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionCount null, and the check fails the mapping.
          return new DeleteTipReaction.Fragments(Utils.checkNotNull(vivaReactionCount, "vivaReactionCount == null"));
        }
      }
    }
  }
}
