/*
 * Sends the addCommentReaction mutation with a comment id and a reaction, then maps the reply into
 * immutable value objects. The constructor or the Builder fills Variables, whose marshaller writes
 * the request arguments. responseFieldMapper returns Data.Mapper, which reads the optional
 * addCommentReaction object through AddCommentReaction.Mapper; that mapper reads __typename and
 * passes it to Fragments.Mapper. Fragments.Mapper builds a VivaReactionCount only for a type the
 * fragment covers and throws for any other type. Each value class caches its toString and hashCode
 * on first use.
 */
package com.welvito.co.stockflash;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.welvito.co.stockflash.fragment.VivaReactionCount;
import com.welvito.co.stockflash.type.ReactionType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Sets the signed-in user's reaction on a comment and returns the comment's reaction counts.
 */
public final class AddCommentReactionMutation implements Mutation<AddCommentReactionMutation.Data, AddCommentReactionMutation.Data, AddCommentReactionMutation.Variables> {
  /**
   * The selection here has to match the $responseFields arrays below: addCommentReaction as the
   * field, then __typename read before the VivaReactionCount spread. Changing one without the
   * other breaks the mapping.
   */
  public static final String OPERATION_DEFINITION = "mutation addCommentReaction($commentId: Int!, $reaction: ReactionType!) {\n"
      + "  addCommentReaction(commentId: $commentId, reaction: $reaction) {\n"
      + "    __typename\n"
      + "    ...VivaReactionCount\n"
      + "  }\n"
      + "}";

  /**
   * The operation followed by every fragment it spreads, directly or through another fragment,
   * so that the document names no undefined fragment.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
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
  public static final String OPERATION_ID = "b9da74cd90cc9b5b7374e51ead5db41adc5d45e57b47b9b7ec00d01c0f88f437";

  /**
   * Returns the same name that OPERATION_DEFINITION declares after the mutation keyword.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "addCommentReaction";
    }
  };

  /**
   * Built once in the constructor and returned by variables() on every call.
   */
  private final AddCommentReactionMutation.Variables variables;

