/*
 * Shows a mixed list of service types, service categories and services as single bold-title rows,
 * and passes the tapped item, unchanged and typed as Object, to OnItemClickListener. setModelList
 * replaces the list by reference and redraws. The listener has to test the item's type itself to
 * tell the three kinds apart.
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
import com.torsadex.bean.ServiceCategoryModel;
import com.torsadex.bean.ServiceSubServiceOptionListRow;
import com.torsadex.bean.ServiceTypeModel;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeRecyclerAdapter extends RecyclerView.Adapter<ServiceTypeRecyclerAdapter.ViewHolder> {
    private Context context;
    /**
     * Elements may be of any type, but only ServiceTypeModel, ServiceCategoryModel and
     * ServiceSubServiceOptionListRow get a title.
     */
    private List<Object> modelList;
    private OnItemClickListener onItemClickListener;

    public ServiceTypeRecyclerAdapter(Context context) {
        this.context = context;
        this.modelList = new ArrayList<>();
    }

    public void setModelList(List<Object> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.title_text_bold_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Object obj = modelList.get(position);
        // Each type supplies its title from a different member: typeName, categoryName or
        // getService_title(). An item of any other type leaves the text the holder last showed.
        if(obj instanceof ServiceTypeModel){
            ServiceTypeModel model = (ServiceTypeModel) obj;
            holder.titleBoldTextView.setText(model.typeName);
        }
        else if(obj instanceof ServiceCategoryModel){
            ServiceCategoryModel model = (ServiceCategoryModel) obj;
            holder.titleBoldTextView.setText(model.categoryName);
        }
        else if(obj instanceof ServiceSubServiceOptionListRow){
            ServiceSubServiceOptionListRow model = (ServiceSubServiceOptionListRow) obj;
            holder.titleBoldTextView.setText(model.getService_title());
        }
        // obj is captured as final, so a tap reports the item bound here even if the holder is
        // later recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null)
                    onItemClickListener.onItemClicked(obj);
            }
        });

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.titleBoldTextView)
        TextView titleBoldTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener{
        void onItemClicked(Object object);
    }
}
