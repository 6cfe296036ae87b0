/*
 * Builds the GraphQL request for one page of reactions on a post, optionally narrowed to one
 * reaction type, and turns the reply into result objects with final fields. The query object
 * exposes the operation text, its identifier and name, and a Variables holder that writes postId,
 * filter and next as request inputs, the filter enum as its constant name. Parsing runs from
 * Data.Mapper to ListPostReactions.Mapper, which reads __typename and then lets Fragments.Mapper
 * fill VivaReactionPage from the same JSON object. Each result class can marshal itself back out
 * in the order it was read, and memoizes its toString and hashCode.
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
import com.welvito.co.stockflash.fragment.VivaReactionPage;
import com.welvito.co.stockflash.type.ReactionType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Query for one page of the reactions on a post. A null filter lists every reaction type, a null
 * next asks for the first page.
 */
public final class ListPostReactionsQuery implements Query<ListPostReactionsQuery.Data, ListPostReactionsQuery.Data, ListPostReactionsQuery.Variables> {
  /**
   * postId is a required Int, while filter (a ReactionType) and next are optional; the field
   * selects __typename and spreads VivaReactionPage, defined in QUERY_DOCUMENT.
   */
  public static final String OPERATION_DEFINITION = "query listPostReactions($postId: Int!, $filter: ReactionType, $next: String) {\n"
      + "  listPostReactions(postId: $postId, filter: $filter, next: $next) {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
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
      + "}";

  /**
   * Lower-case hex SHA-256 of QUERY_DOCUMENT; it must be recomputed whenever the document changes.
   */
  public static final String OPERATION_ID = "9b41fab6a65b3df7965a68d6e632b700d65963e976cfa42e960bfcead893b7d3";

  /**
   * Shared by all instances; the name equals the operation name in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "listPostReactions";
    }
  };

  private final ListPostReactionsQuery.Variables variables;

  /**
   * Arguments go straight into Variables without any checks.
   */
  public ListPostReactionsQuery(int postId, @Nullable ReactionType filter, @Nullable String next) {
    this.variables = new ListPostReactionsQuery.Variables(postId, filter, next);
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
   * The raw and wrapped data types are the same Data class, so no conversion happens.
   */
  @Override
  public ListPostReactionsQuery.Data wrapData(ListPostReactionsQuery.Data data) {
    return data;
  }

  @Override
  public ListPostReactionsQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ListPostReactionsQuery.Data> responseFieldMapper() {
    // A new mapper per call; it creates ListPostReactions.Mapper, which creates Fragments.Mapper,
    // which creates VivaReactionPage.Mapper.
    return new ListPostReactionsQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * postId defaults to 0 and filter and next to null until their setters run; setters return this
   * so calls chain, and build() does not check that postId was set.
   */
  public static final class Builder {
    private int postId;

    private @Nullable ReactionType filter;

    private @Nullable String next;

    Builder() {
    }

    public Builder postId(int postId) {
      this.postId = postId;
      return this;
    }

    public Builder filter(@Nullable ReactionType filter) {
      this.filter = filter;
      return this;
    }

    public Builder next(@Nullable String next) {
      this.next = next;
      return this;
    }

    public ListPostReactionsQuery build() {
      return new ListPostReactionsQuery(postId, filter, next);
    }
  }

  /**
   * Values live both in typed fields and in valueMap, set together in the constructor and fixed
   * after that.
   */
  public static final class Variables extends Operation.Variables {
    private final int postId;

    private final @Nullable ReactionType filter;

    private final @Nullable String next;

    /**
     * Not part of Java serialization; insertion order is postId, filter, next.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int postId, @Nullable ReactionType filter, @Nullable String next) {
      this.postId = postId;
      this.filter = filter;
      this.next = next;
      this.valueMap.put("postId", postId);
      this.valueMap.put("filter", filter);
      // Null filter and next are still put as keys with null values, so valueMap always has three
      // entries.
      this.valueMap.put("next", next);
    }

    public int postId() {
      return postId;
    }

    public @Nullable ReactionType filter() {
      return filter;
    }

    public @Nullable String next() {
      return next;
    }

    @Override
    public Map<String, Object> valueMap() {
      // An unmodifiable view over valueMap; the filter stays a ReactionType object here, unlike in
      // marshaller().
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeInt("postId", postId);
          // The enum is sent as the Java constant name from name(), so renaming a ReactionType
          // constant changes what is sent; no filter is sent as null.
          writer.writeString("filter", filter != null ? filter.name() : null);
          writer.writeString("next", next);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single root field; the builder is sized for the three arguments, each a Variable
     * reference to the like-named variable, and true marks the field optional to match the
     * nullable listPostReactions.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("listPostReactions", "listPostReactions", new UnmodifiableMapBuilder<String, Object>(3)
        .put("postId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "postId")
          .build())
        .put("filter", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "filter")
          .build())
        .put("next", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "next")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable ListPostReactions listPostReactions;

    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag because 0 is a valid hash and cannot mean "not computed"; volatile lets
     * threads see each other's cached values, and a race just recomputes the same result.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ListPostReactions listPostReactions) {
      this.listPostReactions = listPostReactions;
    }

    public @Nullable ListPostReactions listPostReactions() {
      return this.listPostReactions;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Null is passed on as a null marshaller rather than dereferencing the absent object.
          writer.writeObject($responseFields[0], listPostReactions != null ? listPostReactions.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built once and valid from then on because listPostReactions is final; the nested object's
      // toString runs only on this first call.
      if ($toString == null) {
        $toString = "Data{"
          + "listPostReactions=" + listPostReactions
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
        // Null-safe: equal when both are null, otherwise ListPostReactions.equals decides.
        return ((this.listPostReactions == null) ? (that.listPostReactions == null) : this.listPostReactions.equals(that.listPostReactions));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // A null listPostReactions contributes 0, giving 1000003 as the cached hash.
        h ^= (listPostReactions == null) ? 0 : listPostReactions.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ListPostReactionsQuery.Data> {
      /**
       * Created once per Data.Mapper and reused for every map call.
       */
      final ListPostReactions.Mapper listPostReactionsFieldMapper = new ListPostReactions.Mapper();

      @Override
      public ListPostReactionsQuery.Data map(ResponseReader reader) {
        final ListPostReactions listPostReactions = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ListPostReactions>() {
          @Override
          public ListPostReactions read(ResponseReader reader) {
            return listPostReactionsFieldMapper.map(reader);
          }
        });
        return new ListPostReactionsQuery.Data(listPostReactions);
      }
    }
  }

