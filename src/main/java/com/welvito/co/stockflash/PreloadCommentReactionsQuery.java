/*
 * Builds a GraphQL query that fetches the reaction pages preload for one comment id, and turns the
 * response into value objects with final fields. The query object holds a Variables instance,
 * whose marshaller writes commentId into the request, and gives the client the document text, the
 * id and a Data.Mapper. On the response side, Data.Mapper reads the optional top-level object.
 * PreloadCommentReactions.Mapper then reads its __typename and lets Fragments.Mapper build the
 * VivaReactionPagesPreload fragment from that same JSON object. The marshallers run the reverse
 * path, writing each object back to a ResponseWriter in the same shape, and Data,
 * PreloadCommentReactions and Fragments each cache their string and hash code after first use.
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
 * Query for the first reaction page of a comment for every tab at once: all reactions, then each
 * reaction type.
 */
public final class PreloadCommentReactionsQuery implements Query<PreloadCommentReactionsQuery.Data, PreloadCommentReactionsQuery.Data, PreloadCommentReactionsQuery.Variables> {
  /**
   * The __typename selection sits next to the fragment spread because the response mapper reads it
   * first and uses its value to decide whether the fragment applies; without it the fragment
   * mapper would have no type to match. The variable name commentId must match the key written by
   * Variables and the one named in Data's argument map.
   */
  public static final String OPERATION_DEFINITION = "query preloadCommentReactions($commentId: Int!) {\n"
      + "  preloadCommentReactions(commentId: $commentId) {\n"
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
  public static final String OPERATION_ID = "c0c9b3fc0df1996c4cf799d274d156fdf0c904cf352877fdd955797be5e03673";

  /**
   * Shared by all instances and returned by name(); its string must match the operation name
   * declared in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "preloadCommentReactions";
    }
  };

  /**
   * Fixed at construction, so a given query instance always sends the same commentId.
   */
  private final PreloadCommentReactionsQuery.Variables variables;

