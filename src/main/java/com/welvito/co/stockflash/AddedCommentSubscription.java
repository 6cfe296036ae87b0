/*
 * Defines a GraphQL subscription for comments added under a parent, built on the Apollo Android
 * runtime. A caller creates it directly or through Builder with an optional parent type and parent
 * id, and Variables holds both as fields, as a name-keyed map and as a marshaller that writes them
 * out. When a response arrives, Data.Mapper reads the single addedComment object.
 * AddedComment.Mapper reads its __typename and passes the same reader and that type name to
 * Fragments.Mapper, which fills the VivaComment fragment. Each response class can be written back
 * through its marshaller, and it caches its toString and hashCode after the first call because its
 * fields are final.
 */
package com.welvito.co.stockflash;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.welvito.co.stockflash.fragment.VivaComment;
import com.welvito.co.stockflash.type.ParentType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Both the data and the wrapped-data type parameters are Data, so wrapData has nothing to convert
 * and returns its argument.
 */
public final class AddedCommentSubscription implements Subscription<AddedCommentSubscription.Data, AddedCommentSubscription.Data, AddedCommentSubscription.Variables> {
  /**
   * The variable names $parentType and $parentId must match the keys used in Variables.valueMap,
   * in the Variables marshaller and in the argument map of Data.$responseFields, or the arguments
   * will not bind.
   */
  public static final String OPERATION_DEFINITION = "subscription addedComment($parentType: ParentType, $parentId: String) {\n"
      + "  addedComment(parentType: $parentType, parentId: $parentId) {\n"
      + "    __typename\n"
      + "    ...VivaComment\n"
      + "  }\n"
      + "}";

