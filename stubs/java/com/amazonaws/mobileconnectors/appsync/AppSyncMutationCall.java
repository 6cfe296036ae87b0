// Stand-in for the AppSync client's AppSyncMutationCall: the call a mutation returns.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.GraphQLCall;

public interface AppSyncMutationCall<T> extends GraphQLCall<T> {
}
