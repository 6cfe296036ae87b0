/*
 * Holds one comment read from a GraphQL response through the VivaComment fragment, with its
 * author, optional reactions and optional picture as nested value classes. Each class pairs a
 * $responseFields table with a Mapper that reads fields from a ResponseReader in table order, and
 * with a marshaller that writes them back to a ResponseWriter in the same order. Reactions gets
 * its counts through the VivaReactionCount fragment, chosen by the __typename the reader reports.
 * toString and hashCode are cached in volatile fields after their first call.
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
import com.welvito.co.stockflash.type.CommentStatus;
import com.welvito.co.stockflash.type.ParentType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Immutable value of one comment read through the VivaComment fragment on Comment. image and
 * reactions are null when the server sends none.
 */
public class VivaComment implements GraphqlFragment {
  /**
   * Must list the same fields as $responseFields here and in the nested classes, since reading
   * and writing go by response name.
   */
  public static final String FRAGMENT_DEFINITION = "fragment VivaComment on Comment {\n"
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
      + "}";

  /**
   * Positions matter: marshal and map refer to entries by index, so 0 is __typename and 10 is
   * status, and inserting a field shifts every index after it. The fourth argument is nullability,
   * false only for __typename, commentId, user and createTime.
   */
  static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("commentId", "commentId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("user", "user", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("parentType", "parentType", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("parentId", "parentId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("content", "content", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("replyCount", "replyCount", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("reactions", "reactions", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("image", "image", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("createTime", "createTime", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("status", "status", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Schema types this fragment can be applied to, here only Comment.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("Comment"));

  final @Nonnull String __typename;

  final int commentId;

  final @Nonnull User user;

  /**
   * Parsed from the response string by enum constant name in Mapper and written back with name().
   */
  final @Nullable ParentType parentType;

  final @Nullable String parentId;

  final @Nullable String content;

  /**
   * Boxed because its response field is nullable; commentId and createTime are plain ints since
   * theirs are not.
   */
  final @Nullable Integer replyCount;

  final @Nullable Reactions reactions;

  final @Nullable Image image;

  final int createTime;

  final @Nullable CommentStatus status;

  /**
   * Built on the first toString call and reused; every field it prints is final, so the cached
   * text stays current.
   */
  private volatile String $toString;

  /**
   * Cached result of hashCode, meaningful only once $hashCodeMemoized is true.
   */
  private volatile int $hashCode;

  /**
   * Needed beside $hashCode because 0 is a possible hash and cannot mark "not yet computed"; two
   * threads racing here both compute the same value from the final fields.
   */
  private volatile boolean $hashCodeMemoized;

  /**
   * Only __typename and user are null-checked, failing with the given message; every other
   * reference may be null. Nested objects are stored as passed, not copied.
   */
  public VivaComment(@Nonnull String __typename, int commentId, @Nonnull User user, @Nullable ParentType parentType, @Nullable String parentId, @Nullable String content, @Nullable Integer replyCount, @Nullable Reactions reactions, @Nullable Image image, int createTime, @Nullable CommentStatus status) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.commentId = commentId;
    this.user = Utils.checkNotNull(user, "user == null");
    this.parentType = parentType;
    this.parentId = parentId;
    this.content = content;
    this.replyCount = replyCount;
    this.reactions = reactions;
    this.image = image;
    this.createTime = createTime;
    this.status = status;
  }

  public @Nonnull String __typename() {
    return this.__typename;
  }

  public int commentId() {
    return this.commentId;
  }

  public @Nonnull User user() {
    return this.user;
  }

  public @Nullable ParentType parentType() {
    return this.parentType;
  }

  public @Nullable String parentId() {
    return this.parentId;
  }

  public @Nullable String content() {
    return this.content;
  }

  /**
   * Null, not 0, when the server omitted replyCount.
   */
  public @Nullable Integer replyCount() {
    return this.replyCount;
  }

  public @Nullable Reactions reactions() {
    return this.reactions;
  }

  public @Nullable Image image() {
    return this.image;
  }

  public int createTime() {
    return this.createTime;
  }

  public @Nullable CommentStatus status() {
    return this.status;
  }

  /**
   * Returns a callback rather than writing at once; each marshal call writes all eleven fields in
   * $responseFields order, so one object can be written any number of times.
   */
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], __typename);
        writer.writeInt($responseFields[1], commentId);
        writer.writeObject($responseFields[2], user.marshaller());
        // Enums go out as their constant names, the form Mapper reads back with valueOf; a null
        // enum is written as null.
        writer.writeString($responseFields[3], parentType != null ? parentType.name() : null);
        writer.writeString($responseFields[4], parentId);
        writer.writeString($responseFields[5], content);
        // replyCount is an Integer and may be written as null, unlike commentId and createTime.
        writer.writeInt($responseFields[6], replyCount);
        // A missing reactions or image object is written as null instead of calling a marshaller
        // on it.
        writer.writeObject($responseFields[7], reactions != null ? reactions.marshaller() : null);
        writer.writeObject($responseFields[8], image != null ? image.marshaller() : null);
        writer.writeInt($responseFields[9], createTime);
        writer.writeString($responseFields[10], status != null ? status.name() : null);
      }
    };
  }

