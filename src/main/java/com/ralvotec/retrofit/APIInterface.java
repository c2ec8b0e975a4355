/*
 * Retrofit service with one JSON POST to getRingToneByCategory, whose response body is typed as
 * GetRingToneByCategory.
 */
package com.ralvotec.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface APIInterface {
    @Headers({"Content-Type: application/json"})
    @POST("getRingToneByCategory")
    Call<GetRingToneByCategory> getRingToneByCategory(@Body JsonObject requestParam);


}
