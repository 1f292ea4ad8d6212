/*
 * Loads the service catalogue and saves it through ServiceDBManager, so a later call takes the
 * cache branch whenever ServiceDBManager returns the saved view. While a network load runs, a
 * non-cancelable loading dialog stays on screen. setDataFromResponse walks the five nested levels
 * of ServiceResponseView (result, category, service, sub-service, option) and turns each level
 * into a row bean that holds the rows of the level below. It produces one model per category plus
 * one flat list of every service row. On the cache branch, this whole build and the event post
 * happen synchronously inside the constructor.
 */
package com.torsadex.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.torsadex.AppController;
import com.torsadex.R;
import com.torsadex.bean.OptionListRow;
import com.torsadex.bean.ServiceCategoryModel;
import com.torsadex.bean.ServiceSubServiceOptionListRow;
import com.torsadex.bean.SubServiceOptionListRow;
import com.torsadex.db.ServiceDBManager;
import com.torsadex.event.Events;
import com.torsadex.manager.ServiceManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds the service lists from the cached response when one exists, otherwise from the network,
 * then stores them in ServiceManager and posts a sticky loaded event; a failed load posts it
 * unsuccessful.
 */
public class ServiceListApi {

    /**
     * One model per category, each carrying only that category's service rows.
     */
    private List<ServiceCategoryModel> categoryModelList;
    /**
     * Every service row from every category, in iteration order; the same row objects also sit
     * inside the category models.
     */
    private List<ServiceSubServiceOptionListRow> serviceSubServiceOptionListRows;
    private ProgressDialog progressDialog;
    private Context context;

    /**
     * Construction both prepares the dialog and starts the load; no separate call is needed.
     */
    public ServiceListApi(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.service_loading_text));
        progressDialog.setCancelable(false);
        serviceListAPI();
    }

    public void serviceListAPI() {
        // Both lists are replaced on every call, so a repeat call rebuilds them instead of
        // appending duplicates.
        categoryModelList = new ArrayList<>();
        serviceSubServiceOptionListRows = new ArrayList<>();
        if (ServiceDBManager.getServiceResponseView() != null) {
            setDataFromResponse(ServiceDBManager.getServiceResponseView());
        } else {
            Api api = ApiFactory.getClient(context).create(Api.class);
            progressDialog.show();
            api.serviceList().enqueue(new Callback<ServiceResponseView>() {
                @Override
                public void onResponse(Call<ServiceResponseView> call, Response<ServiceResponseView> response) {
                    progressDialog.dismiss();
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        ServiceResponseView serviceResponseView = response.body();
                        // The view is saved before parsing, so the next call finds the cached view
                        // even if the parsing below throws.
                        ServiceDBManager.saveResponseView(serviceResponseView);
                        setDataFromResponse(serviceResponseView);
                    } else {
                        // On failure the event is posted unsuccessful, so listeners stop waiting.
                        Log.d("ServiceListAPI", "onResponse: FAILED " + response.code());
                        AppController.get().getEventBus().postSticky(new Events.ServiceLoadedEventSticky(false));
                    }
                }

                @Override
                public void onFailure(Call<ServiceResponseView> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.e("ServiceListAPI", "Getting Error " + t.getMessage());
                    AppController.get().getEventBus().postSticky(new Events.ServiceLoadedEventSticky(false));
                }
            });
        }
    }

    private void setDataFromResponse(ServiceResponseView serviceResponseView) {
        // Every nested list and each sub-service description must be non-null. A null one throws
        // NullPointerException here, before any event is posted.
        for (int i = 0; i < serviceResponseView.serviceResultList.size(); i++) {
            ServiceResponseView.ServiceResult serviceResult = serviceResponseView.serviceResultList.get(i);
            List<ServiceResponseView.ServiceResult.ServiceCategory> serviceCategoryList = serviceResult.serviceCategoryList;
            for (int j = 0; j < serviceCategoryList.size(); j++) {
                ServiceResponseView.ServiceResult.ServiceCategory serviceCategory = serviceResult.serviceCategoryList.get(j);
                // Each of this category's service rows gets the category's service_type_id, not a
                // type read from the service itself.
                int serviceTypeId = serviceCategory.typeId;
                List<ServiceSubServiceOptionListRow> categoryServiceRows = new ArrayList<>();
                for (int k = 0; k < serviceCategory.serviceList.size(); k++) {
                    ServiceResponseView.ServiceResult.ServiceCategory.Service service = serviceCategory.serviceList.get(k);
                    List<SubServiceOptionListRow> subServiceOptionListRows = new ArrayList<>();
                    for (int l = 0; l < service.subServiceList.size(); l++) {
                        ServiceResponseView.ServiceResult.ServiceCategory.Service.SubService subService = service.subServiceList.get(l);
                        List<OptionListRow> optionListRows = new ArrayList<>();
                        for (int c = 0; c < subService.subServiceOptionList.size(); c++) {
                            ServiceResponseView.ServiceResult.ServiceCategory.Service.SubService.SubServiceOption option = subService.subServiceOptionList.get(c);
                            OptionListRow row = new OptionListRow(option.id, option.subServiceId,
                                    option.subServiceIdRef, option.recServiceId,
                                    option.name, option.imageUrl);
                            optionListRows.add(row);
                        }
                        // line breaks in the description become HTML line breaks
                        String descriptionTagParsed = subService.description.trim().replace("\r\n\t", "<br/>");
                        SubServiceOptionListRow row = new SubServiceOptionListRow(subService.id, subService.serviceId,
                                subService.optional, subService.selectionType,
                                subService.title, subService.displayText,
                                descriptionTagParsed, optionListRows);

                        subServiceOptionListRows.add(row);
                    }
                    // subServiceOptionListRows is created fresh for each service, so this row
                    // holds only this service's sub-services.
                    ServiceSubServiceOptionListRow row = new ServiceSubServiceOptionListRow(service.id, serviceTypeId, service.categoryId, service.recServiceId,
                            service.title, service.description, subServiceOptionListRows);

                    // The same row instance goes into both the flat list and the per-category
                    // list, so a change made through one list is seen through the other.
                    serviceSubServiceOptionListRows.add(row);
                    categoryServiceRows.add(row);
                }

                // Each category model holds only its own services; serviceSubServiceOptionListRows
                // gathers the services of every category.
                ServiceCategoryModel categoryModel = new ServiceCategoryModel(serviceCategory.id, serviceCategory.typeId,
                        serviceCategory.categoryName, serviceCategory.status,
                        serviceCategory.createdAt, serviceCategory.updatedAt, categoryServiceRows);
                // For example, one result with two categories holding three and two services
                // yields two category models and five rows in the flat list.
                categoryModelList.add(categoryModel);
            }
        }

        // All three setters run before the success event is posted, so a subscriber that reads
        // ServiceManager on that event sees the new data.
        ServiceManager.get().setServices(serviceResponseView);
        ServiceManager.get().setServiceList(serviceSubServiceOptionListRows);
        ServiceManager.get().setCategoryModelList(categoryModelList);
        AppController.get().getEventBus()
                .postSticky(new Events.ServiceLoadedEventSticky(true));
    }
}
