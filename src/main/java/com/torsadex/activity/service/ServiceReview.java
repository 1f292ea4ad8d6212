/*
 * Shows the services currently selected for a car, lets the user change that selection, and sends
 * it as a booking request. The selection, the custom request text and the chosen car are held in
 * ServiceManager.get(). onResume reads them again, so edits made in the screens this one opens
 * appear when it returns to the front. Deleting a service or the custom text changes
 * ServiceManager first and then refreshes the list, with a Snackbar undo that puts the item back.
 * Confirm turns selectedServiceModelList into a nested service, sub-service and option payload and
 * posts it. The status in the reply picks a success or failure dialog, and on success the shared
 * selection is cleared and HomeScreen opens as a new task.
 */
package com.torsadex.activity.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.torsadex.R;
import com.torsadex.activity.HomeScreen;
import com.torsadex.activity.MyCarList;
import com.torsadex.adapter.SelectedServiceRecyclerAdapter;
import com.torsadex.bean.CarInfoRawItem;
import com.torsadex.bean.ServiceSubServiceOptionListRow;
import com.torsadex.bean.SubServiceOptionListRow;
import com.torsadex.helper.Constants;
import com.torsadex.helper.ServiceConstants;
import com.torsadex.manager.SelectedServiceModel;
import com.torsadex.manager.ServiceManager;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;
import com.torsadex.webservice.RequestBody;
import com.torsadex.webservice.ResponseView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceReview extends AppCompatActivity {

    /**
     * Request code for the car list. onActivityResult uses it to tell a car change apart from the
     * requests sent with code 111.
     */
    private final static int REQ_CODE_CHANGE_CAR = 430;

    @BindView(R.id.imageView_back)
    ImageView imageView_back;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_car_info)
    TextView tv_car_info;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;
    @BindView(R.id.changeCarIcon)
    View changeCarIcon;
    @BindView(R.id.selectedServiceRecyclerView)
    RecyclerView selectedServiceRecyclerView;
    @BindView(R.id.customServiceParent)
    View customServiceParent;
    @BindView(R.id.customServiceDeleteIcon)
    View customServiceDeleteIcon;
    @BindView(R.id.customServiceTextView)
    TextView customServiceTextView;
    @BindView(R.id.addServiceParent)
    View addServiceParent;
    @BindView(R.id.serviceReviewParentRelativeLayout)
    View serviceReviewParentRelativeLayout;
    /**
     * Read from the "from_car_detail" extra. When true the car cannot be changed here: the
     * change-car icon is hidden and taps on the car label are ignored.
     */
    private boolean fromCarDetail;

    /**
     * One listener serves every view wired in bindListeners and branches on the tapped view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imageView_back:
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;

                // With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeScreen in the task is brought
                // forward and the activities above it are removed. This screen also finishes
                // itself.
                case R.id.tv_cancel:
                    Intent intent = new Intent(ServiceReview.this, HomeScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.tv_confirm:
                    // Booking needs at least one selected service or non-empty custom text. Either
                    // one is enough, so a request may carry an empty service list and only a
                    // description.
                    if (selectedServiceModelList.size() > 0 || !TextUtils.isEmpty(ServiceManager.get().getCustomServiceText())) {
                        BookServiceAPI();
                    } else {
                        Constants.showMessage(getString(R.string.toast_select_a_service), ServiceReview.this);
                    }
                    break;

                // The icon and the label both open the car list in selection mode, and its result
                // returns under REQ_CODE_CHANGE_CAR.
                case R.id.changeCarIcon:
                case R.id.tv_car_info:
                    if (!fromCarDetail) {
                        MyCarList.StartSelfForResult(ServiceReview.this, REQ_CODE_CHANGE_CAR, true);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                    break;

                case R.id.addServiceParent:
                    startActivity(new Intent(ServiceReview.this, ServiceTypeListActivity.class));
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.customServiceTextView:
                    // Request code 111 is shared with the other sub-screens and handled in
                    // onActivityResult.
                    CustomRequestActivity.startSelfForResult(ServiceReview.this, 111);
                    break;

                case R.id.customServiceDeleteIcon:
                    // The text is kept before removal so the Snackbar undo can restore exactly the
                    // same text. If no services are left either, the refresh opens the service
                    // type list.
                    String deletedServiceText = ServiceManager.get().getCustomServiceText();
                    ServiceManager.get().removeCustomService();
                    updateSelectedServiceAdapter();
                    Snackbar.make(serviceReviewParentRelativeLayout, R.string.snack_bar_service_removed, Snackbar.LENGTH_LONG)
                            .setAction(R.string.snack_bar_undo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ServiceManager.get().addCustomService(deletedServiceText);
                                    updateSelectedServiceAdapter();
                                }
                            }).show();
                    break;

            }
        }
    };

    private SelectedServiceRecyclerAdapter selectedServiceAdapter;
    /**
     * This is the list as of the last updateSelectedServiceAdapter call. Confirm and
     * onActivityResult read this reference, not ServiceManager directly.
     */
    private List<SelectedServiceModel> selectedServiceModelList;
    /**
     * The "intent_tag_extra" value, passed on unchanged to ServiceTypeListActivity when nothing is
     * selected.
     */
    private String cameFromTag;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_review);
        // This must follow setContentView so the @BindView fields can find their views. Every
        // later step in onCreate uses those fields.
        ButterKnife.bind(this);

        cameFromTag = getIntent().getStringExtra("intent_tag_extra");
        fromCarDetail = getIntent().getBooleanExtra("from_car_detail", false);
        changeCarIcon.setVisibility(fromCarDetail ? View.GONE : View.VISIBLE);

        selectedServiceAdapter = new SelectedServiceRecyclerAdapter(this);
        selectedServiceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectedServiceRecyclerView.setNestedScrollingEnabled(false);
        selectedServiceRecyclerView.setAdapter(selectedServiceAdapter);

        selectedServiceAdapter.setOnItemClickListener(new SelectedServiceRecyclerAdapter.OnItemClickListener() {
            // A tap opens RMServiceDetail only for a regular-maintenance service in which some
            // sub-service has options. The loop stops at the first such sub-service. For example,
            // option counts [0, 2] open the detail screen, while [0, 0] ignore the tap. Both
            // ServiceManager models are set to the tapped model before the screen starts.
            @Override
            public void onItemClick(SelectedServiceModel data) {

                // Check if its R/M and if it has sub options
                // otherwise ignore click
                if (data.getType().equals(ServiceConstants.TYPE_REG_MAINTENANCE)){
                    if (data.getModel().getServiceOptionListRows().size() > 0){
                        for (int i=0; i<data.getModel().getServiceOptionListRows().size(); i++){
                            if (data.getModel().getServiceOptionListRows().get(i).getOptionListRows().size() > 0){
                                ServiceManager.get().setSelectedServiceModel(data.getModel());
                                ServiceManager.get().setRequestSelectedServiceModel(data.getModel());
                                RMServiceDetail.startSelfForResult(ServiceReview.this, 111);
                                return;
                            }
                        }
                    }
                }

            }
        });

        selectedServiceAdapter.setOnServiceDeleteClickListener(new SelectedServiceRecyclerAdapter.OnServiceDeleteClickListener() {
            @Override
            public void onDeleteClick(SelectedServiceModel data) {
                // The position is read before removal so the undo can reinsert the service at the
                // same index.
                int idx = ServiceManager.get().getServicePosition(data.getModel().getService_id());
                ServiceManager.get().removeSelectedService(data.getModel().getService_id());
                updateSelectedServiceAdapter();
                selectedServiceAdapter.notifyDataSetChanged();
                Snackbar.make(serviceReviewParentRelativeLayout, R.string.snack_bar_service_removed, Snackbar.LENGTH_LONG)
                        .setAction(R.string.snack_bar_undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ServiceManager.get().addSelectedService(data, idx);
                                updateSelectedServiceAdapter();
                            }
                        }).show();
            }
        });

        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs every time the screen comes back to the front, so changes made to the car or
        // the selection in other screens show up.
        setCarInfoData();
        updateSelectedServiceAdapter();
    }

    private void updateSelectedServiceAdapter() {
        // There are three outcomes: services exist, so the adapter gets the list and the custom
        // row is updated; only custom text exists, so only the row is updated; nothing is
        // selected, so the service type list opens with request code 111.
        selectedServiceModelList = ServiceManager.get().getSelectedServiceList();

        if (selectedServiceModelList != null && selectedServiceModelList.size() > 0) {
            selectedServiceAdapter.setServiceList(selectedServiceModelList);
            setCustomService();
        } else if (!TextUtils.isEmpty(ServiceManager.get().getCustomServiceText())){
            setCustomService();
        } else {
            ServiceTypeListActivity.startSelfForResult(this, cameFromTag, 111);
        }
    }

    private void setCustomService() {
        String customService = ServiceManager.get().getCustomServiceText();
        // The custom row is shown only for non-empty text, and its label is set only in that case.
        customServiceParent.setVisibility(TextUtils.isEmpty(customService) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(customService)) {
            customServiceTextView.setText(customService);
        }
    }

    private void bindListeners() {
        imageView_back.setOnClickListener(clickListener);
        tv_cancel.setOnClickListener(clickListener);
        tv_confirm.setOnClickListener(clickListener);
        changeCarIcon.setOnClickListener(clickListener);
        tv_car_info.setOnClickListener(clickListener);
        addServiceParent.setOnClickListener(clickListener);
        customServiceTextView.setOnClickListener(clickListener);
        customServiceDeleteIcon.setOnClickListener(clickListener);
    }

    /*
     * BOOK SERVICE API
     * */
    private void BookServiceAPI() {
        // For example, a service with sub-service A (options 5 and 7) and sub-service B (no
        // options) sends service_sub containing only A, with sub_option [5, 7]. B is dropped.
        List<RequestBody.ServiceRequestBody.Service> service = new ArrayList<>();

        if (selectedServiceModelList != null && selectedServiceModelList.size() > 0) {
            for (int i = 0; i < selectedServiceModelList.size(); i++) {
                ServiceSubServiceOptionListRow serviceResp = selectedServiceModelList.get(i).getModel();
                RequestBody.ServiceRequestBody.Service servicePayload = new RequestBody.ServiceRequestBody.Service();
                servicePayload.service_id = serviceResp.getService_id();

                // Diagnose services send only their service_id, with no sub-services.
                if (!selectedServiceModelList.get(i).getType().equals(ServiceConstants.TYPE_DIAGNOSE)) {
                    List<RequestBody.ServiceRequestBody.Service.SubService> subServiceList = new ArrayList<>();
                    if (serviceResp.getServiceOptionListRows() != null && serviceResp.getServiceOptionListRows().size() > 0) {
                        for (int j = 0; j < serviceResp.getServiceOptionListRows().size(); j++) {
                            RequestBody.ServiceRequestBody.Service.SubService subService = new RequestBody.ServiceRequestBody.Service.SubService();
                            SubServiceOptionListRow subServiceResp = serviceResp.getServiceOptionListRows().get(j);
                            subService.sub_service_id = subServiceResp.getSub_service_id();

                            List<RequestBody.ServiceRequestBody.Service.SubService.SubServiceOption> subServiceOptionList = new ArrayList<>();
                            if (subServiceResp.getOptionListRows() != null && subServiceResp.getOptionListRows().size() > 0) {
                                for (int k = 0; k < subServiceResp.getOptionListRows().size(); k++) {
                                    RequestBody.ServiceRequestBody.Service.SubService.SubServiceOption subServiceOption = new RequestBody.ServiceRequestBody.Service.SubService.SubServiceOption();
                                    subServiceOption.sub_service_option_id = subServiceResp.getOptionListRows().get(k).getOption_id();
                                    subServiceOptionList.add(subServiceOption);
                                }
                            }

                            // A sub-service is included only when at least one option is selected.
                            if (subServiceOptionList.size() > 0) {
                                subService.sub_option = subServiceOptionList;
                                subServiceList.add(subService);
                            }
                        }
                    }

                    // When no sub-service qualifies, service_sub is left unset rather than set to
                    // an empty list.
                    if (subServiceList.size() > 0) {
                        servicePayload.service_sub = subServiceList;
                    }
                }

                service.add(servicePayload);

            }
        }

        RequestBody.ServiceRequestBody serviceRequestBody = new RequestBody.ServiceRequestBody();
        // The custom text is sent as own_service_description even when it is empty.
        serviceRequestBody.cartrim_id = ServiceManager.get().getSelectedCarModel().getCar_trim_id();
        serviceRequestBody.own_service_description = ServiceManager.get().getCustomServiceText();
        serviceRequestBody.service = service;

        // The progress dialog opens before the call is queued, and both callbacks hide it.
        Constants.showProgressDialog(ServiceReview.this, getString(R.string.loader_booking));
        ApiFactory.getClient(this).create(Api.class).bookService(serviceRequestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Constants.hideProgressDialog(ServiceReview.this);
                // Only HTTP 200 is parsed. Any other code shows the try-later message.
                if (response.code() == 200) {
                    BufferedReader reader = null;
                    StringBuilder sb = new StringBuilder();
                    String line;
                    String FinalData = "";

                    try {
                        // Reads the whole body into a string; on a read error FinalData stays "",
                        // the JSON parse then throws, and the retry message is shown.
                        reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        reader.close();
                        FinalData = sb.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(FinalData);
                        // getString throws JSONException when "status" is missing, which leads to
                        // the try-later message. A status that is neither success nor "error"
                        // shows nothing after the loader closes.
                        String status = jsonObject.getString("status");
                        if (status.equals(ResponseView.status.STATUS_SUCCESS)) {
                            showAlert("SUCCESSFUL", getString(R.string.request_a_quote), ServiceReview.this);
                        } else if (status.equals("error")) {
                            showAlert("UNSUCCESSFUL", getString(R.string.something_went_wrong), ServiceReview.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Constants.showMessage(getString(R.string.something_went_wrong_try_later), ServiceReview.this);
                    }
                } else {
                    Constants.showMessage(getString(R.string.something_went_wrong_try_later), ServiceReview.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are logged and the user is told to try again later.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                // The loader is hidden before the message so the two do not overlap.
                Constants.hideProgressDialog(ServiceReview.this);
                Constants.showMessage(getString(R.string.something_went_wrong_try_later), ServiceReview.this);
            }
        });
    }

    /*
     * ALERT DIALOG
     * type, message, activity
     * */
    public void showAlert(final String type, final String message, final Activity activity) {

        // The type must be "SUCCESSFUL" or "UNSUCCESSFUL". Any other type gets the unsuccessful
        // header.
        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled with back or an outside tap, so the OK button is the way
        // out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_alert_popup);

        TextView tv_error_header = dialog.findViewById(R.id.tv_error_header);
        TextView tv_error_message = dialog.findViewById(R.id.tv_error_message);
        TextView button_ok = dialog.findViewById(R.id.button_ok);

        if (type.equals("SUCCESSFUL")) {
            tv_error_header.setText(activity.getResources().getString(R.string.alert_success));
        } else {
            tv_error_header.setText(activity.getResources().getString(R.string.alert_unsuccess));
        }

        tv_error_message.setText(message);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("SUCCESSFUL")) {
                    // The selection and the car are both cleared before leaving. CLEAR_TASK with
                    // NEW_TASK starts HomeScreen as a fresh task, which also removes this screen.
                    ServiceManager.get().reset();
                    ServiceManager.get().resetCar();
                    Intent intent = new Intent(ServiceReview.this, HomeScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(intent);
                    dialog.dismiss();
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                } else if (type.equals("UNSUCCESSFUL")) {
                    // On failure only the dialog closes, so the user stays on the review with the
                    // selection unchanged.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQ_CODE_CHANGE_CAR == requestCode) {
            // The car label is read again from ServiceManager, not from the returned intent, but
            // only for RESULT_OK with non-null data.
            if (Activity.RESULT_OK == resultCode && data != null) {
                setCarInfoData();
            }
        } else if (111 == requestCode && 210 == resultCode){
            boolean shouldClose = (selectedServiceModelList == null || selectedServiceModelList.size() <= 0) && TextUtils.isEmpty(ServiceManager.get().getCustomServiceText());
            if (shouldClose){
                finish();
            }
        }
    }

    private void setCarInfoData() {
        CarInfoRawItem carInfo = ServiceManager.get().getSelectedCarModel();
        // The label is the year, brand, model and trim joined by single spaces.
        tv_car_info.setText(carInfo.getCar_year() + " " + carInfo.getCar_Brand() + " " + carInfo.getCar_model()
                + " " + carInfo.getCar_trim());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The back key uses the same right-slide exit animation as the back icon.
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * The tag goes under "intent_tag_extra", which onCreate reads. "from_car_detail" is not set,
     * so a screen started this way lets the user change the car.
     */
    public static void startSelfForResult(Activity activity, String cameFromTag, int requestCode) {
        Intent startIntent = new Intent(activity, ServiceReview.class);
        startIntent.putExtra("intent_tag_extra", cameFromTag);
        activity.startActivityForResult(startIntent, requestCode);
        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }
}
