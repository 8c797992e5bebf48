package com.sollalia.developeramit.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend's Retrofit client. Its address is the setting "backend.url" (the backend of stubs/
 * on this machine by default); callbacks run on the main looper.
 */
public class ApiClient {

    static final String BACKEND_URL = System.getProperty("backend.url", "http://localhost:8089/");
    private static ApiClient instance;
    private final Api api;

    ApiClient(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(Api.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient(BACKEND_URL + "api/");
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
