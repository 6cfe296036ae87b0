/*
 * Sends the GraphQL mutation addPostCommentWithFile with a post id, text content, an optional S3
 * file and optional width and height, then turns the returned Comment into Java objects. Callers
 * create it through the constructor or Builder; both require non-null content and pack the
 * arguments into Variables. Variables exposes the arguments as an ordered map and writes them
 * through an InputFieldMarshaller. queryDocument returns the operation text together with its
 * fragments, and responseFieldMapper supplies Data.Mapper, which passes the reader down through
 * AddPostCommentWithFile.Mapper and Fragments.Mapper to VivaComment.Mapper. The response classes
 * keep only final data fields and cache their toString and hashCode on first use.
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

public final class AddPostCommentWithFileMutation implements Mutation<AddPostCommentWithFileMutation.Data, AddPostCommentWithFileMutation.Data, AddPostCommentWithFileMutation.Variables> {
  /**
   * $postId and $content are declared non-null (Int!, String!) and $file, $width and $height may
   * be null, which matches the arguments the constructor checks. The selection asks only for
   * __typename plus the VivaComment fragment, so any extra field to read back has to be added to
   * that fragment.
   */
  public static final String OPERATION_DEFINITION = "mutation addPostCommentWithFile($postId: Int!, $content: String!, $file: S3ObjectInput, $width: Int, $height: Int) {\n"
      + "  addPostCommentWithFile(postId: $postId, content: $content, file: $file, width: $width, height: $height) {\n"
      + "    __typename\n"
      + "    ...VivaComment\n"
      + "  }\n"
      + "}";

  /**
   * Appends every fragment the operation refers to. VivaComment itself spreads VivaReactionCount,
   * so both definitions must stay in the document. Each selection set includes __typename, which
   * the mappers use to choose fragments.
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
   * name() returns this one shared instance, so every mutation of this class reports the same
   * operation name.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "addPostCommentWithFile";
    }
  };

  private final AddPostCommentWithFileMutation.Variables variables;

  /**
   * Only content is null-checked. postId is a primitive and the other three accept null, which
   * later becomes an explicit null entry in the variable map.
   */
  public AddPostCommentWithFileMutation(int postId, @Nonnull String content, @Nullable S3ObjectInput file, @Nullable Integer width, @Nullable Integer height) {
    Utils.checkNotNull(content, "content == null");
    variables = new AddPostCommentWithFileMutation.Variables(postId, content, file, width, height);
  }

  @Override
  public String operationId() {
    // Returned as a fixed constant. Nothing in this class computes it from QUERY_DOCUMENT, so
    // editing the document text leaves this id unchanged.
    return "9c7f58b5218b529852e4ad82feef4cb0937c6d4736e71beb8fee2eae5d136483";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public AddPostCommentWithFileMutation.Data wrapData(AddPostCommentWithFileMutation.Data data) {
    // Data is both the response type and the wrapped type, so the data passes through without
    // conversion.
    return data;
  }

  @Override
  public AddPostCommentWithFileMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<AddPostCommentWithFileMutation.Data> responseFieldMapper() {
    // A new mapper is created on each call. It holds only its child mappers and no per-response
    // state.
    return new AddPostCommentWithFileMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fields start at Java defaults, so building without calling postId() sends 0, and building
   * without content() fails in build(). The setters do no checking; validation happens in build()
   * and again in the constructor.
   */
  public static final class Builder {
    private int postId;

    @Nonnull
    private String content;

    @Nullable
    private S3ObjectInput file;

    @Nullable
    private Integer width;

    @Nullable
    private Integer height;

    Builder() {
    }

    public Builder postId(int postId) {
      this.postId = postId;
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

    public AddPostCommentWithFileMutation build() {
      Utils.checkNotNull(content, "content == null");
      return new AddPostCommentWithFileMutation(postId, content, file, width, height);
    }
  }

  /**
   * Keeps each argument twice: as a typed field for the getters and in valueMap for map-based
   * access. marshaller() reads the typed fields.
   */
  public static final class Variables extends Operation.Variables {
    private final int postId;

    @Nonnull
    private final String content;

    @Nullable
    private final S3ObjectInput file;

    @Nullable
    private final Integer width;

    @Nullable
    private final Integer height;

    /**
     * LinkedHashMap keeps insertion order, so iteration always yields postId, content, file,
     * width, height. Being transient, it is skipped by Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int postId, @Nonnull String content, @Nullable S3ObjectInput file, @Nullable Integer width, @Nullable Integer height) {
      this.postId = postId;
      this.content = content;
      this.file = file;
      this.width = width;
      this.height = height;
      // Optional arguments are stored even when absent, as null entries, so the map always has
      // exactly five keys.
      this.valueMap.put("postId", postId);
      this.valueMap.put("content", content);
      this.valueMap.put("file", file);
      this.valueMap.put("width", width);
      this.valueMap.put("height", height);
    }

    public int postId() {
      return postId;
    }

    @Nonnull
    public String content() {
      return content;
    }

    @Nullable
    public S3ObjectInput file() {
      return file;
    }

    @Nullable
    public Integer width() {
      return width;
    }

    @Nullable
    public Integer height() {
      return height;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Hands out a read-only view over the internal map, so callers cannot change the variables
      // after construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the arguments in the same order as valueMap. width and height are boxed
          // Integers and may be written as null.
          writer.writeInt("postId", postId);
          writer.writeString("content", content);
          // A present file is written through its own marshaller as a nested input object; an
          // absent one is written as null.
          writer.writeObject("file", file != null ? file.marshaller() : null);
          writer.writeInt("width", width);
          writer.writeInt("height", height);
        }
      };
    }
  }

  /**
   * Object Response Object to store the JSON data fetched from the Server.
   */
  public static class Data implements Operation.Data {
    /**
     * One non-optional object field (the false flag) with five arguments. Each argument is a
     * Variable reference whose variableName matches a key in Variables.valueMap. The order of the
     * arguments here differs from the variable order.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("addPostCommentWithFile", "addPostCommentWithFile", new UnmodifiableMapBuilder<String, Object>(5)
        .put("file", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "file")
          .build())
        .put("width", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "width")
          .build())
        .put("postId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "postId")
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

    @Nonnull
    final AddPostCommentWithFileMutation.AddPostCommentWithFile addPostCommentWithFile;

    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * The hash needs a separate flag because a real hash of 0 could not otherwise be told apart
     * from "not yet computed". The fields are volatile, so if two threads race, each computes the
     * same value and either write is fine.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull AddPostCommentWithFileMutation.AddPostCommentWithFile addPostCommentWithFile) {
      this.addPostCommentWithFile = Utils.checkNotNull(addPostCommentWithFile, "addPostCommentWithFile == null");
    }

    @Nonnull
    public AddPostCommentWithFileMutation.AddPostCommentWithFile addPostCommentWithFile() {
      return this.addPostCommentWithFile;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the single root field and delegates its contents to the nested object's
          // marshaller.
          writer.writeObject($responseFields[0], addPostCommentWithFile.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call and reused afterwards, since the only field it reads is final.
      if ($toString == null) {
        $toString = "Data{"
          + "addPostCommentWithFile=" + addPostCommentWithFile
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
        return this.addPostCommentWithFile.equals(that.addPostCommentWithFile);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Worked example: h starts as 1 * 1000003 = 1000003 and is then XORed with the child's
        // hash. A child hash of 5 gives 1000003 ^ 5 = 1000006.
        h *= 1000003;
        h ^= addPostCommentWithFile.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddPostCommentWithFileMutation.Data> {
      /**
       * Created once per Data.Mapper and reused on every map call.
       */
      final AddPostCommentWithFileMutation.AddPostCommentWithFile.Mapper addPostCommentWithFileFieldMapper = new AddPostCommentWithFileMutation.AddPostCommentWithFile.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The object is read under field 0. The callback delegates to the nested mapper, and the
        // result goes to the Data constructor, which rejects null.
        final AddPostCommentWithFileMutation.AddPostCommentWithFile addPostCommentWithFile = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<AddPostCommentWithFileMutation.AddPostCommentWithFile>() {
          @Override
          public AddPostCommentWithFileMutation.AddPostCommentWithFile read(ResponseReader reader) {
            return addPostCommentWithFileFieldMapper.map(reader);
          }
        });
        return new Data(addPostCommentWithFile);
      }
    }
  }

  public static class AddPostCommentWithFile {
    /**
     * Field 0 is a non-optional __typename string. Field 1 is a fragment marker, also named
     * __typename, whose list of possible types holds only Comment.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Comment"))
    };

    @Nonnull
    final String __typename;

    @Nonnull
    private final AddPostCommentWithFileMutation.AddPostCommentWithFile.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public AddPostCommentWithFile(@Nonnull String __typename, @Nonnull AddPostCommentWithFileMutation.AddPostCommentWithFile.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public AddPostCommentWithFileMutation.AddPostCommentWithFile.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Fragment fields go straight into the same writer, so they are written beside
          // __typename rather than nested under a separate key.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AddPostCommentWithFile{"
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
      if (o instanceof AddPostCommentWithFile) {
        AddPostCommentWithFile that = (AddPostCommentWithFile) o;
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
        // Two rounds of multiply-and-XOR, first with __typename and then with fragments. The
        // result therefore depends on the order of the fields, not just their values.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddPostCommentWithFileMutation.AddPostCommentWithFile> {
      /**
       * Reused across calls. It receives the type string from readConditional instead of
       * re-reading __typename.
       */
      final AddPostCommentWithFileMutation.AddPostCommentWithFile.Fragments.Mapper fragmentsFieldMapper = new AddPostCommentWithFileMutation.AddPostCommentWithFile.Fragments.Mapper();

      @Override
      public AddPostCommentWithFileMutation.AddPostCommentWithFile map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readConditional hands the resolved type name to the callback, which passes it on to
        // Fragments.Mapper so that only matching fragments are parsed.
        final AddPostCommentWithFileMutation.AddPostCommentWithFile.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<AddPostCommentWithFileMutation.AddPostCommentWithFile.Fragments>() {
          @Override
          public AddPostCommentWithFileMutation.AddPostCommentWithFile.Fragments read(String conditionalType,
              ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new AddPostCommentWithFile(__typename, fragments);
      }
    }

    /**
     * Holds the parsed fragments of the returned object. Only VivaComment exists here, so this
     * class is a thin wrapper that lets the fragment be written and compared as one unit.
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

      public static final class Mapper implements FragmentResponseFieldMapper<AddPostCommentWithFileMutation.AddPostCommentWithFile.Fragments> {
        /**
         * The VivaComment mapper is built once and reused for every response.
         */
        final VivaComment.Mapper vivaCommentFieldMapper = new VivaComment.Mapper();

        @Override
        @Nonnull
        public AddPostCommentWithFileMutation.AddPostCommentWithFile.Fragments map(ResponseReader reader,
            @Nonnull String conditionalType) {
          VivaComment vivaComment = null;
          // The fragment is mapped only when the type name appears in VivaComment.POSSIBLE_TYPES.
          // Otherwise vivaComment stays null, and the checkNotNull below aborts mapping of the
          // whole response.
          if (VivaComment.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaComment = vivaCommentFieldMapper.map(reader);
          }
          return new AddPostCommentWithFileMutation.AddPostCommentWithFile.Fragments(Utils.checkNotNull(vivaComment, "vivaComment == null"));
        }
      }
    }
  }
}
