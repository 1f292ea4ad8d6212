/*
 * Lists the services of the category chosen earlier in ServiceManager and opens RMServiceDetail
 * for the one the user taps. onCreate binds views with ButterKnife, keeps the category's services
 * whose category id matches, and gives them to ServiceTypeRecyclerAdapter. A tap on a service
 * already added shows a toast. Otherwise the service is stored in ServiceManager as the selection
 * and request model, and the detail screen starts with request code 111. When that screen returns
 * RESULT_OK, this one passes RESULT_OK to its own caller and closes.
 */
package com.torsadex.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsadex.R;
import com.torsadex.adapter.ServiceTypeRecyclerAdapter;
import com.torsadex.bean.ServiceSubServiceOptionListRow;
import com.torsadex.helper.Constants;
import com.torsadex.manager.ServiceManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class RMServiceListActivity extends AppCompatActivity{

    @BindView(R.id.rmServiceListRecyclerView) RecyclerView recyclerView;
    @BindView(R.id.tv_header) TextView tv_header;

    private ServiceTypeRecyclerAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmservice_list);

        // Binding must follow setContentView so recyclerView and tv_header are set before they are
        // used below.
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceTypeRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(modelObject -> {

            // Only service rows react to taps; any other model type is ignored.
            if (modelObject instanceof ServiceSubServiceOptionListRow) {
                ServiceSubServiceOptionListRow serviceSubServiceOptionListRow
                        = (ServiceSubServiceOptionListRow) modelObject;

                if (ServiceManager.get().isServiceExist(serviceSubServiceOptionListRow.getService_id())) {
                    Constants.showMessage(getString(R.string.toast_service_already_selected), this);
                } else {
                    // Both values must be stored before the detail screen starts, because it reads
                    // them in onCreate.
                    ServiceManager.get().setSelectedServiceModel(serviceSubServiceOptionListRow);
                    ServiceManager.get().initRequestSelectedServiceModel(serviceSubServiceOptionListRow);
                    RMServiceDetail.startSelfForResult(this, 111);
                }




            }
        });

        List<Object> modelList = new ArrayList<>();
        // The category model's service list can hold services of other categories, so only rows
        // whose category id matches are shown.
        List<ServiceSubServiceOptionListRow> serviceList =
                ServiceManager.get().getSelectedCategoryModel().serviceList;

        tv_header.setText(ServiceManager.get().getSelectedCategoryModel().categoryName);
        int categoryId =  ServiceManager.get().getSelectedCategoryModel().catId;

        // A null or empty list leaves the adapter with an empty model list.
        if (null != serviceList && serviceList.size() > 0) {
            for (int i = 0; i< serviceList.size(); i++) {
                if(categoryId == serviceList.get(i).getCategory_id()) {
                    modelList.add(serviceList.get(i));
                }
            }
        }

        adapter.setModelList(modelList);
    }

    @OnClick(R.id.imageView_back) public void onBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        super.onBackPressed();
    }

    public static void startSelfForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RMServiceListActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's success closes this screen; a back or cancel returns the user
        // here.
        if (requestCode == 111 && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
