/*
 * Shows each LocationRawCollection as a row that holds only its zip code. The adapter keeps the
 * caller's list reference, so it reads whatever that list holds when the ListView asks for rows.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag.
 */
package com.torsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsadex.R;
import com.torsadex.bean.LocationRawCollection;

import java.util.List;

/**
 * ListView adapter of the location dialog: one row per location, showing its zip code.
 */
public class SelectLocationAdapter extends BaseAdapter {

    private Context context;
    private List<LocationRawCollection> locationList;

    public SelectLocationAdapter(Context context, List<LocationRawCollection> locationList) {
        this.context = context;
        this.locationList = locationList;
    }

    @Override
    public int getCount() {
        return locationList.size();
    }

    @Override
    public Object getItem(int position) {
        return locationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay the same for a location if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use a row is inflated and its TextView is cached in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_location_item_layout, parent, false);
            holder.tv_location_zipcode = convertView.findViewById(R.id.tv_location_zipcode);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call, because a recycled row still shows the zip code of the
        // location it last displayed.
        holder.tv_location_zipcode.setText(locationList.get(position).getLocation_zipcode());
        return convertView;
    }

    public static class ViewHolder {
        private TextView tv_location_zipcode;
    }
}
