// Stand-in for the AppSync client's AppSyncSubscriptionCall: a running subscription whose events
// reach the callback until cancel() is called.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import javax.annotation.Nonnull;

public interface AppSyncSubscriptionCall<T> {
    void execute(@Nonnull Callback<T> callback);

    void cancel();

    interface Callback<T> {
        void onResponse(@Nonnull Response<T> response);

        void onFailure(@Nonnull ApolloException e);

        void onCompleted();
    }
}
