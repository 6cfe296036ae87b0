/*
 * Holds the five strings that describe a file for S3 as a GraphQL input object. Instances are
 * immutable and come from Builder, whose build method checks that each field was set before it
 * calls the package-private constructor. marshaller then hands those values to Apollo's
 * InputFieldWriter under their schema field names when the input is sent.
 */
package com.welvito.co.stockflash.type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.S3InputObjectInterface;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

public final class S3ObjectInput implements S3InputObjectInterface {
  private final @Nonnull String bucket;
  
  private final @Nonnull String region;
  
  private final @Nonnull String localUri;
  
  private final @Nonnull String key;
  
  private final @Nonnull String mimeType;
  
  /**
   * Package-private, so code outside this package must go through Builder and its null checks to
   * get an instance.
   */
  S3ObjectInput(@Nonnull String bucket, @Nonnull String region, @Nonnull String localUri, @Nonnull String key, @Nonnull String mimeType) {
    this.bucket = bucket;
    this.region = region;
    this.localUri = localUri;
    this.key = key;
    this.mimeType = mimeType;
  }
  
  public @Nonnull String bucket() {
    return this.bucket;
  }
  
  public @Nonnull String region() {
    return this.region;
  }
  
  public @Nonnull String localUri() {
    return this.localUri;
  }
  
  public @Nonnull String key() {
    return this.key;
  }
  
  public @Nonnull String mimeType() {
    return this.mimeType;
  }
  
  public static Builder builder() {
    return new Builder();
  }
  
  /**
   * Each call returns a new marshaller over the final fields, writing all five as strings in a
   * fixed order; none can be null once build has passed.
   */
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeString("bucket", bucket);
        writer.writeString("region", region);
        writer.writeString("localUri", localUri);
        writer.writeString("key", key);
        writer.writeString("mimeType", mimeType);
      }
    };
  }
  
  /**
   * Fields start null despite their annotations, and the setters accept any argument, so a missing
   * or null value is caught only when build runs.
   */
  public static final class Builder {
    private @Nonnull String bucket;
    
    private @Nonnull String region;
    
    private @Nonnull String localUri;
    
    private @Nonnull String key;
    
    private @Nonnull String mimeType;
    
    Builder() {
    }
    
    /**
     * Each setter overwrites the earlier value and returns this, so calls can be chained in any
     * order.
     */
    public Builder bucket(@Nonnull String bucket) {
      this.bucket = bucket;
      return this;
    }
    
    public Builder region(@Nonnull String region) {
      this.region = region;
      return this;
    }
    
    public Builder localUri(@Nonnull String localUri) {
      this.localUri = localUri;
      return this;
    }
    
    public Builder key(@Nonnull String key) {
      this.key = key;
      return this;
    }
    
    public Builder mimeType(@Nonnull String mimeType) {
      this.mimeType = mimeType;
      return this;
    }
    
    public S3ObjectInput build() {
      // Checks run in field order and stop at the first null, so if both bucket and key are unset
      // the error names bucket.
      Utils.checkNotNull(bucket, "bucket == null");
      Utils.checkNotNull(region, "region == null");
      Utils.checkNotNull(localUri, "localUri == null");
      Utils.checkNotNull(key, "key == null");
      Utils.checkNotNull(mimeType, "mimeType == null");
      return new S3ObjectInput(bucket, region, localUri, key, mimeType);
    }
  }
}
