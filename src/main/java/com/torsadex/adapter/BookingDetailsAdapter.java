/*
 * Shows a list of booked services in a RecyclerView, one row per BookingDetailServiceModel with
 * its title and a container of detail lines. setList swaps in a new list and redraws every row.
 * onBindViewHolder then rebuilds each row's container from scratch: it inflates one text view per
 * DetailDisplayModel, followed by one label view per entry in that model's optionList. Rows are
 * recycled, so the container is cleared on every bind, and lines from a previous row never carry
 * over.
 */
package com.torsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.R;
import com.torsadex.bean.BookingDetailServiceModel;
import com.torsadex.bean.DetailDisplayModel;

import java.util.ArrayList;
import java.util.List;

public class BookingDetailsAdapter extends RecyclerView.Adapter<BookingDetailsAdapter.MyViewHolder> {

    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before setList is called; setList stores the caller's
     * list itself rather than a copy.
     */
    private ArrayList<BookingDetailServiceModel> serviceList;

    public BookingDetailsAdapter(Context context){
        this.context = context;
        serviceList = new ArrayList<>();
    }

    public void setList(ArrayList<BookingDetailServiceModel> serviceList){
        this.serviceList=serviceList;
        // Redraws all rows because the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.service_detail_adapter_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BookingDetailServiceModel detailServiceModel = serviceList.get(position);
        holder.serviceTitle.setText(detailServiceModel.title);
        // A null or an empty displayModel both end with an emptied container, since the helper
        // clears it before checking.
        if (detailServiceModel.displayModel != null && detailServiceModel.displayModel.size() > 0) {
            addViewWithLabelValues(holder.optionContainer,  detailServiceModel.displayModel);
        } else {
            addViewWithLabelValues(holder.optionContainer, null);
        }

    }

    private void addViewWithLabelValues(ViewGroup  mainParentView, List<DetailDisplayModel> detailDisplayModels) {
        // Clearing first keeps a recycled row from showing the previous row's lines, and this also
        // holds when the new list is null or empty.
        mainParentView.removeAllViews();
        if (detailDisplayModels == null || detailDisplayModels.size() < 1)
            return;
        // For two display models where the first has options ["A","B"] and the second has none,
        // the container ends with four children in order: text 1, label A, label B, text 2.
        for (int i = 0; i < detailDisplayModels.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated against the container with attachToRoot false, so its layout params fit the
            // container; the view is then added explicitly below.
            View newView = inflater.inflate(R.layout.sub_service_display_text_view, mainParentView, false);
            TextView titleTextView =  newView.findViewById(R.id.displayTextItemView);
            titleTextView.setText(detailDisplayModels.get(i).displayText);
            mainParentView.addView(newView);
            if (detailDisplayModels.get(i).optionList != null && detailDisplayModels.get(i).optionList.size() > 0) {
                for (String indicatorLabel : detailDisplayModels.get(i).optionList) {
                    View indicatorLabelView = LayoutInflater.from(context).inflate(R.layout.indicator_label_item_layout, mainParentView, false);
                    TextView indicatorLabelTv = indicatorLabelView.findViewById(R.id.indicatorLabelTextView);
                    indicatorLabelTv.setText(indicatorLabel);
                    mainParentView.addView(indicatorLabelView);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView serviceTitle;
        private ViewGroup optionContainer;
        public MyViewHolder(View itemView) {
            super(itemView);
            serviceTitle=itemView.findViewById(R.id.bookedServiceTitle);
            optionContainer = itemView.findViewById(R.id.bookedOptionContainer);
        }
    }
}
