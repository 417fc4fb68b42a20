/*
 * Reads and sets who may see the member's photos. The GET returns the choices and the current one,
 * and the POST sends the new value with no reply body.
 */
package com.zalvara.android.data.network.soa_api.photo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface PhotoVisibilityAPI {
    @GET("photo/visibility")
    Call<PhotoVisibilityResponse> getPhotoVisibility(@HeaderMap Map<String, String> headers);

    /** Body: {"value": the chosen option's value}. */
    @POST("photo/visibility")
    Call<Void> updatePhotoVisibility(@HeaderMap Map<String, String> headers, @Body Map<String, String> body);
}
