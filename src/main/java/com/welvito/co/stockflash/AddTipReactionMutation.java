/*
 * Builds the addTipReaction GraphQL mutation for one tip id and one reaction, and turns its JSON
 * reply back into typed objects for Apollo. The constructor or the Builder fixes the two arguments
 * in Variables, whose marshaller writes them as an Int and an enum name. A reply is read top-down:
 * Data.Mapper reads the nullable addTipReaction object, AddTipReaction.Mapper reads __typename and
 * then the conditional fragment, and Fragments.Mapper hands the fields to the VivaReactionCount
 * mapper. The marshaller chain writes the same tree back in the same nesting. The value classes
 * build toString and hashCode once and keep them.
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
import com.welvito.co.stockflash.type.ReactionType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Sets the signed-in user's reaction on a tip and returns the tip's reaction counts.
 */
public final class AddTipReactionMutation implements Mutation<AddTipReactionMutation.Data, AddTipReactionMutation.Data, AddTipReactionMutation.Variables> {
  /**
   * The variable names $tipId and $reaction here must match the keys Variables puts in its map and
   * marshaller, and the variableName entries in Data.$responseFields.
   */
  public static final String OPERATION_DEFINITION = "mutation addTipReaction($tipId: Int!, $reaction: ReactionType!) {\n"
      + "  addTipReaction(tipId: $tipId, reaction: $reaction) {\n"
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
  public static final String OPERATION_ID = "2bf15d701e27f900222c8f23140dc1370054bd1f13f3bd4be7cd196b38f97e7b";

