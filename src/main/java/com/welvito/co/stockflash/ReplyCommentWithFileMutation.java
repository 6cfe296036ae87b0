/*
 * Builds a GraphQL mutation that posts a reply to a comment with an optional S3ObjectInput and
 * optional width and height, and turns the server's answer into typed objects under Apollo's
 * Mutation contract. The constructor and Builder refuse only a null content. All five values are
 * stored in Variables, which exposes them as an ordered map and writes them through an input
 * marshaller. After the request, responseFieldMapper starts the read: Data.Mapper reads the
 * replyCommentWithFile object, ReplyCommentWithFile.Mapper reads its __typename, and
 * Fragments.Mapper fills a VivaComment from that same object. The result classes are immutable,
 * cache toString and hashCode, and can write themselves back out in the same layout.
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

/**
 * Adds a reply with an uploaded picture to a comment and returns the new reply. file, width and
 * height may each be null.
 */
public final class ReplyCommentWithFileMutation implements Mutation<ReplyCommentWithFileMutation.Data, ReplyCommentWithFileMutation.Data, ReplyCommentWithFileMutation.Variables> {
  /**
   * Only $commentId and $content carry "!"; $file, $width and $height are nullable in the
   * declaration. The variable names must match the keys that Variables writes and the variableName
   * entries in Data.$responseFields.
   */
  public static final String OPERATION_DEFINITION = "mutation replyCommentWithFile($commentId: Int!, $content: String!, $file: S3ObjectInput, $width: Int, $height: Int) {\n"
      + "  replyCommentWithFile(commentId: $commentId, content: $content, file: $file, width: $width, height: $height) {\n"
      + "    __typename\n"
      + "    ...VivaComment\n"
      + "  }\n"
      + "}";

  /**
   * The operation followed by every fragment it spreads, directly or through another fragment,
   * so that the document names no undefined fragment.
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
   * Lower-case hex SHA-256 of QUERY_DOCUMENT; it must be recomputed whenever the document changes.
   */
  public static final String OPERATION_ID = "7e07518f8f9167c0ab59ddc6514b71e8ef645d8a106a9ad98b52a1b5652fd5e3";

  /**
   * A single shared instance whose name matches the operation name declared in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "replyCommentWithFile";
    }
  };

  /**
   * Set once in the constructor and never replaced, so every request built from this object
   * carries the same five values.
   */
  private final ReplyCommentWithFileMutation.Variables variables;

