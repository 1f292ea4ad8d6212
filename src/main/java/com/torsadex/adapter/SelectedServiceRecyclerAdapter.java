/*
 * Shows the chosen services, one row per SelectedServiceModel, with its title, an arrow icon and,
 * for regular-maintenance entries only, the names of the chosen options grouped under each
 * sub-service's heading. setServiceList replaces the backing list and redraws. onBindViewHolder
 * fills each row and sends row taps and delete-icon taps to two optional listeners, passing the
 * row's model. optionAvailable and addViewWithLabelValues walk the same sub-service option lists:
 * the first decides whether the arrow shows, the second which label views are added.
 */
package com.torsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsadex.R;
import com.torsadex.bean.OptionListRow;
import com.torsadex.bean.ServiceSubServiceOptionListRow;
import com.torsadex.bean.SubServiceOptionListRow;
import com.torsadex.helper.ServiceConstants;
import com.torsadex.manager.SelectedServiceModel;

import java.util.ArrayList;
import java.util.List;

public class SelectedServiceRecyclerAdapter extends RecyclerView.Adapter<SelectedServiceRecyclerAdapter.ViewHolder> {
    /**
     * Held by reference rather than copied, so changes the caller makes appear only after a notify
     * call such as the one in setServiceList.
     */
    private List<SelectedServiceModel> serviceList;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnServiceDeleteClickListener onServiceDeleteClickListener;

    public SelectedServiceRecyclerAdapter(Context context) {
        this.context = context;
        this.serviceList = new ArrayList<>();
    }

    /**
     * The given list itself becomes the data; passing null would make getItemCount throw on the
     * next layout.
     */
    public void setServiceList(List<SelectedServiceModel> serviceList) {
        this.serviceList = serviceList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnServiceDeleteClickListener(OnServiceDeleteClickListener onServiceDeleteClickListener) {
        this.onServiceDeleteClickListener = onServiceDeleteClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.selected_service_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so both click listeners report the model bound here, even after the
        // holder is recycled and rebound.
        final SelectedServiceModel model = serviceList.get(position);
        holder.serviceTitleTextView.setText(model.getModel().getService_title());

        // The arrow shows only when the type equals TYPE_REG_MAINTENANCE and at least one
        // sub-service has options; model.getType() must not be null, because equals is called on
        // it.
        holder.serviceRevNextIcon.setVisibility(optionAvailable(model.getModel())&&model.getType().equals(ServiceConstants.TYPE_REG_MAINTENANCE)? View.VISIBLE:View.GONE);
        addViewWithLabelValues(holder.optionItemContainer, model.getModel().getServiceOptionListRows(), model.getType());
        // Both listeners are set again on every bind, replacing the ones a recycled holder carried
        // for its previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null)
                    onItemClickListener.onItemClick(model);
            }
        });
        holder.selectedServiceDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onServiceDeleteClickListener!=null)
                    onServiceDeleteClickListener.onDeleteClick(model);
            }
        });
    }

    /**
     * Stops at the first sub-service whose option list is non-null and nonempty. For example,
     * sub-services with null, empty and one-option lists return true at the third; an empty
     * sub-service list returns false. The sub-service list itself must be non-null, since size()
     * is called on it.
     */
    private boolean optionAvailable(ServiceSubServiceOptionListRow row) {
        boolean available = false;
        List<SubServiceOptionListRow> serviceOptionListRows = row.getServiceOptionListRows();
        if(serviceOptionListRows.size()>0){
            for (int i=0 ; i<serviceOptionListRows.size(); i++){
                List<OptionListRow> optionRows = serviceOptionListRows.get(i).getOptionListRows();
                if(optionRows!=null && optionRows.size()>0){
                    available = true;
                    break;
                }
            }
        }

        return available;
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.serviceTitleTextView)
        TextView serviceTitleTextView;
        @BindView(R.id.serviceRevNextIcon)
        View serviceRevNextIcon;
        @BindView(R.id.optionItemContainer)
        LinearLayout optionItemContainer;
        @BindView(R.id.selectedServiceDeleteIcon)
        View selectedServiceDeleteIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(SelectedServiceModel serviceModel);
    }

    public interface OnServiceDeleteClickListener{
        void onDeleteClick(SelectedServiceModel selectedServiceModel);
    }

    /**
     * Rebuilds the option labels from scratch on each bind: a heading per sub-service that has
     * options, followed by one label per option.
     */
    private void addViewWithLabelValues(ViewGroup container, List<SubServiceOptionListRow> subServiceRows, String type) {
        // Cleared before the type check, so a recycled container keeps no labels from its earlier
        // row, and non-maintenance rows stay empty.
        container.removeAllViews();
        if(subServiceRows!=null && subServiceRows.size()>0&&type.equals(ServiceConstants.TYPE_REG_MAINTENANCE)){
            for(int a = 0; a< subServiceRows.size(); a++) {
                // A sub-service with a null or empty option list gets no heading, so headings
                // never stand alone.
                if(subServiceRows.get(a).getOptionListRows()!=null && subServiceRows.get(a).getOptionListRows().size()>0){
                    View headingView = LayoutInflater.from(context).inflate(R.layout.sub_service_display_text_view, container, false);
                    TextView displayTextItemView = headingView.findViewById(R.id.displayTextItemView);
                    displayTextItemView.setText(subServiceRows.get(a).getDisplayText());

                    container.addView(headingView);
                }


                // A null option list is skipped; an empty one simply adds no labels.
                List<OptionListRow> selectedRows = subServiceRows.get(a).getOptionListRows();
                if(selectedRows==null)
                    continue;
                for(int i=0; i<selectedRows.size();i++){
                     OptionListRow option = selectedRows.get(i);

                    // Inflated against the container without attaching, then added by hand, so the
                    // label gets the container's layout params.
                    View view = LayoutInflater.from(context).inflate(R.layout.indicator_label_item_layout, container, false);
                    TextView indicatorLabelTextView = view.findViewById(R.id.indicatorLabelTextView);
                    indicatorLabelTextView.setText(option.getOption_name());
                    container.addView(view);
                }
            }
        }
    }
}
