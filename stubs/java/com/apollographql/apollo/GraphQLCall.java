// Stand-in for the Apollo runtime's GraphQLCall (the call type the AppSync client hands back).
// Only what the app calls: enqueue with a callback, and cancel.
package com.apollographql.apollo;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import javax.annotation.Nonnull;

public interface GraphQLCall<T> {
    /** Sends the operation; the answer reaches the callback on the main thread. */
    void enqueue(Callback<T> callback);

    /** Drops the call: no callback is made after this. */
    void cancel();

    abstract class Callback<T> {
        /** The server answered; GraphQL errors are in response.errors(), data may be null. */
        public abstract void onResponse(@Nonnull Response<T> response);

        /** The call did not get a usable answer (transport, HTTP status, unreadable reply). */
        public abstract void onFailure(@Nonnull ApolloException e);
    }
}
