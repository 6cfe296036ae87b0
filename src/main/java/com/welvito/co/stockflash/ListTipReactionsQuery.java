/*
 * Defines one GraphQL query that fetches a page of reactions on a tip, optionally narrowed to one
 * reaction type. The caller builds it from a tip id, an optional ReactionType filter and an
 * optional next token. Variables holds them both as a map and through an input marshaller that
 * sends the enum by its constant name. A response is read from the top down: Data.Mapper reads
 * listTipReactions, ListTipReactions.Mapper reads __typename and passes it to Fragments.Mapper,
 * and that mapper builds VivaReactionPage only when the type matches the fragment. Each value
 * class can marshal itself back out and caches its string form and hash code.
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
 * Query for one page of the reactions on a tip. A null filter lists every reaction type, a null
 * next asks for the first page.
 */
public final class ListTipReactionsQuery implements Query<ListTipReactionsQuery.Data, ListTipReactionsQuery.Data, ListTipReactionsQuery.Variables> {
  public static final String OPERATION_DEFINITION = "query listTipReactions($tipId: Int!, $filter: ReactionType, $next: String) {\n"
      + "  listTipReactions(tipId: $tipId, filter: $filter, next: $next) {\n"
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
  public static final String OPERATION_ID = "2a0eedcf6a37763b9144d5521d168dcd90e44f9eebe5a7154a06f0ce51559567";

  /**
   * A single shared instance whose name matches the operation name in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "listTipReactions";
    }
  };

  /**
   * Set once in the constructor and never replaced, so a different tip, filter or page needs a new
   * query object.
   */
  private final ListTipReactionsQuery.Variables variables;

