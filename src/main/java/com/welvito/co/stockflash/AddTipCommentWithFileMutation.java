/*
 * Defines a GraphQL mutation that adds a comment with an optional S3 file and image size to a tip,
 * and reads the created comment back through the VivaComment fragment. Callers build it with the
 * constructor or Builder, which freeze the five arguments into Variables; the client sends
 * queryDocument() together with Variables.marshaller() output. The reply is parsed top-down:
 * Data.Mapper reads the addTipCommentWithFile object, AddTipCommentWithFile.Mapper reads
 * __typename and then picks fragments by that type, and Fragments.Mapper fills VivaComment. Each
 * response class caches its toString and hashCode, which is sound only because all of their fields
 * are final.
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
import com.welvito.co.stockflash.fragment.VivaComment;
import com.welvito.co.stockflash.type.S3ObjectInput;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("all")
public final class AddTipCommentWithFileMutation implements Mutation<AddTipCommentWithFileMutation.Data, AddTipCommentWithFileMutation.Data, AddTipCommentWithFileMutation.Variables> {
  /**
   * Holds the mutation text alone, without the fragment definitions it spreads, so it cannot be
   * sent to a server by itself.
   */
  public static final String OPERATION_DEFINITION = "mutation addTipCommentWithFile($tipId: Int!, $content: String!, $file: S3ObjectInput, $width: Int, $height: Int) {\n"
      + "  addTipCommentWithFile(tipId: $tipId, content: $content, file: $file, width: $width, height: $height) {\n"
      + "    __typename\n"
      + "    ...VivaComment\n"
      + "  }\n"
      + "}";

  /**
   * The mutation followed by the VivaComment and VivaReactionCount fragment definitions it
   * references, making one self-contained document; if the fields in VivaComment change, this text
   * and the fragment's mapper must change together.
   */
  public static final String QUERY_DOCUMENT = "mutation addTipCommentWithFile($tipId: Int!, $content: String!, $file: S3ObjectInput, $width: Int, $height: Int) {\n"
      + "  addTipCommentWithFile(tipId: $tipId, content: $content, file: $file, width: $width, height: $height) {\n"
      + "    __typename\n"
      + "    ...VivaComment\n"
      + "  }\n"
      + "}\n"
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

  /**
   * Shared single instance, because the name never varies between calls.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "addTipCommentWithFile";
    }
  };

  private final AddTipCommentWithFileMutation.Variables variables;

  /**
   * tipId is a primitive and so is always sent, defaulting to whatever the caller passes; only
   * content is required among the objects, while file, width and height may be null.
   */
  public AddTipCommentWithFileMutation(int tipId, @Nonnull String content,
      @Nullable S3ObjectInput file, @Nullable Integer width, @Nullable Integer height) {
    Utils.checkNotNull(content, "content == null");
    variables = new AddTipCommentWithFileMutation.Variables(tipId, content, file, width, height);
  }

  @Override
  public String operationId() {
    // Returns a fixed identifier for the operation, independent of the variables.
    return "2e592cdb1998e6b571af4ae0af299e3bfeeb10edd4738164a73d2490eae987a7";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public AddTipCommentWithFileMutation.Data wrapData(AddTipCommentWithFileMutation.Data data) {
    return data;
  }

  @Override
  public AddTipCommentWithFileMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<AddTipCommentWithFileMutation.Data> responseFieldMapper() {
    // A new mapper on each call, so no parsing state is shared between responses.
    return new AddTipCommentWithFileMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Mutable, reusable collector for the same five arguments; nothing is checked until build(), so
   * setters may be called in any order.
   */
  public static final class Builder {
    /**
     * Stays 0 if tipId(int) is never called, because an int field cannot be unset.
     */
    private int tipId;

    private @Nonnull String content;

    private @Nullable S3ObjectInput file;

    private @Nullable Integer width;

    private @Nullable Integer height;

    Builder() {
    }

    public Builder tipId(int tipId) {
      this.tipId = tipId;
      return this;
    }

    public Builder content(@Nonnull String content) {
      this.content = content;
      return this;
    }

    public Builder file(@Nullable S3ObjectInput file) {
      this.file = file;
      return this;
    }

    public Builder width(@Nullable Integer width) {
      this.width = width;
      return this;
    }

    public Builder height(@Nullable Integer height) {
      this.height = height;
      return this;
    }

    /**
     * The only validation is the content check, made here before the constructor repeats it; a
     * Builder whose content was never set fails at this point instead of sending a request.
     */
    public AddTipCommentWithFileMutation build() {
      Utils.checkNotNull(content, "content == null");
      return new AddTipCommentWithFileMutation(tipId, content, file, width, height);
    }
  }

  /**
   * Immutable argument holder that exposes the same values in two forms: valueMap() for the
   * client's use as a map, and marshaller() for writing the request's variables JSON.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * Insertion-ordered, so iteration follows tipId, content, file, width, height; transient keeps
     * it out of Java serialization, so only the five typed fields would be serialized.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final int tipId;

    private final @Nonnull String content;

    private final @Nullable S3ObjectInput file;

    private final @Nullable Integer width;

    private final @Nullable Integer height;

    Variables(int tipId, @Nonnull String content, @Nullable S3ObjectInput file,
        @Nullable Integer width, @Nullable Integer height) {
      this.tipId = tipId;
      this.content = content;
      this.file = file;
      this.width = width;
      this.height = height;
      this.valueMap.put("tipId", tipId);
      this.valueMap.put("content", content);
      // Null optional values are still put in as keys with null values, so the map always has all
      // five entries.
      this.valueMap.put("file", file);
      this.valueMap.put("width", width);
      this.valueMap.put("height", height);
    }

    public int tipId() {
      return tipId;
    }

    public @Nonnull String content() {
      return content;
    }

    public @Nullable S3ObjectInput file() {
      return file;
    }

    public @Nullable Integer width() {
      return width;
    }

    public @Nullable Integer height() {
      return height;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view over the internal map, so callers cannot add, remove or change variables
      // after construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The written order matches the declared variable order of the mutation.
          writer.writeInt("tipId", tipId);
          writer.writeString("content", content);
          // The input object writes its own fields through its own marshaller; with no file, null
          // is passed instead.
          writer.writeObject("file", file != null ? file.marshaller() : null);
          writer.writeInt("width", width);
          writer.writeInt("height", height);
        }
      };
    }
  }

  /**
   * Root of the response, holding the single non-null addTipCommentWithFile object.
   */
  public static class Data implements Operation.Data {
    /**
     * Describes the one top-level field and binds each of its five arguments to the variable of
     * the same name; the false flag marks the field as not optional.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forObject("addTipCommentWithFile", "addTipCommentWithFile", new UnmodifiableMapBuilder<String, Object>(5)
        .put("tipId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "tipId")
          .build())
        .put("file", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "file")
          .build())
        .put("width", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "width")
          .build())
        .put("content", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "content")
          .build())
        .put("height", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "height")
          .build())
        .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull AddTipCommentWithFileMutation.AddTipCommentWithFile addTipCommentWithFile;

    /**
     * Lazily built caches; they are volatile so that a value written by one thread is visible to
     * others, and a race only means the same value may be computed twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull AddTipCommentWithFileMutation.AddTipCommentWithFile addTipCommentWithFile) {
      // Rejects a missing result, so a null mutation result fails during mapping rather than later
      // on access.
      this.addTipCommentWithFile = Utils.checkNotNull(addTipCommentWithFile, "addTipCommentWithFile == null");
    }

    public @Nonnull AddTipCommentWithFileMutation.AddTipCommentWithFile addTipCommentWithFile(
        ) {
      return this.addTipCommentWithFile;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the nested object under the same field description that Mapper reads, so
          // writing and then reading a Data gives back an equal value.
          writer.writeObject(responseFields[0], addTipCommentWithFile.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "addTipCommentWithFile=" + addTipCommentWithFile
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof AddTipCommentWithFileMutation.Data) {
        AddTipCommentWithFileMutation.Data that = (AddTipCommentWithFileMutation.Data) o;
        return this.addTipCommentWithFile.equals(that.addTipCommentWithFile);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The hash is stored before the flag is set, and both are volatile, so a thread that sees
      // the flag also sees the finished hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        // Starting from 1 and multiplying gives 1000003, which is then XORed with the child's
        // hash; for example, a child hash of 0 leaves 1000003.
        h *= 1000003;
        h ^= addTipCommentWithFile.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddTipCommentWithFileMutation.Data> {
      /**
       * Created once per Data.Mapper and reused for each map call.
       */
      final AddTipCommentWithFileMutation.AddTipCommentWithFile.Mapper addTipCommentWithFileFieldMapper = new AddTipCommentWithFileMutation.AddTipCommentWithFile.Mapper();

      @Override
      public AddTipCommentWithFileMutation.Data map(ResponseReader reader) {
        // readObject hands a nested reader scoped to the addTipCommentWithFile object to the child
        // mapper.
        final AddTipCommentWithFileMutation.AddTipCommentWithFile addTipCommentWithFile = reader.readObject(responseFields[0], new ResponseReader.ObjectReader<AddTipCommentWithFileMutation.AddTipCommentWithFile>() {
          @Override
          public AddTipCommentWithFileMutation.AddTipCommentWithFile read(ResponseReader reader) {
            return addTipCommentWithFileFieldMapper.map(reader);
          }
        });
        return new AddTipCommentWithFileMutation.Data(addTipCommentWithFile);
      }
    }
  }

  /**
   * The returned comment object: its concrete __typename plus the fragment data chosen by that
   * type.
   */
  public static class AddTipCommentWithFile {
    /**
     * Index 0 reads __typename as a required string; index 1 is a fragment entry that also keys on
     * __typename and applies only to the type Comment.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Comment"))
    };

    final @Nonnull String __typename;

    private final @Nonnull AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public AddTipCommentWithFile(@Nonnull String __typename,
        @Nonnull AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments fragments) {
      Utils.checkNotNull(__typename, "__typename == null");
      this.__typename = __typename;
      // Both values are required, so an object without a matched fragment can never be
      // constructed.
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], __typename);
          // The fragment's fields go into this same writer, flat beside __typename and not nested
          // under a key, mirroring how the server returns a fragment spread.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AddTipCommentWithFile{"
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
      if (o instanceof AddTipCommentWithFileMutation.AddTipCommentWithFile) {
        AddTipCommentWithFileMutation.AddTipCommentWithFile that = (AddTipCommentWithFileMutation.AddTipCommentWithFile) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Folds two fields: h = (1000003 ^ typenameHash) * 1000003, then XOR with the fragments'
        // hash.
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

    public static final class Mapper implements ResponseFieldMapper<AddTipCommentWithFileMutation.AddTipCommentWithFile> {
      final AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments.Mapper fragmentsFieldMapper = new AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments.Mapper();

      @Override
      public AddTipCommentWithFileMutation.AddTipCommentWithFile map(ResponseReader reader) {
        // __typename must be read first, because readConditional uses it to decide which fragment
        // mapper applies.
        final String __typename = reader.readString(responseFields[0]);
        final AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments fragments = reader.readConditional(responseFields[1], new ResponseReader.ConditionalTypeReader<AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments>() {
          @Override
          public AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments read(String conditionalType,
              ResponseReader reader1) {
            // The reader passes the already-read type name, which Fragments.Mapper uses to choose
            // which fragment to parse.
            return fragmentsFieldMapper.map(reader1, conditionalType);
          }
        });
        return new AddTipCommentWithFileMutation.AddTipCommentWithFile(__typename, fragments);
      }
    }

    /**
     * Groups the fragments spread on the comment object; here there is only VivaComment, which is
     * required.
     */
    public static class Fragments {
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
            // Delegates to the fragment's own marshaller, writing its fields at the current level.
            if ($vivaComment != null) $vivaComment.marshaller().marshal(writer);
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
        if (o instanceof AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments) {
          AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments that = (AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments) o;
          return this.vivaComment.equals(that.vivaComment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // With one field the result is 1000003 XOR the VivaComment hash.
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaComment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments> {
        /**
         * One fragment mapper, reused for every response that this Fragments.Mapper parses.
         */
        final VivaComment.Mapper vivaCommentFieldMapper = new VivaComment.Mapper();

        @Override
        public @Nonnull AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments map(ResponseReader reader,
            @Nonnull String conditionalType) {
          VivaComment vivaComment = null;
          // Parses VivaComment only when the runtime type is one the fragment can apply to; for
          // any other type vivaComment stays null.
          if (VivaComment.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaComment = vivaCommentFieldMapper.map(reader);
          }
          // A type outside VivaComment.POSSIBLE_TYPES therefore makes mapping fail here, rather
          // than returning a comment without its fields.
          return new AddTipCommentWithFileMutation.AddTipCommentWithFile.Fragments(Utils.checkNotNull(vivaComment, "vivaComment == null"));
        }
      }
    }
  }
}
