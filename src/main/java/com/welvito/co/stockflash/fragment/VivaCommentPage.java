/*
 * Holds one page of comments read from a GraphQL response: the type name, a nullable list of
 * comments and a nullable next string, matching FRAGMENT_DEFINITION field for field. Mapper builds
 * a page by reading the fields in $responseFields order and handing each list item to
 * Comment.Mapper. Comment.Mapper reads the item's type name and passes the conditional type to
 * Fragments.Mapper, which builds the VivaComment spread. marshaller() walks the same path in
 * reverse: each level writes its own fields, then delegates to the nested marshallers. All fields
 * are final after construction, so toString and hashCode cache their first result.
 */
package com.welvito.co.stockflash.fragment;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class VivaCommentPage implements GraphqlFragment {
  public static final String FRAGMENT_DEFINITION = "fragment VivaCommentPage on CommentPage {\n"
      + "  __typename\n"
      + "  comments {\n"
      + "    __typename\n"
      + "    ...VivaComment\n"
      + "  }\n"
      + "  next\n"
      + "}";

  /**
   * Index order here is the contract shared by marshaller() and Mapper: 0 is __typename
   * (required), 1 is comments and 2 is next (both optional); reordering entries means changing
   * both index lists.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("comments", "comments", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("next", "next", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * The schema types this fragment can apply to, here only CommentPage.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
    "CommentPage"
  ));

  @Nonnull
  final String __typename;

  @Nullable
  final List<Comment> comments;

  @Nullable
  final String next;

  /**
   * Lazily filled caches, volatile so a value computed on one thread is visible to others; a race
   * only recomputes the same result, because every field they derive from is final.
   */
  private volatile String $toString;

  private volatile int $hashCode;

  private volatile boolean $hashCodeMemoized;

  public VivaCommentPage(@Nonnull String __typename, @Nullable List<Comment> comments,
      @Nullable String next) {
    // __typename is the only required field, so a null here fails at construction, while a null
    // comments or next is stored as is.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.comments = comments;
    this.next = next;
  }

  @Nonnull
  public String __typename() {
    return this.__typename;
  }

  @Nullable
  public List<Comment> comments() {
    return this.comments;
  }

  @Nullable
  public String next() {
    return this.next;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    // A new marshaller is returned on each call; it writes __typename, comments and next in the
    // index order of $responseFields.
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], VivaCommentPage.this.__typename);
        // Each list item is cast to Comment and written as a nested object through that Comment's
        // own marshaller.
        writer.writeList($responseFields[1], comments, new ResponseWriter.ListWriter() {
          @Override
          public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
            listItemWriter.writeObject(((Comment) value).marshaller());
          }
        });
        writer.writeString($responseFields[2], VivaCommentPage.this.next);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "VivaCommentPage{"
        + "__typename=" + __typename + ", "
        + "comments=" + comments + ", "
        + "next=" + next
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VivaCommentPage) {
      VivaCommentPage that = (VivaCommentPage) o;
      // Null-safe comparison: two pages that both have null comments and equal __typename and next
      // are equal; non-null lists compare with List.equals, so the order of comments matters.
      return this.__typename.equals(that.__typename)
       && (this.comments == null ? that.comments == null : this.comments.equals(that.comments))
       && (this.next == null ? that.next == null : this.next.equals(that.next));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The same scheme is used by every class here: start at 1, then for each field multiply by
    // 1000003 and XOR in the field's hash, using 0 for null. With a single field whose hash is 7,
    // h = 1000003 ^ 7 = 1000004.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= (comments == null) ? 0 : comments.hashCode();
      h *= 1000003;
      h ^= (next == null) ? 0 : next.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Builds a page from the reader through the public constructor, so a response whose __typename
   * reads as null fails there.
   */
  public static final class Mapper implements ResponseFieldMapper<VivaCommentPage> {
    /**
     * One Comment.Mapper per page mapper, reused for every element of the list.
     */
    final Comment.Mapper commentFieldMapper = new Comment.Mapper();

    @Override
    public VivaCommentPage map(ResponseReader reader) {
      final String __typename = reader.readString($responseFields[0]);
      // Each element is read as a nested object, so the shared commentFieldMapper works on a
      // reader for that element only.
      final List<Comment> comments = reader.readList($responseFields[1], new ResponseReader.ListReader<Comment>() {
        @Override
        public Comment read(ResponseReader.ListItemReader listItemReader) {
          return listItemReader.readObject(new ResponseReader.ObjectReader<Comment>() {
            @Override
            public Comment read(ResponseReader reader) {
              return commentFieldMapper.map(reader);
            }
          });
        }
      });
      // Read after comments so the reads follow the order of $responseFields.
      final String next = reader.readString($responseFields[2]);
      return new VivaCommentPage(__typename, comments, next);
    }
  }

  /**
   * One entry of comments: its type name plus the fields of the VivaComment fragment spread, which
   * are held in Fragments.
   */
  public static class Comment {
    /**
     * Both entries use the __typename key: the first reads it as a string, and the second is the
     * fragment condition that applies only to the type Comment.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Comment"))
    };

    @Nonnull
    final String __typename;

    @Nonnull
    private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Comment(@Nonnull String __typename, @Nonnull Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Comment.this.__typename);
          // The spread's fields go into the same writer rather than a nested object, matching how
          // ...VivaComment flattens into the comment object.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Comment{"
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
      if (o instanceof Comment) {
        Comment that = (Comment) o;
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
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Comment> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Comment map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readConditional passes the type name to the callback so that Fragments.Mapper can choose
        // which fragment to map.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Comment(__typename, fragments);
      }
    }

    /**
     * Wraps the VivaComment data of one comment; the constructor rejects a null vivaComment, so
     * every instance holds one.
     */
    public static class Fragments {
      @Nonnull
      final VivaComment vivaComment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull VivaComment vivaComment) {
        this.vivaComment = Utils.checkNotNull(vivaComment, "vivaComment == null");
      }

      @Nonnull
      public VivaComment vivaComment() {
        return this.vivaComment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final VivaComment vivaComment = Fragments.this.vivaComment;
            if (vivaComment != null) {
              vivaComment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "vivaComment=" + vivaComment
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
          return this.vivaComment.equals(that.vivaComment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaComment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final VivaComment.Mapper vivaCommentFieldMapper = new VivaComment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaComment vivaComment = null;
          // VivaComment is mapped only when the conditional type appears in
          // VivaComment.POSSIBLE_TYPES; otherwise vivaComment stays null.
          if (VivaComment.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaComment = vivaCommentFieldMapper.map(reader);
          }
          // A type outside that list therefore fails checkNotNull here instead of producing a
          // Fragments without data.
          return new Fragments(Utils.checkNotNull(vivaComment, "vivaComment == null"));
        }
      }
    }
  }
}
