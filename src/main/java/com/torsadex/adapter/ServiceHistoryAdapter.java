/*
 * Lists past bookings, one row per ServiceHistoryRawItem, showing the booking id, paid amount,
 * date, service name and a completed label, and opens BookingDetailActivity when a row is tapped.
 * The list is taken by reference in the constructor and there is no setter, so the caller must
 * change that same list and then notify the adapter.
 */
package com.torsadex.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.R;
import com.torsadex.Utils.BookingStatus;
import com.torsadex.activity.BookingDetailActivity;
import com.torsadex.bean.ServiceHistoryRawItem;

import java.util.ArrayList;

public class ServiceHistoryAdapter extends RecyclerView.Adapter<ServiceHistoryAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<ServiceHistoryRawItem> historyRawItems;

    public ServiceHistoryAdapter(Context context, ArrayList<ServiceHistoryRawItem> historyRawItems) {
        this.context = context;
        this.historyRawItems = historyRawItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The booking id is passed as a format argument to the Book_service_id string resource
        // rather than shown bare.
        holder.tv_booking_id.setText(context.getString(R.string.Book_service_id, historyRawItems.get(position).getBooking_id()));
        // Only status 6 has a label here; other statuses clear the text a recycled view may hold.
        if (historyRawItems.get(position).getStatus() == BookingStatus.COMPLETED_CODE) {
            holder.tv_status.setText(BookingStatus.COMPLETED);
        } else {
            holder.tv_status.setText("");
        }
        // The amount is likewise formatted through the ghana_currency string resource.
        holder.tv_paid_amount.setText(context.getString(R.string.ghana_currency,historyRawItems.get(position).getPaid_amount()));
        holder.tv_service_date.setText(historyRawItems.get(position).getService_date());
        holder.tv_service_type.setText(historyRawItems.get(position).getService_type());

        // The service name wins when present. TextUtils.isEmpty is true for both null and "", so a
        // row with service "" and type "Repair" shows "Repair".
        if (TextUtils.isEmpty(historyRawItems.get(position).getService())) {
            holder.tv_service_type.setText(historyRawItems.get(position).getService_type());
        } else {
            holder.tv_service_type.setText(historyRawItems.get(position).getService());
        }

        // On a tap, the booking id at this position is read and passed under the extra key
        // BOOKING_ID, which the opened activity has to read with the same key.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BookingDetailActivity.class);
                intent.putExtra("BOOKING_ID", historyRawItems.get(position).getBooking_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyRawItems.size();
    }

    /**
     * Finds the five text views once per holder, so each bind only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_booking_id, tv_paid_amount;
        private TextView tv_service_type, tv_service_date, tv_status;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_booking_id = itemView.findViewById(R.id.tv_booking_id);
            tv_paid_amount = itemView.findViewById(R.id.tv_paid_amount);
            tv_service_type = itemView.findViewById(R.id.tv_service_type);
            tv_service_date = itemView.findViewById(R.id.tv_service_date);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }

}
