// Stand-in for the AppSync client's APIKeyAuthProvider: supplies the API key sent with each request.
package com.amazonaws.mobileconnectors.appsync.sigv4;

public interface APIKeyAuthProvider {
    String getAPIKey();
}
