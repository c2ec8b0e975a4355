package com.ralvotec.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the more-apps server. The system property
 * "com.ralvotec.moreapps.url" points it at another address.
 */
public class APIClient {

    public static final String BASE_URL = "http://moreapps.example/moreapp/api/home/";

    /**
     * Reads the property on every call, so setting it before a call takes effect. Retrofit rejects
     * a base URL that does not end in "/".
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("com.ralvotec.moreapps.url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
