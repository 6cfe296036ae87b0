/*
 * Packages one addPostReaction GraphQL mutation for the Apollo client. The constructor or Builder
 * fixes a post id and a reaction into Variables: its marshaller writes them as request input, and
 * valueMap exposes them by name. The client sends QUERY_DOCUMENT or OPERATION_ID, then gives the
 * response to the mapper from responseFieldMapper. That mapper reads the nullable addPostReaction
 * object into Data, reading __typename first so that Fragments.Mapper can build a
 * VivaReactionCount. The marshallers walk the same objects back into response form, and each
 * result object is immutable once built and memoizes its toString and hashCode.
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
 * Sets the signed-in user's reaction on a post and returns the post's reaction counts.
 */
public final class AddPostReactionMutation implements Mutation<AddPostReactionMutation.Data, AddPostReactionMutation.Data, AddPostReactionMutation.Variables> {
  /**
   * The operation name, the variable names and the VivaReactionCount spread in this text must
   * match OPERATION_NAME, the keys in the Variables marshaller and $responseFields. Editing only
   * one side leaves the request and the parsing out of step.
   */
  public static final String OPERATION_DEFINITION = "mutation addPostReaction($postId: Int!, $reaction: ReactionType!) {\n"
      + "  addPostReaction(postId: $postId, reaction: $reaction) {\n"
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
  public static final String OPERATION_ID = "9963c8eecab9d9c652ab2f8e37fd8b610c6d99d84a36d326ebca4e6cce354eeb";

  /**
   * Shared by all instances; name() returns the same name that follows the mutation keyword in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "addPostReaction";
    }
  };

  /**
   * Fixed at construction, so every variables() call returns the same object.
   */
  private final AddPostReactionMutation.Variables variables;

