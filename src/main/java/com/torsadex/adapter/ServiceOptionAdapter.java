/*
 * Shows every sub-service of a service as a row with its title and, when it has options, either
 * checkboxes (multiple selection) or a radio group (single selection), with earlier choices
 * pre-checked. The constructor copies the full sub-service list for display. It also builds
 * showSubServiceList: clones whose option lists hold only the previously selected options of the
 * sub-service with the same id. onBindViewHolder pairs each displayed sub-service with the clone
 * at the same position, and addViewWithLabelValues builds the option views and reports every check
 * change to the OnOptionCheckChanged listener.
 */
package com.torsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.R;
import com.torsadex.bean.OptionListRow;
import com.torsadex.bean.SubServiceOptionListRow;

import java.util.ArrayList;
import java.util.List;

public class ServiceOptionAdapter extends RecyclerView.Adapter<ServiceOptionAdapter.MyViewHolder> {
    private Context context;
    /**
     * A copy of the caller's list whose rows keep their full option lists, used for titles and for
     * the options offered.
     */
    private List<SubServiceOptionListRow> serviceOptionRawLists;
    /**
     * Built in the same order as serviceOptionRawLists, but each option list here holds only the
     * selected options or null.
     */
    private List<SubServiceOptionListRow> showSubServiceList;
    private OnOptionCheckChanged onOptionCheckChanged;

