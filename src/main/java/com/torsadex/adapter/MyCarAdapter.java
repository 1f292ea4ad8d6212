/*
 * Backs an AdapterView-style list of cars read from the InMemoryStore singleton. The constructor
 * starts with an empty list, so nothing shows until setCarList pulls the store's list in and
 * redraws. getView reuses a recycled row when given one, keeping its child views in a ViewHolder
 * stored as the view's tag. Each row gets a combined car name and an image loaded through Glide.
 */
package com.torsadex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsadex.R;
import com.torsadex.bean.CarInfoRawItem;
import com.torsadex.db.InMemoryStore;

import java.util.ArrayList;
import java.util.List;

public class MyCarAdapter extends BaseAdapter {

    private MyCarAdapter adapter;
    private Context context;
    private SharedPreferences resources;
    private String str_location_id;
    private String cartrim_id;
    private List<CarInfoRawItem> carInfoRawItems;

    public MyCarAdapter(Context context) {
        this.context = context;
        this.carInfoRawItems = new ArrayList<>();
    }
    public void setCarList() {
        // Reads whatever list the store holds at this moment and redraws with it.
        this.carInfoRawItems = InMemoryStore.getInstance().getCarList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return carInfoRawItems.size();
    }

    @Override
    public Object getItem(int position) {
        return carInfoRawItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and searched for children; a recycled convertView already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_car_adapter_item_layout, null);
            holder.imageView_carAdapter_car = convertView.findViewById(R.id.imageView_carAdapter_car);
            holder.tv_carAdapter_carname = convertView.findViewById(R.id.tv_carAdapter_carname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarInfoRawItem carItem = carInfoRawItems.get(position);

        // Joins year, brand, model and trim with single spaces; fields Y, B, M and T give "Y B M
        // T".
        String fullCarName = carItem.getCar_year()+" "+carItem.getCar_Brand()+" "+carItem.getCar_model()+" "+carItem.getCar_trim();
        holder.tv_carAdapter_carname.setText(fullCarName);
        // Glide loads the car's image into the row without a transition animation.
        Glide.with(context).load(carInfoRawItems.get(position).getCar_image()).dontAnimate().into(holder.imageView_carAdapter_car);

        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        private ImageView imageView_carAdapter_car;
        private TextView tv_carAdapter_year, tv_carAdapter_carname, tv_carAdapter_trim;
    }
}
