/*
 * Builds a GraphQL query that fetches the reaction pages preload for one post id, and maps the
 * response into value objects with final fields. The query holds a Variables instance whose
 * marshaller sends postId, and it gives the client the document, the id, the operation name and a
 * Data.Mapper. Data.Mapper reads the optional top-level field, PreloadPostReactions.Mapper reads
 * __typename, and Fragments.Mapper then builds the VivaReactionPagesPreload fragment from that
 * same JSON object. The marshallers write the same shape back out, and Data, PreloadPostReactions
 * and Fragments each cache their string and hash code on first use.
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
 * Query for the first reaction page of a post for every tab at once: all reactions, then each
 * reaction type.
 */
public final class PreloadPostReactionsQuery implements Query<PreloadPostReactionsQuery.Data, PreloadPostReactionsQuery.Data, PreloadPostReactionsQuery.Variables> {
  /**
   * __typename is selected beside the fragment spread because the mapper needs its value to decide
   * whether the fragment applies. The variable name postId has to agree with the key Variables
   * writes and with the one in Data's argument map.
   */
  public static final String OPERATION_DEFINITION = "query preloadPostReactions($postId: Int!) {\n"
      + "  preloadPostReactions(postId: $postId) {\n"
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
  public static final String OPERATION_ID = "cdfd83191c82af0a374813c568d228cc279d5508ba6408ff8d573e760b9a3bf2";

  /**
   * One instance for all queries of this kind; its string must equal the operation name inside
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "preloadPostReactions";
    }
  };

  /**
   * Set once in the constructor, so the query always sends the same postId.
   */
  private final PreloadPostReactionsQuery.Variables variables;

