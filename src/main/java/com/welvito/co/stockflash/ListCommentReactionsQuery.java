/*
 * Describes one GraphQL query for the Apollo client that fetches a page of a comment's reactions.
 * The constructor or Builder stores commentId, filter and next in Variables, which writes all
 * three into the request even when filter or next is null; the client sends them with
 * QUERY_DOCUMENT or OPERATION_ID. The response is read top-down. Data.Mapper reads the
 * listCommentReactions object, and ListCommentReactions.Mapper reads its __typename and hands it
 * to Fragments.Mapper, which builds VivaReactionPage only for a matching type. Marshallers write
 * the same tree back, and every model object is immutable, with toString and hashCode cached after
 * first use.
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
 * Query for one page of the reactions on a comment. A null filter lists every reaction type, a null
 * next asks for the first page.
 */
public final class ListCommentReactionsQuery implements Query<ListCommentReactionsQuery.Data, ListCommentReactionsQuery.Data, ListCommentReactionsQuery.Variables> {
  public static final String OPERATION_DEFINITION = "query listCommentReactions($commentId: Int!, $filter: ReactionType, $next: String) {\n"
      + "  listCommentReactions(commentId: $commentId, filter: $filter, next: $next) {\n"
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
  public static final String OPERATION_ID = "0d88cf224242ecdb4bdb50fa51fe62d8dd33882ce65c804e6135a84246289ec6";

