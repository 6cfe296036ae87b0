// Stand-in for the AppSync client (AWSAppSyncClient and its Builder): a small working GraphQL
// client over HTTP+JSON that talks to the stand-in server (stubs/server).
//
// Wire format between this client and the stand-in server
// -------------------------------------------------------
// <endpoint> is the builder's serverUrl with the system property `server.url` applied (scheme,
// host and port replaced by it, path kept), e.g. http://127.0.0.1:8123/graphql; <server> is its
// scheme+host+port, e.g. http://127.0.0.1:8123. Every request goes through the OkHttpClient given
// to the builder (so it carries the app's headers: access-token, ver, device-id-type, device-id,
// pf) and also carries `x-api-key: <API key>`.
//
// 1. Query / mutation:  POST <endpoint>   Content-Type: application/json
//      {"query": "<operation document>", "variables": {...}, "operationName": "<name>"}
//    "variables" is what the operation's Variables.marshaller() writes: input objects as nested
//    objects, enums as their constant name, absent values as null.
//    Reply (HTTP 200):  {"data": {...} | null, "errors": [{"message": "...", ...}]}   ("errors"
//    optional). "data" holds the fields named in the document, keyed by their response names,
//    each object with "__typename" (fragments are read from the same object, chosen by it).
//    A non-2xx status, a transport error or an unreadable reply reaches Callback.onFailure; a
//    reply with "errors" reaches onResponse with response.errors() set (and data as sent).
//
// 2. File attached to a mutation: before the mutation is sent, every variable of the operation
//    that is an S3 input object (bucket, key, region, localUri, mimeType) and whose local file
//    exists is uploaded:  POST <server>/upload/<bucket>/<key>   body = the file's bytes,
//    Content-Type = its mimeType (the key may hold '/'; each of its segments is URL-encoded);
//    any 2xx answers success. The same object can later be read with
//    GET <server>/upload/<bucket>/<key>. The mutation then carries the input object as usual
//    ({"bucket","region","localUri","key","mimeType"}); the server builds the file's URL from
//    bucket and key. A failed upload reaches onFailure and the mutation is not sent.
//
// 3. Subscription (long polling):  POST <endpoint>/subscription   Content-Type: application/json
//      {"query": "<subscription document>", "variables": {...}, "operationName": "<name>",
//       "cursor": null | <number>}
//    Reply (HTTP 200):  {"cursor": <number>, "events": [{"data": {...}, "errors": [...]}, ...]}
//    The first poll sends "cursor": null; the server answers at once with its current cursor and
//    no events (only events after subscribing are delivered). Each later poll sends the last
//    cursor received; the server answers with the events newer than the cursor that match the
//    subscription (chosen by operationName and variables, e.g. addedComment for the parentType
//    and parentId of the added comment, liveStatusUpdated with no variables), waiting up to about
//    5 s for one to arrive (it must answer within the client's 10 s read timeout) and answering
//    with an empty "events" list otherwise (after an empty answer the client rests 250 ms before
//    polling again). Each event's "data" is the subscription's data object (e.g.
//    {"addedComment": {...}}) and reaches Callback.onResponse. Polling goes on until cancel();
//    a transport error or non-2xx status ends it with onFailure.
//
// All callbacks run on the Android main thread.
package com.amazonaws.mobileconnectors.appsync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.appsync.sigv4.APIKeyAuthProvider;
import com.amazonaws.regions.Regions;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Error;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.S3InputObjectInterface;
import com.apollographql.apollo.api.S3ObjectManager;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.fetcher.ResponseFetcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AWSAppSyncClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "appsync-stand-in");
        t.setDaemon(true);
        return t;
    });

    private final OkHttpClient httpClient;
    private final String endpoint;
    private final String apiKey;
    private final S3ObjectManager s3ObjectManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AWSAppSyncClient(Builder builder) {
        this.httpClient = builder.okHttpClient != null ? builder.okHttpClient : new OkHttpClient();
        this.endpoint = applyServerUrl(builder.serverUrl);
        this.apiKey = builder.apiKey != null ? builder.apiKey.getAPIKey() : null;
        this.s3ObjectManager = builder.s3ObjectManager;
        if (s3ObjectManager instanceof S3ObjectManagerImplementation) {
            ((S3ObjectManagerImplementation) s3ObjectManager).attach(httpClient, serverBase(endpoint));
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public <D extends Operation.Data, T, V extends Operation.Variables> AppSyncQueryCall<T> query(@Nonnull Query<D, T, V> query) {
        return new RealCall<>(query, false);
    }

    public <D extends Operation.Data, T, V extends Operation.Variables> AppSyncMutationCall<T> mutate(@Nonnull Mutation<D, T, V> mutation) {
        return new RealCall<>(mutation, true);
    }

    public <D extends Operation.Data, T, V extends Operation.Variables> AppSyncSubscriptionCall<T> subscribe(@Nonnull Subscription<D, T, V> subscription) {
        return new SubscriptionCall<>(subscription);
    }

    /** `server.url` replaces scheme, host and port of the URL; the path is kept. */
    static String applyServerUrl(String url) {
        String server = java.lang.System.getProperty("server.url");
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        String rest = (uri.getRawPath() == null ? "" : uri.getRawPath())
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        return server.replaceAll("/+$", "") + rest;
    }

    private static String serverBase(String url) {
        if (url == null) {
            return null;
        }
        URI uri = URI.create(url);
        return uri.getScheme() + "://" + uri.getRawAuthority();
    }

    private static JsonObject requestBody(Operation<?, ?, ?> operation) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("query", operation.queryDocument());
        body.add("variables", JsonInputWriter.write(operation.variables().marshaller()));
        body.addProperty("operationName", operation.name().name());
        return body;
    }

    private Request post(String url, JsonObject body) {
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString()));
        if (apiKey != null) {
            request.header("x-api-key", apiKey);
        }
        return request.build();
    }

    /** Sends a request and parses its JSON reply; a non-2xx status or a non-object reply fails. */
    private static JsonObject execute(Call call) throws ApolloException {
        try (okhttp3.Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new ApolloException("HTTP " + response.code() + " " + response.message());
            }
            String text = response.body() != null ? response.body().string() : "";
            JsonElement json = new JsonParser().parse(text);
            if (!json.isJsonObject()) {
                throw new ApolloException("Unreadable reply: " + text);
            }
            return json.getAsJsonObject();
        } catch (IOException e) {
            throw new ApolloException("Failed to execute http call", e);
        } catch (RuntimeException e) {
            throw new ApolloException("Failed to parse http response", e);
        }
    }

    /** Reads {"data": ..., "errors": [...]} through the operation's own mapper. */
    @SuppressWarnings("unchecked")
    private static <D extends Operation.Data, T, V extends Operation.Variables> Response<T> toResponse(
            Operation<D, T, V> operation, JsonObject reply) throws ApolloException {
        try {
            T data = null;
            JsonElement json = reply.get("data");
            if (json != null && json.isJsonObject()) {
                D raw = operation.responseFieldMapper().map(new JsonResponseReader(json.getAsJsonObject()));
                data = raw == null ? null : operation.wrapData(raw);
            }
            List<Error> errors = Collections.emptyList();
            JsonElement errorsJson = reply.get("errors");
            if (errorsJson != null && errorsJson.isJsonArray()) {
                errors = new ArrayList<>();
                for (JsonElement e : errorsJson.getAsJsonArray()) {
                    String message = e.isJsonObject() && e.getAsJsonObject().has("message")
                            ? JsonResponseReader.asString(e.getAsJsonObject().get("message")) : e.toString();
                    errors.add(new Error(message, Collections.<Error.Location>emptyList(), Collections.<String, Object>emptyMap()));
                }
            }
            return Response.<T>builder(operation).data(data).errors(errors).build();
        } catch (RuntimeException e) {
            throw new ApolloException("Failed to parse http response", e);
        }
    }

    /** A query or mutation: runs off the main thread, answers on it. */
    private final class RealCall<D extends Operation.Data, T, V extends Operation.Variables>
            implements AppSyncQueryCall<T>, AppSyncMutationCall<T> {
        private final Operation<D, T, V> operation;
        private final boolean uploadFiles;
        private volatile boolean canceled;
        private volatile Call httpCall;

        RealCall(Operation<D, T, V> operation, boolean uploadFiles) {
            this.operation = operation;
            this.uploadFiles = uploadFiles;
        }

        @Override
        public AppSyncQueryCall<T> responseFetcher(ResponseFetcher fetcher) {
            return this;
        }

        @Override
        public void enqueue(GraphQLCall.Callback<T> callback) {
            EXECUTOR.execute(() -> {
                try {
                    if (uploadFiles) {
                        upload();
                    }
                    httpCall = httpClient.newCall(post(endpoint, requestBody(operation)));
                    Response<T> response = toResponse(operation, execute(httpCall));
                    deliver(() -> callback.onResponse(response));
                } catch (ApolloException e) {
                    deliver(() -> callback.onFailure(e));
                } catch (Exception e) {
                    ApolloException failure = new ApolloException(String.valueOf(e.getMessage()), e);
                    deliver(() -> callback.onFailure(failure));
                }
            });
        }

        private void upload() throws ApolloException {
            for (Map.Entry<String, Object> variable : operation.variables().valueMap().entrySet()) {
                if (!(variable.getValue() instanceof S3InputObjectInterface)) {
                    continue;
                }
                S3InputObjectInterface input = (S3InputObjectInterface) variable.getValue();
                File file = S3ObjectManagerImplementation.localFile(input);
                if (file == null || !file.isFile()) {
                    continue;
                }
                if (s3ObjectManager == null) {
                    throw new ApolloException("No S3 object manager for " + variable.getKey());
                }
                try {
                    s3ObjectManager.upload(input);
                } catch (Exception e) {
                    throw new ApolloException("Failed to upload " + variable.getKey(), e);
                }
            }
        }

        private void deliver(Runnable callback) {
            if (canceled) {
                return;
            }
            mainHandler.post(() -> {
                if (!canceled) {
                    callback.run();
                }
            });
        }

        @Override
        public void cancel() {
            canceled = true;
            Call call = httpCall;
            if (call != null) {
                call.cancel();
            }
        }
    }

    /** A subscription: long-polls <endpoint>/subscription until canceled. */
    private final class SubscriptionCall<D extends Operation.Data, T, V extends Operation.Variables>
            implements AppSyncSubscriptionCall<T> {
        private final Operation<D, T, V> operation;
        private volatile boolean canceled;
        private volatile Call httpCall;

        SubscriptionCall(Operation<D, T, V> operation) {
            this.operation = operation;
        }

        @Override
        public void execute(@Nonnull Callback<T> callback) {
            EXECUTOR.execute(() -> {
                JsonElement cursor = JsonNull.INSTANCE;
                try {
                    JsonObject body = requestBody(operation);
                    while (!canceled) {
                        body.add("cursor", cursor);
                        httpCall = httpClient.newCall(post(endpoint + "/subscription", body));
                        if (canceled) {
                            break;
                        }
                        JsonObject reply = AWSAppSyncClient.execute(httpCall);
                        if (reply.has("cursor") && !reply.get("cursor").isJsonNull()) {
                            cursor = reply.get("cursor");
                        }
                        JsonElement events = reply.get("events");
                        if (events == null || !events.isJsonArray() || ((JsonArray) events).size() == 0) {
                            pause();
                            continue;
                        }
                        for (JsonElement event : (JsonArray) events) {
                            if (!event.isJsonObject()) {
                                continue;
                            }
                            Response<T> response = toResponse(operation, event.getAsJsonObject());
                            deliver(() -> callback.onResponse(response));
                        }
                    }
                } catch (ApolloException e) {
                    deliver(() -> callback.onFailure(e));
                } catch (IOException e) {
                    ApolloException failure = new ApolloException("Failed to write variables", e);
                    deliver(() -> callback.onFailure(failure));
                }
            });
        }

        /** A short rest after an empty answer, so a server that answers at once is not hammered. */
        private void pause() {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                canceled = true;
            }
        }

        private void deliver(Runnable callback) {
            if (canceled) {
                return;
            }
            mainHandler.post(() -> {
                if (!canceled) {
                    callback.run();
                }
            });
        }

        @Override
        public void cancel() {
            canceled = true;
            Call call = httpCall;
            if (call != null) {
                call.cancel();
            }
        }
    }

    public static class Builder {
        private Context context;
        private APIKeyAuthProvider apiKey;
        private OkHttpClient okHttpClient;
        private Regions region;
        private String serverUrl;
        private S3ObjectManager s3ObjectManager;

        Builder() {
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder apiKey(APIKeyAuthProvider apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder okHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder region(Regions region) {
            this.region = region;
            return this;
        }

        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder s3ObjectManager(S3ObjectManager s3ObjectManager) {
            this.s3ObjectManager = s3ObjectManager;
            return this;
        }

        public AWSAppSyncClient build() {
            return new AWSAppSyncClient(this);
        }
    }
}