  /**
   * The operation spreads VivaComment, which in turn spreads VivaReactionCount, so both fragment
   * definitions are appended. Without them the document would refer to fragments it never defines.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION
      + "\n"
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

  public static final String OPERATION_ID = "183daee62bd6b3e840f3335f54185f63dff0e915f8e8247d3f2e6494e79ae950";

  /**
   * A single anonymous instance shared by all subscriptions of this type and returned by name().
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "addedComment";
    }
  };

  private final AddedCommentSubscription.Variables variables;

  /**
   * Either argument may be null. Variables is built once here, so every call to variables()
   * returns the same object.
   */
  public AddedCommentSubscription(@Nullable ParentType parentType,
      @Nullable String parentId) {
    variables = new AddedCommentSubscription.Variables(parentType, parentId);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public AddedCommentSubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<AddedCommentSubscription.Data> responseFieldMapper() {
    // Each call builds a new mapper, which creates its own nested AddedComment and Fragments
    // mappers.
    return new AddedCommentSubscription.Data.Mapper();
  }

  @Override
  public AddedCommentSubscription.Data wrapData(AddedCommentSubscription.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Both fields start as null, so calling build() without any setter gives a subscription whose
   * two variables are null.
   */
  public static final class Builder {
    private @Nullable ParentType parentType;

    private @Nullable String parentId;

    Builder() {
    }

    public Builder parentType(@Nullable ParentType parentType) {
      this.parentType = parentType;
      return this;
    }

    public Builder parentId(@Nullable String parentId) {
      this.parentId = parentId;
      return this;
    }

    public AddedCommentSubscription build() {
      return new AddedCommentSubscription(parentType, parentId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nullable ParentType parentType;

    private final @Nullable String parentId;

    /**
     * The LinkedHashMap keeps insertion order, parentType then parentId. It also keeps null values
     * as real entries, so both keys are always present. The map is transient, so Java
     * serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nullable ParentType parentType, @Nullable String parentId) {
      this.parentType = parentType;
      this.parentId = parentId;
      this.valueMap.put("parentType", parentType);
      this.valueMap.put("parentId", parentId);
    }

    public @Nullable ParentType parentType() {
      return parentType;
    }

    public @Nullable String parentId() {
      return parentId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view over the live map rather than a copy, so they cannot add or
      // change variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The enum is sent as its constant name. A null parentType writes an explicit null
          // instead of leaving the field out, and parentId is treated the same way.
          writer.writeString("parentType", parentType != null ? parentType.name() : null);
          writer.writeString("parentId", parentId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * There is one field, the optional addedComment object. Each argument is an entry with kind
     * Variable that names a variable, so the server values come from Variables rather than from
     * literals.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("addedComment", "addedComment", new UnmodifiableMapBuilder<String, Object>(2)
        .put("parentType", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parentType")
          .build())
        .put("parentId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parentId")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable AddedComment addedComment;

    /**
     * These volatile caches allow a benign race: two threads may both build the string, but the
     * result is the same because the fields are final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable AddedComment addedComment) {
      this.addedComment = addedComment;
    }

    public @Nullable AddedComment addedComment() {
      return addedComment;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null addedComment is written as a null object, and no nested marshaller is created
          // for it.
          writer.writeObject($responseFields[0], addedComment != null ? addedComment.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "addedComment=" + addedComment
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof AddedCommentSubscription.Data) {
        AddedCommentSubscription.Data that = (AddedCommentSubscription.Data) o;
        // This is a null-safe comparison, so two Data objects that both have a null addedComment
        // are equal.
        return ((this.addedComment == null) ? (that.addedComment == null) : this.addedComment.equals(that.addedComment));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // $hashCode is written before the volatile flag is set. A thread that sees the flag as true
      // therefore also sees the stored hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // With a null field the result is 1 * 1000003 ^ 0 = 1000003.
        h ^= (addedComment == null) ? 0 : addedComment.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddedCommentSubscription.Data> {
      /**
       * The nested mapper is created once per Data.Mapper and reused for every map call.
       */
      final AddedComment.Mapper addedCommentFieldMapper = new AddedComment.Mapper();

      @Override
      public AddedCommentSubscription.Data map(ResponseReader reader) {
        final AddedComment addedComment = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<AddedComment>() {
          @Override
          public AddedComment read(ResponseReader reader) {
            // The reader passed here is scoped to the addedComment object, so the nested mapper
            // reads that object's fields.
            return addedCommentFieldMapper.map(reader);
          }
        });
        return new AddedCommentSubscription.Data(addedComment);
      }
    }
  }

  public static class AddedComment {
    /**
     * Both entries use the response name __typename. The first reads it as a required string. The
     * second is the fragment condition, and it only applies to the Comment type.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Comment"))
    };

    final @Nonnull String __typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public AddedComment(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // A null value is rejected here with the given message, so every AddedComment holds a type
      // name and a fragments object.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same writer as __typename. They are flattened into the
          // one object, not nested under a separate key.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AddedComment{"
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
      if (o instanceof AddedComment) {
        AddedComment that = (AddedComment) o;
        return (this.__typename.equals(that.__typename))
         && (this.fragments.equals(that.fragments));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // With two fields the hash is ((1 * 1000003) ^ typenameHash) * 1000003 ^ fragmentsHash, so
        // changing either field changes the result.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddedComment> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public AddedComment map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readConditional gives the callback the object's type name, which Fragments.Mapper uses
        // to decide which fragments apply.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new AddedComment(__typename, fragments);
      }
    }

    public static class Fragments {
      /**
       * This field cannot be null because the constructor checks it. Equality and hashing rely on
       * that and call its methods directly.
       */
      final @Nonnull VivaComment vivaComment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull VivaComment vivaComment) {
        this.vivaComment = Utils.checkNotNull(vivaComment, "vivaComment == null");
      }

      public @Nonnull VivaComment vivaComment() {
        return this.vivaComment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final VivaComment $vivaComment = vivaComment;
            if ($vivaComment != null) {
              $vivaComment.marshaller().marshal(writer);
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
          return (this.vivaComment.equals(that.vivaComment));
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          // For a given fragment hash f, this gives 1000003 ^ f.
          h ^= vivaComment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final VivaComment.Mapper vivaCommentFieldMapper = new VivaComment.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaComment vivaComment = null;
          // Only type names listed in VivaComment.POSSIBLE_TYPES are mapped. Any other type leaves
          // vivaComment null, so the check below throws and mapping fails rather than returning an
          // empty Fragments object.
          if (VivaComment.POSSIBLE_TYPES.contains(conditionalType)) {
            // The same reader is passed on, so the fragment reads its fields from the addedComment
            // object itself.
            vivaComment = vivaCommentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(vivaComment, "vivaComment == null"));
        }
      }
    }
  }
}
