package com.torsadex.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.AppController;
import com.torsadex.R;
import com.torsadex.activity.MyCarList;
import com.torsadex.adapter.ServiceTypeRecyclerAdapter;
import com.torsadex.bean.ServiceSubServiceOptionListRow;
import com.torsadex.bean.ServiceTypeModel;
import com.torsadex.event.Events;
import com.torsadex.helper.Constants;
import com.torsadex.helper.ServiceConstants;
import com.torsadex.manager.ServiceManager;
import com.torsadex.webservice.ServiceListApi;
import com.torsadex.webservice.ServiceResponseView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the services (cached or from the server) and offers the service types: the server's types
 * (regular maintenance categories, diagnostic wizard), the common services and a custom request.
 * The tag from MyCarList picks the screen that opens first.
 */
public class ServiceTypeListActivity extends AppCompatActivity {

    /**
     * Without this extra the tag is null, neither tag matches, and the type list simply stays
     * shown.
     */
    private static final String INTENT_TAG_EXTRA = "intent_tag_extra";
    /**
     * Ids of the two rows that are not service types of the server.
     */
    private static final int TYPE_ID_COMMON_SERVICES = -1;
    /**
     * A server type with id -1 or -2 would be routed as one of these rows.
     */
    private static final int TYPE_ID_CUSTOM_REQUEST = -2;

    private ImageView imageView_back;
    private TextView tv_header;
    private RecyclerView recyclerView;
    private ServiceTypeRecyclerAdapter adapter;
    private String cameFromTag;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_category);
        initView();
        tv_header.setText(R.string.select_service_type);

        // Read once here; the sticky event handler uses it to decide what opens first.
        cameFromTag = getIntent().getStringExtra(INTENT_TAG_EXTRA);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceTypeRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ServiceTypeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(Object object) {
                // A server type id that openServiceType does not know opens nothing.
                openServiceType(((ServiceTypeModel) object).id);
            }
        });

        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 210: result code for leaving without a selection
                setResult(210);
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });

        // The constructor starts loading; the loaded event arrives once the bus is registered.
        new ServiceListApi(this);
    }

    private void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        recyclerView = findViewById(R.id.categoryRecyclerView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart delivers a sticky event posted while this screen was stopped or
        // not yet started.
        AppController.get().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop keeps events from reaching a hidden screen; a sticky event not
        // yet removed arrives again after onStart.
        AppController.get().getEventBus().unregister(this);
    }

    /**
     * Lists the types once the services are in ServiceManager, then opens the screen that the tag
     * asks for; removeSelf keeps a later registration from opening it again. A failed load only
     * shows a message.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onServiceLoadedEventSticky(Events.ServiceLoadedEventSticky event) {
        // Removed before the success check, so a failed load is also reported only once.
        event.removeSelf();
        if (!event.isSuccess()) {
            Constants.showMessage(getString(R.string.something_went_wrong_try_later), this);
            return;
        }
        ServiceResponseView services = ServiceManager.get().getServices();

        // Common services are the loaded services whose ids the response lists as popular.
        List<ServiceSubServiceOptionListRow> commonServiceList = new ArrayList<>();
        for (ServiceSubServiceOptionListRow row : ServiceManager.get().getServiceList()) {
            // A null popular list gives no common services, and the common services row is then
            // left out.
            if (services.popularServiceIdList != null && services.popularServiceIdList.contains(row.getService_id()))
                commonServiceList.add(row);
        }
        ServiceManager.get().setCommonServiceList(commonServiceList);

        List<Object> modelList = new ArrayList<>();
        // The order is fixed: server types, then common services if any, then the custom request
        // row last.
        for (ServiceResponseView.ServiceResult serviceResult : services.serviceResultList)
            modelList.add(new ServiceTypeModel(serviceResult.id, serviceResult.type, null));
        if (commonServiceList.size() > 0)
            modelList.add(new ServiceTypeModel(TYPE_ID_COMMON_SERVICES, getString(R.string.common_services), null));
        // The custom request row is always present, even when the server returns no types.
        modelList.add(new ServiceTypeModel(TYPE_ID_CUSTOM_REQUEST, getString(R.string.request), null));
        adapter.setModelList(modelList);

        // The constant is the receiver, so a null tag falls through and the list stays shown.
        if (MyCarList.Tag.MAINTENANCE.equals(cameFromTag)) {
            openServiceType(ServiceConstants.TYPE_ID_FOR_REGULAR_MAINTENANCE);
        } else if (MyCarList.Tag.DIAGNOSE.equals(cameFromTag)) {
            openServiceType(ServiceConstants.TYPE_ID_FOR_DIAGNOSTIC);
        }
    }

    /**
     * The switch has no default, so unknown ids do nothing.
     */
    private void openServiceType(int typeId) {
        // 111: request code for choosing a service
        switch (typeId) {
            case ServiceConstants.TYPE_ID_FOR_REGULAR_MAINTENANCE:
                // The same screen serves both rows: false for regular maintenance, true for common
                // services.
                ServiceCategoryActivity.startSelfForResult(this, false, 111);
                break;
            case ServiceConstants.TYPE_ID_FOR_DIAGNOSTIC:
                DIServiceListActivity.startSelfForResult(this, 111);
                break;
            case TYPE_ID_COMMON_SERVICES:
                ServiceCategoryActivity.startSelfForResult(this, true, 111);
                break;
            case TYPE_ID_CUSTOM_REQUEST:
                CustomRequestActivity.startSelfForResult(this, 111);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A service picked on any child screen closes this list too, so the caller shows it.
        if (requestCode == 111 && Activity.RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing so the caller receives 210 rather than a cancel.
        setResult(210);
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        super.onBackPressed();
    }

    /**
     * The tag (MyCarList.Tag) picks what opens first: maintenance the categories, diagnose the
     * diagnostic wizard, book the list of types itself.
     */
    public static void startSelfForResult(Activity activity, String cameFromTag, int requestCode) {
        // requestCode belongs to the caller; the result comes back as RESULT_OK or 210.
        Intent intent = new Intent(activity, ServiceTypeListActivity.class);
        intent.putExtra(INTENT_TAG_EXTRA, cameFromTag);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }
}
