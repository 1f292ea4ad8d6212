/*
 * Loads the list of service locations from the zipcode endpoint and hands it to the rest of the
 * app as a sticky LocationFetchedEvent instead of returning it. fetchLocationsFromServer enqueues
 * the request with the client built from the context. On HTTP 200 it reads the body, turns each
 * entry of the "result" array into a LocationRawCollection and publishes the list. Every other
 * outcome publishes null, so subscribers must treat null as failure. A 401 also shows the
 * invalid-access pop-up, and other error codes show a try-again message.
 */
package com.torsadex.webservice;

import android.content.Context;
import android.util.Log;

import com.torsadex.AppController;
import com.torsadex.bean.LocationRawCollection;
import com.torsadex.event.Events;
import com.torsadex.helper.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationFetcher {
    private Context context;

    public LocationFetcher(Context context) {
        this.context = context;
    }

    public void fetchLocationsFromServer() {
        // The list is created on each call and filled only inside that call's callback, so two
        // calls never share entries.
        List<LocationRawCollection> collectionList = new ArrayList<>();
        Api api = ApiFactory.getClient(context).create(Api.class);
        api.locationManagement().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // The progress dialog is hidden here and in onFailure, but not on the 401 or
                    // other error-code branches.
                    Constants.hideProgressDialog(context);
                    String jsonResponse = "";
                    // If reading fails, jsonResponse stays empty and the JSON parse below throws,
                    // which publishes null.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()))) {
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append("\n");
                        }
                        jsonResponse = out.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Each entry must carry id, zip_code and country_code; one missing key
                        // throws and the catch then publishes null.
                        JSONArray jsonArray = new JSONObject(jsonResponse).getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String zipcode = jsonObject.getString("zip_code");
                            String countryCode = jsonObject.getString("country_code");
                            LocationRawCollection rawCollection = new LocationRawCollection(id, zipcode, countryCode);
                            collectionList.add(rawCollection);
                        }
                        // An empty "result" array publishes an empty list, not null.
                        publishResults(collectionList);
                    } catch (JSONException e) {
                        // Besides a bad entry, a body that is not JSON or has no "result" array
                        // also lands here. Entries already added to collectionList are not
                        // published.
                        publishResults(null);
                    }
                } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Constants.InvalidAccessPopUp(context);
                    publishResults(null);
                } else {
                    publishResults(null);
                    Constants.showMessage("Something went wrong! Try again later!", context);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(context);
                publishResults(null);
            }
        });
    }

    /**
     * Sticky posting keeps the last list, or null, for subscribers that register after the reply
     * arrives.
     */
    private void publishResults(List<LocationRawCollection> collections) {
        AppController.get().getEventBus()
                .postSticky(new Events.LocationFetchedEvent(collections));
    }
}
