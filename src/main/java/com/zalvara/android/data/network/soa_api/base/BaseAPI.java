package com.zalvara.android.data.network.soa_api.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.zalvara.android.data.preference.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The server's address and the headers that every call carries. The address is a setting:
 * the preference BASE_URL, else DEFAULT_BASE_URL. Answers reach their callbacks on the main thread.
 */
public class BaseAPI {
    public static final String BASE_URL = "api_base_url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    /** Headers that name the signed-in member to the server. */
    public static Map<String, String> getHeader(PreferenceUtil preferences) {
        Map<String, String> headers = new HashMap<>();
        headers.put("memberlogin", preferences.getPreference("logger_memberlogin"));
        return headers;
    }

    public static <T> T create(Context context, Class<T> api) {
        String url = PreferenceUtil.getInstance(context).getPreference(BASE_URL);
        return new Retrofit.Builder()
                .baseUrl(TextUtils.isEmpty(url) ? DEFAULT_BASE_URL : url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build()
                .create(api);
    }
}
