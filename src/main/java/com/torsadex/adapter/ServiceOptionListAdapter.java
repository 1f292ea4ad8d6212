/*
 * Backs an adapter-view list of options, one row per OptionListRow, showing the option's
 * HTML-formatted name and an arrow, plus an image loaded with Glide when the option has one.
 * Tapping a row passes its OptionListRow to the DiagnoseItemClick listener. setModelList swaps in
 * a new list by reference and redraws.
 */
package com.torsadex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsadex.R;
import com.torsadex.bean.OptionListRow;
import com.torsadex.helper.Constants;

import java.util.ArrayList;
import java.util.List;

public class ServiceOptionListAdapter extends BaseAdapter {
    private Context context;
    private List<OptionListRow> serviceOptionRawLists;
    private DiagnoseItemClick diagnoseItemClick;

    public ServiceOptionListAdapter(Context context) {
        this.context = context;
        this.serviceOptionRawLists = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return serviceOptionRawLists.size();
    }

    @Override
    public Object getItem(int i) {
        return serviceOptionRawLists.get(i);
    }

    public void setModelList(List<OptionListRow> modelList) {
        this.serviceOptionRawLists = modelList;
        notifyDataSetChanged();
    }

    public void setDiagnoseItemClick(DiagnoseItemClick diagnoseItemClick) {
        this.diagnoseItemClick = diagnoseItemClick;
    }

    public interface DiagnoseItemClick {
        void onDiagnoseItemClick(OptionListRow row);
    }

    /**
     * The row id is just the position, so it is not stable across list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call rather than reusing view. With a null root, the
        // layout_ attributes of the layout's root are not applied.
        View rowView = LayoutInflater.from(context).inflate(R.layout.service_option_list_raw, null);
        TextView tv_service_title = rowView.findViewById(R.id.tv_service_title);
        TextView tv_service_desc = rowView.findViewById(R.id.tv_service_desc);
        ImageView imageView_diagnosis = rowView.findViewById(R.id.imageView_diagnosis);
        ImageView imageView_next = rowView.findViewById(R.id.imageView_next);

        // The name is trimmed before HTML conversion, so getOption_name() must not return null.
        tv_service_title.setText(Constants.fromHtml(serviceOptionRawLists.get(i).getOption_name().trim()));
        tv_service_desc.setVisibility(View.GONE);
        imageView_next.setVisibility(View.VISIBLE);
        // With a null or empty image path the image view is hidden; otherwise the path is appended
        // to BASE_URL, so "img/a.png" loads BASE_URL + "img/a.png", center-cropped.
        if (TextUtils.isEmpty(serviceOptionRawLists.get(i).getOption_image())) {
            imageView_diagnosis.setVisibility(View.GONE);
        } else {
            imageView_diagnosis.setVisibility(View.VISIBLE);
            String url = Constants.BASE_URL + serviceOptionRawLists.get(i).getOption_image();
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .into(imageView_diagnosis);
        }

         // The tapped option is read from the list when the tap happens, at the position this row
         // was built for.
         rowView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(diagnoseItemClick !=null){
                     diagnoseItemClick.onDiagnoseItemClick(serviceOptionRawLists.get(i));
                 }

             }
         });
        return rowView;
    }
}
