/*
 * Models one page of reactions from a GraphQL response as immutable value objects: the page holds
 * a list of Reaction objects, and each Reaction holds one User. Reading runs top-down, with the
 * page Mapper handing each list item to a Reaction.Mapper, which hands the nested user object to a
 * User.Mapper. Marshallers run the same path in reverse and write each object's fields back
 * through a ResponseWriter. Each class's $responseFields array is shared by its mapper and its
 * marshaller and is indexed by position, so both must keep the same order. toString and hashCode
 * are computed once per instance and then cached.
 */
package com.welvito.co.stockflash.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;
import com.welvito.co.stockflash.type.ParentType;
import com.welvito.co.stockflash.type.ReactionType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Top-level fragment value: a page with an optional reaction list, an optional total and an
 * optional next string; only __typename must be present.
 */
public class VivaReactionPage implements GraphqlFragment {
  /**
   * Query text for the fragment. Its selection mirrors the three $responseFields arrays below, so
   * a field added here needs a matching descriptor, constructor argument, read and write in the
   * class that holds it.
   */
  public static final String FRAGMENT_DEFINITION = "fragment VivaReactionPage on ReactionPage {\n"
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
   * Descriptors indexed by position: 0 is __typename, 1 is reactions, 2 is total and 3 is next.
   * The fourth argument marks a field optional, so only __typename is required at this level.
   */
  static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("reactions", "reactions", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("total", "total", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("next", "next", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Lists ReactionPage as the only GraphQL type this fragment applies to, wrapped so that callers
   * cannot change it.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("ReactionPage"));

  final @Nonnull String __typename;

  final @Nullable List<Reaction> reactions;

  final @Nullable Integer total;

  final @Nullable String next;

  /**
   * Text built by toString; null means it has not been built yet.
   */
  private volatile String $toString;

  /**
   * Cached hash, read only once $hashCodeMemoized is true, because zero is a legitimate hash and
   * cannot itself mean not computed.
   */
  private volatile int $hashCode;

  private volatile boolean $hashCodeMemoized;

  public VivaReactionPage(@Nonnull String __typename, @Nullable List<Reaction> reactions,
      @Nullable Integer total, @Nullable String next) {
    // Rejects a null __typename at construction. The other three fields accept null to match their
    // optional descriptors.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.reactions = reactions;
    this.total = total;
    this.next = next;
  }

  public @Nonnull String __typename() {
    return this.__typename;
  }

  public @Nullable List<Reaction> reactions() {
    return this.reactions;
  }

  public @Nullable Integer total() {
    return this.total;
  }

  public @Nullable String next() {
    return this.next;
  }

  /**
   * Returns a new marshaller on each call; it captures this instance's fields and writes them in
   * descriptor order.
   */
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], __typename);
        // Each list element is cast to Reaction and written as a nested object through its own
        // marshaller, so the list must contain only Reaction values.
        writer.writeList($responseFields[1], reactions, new ResponseWriter.ListWriter() {
          @Override
          public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
            listItemWriter.writeObject(((Reaction) value).marshaller());
          }
        });
        writer.writeInt($responseFields[2], total);
        writer.writeString($responseFields[3], next);
      }
    };
  }

  @Override
  public String toString() {
    // Built lazily on first call. Every field is final, so two threads that both see null build
    // identical text, and the second write changes nothing visible.
    if ($toString == null) {
      $toString = "VivaReactionPage{"
        + "__typename=" + __typename + ", "
        + "reactions=" + reactions + ", "
        + "total=" + total + ", "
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
    if (o instanceof VivaReactionPage) {
      VivaReactionPage that = (VivaReactionPage) o;
      // Nullable fields count as equal when both are null. reactions uses List.equals, so element
      // order and each Reaction's own equals decide the result.
      return this.__typename.equals(that.__typename)
       && ((this.reactions == null) ? (that.reactions == null) : this.reactions.equals(that.reactions))
       && ((this.total == null) ? (that.total == null) : this.total.equals(that.total))
       && ((this.next == null) ? (that.next == null) : this.next.equals(that.next));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // Multiply-then-xor hash: start at 1, multiply by 1000003, xor in a field's hash, and repeat
      // for each field. When every nullable field is null, the three later steps each xor in 0 and
      // only multiply, so the result depends on __typename alone. Overflow wraps in int
      // arithmetic.
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= (reactions == null) ? 0 : reactions.hashCode();
      h *= 1000003;
      h ^= (total == null) ? 0 : total.hashCode();
      h *= 1000003;
      h ^= (next == null) ? 0 : next.hashCode();
      // Stores the hash before setting the flag. Both fields are volatile, so a thread that sees
      // the flag true also sees the stored hash.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Builds a VivaReactionPage from a ResponseReader by reading descriptors in index order, using
   * one Reaction.Mapper that is reused for every list item.
   */
  public static final class Mapper implements ResponseFieldMapper<VivaReactionPage> {
    final Reaction.Mapper reactionFieldMapper = new Reaction.Mapper();

    @Override
    public VivaReactionPage map(ResponseReader reader) {
      final String __typename = reader.readString($responseFields[0]);
      // For each list element the item reader opens a nested object reader and hands it to
      // reactionFieldMapper, so every element becomes a Reaction in response order.
      final List<Reaction> reactions = reader.readList($responseFields[1], new ResponseReader.ListReader<Reaction>() {
        @Override
        public Reaction read(ResponseReader.ListItemReader listItemReader) {
          return listItemReader.readObject(new ResponseReader.ObjectReader<Reaction>() {
            @Override
            public Reaction read(ResponseReader reader) {
              return reactionFieldMapper.map(reader);
            }
          });
        }
      });
      final Integer total = reader.readInt($responseFields[2]);
      final String next = reader.readString($responseFields[3]);
      // A null __typename from the reader fails here in the constructor rather than during
      // reading.
      return new VivaReactionPage(__typename, reactions, total, next);
    }
  }

  /**
   * One reaction in the page: a required id, user and createTime, plus an optional parent type,
   * parent id and reaction kind.
   */
  public static class Reaction {
    /**
     * Positions 0 to 6 are shared by marshal and map. Only parentType, parentId and reaction are
     * optional, and parentType and reaction are described as strings even though the fields hold
     * enums.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forInt("reactionId", "reactionId", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forObject("user", "user", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("parentType", "parentType", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("parentId", "parentId", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("reaction", "reaction", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forInt("createTime", "createTime", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    /**
     * A primitive int, so it can never hold null; createTime is the same.
     */
    final int reactionId;

    final @Nonnull User user;

    final @Nullable ParentType parentType;

    final @Nullable String parentId;

    final @Nullable ReactionType reaction;

    final int createTime;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Reaction(@Nonnull String __typename, int reactionId, @Nonnull User user,
        @Nullable ParentType parentType, @Nullable String parentId,
        @Nullable ReactionType reaction, int createTime) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.reactionId = reactionId;
      // Unlike the page-level fields, user is required, so a missing user fails at construction.
      this.user = Utils.checkNotNull(user, "user == null");
      this.parentType = parentType;
      this.parentId = parentId;
      this.reaction = reaction;
      this.createTime = createTime;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public int reactionId() {
      return this.reactionId;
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

    public @Nullable ReactionType reaction() {
      return this.reaction;
    }

    public int createTime() {
      return this.createTime;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeInt($responseFields[1], reactionId);
          writer.writeObject($responseFields[2], user.marshaller());
          // Enums are written as their constant name, or as null when absent; map reverses this
          // with valueOf.
          writer.writeString($responseFields[3], parentType != null ? parentType.name() : null);
          writer.writeString($responseFields[4], parentId);
          writer.writeString($responseFields[5], reaction != null ? reaction.name() : null);
          writer.writeInt($responseFields[6], createTime);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Reaction{"
          + "__typename=" + __typename + ", "
          + "reactionId=" + reactionId + ", "
          + "user=" + user + ", "
          + "parentType=" + parentType + ", "
          + "parentId=" + parentId + ", "
          + "reaction=" + reaction + ", "
          + "createTime=" + createTime
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Reaction) {
        Reaction that = (Reaction) o;
        // reactionId and createTime compare as primitives. user delegates to User.equals, so two
        // reactions whose users have equal field values are equal even when they hold different
        // User objects.
        return this.__typename.equals(that.__typename)
         && this.reactionId == that.reactionId
         && this.user.equals(that.user)
         && ((this.parentType == null) ? (that.parentType == null) : this.parentType.equals(that.parentType))
         && ((this.parentId == null) ? (that.parentId == null) : this.parentId.equals(that.parentId))
         && ((this.reaction == null) ? (that.reaction == null) : this.reaction.equals(that.reaction))
         && this.createTime == that.createTime;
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
        // Ints are xored in directly rather than hashed. For example, a reactionId of 5 flips the
        // low bits of h by 5 after the multiply.
        h ^= reactionId;
        h *= 1000003;
        h ^= user.hashCode();
        h *= 1000003;
        h ^= (parentType == null) ? 0 : parentType.hashCode();
        h *= 1000003;
        h ^= (parentId == null) ? 0 : parentId.hashCode();
        h *= 1000003;
        h ^= (reaction == null) ? 0 : reaction.hashCode();
        h *= 1000003;
        h ^= createTime;
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Reaction> {
      /**
       * One User.Mapper per Reaction.Mapper, reused for each reaction's nested user object.
       */
      final User.Mapper userFieldMapper = new User.Mapper();

      @Override
      public Reaction map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readInt returns an Integer, which is unboxed into an int here; the descriptor marks
        // reactionId as required.
        final int reactionId = reader.readInt($responseFields[1]);
        final User user = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<User>() {
          @Override
          public User read(ResponseReader reader) {
            return userFieldMapper.map(reader);
          }
        });
        final ParentType parentType;
        String parentTypeStr = reader.readString($responseFields[3]);
        // Enum.valueOf needs an exact constant name. Any other string throws
        // IllegalArgumentException and stops mapping of the whole page, while null stays null.
        parentType = parentTypeStr != null ? ParentType.valueOf(parentTypeStr) : null;
        final String parentId = reader.readString($responseFields[4]);
        final ReactionType reaction;
        String reactionStr = reader.readString($responseFields[5]);
        // Same name-to-enum conversion as parentType, with the same exception on an unknown name.
        reaction = reactionStr != null ? ReactionType.valueOf(reactionStr) : null;
        final int createTime = reader.readInt($responseFields[6]);
        return new Reaction(__typename, reactionId, user, parentType, parentId, reaction, createTime);
      }
    }
  }

  /**
   * Author of a reaction: __typename and userId are required, and everything else is optional,
   * including the list of integer badges.
   */
  public static class User {
    /**
     * Index order 0 to 8 must match both marshal and map below.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forInt("userId", "userId", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("image", "image", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forBoolean("isGiftedUser", "isGiftedUser", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forDouble("hitRate", "hitRate", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forDouble("retRate", "retRate", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forList("badge", "badge", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forBoolean("isFollowing", "isFollowing", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final int userId;

    final @Nullable String image;

    final @Nullable String name;

    final @Nullable Boolean isGiftedUser;

    final @Nullable Double hitRate;

    final @Nullable Double retRate;

    /**
     * Kept as given. A null list and an empty list are distinct for equals and hashCode, since
     * null hashes to 0 while an empty List hashes to 1.
     */
    final @Nullable List<Integer> badge;

    final @Nullable Boolean isFollowing;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public User(@Nonnull String __typename, int userId, @Nullable String image,
        @Nullable String name, @Nullable Boolean isGiftedUser, @Nullable Double hitRate,
        @Nullable Double retRate, @Nullable List<Integer> badge, @Nullable Boolean isFollowing) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.userId = userId;
      this.image = image;
      this.name = name;
      this.isGiftedUser = isGiftedUser;
      this.hitRate = hitRate;
      this.retRate = retRate;
      this.badge = badge;
      this.isFollowing = isFollowing;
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

    public @Nullable Boolean isGiftedUser() {
      return this.isGiftedUser;
    }

    public @Nullable Double hitRate() {
      return this.hitRate;
    }

    public @Nullable Double retRate() {
      return this.retRate;
    }

    public @Nullable List<Integer> badge() {
      return this.badge;
    }

    public @Nullable Boolean isFollowing() {
      return this.isFollowing;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeInt($responseFields[1], userId);
          writer.writeString($responseFields[2], image);
          writer.writeString($responseFields[3], name);
          writer.writeBoolean($responseFields[4], isGiftedUser);
          writer.writeDouble($responseFields[5], hitRate);
          writer.writeDouble($responseFields[6], retRate);
          writer.writeList($responseFields[7], badge, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              // Each badge element is cast to Integer and written as an int, so the list must
              // contain only Integer values.
              listItemWriter.writeInt((Integer) value);
            }
          });
          writer.writeBoolean($responseFields[8], isFollowing);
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
          + "name=" + name + ", "
          + "isGiftedUser=" + isGiftedUser + ", "
          + "hitRate=" + hitRate + ", "
          + "retRate=" + retRate + ", "
          + "badge=" + badge + ", "
          + "isFollowing=" + isFollowing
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
         && ((this.name == null) ? (that.name == null) : this.name.equals(that.name))
         && ((this.isGiftedUser == null) ? (that.isGiftedUser == null) : this.isGiftedUser.equals(that.isGiftedUser))
         && ((this.hitRate == null) ? (that.hitRate == null) : this.hitRate.equals(that.hitRate))
         && ((this.retRate == null) ? (that.retRate == null) : this.retRate.equals(that.retRate))
         && ((this.badge == null) ? (that.badge == null) : this.badge.equals(that.badge))
         && ((this.isFollowing == null) ? (that.isFollowing == null) : this.isFollowing.equals(that.isFollowing));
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
        // userId is xored in directly as an int, in the same way as reactionId in Reaction.
        h ^= userId;
        h *= 1000003;
        h ^= (image == null) ? 0 : image.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (isGiftedUser == null) ? 0 : isGiftedUser.hashCode();
        h *= 1000003;
        h ^= (hitRate == null) ? 0 : hitRate.hashCode();
        h *= 1000003;
        h ^= (retRate == null) ? 0 : retRate.hashCode();
        h *= 1000003;
        h ^= (badge == null) ? 0 : badge.hashCode();
        h *= 1000003;
        h ^= (isFollowing == null) ? 0 : isFollowing.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Needs no nested mapper, since every User field is a scalar or a list of ints, so one
     * instance holds no state.
     */
    public static final class Mapper implements ResponseFieldMapper<User> {
      @Override
      public User map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final int userId = reader.readInt($responseFields[1]);
        final String image = reader.readString($responseFields[2]);
        final String name = reader.readString($responseFields[3]);
        final Boolean isGiftedUser = reader.readBoolean($responseFields[4]);
        final Double hitRate = reader.readDouble($responseFields[5]);
        final Double retRate = reader.readDouble($responseFields[6]);
        // Each list item is read with readInt, mirroring the writeInt used for badges in marshal.
        final List<Integer> badge = reader.readList($responseFields[7], new ResponseReader.ListReader<Integer>() {
          @Override
          public Integer read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readInt();
          }
        });
        final Boolean isFollowing = reader.readBoolean($responseFields[8]);
        // A null __typename fails in the constructor; every other value, including null optional
        // fields, passes through unchanged.
        return new User(__typename, userId, image, name, isGiftedUser, hitRate, retRate, badge, isFollowing);
      }
    }
  }
}