  /**
   * The listPostReactions result, read through the VivaReactionPage fragment.
   */
  public static class ListPostReactions {
    /**
     * Index 0 is the required __typename string (false means not optional); index 1 is the
     * fragment entry, also keyed __typename, with ReactionPage as its type condition.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionPage"))
    };

    final @Nonnull String __typename;

    private final @Nonnull ListPostReactions.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public ListPostReactions(@Nonnull String __typename, @Nonnull ListPostReactions.Fragments fragments) {
      // Both arguments are checked, so a ListPostReactions never holds a null typename or
      // Fragments.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull ListPostReactions.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Typename first, then fragment fields, mirroring the read order in Mapper.
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "ListPostReactions{"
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
      if (o instanceof ListPostReactions) {
        ListPostReactions that = (ListPostReactions) o;
        // Fields are non-null by construction, so equals is called on them directly.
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
        // Worked form: h = ((1000003 ^ typenameHash) * 1000003) ^ fragmentsHash, wrapping on
        // overflow as int arithmetic does.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ListPostReactions> {
      final ListPostReactions.Fragments.Mapper fragmentsFieldMapper = new ListPostReactions.Fragments.Mapper();

      @Override
      public ListPostReactions map(ResponseReader reader) {
        // Read ahead of the fragment; a null value here makes the constructor below throw.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final ListPostReactions.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<ListPostReactions.Fragments>() {
          @Override
          public ListPostReactions.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new ListPostReactions(__typename, fragments);
      }
    }

    /**
     * Wrapper for the single spread fragment, non-null after construction.
     */
    public static class Fragments {
      final @Nonnull VivaReactionPage vivaReactionPage;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull VivaReactionPage vivaReactionPage) {
        this.vivaReactionPage = Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null");
      }

      public @Nonnull VivaReactionPage vivaReactionPage() {
        return this.vivaReactionPage;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            // Writes the fragment's fields into the enclosing object through the same writer,
            // adding no nesting level.
            final VivaReactionPage $vivaReactionPage = vivaReactionPage;
            if ($vivaReactionPage != null) {
              $vivaReactionPage.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "vivaReactionPage=" + vivaReactionPage
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof ListPostReactions.Fragments) {
          ListPostReactions.Fragments that = (ListPostReactions.Fragments) o;
          return this.vivaReactionPage.equals(that.vivaReactionPage);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          // One round only: the result is 1000003 ^ vivaReactionPage.hashCode().
          h ^= vivaReactionPage.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<ListPostReactions.Fragments> {
        final VivaReactionPage.Mapper vivaReactionPageFieldMapper = new VivaReactionPage.Mapper();

        @Override
        public @Nonnull ListPostReactions.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionPage vivaReactionPage = null;
          // Only a type listed in VivaReactionPage.POSSIBLE_TYPES triggers the read; the fragment
          // mapper consumes the same reader, so its fields come from the listPostReactions object
          // itself.
          if (VivaReactionPage.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionPage = vivaReactionPageFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionPage null, and the check fails the mapping.
          return new ListPostReactions.Fragments(Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null"));
        }
      }
    }
  }
}
