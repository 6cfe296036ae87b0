/*
 * Keeps one AppSync client for the process, built with an API key, extra headers on every request
 * and an S3 object manager for file attachments. getInstance creates the client on first use, or
 * again after requestRenewClient(true), and otherwise returns the same one. The S3 manager and its
 * credentials provider are created once and reused by any rebuilt client. A separate interceptor
 * class can log request and response bodies.
 */
package com.welvito.co.stockflash.AppSync;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.S3ObjectManagerImplementation;
import com.amazonaws.mobileconnectors.appsync.sigv4.BasicAPIKeyAuthProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.welvito.co.stockflash.ToolUtil.DeviceInfo;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class ClientFactory {
    private static volatile AWSAppSyncClient client;
    private static volatile S3ObjectManagerImplementation s3ObjectManager;
    /**
     * Read and written only inside synchronized methods, so setting the flag and rebuilding the
     * client happen under the same class lock.
     */
    private static boolean renewClient = false;

    public static synchronized void requestRenewClient(boolean should){
        renewClient = should;
    }

    /**
     * A new OkHttp builder is made on every call, but it is used only when a client is being
     * created. A reused client keeps the interceptor it was first built with.
     */
    public static synchronized AWSAppSyncClient getInstance(Context context) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // The header values are read each time a request passes through, so a reused client still
        // sends the current token and device data.
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            Request request = original.newBuilder()
                    .addHeader("access-token", MyAccount.getTOKEN())
                    .addHeader("ver", DeviceInfo.getAppVersion())
                    .addHeader("device-id-type",DeviceInfo.getIdType())
                    .addHeader("device-id",DeviceInfo.getId())
                    .addHeader("pf","gp")
                    .method(original.method(), original.body())
                    .build();
            return chain.proceed(request);
        });
        OkHttpClient okHttpClient = httpClient.build();
        if(renewClient || client == null){
            client = AWSAppSyncClient.builder()
                    .context(context)
                    .apiKey(new BasicAPIKeyAuthProvider(Constants.APPSYNC_PROD_API_KEY))
                    .okHttpClient(okHttpClient)
                    .region(Constants.APPSYNC_REGION)
                    .serverUrl(Constants.APPSYNC_PROD_ENDPOINT)
                    .s3ObjectManager(getS3ObjectManager(context))
                    .build();
            // Cleared after the rebuild, so one renew request replaces the client only once.
            renewClient = false;
        }
        return client;
    }

    /**
     * Called only from getInstance, under its lock. Once created, the manager is not replaced when
     * the client is renewed.
     */
    private static S3ObjectManagerImplementation getS3ObjectManager(Context context) {
        if (s3ObjectManager == null) {
            AmazonS3Client s3Client = new AmazonS3Client(getCredentialsProvider(context));
            s3Client.setRegion(Region.getRegion("ap-southeast-1"));
            s3ObjectManager = new S3ObjectManagerImplementation(s3Client);
        }
        return s3ObjectManager;
    }

    private static AWSCredentialsProvider getCredentialsProvider(Context context) {
        return new CognitoCachingCredentialsProvider(context, "YOUR_COGNITO_IDENTITY_POOL_ID", Regions.fromName("ap-southeast-1"));
    }

    public static class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();
            Buffer requestBuffer = new Buffer();
            // The body is copied into a buffer so it can be logged as text.
            request.body().writeTo(requestBuffer);

            Log.d("OkHttp", "request --> " + requestBuffer.readUtf8());
            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            MediaType mediaType = response.body().contentType();
            // string() consumes the response body, so a new body is built from the same text and
            // content type before returning; without this, later readers would find the stream
            // already read.
            String responseString = response.body().string();
            Log.d("OkHttp", "response <-- " + responseString);
            ResponseBody responseBody = ResponseBody.create(mediaType, responseString);
            return response.newBuilder().body(responseBody).build();
        }
    }
}