  /**
   * postId is a primitive int, so only reaction needs a check, and it throws before any Variables
   * object exists.
   */
  public AddPostReactionMutation(int postId, @Nonnull ReactionType reaction) {
    Utils.checkNotNull(reaction, "reaction == null");
    this.variables = new AddPostReactionMutation.Variables(postId, reaction);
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
   * Data is both the raw type and the wrapped type in the Mutation type parameters, so the mapped
   * object is returned unchanged.
   */
  @Override
  public AddPostReactionMutation.Data wrapData(AddPostReactionMutation.Data data) {
    return data;
  }

  @Override
  public AddPostReactionMutation.Variables variables() {
    return variables;
  }

  /**
   * Returns a fresh Data.Mapper on each call, and each one creates its own AddPostReaction.Mapper
   * and fragment mappers.
   */
  @Override
  public ResponseFieldMapper<AddPostReactionMutation.Data> responseFieldMapper() {
    return new AddPostReactionMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Mutable staging for the two variables. A postId that is never set stays 0, the int default,
   * while a reaction that is never set makes build() throw.
   */
  public static final class Builder {
    private int postId;

    private @Nonnull ReactionType reaction;

    Builder() {
    }

    public Builder postId(int postId) {
      this.postId = postId;
      return this;
    }

    public Builder reaction(@Nonnull ReactionType reaction) {
      this.reaction = reaction;
      return this;
    }

    /**
     * Fails here with the same message the constructor would give, before any mutation object is
     * made.
     */
    public AddPostReactionMutation build() {
      Utils.checkNotNull(reaction, "reaction == null");
      return new AddPostReactionMutation(postId, reaction);
    }
  }

  /**
   * Immutable holder of the two variables; valueMap and marshaller give the same values in two
   * forms.
   */
  public static final class Variables extends Operation.Variables {
    private final int postId;

    private final @Nonnull ReactionType reaction;

    /**
     * Filled once in the constructor, keeping the insertion order postId then reaction; being
     * transient, it is skipped by default Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int postId, @Nonnull ReactionType reaction) {
      this.postId = postId;
      this.reaction = reaction;
      this.valueMap.put("postId", postId);
      this.valueMap.put("reaction", reaction);
    }

    public int postId() {
      return postId;
    }

    public @Nonnull ReactionType reaction() {
      return reaction;
    }

    /**
     * Returns a read-only view of the internal map rather than a copy, so callers see both entries
     * but cannot change them.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeInt("postId", postId);
          // The reaction is sent as the string its name() returns, so the server receives exactly
          // that spelling as the ReactionType value.
          writer.writeString("reaction", reaction.name());
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Holds one entry, the addPostReaction object field. Its arguments point to the operation
     * variables by name, and its optional flag is true, so a null value is allowed. The marshaller
     * and the Mapper both reach it by index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("addPostReaction", "addPostReaction", new UnmodifiableMapBuilder<String, Object>(2)
        .put("postId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "postId")
          .build())
        .put("reaction", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "reaction")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the response carries no addPostReaction object; each method below checks for null
     * before dereferencing it.
     */
    final @Nullable AddPostReaction addPostReaction;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable AddPostReaction addPostReaction) {
      this.addPostReaction = addPostReaction;
    }

    public @Nullable AddPostReaction addPostReaction() {
      return this.addPostReaction;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null field gives writeObject a null marshaller instead of calling marshaller() on
          // null.
          writer.writeObject($responseFields[0], addPostReaction != null ? addPostReaction.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call and then kept. The field is final, so the cached text stays valid;
      // two racing threads may each build it, giving equal strings.
      if ($toString == null) {
        $toString = "Data{"
          + "addPostReaction=" + addPostReaction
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
        return ((this.addPostReaction == null) ? (that.addPostReaction == null) : this.addPostReaction.equals(that.addPostReaction));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once as 1 * 1000003 XOR the field's hash, so a null field gives 1000003.
      // $hashCode is written before the volatile flag, so a thread that sees the flag set also
      // sees the value.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (addPostReaction == null) ? 0 : addPostReaction.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddPostReactionMutation.Data> {
      final AddPostReaction.Mapper addPostReactionFieldMapper = new AddPostReaction.Mapper();

      @Override
      public AddPostReactionMutation.Data map(ResponseReader reader) {
        // Hands the nested object to this mapper's AddPostReaction.Mapper; whatever readObject
        // returns, null included, goes straight into Data.
        final AddPostReaction addPostReaction = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<AddPostReaction>() {
          @Override
          public AddPostReaction read(ResponseReader reader) {
            return addPostReactionFieldMapper.map(reader);
          }
        });
        return new AddPostReactionMutation.Data(addPostReaction);
      }
    }
  }

  /**
   * The addPostReaction result, read through the VivaReactionCount fragment.
   */
  public static class AddPostReaction {
    /**
     * Index 0 reads the required __typename string. Index 1 is the fragment spread, which reuses
     * __typename as its key and is conditioned on the ReactionCount type.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionCount"))
    };

    /**
     * Checked non-null in the constructor, so equals and hashCode use it without a guard.
     */
    final @Nonnull String __typename;

    private final @Nonnull AddPostReaction.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public AddPostReaction(@Nonnull String __typename, @Nonnull AddPostReaction.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull AddPostReaction.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Not an override; Data's marshaller calls it to write this nested object.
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
        $toString = "AddPostReaction{"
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
      if (o instanceof AddPostReaction) {
        AddPostReaction that = (AddPostReaction) o;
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
     * Holds one Fragments.Mapper, reused for every object this mapper reads.
     */
    public static final class Mapper implements ResponseFieldMapper<AddPostReaction> {
      final AddPostReaction.Fragments.Mapper fragmentsFieldMapper = new AddPostReaction.Fragments.Mapper();

      @Override
      public AddPostReaction map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final AddPostReaction.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<AddPostReaction.Fragments>() {
          @Override
          public AddPostReaction.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new AddPostReaction(__typename, fragments);
      }
    }

    /**
     * Holds each fragment the selection spreads, here only VivaReactionCount; the constructor
     * check means a built instance always has it.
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
        // Equality rests only on the fragment, so two instances built from equal VivaReactionCount
        // values are equal.
        if (o instanceof AddPostReaction.Fragments) {
          AddPostReaction.Fragments that = (AddPostReaction.Fragments) o;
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

      public static final class Mapper implements FragmentResponseFieldMapper<AddPostReaction.Fragments> {
        final VivaReactionCount.Mapper vivaReactionCountFieldMapper = new VivaReactionCount.Mapper();

        @Override
        public @Nonnull AddPostReaction.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionCount vivaReactionCount = null;
          // Only a type listed in VivaReactionCount.POSSIBLE_TYPES reads the fragment. Its fields
          // come from the same reader, at the same object level as __typename.
          if (VivaReactionCount.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionCount = vivaReactionCountFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionCount null, and the check fails the mapping.
          return new AddPostReaction.Fragments(Utils.checkNotNull(vivaReactionCount, "vivaReactionCount == null"));
        }
      }
    }
  }
}
