/*
 * Lists car attribute names in a RecyclerView and reports the tapped name together with the id at
 * the same position. The names and ids arrive as two parallel lists through setAttrList. The row
 * count comes from the names list, and each bind reads the id at the same index, so the ids list
 * needs at least as many entries as the names. A click is forwarded to the listener set with
 * setItemClickedListener, if one is set.
 */
package com.torsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.R;

import java.util.ArrayList;
import java.util.List;

public class CarAttrRecyclerAdapter extends RecyclerView.Adapter<CarAttrRecyclerAdapter.ViewHolder> {

    private Context context;
    private List<String> attrList;
    private List<String> attrIdList;
    private ItemClicked itemClickedListener;

    public CarAttrRecyclerAdapter(Context context){
        this.context = context;
        this.attrList =new ArrayList<>();
        this.attrIdList =new ArrayList<>();
    }

    /**
     * Both lists are stored as given and paired by index, so entry i of attrIdList must be the id
     * of entry i of attrList.
     */
    public void setAttrList(List<String> attrList, List<String> attrIdList){
        this.attrList = attrList;
        this.attrIdList = attrIdList;
        notifyDataSetChanged();
    }

    public void setItemClickedListener(ItemClicked itemClickedListener){
        this.itemClickedListener = itemClickedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.car_attr_item_view,parent,false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView attrText;
        public ViewHolder(View itemView) {
            super(itemView);
            attrText = itemView.findViewById(R.id.carAttrTextView);

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String attrName = attrList.get(position);
        final String attrId = attrIdList.get(position);
        holder.attrText.setText(attrName);
        // The listener field is read when the click happens, not at bind time, so a listener set
        // after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickedListener != null) {
                    itemClickedListener.onItemClicked(attrName, attrId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return attrList.size();
    }

    /**
     * Receives the displayed name and its matching id from the same position.
     */
    public interface ItemClicked {
        void onItemClicked(String name, String id);
    }
}
