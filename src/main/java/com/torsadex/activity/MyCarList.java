/*
 * Lists the user's cars, drawing first from the InMemoryStore cache and then replacing them with a
 * fresh server list from getMyCarList. Rows respond to a ListViewSwipeGesture: a half swipe asks
 * to confirm deletion, which calls deleteCar and drops the row on a 200 reply, and a tap stores
 * the car in ServiceManager and then opens ServiceReview, returns RESULT_OK, or opens
 * CarDetailScreen depending on how the screen was launched. The add icon opens AddNewCar for a
 * result, and RESULT_OK triggers another fetch. Every change sets carInfoRawItems, writes it to
 * the store, then calls the adapter's setCarList.
 */
package com.torsadex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsadex.R;
import com.torsadex.activity.service.ServiceReview;
import com.torsadex.adapter.MyCarAdapter;
import com.torsadex.bean.CarInfoRawItem;
import com.torsadex.db.InMemoryStore;
import com.torsadex.helper.Constants;
import com.torsadex.helper.ListViewSwipeGesture;
import com.torsadex.manager.ServiceManager;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;
import com.torsadex.webservice.ResponseView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MyCarList extends AppCompatActivity {
    /**
     * Singleton cache of the car list, written after each successful fetch or delete.
     */
    private InMemoryStore memoryStore;

    private ListView myCarListView;
    private MyCarAdapter myCarAdapter;
    /**
     * Indexed by the same positions the swipe callbacks report, so delete and tap look rows up
     * here directly.
     */
    private List<CarInfoRawItem> carInfoRawItems;

    private ImageView addCarImageView, backImageView;
    /**
     * cameFromHome and cameFromTag are only set through startSelf, and for_review only through
     * StartSelfForResult.
     */
    private boolean cameFromHome;
    private String cameFromTag;

    private static final String INTENT_CAME_FROM_EXTRA = "intent_came_from_extra";

    public static final String INTENT_TAG_EXTRA = "intent_tag_extra";
    public static final String INTENT_CAR_INFO_MODEL_EXTRA = "intent_car_info_model_extra";
    /**
     * Passed as the request code when this screen opens ServiceReview for a result.
     */
    public static final int SERVICE_REQ_CODE = 111;
    /**
     * Used for both putExtra and getBooleanExtra, so the exact string only has to match itself.
     */
    private static final String INTENT_FOR_SERVICE_REV_EXTRA = "intent_for_service_rev_extra ";
    /**
     * Matched in onActivityResult to refresh the list after a car is added.
     */
    private static final int ADD_CAR_REQUEST = 678;

    private boolean for_review;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car);
        initViewMyCar();

        cameFromHome = getIntent().getBooleanExtra(INTENT_CAME_FROM_EXTRA, false);
        cameFromTag = getIntent().getStringExtra(INTENT_TAG_EXTRA);
        for_review = getIntent().getBooleanExtra(INTENT_FOR_SERVICE_REV_EXTRA, false);

        // Single swipe mode; the touch listener takes over item touches, so taps arrive through
        // OnClickListView rather than an item click listener.
        ListViewSwipeGesture touchListener = new ListViewSwipeGesture(myCarListView, touchCallbacks, this);
        touchListener.SwipeType = ListViewSwipeGesture.Single;
        myCarListView.setOnTouchListener(touchListener);

        backImageView.setOnClickListener(onClickListener);
        addCarImageView.setOnClickListener(onClickListener);

        myCarAdapter = new MyCarAdapter(this);
        myCarListView.setAdapter(myCarAdapter);

        carInfoRawItems = new ArrayList<>();

        memoryStore = InMemoryStore.getInstance();

        // With a non-empty cache the adapter is refreshed and the local list points at the cached
        // one, so taps and swipes work before the server reply arrives.
        if (memoryStore.getCarList() != null && memoryStore.getCarList().size() > 0) {
            myCarAdapter.setCarList();
            carInfoRawItems = memoryStore.getCarList();
        }

        // The list shown stays in place until the response replaces it.
        addedUserCarList();
    }

    private void initViewMyCar() {
        backImageView = findViewById(R.id.imageView_back);
        addCarImageView = findViewById(R.id.imageView_mycar_add);
        myCarListView = findViewById(R.id.recyclerView_mycar);
    }

    // delete the particular car by showing dialog
    private void showCarDeleteAlert(final int position) {
        // position is captured when the dialog opens; since the dialog can't be cancelled, only
        // the two buttons close it.
        final Dialog dialog = new Dialog(MyCarList.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.custom_alert_dialog);

        TextView text = dialog.findViewById(R.id.textview__messages);
        Button dialogButton = dialog.findViewById(R.id.button_ok);
        Button cancelButton = dialog.findViewById(R.id.button_cancel);

        text.setText(R.string.delete_msg_alert);
        cancelButton.setText(R.string.delete_cancel);
        dialogButton.setText(R.string.delete_ok);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The car's car_user_id is the id sent to the delete call; the dialog closes at
                // once while the request runs.
                deleteCar(carInfoRawItems.get(position).getCar_user_id(), position);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The loader shows only when the cache is null, meaning nothing was ever loaded; a cached
     * list, even an empty one, refreshes silently behind the visible rows.
     */
    private void addedUserCarList() {
        if (memoryStore.getCarList() == null)
            Constants.showProgressDialog(MyCarList.this, getString(R.string.loader_loading));

        ApiFactory.getClient(this).
                create(Api.class).
                getMyCarList().
                enqueue(new retrofit2.Callback<ResponseView.MyCarsResponseView>() {
                    @Override
                    public void onResponse(Call<ResponseView.MyCarsResponseView> call, Response<ResponseView.MyCarsResponseView> response) {
                        Constants.hideProgressDialog(MyCarList.this);

                        if (response.code() == 200) {
                            // A new list replaces the old one instead of appending, so repeated
                            // fetches such as one after adding a car never duplicate rows.
                            carInfoRawItems = new ArrayList<>();
                            List<ResponseView.MyCarsResponseView.CarDetailView> carList = response.body().carDetailViewList;

                            // An empty server list shows an alert but is still written to the
                            // store and pushed to the adapter, clearing any stale rows.
                            if (carList.size() > 0) {

                                for (int i = 0; i < carList.size(); i++) {
                                    ResponseView.MyCarsResponseView.CarDetailView carView = carList.get(i);
                                    carInfoRawItems.add(new CarInfoRawItem(carView.carTrimId, carView.carImageUrl, carView.carModelName, carView.carName,
                                            carView.carYear, carView.carTrimName, carView.carUserId, carView.carVin));
                                }

                            } else
                                Constants.showAlert(null, getString(R.string.alert_empty_car_list), MyCarList.this);

                            // The store is written before setCarList so the adapter refresh
                            // follows the new list.
                            memoryStore.putCarList(carInfoRawItems);
                            myCarAdapter.setCarList();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseView.MyCarsResponseView> call, Throwable t) {
                        Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                        Constants.hideProgressDialog(MyCarList.this);
                    }
                });
    }


    /**
     * On 200 the row at position is removed locally and the store updated; otherwise the error
     * body's "message" field is shown, with a generic text when it is missing or not JSON, and
     * nothing when there is no error body.
     */
    private void deleteCar(int carId, final int position) {
        Constants.showProgressDialog(this, getString(R.string.loader_delete));
        ApiFactory.getClient(this).
                create(Api.class).
                deleteCarFromList(carId).
                enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Constants.hideProgressDialog(MyCarList.this);

                        if (response.code() == 200) {
                            // Uses the position captured at swipe time, and the list is edited in
                            // place before being stored again.
                            carInfoRawItems.remove(position);
                            memoryStore.putCarList(carInfoRawItems);
                            myCarAdapter.setCarList();
                        } else {
                            if (response.errorBody() != null) {
                                try {
                                    String httpError = response.errorBody().string();
                                    JSONObject obj = new JSONObject(httpError);
                                    Constants.showMessage(obj.getString("message"), MyCarList.this);
                                } catch (Exception e) {
                                    Constants.showMessage(getString(R.string.something_went_wrong_try_later), MyCarList.this);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                        Constants.hideProgressDialog(MyCarList.this);
                    }
                });
    }

    // to swipe listView and call the functions
    ListViewSwipeGesture.TouchCallbacks touchCallbacks = new ListViewSwipeGesture.TouchCallbacks() {
        @Override
        public void LoadDataForScroll(int count) {

        }

        @Override
        public void FullSwipeListView(int Position) {
        }

        @Override
        public void HalfSwipeListView(int position) {
            showCarDeleteAlert(position);
        }

        @Override
        public void OnClickListView(final int position) {

            // Ignores taps while no list has loaded or the list is empty.
            if (carInfoRawItems == null)
                return;
            if (carInfoRawItems.size() == 0)
                return;

            // The selected car is stored in ServiceManager before any navigation, so the next
            // screen or the caller gets it from there rather than from an extra.
            ServiceManager.get().setSelectedCarModel(carInfoRawItems.get(position));

            if (cameFromHome) {
                // Passes the caller's tag on to ServiceReview and finishes, so this list is not
                // left on the back stack.
                ServiceReview.startSelfForResult(MyCarList.this, cameFromTag, SERVICE_REQ_CODE);
                finish();
            } else if (for_review) {
                // The review caller receives only RESULT_OK with no data; the chosen car travels
                // through ServiceManager.
                setResult(RESULT_OK);
                finish();
            } else {
                Intent carDetailIntent = new Intent(MyCarList.this, CarDetailScreen.class);
                startActivity(carDetailIntent);
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        }

        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {
        }
    };

    /**
     * Back closes the screen; the add icon opens AddNewCar for a result under ADD_CAR_REQUEST.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_back:
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;

                case R.id.imageView_mycar_add:
                    Intent intent = new Intent(MyCarList.this, AddNewCar.class);
                    startActivityForResult(intent, ADD_CAR_REQUEST);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
            }
        }
    };

    /**
     * Refreshes only when AddNewCar finished with RESULT_OK, so a cancelled add leaves the list as
     * it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_CAR_REQUEST && resultCode == RESULT_OK) {
            addedUserCarList();
        }
    }

    /**
     * Sets only the review flag, so cameFromHome stays false and a tap returns RESULT_OK to the
     * caller instead of opening another screen.
     */
    public static void StartSelfForResult(Activity activity, int code, boolean for_service_rev) {
        Intent intent = new Intent(activity, MyCarList.class);
        intent.putExtra(INTENT_FOR_SERVICE_REV_EXTRA, for_service_rev);
        activity.startActivityForResult(intent, code);
        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }


    /**
     * Sets the home flag and the tag that a tap later passes to ServiceReview; no result is
     * expected by the caller.
     */
    public static void startSelf(Activity activity, String recurrenceTag, boolean cameFromHome) {
        Intent intent = new Intent(activity, MyCarList.class);
        intent.putExtra(INTENT_CAME_FROM_EXTRA, cameFromHome);
        intent.putExtra(INTENT_TAG_EXTRA, recurrenceTag);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    /**
     * Plays the same reverse slide as the back icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * String constants for caller tags; this class itself never compares cameFromTag against them.
     */
    public interface Tag {
        String DIAGNOSE = "diagnose";
        String BOOK = "book";
        String MAINTENANCE = "maintenance";
    }
}
