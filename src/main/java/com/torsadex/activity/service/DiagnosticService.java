/*
 * Shows one sub-service of the currently selected service, with its title, description and option
 * list, and lets the user go deeper. The selected model comes from ServiceManager, and the
 * sub-service is chosen by the reference extra, where 0 means the first one. Tapping an option
 * either opens this same activity again for the referenced sub-service, or opens DIServiceDetails
 * when the option carries a recommended service id; both use code 111. When a child returns
 * RESULT_OK, this screen finishes with RESULT_OK too, so a confirmed choice closes every stacked
 * DiagnosticService back to the list.
 */
package com.torsadex.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsadex.R;
import com.torsadex.adapter.ServiceOptionListAdapter;
import com.torsadex.bean.OptionListRow;
import com.torsadex.bean.ServiceSubServiceOptionListRow;
import com.torsadex.bean.SubServiceOptionListRow;
import com.torsadex.helper.Constants;
import com.torsadex.manager.ServiceManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticService extends AppCompatActivity {
    private ListView listView_service_option;

    private TextView tv_diagnostic_title, tv_diagnostic_desc, tv_header;
    private ImageView imageView_back;
    private ServiceOptionListAdapter adapter;
    /**
     * Read from the intent in onCreate, with -1 when the extra is missing.
     */
    private int sub_service_ref;

    private static final String INTENT_SUB_SERVICE_CONST_EXTRA = "intent_sub_service_const_extra";
    private ServiceSubServiceOptionListRow serviceModel;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daignostic_service);

        initViewService();
        tv_header.setText(R.string.diagnostic);

        sub_service_ref = getIntent().getIntExtra(INTENT_SUB_SERVICE_CONST_EXTRA, -1);

        // Dereferenced right away, so a caller must set the selected model before starting this
        // screen.
        serviceModel = ServiceManager.get().getSelectedServiceModel();

        // The whole sub-service list is used only if at least one entry has the model's own
        // service id. Otherwise rows stays empty, and the screen shows no options and keeps the
        // layout's default title.
        List<SubServiceOptionListRow> rows = new ArrayList<>();
        for (int i = 0; i < serviceModel.getServiceOptionListRows().size(); i++) {
            if (serviceModel.getServiceOptionListRows().get(i).getService_id() == serviceModel.getService_id()) {
                rows = serviceModel.getServiceOptionListRows();
                break;
            }
        }

        // Starts empty so the adapter always gets a non-null list, even when no sub-service
        // matches.
        List<OptionListRow> optionListRow = new ArrayList<>();
        if (rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                // A reference of 0 takes the first sub-service on the first iteration. Any other
                // value takes the first sub-service whose id is equal to it. For example, ref 12
                // with ids 10 and 12 shows the second one's options.
                if (sub_service_ref == 0) {
                    optionListRow = rows.get(0).getOptionListRows();
                    tv_diagnostic_title.setText(rows.get(0).getSub_service_title());
                    tv_diagnostic_desc.setText(Constants.fromHtml((rows.get(0).getSub_service_description()).trim()));
                    break;
                }
                if (rows.get(i).getSub_service_id() == sub_service_ref) {
                    optionListRow = rows.get(i).getOptionListRows();
                    tv_diagnostic_title.setText(rows.get(i).getSub_service_title());
                    tv_diagnostic_desc.setText(Constants.fromHtml((rows.get(i).getSub_service_description()).trim()));
                    break;
                }
            }
        }

        adapter = new ServiceOptionListAdapter(this);
        adapter.setModelList(optionListRow);
        listView_service_option.setAdapter(adapter);

        adapter.setDiagnoseItemClick(new ServiceOptionListAdapter.DiagnoseItemClick() {
            @Override
            public void onDiagnoseItemClick(OptionListRow row) {
                // 111: request code for choosing a service
                if (TextUtils.isEmpty(row.getRecommend_service_id()))
                    DiagnosticService.startSelfForResult(DiagnosticService.this, row.getSub_service_ref_id(), 111);
                else
                    DIServiceDetails.startSelfForResult(DiagnosticService.this, row.getRecommend_service_id(), row.getSub_service_ref_id(), 111);
            }
        });

        imageView_back.setOnClickListener(clickListener);
    }

    private void initViewService() {
        tv_diagnostic_title = findViewById(R.id.tv_diagnostic_title);
        tv_diagnostic_desc = findViewById(R.id.tv_diagnostic_desc);
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        listView_service_option = findViewById(R.id.listView_service_option);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_back:
                    DiagnosticService.this.finish();
                    DiagnosticService.this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK chains back. A child closed with back leaves this screen visible.
        if (requestCode == 111) {
            if (Activity.RESULT_OK == resultCode) {
                setResult(RESULT_OK);
                this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes with no result, so the screen underneath stays open.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    public static void startSelfForResult(Activity context, int sub_service_ref, int requestCode) {
        Intent intent = new Intent(context, DiagnosticService.class);
        intent.putExtra(INTENT_SUB_SERVICE_CONST_EXTRA, sub_service_ref);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

}