  /**
   * Only content is checked. commentId is a primitive and always has a value, while file, width
   * and height pass through even when null.
   */
  public ReplyCommentWithFileMutation(int commentId, @Nonnull String content, @Nullable S3ObjectInput file, @Nullable Integer width, @Nullable Integer height) {
    Utils.checkNotNull(content, "content == null");
    this.variables = new ReplyCommentWithFileMutation.Variables(commentId, content, file, width, height);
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
  public ReplyCommentWithFileMutation.Data wrapData(ReplyCommentWithFileMutation.Data data) {
    return data;
  }

  @Override
  public ReplyCommentWithFileMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ReplyCommentWithFileMutation.Data> responseFieldMapper() {
    return new ReplyCommentWithFileMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the arguments through chained setters. Fields that are never set keep their defaults,
   * 0 for commentId and null for the other four, and go into the mutation with those values.
   */
  public static final class Builder {
    private int commentId;

    private @Nonnull String content;

    private @Nullable S3ObjectInput file;

    private @Nullable Integer width;

    private @Nullable Integer height;

    Builder() {
    }

    public Builder commentId(int commentId) {
      this.commentId = commentId;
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
     * Fails with "content == null" when content was never set or was set to null; file, width and
     * height are not checked.
     */
    public ReplyCommentWithFileMutation build() {
      Utils.checkNotNull(content, "content == null");
      return new ReplyCommentWithFileMutation(commentId, content, file, width, height);
    }
  }

  /**
   * Holds the five argument values and offers them in the two forms the client can ask for: a map
   * and a marshaller.
   */
  public static final class Variables extends Operation.Variables {
    private final int commentId;

    private final @Nonnull String content;

    private final @Nullable S3ObjectInput file;

    private final @Nullable Integer width;

    private final @Nullable Integer height;

    /**
     * LinkedHashMap keeps the order commentId, content, file, width, height and accepts null
     * values. An absent file, width or height therefore still has its key, mapped to null.
     * transient leaves the map out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int commentId, @Nonnull String content, @Nullable S3ObjectInput file, @Nullable Integer width, @Nullable Integer height) {
      this.commentId = commentId;
      this.content = content;
      this.file = file;
      this.width = width;
      this.height = height;
      this.valueMap.put("commentId", commentId);
      this.valueMap.put("content", content);
      this.valueMap.put("file", file);
      this.valueMap.put("width", width);
      this.valueMap.put("height", height);
    }

    public int commentId() {
      return commentId;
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
      // Returns a read-only view: callers can read the values, but any put or remove on it throws
      // UnsupportedOperationException.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Calls the writer for all five keys on each call, in the same order as valueMap, whether or
      // not a value is null.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeInt("commentId", commentId);
          writer.writeString("content", content);
          // A null file is passed on as null rather than dereferenced; a present one supplies its
          // own marshaller for its nested input fields.
          writer.writeObject("file", file != null ? file.marshaller() : null);
          // width and height are boxed Integers and are handed over as they are, null included.
          writer.writeInt("width", width);
          writer.writeInt("height", height);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the root field replyCommentWithFile. It is read from the key of the same name, is
     * not optional and has no conditions. Each of its five arguments is bound to the variable of
     * the same name, the nullable ones included. Both the marshaller and the Mapper reach it as
     * index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("replyCommentWithFile", "replyCommentWithFile", new UnmodifiableMapBuilder<String, Object>(5)
        .put("commentId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "commentId")
          .build())
        .put("content", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "content")
          .build())
        .put("file", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "file")
          .build())
        .put("width", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "width")
          .build())
        .put("height", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "height")
          .build())
        .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The server's answer; the constructor makes sure it is never null.
     */
    final @Nonnull ReplyCommentWithFile replyCommentWithFile;

    /**
     * Lazy caches for toString and hashCode. volatile makes a value written by one thread visible
     * to the others, and the final fields these values are built from never change.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull ReplyCommentWithFile replyCommentWithFile) {
      this.replyCommentWithFile = Utils.checkNotNull(replyCommentWithFile, "replyCommentWithFile == null");
    }

    public @Nonnull ReplyCommentWithFile replyCommentWithFile() {
      return this.replyCommentWithFile;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], replyCommentWithFile.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call and returned as is afterwards.
      if ($toString == null) {
        $toString = "Data{"
          + "replyCommentWithFile=" + replyCommentWithFile
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // A null, or an object of any other class, fails the instanceof test and compares unequal.
      if (o instanceof Data) {
        Data that = (Data) o;
        return this.replyCommentWithFile.equals(that.replyCommentWithFile);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Example: if replyCommentWithFile.hashCode() is 7, h becomes 1 * 1000003 = 1000003, then
      // 1000003 ^ 7 = 1000004. The flag is written after $hashCode, so a thread that sees it true
      // also sees the stored hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= replyCommentWithFile.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ReplyCommentWithFileMutation.Data> {
      final ReplyCommentWithFile.Mapper replyCommentWithFileFieldMapper = new ReplyCommentWithFile.Mapper();

      @Override
      public ReplyCommentWithFileMutation.Data map(ResponseReader reader) {
        // Reads the replyCommentWithFile field and hands the nested object's reader to
        // ReplyCommentWithFile.Mapper.
        final ReplyCommentWithFile replyCommentWithFile = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ReplyCommentWithFile>() {
          @Override
          public ReplyCommentWithFile read(ResponseReader reader) {
            return replyCommentWithFileFieldMapper.map(reader);
          }
        });
        // If the reader yielded null for the field, the Data constructor's null check fails here.
        return new ReplyCommentWithFileMutation.Data(replyCommentWithFile);
      }
    }
  }

  /**
   * The replyCommentWithFile result, read through the VivaComment fragment.
   */
  public static class ReplyCommentWithFile {
    /**
     * Index 0 is the required __typename string. Index 1 is the fragment entry, tied to __typename
     * and listing Comment as its only type condition.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Comment"))
    };

    final @Nonnull String __typename;

    private final @Nonnull ReplyCommentWithFile.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public ReplyCommentWithFile(@Nonnull String __typename, @Nonnull ReplyCommentWithFile.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull ReplyCommentWithFile.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes __typename before the fragment fields, which is the same order in which Mapper
          // reads them.
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "ReplyCommentWithFile{"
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
      // Equal only when both the __typename and the fragment data match.
      if (o instanceof ReplyCommentWithFile) {
        ReplyCommentWithFile that = (ReplyCommentWithFile) o;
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
        // With a __typename hash of a and a fragments hash of b, the result is ((1000003 ^ a) *
        // 1000003) ^ b. Any int overflow wraps silently, and the flag is set only after $hashCode
        // is stored.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ReplyCommentWithFile> {
      final ReplyCommentWithFile.Fragments.Mapper fragmentsFieldMapper = new ReplyCommentWithFile.Fragments.Mapper();

      @Override
      public ReplyCommentWithFile map(ResponseReader reader) {
        // A missing __typename is not caught here; it fails later in the ReplyCommentWithFile
        // constructor.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final ReplyCommentWithFile.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<ReplyCommentWithFile.Fragments>() {
          @Override
          public ReplyCommentWithFile.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new ReplyCommentWithFile(__typename, fragments);
      }
    }

    /**
     * Holds the one fragment this selection spreads. The constructor forbids a null VivaComment,
     * so vivaComment() never returns null.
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

      /**
       * Delegates to VivaComment's own marshaller, which writes the fragment's fields into the
       * writer it is given.
       */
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
        if (o instanceof ReplyCommentWithFile.Fragments) {
          ReplyCommentWithFile.Fragments that = (ReplyCommentWithFile.Fragments) o;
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

      public static final class Mapper implements FragmentResponseFieldMapper<ReplyCommentWithFile.Fragments> {
        final VivaComment.Mapper vivaCommentFieldMapper = new VivaComment.Mapper();

        @Override
        public @Nonnull ReplyCommentWithFile.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaComment vivaComment = null;
          // Only a type listed in VivaComment.POSSIBLE_TYPES is read with the fragment mapper,
          // from the same reader that supplied __typename.
          if (VivaComment.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaComment = vivaCommentFieldMapper.map(reader);
          }
          // An object of another type leaves vivaComment null, and the check fails the mapping.
          return new ReplyCommentWithFile.Fragments(Utils.checkNotNull(vivaComment, "vivaComment == null"));
        }
      }
    }
  }
}
