/*
 * Shows the dashboard with three service tiles: book a service, diagnose the car and maintenance
 * schedule. Each tile clears the current service and car state held by ServiceManager, then opens
 * the car list with the matching MyCarList tag and a true flag. The host activity must be
 * HomeScreen, because onAttach casts it.
 */
package com.torsadex.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torsadex.R;
import com.torsadex.activity.HomeScreen;
import com.torsadex.activity.MyCarList;
import com.torsadex.manager.ServiceManager;

public class DashBoard extends Fragment {

    private View view;
    private HomeScreen activity;
    private LinearLayout ll_book_service, ll_diagnose_car, ll_maintenance_schedule;
    private SharedPreferences preferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to another activity.
        activity = (HomeScreen) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dash_board, container, false);
        // initView assigns the three tile fields, so it must run before their listeners are set.
        initView();

        ll_book_service.setOnClickListener(clickListener);
        ll_diagnose_car.setOnClickListener(clickListener);
        ll_maintenance_schedule.setOnClickListener(clickListener);

        return view;
    }

    private void initView() {
        ll_book_service = view.findViewById(R.id.ll_book_service);
        ll_diagnose_car = view.findViewById(R.id.ll_diagnose_car);
        ll_maintenance_schedule = view.findViewById(R.id.ll_maintenance_schedule);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three tiles follow the same steps and differ only in the MyCarList tag they
            // pass.
            switch (v.getId()) {
                case R.id.ll_book_service:
                    // Both resets come before the car list opens, so choices from an earlier
                    // booking flow do not carry into the new one.
                    ServiceManager.get().reset();
                    ServiceManager.get().resetCar();
                    MyCarList.startSelf(getActivity(), MyCarList.Tag.BOOK, true);
                    break;

                case R.id.ll_diagnose_car:
                    ServiceManager.get().reset();
                    ServiceManager.get().resetCar();
                    MyCarList.startSelf(getActivity(), MyCarList.Tag.DIAGNOSE, true);
                    break;

                case R.id.ll_maintenance_schedule:
                    ServiceManager.get().reset();
                    ServiceManager.get().resetCar();
                    MyCarList.startSelf(getActivity(), MyCarList.Tag.MAINTENANCE, true);
                    break;
            }
        }
    };

}