  /**
   * Example: commentId 7 with no content prints "VivaComment{__typename=Comment, commentId=7, ...,
   * content=null, ...}"; nested objects print through their own toString.
   */
  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "VivaComment{"
        + "__typename=" + __typename + ", "
        + "commentId=" + commentId + ", "
        + "user=" + user + ", "
        + "parentType=" + parentType + ", "
        + "parentId=" + parentId + ", "
        + "content=" + content + ", "
        + "replyCount=" + replyCount + ", "
        + "reactions=" + reactions + ", "
        + "image=" + image + ", "
        + "createTime=" + createTime + ", "
        + "status=" + status
        + "}";
    }
    return $toString;
  }

  /**
   * Compares all eleven fields, __typename included, with null equal only to null; it uses the
   * same fields as hashCode, so equal objects hash alike.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VivaComment) {
      VivaComment that = (VivaComment) o;
      return this.__typename.equals(that.__typename)
       && this.commentId == that.commentId
       && this.user.equals(that.user)
       && ((this.parentType == null) ? (that.parentType == null) : this.parentType.equals(that.parentType))
       && ((this.parentId == null) ? (that.parentId == null) : this.parentId.equals(that.parentId))
       && ((this.content == null) ? (that.content == null) : this.content.equals(that.content))
       && ((this.replyCount == null) ? (that.replyCount == null) : this.replyCount.equals(that.replyCount))
       && ((this.reactions == null) ? (that.reactions == null) : this.reactions.equals(that.reactions))
       && ((this.image == null) ? (that.image == null) : this.image.equals(that.image))
       && this.createTime == that.createTime
       && ((this.status == null) ? (that.status == null) : this.status.equals(that.status));
    }
    // Anything that is not a VivaComment, null included, is unequal.
    return false;
  }

  /**
   * For each field in declaration order, h is multiplied by 1000003 and XORed with that field's
   * hash, null counting as 0; overflow wraps in int arithmetic. The first step gives 1000003 XOR
   * __typename.hashCode().
   */
  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      // Int fields are XORed in directly, so commentId 5 flips the bits of h that 5 has set.
      h ^= commentId;
      h *= 1000003;
      h ^= user.hashCode();
      h *= 1000003;
      h ^= (parentType == null) ? 0 : parentType.hashCode();
      h *= 1000003;
      h ^= (parentId == null) ? 0 : parentId.hashCode();
      h *= 1000003;
      h ^= (content == null) ? 0 : content.hashCode();
      h *= 1000003;
      h ^= (replyCount == null) ? 0 : replyCount.hashCode();
      h *= 1000003;
      h ^= (reactions == null) ? 0 : reactions.hashCode();
      h *= 1000003;
      h ^= (image == null) ? 0 : image.hashCode();
      h *= 1000003;
      h ^= createTime;
      h *= 1000003;
      h ^= (status == null) ? 0 : status.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Turns one response object into a VivaComment by reading fields in $responseFields order; the
   * three nested mappers are made once per Mapper and reused for every object it maps.
   */
  public static final class Mapper implements ResponseFieldMapper<VivaComment> {
    final User.Mapper userFieldMapper = new User.Mapper();

    final Reactions.Mapper reactionsFieldMapper = new Reactions.Mapper();

    final Image.Mapper imageFieldMapper = new Image.Mapper();

    @Override
    public VivaComment map(ResponseReader reader) {
      final String __typename = reader.readString($responseFields[0]);
      // Unboxed into int, as the field is declared non-null in $responseFields.
      final int commentId = reader.readInt($responseFields[1]);
      // The ObjectReader gets a reader on the nested user object; the constructor later rejects a
      // null user.
      final User user = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<User>() {
        @Override
        public User read(ResponseReader reader) {
          return userFieldMapper.map(reader);
        }
      });
      final String parentTypeStr = reader.readString($responseFields[3]);
      // A name matching no ParentType constant makes valueOf throw IllegalArgumentException, which
      // ends the whole map call.
      final ParentType parentType = parentTypeStr != null ? ParentType.valueOf(parentTypeStr) : null;
      final String parentId = reader.readString($responseFields[4]);
      final String content = reader.readString($responseFields[5]);
      // Kept boxed so an absent replyCount stays null.
      final Integer replyCount = reader.readInt($responseFields[6]);
      final Reactions reactions = reader.readObject($responseFields[7], new ResponseReader.ObjectReader<Reactions>() {
        @Override
        public Reactions read(ResponseReader reader) {
          return reactionsFieldMapper.map(reader);
        }
      });
      final Image image = reader.readObject($responseFields[8], new ResponseReader.ObjectReader<Image>() {
        @Override
        public Image read(ResponseReader reader) {
          return imageFieldMapper.map(reader);
        }
      });
      final int createTime = reader.readInt($responseFields[9]);
      final String statusStr = reader.readString($responseFields[10]);
      // Same conversion as parentType, with the same failure on an unknown name.
      final CommentStatus status = statusStr != null ? CommentStatus.valueOf(statusStr) : null;
      return new VivaComment(__typename, commentId, user, parentType, parentId, content, replyCount, reactions, image, createTime, status);
    }
  }

  /**
   * Author of a comment.
   */
  public static class User {
    /**
     * Author field table, indexed by marshal and map like the outer table; only __typename and
     * userId are non-null.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forInt("userId", "userId", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("image", "image", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final int userId;

    final @Nullable String image;

    final @Nullable String name;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is null-checked; image and name may be null.
     */
    public User(@Nonnull String __typename, int userId, @Nullable String image, @Nullable String name) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.userId = userId;
      this.image = image;
      this.name = name;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public int userId() {
      return this.userId;
    }

    public @Nullable String image() {
      return this.image;
    }

    public @Nullable String name() {
      return this.name;
    }

    /**
     * Writes the four author fields in table order, nulls included.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeInt($responseFields[1], userId);
          writer.writeString($responseFields[2], image);
          writer.writeString($responseFields[3], name);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "User{"
          + "__typename=" + __typename + ", "
          + "userId=" + userId + ", "
          + "image=" + image + ", "
          + "name=" + name
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof User) {
        User that = (User) o;
        return this.__typename.equals(that.__typename)
         && this.userId == that.userId
         && ((this.image == null) ? (that.image == null) : this.image.equals(that.image))
         && ((this.name == null) ? (that.name == null) : this.name.equals(that.name));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same multiply-and-XOR scheme as the outer hashCode; with image and name null, the last two
      // steps only multiply h by 1000003 and XOR 0.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= userId;
        h *= 1000003;
        h ^= (image == null) ? 0 : image.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the author fields in table order; userId is unboxed to int as a non-null field.
     */
    public static final class Mapper implements ResponseFieldMapper<User> {
      @Override
      public User map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final int userId = reader.readInt($responseFields[1]);
        final String image = reader.readString($responseFields[2]);
        final String name = reader.readString($responseFields[3]);
        return new User(__typename, userId, image, name);
      }
    }
  }

  /**
   * Reaction counts of a comment, read through the VivaReactionCount fragment.
   */
  public static class Reactions {
    /**
     * The second entry is no field of its own: forFragment on __typename, limited to type
     * ReactionCount, marks where the fragment's fields are read from the same object.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionCount"))
    };

    final @Nonnull String __typename;

    private final @Nonnull Reactions.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both arguments are null-checked, so a Reactions always carries its fragment data.
     */
    public Reactions(@Nonnull String __typename, @Nonnull Reactions.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull Reactions.Fragments fragments() {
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
        $toString = "Reactions{"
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
      if (o instanceof Reactions) {
        Reactions that = (Reactions) o;
        // Equal only when the typename and the fragment data both match.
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

    /**
     * Reads __typename first, then the fragment data; the Fragments mapper is made once and
     * reused.
     */
    public static final class Mapper implements ResponseFieldMapper<Reactions> {
      final Reactions.Fragments.Mapper fragmentsFieldMapper = new Reactions.Fragments.Mapper();

      @Override
      public Reactions map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final Reactions.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Reactions.Fragments>() {
          @Override
          public Reactions.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Reactions(__typename, fragments);
      }
    }

    /**
     * Holds the fragments spread into the reactions object, here only VivaReactionCount.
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
       * Delegates writing to VivaReactionCount's own marshaller with the writer it is given.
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
        if (o instanceof Reactions.Fragments) {
          Reactions.Fragments that = (Reactions.Fragments) o;
          return this.vivaReactionCount.equals(that.vivaReactionCount);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // With one field the result is 1000003 XOR vivaReactionCount.hashCode(), since h starts at
        // 1 and is multiplied once.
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
       * Gets the object's __typename as conditionalType and decides from it which fragment
       * applies.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Reactions.Fragments> {
        final VivaReactionCount.Mapper vivaReactionCountFieldMapper = new VivaReactionCount.Mapper();

        @Override
        public @Nonnull Reactions.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionCount vivaReactionCount = null;
          // Maps the fragment only when conditionalType appears in
          // VivaReactionCount.POSSIBLE_TYPES, compared as an exact string.
          if (VivaReactionCount.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionCount = vivaReactionCountFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionCount null, and the check fails the mapping.
          return new Reactions.Fragments(Utils.checkNotNull(vivaReactionCount, "vivaReactionCount == null"));
        }
      }
    }
  }

  /**
   * Picture attached to a comment; width and height may be missing.
   */
  public static class Image {
    /**
     * Picture field table; only __typename is non-null, so a picture may come with no url.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("url", "url", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forInt("width", "width", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forInt("height", "height", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nullable String url;

    final @Nullable Integer width;

    final @Nullable Integer height;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked; url, width and height may each be null.
     */
    public Image(@Nonnull String __typename, @Nullable String url, @Nullable Integer width, @Nullable Integer height) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.url = url;
      this.width = width;
      this.height = height;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable String url() {
      return this.url;
    }

    public @Nullable Integer width() {
      return this.width;
    }

    public @Nullable Integer height() {
      return this.height;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], url);
          // width and height are Integers and may be written as null.
          writer.writeInt($responseFields[2], width);
          writer.writeInt($responseFields[3], height);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Image{"
          + "__typename=" + __typename + ", "
          + "url=" + url + ", "
          + "width=" + width + ", "
          + "height=" + height
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Image) {
        Image that = (Image) o;
        return this.__typename.equals(that.__typename)
         && ((this.url == null) ? (that.url == null) : this.url.equals(that.url))
         && ((this.width == null) ? (that.width == null) : this.width.equals(that.width))
         && ((this.height == null) ? (that.height == null) : this.height.equals(that.height));
      }
      return false;
    }

    /**
     * Same multiply-and-XOR scheme over four fields; a null width and a width of 0 both add 0, so
     * such Images can share a hash while equals still tells them apart.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (url == null) ? 0 : url.hashCode();
        h *= 1000003;
        h ^= (width == null) ? 0 : width.hashCode();
        h *= 1000003;
        h ^= (height == null) ? 0 : height.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the four picture fields in table order; width and height stay boxed so absent sizes
     * remain null.
     */
    public static final class Mapper implements ResponseFieldMapper<Image> {
      @Override
      public Image map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String url = reader.readString($responseFields[1]);
        final Integer width = reader.readInt($responseFields[2]);
        final Integer height = reader.readInt($responseFields[3]);
        return new Image(__typename, url, width, height);
      }
    }
  }
}
