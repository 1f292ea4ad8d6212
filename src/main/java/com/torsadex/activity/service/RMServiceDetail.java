/*
 * Shows one service's detail screen and lets the user pick options from its sub-services before
 * booking it. onCreate finds the service whose id matches the one selected in ServiceManager. It
 * shows that service's title and either its options or its description, and hands its sub-service
 * rows to ServiceOptionAdapter along with the options held in the request model. Each option check
 * change rebuilds selectedSubServiceList and pushes it to ServiceManager. The book button checks
 * that a required option is picked, then adds or updates the service in ServiceManager and returns
 * RESULT_OK to the caller.
 */
package com.torsadex.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.R;
import com.torsadex.adapter.ServiceOptionAdapter;
import com.torsadex.bean.OptionListRow;
import com.torsadex.bean.ServiceSubServiceOptionListRow;
import com.torsadex.bean.SubServiceOptionListRow;
import com.torsadex.helper.Constants;
import com.torsadex.manager.ServiceManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class RMServiceDetail extends AppCompatActivity {

    private TextView tv_header, tv_service_title, tv_service_desc, textView_book_service;
    private ImageView imageView_back;
    private RecyclerView recyclerView_service_title;
    /**
     * subServiceOptionListRows holds the matched service's sub-services, or stays empty when no id
     * matches. selectedSubServiceList holds one entry per touched sub-service, each carrying its
     * own list of checked options.
     */
    private List<SubServiceOptionListRow> subServiceOptionListRows, selectedSubServiceList;
    /**
     * Scratch values rebuilt on every check change; they are fields because the listener lambda
     * assigns them.
     */
    private SubServiceOptionListRow selectedSubServiceOptionListRow;
    private List<OptionListRow> optionListRowList;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm_service_detail);

        // Views must be looked up before any of them is written below.
        initViewService();

        tv_header.setText(R.string.rm_service);

        // Relies on ServiceManager already holding the selected service, which the list screens
        // set before starting this one.
        int service_id = ServiceManager.get().getSelectedServiceModel().getService_id();
        List<ServiceSubServiceOptionListRow> serviceList = ServiceManager.get().getServiceList();
        // Starts empty so the adapter and the booking checks work on an empty list when no service
        // has the selected id.
        subServiceOptionListRows = new ArrayList<>();

        for (int i=0; i<serviceList.size(); i++) {
            if (serviceList.get(i).getService_id() == service_id) {
                // The service row's own list is used, not a copy.
                subServiceOptionListRows = serviceList.get(i).getServiceOptionListRows();
                tv_service_title.setText(serviceList.get(i).getService_title());
                // A service with sub-services shows its options in place of a description; one
                // with none shows its description parsed from HTML.
                if (serviceList.get(i).getServiceOptionListRows().size() > 0) {
                    tv_service_desc.setVisibility(View.GONE);
                } else {
                    tv_service_desc.setVisibility(View.VISIBLE);
                    tv_service_desc.setText(Constants.fromHtml(serviceList.get(i).getService_description()));
                }

                // Stops at the first service whose id matches.
                break;
            }
        }

        // The third argument passes the options already held in the request model alongside the
        // rows to display.
        ServiceOptionAdapter adapter =
                new ServiceOptionAdapter(this,
                        subServiceOptionListRows,
                        ServiceManager.get().getRequestSelectedServiceModel().getServiceOptionListRows());
        selectedSubServiceList = new ArrayList<>();

        // Runs once per option toggle with the sub-service id, its display text, the option row
        // and whether it is now checked.
        adapter.setOnOptionCheckChangedListener((subServiceId, displayText, optionListRow, isChecked) -> {

            // A fresh row is built on each toggle; when an entry with the same sub-service id
            // exists, this row takes its place.
            selectedSubServiceOptionListRow = new SubServiceOptionListRow();
            selectedSubServiceOptionListRow.setSub_service_id(subServiceId);
            selectedSubServiceOptionListRow.setDisplayText(displayText);

            optionListRowList = new ArrayList<>();
            optionListRowList.add(optionListRow);

            if (isChecked) { // Added
                // With entries present, the loop looks for one with the same sub-service id.
                // Example: the list holds sub-services 5 and 7 and option X of 7 is checked; at
                // k=0 id 5 does not match and is not the last index, at k=1 id 7 matches, X joins
                // 7's option list and the new row replaces that entry at the end.
                if (selectedSubServiceList.size() > 0) {

                    for (int k=0; k<selectedSubServiceList.size(); k++) {

                        if (selectedSubServiceList.get(k).getSub_service_id() == selectedSubServiceOptionListRow.getSub_service_id()) {
                            optionListRowList = new ArrayList<>();
                            // The existing entry's option list object is reused and grows in
                            // place; contains keeps the same option from being added twice.
                            optionListRowList = selectedSubServiceList.get(k).getOptionListRows();
                            if (!optionListRowList.contains(optionListRow))
                                optionListRowList.add(optionListRow);


                            selectedSubServiceOptionListRow.setOptionListRows(optionListRowList);
                            // Removing at k and appending keeps the list size unchanged for the
                            // loop bound.
                            selectedSubServiceList.remove(k);
                            selectedSubServiceList.add(selectedSubServiceOptionListRow);

                        } else if (k == selectedSubServiceList.size() - 1) {
                            // Only when no entry matched, the last one included, is the
                            // sub-service added as a new entry.
                            optionListRowList = new ArrayList<>();
                            optionListRowList.add(optionListRow);

                            selectedSubServiceOptionListRow.setOptionListRows(optionListRowList);
                            selectedSubServiceList.add(selectedSubServiceOptionListRow);

                            break;
                        }
                    }

                } else {
                    // First selection: the one-option list built above becomes the entry's
                    // options.
                    selectedSubServiceOptionListRow.setOptionListRows(optionListRowList);
                    selectedSubServiceList.add(selectedSubServiceOptionListRow);
                }
            } else { // Removed
                // Unchecking removes the option from every entry that holds it; the entry stays
                // even when its list becomes empty, which optionSelected treats as nothing chosen.
                for (int k=0; k<selectedSubServiceList.size(); k++) {

                    if (selectedSubServiceList.get(k).getOptionListRows().contains(optionListRow)) {
                        selectedSubServiceList.get(k).getOptionListRows().remove(optionListRow);
                    }
                }
            }


            // The whole list is pushed after every toggle, checked or unchecked.
            ServiceManager.get().setSelectedSubServiceOptions(selectedSubServiceList);
        });

        recyclerView_service_title.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView_service_title.setItemAnimator(new DefaultItemAnimator());
        recyclerView_service_title.setAdapter(adapter);

        imageView_back.setOnClickListener(clickListener);
        textView_book_service.setOnClickListener(clickListener);
    }

    private void initViewService() {
        tv_header = findViewById(R.id.tv_header);
        tv_service_title = findViewById(R.id.tv_service_title);
        tv_service_desc = findViewById(R.id.tv_service_desc);
        textView_book_service = findViewById(R.id.textView_book_service);
        imageView_back = findViewById(R.id.imageView_back);

        recyclerView_service_title = findViewById(R.id.recyclerView_service_title);
    }

    /**
     * Shared by the back arrow and the book button; the switch picks the action by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_back:
                    finish();
                    // The slide animation is set right after finish so it applies to this screen
                    // closing.
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;

                case R.id.textView_book_service: {

                    // if we have suboptions list and if not optionals options and no option is selected
                    if (optionAvailable(subServiceOptionListRows) && isNonOptional() && !optionSelected()) {
                        Constants.showMessage(getString(R.string.toast_select_an_option), RMServiceDetail.this);
                        return;
                    }

                    // A service id already in ServiceManager is updated rather than added again.
                    if (ServiceManager.get().isServiceExist(ServiceManager.get().getSelectedServiceModel().getService_id()))
                        ServiceManager.get().updateRMService();
                    else
                        ServiceManager.get().addRMService();

                    // RESULT_OK lets the calling screen close as well.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * Opens this screen for a result with the forward slide; the caller must set the selected
     * service and request model in ServiceManager first, since onCreate reads them.
     */
    public static void startSelfForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RMServiceDetail.class), requestCode);
        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    /**
     * True when at least one sub-service has a non-empty option list; false for an empty list.
     */
    private boolean optionAvailable(List<SubServiceOptionListRow> subServiceOptionListRows) {

        if (subServiceOptionListRows.size() > 0) {
            for (int k=0; k<subServiceOptionListRows.size(); k++            ) {
                if (subServiceOptionListRows.get(k).getOptionListRows().size() > 0)
                    return true;
            }
        }

        return false;
    }


    /**
     * True when any selected entry still holds an option; entries emptied by unchecking do not
     * count.
     */
    private boolean optionSelected() {
        if (selectedSubServiceList.size() > 0) {
            for (int k=0; k<selectedSubServiceList.size(); k++) {
                if (selectedSubServiceList.get(k).getOptionListRows().size() > 0)
                    return true;
            }
        }

        return false;
    }

    /**
     * True when at least one sub-service is not marked optional; false when there are none.
     */
    private boolean isNonOptional() {
        if (subServiceOptionListRows.size() > 0) {
            for (int k=0; k<subServiceOptionListRows.size(); k++) {
                if (!subServiceOptionListRows.get(k).isOptional())
                    return true;
            }
        }

        return false;
    }
}
