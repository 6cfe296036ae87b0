/*
 * Builds a GraphQL query that fetches the reaction pages preload for one tip id, and maps the
 * reply into value objects with final fields. A Variables instance inside the query carries tipId
 * and marshals it into the request, while the query gives the client its document, id, name and a
 * Data.Mapper. Mapping runs from Data.Mapper through PreloadTipReactions.Mapper, which reads
 * __typename, to Fragments.Mapper, which builds the VivaReactionPagesPreload fragment from the
 * same JSON object. The marshallers retrace that path to write the data back, and Data,
 * PreloadTipReactions and Fragments each cache their string and hash code after first computing
 * them.
 */
package com.welvito.co.stockflash;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.welvito.co.stockflash.fragment.VivaReactionPagesPreload;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Query for the first reaction page of a tip for every tab at once: all reactions, then each
 * reaction type.
 */
public final class PreloadTipReactionsQuery implements Query<PreloadTipReactionsQuery.Data, PreloadTipReactionsQuery.Data, PreloadTipReactionsQuery.Variables> {
  /**
   * The __typename selection is what the mapper later checks to decide whether the fragment
   * applies, so it must stay beside the spread. tipId has to match the name used by Variables and
   * by Data's argument map.
   */
  public static final String OPERATION_DEFINITION = "query preloadTipReactions($tipId: Int!) {\n"
      + "  preloadTipReactions(tipId: $tipId) {\n"
      + "    __typename\n"
      + "    ...VivaReactionPagesPreload\n"
      + "  }\n"
      + "}";

  /**
   * The operation followed by every fragment it spreads, directly or through another fragment,
   * so that the document names no undefined fragment.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment VivaReactionPage on ReactionPage {\n"
      + "  __typename\n"
      + "  reactions {\n"
      + "    __typename\n"
      + "    reactionId\n"
      + "    user {\n"
      + "      __typename\n"
      + "      userId\n"
      + "      image\n"
      + "      name\n"
      + "      isGiftedUser\n"
      + "      hitRate\n"
      + "      retRate\n"
      + "      badge\n"
      + "      isFollowing\n"
      + "    }\n"
      + "    parentType\n"
      + "    parentId\n"
      + "    reaction\n"
      + "    createTime\n"
      + "  }\n"
      + "  total\n"
      + "  next\n"
      + "}\n"
      + "fragment VivaReactionPagesPreload on ReactionPagesPreload {\n"
      + "  __typename\n"
      + "  all {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "  like {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "  love {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "  laugh {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "  cry {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "  angry {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "  wow {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "}";

  /**
   * Lower-case hex SHA-256 of QUERY_DOCUMENT; it must be recomputed whenever the document changes.
   */
  public static final String OPERATION_ID = "cb3f6863712dd83be4fb800cb11d0d9f3122becf19f7af727a3c3615b6017b53";

  /**
   * Shared by every instance and returned by name(); the string must match the operation name in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "preloadTipReactions";
    }
  };

  /**
   * Assigned once, so a query instance always sends the same tipId.
   */
  private final PreloadTipReactionsQuery.Variables variables;

