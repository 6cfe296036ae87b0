// Stand-in for the Apollo runtime's ResponseFetcher: names where a query's answer may come from.
// The stand-in client has no cache, so every fetcher means "ask the server".
package com.apollographql.apollo.fetcher;

public interface ResponseFetcher {
}