  /**
   * Any int is accepted here, zero and negative values included; no range check is made.
   */
  public PreloadCommentReactionsQuery(int commentId) {
    this.variables = new PreloadCommentReactionsQuery.Variables(commentId);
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
   * Identity, because the query's raw data type and wrapped data type are both Data, so there is
   * nothing to convert.
   */
  @Override
  public PreloadCommentReactionsQuery.Data wrapData(PreloadCommentReactionsQuery.Data data) {
    return data;
  }

  @Override
  public PreloadCommentReactionsQuery.Variables variables() {
    return variables;
  }

  /**
   * Returns a new mapper on each call; that mapper keeps its nested mappers and reuses them for
   * every response it maps.
   */
  @Override
  public ResponseFieldMapper<PreloadCommentReactionsQuery.Data> responseFieldMapper() {
    return new PreloadCommentReactionsQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * commentId starts at the int default of 0, so calling build() without commentId(...) gives a
   * query for comment 0 rather than an error.
   */
  public static final class Builder {
    private int commentId;

    Builder() {
    }

    /**
     * A later call overwrites an earlier one; returning this lets the calls chain into build().
     */
    public Builder commentId(int commentId) {
      this.commentId = commentId;
      return this;
    }

    public PreloadCommentReactionsQuery build() {
      return new PreloadCommentReactionsQuery(commentId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final int commentId;

    /**
     * Filled once in the constructor and never changed afterwards; transient, so Java
     * serialization leaves it out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int commentId) {
      this.commentId = commentId;
      // The key must equal the $commentId variable in the document; the int is autoboxed to
      // Integer for the map.
      this.valueMap.put("commentId", commentId);
    }

    public int commentId() {
      return commentId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view, so callers cannot add or remove variables; it always holds exactly one
      // entry.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Written as a GraphQL Int under the variable name, matching the Int! type declared for
          // $commentId.
          writer.writeInt("commentId", commentId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the single top-level field: the argument map binds the argument commentId to the
     * operation variable of the same name (kind Variable), and the true flag marks the field
     * optional, which is why Data accepts null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("preloadCommentReactions", "preloadCommentReactions", new UnmodifiableMapBuilder<String, Object>(1)
        .put("commentId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "commentId")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable PreloadCommentReactions preloadCommentReactions;

    /**
     * Caches for toString and hashCode; the separate $hashCodeMemoized flag lets a real hash of 0
     * be cached too. Two threads may both compute a value, and they store equal results as long as
     * the wrapped object does not change.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable PreloadCommentReactions preloadCommentReactions) {
      this.preloadCommentReactions = preloadCommentReactions;
    }

    public @Nullable PreloadCommentReactions preloadCommentReactions() {
      return this.preloadCommentReactions;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null field is written as null through the same descriptor, mirroring the optional
          // read in Mapper.
          writer.writeObject($responseFields[0], preloadCommentReactions != null ? preloadCommentReactions.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "preloadCommentReactions=" + preloadCommentReactions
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
        // Two Data instances that both hold null are equal; otherwise equality is delegated to the
        // nested object.
        return ((this.preloadCommentReactions == null) ? (that.preloadCommentReactions == null) : this.preloadCommentReactions.equals(that.preloadCommentReactions));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked example: with a null field, h = 1 * 1000003 = 1000003, XORed with 0, so the cached
      // hash is 1000003; otherwise it is 1000003 XOR the nested object's hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (preloadCommentReactions == null) ? 0 : preloadCommentReactions.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<PreloadCommentReactionsQuery.Data> {
      final PreloadCommentReactions.Mapper preloadCommentReactionsFieldMapper = new PreloadCommentReactions.Mapper();

      @Override
      public PreloadCommentReactionsQuery.Data map(ResponseReader reader) {
        // The callback gets a reader scoped to the nested object and hands it to the nested
        // mapper; whatever comes back, null included, goes straight into Data.
        final PreloadCommentReactions preloadCommentReactions = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<PreloadCommentReactions>() {
          @Override
          public PreloadCommentReactions read(ResponseReader reader) {
            return preloadCommentReactionsFieldMapper.map(reader);
          }
        });
        return new PreloadCommentReactionsQuery.Data(preloadCommentReactions);
      }
    }
  }

  /**
   * The preloadCommentReactions result, read through the VivaReactionPagesPreload fragment.
   */
  public static class PreloadCommentReactions {
    /**
     * Index 0 reads __typename as a required string; index 1 is the fragment entry, keyed on the
     * same __typename and listing ReactionPagesPreload as its type condition, and is read through
     * readConditional in Mapper.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionPagesPreload"))
    };

    /**
     * Required: the constructor throws when it is null, so a response object without __typename
     * fails mapping.
     */
    final @Nonnull String __typename;

    private final @Nonnull PreloadCommentReactions.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public PreloadCommentReactions(@Nonnull String __typename, @Nonnull PreloadCommentReactions.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull PreloadCommentReactions.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // __typename goes first, through the descriptor at index 0, before the fragment adds its
          // fields.
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "PreloadCommentReactions{"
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
      if (o instanceof PreloadCommentReactions) {
        PreloadCommentReactions that = (PreloadCommentReactions) o;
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
        // Fields are mixed in order: h = 1000003 XOR hash(__typename), then multiplied by 1000003
        // with int overflow wrapping, then XORed with the fragments' hash, so swapping the field
        // order would change the result.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<PreloadCommentReactions> {
      final PreloadCommentReactions.Fragments.Mapper fragmentsFieldMapper = new PreloadCommentReactions.Fragments.Mapper();

      @Override
      public PreloadCommentReactions map(ResponseReader reader) {
        // Read first because it is a required constructor argument alongside the fragments.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final PreloadCommentReactions.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<PreloadCommentReactions.Fragments>() {
          @Override
          public PreloadCommentReactions.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new PreloadCommentReactions(__typename, fragments);
      }
    }

    /**
     * Wraps the one fragment this selection spreads; the constructor rejects null, so every
     * Fragments instance carries the fragment.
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
            // The fragment's fields are written straight into the writer it is given, so they land
            // in the enclosing object.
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
        if (o instanceof PreloadCommentReactions.Fragments) {
          PreloadCommentReactions.Fragments that = (PreloadCommentReactions.Fragments) o;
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

      public static final class Mapper implements FragmentResponseFieldMapper<PreloadCommentReactions.Fragments> {
        final VivaReactionPagesPreload.Mapper vivaReactionPagesPreloadFieldMapper = new VivaReactionPagesPreload.Mapper();

        @Override
        public @Nonnull PreloadCommentReactions.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionPagesPreload vivaReactionPagesPreload = null;
          // The fragment is read from the current object only when conditionalType is in the
          // fragment's POSSIBLE_TYPES set.
          if (VivaReactionPagesPreload.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionPagesPreload = vivaReactionPagesPreloadFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionPagesPreload null, and the check fails the mapping.
          return new PreloadCommentReactions.Fragments(Utils.checkNotNull(vivaReactionPagesPreload, "vivaReactionPagesPreload == null"));
        }
      }
    }
  }
}