  /**
   * Any int is accepted, including zero and negatives.
   */
  public PreloadTipReactionsQuery(int tipId) {
    this.variables = new PreloadTipReactionsQuery.Variables(tipId);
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
   * Returns its argument unchanged, because the raw and wrapped data types are the same Data type.
   */
  @Override
  public PreloadTipReactionsQuery.Data wrapData(PreloadTipReactionsQuery.Data data) {
    return data;
  }

  @Override
  public PreloadTipReactionsQuery.Variables variables() {
    return variables;
  }

  /**
   * Each call creates a mapper, and that mapper reuses its nested mappers across all the responses
   * it maps.
   */
  @Override
  public ResponseFieldMapper<PreloadTipReactionsQuery.Data> responseFieldMapper() {
    return new PreloadTipReactionsQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * tipId holds the int default of 0 until tipId(...) is called, so an unset builder yields a
   * query for tip 0.
   */
  public static final class Builder {
    private int tipId;

    Builder() {
    }

    /**
     * Overwrites any earlier value and returns this so that build() can follow.
     */
    public Builder tipId(int tipId) {
      this.tipId = tipId;
      return this;
    }

    public PreloadTipReactionsQuery build() {
      return new PreloadTipReactionsQuery(tipId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final int tipId;

    /**
     * Only the constructor writes to it; transient, so Java serialization leaves it out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int tipId) {
      this.tipId = tipId;
      // The key equals the $tipId variable name; the int is boxed to Integer for the map.
      this.valueMap.put("tipId", tipId);
    }

    public int tipId() {
      return tipId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view with its single entry.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Written as a GraphQL Int, which matches the Int! declaration of $tipId.
          writer.writeInt("tipId", tipId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the one top-level field, binding its tipId argument to the operation variable
     * tipId (kind Variable); the true flag marks it optional, so Data may wrap null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("preloadTipReactions", "preloadTipReactions", new UnmodifiableMapBuilder<String, Object>(1)
        .put("tipId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "tipId")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable PreloadTipReactions preloadTipReactions;

    /**
     * Caches for toString and hashCode, with a separate flag so a computed hash of 0 still counts
     * as cached. Racing first calls may each compute, storing equal values while the wrapped
     * object stays unchanged.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable PreloadTipReactions preloadTipReactions) {
      this.preloadTipReactions = preloadTipReactions;
    }

    public @Nullable PreloadTipReactions preloadTipReactions() {
      return this.preloadTipReactions;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Null goes back out as null, mirroring the optional read in Mapper.
          writer.writeObject($responseFields[0], preloadTipReactions != null ? preloadTipReactions.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "preloadTipReactions=" + preloadTipReactions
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
        // Two instances holding null are equal; otherwise the nested objects decide.
        return ((this.preloadTipReactions == null) ? (that.preloadTipReactions == null) : this.preloadTipReactions.equals(that.preloadTipReactions));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // For a null field the hash is 1 * 1000003 = 1000003, XOR 0 = 1000003; for a present one it
      // is 1000003 XOR the nested hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (preloadTipReactions == null) ? 0 : preloadTipReactions.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<PreloadTipReactionsQuery.Data> {
      final PreloadTipReactions.Mapper preloadTipReactionsFieldMapper = new PreloadTipReactions.Mapper();

      @Override
      public PreloadTipReactionsQuery.Data map(ResponseReader reader) {
        // The callback gets a reader over the nested object and lets the nested mapper build it; a
        // null result is kept as is.
        final PreloadTipReactions preloadTipReactions = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<PreloadTipReactions>() {
          @Override
          public PreloadTipReactions read(ResponseReader reader) {
            return preloadTipReactionsFieldMapper.map(reader);
          }
        });
        return new PreloadTipReactionsQuery.Data(preloadTipReactions);
      }
    }
  }

  /**
   * The preloadTipReactions result, read through the VivaReactionPagesPreload fragment.
   */
  public static class PreloadTipReactions {
    /**
     * Index 0 reads the required __typename string; index 1 is the fragment entry on the same key,
     * with ReactionPagesPreload as its type condition, used by readConditional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionPagesPreload"))
    };

    /**
     * Non-null is enforced in the constructor, so a missing __typename fails the mapping.
     */
    final @Nonnull String __typename;

    private final @Nonnull PreloadTipReactions.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public PreloadTipReactions(@Nonnull String __typename, @Nonnull PreloadTipReactions.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull PreloadTipReactions.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Written ahead of the fragment fields, using the index-0 descriptor.
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "PreloadTipReactions{"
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
      if (o instanceof PreloadTipReactions) {
        PreloadTipReactions that = (PreloadTipReactions) o;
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
        // The multiply between the two XORs makes the order count: h = 1000003 XOR
        // hash(__typename), times 1000003 with wraparound, then XOR hash(fragments).
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<PreloadTipReactions> {
      final PreloadTipReactions.Fragments.Mapper fragmentsFieldMapper = new PreloadTipReactions.Fragments.Mapper();

      @Override
      public PreloadTipReactions map(ResponseReader reader) {
        // Read first, as the constructor needs it together with the fragments.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final PreloadTipReactions.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<PreloadTipReactions.Fragments>() {
          @Override
          public PreloadTipReactions.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new PreloadTipReactions(__typename, fragments);
      }
    }

    /**
     * Holds the single spread fragment, which the constructor forbids from being null.
     */
    public static class Fragments {
      final @Nonnull VivaReactionPagesPreload vivaReactionPagesPreload;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull VivaReactionPagesPreload vivaReactionPagesPreload) {
        this.vivaReactionPagesPreload = Utils.checkNotNull(vivaReactionPagesPreload, "vivaReactionPagesPreload == null");
      }

      public @Nonnull VivaReactionPagesPreload vivaReactionPagesPreload() {
        return this.vivaReactionPagesPreload;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            // The fragment's fields are written into the given writer, so they join the enclosing
            // object.
            final VivaReactionPagesPreload $vivaReactionPagesPreload = vivaReactionPagesPreload;
            if ($vivaReactionPagesPreload != null) {
              $vivaReactionPagesPreload.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "vivaReactionPagesPreload=" + vivaReactionPagesPreload
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof PreloadTipReactions.Fragments) {
          PreloadTipReactions.Fragments that = (PreloadTipReactions.Fragments) o;
          return this.vivaReactionPagesPreload.equals(that.vivaReactionPagesPreload);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaReactionPagesPreload.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<PreloadTipReactions.Fragments> {
        final VivaReactionPagesPreload.Mapper vivaReactionPagesPreloadFieldMapper = new VivaReactionPagesPreload.Mapper();

        @Override
        public @Nonnull PreloadTipReactions.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionPagesPreload vivaReactionPagesPreload = null;
          // The fragment is read from the current object only if conditionalType appears in the
          // fragment's POSSIBLE_TYPES set.
          if (VivaReactionPagesPreload.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionPagesPreload = vivaReactionPagesPreloadFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionPagesPreload null, and the check fails the mapping.
          return new PreloadTipReactions.Fragments(Utils.checkNotNull(vivaReactionPagesPreload, "vivaReactionPagesPreload == null"));
        }
      }
    }
  }
}