  /**
   * A single shared instance whose name equals the operation name in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "addTipReaction";
    }
  };

  private final AddTipReactionMutation.Variables variables;

  /**
   * A null reaction is rejected here before Variables is built, so Variables made through this
   * constructor never holds a null reaction.
   */
  public AddTipReactionMutation(int tipId, @Nonnull ReactionType reaction) {
    Utils.checkNotNull(reaction, "reaction == null");
    this.variables = new AddTipReactionMutation.Variables(tipId, reaction);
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
   * Data is both the raw and the wrapped type of this operation, so the parsed data is returned as
   * is.
   */
  @Override
  public AddTipReactionMutation.Data wrapData(AddTipReactionMutation.Data data) {
    return data;
  }

  @Override
  public AddTipReactionMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<AddTipReactionMutation.Data> responseFieldMapper() {
    // Each call makes a fresh mapper, which in turn creates its child mappers as fields.
    return new AddTipReactionMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fields start unset: tipId stays 0 when tipId() is never called, while a missing reaction makes
   * build() fail.
   */
  public static final class Builder {
    private int tipId;

    private @Nonnull ReactionType reaction;

    Builder() {
    }

    public Builder tipId(int tipId) {
      this.tipId = tipId;
      return this;
    }

    public Builder reaction(@Nonnull ReactionType reaction) {
      this.reaction = reaction;
      return this;
    }

    /**
     * This check repeats the constructor's, so a builder without a reaction fails with the same
     * message either way.
     */
    public AddTipReactionMutation build() {
      Utils.checkNotNull(reaction, "reaction == null");
      return new AddTipReactionMutation(tipId, reaction);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final int tipId;

    private final @Nonnull ReactionType reaction;

    /**
     * Insertion order puts tipId before reaction; the map is transient, so Java serialization
     * skips it while the two typed fields keep the values.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int tipId, @Nonnull ReactionType reaction) {
      this.tipId = tipId;
      this.reaction = reaction;
      this.valueMap.put("tipId", tipId);
      this.valueMap.put("reaction", reaction);
    }

    public int tipId() {
      return tipId;
    }

    public @Nonnull ReactionType reaction() {
      return reaction;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view of the live map, so they can read the variables but not
      // change them.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeInt("tipId", tipId);
          // The enum goes over the wire as its constant name, which must equal the value's name in
          // the GraphQL ReactionType enum.
          writer.writeString("reaction", reaction.name());
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("addTipReaction", "addTipReaction", new UnmodifiableMapBuilder<String, Object>(2)
        .put("tipId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "tipId")
          .build())
        .put("reaction", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "reaction")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable AddTipReaction addTipReaction;

    /**
     * Cached toString and hashCode; volatile makes a value written by one thread visible to
     * others, and two threads racing at worst compute the same result twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable AddTipReaction addTipReaction) {
      this.addTipReaction = addTipReaction;
    }

    public @Nullable AddTipReaction addTipReaction() {
      return this.addTipReaction;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null result is written as a null object rather than skipped.
          writer.writeObject($responseFields[0], addTipReaction != null ? addTipReaction.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // All fields are final, so the string built on the first call stays correct for every later
      // call.
      if ($toString == null) {
        $toString = "Data{"
          + "addTipReaction=" + addTipReaction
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
        return ((this.addTipReaction == null) ? (that.addTipReaction == null) : this.addTipReaction.equals(that.addTipReaction));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked case: with a null addTipReaction, h becomes 1 * 1000003 ^ 0 = 1000003; otherwise
      // the child's hash is XORed into 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (addTipReaction == null) ? 0 : addTipReaction.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddTipReactionMutation.Data> {
      final AddTipReaction.Mapper addTipReactionFieldMapper = new AddTipReaction.Mapper();

      @Override
      public AddTipReactionMutation.Data map(ResponseReader reader) {
        final AddTipReaction addTipReaction = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<AddTipReaction>() {
          @Override
          public AddTipReaction read(ResponseReader reader) {
            // Parsing of the nested object goes to the single AddTipReaction mapper this mapper
            // holds.
            return addTipReactionFieldMapper.map(reader);
          }
        });
        return new AddTipReactionMutation.Data(addTipReaction);
      }
    }
  }

  /**
   * The addTipReaction result, read through the VivaReactionCount fragment.
   */
  public static class AddTipReaction {
    /**
     * Both entries use the __typename key: the first reads it as a required string, the second is
     * the fragment condition naming ReactionCount as the type the fragment applies to.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionCount"))
    };

    final @Nonnull String __typename;

    private final @Nonnull AddTipReaction.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both arguments are required, so a mapper that reads a null __typename or gets null fragments
     * fails here.
     */
    public AddTipReaction(@Nonnull String __typename, @Nonnull AddTipReaction.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull AddTipReaction.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // __typename is written first, in the same order the mapper reads it.
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AddTipReaction{"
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
      if (o instanceof AddTipReaction) {
        AddTipReaction that = (AddTipReaction) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Mixes both fields in order: h = ((1 * 1000003) ^ hash(__typename)) * 1000003 ^
      // hash(fragments); the multiply between steps makes the order of the fields count.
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

    public static final class Mapper implements ResponseFieldMapper<AddTipReaction> {
      final AddTipReaction.Fragments.Mapper fragmentsFieldMapper = new AddTipReaction.Fragments.Mapper();

      @Override
      public AddTipReaction map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final AddTipReaction.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<AddTipReaction.Fragments>() {
          @Override
          public AddTipReaction.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new AddTipReaction(__typename, fragments);
      }
    }

    /**
     * Holds the VivaReactionCount fragment, which the constructor requires to be non-null.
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

      /**
       * Writes the fragment's own fields through the same writer, adding no nesting of its own.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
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
        if (o instanceof AddTipReaction.Fragments) {
          AddTipReaction.Fragments that = (AddTipReaction.Fragments) o;
          // Equality and the hash below depend only on the fragment, its sole field.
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

      /**
       * Chooses which fragments apply from the conditional type instead of reading a key of its
       * own.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<AddTipReaction.Fragments> {
        final VivaReactionCount.Mapper vivaReactionCountFieldMapper = new VivaReactionCount.Mapper();

        @Override
        public @Nonnull AddTipReaction.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionCount vivaReactionCount = null;
          // The fragment is mapped only when the object's __typename is among the types the
          // fragment declares it can apply to.
          if (VivaReactionCount.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionCount = vivaReactionCountFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionCount null, and the check fails the mapping.
          return new AddTipReaction.Fragments(Utils.checkNotNull(vivaReactionCount, "vivaReactionCount == null"));
        }
      }
    }
  }
}
