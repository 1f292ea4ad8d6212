/*
 * Shows the title and description of one diagnostic or inspection service and lets the user add
 * it. It reads two extras: a comma-separated list of recommended service ids and a sub-service
 * reference. The text is chosen in two passes. The first pass looks in ServiceManager's service
 * list for the first service whose id appears in the recommended list. The second pass looks among
 * the sub-services of the currently selected service model, and a match there overwrites what the
 * first pass set. Booking calls addDIService unless the service already exists, then finishes with
 * RESULT_OK, which the launching screens pass further back.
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

import com.torsadex.R;
import com.torsadex.bean.ServiceSubServiceOptionListRow;
import com.torsadex.bean.SubServiceOptionListRow;
import com.torsadex.helper.Constants;
import com.torsadex.manager.ServiceManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DIServiceDetails extends AppCompatActivity {
    private ImageView imageView_back;
    private TextView tv_di_service_title, tv_di_service_desc, tv_book_N_review, tv_header;
    /**
     * Kept as a field because the book button's handler uses the same id string both to check for
     * duplicates and to add the service.
     */
    private String service_recommend_id;

    /**
     * The extra keys are private, so startSelfForResult is the only way to build a matching
     * intent.
     */
    private static final String INTENT_SERVICE_REC_ID_EXTRA = "intent_service_rec_id_extra";
    private static final String INTENT_SUB_SERVICE_REF_EXTRA = "intent_sub_service_ref_extra";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diservice_details);
        initView();

        tv_header.setText(R.string.service);

        service_recommend_id = getIntent().getStringExtra(INTENT_SERVICE_REC_ID_EXTRA);
        // Defaults to -1 when the extra is missing. DIServiceListActivity passes -1 explicitly, so
        // in that case the second pass only matches a sub-service whose id is -1.
        int sub_service_ref = getIntent().getIntExtra(INTENT_SUB_SERVICE_REF_EXTRA, -1);

        // row is dereferenced in the second pass, so a selected model must be set before this
        // screen starts. DIServiceListActivity sets it just before launching.
        ServiceSubServiceOptionListRow row = ServiceManager.get().getSelectedServiceModel();

        List<ServiceSubServiceOptionListRow> serviceSubServiceOptionListRows = ServiceManager.get().getServiceList();
        for (int i = 0; i < serviceSubServiceOptionListRows.size(); i++) {
            // The regex splits on commas together with any spaces around them: "3, 7 ,9" becomes
            // ["3","7","9"]. A null or empty id leaves recommend_id null, and this pass then sets
            // no text.
            List<String> recommend_id = null;
            if (!TextUtils.isEmpty(service_recommend_id)) {
                recommend_id = Arrays.asList(service_recommend_id.split("\\s*,\\s*"));
            }
            if (recommend_id != null) {
                // Ids are compared as strings, so a service with id 7 matches "7" but not "07".
                if (recommend_id.contains(String.valueOf(serviceSubServiceOptionListRows.get(i).getService_id()))) {
                    tv_di_service_title.setText(serviceSubServiceOptionListRows.get(i).getService_title().trim());
                    tv_di_service_desc.setText(Constants.fromHtml((serviceSubServiceOptionListRows.get(i).getService_description()).trim()));
                    break;
                }
            }
        }

        // Starts as an empty list, so if the selected service is not in the list, the size check
        // below skips the second pass.
        List<SubServiceOptionListRow> rows = new ArrayList<>();
        for (int i = 0; i < serviceSubServiceOptionListRows.size(); i++) {
            if (serviceSubServiceOptionListRows.get(i).getService_id() == row.getService_id()) {
                rows = serviceSubServiceOptionListRows.get(i).getServiceOptionListRows();
                break;
            }
        }

        // A reference of 0 always takes the first sub-service. Any other value takes the first
        // sub-service with that id. For example, ref 5 with sub-service ids 4 and 5 shows the
        // second one. With no match, the first pass's text stays.
        if (rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                if (sub_service_ref == 0) {
                    tv_di_service_title.setText(rows.get(0).getSub_service_title());
                    tv_di_service_desc.setText(Constants.fromHtml((rows.get(0).getSub_service_description()).trim()));
                    break;
                }
                if (rows.get(i).getSub_service_id() == sub_service_ref) {
                    tv_di_service_title.setText(rows.get(i).getSub_service_title());
                    tv_di_service_desc.setText(Constants.fromHtml((rows.get(i).getSub_service_description()).trim()));
                    break;
                }
            }
        }

        imageView_back.setOnClickListener(clickListener);
        tv_book_N_review.setOnClickListener(clickListener);
    }

    private void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        tv_di_service_title = findViewById(R.id.tv_di_service_title);
        tv_di_service_desc = findViewById(R.id.tv_di_service_desc);
        tv_book_N_review = findViewById(R.id.tv_book_N_review);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity with no result set, so the caller sees
        // a cancellation and does not finish itself.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_back:
                    DIServiceDetails.this.finish();
                    DIServiceDetails.this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;
                case R.id.tv_book_N_review:
                    // The duplicate check uses the same recommended id string that gets added. If
                    // the service is already there, a toast is shown and the screen stays open.
                    if (!ServiceManager.get().isInspectionServiceExist(service_recommend_id)) {
                        ServiceManager.get().addDIService(service_recommend_id);
                        DIServiceDetails.this.setResult(RESULT_OK);
                        DIServiceDetails.this.finish();
                    } else {
                        Constants.showMessage(getString(R.string.toast_service_already_selected), DIServiceDetails.this);
                    }
                    break;
            }
        }
    };

    /**
     * Both screens that launch this one pass request code 111 and finish themselves when it
     * returns RESULT_OK.
     */
    public static void startSelfForResult(Activity context, String recommended_service, int sub_service_ref, int requestCode) {
        Intent intent = new Intent(context, DIServiceDetails.class);
        intent.putExtra(INTENT_SERVICE_REC_ID_EXTRA, recommended_service);
        intent.putExtra(INTENT_SUB_SERVICE_REF_EXTRA, sub_service_ref);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

}
