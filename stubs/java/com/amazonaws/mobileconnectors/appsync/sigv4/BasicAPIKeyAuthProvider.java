// Stand-in for the AppSync client's BasicAPIKeyAuthProvider: a fixed API key.
package com.amazonaws.mobileconnectors.appsync.sigv4;

public class BasicAPIKeyAuthProvider implements APIKeyAuthProvider {
    private final String apiKey;

    public BasicAPIKeyAuthProvider(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public String getAPIKey() {
        return apiKey;
    }
}
