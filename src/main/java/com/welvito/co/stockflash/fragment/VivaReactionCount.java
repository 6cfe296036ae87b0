/*
 * Holds the reaction tallies of one item from a GraphQL response: six nullable integer counts, the
 * type name, and the current user's own reaction. Mapper reads every field in $responseFields
 * order and converts the reaction string into a ReactionType constant. marshaller() writes the
 * same fields in the same order, turning the constant back into its name. All fields are final, so
 * toString and hashCode are computed once and cached.
 */
package com.welvito.co.stockflash.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;
import com.welvito.co.stockflash.type.ReactionType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class VivaReactionCount implements GraphqlFragment {
  public static final String FRAGMENT_DEFINITION = "fragment VivaReactionCount on ReactionCount {\n"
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
   * Position is the shared contract: 0 is __typename (required), 1 to 6 are the counts like, love,
   * laugh, cry, angry and wow, and 7 is userReaction. marshaller() and Mapper both index by these
   * numbers, so any reordering here must be matched in both.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("like", "like", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("love", "love", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("laugh", "laugh", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("cry", "cry", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("angry", "angry", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("wow", "wow", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userReaction", "userReaction", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
    "ReactionCount"
  ));

  @Nonnull
  final String __typename;

  /**
   * Counts are boxed Integer, so a missing count stays null rather than becoming 0; equals keeps
   * null and 0 apart, though both add 0 to hashCode.
   */
  @Nullable
  final Integer like;

  @Nullable
  final Integer love;

  @Nullable
  final Integer laugh;

  @Nullable
  final Integer cry;

  @Nullable
  final Integer angry;

  @Nullable
  final Integer wow;

  /**
   * Stored as a ReactionType but carried in the response as a string that names a constant.
   */
  @Nullable
  final ReactionType userReaction;

  private volatile String $toString;

  private volatile int $hashCode;

  private volatile boolean $hashCodeMemoized;

  public VivaReactionCount(@Nonnull String __typename, @Nullable Integer like,
      @Nullable Integer love, @Nullable Integer laugh, @Nullable Integer cry,
      @Nullable Integer angry, @Nullable Integer wow, @Nullable ReactionType userReaction) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.like = like;
    this.love = love;
    this.laugh = laugh;
    this.cry = cry;
    this.angry = angry;
    this.wow = wow;
    this.userReaction = userReaction;
  }

  @Nonnull
  public String __typename() {
    return this.__typename;
  }

  @Nullable
  public Integer like() {
    return this.like;
  }

  @Nullable
  public Integer love() {
    return this.love;
  }

  @Nullable
  public Integer laugh() {
    return this.laugh;
  }

  @Nullable
  public Integer cry() {
    return this.cry;
  }

  @Nullable
  public Integer angry() {
    return this.angry;
  }

  @Nullable
  public Integer wow() {
    return this.wow;
  }

  @Nullable
  public ReactionType userReaction() {
    return this.userReaction;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], VivaReactionCount.this.__typename);
        writer.writeInt($responseFields[1], VivaReactionCount.this.like);
        writer.writeInt($responseFields[2], VivaReactionCount.this.love);
        writer.writeInt($responseFields[3], VivaReactionCount.this.laugh);
        writer.writeInt($responseFields[4], VivaReactionCount.this.cry);
        writer.writeInt($responseFields[5], VivaReactionCount.this.angry);
        writer.writeInt($responseFields[6], VivaReactionCount.this.wow);
        // Writes the constant's name(), or null when there is no reaction, which is the form
        // Mapper reads back with valueOf.
        writer.writeString($responseFields[7], VivaReactionCount.this.userReaction != null ? VivaReactionCount.this.userReaction.name() : null);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "VivaReactionCount{"
        + "__typename=" + __typename + ", "
        + "like=" + like + ", "
        + "love=" + love + ", "
        + "laugh=" + laugh + ", "
        + "cry=" + cry + ", "
        + "angry=" + angry + ", "
        + "wow=" + wow + ", "
        + "userReaction=" + userReaction
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VivaReactionCount) {
      VivaReactionCount that = (VivaReactionCount) o;
      // Compares all eight fields, treating two nulls as equal; any single differing count makes
      // the objects unequal.
      return this.__typename.equals(that.__typename)
       && (this.like == null ? that.like == null : this.like.equals(that.like))
       && (this.love == null ? that.love == null : this.love.equals(that.love))
       && (this.laugh == null ? that.laugh == null : this.laugh.equals(that.laugh))
       && (this.cry == null ? that.cry == null : this.cry.equals(that.cry))
       && (this.angry == null ? that.angry == null : this.angry.equals(that.angry))
       && (this.wow == null ? that.wow == null : this.wow.equals(that.wow))
       && (this.userReaction == null ? that.userReaction == null : this.userReaction.equals(that.userReaction));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example: with typename hash t and every count and userReaction null, h becomes 1000003 ^ t,
    // followed by seven more multiplications by 1000003, each XOR 0. A like of 5 instead XORs in 5
    // at its step, since an Integer's hash is its value.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= (like == null) ? 0 : like.hashCode();
      h *= 1000003;
      h ^= (love == null) ? 0 : love.hashCode();
      h *= 1000003;
      h ^= (laugh == null) ? 0 : laugh.hashCode();
      h *= 1000003;
      h ^= (cry == null) ? 0 : cry.hashCode();
      h *= 1000003;
      h ^= (angry == null) ? 0 : angry.hashCode();
      h *= 1000003;
      h ^= (wow == null) ? 0 : wow.hashCode();
      h *= 1000003;
      h ^= (userReaction == null) ? 0 : userReaction.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Reads the fields in index order and builds the object through the public constructor, so a
   * null __typename is rejected there.
   */
  public static final class Mapper implements ResponseFieldMapper<VivaReactionCount> {
    @Override
    public VivaReactionCount map(ResponseReader reader) {
      final String __typename = reader.readString($responseFields[0]);
      // readInt yields an Integer, so a null count passes straight through to the constructor.
      final Integer like = reader.readInt($responseFields[1]);
      final Integer love = reader.readInt($responseFields[2]);
      final Integer laugh = reader.readInt($responseFields[3]);
      final Integer cry = reader.readInt($responseFields[4]);
      final Integer angry = reader.readInt($responseFields[5]);
      final Integer wow = reader.readInt($responseFields[6]);
      final String userReaction = reader.readString($responseFields[7]);
      // A null string gives a null reaction; any other string goes through ReactionType.valueOf,
      // which on an enum throws IllegalArgumentException when no constant has exactly that name,
      // failing the whole mapping.
      return new VivaReactionCount(__typename, like, love, laugh, cry, angry, wow, userReaction != null ? ReactionType.valueOf(userReaction) : null);
    }
  }
}
