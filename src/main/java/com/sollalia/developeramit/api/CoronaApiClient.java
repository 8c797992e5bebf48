package com.sollalia.developeramit.api;

/**
 * Client of the live corona figures service, which the backend setting "backend.url" serves too.
 */
public class CoronaApiClient extends ApiClient {

    private static CoronaApiClient instance;

    private CoronaApiClient() {
        super(BACKEND_URL);
    }

    public static synchronized CoronaApiClient getInstance() {
        if (instance == null) {
            instance = new CoronaApiClient();
        }
        return instance;
    }
}
