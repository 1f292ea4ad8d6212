/*
 * Shows the upcoming maintenance bookings in a RecyclerView inside HomeScreen. A list already held
 * in the shared InMemoryStore is shown first, and a server request then refreshes it. onCreateView
 * wires the layout manager, animator and adapter, then setAdapter shows any cached items and
 * always starts upcomingBookingsAPI. The callback converts each result with toModel, writes the
 * new list to the store and then calls the adapter's argument-free setBookingsRawItems. The
 * progress indicator appears only while the store holds no list at all.
 */
package com.torsadex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.R;
import com.torsadex.activity.HomeScreen;
import com.torsadex.adapter.UpcomingBookingsAdapter;
import com.torsadex.bean.UpcomingBookingsRawItems;
import com.torsadex.db.InMemoryStore;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;
import com.torsadex.webservice.ResponseView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MaintenanceFragment extends Fragment {

    private HomeScreen activity;

    private View view;

    private RecyclerView recyclerView_upcoming_bookings;
    /**
     * Created once per view in onCreateView, before setAdapter; both the cached path and the
     * network callback refresh this same instance.
     */
    private UpcomingBookingsAdapter myAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HomeScreen) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_maintenance, container, false);

        recyclerView_upcoming_bookings = view.findViewById(R.id.recyclerView_upcoming_bookings);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView_upcoming_bookings.setLayoutManager(mLayoutManager);
        recyclerView_upcoming_bookings.setItemAnimator(new DefaultItemAnimator());
        myAdapter = new UpcomingBookingsAdapter(getActivity());
        recyclerView_upcoming_bookings.setAdapter(myAdapter);

        setAdapter();
        return view;
    }

    /**
     * Cached bookings are pushed to the adapter only when the stored list is non-empty; the
     * network refresh runs every time whether or not a cache existed.
     */
    private void setAdapter() {
        InMemoryStore store = InMemoryStore.getInstance();
        if (store.getMaintenanceScheduleList() != null && store.getMaintenanceScheduleList().size() > 0) {
            myAdapter.setBookingsRawItems();
        }
        upcomingBookingsAPI();
    }

    private void upcomingBookingsAPI() {
        InMemoryStore store = InMemoryStore.getInstance();
        // The loader appears only when nothing has ever been stored. An empty list written after
        // an earlier empty response is not null, so later visits refresh without a loader.
        if (store.getMaintenanceScheduleList() == null) {
            Constants.showProgressDialog(getActivity(), getString(R.string.loader_loading));
        }

        Api apis = ApiFactory.getClient(getActivity()).create(Api.class);
        Call<ResponseView.UpcomingBookingResponseView> call = apis.upcomingBookings();

        call.enqueue(new Callback<ResponseView.UpcomingBookingResponseView>() {
            @Override
            public void onResponse(Call<ResponseView.UpcomingBookingResponseView> call, Response<ResponseView.UpcomingBookingResponseView> response) {
                Constants.hideProgressDialog(getActivity());
                // The response can arrive after the fragment has detached; getActivity() then
                // returns null and the method stops before touching views or the adapter.
                if (getActivity() == null) return;
                if (response.code() == 200) {
                    Constants.hideProgressDialog(getActivity());

                    List<ResponseView.UpcomingBookingResponseView.Result> results = response.body().result;

                    if (results != null && results.size() > 0) {
                        List<UpcomingBookingsRawItems> rawBookingsItems = new ArrayList<>();
                        // Each server result is converted one to one, so a response with three
                        // results stores exactly three UpcomingBookingsRawItems in the same order.
                        for (int i = 0; i < results.size(); i++) {
                            rawBookingsItems.add(results.get(i).toModel());
                        }
                        InMemoryStore store = InMemoryStore.getInstance();
                        // The store is written before setBookingsRawItems is called, so the
                        // adapter refresh that follows happens after the new list is in place.
                        store.putMaintenanceScheduleList(rawBookingsItems);
                        myAdapter.setBookingsRawItems();
                    } else {
                        // A null or empty result still replaces the stored list with an empty one,
                        // which clears bookings from an earlier load and keeps later visits from
                        // showing the loader.
                        InMemoryStore.getInstance().putMaintenanceScheduleList(new ArrayList<UpcomingBookingsRawItems>());
                        myAdapter.setBookingsRawItems();
                        Toast.makeText(getActivity(), "NO RESULT FOUND", Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == 401) {
                    // A 401 status opens the session-expired popup, which wipes the saved
                    // preferences and restarts at Login; any other non-200 status changes nothing.
                    Constants.InvalidAccessPopUp(getActivity());
                }
            }

            @Override
            public void onFailure(Call<ResponseView.UpcomingBookingResponseView> call, Throwable t) {
                // On a network failure only the loader is hidden; the store and the list on screen
                // keep whatever they held before.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(getActivity());
            }
        });
    }
}
