/*
 * Shows either service categories built from the service response held by ServiceManager, or a
 * flat list of common services, chosen by a boolean intent extra. fillModelList turns the nested
 * response of results, categories, services, sub-services and options into bean rows and one
 * ServiceCategoryModel per category. A category tap stores it and opens RMServiceListActivity. A
 * service tap stores the service in ServiceManager and opens RMServiceDetail, DIServiceDetails or
 * DiagnosticService depending on its type id, category id and recommend id. Each child starts with
 * request code 111, and its RESULT_OK is passed up to this screen's caller before closing.
 */
package com.torsadex.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.torsadex.bean.OptionListRow;
import com.torsadex.bean.ServiceCategoryModel;
import com.torsadex.bean.ServiceSubServiceOptionListRow;
import com.torsadex.bean.SubServiceOptionListRow;
import com.torsadex.helper.Constants;
import com.torsadex.helper.ServiceConstants;
import com.torsadex.manager.ServiceManager;
import com.torsadex.webservice.ServiceResponseView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class ServiceCategoryActivity extends AppCompatActivity {

    @BindView(R.id.categoryRecyclerView) RecyclerView recyclerView;
    @BindView(R.id.tv_header) TextView tv_header;

    private ServiceTypeRecyclerAdapter adapter;

    /**
     * Filled once in onCreate and handed to the adapter; holds either category models or service
     * rows.
     */
    List<Object> modelList;
    /**
     * Intent extra key written by startSelfForResult; a missing extra reads as false, which shows
     * categories.
     */
    private static final String FOR_COMMON_SERVICE_EXTRA = "for_common_service_extra";

    private boolean forCommonServices;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_category);

        ButterKnife.bind(this);

        tv_header.setText(R.string.select_category);

        forCommonServices = getIntent().getBooleanExtra(FOR_COMMON_SERVICE_EXTRA, false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceTypeRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);

        modelList = new ArrayList<>();

        // Category models and service rows are handled in turn; any other type does nothing.
        adapter.setOnItemClickListener(modelObject -> {

            if (modelObject instanceof ServiceCategoryModel) {
                ServiceCategoryModel serviceCategoryModel = (ServiceCategoryModel) modelObject;
                ServiceManager.get().setSelectedCategoryModel(serviceCategoryModel);
                // The category must be stored first because RMServiceListActivity reads it in
                // onCreate.
                RMServiceListActivity.startSelfForResult(ServiceCategoryActivity.this, 111);
                return;
            }

            if (modelObject instanceof ServiceSubServiceOptionListRow) {

                ServiceSubServiceOptionListRow serviceSubServiceOptionListRow
                        = (ServiceSubServiceOptionListRow) modelObject;

                // Regular maintenance services open the option-picking detail screen; every other
                // type goes to the diagnostic screens below.
                if (serviceSubServiceOptionListRow.getService_type_id() == ServiceConstants.TYPE_ID_FOR_REGULAR_MAINTENANCE) {
                    if (ServiceManager.get()
                            .isServiceExist(serviceSubServiceOptionListRow.getService_id())) {
                        // An already added service only shows a toast and opens nothing.
                        Constants.showMessage(getString(R.string.toast_service_already_selected), this);
                    } else {
                        ServiceManager.get().setSelectedServiceModel(serviceSubServiceOptionListRow);
                        ServiceManager.get()
                                .initRequestSelectedServiceModel(serviceSubServiceOptionListRow);

                        RMServiceDetail.startSelfForResult(this, 111);
                    }
                } else {

                    if (ServiceManager.get()
                            .isServiceExist(serviceSubServiceOptionListRow.getService_id())) {
                        Constants.showMessage(getString(R.string.toast_service_already_selected), this);
                    } else {
                        ServiceManager.get().setSelectedServiceModel(serviceSubServiceOptionListRow);
                        ServiceManager.get()
                                .initRequestSelectedServiceModel(serviceSubServiceOptionListRow);

                        // Category 3 with no recommend id opens DIServiceDetails with the service
                        // id as text; any other category with no recommend id opens
                        // DiagnosticService; a present recommend id opens DIServiceDetails with
                        // that id. Example: service 42 in category 3 with no recommend id opens
                        // DIServiceDetails with "42". TextUtils.isEmpty treats null and an empty
                        // string alike.
                        if (serviceSubServiceOptionListRow.getCategory_id() == 3
                                && TextUtils.isEmpty(serviceSubServiceOptionListRow.getRecommend_id())) {
                            DIServiceDetails.startSelfForResult(ServiceCategoryActivity.this,
                                    String.valueOf(serviceSubServiceOptionListRow.getService_id()),
                                    -1, 111);
                        } else if (TextUtils.isEmpty(serviceSubServiceOptionListRow.getRecommend_id())) {
                            DiagnosticService.startSelfForResult(this, 0, 111);
                        } else {
                            DIServiceDetails.startSelfForResult(this,
                                    serviceSubServiceOptionListRow.getRecommend_id(), -1,
                                    111);
                        }
                    }
                }
            }
        });

        // Common services are listed as they come, without category models or filtering.
        if (forCommonServices) {
            List<ServiceSubServiceOptionListRow> serviceSubServiceOptionListRows =
                    ServiceManager.get().getCommonServiceList();

            if (null != serviceSubServiceOptionListRows && serviceSubServiceOptionListRows.size() > 0) {
                for (int i = 0; i< serviceSubServiceOptionListRows.size(); i++) {
                    modelList.add(serviceSubServiceOptionListRows.get(i));
                }
            }
        } else {
            fillModelList();
        }

        adapter.setModelList(modelList);
    }

    private void fillModelList() {

        // Expects ServiceManager to already hold the fetched services; the loops walk results,
        // then categories, services, sub-services and options.
        List<ServiceResponseView.ServiceResult> serviceResultList = ServiceManager.get().getServices().serviceResultList;

        // Shared by every category model; the service list screen filters it by category id
        List<ServiceSubServiceOptionListRow> serviceSubServiceOptionListRows;
        // Created once outside the loops, so every category model points to the same growing list.
        // Example: with category A holding 2 services and B holding 3, both models share one list
        // of 5 rows.
        serviceSubServiceOptionListRows = new ArrayList<>();

        ServiceCategoryModel serviceCategoryModel;

        // For Service result
        for (int i = 0; i < serviceResultList.size(); i++) {

            // For Service Categories
            List<ServiceResponseView.ServiceResult.ServiceCategory> serviceCategoryList = serviceResultList.get(i).serviceCategoryList;

            for (int j = 0; j < serviceCategoryList.size(); j++) {

                ServiceResponseView.ServiceResult.ServiceCategory serviceCategory = serviceCategoryList.get(j);
                // The category's type id is copied into each of its services, where the tap
                // handler compares it with the regular maintenance type.
                int service_type_id = serviceCategory.typeId;

                // For Services of the category
                for (int k = 0; k < serviceCategory.serviceList.size(); k++) {

                    ServiceResponseView.ServiceResult.ServiceCategory.Service service = serviceCategory.serviceList.get(k);

                    List<SubServiceOptionListRow> subServiceOptionListRows = new ArrayList<>();

                    for (int l = 0; l < service.subServiceList.size(); l++) {
                        ServiceResponseView.ServiceResult.ServiceCategory.Service.SubService subService = service.subServiceList.get(l);

                        List<OptionListRow> optionListRows = new ArrayList<>();

                        for (int m = 0; m < subService.subServiceOptionList.size(); m++) {
                            ServiceResponseView.ServiceResult.ServiceCategory.Service.SubService.SubServiceOption subServiceOption =
                                    subService.subServiceOptionList.get(m);

                            optionListRows.add(new OptionListRow(subServiceOption.id, subServiceOption.subServiceId,
                                    subServiceOption.subServiceIdRef, subServiceOption.recServiceId,
                                    subServiceOption.name, subServiceOption.imageUrl));
                        }

                        // The description is trimmed and each exact carriage-return, newline, tab
                        // sequence becomes an HTML line break so the text can be shown as HTML;
                        // other line breaks are left as they are.
                        subServiceOptionListRows.add(new SubServiceOptionListRow(subService.id,
                                subService.serviceId, subService.optional, subService.selectionType,
                                subService.title, subService.displayText,
                                subService.description.trim().replace("\r\n\t", "<br/>"),
                                optionListRows
                        ));
                    }

                    serviceSubServiceOptionListRows.add(new ServiceSubServiceOptionListRow(service.id,
                            service_type_id, service.categoryId, service.recServiceId, service.title,
                            service.description, subServiceOptionListRows
                    ));
                }

                serviceCategoryModel = new ServiceCategoryModel(serviceCategory.id, serviceCategory.typeId,
                        serviceCategory.categoryName, serviceCategory.status, serviceCategory.createdAt,
                        serviceCategory.updatedAt, serviceSubServiceOptionListRows
                );

                // One model per category, added in response order.
                modelList.add(serviceCategoryModel);
            }

        }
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

    /**
     * Starts this screen for a result, putting the common-services flag in the extra and using the
     * forward slide.
     */
    public static void startSelfForResult(Activity activity, boolean forCommonServices, int requestCode) {
        Intent intent = new Intent(activity, ServiceCategoryActivity.class);
        intent.putExtra(FOR_COMMON_SERVICE_EXTRA, forCommonServices);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a child's RESULT_OK under code 111 closes this screen, handing RESULT_OK up to its
        // caller.
        if (requestCode == 111 && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
