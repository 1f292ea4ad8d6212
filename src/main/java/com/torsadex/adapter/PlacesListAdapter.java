/*
 * Lists places by name and address in a RecyclerView and passes the tapped PlaceModel to an
 * OnItemClickListener. setModelList replaces the list and redraws; the list starts empty. The
 * row's two text views are bound by ButterKnife in the ViewHolder constructor, which relies on the
 * matching binding class for this holder.
 */
package com.torsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsadex.R;
import com.torsadex.bean.PlaceModel;

import java.util.ArrayList;
import java.util.List;

public class PlacesListAdapter extends RecyclerView.Adapter<PlacesListAdapter.ViewHolder> {

    private Context context;
    private List<PlaceModel> modelList;
    private OnItemClickListener onItemClickListener;

    public PlacesListAdapter(Context context){
        this.context=context;
        this.modelList = new ArrayList<>();
    }

    public void setModelList(List<PlaceModel> modelList){
        this.modelList=modelList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.places_list_adapter_item_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PlaceModel model = modelList.get(position);
        holder.tvTitle.setText(model.name);
        holder.tvSubtitle.setText(model.address);

        // The model is captured per bind, while the listener field is read only at click time, so
        // a listener set later still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(model);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_subtitle)
        TextView tvSubtitle;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields from itemView through the
            // PlacesListAdapter$ViewHolder_ViewBinding class.
            ButterKnife.bind(this,itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(PlaceModel model);
    }
}