    public ServiceOptionAdapter(Context context, List<SubServiceOptionListRow> serviceOptionRawLists, List<SubServiceOptionListRow> selectedSubServiceList) {
        this.context = context;
        this.serviceOptionRawLists = new ArrayList<>(serviceOptionRawLists);

        showSubServiceList = new ArrayList<>(serviceOptionRawLists.size());

        for (SubServiceOptionListRow subServiceRow : serviceOptionRawLists) {
            try {
                // If cloning throws CloneNotSupportedException, the stack trace is printed and
                // that row is left out of showSubServiceList.
                showSubServiceList.add((SubServiceOptionListRow) subServiceRow.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        for (int i=0; i< showSubServiceList.size(); i++){
            // The option list is cleared first and filled only on an id match. For example, if the
            // selected list has sub-service 7 with option A, clone 7 gets [A] while clone 8,
            // unmatched, stays null. With duplicate ids, the last match wins.
            showSubServiceList.get(i).setOptionListRows(null);
            if(selectedSubServiceList.size()>0){
                for (int a =0; a<selectedSubServiceList.size(); a++){
                    if(showSubServiceList.get(i).getSub_service_id() == selectedSubServiceList.get(a).getSub_service_id()){
                        showSubServiceList.get(i).setOptionListRows(selectedSubServiceList.get(a).getOptionListRows());
                    }
                }
            }
        }
    }

    public void setOnOptionCheckChangedListener(OnOptionCheckChanged onOptionCheckChanged) {
        this.onOptionCheckChanged = onOptionCheckChanged;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.service_option_list_raw, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // raw supplies the options to offer; selectedRows, taken from the clone at the same
        // position, supplies the ones to pre-check.
        final SubServiceOptionListRow raw = serviceOptionRawLists.get(position);
        List<OptionListRow> selectedRows;
        // Falls back to an empty selection when there are no clones or the position lies past the
        // end of showSubServiceList.
        if (showSubServiceList.size() > 0) {
            try {
                selectedRows = showSubServiceList.get(position).getOptionListRows();
            } catch (IndexOutOfBoundsException e) {
                selectedRows = new ArrayList<>();
            }
        } else {
            selectedRows = new ArrayList<>();
        }

        holder.tv_service_title.setText(raw.getSub_service_title());
        holder.tv_service_desc.setVisibility(View.GONE);

        // Sub-services with no options show only the title; the container is cleared first, so a
        // recycled row keeps no views of the sub-service it showed before.
        holder.optionListContainer.removeAllViews();
        if (raw.getOptionListRows() != null && raw.getOptionListRows().size() > 0) {
            addViewWithLabelValues(holder.optionListContainer, raw.getSub_service_id(), raw.getDisplayText(), raw.isSelectionTypeMultiple(),  raw.getOptionListRows(), selectedRows);
        }
    }

    @Override
    public int getItemCount() {
        return serviceOptionRawLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_service_title, tv_service_desc;
        private LinearLayout optionListContainer;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_service_title = itemView.findViewById(R.id.tv_service_title);
            tv_service_desc = itemView.findViewById(R.id.tv_service_desc);
            optionListContainer = itemView.findViewById(R.id.optionListContainer);
        }
    }

    public interface OnOptionCheckChanged {
        void onOptionCheckChanged(int subServiceId, String displayText, OptionListRow option, boolean isChecked);
    }

    /**
     * Builds either one checkbox per option or one radio group holding a button per option, then
     * appends lineView after them.
     */
    private void addViewWithLabelValues(ViewGroup container, int subServiceId, String displayText, boolean isMultiple, List<OptionListRow> optionRows, List<OptionListRow> selectedRows) {
        View lineView = LayoutInflater.from(context).inflate(R.layout.line_view, container, false);

        if(isMultiple){
            for (int i = 0; i < optionRows.size(); i++) {
                final OptionListRow option = optionRows.get(i);
                View optionItemView = LayoutInflater.from(context).inflate(R.layout.label_value_option_item, container, false);
                CheckBox optionCheckBox = optionItemView.findViewById(R.id.optionCheckBox);
                optionCheckBox.setText(option.getOption_name());
                // The reset happens before the listener is attached, so it is silent. The
                // pre-check below runs after attaching, so each previously selected option is
                // reported with isChecked true on every bind.
                optionCheckBox.setChecked(false);

                optionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(onOptionCheckChanged!=null)
                            onOptionCheckChanged.onOptionCheckChanged(subServiceId, displayText, option, isChecked);
                    }
                });

                if (selectedRows != null && selectedRows.size() > 0) {
                    for (int a = 0; a < selectedRows.size(); a++) {
                        // Options are matched to selections by option id only, compared with ==.
                        if (option.getOption_id() == selectedRows.get(a).getOption_id()) {
                            optionCheckBox.setChecked(true);
                        }
                    }
                }
                container.addView(optionItemView);
            }
        }
        else {
            View radioGroupContainer = LayoutInflater.from(context).inflate(R.layout.radio_group, container, false);
            RadioGroup radioGroup = radioGroupContainer.findViewById(R.id.radioGroup);

            for(int i=0; i<optionRows.size(); i++){
                View radioItemView = LayoutInflater.from(context).inflate(R.layout.label_value_option_radio_item, container, false);

                RadioButton optionRadioButton = radioItemView.findViewById(R.id.optionRadioButton);
                // Ids 100+i keep each button distinct inside the RadioGroup, which tracks its
                // checked button by id; the third option gets 102.
                optionRadioButton.setId(100+i);
                optionRadioButton.setChecked(false);
                final OptionListRow option = optionRows.get(i);

                optionRadioButton.setText(option.getOption_name());

                // Inside a RadioGroup, checking one button unchecks the one checked before, so the
                // listener hears false for the old option as well as true for the new one.
                optionRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(onOptionCheckChanged!=null)
                            onOptionCheckChanged.onOptionCheckChanged(subServiceId, displayText, option, isChecked);
                    }
                });

                if (selectedRows != null && selectedRows.size() > 0) {
                    for (int a = 0; a < selectedRows.size(); a++) {
                        if (option.getOption_id() == selectedRows.get(a).getOption_id()) {
                            optionRadioButton.setChecked(true);
                        }
                    }
                }

                // Each button is added to the group only after its checked state is set.
                radioGroup.addView(optionRadioButton);
            }
            container.addView(radioGroup);
        }
        container.addView(lineView);
    }
}
