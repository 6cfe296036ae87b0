/*
 * Defines one GraphQL query that fetches a page of a tip's comments. The caller builds it from a
 * tip id and an optional next token, and Variables carries those values out both as a map and
 * through an input marshaller. A response is turned back into objects from the top down:
 * Data.Mapper reads the listTipComments object, ListTipComments.Mapper reads its __typename and
 * passes it to Fragments.Mapper, and that mapper builds the VivaCommentPage fragment only when the
 * type is one the fragment accepts. Each value class can write itself back out through its
 * marshaller and caches its string form and hash code on first use.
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
import com.welvito.co.stockflash.fragment.VivaCommentPage;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Query for one page of the comments of a tip. A null next asks for the first page.
 */
public final class ListTipCommentsQuery implements Query<ListTipCommentsQuery.Data, ListTipCommentsQuery.Data, ListTipCommentsQuery.Variables> {
  public static final String OPERATION_DEFINITION = "query listTipComments($tipId: Int!, $next: String) {\n"
      + "  listTipComments(tipId: $tipId, next: $next) {\n"
      + "    __typename\n"
      + "    ...VivaCommentPage\n"
      + "  }\n"
      + "}";

  /**
   * The operation followed by every fragment it spreads, directly or through another fragment,
   * so that the document names no undefined fragment.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment VivaComment on Comment {\n"
      + "  __typename\n"
      + "  commentId\n"
      + "  user {\n"
      + "    __typename\n"
      + "    userId\n"
      + "    image\n"
      + "    name\n"
      + "  }\n"
      + "  parentType\n"
      + "  parentId\n"
      + "  content\n"
      + "  replyCount\n"
      + "  reactions {\n"
      + "    __typename\n"
      + "    ...VivaReactionCount\n"
      + "  }\n"
      + "  image {\n"
      + "    __typename\n"
      + "    url\n"
      + "    width\n"
      + "    height\n"
      + "  }\n"
      + "  createTime\n"
      + "  status\n"
      + "}\n"
      + "fragment VivaCommentPage on CommentPage {\n"
      + "  __typename\n"
      + "  comments {\n"
      + "    __typename\n"
      + "    ...VivaComment\n"
      + "  }\n"
      + "  next\n"
      + "}\n"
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
  public static final String OPERATION_ID = "07d62fa8ef10ea1c7686afe36b7101af903c5d22a15d9f17bc154ebbf3cb2b74";

  /**
   * A single shared instance whose name matches the operation name in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "listTipComments";
    }
  };

  /**
   * Set once in the constructor and never replaced, so asking for another tip or page needs a new
   * query object.
   */
  private final ListTipCommentsQuery.Variables variables;

  /**
   * Both values go straight into a new Variables object, which copies them into its fields and its
   * value map at once.
   */
  public ListTipCommentsQuery(int tipId, @Nullable String next) {
    this.variables = new ListTipCommentsQuery.Variables(tipId, next);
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
   * Data serves both as the raw operation data and as the wrapped result, so the same object is
   * returned with no conversion.
   */
  @Override
  public ListTipCommentsQuery.Data wrapData(ListTipCommentsQuery.Data data) {
    return data;
  }

  @Override
  public ListTipCommentsQuery.Variables variables() {
    return variables;
  }

  /**
   * Returns a new mapper on each call, and each mapper builds the nested mappers it needs as its
   * own fields.
   */
  @Override
  public ResponseFieldMapper<ListTipCommentsQuery.Data> responseFieldMapper() {
    return new ListTipCommentsQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fields start at the Java defaults, so build() without tipId(...) queries tip 0, and build()
   * without next(...) passes a null next.
   */
  public static final class Builder {
    private int tipId;

    private @Nullable String next;

    Builder() {
    }

    public Builder tipId(int tipId) {
      this.tipId = tipId;
      return this;
    }

    public Builder next(@Nullable String next) {
      this.next = next;
      return this;
    }

    public ListTipCommentsQuery build() {
      return new ListTipCommentsQuery(tipId, next);
    }
  }

  /**
   * Keeps the same two values in two forms that must agree: the fields written by marshaller() and
   * the map returned by valueMap().
   */
  public static final class Variables extends Operation.Variables {
    private final int tipId;

    private final @Nullable String next;

    /**
     * Insertion order keeps tipId before next. A null next is stored as a key with a null value
     * rather than left out. The map is transient, so Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int tipId, @Nullable String next) {
      this.tipId = tipId;
      this.next = next;
      this.valueMap.put("tipId", tipId);
      this.valueMap.put("next", next);
    }

    public int tipId() {
      return tipId;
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
          // These keys must match the variable names $tipId and $next in OPERATION_DEFINITION, or
          // the server will not bind the values.
          writer.writeInt("tipId", tipId);
          writer.writeString("next", next);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Has one entry, the listTipComments field. Its arguments are variable references, looked up
     * by name among the operation variables. The true flag marks the field as optional, which
     * matches the nullable field below.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("listTipComments", "listTipComments", new UnmodifiableMapBuilder<String, Object>(2)
        .put("tipId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "tipId")
          .build())
        .put("next", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "next")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable ListTipComments listTipComments;

    /**
     * These three cache fields are filled on first use. The fields they derive from are final, so
     * a race between threads can at most compute the same value twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ListTipComments listTipComments) {
      this.listTipComments = listTipComments;
    }

    public @Nullable ListTipComments listTipComments() {
      return this.listTipComments;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null result is still written under its key, as a null object.
          writer.writeObject($responseFields[0], listTipComments != null ? listTipComments.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "listTipComments=" + listTipComments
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
        // Two Data objects with null results count as equal. Otherwise equality is passed on to
        // ListTipComments.equals.
        return ((this.listTipComments == null) ? (that.listTipComments == null) : this.listTipComments.equals(that.listTipComments));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked case: with a null result, h goes from 1 to 1 * 1000003 = 1000003, then 1000003 ^ 0,
      // so the hash is 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (listTipComments == null) ? 0 : listTipComments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ListTipCommentsQuery.Data> {
      /**
       * Created once per Data.Mapper and reused for every read of the nested object.
       */
      final ListTipComments.Mapper listTipCommentsFieldMapper = new ListTipComments.Mapper();

      @Override
      public ListTipCommentsQuery.Data map(ResponseReader reader) {
        // The object reader is handed a reader scoped to the nested listTipComments object, so the
        // nested mapper sees only that object's fields.
        final ListTipComments listTipComments = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ListTipComments>() {
          @Override
          public ListTipComments read(ResponseReader reader) {
            return listTipCommentsFieldMapper.map(reader);
          }
        });
        return new ListTipCommentsQuery.Data(listTipComments);
      }
    }
  }

