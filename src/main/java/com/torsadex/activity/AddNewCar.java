/*
 * Lets the user pick a car as a brand, year, model and trim chain and then registers it, with the
 * VIN text, through the web API. Each level is held as two parallel lists, display names and ids
 * at the same index, filled from a JSON "result" array. Tapping a level's label opens
 * CarAttributeActivity with that pair of lists, and the chosen id comes back through
 * onActivityResult. Choosing a level stores its id, clears every level below it and fetches the
 * next level's list keyed by the new id, so picks must go top to bottom. Submit posts only once
 * all four ids are set, and a 200 reply ends the screen with RESULT_OK.
 */
package com.torsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsadex.R;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AddNewCar extends AppCompatActivity {
    private TextView tv_header;
    private ImageView imageView_back;

    private EditText ed_vin;

    /**
     * These labels are both the tap targets that open each picker and the place where the chosen
     * name is shown; the resets blank them when a higher level changes.
     */
    private TextView tv_select_brand, tv_select_year, tv_select_model, tv_car_trim, tv_submit;

    /**
     * Four name/id pairs, one per level. Index i of a name list and index i of its id list
     * describe the same entry, so both are appended in the same loop pass and replaced together in
     * the reset methods. The picker returns the id by that shared position.
     */
    private ArrayList<String> arrayYear, arrayYearId, arrayBrandName, arrayBrandNameId, arrayCarModel, arrayCarModelId, arrayCarTrim, arrayCarTrimId;
    /**
     * Selected ids per level. An empty string means the level is not chosen yet; the click checks
     * and the submit checks test this with TextUtils.isEmpty, and the resets put it back.
     */
    private String str_brand_id = "", str_year_id = "", str_car_model_id = "", str_car_trim_id = "";
    /**
     * Request codes that route each picker result in onActivityResult to its level; within this
     * activity they only need to differ from one another.
     */
    private static final int REQ_CODE_BRAND = 100;
    private static final int REQ_CODE_YEAR = 101;
    private static final int REQ_CODE_MODEL = 102;
    private static final int REQ_CODE_TRIM = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);

        // Views must be bound first, because the header text and the listeners below are set on
        // these fields.
        initView();
        tv_header.setText(R.string.select_car);

        // The lists are created before getCarBrandList so its asynchronous callback has lists to
        // append to.
        arrayBrandName = new ArrayList<String>();
        arrayBrandNameId = new ArrayList<String>();
        arrayYear = new ArrayList<String>();
        arrayYearId = new ArrayList<String>();
        arrayCarModel = new ArrayList<String>();
        arrayCarModelId = new ArrayList<String>();
        arrayCarTrim = new ArrayList<String>();
        arrayCarTrimId = new ArrayList<String>();

        // Only the brand list is fetched up front; years, models and trims are fetched later in
        // onActivityResult, each once the level above it is chosen.
        getCarBrandList();
        // handle click listener
        imageView_back.setOnClickListener(clickListener);
        tv_submit.setOnClickListener(clickListener);
        tv_select_brand.setOnClickListener(clickListener);
        tv_select_year.setOnClickListener(clickListener);
        tv_select_model.setOnClickListener(clickListener);
        tv_car_trim.setOnClickListener(clickListener);
    }

    private void initView() {
        // * ******** ImageView **************//
        imageView_back = findViewById(R.id.imageView_back);

        //** TEXTVIEW ***//
        tv_header = findViewById(R.id.tv_header);

        tv_select_brand = findViewById(R.id.tv_select_brand);
        tv_select_year = findViewById(R.id.tv_select_year);
        tv_select_model = findViewById(R.id.tv_select_model);
        tv_car_trim = findViewById(R.id.tv_car_trim);
        tv_submit = findViewById(R.id.tv_submit);

        //** editText *///
        ed_vin = findViewById(R.id.ed_vin);
    }


    /**
     * Fetches brands asynchronously through Retrofit; the callback runs on the main thread and
     * appends each result entry's brand name and id to the brand lists, which the brand label's
     * click branch then hands to the picker.
     */
    private void getCarBrandList() {
        Constants.showProgressDialog(AddNewCar.this, getString(R.string.loader_loading));
        Api myApi = ApiFactory.getClient(this).create(Api.class);
        Call<ResponseBody> calldata = myApi.carBrand();
        calldata.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loader is hidden first for every HTTP status; codes other than 200 and 401
                // leave the lists and views unchanged.
                Constants.hideProgressDialog(AddNewCar.this);
                if (response.code() == 200) {

                    Constants.hideProgressDialog(AddNewCar.this);
                    BufferedReader reader = null;
                    String jsonresponse = "";
                    try {

                        // The body is read line by line and rejoined with newlines. If reading
                        // throws, jsonresponse keeps its initial value, the JSONObject parse below
                        // then throws a JSONException, and the brand lists stay as they were.
                        reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append("\n");
                        }
                        jsonresponse = out.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Expects an object holding a "result" array; for example
                        // {"result":[{"id":"3","brand":"A"}]} adds "A" to arrayBrandName and "3"
                        // to arrayBrandNameId, both at index 0.
                        JSONObject jsonObject = new JSONObject(jsonresponse);
                        JSONArray jsonArrayResult = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArrayResult.length(); i++) {
                            JSONObject resultEntry = jsonArrayResult.getJSONObject(i);

                            // Both keys are read before either list is touched, so an entry
                            // missing a key throws before any add and the two lists keep equal
                            // length; entries parsed before it stay in the lists.
                            String strID = resultEntry.getString("id");
                            String brandName = resultEntry.getString("brand");

                            arrayBrandName.add(brandName);
                            arrayBrandNameId.add(strID);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (response.code() == 401) {
                    // A 401 hands over to the shared invalid-access popup instead of filling the
                    // lists.
                    Constants.InvalidAccessPopUp(AddNewCar.this);
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the brand lists stay empty, so a later tap on the brand
                // label shows the no-brand alert rather than an empty picker.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(AddNewCar.this);
            }
        });
    }

    /**
     * Same read-and-parse flow as the brand fetch, keyed by the chosen brand id and reading "year"
     * names; it is called from onActivityResult right after resetBrandFields has replaced the year
     * lists with empty ones.
     */
    private void getYearList(String carid) {
        Constants.showProgressDialog(AddNewCar.this, getString(R.string.loader_loading));

        Api myApi = ApiFactory.getClient(this).create(Api.class);
        Call<ResponseBody> calldata = myApi.getCarYear(carid);
        calldata.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Constants.hideProgressDialog(AddNewCar.this);
                if (response.code() == 200) {

                    Constants.hideProgressDialog(AddNewCar.this);
                    BufferedReader reader = null;
                    String jsonresponse = "";
                    try {

                        reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append("\n");
                        }
                        jsonresponse = out.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(jsonresponse);
                        JSONArray jsonArrayResult = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArrayResult.length(); i++) {
                            JSONObject resultEntry = jsonArrayResult.getJSONObject(i);

                            String str_id = resultEntry.getString("id");
                            String yearName = resultEntry.getString("year");
                            arrayYear.add(yearName);
                            arrayYearId.add(str_id);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (response.code() == 401) {
                    Constants.InvalidAccessPopUp(AddNewCar.this);
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(AddNewCar.this);
            }
        });
    }

    /**
     * Fetches models for the id passed in, which onActivityResult supplies as the selected year
     * id; the parsed entries are appended to the model lists that resetYearFields has just
     * emptied.
     */
    private void getCarModelList(String str_id) {
        Constants.showProgressDialog(AddNewCar.this, getString(R.string.loader_loading));
        Api myApi = ApiFactory.getClient(this).create(Api.class);
        Call<ResponseBody> calldata = myApi.getCarModel(str_id);
        calldata.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Constants.hideProgressDialog(AddNewCar.this);
                if (response.code() == 200) {

                    Constants.hideProgressDialog(AddNewCar.this);
                    BufferedReader reader = null;
                    String jsonresponse = "";
                    try {

                        reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append("\n");
                        }
                        jsonresponse = out.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(jsonresponse);
                        JSONArray jsonArrayResult = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArrayResult.length(); i++) {
                            JSONObject resultEntry = jsonArrayResult.getJSONObject(i);

                            String str_id = resultEntry.getString("id");
                            // getString throws when the key is absent, so this key text has to
                            // match the server reply exactly; a mismatch ends the loop with the
                            // model lists left empty.
                            String modelName = resultEntry.getString("modal_name");
                            arrayCarModel.add(modelName);
                            arrayCarModelId.add(str_id);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (response.code() == 401) {
                    Constants.InvalidAccessPopUp(AddNewCar.this);
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(AddNewCar.this);
            }
        });
    }

    /**
     * Fetches trims for the selected model id, filling the trim lists from "car_trim_name" and
     * "id" in the same way as the other fetches; trim is the last level, so nothing depends on
     * this list but the trim picker.
     */
    private void getCarTrimList(String str_id) {
        Constants.showProgressDialog(AddNewCar.this, getString(R.string.loader_loading));
        Api myApi = ApiFactory.getClient(this).create(Api.class);
        Call<ResponseBody> calldata = myApi.getCarTrim(str_id);
        calldata.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Constants.hideProgressDialog(AddNewCar.this);
                if (response.code() == 200) {

                    Constants.hideProgressDialog(AddNewCar.this);
                    BufferedReader reader = null;
                    String jsonresponse = "";
                    try {

                        reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append("\n");
                        }
                        jsonresponse = out.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(jsonresponse);
                        JSONArray jsonArrayResult = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArrayResult.length(); i++) {
                            JSONObject resultEntry = jsonArrayResult.getJSONObject(i);

                            String str_id = resultEntry.getString("id");
                            String trimName = resultEntry.getString("car_trim_name");
                            arrayCarTrim.add(trimName);
                            arrayCarTrimId.add(str_id);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (response.code() == 401) {
                    Constants.InvalidAccessPopUp(AddNewCar.this);
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(AddNewCar.this);
            }
        });
    }

    /**
     * Posts the four selected ids and the trimmed VIN as one map. It runs only from the submit
     * branch after every id has been checked, so each id value sent is non-empty; the VIN is not
     * checked and is sent even when blank.
     */
    private void addNewCar() {
        Constants.showProgressDialog(AddNewCar.this, getString(R.string.loader_loading));
        String strVin = ed_vin.getText().toString().trim();
        HashMap<String, Object> param = new HashMap<>();
        param.put("car_id", str_brand_id);
        param.put("year_id", str_year_id);
        param.put("car_model_id", str_car_model_id);
        param.put("car_trim_id", str_car_trim_id);
        param.put("vin_number", strVin);

        Api myApi = ApiFactory.getClient(this).create(Api.class);
        Call<ResponseBody> calldata = myApi.addUserNewCar(param);
        calldata.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> data) {
                Constants.hideProgressDialog(AddNewCar.this);
                // On 200 the screen ends with RESULT_OK and an empty Intent, so the caller learns
                // that a car was added but receives no details of it.
                if (data.code() == 200) {
                    Constants.hideProgressDialog(AddNewCar.this);
                    try {
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);
                        finish();
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (data.code() == 400) {
                    Constants.showMessage(getString(R.string.already_added_car_msg), AddNewCar.this);
                } else if (data.code() == 401) {
                    Constants.InvalidAccessPopUp(AddNewCar.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(AddNewCar.this);
            }
        });
    }


    /**
     * One listener serves all six clickable views, dispatching on view id. It checks connectivity
     * first and returns with an alert when offline, and that check applies to every view,
     * including the back arrow.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!Constants.isInternetOn(AddNewCar.this)) {
                Constants.showAlert(getString(R.string.alert), getString(R.string.no_internet), AddNewCar.this);
                return;
            }
            switch (view.getId()) {
                case R.id.imageView_back:
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;

                case R.id.tv_select_brand:
                    // The picker opens only when the list has entries; an empty list means the
                    // fetch has not finished, failed or returned none, and an alert is shown
                    // instead.
                    if (arrayBrandName.size() > 0) {
                        CarAttributeActivity.startSelfForResult(
                                AddNewCar.this,
                                "SELECT BRAND",
                                arrayBrandName,
                                arrayBrandNameId,
                                REQ_CODE_BRAND
                        );
                    } else {
                        Constants.showAlert(null, getString(R.string.no_brand_available), AddNewCar.this);
                    }
                    break;

                case R.id.tv_select_year:
                    // Each lower level checks every level above it in order, so the alert names
                    // the highest missing one; for example with nothing chosen, tapping trim
                    // reports that a brand is needed first.
                    if (TextUtils.isEmpty(str_brand_id)) {
                        Constants.showAlert(null, getString(R.string.selec_brand_first), AddNewCar.this);
                        return;
                    }

                    if (arrayYear.size() > 0) {
                        CarAttributeActivity.startSelfForResult(
                                AddNewCar.this,
                                "SELECT YEAR",
                                arrayYear,
                                arrayYearId,
                                REQ_CODE_YEAR
                        );
                    } else {
                        Constants.showAlert(null, getString(R.string.no_year_available), AddNewCar.this);
                    }
                    break;

                case R.id.tv_select_model:
                    if (TextUtils.isEmpty(str_brand_id)) {
                        Constants.showAlert(null, getString(R.string.selec_brand_first), AddNewCar.this);
                        return;
                    }

                    if (TextUtils.isEmpty(str_year_id)) {
                        Constants.showAlert(null, getString(R.string.select_year_first), AddNewCar.this);
                        return;
                    }

                    if (arrayCarModel.size() > 0) {
                        CarAttributeActivity.startSelfForResult(
                                AddNewCar.this,
                                "SELECT CAR MODEL",
                                arrayCarModel,
                                arrayCarModelId,
                                REQ_CODE_MODEL
                        );
                    } else {
                        Constants.showAlert(null, getString(R.string.model_not_available), AddNewCar.this);
                    }
                    break;

                case R.id.tv_car_trim:
                    if (TextUtils.isEmpty(str_brand_id)) {
                        Constants.showAlert(null, getString(R.string.selec_brand_first), AddNewCar.this);
                        return;
                    }

                    if (TextUtils.isEmpty(str_year_id)) {
                        Constants.showAlert(null, getString(R.string.select_year_first), AddNewCar.this);
                        return;
                    }

                    if (TextUtils.isEmpty(str_car_model_id)) {
                        Constants.showAlert(null, getString(R.string.select_model_first), AddNewCar.this);
                        return;
                    }

                    if (arrayCarTrim.size() > 0) {
                        CarAttributeActivity.startSelfForResult(
                                AddNewCar.this,
                                "SELECT CAR TRIM",
                                arrayCarTrim,
                                arrayCarTrimId,
                                REQ_CODE_TRIM
                        );
                    } else {
                        Constants.showAlert(null, getString(R.string.trim_not_available), AddNewCar.this);
                    }
                    break;

                case R.id.tv_submit:
                    // Submit checks the same chain top to bottom, using showMessage rather than
                    // showAlert, and calls addNewCar only after all four ids are set.
                    if (TextUtils.isEmpty(str_brand_id)) {
                        Constants.showMessage(getString(R.string.askto_select_car_brand), AddNewCar.this);
                        return;
                    }

                    if (TextUtils.isEmpty(str_year_id)) {
                        Constants.showMessage(getString(R.string.askto_select_car_year), AddNewCar.this);
                        return;
                    }

                    if (TextUtils.isEmpty(str_car_model_id)) {
                        Constants.showMessage(getString(R.string.askto_select_car_model), AddNewCar.this);
                        return;
                    }

                    if (TextUtils.isEmpty(str_car_trim_id)) {
                        Constants.showMessage(getString(R.string.askto_select_car_trim), AddNewCar.this);
                        return;
                    }

                    addNewCar();

                    break;
            }

        }
    };

    /*BackPress*/
    @Override
    public void onBackPressed() {
        // After the default back handling this adds the slide-out animation, the same one the back
        // arrow uses.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        // Handles results from CarAttributeActivity for all four request codes; the selected name
        // goes to the label and the id to the matching field.
        super.onActivityResult(requestCode, resultCode, data);

        String carAttr = null;
        String carAttrId = null;

        // A picker closed with back returns no data, so carAttrId stays null and the method
        // returns before any state changes, whatever the request code.
        if (data != null) {
            carAttr = data.getStringExtra(CarAttributeActivity.INTENT_CAR_SELECTED_ATTR_EXTRA);
            carAttrId = data.getStringExtra(CarAttributeActivity.INTENT_CAR_SELECTED_ATTR_ID_EXTRA);
        }

        if (TextUtils.isEmpty(carAttrId)) {
            return;
        }

        // Worked case: with brand "7" and year "12" already chosen, picking brand "9" sets
        // str_brand_id to "9", resetBrandFields clears the year, model and trim ids and labels,
        // and getYearList("9") refills the year list from scratch.
        if (REQ_CODE_BRAND == requestCode) {
            if (RESULT_OK == resultCode) {
                tv_select_brand.setText(carAttr);
                str_brand_id = carAttrId;
                // The reset must come before the fetch, because the fetch appends to whatever year
                // lists are current and would otherwise add the new brand's years to the old
                // brand's.
                resetBrandFields();
                getYearList(str_brand_id);
            }

        } else if (REQ_CODE_YEAR == requestCode) {
            if (RESULT_OK == resultCode) {
                tv_select_year.setText(carAttr);
                str_year_id = carAttrId;
                resetYearFields();
                // Resetting first here too means the model lists start empty before the new year's
                // models arrive.
                getCarModelList(str_year_id);
            }

        } else if (REQ_CODE_MODEL == requestCode) {
            if (RESULT_OK == resultCode) {
                tv_select_model.setText(carAttr);
                str_car_model_id = carAttrId;
                resetModelFields();
                getCarTrimList(str_car_model_id);
            }

        } else if (REQ_CODE_TRIM == requestCode) {
            // Trim is the last level, so nothing below it is reset or fetched.
            if (RESULT_OK == resultCode) {
                tv_car_trim.setText(carAttr);
                str_car_trim_id = carAttrId;
            }

        }
    }

    /**
     * Clears every level below brand: new empty lists, empty ids and blank labels for year, model
     * and trim, so submit and the lower pickers treat them as unchosen.
     */
    private void resetBrandFields() {
        arrayYear = new ArrayList<>();
        arrayYearId = new ArrayList<>();

        str_year_id = "";
        tv_select_year.setText("");

        arrayCarModel = new ArrayList<>();
        arrayCarModelId = new ArrayList<>();

        str_car_model_id = "";
        tv_select_model.setText("");

        arrayCarTrim = new ArrayList<String>();
        arrayCarTrimId = new ArrayList<String>();

        str_car_trim_id = "";
        tv_car_trim.setText("");
    }

    /**
     * Clears model and trim, the levels below year, leaving the brand state untouched.
     */
    private void resetYearFields() {
        arrayCarModel = new ArrayList<>();
        arrayCarModelId = new ArrayList<>();

        str_car_model_id = "";
        tv_select_model.setText("");

        arrayCarTrim = new ArrayList<>();
        arrayCarTrimId = new ArrayList<>();

        str_car_trim_id = "";
        tv_car_trim.setText("");
    }

    /**
     * Clears only the trim level, the one below model.
     */
    private void resetModelFields() {
        arrayCarTrim = new ArrayList<>();
        arrayCarTrimId = new ArrayList<>();

        str_car_trim_id = "";
        tv_car_trim.setText("");
    }
}