  /**
   * No range check: zero and negative ids pass through unchanged.
   */
  public PreloadPostReactionsQuery(int postId) {
    this.variables = new PreloadPostReactionsQuery.Variables(postId);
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
   * Identity, since the raw and wrapped data types are both Data.
   */
  @Override
  public PreloadPostReactionsQuery.Data wrapData(PreloadPostReactionsQuery.Data data) {
    return data;
  }

  @Override
  public PreloadPostReactionsQuery.Variables variables() {
    return variables;
  }

  /**
   * A new mapper on each call; it reuses its nested mappers for every response it maps.
   */
  @Override
  public ResponseFieldMapper<PreloadPostReactionsQuery.Data> responseFieldMapper() {
    return new PreloadPostReactionsQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * postId defaults to 0, so build() without a postId(...) call produces a query for post 0 rather
   * than an error.
   */
  public static final class Builder {
    private int postId;

    Builder() {
    }

    /**
     * A repeated call replaces the earlier value; returning this lets the calls chain.
     */
    public Builder postId(int postId) {
      this.postId = postId;
      return this;
    }

    public PreloadPostReactionsQuery build() {
      return new PreloadPostReactionsQuery(postId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final int postId;

    /**
     * Written only in the constructor; transient, so Java serialization leaves it out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int postId) {
      this.postId = postId;
      // The key must match the $postId variable; the int is boxed to Integer for the map.
      this.valueMap.put("postId", postId);
    }

    public int postId() {
      return postId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view holding exactly one entry, so callers cannot change the variables sent.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Sent as a GraphQL Int, in line with the Int! type of $postId.
          writer.writeInt("postId", postId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single top-level field: its argument postId is bound to the operation variable postId
     * (kind Variable), and the true flag marks the field optional, so Data may hold null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("preloadPostReactions", "preloadPostReactions", new UnmodifiableMapBuilder<String, Object>(1)
        .put("postId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "postId")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable PreloadPostReactions preloadPostReactions;

    /**
     * Caches for toString and hashCode; the extra boolean lets a hash of 0 be cached as well.
     * Concurrent first calls may each compute a value, and they store equal results while the
     * wrapped object stays unchanged.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable PreloadPostReactions preloadPostReactions) {
      this.preloadPostReactions = preloadPostReactions;
    }

    public @Nullable PreloadPostReactions preloadPostReactions() {
      return this.preloadPostReactions;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null field is written back as null, matching the optional read.
          writer.writeObject($responseFields[0], preloadPostReactions != null ? preloadPostReactions.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "preloadPostReactions=" + preloadPostReactions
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
        // Equal when both hold null, or when the nested objects are equal.
        return ((this.preloadPostReactions == null) ? (that.preloadPostReactions == null) : this.preloadPostReactions.equals(that.preloadPostReactions));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // With a null field, h = 1 * 1000003 = 1000003, XOR 0, so the cached hash is 1000003;
      // otherwise it is 1000003 XOR the nested hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (preloadPostReactions == null) ? 0 : preloadPostReactions.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<PreloadPostReactionsQuery.Data> {
      final PreloadPostReactions.Mapper preloadPostReactionsFieldMapper = new PreloadPostReactions.Mapper();

      @Override
      public PreloadPostReactionsQuery.Data map(ResponseReader reader) {
        // The callback receives a reader for the nested object and delegates to the nested mapper;
        // the result, or null, is passed straight to Data.
        final PreloadPostReactions preloadPostReactions = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<PreloadPostReactions>() {
          @Override
          public PreloadPostReactions read(ResponseReader reader) {
            return preloadPostReactionsFieldMapper.map(reader);
          }
        });
        return new PreloadPostReactionsQuery.Data(preloadPostReactions);
      }
    }
  }

  /**
   * The preloadPostReactions result, read through the VivaReactionPagesPreload fragment.
   */
  public static class PreloadPostReactions {
    /**
     * Index 0 is the required __typename string; index 1 is the fragment entry keyed on
     * __typename, with ReactionPagesPreload as its type condition, and is read via
     * readConditional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionPagesPreload"))
    };

    /**
     * The constructor throws on null, so a response object without __typename cannot be mapped.
     */
    final @Nonnull String __typename;

    private final @Nonnull PreloadPostReactions.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public PreloadPostReactions(@Nonnull String __typename, @Nonnull PreloadPostReactions.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull PreloadPostReactions.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // __typename is written first, before the fragment fields join the same object.
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "PreloadPostReactions{"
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
      if (o instanceof PreloadPostReactions) {
        PreloadPostReactions that = (PreloadPostReactions) o;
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
        // Example of the order: h = 1000003 XOR hash(__typename), times 1000003 with int
        // wraparound, then XOR the fragments' hash, so the field order affects the result.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<PreloadPostReactions> {
      final PreloadPostReactions.Fragments.Mapper fragmentsFieldMapper = new PreloadPostReactions.Fragments.Mapper();

      @Override
      public PreloadPostReactions map(ResponseReader reader) {
        // Read before the fragments because both are required constructor arguments.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final PreloadPostReactions.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<PreloadPostReactions.Fragments>() {
          @Override
          public PreloadPostReactions.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new PreloadPostReactions(__typename, fragments);
      }
    }

    /**
     * Holds the single fragment spread here; since the constructor rejects null, the fragment is
     * always present.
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
            // The fragment writes its fields into the writer it is given, so they join the
            // enclosing object.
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
        if (o instanceof PreloadPostReactions.Fragments) {
          PreloadPostReactions.Fragments that = (PreloadPostReactions.Fragments) o;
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

      public static final class Mapper implements FragmentResponseFieldMapper<PreloadPostReactions.Fragments> {
        final VivaReactionPagesPreload.Mapper vivaReactionPagesPreloadFieldMapper = new VivaReactionPagesPreload.Mapper();

        @Override
        public @Nonnull PreloadPostReactions.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionPagesPreload vivaReactionPagesPreload = null;
          // The fragment is read only when conditionalType belongs to the fragment's
          // POSSIBLE_TYPES set.
          if (VivaReactionPagesPreload.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionPagesPreload = vivaReactionPagesPreloadFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionPagesPreload null, and the check fails the mapping.
          return new PreloadPostReactions.Fragments(Utils.checkNotNull(vivaReactionPagesPreload, "vivaReactionPagesPreload == null"));
        }
      }
    }
  }
}