  /**
   * The listTipComments result, read through the VivaCommentPage fragment.
   */
  public static class ListTipComments {
    /**
     * Index 0 reads __typename as a non-optional string. Index 1 is the fragment entry, with
     * CommentPage as its only type condition, and map() reads it after index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("CommentPage"))
    };

    final @Nonnull String __typename;

    private final @Nonnull ListTipComments.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public ListTipComments(@Nonnull String __typename, @Nonnull ListTipComments.Fragments fragments) {
      // Both arguments are required: a null makes checkNotNull throw here with the given message,
      // so equals and hashCode can skip null checks.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull ListTipComments.Fragments fragments() {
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
        $toString = "ListTipComments{"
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
      if (o instanceof ListTipComments) {
        ListTipComments that = (ListTipComments) o;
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

    public static final class Mapper implements ResponseFieldMapper<ListTipComments> {
      final ListTipComments.Fragments.Mapper fragmentsFieldMapper = new ListTipComments.Fragments.Mapper();

      @Override
      public ListTipComments map(ResponseReader reader) {
        // The field is non-optional, so a response that lacks __typename does not map.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final ListTipComments.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<ListTipComments.Fragments>() {
          @Override
          public ListTipComments.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new ListTipComments(__typename, fragments);
      }
    }

    /**
     * Holds the data of fragments spread into the listTipComments object itself, so their fields
     * sit beside __typename rather than under a key of their own.
     */
    public static class Fragments {
      final @Nonnull VivaCommentPage vivaCommentPage;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull VivaCommentPage vivaCommentPage) {
        this.vivaCommentPage = Utils.checkNotNull(vivaCommentPage, "vivaCommentPage == null");
      }

      public @Nonnull VivaCommentPage vivaCommentPage() {
        return this.vivaCommentPage;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final VivaCommentPage $vivaCommentPage = vivaCommentPage;
            if ($vivaCommentPage != null) {
              $vivaCommentPage.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "vivaCommentPage=" + vivaCommentPage
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof ListTipComments.Fragments) {
          ListTipComments.Fragments that = (ListTipComments.Fragments) o;
          return this.vivaCommentPage.equals(that.vivaCommentPage);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaCommentPage.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<ListTipComments.Fragments> {
        /**
         * Built once per Fragments.Mapper and reused for each response it maps.
         */
        final VivaCommentPage.Mapper vivaCommentPageFieldMapper = new VivaCommentPage.Mapper();

        @Override
        public @Nonnull ListTipComments.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaCommentPage vivaCommentPage = null;
          // The membership test uses the POSSIBLE_TYPES set of the fragment class. The fragment
          // mapper reads from the same reader as the enclosing object, because the fragment's
          // fields sit beside __typename.
          if (VivaCommentPage.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaCommentPage = vivaCommentPageFieldMapper.map(reader);
          }
          // An object of another type leaves vivaCommentPage null, and the check fails the mapping.
          return new ListTipComments.Fragments(Utils.checkNotNull(vivaCommentPage, "vivaCommentPage == null"));
        }
      }
    }
  }
}