  /**
   * Shared by all instances; the name must match the one after the query keyword in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "listCommentReactions";
    }
  };

  private final ListCommentReactionsQuery.Variables variables;

  /**
   * commentId is a primitive and cannot be null; filter and next may be null and are stored as
   * given.
   */
  public ListCommentReactionsQuery(int commentId, @Nullable ReactionType filter, @Nullable String next) {
    this.variables = new ListCommentReactionsQuery.Variables(commentId, filter, next);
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
   * Data serves as both raw and wrapped type, so the parsed result is passed through unchanged.
   */
  @Override
  public ListCommentReactionsQuery.Data wrapData(ListCommentReactionsQuery.Data data) {
    return data;
  }

  @Override
  public ListCommentReactionsQuery.Variables variables() {
    return variables;
  }

  /**
   * A fresh mapper per call; it builds its child mapper once and reuses it for the object it
   * reads.
   */
  @Override
  public ResponseFieldMapper<ListCommentReactionsQuery.Data> responseFieldMapper() {
    return new ListCommentReactionsQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fields start at 0, null and null, so build() without commentId(...) sends commentId 0.
   */
  public static final class Builder {
    private int commentId;

    private @Nullable ReactionType filter;

    private @Nullable String next;

    Builder() {
    }

    public Builder commentId(int commentId) {
      this.commentId = commentId;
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

    public ListCommentReactionsQuery build() {
      return new ListCommentReactionsQuery(commentId, filter, next);
    }
  }

  /**
   * Keeps the three variables: valueMap lists them by name, and marshaller() writes them into the
   * request body.
   */
  public static final class Variables extends Operation.Variables {
    private final int commentId;

    private final @Nullable ReactionType filter;

    private final @Nullable String next;

    /**
     * LinkedHashMap keeps the order commentId, filter, next; transient keeps it out of Java
     * serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int commentId, @Nullable ReactionType filter, @Nullable String next) {
      this.commentId = commentId;
      this.filter = filter;
      this.next = next;
      this.valueMap.put("commentId", commentId);
      // Nulls are put as well, so the map always holds exactly three keys, even for the first page
      // with no filter.
      this.valueMap.put("filter", filter);
      this.valueMap.put("next", next);
    }

    public int commentId() {
      return commentId;
    }

    public @Nullable ReactionType filter() {
      return filter;
    }

    public @Nullable String next() {
      return next;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view of the backing map; a put through it throws UnsupportedOperationException.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeInt("commentId", commentId);
          // The enum is sent as its constant name from name(). A null filter and a null next are
          // both written as explicit nulls rather than left out.
          writer.writeString("filter", filter != null ? filter.name() : null);
          writer.writeString("next", next);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Binds each of the three arguments to the variable of the same name rather than to a literal.
     * The builders are sized 3 for the arguments and 2 for each kind/variableName pair. The true
     * flag makes the field optional, matching the nullable listCommentReactions.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("listCommentReactions", "listCommentReactions", new UnmodifiableMapBuilder<String, Object>(3)
        .put("commentId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "commentId")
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

    final @Nullable ListCommentReactions listCommentReactions;

    /**
     * Built once on first toString; all fields are final, so the cached text never goes stale.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Kept apart from $hashCode because a real hash of 0 could not otherwise be told from "not yet
     * computed".
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ListCommentReactions listCommentReactions) {
      this.listCommentReactions = listCommentReactions;
    }

    public @Nullable ListCommentReactions listCommentReactions() {
      return this.listCommentReactions;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], listCommentReactions != null ? listCommentReactions.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "listCommentReactions=" + listCommentReactions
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
        return ((this.listCommentReactions == null) ? (that.listCommentReactions == null) : this.listCommentReactions.equals(that.listCommentReactions));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Example with listCommentReactions null: h = 1 * 1000003 ^ 0 = 1000003. The hash is stored
      // before the flag, so a reader that sees the flag also sees the hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (listCommentReactions == null) ? 0 : listCommentReactions.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ListCommentReactionsQuery.Data> {
      final ListCommentReactions.Mapper listCommentReactionsFieldMapper = new ListCommentReactions.Mapper();

      @Override
      public ListCommentReactionsQuery.Data map(ResponseReader reader) {
        // For a JSON null field, readObject returns null without calling this nested reader, and
        // Data keeps the null.
        final ListCommentReactions listCommentReactions = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ListCommentReactions>() {
          @Override
          public ListCommentReactions read(ResponseReader reader) {
            return listCommentReactionsFieldMapper.map(reader);
          }
        });
        return new ListCommentReactionsQuery.Data(listCommentReactions);
      }
    }
  }

  /**
   * The listCommentReactions result, read through the VivaReactionPage fragment.
   */
  public static class ListCommentReactions {
    /**
     * Both entries use the key __typename. The first reads it as a required string; the second
     * reads the same object again as a fragment limited to type ReactionPage.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionPage"))
    };

    final @Nonnull String __typename;

    private final @Nonnull ListCommentReactions.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public ListCommentReactions(@Nonnull String __typename, @Nonnull ListCommentReactions.Fragments fragments) {
      // A null argument throws NullPointerException with the given message, so both fields are
      // non-null for the object's whole life.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull ListCommentReactions.Fragments fragments() {
      return this.fragments;
    }

    /**
     * The type name is written first; the fragment then adds its fields to the same writer.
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
        $toString = "ListCommentReactions{"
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
      if (o instanceof ListCommentReactions) {
        ListCommentReactions that = (ListCommentReactions) o;
        // Both sides are non-null by construction, so the fields are compared without null checks.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // One multiply-then-xor round per field: h = ((1 * 1000003) ^ typeHash) * 1000003 ^
      // fragmentsHash, with int overflow wrapping silently.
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

    public static final class Mapper implements ResponseFieldMapper<ListCommentReactions> {
      final ListCommentReactions.Fragments.Mapper fragmentsFieldMapper = new ListCommentReactions.Fragments.Mapper();

      @Override
      public ListCommentReactions map(ResponseReader reader) {
        // Must be read before readConditional, since this type name decides whether the fragment
        // applies.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final ListCommentReactions.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<ListCommentReactions.Fragments>() {
          @Override
          public ListCommentReactions.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new ListCommentReactions(__typename, fragments);
      }
    }

    /**
     * Holds the fragment data of a ListCommentReactions; VivaReactionPage is its only fragment and
     * is required.
     */
    public static class Fragments {
      final @Nonnull VivaReactionPage vivaReactionPage;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull VivaReactionPage vivaReactionPage) {
        // A null page throws NullPointerException here, so a Fragments object always holds a page.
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
            // The page writes its fields straight into the enclosing object's writer.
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
        // null is never an instance of Fragments, so equals(null) returns false.
        if (o instanceof ListCommentReactions.Fragments) {
          ListCommentReactions.Fragments that = (ListCommentReactions.Fragments) o;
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

      public static final class Mapper implements FragmentResponseFieldMapper<ListCommentReactions.Fragments> {
        final VivaReactionPage.Mapper vivaReactionPageFieldMapper = new VivaReactionPage.Mapper();

        @Override
        public @Nonnull ListCommentReactions.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionPage vivaReactionPage = null;
          // The page's fields are read only when conditionalType is in the fragment's set of
          // possible types; otherwise nothing is read.
          if (VivaReactionPage.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionPage = vivaReactionPageFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionPage null, and the check fails the mapping.
          return new ListCommentReactions.Fragments(Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null"));
        }
      }
    }
  }
}
