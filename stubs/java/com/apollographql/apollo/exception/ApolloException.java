// Stand-in for the Apollo runtime's ApolloException: the failure handed to GraphQLCall callbacks.
package com.apollographql.apollo.exception;

public class ApolloException extends Exception {
    public ApolloException(String message) {
        super(message);
    }

    public ApolloException(String message, Throwable cause) {
        super(message, cause);
    }
}
