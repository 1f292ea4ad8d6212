/*
 * Feeds a RecyclerView with upcoming-booking rows, one inflated item_maintenance_schedule view per
 * entry. The list starts empty, so the view shows nothing until setBookingsRawItems pulls the
 * maintenance schedule list from the InMemoryStore singleton and calls notifyDataSetChanged.
 * getItemCount and onBindViewHolder both read that same field, so row count and bound data agree.
 */
package com.torsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.R;
import com.torsadex.bean.UpcomingBookingsRawItems;
import com.torsadex.db.InMemoryStore;

import java.util.ArrayList;
import java.util.List;

public class UpcomingBookingsAdapter extends RecyclerView.Adapter<UpcomingBookingsAdapter.MyViewHolder> {

    private Context context;
    /**
     * Empty until setBookingsRawItems runs. After that it is replaced as a whole rather than
     * edited in place.
     */
    private List<UpcomingBookingsRawItems> bookingsRawItems;

    public UpcomingBookingsAdapter(Context context) {
        this.context = context;
        bookingsRawItems=new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_maintenance_schedule, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Takes no argument: it reads the store's current list and redraws every row, so call it again
     * after the store changes.
     */
    public void setBookingsRawItems() {
        bookingsRawItems= InMemoryStore.getInstance().getMaintenanceScheduleList();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // position lies in 0..getItemCount()-1, so each get stays inside the list.
        holder.tv_upcoming_date.setText(bookingsRawItems.get(position).upcomingBookingDate);
        // Joins brand, model and trim with bare commas, e.g. "Brand,Model,Trim"; carYear is not
        // displayed.
        holder.tv_car_info.setText(bookingsRawItems.get(position).carBrand+","+bookingsRawItems.get(position).carModelName+
                ","+bookingsRawItems.get(position).carTrimName);

        // The mechanic name and the service date are passed as format arguments to string
        // resources, so the surrounding wording lives in the resources.
        holder.tv_assigned_mech.setText(context.getResources().getString(R.string.upcoming_booking_mechanic_name,bookingsRawItems.get(position).lastMechanicName));
        holder.tv_last_service.setText( context.getResources().getString(R.string.last_service_date,bookingsRawItems.get(position).lastServiceDate));

    }

    @Override
    public int getItemCount() {
        return bookingsRawItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_upcoming_date,tv_car_info,tv_assigned_mech,tv_last_service;

        public MyViewHolder(View view) {
            super(view);
            tv_upcoming_date = view.findViewById(R.id.tv_upcoming_date);
            tv_car_info = view.findViewById(R.id.tv_car_info);
            tv_assigned_mech = view.findViewById(R.id.tv_assigned_mech);
            tv_last_service = view.findViewById(R.id.tv_last_service);

        }
    }
}