  /**
   * All three values go straight into a new Variables object.
   */
  public ListTipReactionsQuery(int tipId, @Nullable ReactionType filter, @Nullable String next) {
    this.variables = new ListTipReactionsQuery.Variables(tipId, filter, next);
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
   * Data is used both as the operation data and as the wrapped result, so it is returned
   * unchanged.
   */
  @Override
  public ListTipReactionsQuery.Data wrapData(ListTipReactionsQuery.Data data) {
    return data;
  }

  @Override
  public ListTipReactionsQuery.Variables variables() {
    return variables;
  }

  /**
   * Returns a new mapper on each call, and that mapper builds its nested mappers as its own
   * fields.
   */
  @Override
  public ResponseFieldMapper<ListTipReactionsQuery.Data> responseFieldMapper() {
    return new ListTipReactionsQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fields start at the Java defaults, so build() with nothing set queries tip 0 with a null
   * filter and a null next.
   */
  public static final class Builder {
    private int tipId;

    private @Nullable ReactionType filter;

    private @Nullable String next;

    Builder() {
    }

    public Builder tipId(int tipId) {
      this.tipId = tipId;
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

    public ListTipReactionsQuery build() {
      return new ListTipReactionsQuery(tipId, filter, next);
    }
  }

  /**
   * Keeps the three values in two forms, the fields written by marshaller() and the map from
   * valueMap(), and both must agree.
   */
  public static final class Variables extends Operation.Variables {
    private final int tipId;

    private final @Nullable ReactionType filter;

    private final @Nullable String next;

    /**
     * Insertion order keeps tipId, filter, next. Null values are stored as keys with null values
     * rather than left out. The map is transient, so Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int tipId, @Nullable ReactionType filter, @Nullable String next) {
      this.tipId = tipId;
      this.filter = filter;
      this.next = next;
      this.valueMap.put("tipId", tipId);
      // The map keeps the enum object itself, while marshaller() sends its name as a string, so
      // the two forms differ in type for this key.
      this.valueMap.put("filter", filter);
      this.valueMap.put("next", next);
    }

    public int tipId() {
      return tipId;
    }

    public @Nullable ReactionType filter() {
      return filter;
    }

    public @Nullable String next() {
      return next;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view over the same map, so callers cannot change the variables after
      // construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // These keys must match $tipId, $filter and $next in OPERATION_DEFINITION.
          writer.writeInt("tipId", tipId);
          // The enum is sent as its constant name via name(). A null filter passes null on to the
          // writer.
          writer.writeString("filter", filter != null ? filter.name() : null);
          writer.writeString("next", next);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Has one entry, the listTipReactions field. Its three arguments are variable references,
     * looked up by name among the operation variables. The true flag marks the field as optional,
     * in line with the nullable field below.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("listTipReactions", "listTipReactions", new UnmodifiableMapBuilder<String, Object>(3)
        .put("tipId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "tipId")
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

    final @Nullable ListTipReactions listTipReactions;

    /**
     * These three cache fields are filled on first use. The fields they derive from are final, so
     * concurrent callers can at most compute the same value twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ListTipReactions listTipReactions) {
      this.listTipReactions = listTipReactions;
    }

    public @Nullable ListTipReactions listTipReactions() {
      return this.listTipReactions;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null result is still written under its key, as a null object.
          writer.writeObject($responseFields[0], listTipReactions != null ? listTipReactions.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "listTipReactions=" + listTipReactions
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
        // Two Data objects with null results count as equal. Otherwise the comparison is passed on
        // to ListTipReactions.equals.
        return ((this.listTipReactions == null) ? (that.listTipReactions == null) : this.listTipReactions.equals(that.listTipReactions));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked case: with a null result, h becomes 1 * 1000003 = 1000003, then 1000003 ^ 0, so the
      // hash is 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (listTipReactions == null) ? 0 : listTipReactions.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ListTipReactionsQuery.Data> {
      /**
       * Created once per Data.Mapper and reused for every nested read.
       */
      final ListTipReactions.Mapper listTipReactionsFieldMapper = new ListTipReactions.Mapper();

      @Override
      public ListTipReactionsQuery.Data map(ResponseReader reader) {
        // The object reader receives a reader scoped to the nested listTipReactions object, so the
        // nested mapper sees only that object's fields.
        final ListTipReactions listTipReactions = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ListTipReactions>() {
          @Override
          public ListTipReactions read(ResponseReader reader) {
            return listTipReactionsFieldMapper.map(reader);
          }
        });
        return new ListTipReactionsQuery.Data(listTipReactions);
      }
    }
  }

  /**
   * The listTipReactions result, read through the VivaReactionPage fragment.
   */
  public static class ListTipReactions {
    /**
     * Index 0 reads __typename as a non-optional string. Index 1 is the fragment entry, whose only
     * type condition is ReactionPage, and map() reads it after index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionPage"))
    };

    final @Nonnull String __typename;

    private final @Nonnull ListTipReactions.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public ListTipReactions(@Nonnull String __typename, @Nonnull ListTipReactions.Fragments fragments) {
      // Both arguments are required: a null makes checkNotNull throw here with the given message,
      // which lets equals and hashCode skip null checks.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull ListTipReactions.Fragments fragments() {
      return this.fragments;
    }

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
        $toString = "ListTipReactions{"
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
      if (o instanceof ListTipReactions) {
        ListTipReactions that = (ListTipReactions) o;
        // Both fields are non-null after the constructor, so they are compared directly.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Two rounds of multiply-then-xor give h = ((1000003 ^ typename hash) * 1000003) ^ fragments
      // hash, with int overflow wrapping silently.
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

    public static final class Mapper implements ResponseFieldMapper<ListTipReactions> {
      final ListTipReactions.Fragments.Mapper fragmentsFieldMapper = new ListTipReactions.Fragments.Mapper();

      @Override
      public ListTipReactions map(ResponseReader reader) {
        // The field is non-optional, so a response that lacks __typename does not map.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final ListTipReactions.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<ListTipReactions.Fragments>() {
          @Override
          public ListTipReactions.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new ListTipReactions(__typename, fragments);
      }
    }

    /**
     * Holds the data of fragments spread into the listTipReactions object itself, so their fields
     * share that object with __typename.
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
        if (o instanceof ListTipReactions.Fragments) {
          ListTipReactions.Fragments that = (ListTipReactions.Fragments) o;
          return this.vivaReactionPage.equals(that.vivaReactionPage);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaReactionPage.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<ListTipReactions.Fragments> {
        /**
         * Built once per Fragments.Mapper and reused for each response.
         */
        final VivaReactionPage.Mapper vivaReactionPageFieldMapper = new VivaReactionPage.Mapper();

        @Override
        public @Nonnull ListTipReactions.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionPage vivaReactionPage = null;
          // The membership test uses the POSSIBLE_TYPES set of the fragment class. The fragment
          // mapper reads from the reader of the enclosing object, because the fragment's fields
          // sit beside __typename.
          if (VivaReactionPage.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionPage = vivaReactionPageFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionPage null, and the check fails the mapping.
          return new ListTipReactions.Fragments(Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null"));
        }
      }
    }
  }
}
