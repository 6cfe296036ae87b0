/*
 * Builds and decodes one GraphQL query that fetches a page of replies for a comment. Callers use
 * the constructor or Builder, which freeze commentId, limit and next into an immutable Variables
 * object that the client writes out through its marshaller. The client sends QUERY_DOCUMENT and
 * then hands the response to Data.Mapper, which reads the nullable listCommentReplies object.
 * ListCommentReplies.Mapper reads that object's __typename and passes it to Fragments.Mapper,
 * which decodes the body with the shared VivaCommentPage fragment mapper. Each response class
 * caches its toString and hashCode, which is sound only because its data fields are final.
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

public final class ListCommentRepliesQuery implements Query<ListCommentRepliesQuery.Data, ListCommentRepliesQuery.Data, ListCommentRepliesQuery.Variables> {
  /**
   * The $-prefixed names are variables: commentId is required (Int!), while limit and next may be
   * left out, matching the nullable Integer and String parameters of the constructor.
   */
  public static final String OPERATION_DEFINITION = "query listCommentReplies($commentId: Int!, $limit: Int, $next: String) {\n"
      + "  listCommentReplies(commentId: $commentId, limit: $limit, next: $next) {\n"
      + "    __typename\n"
      + "    ...VivaCommentPage\n"
      + "  }\n"
      + "}";

  /**
   * The operation spreads VivaCommentPage, which spreads VivaComment, which in turn spreads
   * VivaReactionCount, so all three fragment definitions are appended here; leaving one out would
   * make the document name a fragment it never defines.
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
   * Returned by operationId() for every instance, whatever the variable values are.
   */
  public static final String OPERATION_ID = "d16338feca0fe1fbdc7f9929a6218da0b6a8d5e42034c0d4dcbb3d50ebac77b1";

  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "listCommentReplies";
    }
  };

  private final ListCommentRepliesQuery.Variables variables;

  /**
   * limit and next are stored exactly as given, so a null reaches Variables and becomes an
   * explicit null entry in its valueMap rather than a missing key.
   */
  public ListCommentRepliesQuery(int commentId, @Nullable Integer limit, @Nullable String next) {
    this.variables = new ListCommentRepliesQuery.Variables(commentId, limit, next);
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
   * Data is both the raw and the wrapped result type, so no conversion is needed and the argument
   * is returned as is.
   */
  @Override
  public ListCommentRepliesQuery.Data wrapData(ListCommentRepliesQuery.Data data) {
    return data;
  }

  @Override
  public ListCommentRepliesQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ListCommentRepliesQuery.Data> responseFieldMapper() {
    // Each call returns a fresh Mapper, and each Mapper builds its own chain of child mappers.
    return new ListCommentRepliesQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * A fluent alternative to the constructor: setters may be called in any order and repeated, the
   * last value wins, and build() may be called more than once to get separate queries.
   */
  public static final class Builder {
    /**
     * This is a primitive int, so if commentId is never set, build() produces a query with
     * commentId 0 rather than failing.
     */
    private int commentId;

    private @Nullable Integer limit;

    private @Nullable String next;

    Builder() {
    }

    public Builder commentId(int commentId) {
      this.commentId = commentId;
      return this;
    }

    public Builder limit(@Nullable Integer limit) {
      this.limit = limit;
      return this;
    }

    public Builder next(@Nullable String next) {
      this.next = next;
      return this;
    }

    public ListCommentRepliesQuery build() {
      return new ListCommentRepliesQuery(commentId, limit, next);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final int commentId;

    private final @Nullable Integer limit;

    private final @Nullable String next;

    /**
     * Keeps the insertion order commentId, limit, next and stores null values as entries; it is
     * transient, so Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int commentId, @Nullable Integer limit, @Nullable String next) {
      this.commentId = commentId;
      this.limit = limit;
      this.next = next;
      this.valueMap.put("commentId", commentId);
      this.valueMap.put("limit", limit);
      this.valueMap.put("next", next);
    }

    public int commentId() {
      return commentId;
    }

    public @Nullable Integer limit() {
      return limit;
    }

    public @Nullable String next() {
      return next;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view over the live map, so callers cannot add or change variables.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeInt("commentId", commentId);
          writer.writeInt("limit", limit);
          writer.writeString("next", next);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single root field: each argument is bound to the operation variable of the same name
     * rather than to a literal, and the true flag marks the field optional, so a null value is
     * accepted.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("listCommentReplies", "listCommentReplies", new UnmodifiableMapBuilder<String, Object>(3)
        .put("next", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "next")
        .build())
        .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "limit")
        .build())
        .put("commentId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "commentId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable ListCommentReplies listCommentReplies;

    /**
     * These caches are volatile, so a value written by one thread is visible to others; if two
     * threads race, both just compute the same value.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ListCommentReplies listCommentReplies) {
      this.listCommentReplies = listCommentReplies;
    }

    public @Nullable ListCommentReplies listCommentReplies() {
      return this.listCommentReplies;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null page is written as a null object, and no marshaller is called for it.
          writer.writeObject($responseFields[0], listCommentReplies != null ? listCommentReplies.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // The cached text includes the nested object's toString from the first call; it stays
        // valid because the field is final.
        $toString = "Data{"
          + "listCommentReplies=" + listCommentReplies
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
        return ((this.listCommentReplies == null) ? (that.listCommentReplies == null) : this.listCommentReplies.equals(that.listCommentReplies));
             }
      return false;
    }

    @Override
    public int hashCode() {
      // A separate flag marks the cache as filled, because a real hash may be 0. Worked example:
      // with listCommentReplies null, h = (1 * 1000003) ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (listCommentReplies == null) ? 0 : listCommentReplies.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ListCommentRepliesQuery.Data> {
      /**
       * Created once per Mapper and reused for every read.
       */
      final ListCommentReplies.Mapper listCommentRepliesFieldMapper = new ListCommentReplies.Mapper();

      @Override
      public ListCommentRepliesQuery.Data map(ResponseReader reader) {
        final ListCommentReplies listCommentReplies = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ListCommentReplies>() {
          @Override
          public ListCommentReplies read(ResponseReader reader) {
            return listCommentRepliesFieldMapper.map(reader);
          }
        });
        return new ListCommentRepliesQuery.Data(listCommentReplies);
      }
    }
  }

  public static class ListCommentReplies {
    /**
     * The second entry is a fragment pseudo-field that reuses __typename and lists CommentPage as
     * its type condition, so readConditional passes the type name it reads to Fragments.Mapper.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("CommentPage"))
    };

    @Nonnull
    final String __typename;

    @Nonnull
    private final ListCommentReplies.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public ListCommentReplies(@Nonnull String __typename, @Nonnull ListCommentReplies.Fragments fragments) {
      // Null is rejected here at construction, so the getters never return null, and equals and
      // hashCode can dereference both fields without checks.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull ListCommentReplies.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
              // __typename is written before the fragment fields, the same order in which Mapper
              // reads them.
              writer.writeString($responseFields[0], __typename);
              fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "ListCommentReplies{"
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
      if (o instanceof ListCommentReplies) {
        ListCommentReplies that = (ListCommentReplies) o;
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
        // Worked through: h starts at 1000003, is XORed with the type-name hash, multiplied by
        // 1000003 again (int overflow wraps) and then XORed with the fragments hash, so both
        // fields affect the result.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ListCommentReplies> {
      final ListCommentReplies.Fragments.Mapper fragmentsFieldMapper = new ListCommentReplies.Fragments.Mapper();

      @Override
      public ListCommentReplies map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The ConditionalTypeReader receives the __typename read from the response and forwards
        // it, together with the reader, to the fragments mapper.
        final ListCommentReplies.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<ListCommentReplies.Fragments>() {
          @Override
          public ListCommentReplies.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new ListCommentReplies(__typename, fragments);
      }
    }

    /**
     * Holds the named fragments spread on this selection; here there is only VivaCommentPage.
     */
    public static class Fragments {
      @Nonnull
      final VivaCommentPage vivaCommentPage;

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
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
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

      public static final class Mapper implements FragmentResponseFieldMapper<ListCommentReplies.Fragments> {
        final VivaCommentPage.Mapper vivaCommentPageFieldMapper = new VivaCommentPage.Mapper();

        @SuppressWarnings("unchecked")
        @Override
        public @Nonnull
        ListCommentReplies.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaCommentPage vivaCommentPage = null;
          // The fragment is decoded only when the response type is one the fragment applies to.
          // For any other type vivaCommentPage stays null and checkNotNull below fails with
          // "vivaCommentPage == null", so an unexpected type is reported as an error and never as
          // an empty page.
          if (VivaCommentPage.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaCommentPage = vivaCommentPageFieldMapper.map(reader);
          }
          return new ListCommentReplies.Fragments(Utils.checkNotNull(vivaCommentPage, "vivaCommentPage == null"));
        }
      }
    }
  }
}
