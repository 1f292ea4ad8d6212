/*
 * Shows service rows by title in a RecyclerView and hands the tapped
 * ServiceSubServiceOptionListRow to a DiagnoseServiceItemClick listener. setModelList replaces the
 * list, stored as given, and redraws all rows; until then the list is empty and no rows show. Each
 * bind installs a fresh click listener that captures that row object. A recycled view therefore
 * always reports the row it currently shows.
 */
package com.torsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.R;
import com.torsadex.bean.ServiceSubServiceOptionListRow;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseInspectionServiceListAdapter extends RecyclerView.Adapter<DiagnoseInspectionServiceListAdapter.ViewHolder> {

    private Context context;
    private List<ServiceSubServiceOptionListRow> modelList;
    private DiagnoseServiceItemClick inspectionMainServiceItemClick;

    public DiagnoseInspectionServiceListAdapter(Context context) {
        this.context = context;
        this.modelList = new ArrayList<>();
    }

    public void setModelList(List<ServiceSubServiceOptionListRow> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    public void setInspectionMainServiceItemClick(DiagnoseServiceItemClick inspectionMainServiceItemClick) {
        this.inspectionMainServiceItemClick = inspectionMainServiceItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener below can capture this exact row.
        final ServiceSubServiceOptionListRow row = modelList.get(position);
        holder.serviceName.setText(row.getService_title());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap is ignored.
                if (inspectionMainServiceItemClick != null) {
                    inspectionMainServiceItemClick.onDiagnoseServiceItemClicked(row);
                }
            }
        });
    }

    public interface DiagnoseServiceItemClick {
        void onDiagnoseServiceItemClicked(ServiceSubServiceOptionListRow row);
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView serviceName;
        public ViewHolder(View itemView) {
            super(itemView);
            serviceName = itemView.findViewById(R.id.tv_service_name);
        }
    }
}
