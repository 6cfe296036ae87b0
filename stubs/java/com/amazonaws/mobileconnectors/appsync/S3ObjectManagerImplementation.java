// Stand-in for the AppSync client's S3ObjectManagerImplementation: moves the files attached to
// mutations (S3ObjectInput) to and from the stand-in server instead of S3. The wire format is
// described at the top of AWSAppSyncClient.
package com.amazonaws.mobileconnectors.appsync;

import com.amazonaws.services.s3.AmazonS3Client;
import com.apollographql.apollo.api.S3InputObjectInterface;
import com.apollographql.apollo.api.S3ObjectInterface;
import com.apollographql.apollo.api.S3ObjectManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class S3ObjectManagerImplementation implements S3ObjectManager {
    private final AmazonS3Client s3Client;
    /** Set by the AppSync client that uses this manager: its HTTP client and server address. */
    private volatile OkHttpClient httpClient = new OkHttpClient();
    private volatile String serverBase;

    public S3ObjectManagerImplementation(AmazonS3Client s3Client) {
        this.s3Client = s3Client;
    }

    void attach(OkHttpClient httpClient, String serverBase) {
        if (httpClient != null) {
            this.httpClient = httpClient;
        }
        this.serverBase = serverBase;
    }

    /** The local file an S3 input names (a path or a file: URI), or null. */
    static File localFile(S3InputObjectInterface input) {
        String uri = input.localUri();
        if (uri == null) {
            return null;
        }
        if (uri.startsWith("file:")) {
            uri = android.net.Uri.parse(uri).getPath();
        }
        return uri == null ? null : new File(uri);
    }

    private HttpUrl objectUrl(S3ObjectInterface object) throws IOException {
        HttpUrl base = serverBase == null ? null : HttpUrl.parse(serverBase);
        if (base == null) {
            throw new IOException("No server for uploads");
        }
        return base.newBuilder().encodedPath("/")
                .addPathSegment("upload")
                .addPathSegment(object.bucket())
                .addPathSegments(object.key())
                .build();
    }

    /** Sends the local file's bytes: POST <server>/upload/<bucket>/<key>. */
    @Override
    public void upload(S3InputObjectInterface input) throws Exception {
        File file = localFile(input);
        if (file == null || !file.isFile()) {
            throw new IOException("No local file " + input.localUri());
        }
        MediaType type = MediaType.parse(input.mimeType() != null ? input.mimeType() : "application/octet-stream");
        Request request = new Request.Builder().url(objectUrl(input)).post(RequestBody.create(type, file)).build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Upload failed: HTTP " + response.code());
            }
        }
    }

    /** Fetches an object into filePath: GET <server>/upload/<bucket>/<key>. */
    @Override
    public void download(S3ObjectInterface object, String filePath) throws Exception {
        Request request = new Request.Builder().url(objectUrl(object)).get().build();
        try (Response response = httpClient.newCall(request).execute();
             OutputStream out = new FileOutputStream(filePath)) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("Download failed: HTTP " + response.code());
            }
            out.write(response.body().bytes());
        }
    }
}
