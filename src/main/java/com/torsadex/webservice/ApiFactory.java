package com.torsadex.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torsadex.helper.Constants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. The server base URL is the system property "torsadex.base_url"
 * (Constants.BASE_URL when unset) and the maps web API base is "torsadex.maps_base_url"; Api's
 * relative paths resolve against whichever base built the client.
 */
public class ApiFactory {
    /**
     * The trailing slash is required, because Retrofit rejects a base URL that does not end in
     * "/".
     */
    private static final String DEFAULT_MAPS_BASE_URL = "https://maps.googleapis.com/maps/";

    /**
     * One client shares its connection pool and threads with the ones derived from it.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Callbacks run on the main thread, where the screens update their views.
     */
    private static Retrofit build(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    private static String getBaseUrl() {
        return System.getProperty("torsadex.base_url", Constants.BASE_URL);
    }

    /**
     * Sends the access token stored at login or sign-up as "Authorization: Bearer <token>".
     */
    public static Retrofit getClient(Context context) {
        // Read once, when the client is built. A login or logout is seen only by clients built
        // after it.
        final String token = context.getSharedPreferences(Constants.UNCLE_FITTER, Context.MODE_PRIVATE)
                .getString(Constants.ACCESS_TOKEN, "");
        // newBuilder shares the pool and dispatcher of okHttpClient; the interceptor is added to
        // this client only.
        OkHttpClient client = okHttpClient.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .header("Authorization", "Bearer " + token)
                        .build();
                return chain.proceed(request);
            }
        }).build();
        return build(getBaseUrl(), client);
    }

    /**
     * For calls made before login, such as forgot password.
     */
    public static Retrofit getClientWithoutHeader() {
        return build(getBaseUrl(), okHttpClient);
    }

    /**
     * The maps web API client; path is appended to the maps base, e.g. "api/geocode/" for
     * Api.getLatLongFromAddress, "" for Api.getNearbyPlaces.
     */
    public static Retrofit getMapsClient(String path) {
        // The path must be empty or end in "/", or Retrofit refuses the combined base URL.
        return build(System.getProperty("torsadex.maps_base_url", DEFAULT_MAPS_BASE_URL) + path, okHttpClient);
    }
}
