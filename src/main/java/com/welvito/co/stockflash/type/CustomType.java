/*
 * Lists the GraphQL scalar types the Apollo client can map, pairing each scalar's schema name from
 * typeName with the Java class its values take from javaType. Every scalar maps to String except
 * AWSTIMESTAMP, which maps to Long, so callers read each field as the class named here.
 */
package com.welvito.co.stockflash.type;

import com.apollographql.apollo.api.ScalarType;

public enum CustomType implements ScalarType {
  /**
   * ID values are handled as plain strings, not numbers, even when they look numeric.
   */
  ID {
    @Override public Class javaType() {
      return String.class;
    }

    // The returned name must match the schema's scalar name exactly, case included; the constant
    // AWSIPADDRESS, for example, answers "AWSIPAddress".
    @Override public String typeName() {
      return "ID";
    }
  },
  
  AWSDATE {
    @Override public Class javaType() {
      return String.class;
    }

    @Override public String typeName() {
      return "AWSDate";
    }
  },
  
  AWSTIME {
    @Override public Class javaType() {
      return String.class;
    }

    @Override public String typeName() {
      return "AWSTime";
    }
  },
  
  AWSDATETIME {
    @Override public Class javaType() {
      return String.class;
    }

    @Override public String typeName() {
      return "AWSDateTime";
    }
  },
  
  /**
   * The only scalar read as a number, so timestamp fields come through as Long rather than String.
   */
  AWSTIMESTAMP {
    @Override public Class javaType() {
      return Long.class;
    }

    @Override public String typeName() {
      return "AWSTimestamp";
    }
  },
  
  AWSEMAIL {
    @Override public Class javaType() {
      return String.class;
    }

    @Override public String typeName() {
      return "AWSEmail";
    }
  },
  
  AWSJSON {
    @Override public Class javaType() {
      return String.class;
    }

    @Override public String typeName() {
      return "AWSJSON";
    }
  },
  
  AWSURL {
    @Override public Class javaType() {
      return String.class;
    }

    @Override public String typeName() {
      return "AWSURL";
    }
  },
  
  AWSPHONE {
    @Override public Class javaType() {
      return String.class;
    }

    @Override public String typeName() {
      return "AWSPhone";
    }
  },
  
  AWSIPADDRESS {
    @Override public Class javaType() {
      return String.class;
    }

    @Override public String typeName() {
      return "AWSIPAddress";
    }
  }
}
