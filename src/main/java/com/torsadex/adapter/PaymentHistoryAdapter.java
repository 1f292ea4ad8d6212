/*
 * Shows payment records in a RecyclerView, one row per PaymentHistoryRawItem with booking id,
 * transaction id, payment mode, status and amount. The list is passed to the constructor and
 * stored as given, and there is no setter. To show changes, a caller edits that list and notifies
 * the adapter itself. Most labels are built by putting a string resource in front of the record's
 * value.
 */
package com.torsadex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.R;
import com.torsadex.bean.PaymentHistoryRawItem;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.MyViewHolder> {

    private ArrayList<PaymentHistoryRawItem> arrayListPaymentHistoryRawItem;
    private Context context;

    public PaymentHistoryAdapter(ArrayList<PaymentHistoryRawItem> arrayListPaymentHistoryRawItem, Context context) {
        this.arrayListPaymentHistoryRawItem = arrayListPaymentHistoryRawItem;
        this.context= context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_history, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The resource text and the booking id are joined directly, with no separator added here.
        holder.tv_booking_id.setText(context.getString(R.string.booking_id)+ arrayListPaymentHistoryRawItem.get(position).getBooking_id());

        // An empty or null transaction id shows a separate placeholder string instead of the
        // prefix plus value.
        if(TextUtils.isEmpty(arrayListPaymentHistoryRawItem.get(position).getTransactions_id())){
            holder.tv_transaction_id.setVisibility(View.VISIBLE);
            holder.tv_transaction_id.setText(context.getString(R.string.transaction_id_null));
        }else {
            holder.tv_transaction_id.setVisibility(View.VISIBLE);
            holder.tv_transaction_id.setText(context.getString(R.string.transaction_id)+ arrayListPaymentHistoryRawItem.get(position).getTransactions_id());
        }
        // Only the exact code "COS" is replaced by a readable label; any other mode is shown as
        // stored.
        if(arrayListPaymentHistoryRawItem.get(position).getPayment_mode().equals("COS")){
            holder.tv_payment_mode.setText("Cash on site");
        }else {
            holder.tv_payment_mode.setText(arrayListPaymentHistoryRawItem.get(position).getPayment_mode());
        }
        holder.tv_status.setText(arrayListPaymentHistoryRawItem.get(position).getPayment_status());
        // The amount is passed as the format argument to a string resource, so its placement and
        // symbol come from that resource.
        holder.tv_amount.setText(context.getString(R.string.ghana_currency, arrayListPaymentHistoryRawItem.get(position).getPayment_amount()));

    }

    @Override
    public int getItemCount() {
        return arrayListPaymentHistoryRawItem.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_booking_id, tv_reedeem_amount, tv_transaction_id,tv_payment_mode, tv_status,tv_amount;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_booking_id = itemView.findViewById(R.id.tv_booking_id);
            tv_transaction_id = itemView.findViewById(R.id.tv_transaction_id);
            tv_payment_mode = itemView.findViewById(R.id.tv_payment_mode);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_amount = itemView.findViewById(R.id.tv_amount);
        }
    }
}
