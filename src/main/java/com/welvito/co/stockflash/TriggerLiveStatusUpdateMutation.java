/*
 * Describes one GraphQL mutation, triggerLiveStatusUpdate, for an Apollo client: six optional
 * arguments go in, and an object that repeats those six values plus __typename comes back. Callers
 * set the arguments through Builder or the public constructor, which store them in an immutable
 * Variables. Variables then presents them both as a name-to-value map and as input fields written
 * by its marshaller. Responses are parsed by Data.Mapper, which hands the nested object to
 * TriggerLiveStatusUpdate.Mapper. That mapper reads fields by index from $responseFields, and the
 * marshaller writes them back in the same order.
 */
package com.welvito.co.stockflash;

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

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class TriggerLiveStatusUpdateMutation implements Mutation<TriggerLiveStatusUpdateMutation.Data, TriggerLiveStatusUpdateMutation.Data, TriggerLiveStatusUpdateMutation.Variables> {
  /**
   * Every argument type lacks a non-null marker, so any of the six variables may be null. The
   * selection set lists __typename and then the six fields in the same order as
   * TriggerLiveStatusUpdate.$responseFields.
   */
  public static final String OPERATION_DEFINITION = "mutation triggerLiveStatusUpdate($content: String, $link: String, $count: Int, $userGroupKey: String, $title: String, $stockCode: String) {\n"
      + "  triggerLiveStatusUpdate(content: $content, link: $link, count: $count, userGroupKey: $userGroupKey, title: $title, stockCode: $stockCode) {\n"
      + "    __typename\n"
      + "    content\n"
      + "    link\n"
      + "    count\n"
      + "    userGroupKey\n"
      + "    title\n"
      + "    stockCode\n"
      + "  }\n"
      + "}";

  /**
   * queryDocument() returns this alias, so it always carries exactly the OPERATION_DEFINITION
   * text.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared instance serves every mutation object; the name it returns matches the operation
   * name declared in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "triggerLiveStatusUpdate";
    }
  };

  /**
   * Set once in the constructor, so a mutation instance always carries the same arguments for as
   * long as it is reused.
   */
  private final TriggerLiveStatusUpdateMutation.Variables variables;

  public TriggerLiveStatusUpdateMutation(@Nullable String content, @Nullable String link,
      @Nullable Integer count, @Nullable String userGroupKey, @Nullable String title,
      @Nullable String stockCode) {
    variables = new TriggerLiveStatusUpdateMutation.Variables(content, link, count, userGroupKey, title, stockCode);
  }

  @Override
  public TriggerLiveStatusUpdateMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<TriggerLiveStatusUpdateMutation.Data> responseFieldMapper() {
    // A fresh mapper is made per call; it holds only a nested mapper and keeps no per-response
    // state.
    return new TriggerLiveStatusUpdateMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public String operationId() {
    // The same fixed string is returned for every instance, whatever its variables.
    return "604efc87f2ca1853073d5456738e7b7280f270365459b033ba641516ab03c417";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public TriggerLiveStatusUpdateMutation.Data wrapData(TriggerLiveStatusUpdateMutation.Data data) {
    // Data is both the raw and the wrapped result type, so the parsed data passes through
    // unchanged.
    return data;
  }

  public static class Data implements Operation.Data {
    /**
     * Defines the one top-level field. Each argument maps to a Variable reference of the same
     * name, so its value comes from Variables at execution time. The true flag marks the field
     * optional, which matches the nullable field below, and no conditions apply.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("triggerLiveStatusUpdate", "triggerLiveStatusUpdate", new UnmodifiableMapBuilder<String, Object>(6)
        .put("userGroupKey", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "userGroupKey" )
          .build())
        .put("link", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "link" )
          .build())
        .put("count", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "count" )
          .build())
        .put("title", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "title" )
          .build())
        .put("content", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "content" )
          .build())
        .put("stockCode", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "stockCode" )
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final TriggerLiveStatusUpdate triggerLiveStatusUpdate;

    /**
     * Lazily filled caches for toString and hashCode; they stay valid because the only data field
     * is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable TriggerLiveStatusUpdate triggerLiveStatusUpdate) {
      this.triggerLiveStatusUpdate = triggerLiveStatusUpdate;
    }

    @Nullable
    public TriggerLiveStatusUpdate triggerLiveStatusUpdate() {
      return this.triggerLiveStatusUpdate;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null nested object is written as null rather than calling its marshaller.
          writer.writeObject($responseFields[0], triggerLiveStatusUpdate != null ? triggerLiveStatusUpdate.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // If two threads race here, each builds an equal string, so either result may win.
      if ($toString == null) {
        $toString = "Data{"
          + "triggerLiveStatusUpdate=" + triggerLiveStatusUpdate
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof TriggerLiveStatusUpdateMutation.Data) {
        TriggerLiveStatusUpdateMutation.Data that = (TriggerLiveStatusUpdateMutation.Data) o;
        // Null-safe comparison: two Data objects with null nested objects are equal.
        return ((this.triggerLiveStatusUpdate == null) ? (that.triggerLiveStatusUpdate == null) : this.triggerLiveStatusUpdate.equals(that.triggerLiveStatusUpdate));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Example: with a null nested object, h = 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (triggerLiveStatusUpdate == null) ? 0 : triggerLiveStatusUpdate.hashCode();
        $hashCode = h;
        // The flag is set after $hashCode is stored, so a thread that sees the volatile flag as
        // true also sees the stored value.
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<TriggerLiveStatusUpdateMutation.Data> {
      /**
       * One nested mapper is created with this Mapper and reused for every map call.
       */
      final TriggerLiveStatusUpdate.Mapper triggerLiveStatusUpdateFieldMapper = new TriggerLiveStatusUpdate.Mapper();

      @Override
      public TriggerLiveStatusUpdateMutation.Data map(ResponseReader reader) {
        // The anonymous reader delegates the nested object's fields to the field mapper, and the
        // result is wrapped in a new Data.
        final TriggerLiveStatusUpdate triggerLiveStatusUpdate = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<TriggerLiveStatusUpdate>() {
          @Override
          public TriggerLiveStatusUpdate read(ResponseReader reader) {
            return triggerLiveStatusUpdateFieldMapper.map(reader);
          }
        });
        return new TriggerLiveStatusUpdateMutation.Data(triggerLiveStatusUpdate);
      }
    }
  }

  public static class TriggerLiveStatusUpdate {
    /**
     * The index positions are shared by marshaller() and Mapper, so reordering this array changes
     * which value is read or written for each field. Every entry is non-optional and takes no
     * arguments.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("content", "content", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("link", "link", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("count", "count", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userGroupKey", "userGroupKey", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("title", "title", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("stockCode", "stockCode", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String content;

    @Nonnull
    final String link;

    /**
     * Held as a primitive int, unlike Variables.count, which is a nullable Integer.
     */
    final int count;

    @Nonnull
    final String userGroupKey;

    @Nonnull
    final String title;

    @Nonnull
    final String stockCode;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Each string argument passes through checkNotNull, so a null value fails here with a message
     * naming the field. The int count needs no check.
     */
    public TriggerLiveStatusUpdate(@Nonnull String __typename, @Nonnull String content,
        @Nonnull String link, int count, @Nonnull String userGroupKey, @Nonnull String title,
        @Nonnull String stockCode) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.content = Utils.checkNotNull(content, "content == null");
      this.link = Utils.checkNotNull(link, "link == null");
      this.count = count;
      this.userGroupKey = Utils.checkNotNull(userGroupKey, "userGroupKey == null");
      this.title = Utils.checkNotNull(title, "title == null");
      this.stockCode = Utils.checkNotNull(stockCode, "stockCode == null");
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String content() {
      return this.content;
    }

    @Nonnull
    public String link() {
      return this.link;
    }

    public int count() {
      return this.count;
    }

    @Nonnull
    public String userGroupKey() {
      return this.userGroupKey;
    }

    @Nonnull
    public String title() {
      return this.title;
    }

    @Nonnull
    public String stockCode() {
      return this.stockCode;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes fields in index order, matching $responseFields and the order Mapper reads
          // them.
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], content);
          writer.writeString($responseFields[2], link);
          writer.writeInt($responseFields[3], count);
          writer.writeString($responseFields[4], userGroupKey);
          writer.writeString($responseFields[5], title);
          writer.writeString($responseFields[6], stockCode);
        }
      };
    }

    @Override
    public String toString() {
      // Built once and cached, like Data.toString; the fields are final, so the cached text never
      // goes stale.
      if ($toString == null) {
        $toString = "TriggerLiveStatusUpdate{"
          + "__typename=" + __typename + ", "
          + "content=" + content + ", "
          + "link=" + link + ", "
          + "count=" + count + ", "
          + "userGroupKey=" + userGroupKey + ", "
          + "title=" + title + ", "
          + "stockCode=" + stockCode
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof TriggerLiveStatusUpdate) {
        TriggerLiveStatusUpdate that = (TriggerLiveStatusUpdate) o;
        // All seven fields, including __typename, must match. No null guards are needed because
        // the constructor rejects null strings.
        return this.__typename.equals(that.__typename)
         && this.content.equals(that.content)
         && this.link.equals(that.link)
         && this.count == that.count
         && this.userGroupKey.equals(that.userGroupKey)
         && this.title.equals(that.title)
         && this.stockCode.equals(that.stockCode);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // For each field, h is multiplied by 1000003 and then XORed with that field's hash; count is
      // XORed in directly as its int value. Overflow in the multiplications simply wraps around.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= content.hashCode();
        h *= 1000003;
        h ^= link.hashCode();
        h *= 1000003;
        h ^= count;
        h *= 1000003;
        h ^= userGroupKey.hashCode();
        h *= 1000003;
        h ^= title.hashCode();
        h *= 1000003;
        h ^= stockCode.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<TriggerLiveStatusUpdate> {
      @Override
      public TriggerLiveStatusUpdate map(ResponseReader reader) {
        // Reads in array order. A null string read from the response makes the constructor's
        // checkNotNull fail rather than produce a partial object.
        final String __typename = reader.readString($responseFields[0]);
        final String content = reader.readString($responseFields[1]);
        final String link = reader.readString($responseFields[2]);
        final int count = reader.readInt($responseFields[3]);
        final String userGroupKey = reader.readString($responseFields[4]);
        final String title = reader.readString($responseFields[5]);
        final String stockCode = reader.readString($responseFields[6]);
        return new TriggerLiveStatusUpdate(__typename, content, link, count, userGroupKey, title, stockCode);
      }
    }
  }

  /**
   * Holds the six optional arguments, fixed at construction, and exposes them both as a map and
   * through an input marshaller.
   */
  public static final class Variables extends Operation.Variables {
    @Nullable
    private final String content;

    @Nullable
    private final String link;

    @Nullable
    private final Integer count;

    @Nullable
    private final String userGroupKey;

    @Nullable
    private final String title;

    @Nullable
    private final String stockCode;

    /**
     * LinkedHashMap keeps the insertion order set in the constructor and accepts null values. The
     * map is transient, so it is not serialized with the object.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nullable String content, @Nullable String link, @Nullable Integer count,
        @Nullable String userGroupKey, @Nullable String title, @Nullable String stockCode) {
      this.content = content;
      this.link = link;
      this.count = count;
      this.userGroupKey = userGroupKey;
      this.title = title;
      this.stockCode = stockCode;
      // Every key is stored even when its value is null, so valueMap() always has all six keys.
      this.valueMap.put("content", content);
      this.valueMap.put("link", link);
      this.valueMap.put("count", count);
      this.valueMap.put("userGroupKey", userGroupKey);
      this.valueMap.put("title", title);
      this.valueMap.put("stockCode", stockCode);
    }

    @Nullable
    public String content() {
      return content;
    }

    @Nullable
    public String link() {
      return link;
    }

    @Nullable
    public Integer count() {
      return count;
    }

    @Nullable
    public String userGroupKey() {
      return userGroupKey;
    }

    @Nullable
    public String title() {
      return title;
    }

    @Nullable
    public String stockCode() {
      return stockCode;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view. The backing map is only filled in the constructor, so the view
      // never changes afterwards.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes all six arguments, null ones included, in the order they are declared in
          // OPERATION_DEFINITION.
          writer.writeString("content", content);
          writer.writeString("link", link);
          writer.writeInt("count", count);
          writer.writeString("userGroupKey", userGroupKey);
          writer.writeString("title", title);
          writer.writeString("stockCode", stockCode);
        }
      };
    }
  }

  /**
   * Mutable collector for the six arguments. Each setter returns this for chaining, and calling a
   * setter again overwrites the earlier value.
   */
  public static final class Builder {
    @Nullable
    private String content;

    @Nullable
    private String link;

    @Nullable
    private Integer count;

    @Nullable
    private String userGroupKey;

    @Nullable
    private String title;

    @Nullable
    private String stockCode;

    /**
     * Package-private, so code outside this package gets a Builder through
     * TriggerLiveStatusUpdateMutation.builder().
     */
    Builder() {
    }

    public Builder content(@Nullable String content) {
      this.content = content;
      return this;
    }

    public Builder link(@Nullable String link) {
      this.link = link;
      return this;
    }

    public Builder count(@Nullable Integer count) {
      this.count = count;
      return this;
    }

    public Builder userGroupKey(@Nullable String userGroupKey) {
      this.userGroupKey = userGroupKey;
      return this;
    }

    public Builder title(@Nullable String title) {
      this.title = title;
      return this;
    }

    public Builder stockCode(@Nullable String stockCode) {
      this.stockCode = stockCode;
      return this;
    }

    public TriggerLiveStatusUpdateMutation build() {
      // Any argument never set stays null and is passed through as a null variable.
      return new TriggerLiveStatusUpdateMutation(content, link, count, userGroupKey, title, stockCode);
    }
  }
}
