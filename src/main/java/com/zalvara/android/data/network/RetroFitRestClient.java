/*
 * Gives the horoscope calls of the general server interface. getClient builds a client through
 * BaseAPI, and each interface method returns a Retrofit Call that the caller still has to execute
 * or enqueue. The reads and the saves share a path and differ only in GET or POST.
 */
package com.zalvara.android.data.network;

import com.zalvara.android.MyApplication;
import com.zalvara.android.data.network.models.AstroDataBody;
import com.zalvara.android.data.network.models.PrivacyBodyInset;
import com.zalvara.android.data.network.models.response.astro.AstroDetailsResponse;
import com.zalvara.android.data.network.models.response.astro.SaveHoroscopeModel;
import com.zalvara.android.data.network.models.response.astro.SaveHoroscopePrivacySettingModel;
import com.zalvara.android.data.network.soa_api.base.BaseAPI;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** The app's general server interface, at the address BaseAPI reads from the settings. */
public class RetroFitRestClient {
    /**
     * Builds a new client on every call and reads the base address setting again each time. It
     * needs MyApplication.onCreate to have run, since that sets the instance.
     */
    public static RetroApiInterface getClient() {
        return BaseAPI.create(MyApplication.getInstance(), RetroApiInterface.class);
    }

    /**
     * Every method takes its headers from the caller, such as the memberlogin map that
     * BaseAPI.getHeader builds.
     */
    public interface RetroApiInterface {
        @GET("horoscope/details")
        Call<AstroDetailsResponse> getAstroDetails(@HeaderMap Map<String, String> headers);

        @POST("horoscope/details")
        Call<SaveHoroscopeModel> saveAstroDetails(@HeaderMap Map<String, String> headers, @Body AstroDataBody body);

        /**
         * Reading and saving the privacy key both answer with its horoscope_status.
         */
        @GET("horoscope/privacy")
        Call<SaveHoroscopePrivacySettingModel> getHoroscopePrivacy(@HeaderMap Map<String, String> headers);

        @POST("horoscope/privacy")
        Call<SaveHoroscopePrivacySettingModel> saveHoroscopePrivacy(@HeaderMap Map<String, String> headers,
                                                                    @Body PrivacyBodyInset body);
    }
}
