/*
 * Lists the services from ServiceManager whose category id is 2 and lets the user pick one.
 * Tapping a service that is not yet chosen stores it as the selected model in ServiceManager. It
 * then opens DiagnosticService if the service has no recommended id, or DIServiceDetails if it
 * does, both with request code 111. When that screen returns RESULT_OK, this one also returns
 * RESULT_OK and finishes, so a choice made deeper in the chain reaches the original caller.
 * Leaving with back returns result 210.
 */
package com.torsadex.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.R;
import com.torsadex.adapter.DiagnoseInspectionServiceListAdapter;
import com.torsadex.bean.ServiceSubServiceOptionListRow;
import com.torsadex.helper.Constants;
import com.torsadex.manager.ServiceManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class DIServiceListActivity extends AppCompatActivity {

    private ImageView imageView_back;
    private RecyclerView recyclerView_service;

    /**
     * Filled once in setRecyclerAdapter, and the same list instance is handed to the adapter.
     */
    private List<ServiceSubServiceOptionListRow> diagnosticsServiceListRow;
    private DiagnoseInspectionServiceListAdapter diMainServiceAdapter;
    /**
     * Passed as the sub-service reference; DiagnosticService reads 0 as "show the first
     * sub-service".
     */
    public static final int SUB_SERVICE_CONST = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        initView();

        // Must exist before setRecyclerAdapter adds the filtered rows to it.
        diagnosticsServiceListRow = new ArrayList<>();
        recyclerView_service.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_service.setNestedScrollingEnabled(false);
        diMainServiceAdapter = new DiagnoseInspectionServiceListAdapter(this);
        recyclerView_service.setAdapter(diMainServiceAdapter);

        diMainServiceAdapter.setInspectionMainServiceItemClick(new DiagnoseInspectionServiceListAdapter.DiagnoseServiceItemClick() {
            @Override
            public void onDiagnoseServiceItemClicked(ServiceSubServiceOptionListRow row) {
                // A service that is already chosen only shows a toast, so it is never opened
                // twice.
                if (!ServiceManager.get().isServiceExist(row.getService_id())) {
                    // Both models must be set before a child starts, because DiagnosticService and
                    // DIServiceDetails read the selected model in their onCreate.
                    ServiceManager.get().setSelectedServiceModel(row);
                    ServiceManager.get().initRequestSelectedServiceModel(row);
                    // 111: request code for choosing a service
                    if (TextUtils.isEmpty(row.getRecommend_id()))
                        DiagnosticService.startSelfForResult(DIServiceListActivity.this, SUB_SERVICE_CONST, 111);
                    else
                        DIServiceDetails.startSelfForResult(DIServiceListActivity.this, row.getRecommend_id(), -1, 111);
                } else {
                    Constants.showMessage(getString(R.string.toast_service_already_selected), DIServiceListActivity.this);
                }
            }
        });

        imageView_back.setOnClickListener(clickListener);
        // Runs last, after the adapter and its click callback are in place.
        setRecyclerAdapter();
    }

    private void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        ((TextView) findViewById(R.id.tv_header)).setText(getString(R.string.diagnostic_wizard));
        recyclerView_service = findViewById(R.id.recyclerView_service);
    }

    private void setRecyclerAdapter() {
        List<ServiceSubServiceOptionListRow> rows = ServiceManager.get().getServiceList();
        // An empty service list leaves the adapter without a model list.
        if (rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                ServiceSubServiceOptionListRow serviceOptionListRow = rows.get(i);

                if (serviceOptionListRow.getCategory_id() == 2)// inspection/diagnostic category
                    diagnosticsServiceListRow.add(serviceOptionListRow);
            }
            diMainServiceAdapter.setModelList(diagnosticsServiceListRow);
        }
    }

    @Override
    public void onBackPressed() {
        // 210: result code for leaving without a selection
        setResult(210);
        // The 210 result is set before finishing so the caller receives it, and the back arrow
        // below uses the same code.
        this.finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        super.onBackPressed();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_back:
                    setResult(210);
                    DIServiceListActivity.this.finish();
                    DIServiceListActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes this screen. A cancelled child leaves the list open so the user
        // can pick another service.
        if (requestCode == 111) {
            if (Activity.RESULT_OK == resultCode) {
                setResult(RESULT_OK);
                this.finish();
            }
        }
    }

    public static void startSelfForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, DIServiceListActivity.class);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

}
