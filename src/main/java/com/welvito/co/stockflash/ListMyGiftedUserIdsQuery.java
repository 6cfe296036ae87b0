/*
 * Defines a GraphQL query with no variables whose single root field is a nullable list of
 * integers. Callers build it directly or through an empty Builder, and the client sends
 * QUERY_DOCUMENT. Data.Mapper reads the list item by item into a Data object, which can be written
 * back through its marshaller and caches its toString and hashCode.
 */
package com.welvito.co.stockflash;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public final class ListMyGiftedUserIdsQuery implements Query<ListMyGiftedUserIdsQuery.Data, ListMyGiftedUserIdsQuery.Data, Operation.Variables> {
  public static final String OPERATION_DEFINITION = "query listMyGiftedUserIds {\n"
      + "  listMyGiftedUserIds\n"
      + "}";

  /**
   * No fragments are spread, so the document is just the operation text.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "28fbe41335dea68722af72588e2ff9a459e93ef633aae826d25f3a41eb9f3d29";

  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "listMyGiftedUserIds";
    }
  };

  /**
   * The shared empty instance, so every query of this type sends no variables.
   */
  private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public ListMyGiftedUserIdsQuery.Data wrapData(ListMyGiftedUserIdsQuery.Data data) {
    return data;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ListMyGiftedUserIdsQuery.Data> responseFieldMapper() {
    return new ListMyGiftedUserIdsQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Takes no settings; each call to build() returns a new query.
   */
  public static final class Builder {
    Builder() {
    }

    public ListMyGiftedUserIdsQuery build() {
      return new ListMyGiftedUserIdsQuery();
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The null argument map means the field takes no arguments, and true marks it optional, so the
     * list itself may be null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("listMyGiftedUserIds", "listMyGiftedUserIds", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable List<Integer> listMyGiftedUserIds;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<Integer> listMyGiftedUserIds) {
      this.listMyGiftedUserIds = listMyGiftedUserIds;
    }

    public @Nullable List<Integer> listMyGiftedUserIds() {
      return this.listMyGiftedUserIds;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each element is cast to Integer and written with writeInt, matching how Mapper reads
          // items with readInt.
          writer.writeList($responseFields[0], listMyGiftedUserIds, new ResponseWriter.ListWriter() {
                @Override
                public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
                  listItemWriter.writeInt((Integer) value);
                }
              });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "listMyGiftedUserIds=" + listMyGiftedUserIds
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
        // A null list equals only another null list; otherwise List.equals compares the elements
        // one by one, in order.
        return ((this.listMyGiftedUserIds == null) ? (that.listMyGiftedUserIds == null) : this.listMyGiftedUserIds.equals(that.listMyGiftedUserIds));
             }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked example: a null list gives 1000003, while an empty list has hashCode 1 under the
      // List contract and gives 1000003 ^ 1 = 1000002, so null and empty hash differently.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (listMyGiftedUserIds == null) ? 0 : listMyGiftedUserIds.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ListMyGiftedUserIdsQuery.Data> {
      @Override
      public ListMyGiftedUserIdsQuery.Data map(ResponseReader reader) {
        // The ListReader is applied to each element of the response array in turn, building the
        // result list in the same order.
        final List<Integer> listMyGiftedUserIds = reader.readList($responseFields[0], new ResponseReader.ListReader<Integer>() {
          @Override
          public Integer read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readInt();
          }
        });
        return new ListMyGiftedUserIdsQuery.Data(listMyGiftedUserIds);
      }
    }
  }
}