  /**
   * commentId is a primitive and needs no check. A null reaction throws here, before Variables is
   * built, so Variables never holds a null reaction.
   */
  public AddCommentReactionMutation(int commentId, @Nonnull ReactionType reaction) {
    Utils.checkNotNull(reaction, "reaction == null");
    this.variables = new AddCommentReactionMutation.Variables(commentId, reaction);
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
   * Data is both the raw type and the wrapped type in the Mutation signature, so it is passed
   * through unchanged.
   */
  @Override
  public AddCommentReactionMutation.Data wrapData(AddCommentReactionMutation.Data data) {
    return data;
  }

  @Override
  public AddCommentReactionMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<AddCommentReactionMutation.Data> responseFieldMapper() {
    // A fresh mapper on each call, and each one builds its own chain of child mappers down to
    // VivaReactionCount.Mapper.
    return new AddCommentReactionMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private int commentId;

    private @Nonnull ReactionType reaction;

    /**
     * Package-private, so code outside the package gets a builder only through builder().
     */
    Builder() {
    }

    public Builder commentId(int commentId) {
      this.commentId = commentId;
      return this;
    }

    public Builder reaction(@Nonnull ReactionType reaction) {
      this.reaction = reaction;
      return this;
    }

    /**
     * An unset reaction fails here. An unset commentId is not caught and is sent as the int
     * default 0.
     */
    public AddCommentReactionMutation build() {
      Utils.checkNotNull(reaction, "reaction == null");
      return new AddCommentReactionMutation(commentId, reaction);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final int commentId;

    private final @Nonnull ReactionType reaction;

    /**
     * Filled once in the constructor. LinkedHashMap keeps the order commentId then reaction, the
     * same order the marshaller writes them.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int commentId, @Nonnull ReactionType reaction) {
      this.commentId = commentId;
      this.reaction = reaction;
      this.valueMap.put("commentId", commentId);
      this.valueMap.put("reaction", reaction);
    }

    public int commentId() {
      return commentId;
    }

    public @Nonnull ReactionType reaction() {
      return reaction;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view, so callers cannot change the values the request was built from.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeInt("commentId", commentId);
          // The reaction is sent as its Java constant name, so each ReactionType constant has to
          // be spelled exactly like the schema's enum value.
          writer.writeString("reaction", reaction.name());
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Maps the response key addCommentReaction to the field and binds both arguments by name to
     * the operation variables. The true flag marks the field optional, which is why Data accepts
     * null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("addCommentReaction", "addCommentReaction", new UnmodifiableMapBuilder<String, Object>(2)
        .put("commentId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "commentId")
          .build())
        .put("reaction", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "reaction")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * May be null, because the field is declared optional.
     */
    final @Nullable AddCommentReaction addCommentReaction;

    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * This flag is set after $hashCode and both are volatile, so a thread that sees true also sees
     * the stored hash. A race between threads only computes the same value twice.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable AddCommentReaction addCommentReaction) {
      this.addCommentReaction = addCommentReaction;
    }

    public @Nullable AddCommentReaction addCommentReaction() {
      return this.addCommentReaction;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null result is written as a null object, and no marshaller is called for it.
          writer.writeObject($responseFields[0], addCommentReaction != null ? addCommentReaction.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Every field is final, so the string cached on the first call never goes stale.
        $toString = "Data{"
          + "addCommentReaction=" + addCommentReaction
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
        // The comparison is null-safe: two Data objects that both hold a null result are equal.
        return ((this.addCommentReaction == null) ? (that.addCommentReaction == null) : this.addCommentReaction.equals(that.addCommentReaction));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // With a null result, h is 1 * 1000003 ^ 0 = 1000003.
        h ^= (addCommentReaction == null) ? 0 : addCommentReaction.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddCommentReactionMutation.Data> {
      /**
       * Created once per Data.Mapper and reused on every map call.
       */
      final AddCommentReaction.Mapper addCommentReactionFieldMapper = new AddCommentReaction.Mapper();

      @Override
      public AddCommentReactionMutation.Data map(ResponseReader reader) {
        final AddCommentReaction addCommentReaction = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<AddCommentReaction>() {
          @Override
          public AddCommentReaction read(ResponseReader reader) {
            return addCommentReactionFieldMapper.map(reader);
          }
        });
        // addCommentReaction may be null here, and the Data constructor does not check it.
        return new AddCommentReactionMutation.Data(addCommentReaction);
      }
    }
  }

  /**
   * The addCommentReaction result, read through the VivaReactionCount fragment.
   */
  public static class AddCommentReaction {
    /**
     * Both entries use the key __typename. The first reads it as a required string; the second
     * marks where fragment reading starts, with ReactionCount as its type condition.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionCount"))
    };

    final @Nonnull String __typename;

    private final @Nonnull AddCommentReaction.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public AddCommentReaction(@Nonnull String __typename, @Nonnull AddCommentReaction.Fragments fragments) {
      // Utils.checkNotNull returns its argument, so the check and the assignment happen in one
      // step; a null value throws with the given message.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull AddCommentReaction.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Each call returns a new marshaller, which reads this object's final fields when marshal
     * runs.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // __typename is written first, in the same order $responseFields lists it.
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AddCommentReaction{"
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
      if (o instanceof AddCommentReaction) {
        AddCommentReaction that = (AddCommentReaction) o;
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
        // For two fields the result is ((1 * 1000003) ^ typenameHash) * 1000003 ^ fragmentsHash,
        // computed in int arithmetic that wraps on overflow.
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddCommentReaction> {
      /**
       * Reused for every AddCommentReaction that this mapper reads.
       */
      final AddCommentReaction.Fragments.Mapper fragmentsFieldMapper = new AddCommentReaction.Fragments.Mapper();

      @Override
      public AddCommentReaction map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final AddCommentReaction.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<AddCommentReaction.Fragments>() {
          @Override
          public AddCommentReaction.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new AddCommentReaction(__typename, fragments);
      }
    }

    public static class Fragments {
      /**
       * Never null once built; a reply of any other type fails in Fragments.Mapper before this
       * object exists.
       */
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
       * Called by AddCommentReaction's marshaller once __typename has been written.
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
        if (o instanceof AddCommentReaction.Fragments) {
          AddCommentReaction.Fragments that = (AddCommentReaction.Fragments) o;
          // equals and hashCode both rest only on vivaReactionCount, which keeps them consistent.
          return this.vivaReactionCount.equals(that.vivaReactionCount);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaReactionCount.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<AddCommentReaction.Fragments> {
        final VivaReactionCount.Mapper vivaReactionCountFieldMapper = new VivaReactionCount.Mapper();

        @Override
        public @Nonnull AddCommentReaction.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionCount vivaReactionCount = null;
          // conditionalType is the __typename that AddCommentReaction.Mapper read. The fragment's
          // fields are read only for a type listed in VivaReactionCount.POSSIBLE_TYPES.
          if (VivaReactionCount.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionCount = vivaReactionCountFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionCount null, and the check fails the mapping.
          return new AddCommentReaction.Fragments(Utils.checkNotNull(vivaReactionCount, "vivaReactionCount == null"));
        }
      }
    }
  }
}
