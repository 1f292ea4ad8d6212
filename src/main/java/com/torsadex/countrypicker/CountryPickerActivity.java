/*
 * onCreate reads the countries asset into countryList once. The inner CountryAdapter and the click
 * listener both index that same list by position, so list index, row position and the returned
 * country always match. A tap returns the chosen Parcelable CountryData with RESULT_OK. The back
 * arrow and the system back key finish without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.torsadex.countrypicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsadex.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the countries of assets/countries.json; a tap returns the chosen CountryData as the
 * "selected_country" extra with RESULT_OK.
 */
public class CountryPickerActivity extends AppCompatActivity {
    /**
     * The caller reads the chosen country under this key with getParcelableExtra.
     */
    public static final String EXTRA_SELECTED_COUNTRY = "selected_country";
    /**
     * The path is relative to the app's assets root.
     */
    private static final String COUNTRIES_FILE = "countries.json";

    private ImageView imageView_back;
    private TextView tv_header;
    private ListView listView_countries;
    private List<CountryData> countryList;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_picker);
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        listView_countries = findViewById(R.id.listView_countries);

        tv_header.setText(getString(R.string.country_picker_header));
        // readCountries never returns null, so the adapter's getCount is always safe; a failed
        // read only leaves the list empty.
        countryList = readCountries();
        listView_countries.setAdapter(new CountryAdapter());
        listView_countries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Intent data = new Intent();
                // pos indexes countryList directly; this is valid because no header views are
                // added to the ListView.
                data.putExtra(EXTRA_SELECTED_COUNTRY, countryList.get(pos));
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });
    }

    /**
     * Each entry of the file is {"name", "code", "dial_code"}; an unreadable file gives an empty
     * list.
     */
    private List<CountryData> readCountries() {
        List<CountryData> countries = new ArrayList<>();
        try {
            // The file is decoded as UTF-8 so country names with non-ASCII letters read correctly.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(COUNTRIES_FILE), "UTF-8"));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // The newlines put back here are only whitespace to the JSON parser.
                out.append(line);
                out.append("\n");
            }
            reader.close();
            // The top level of the file must be a JSON array, or parsing throws into the catch
            // below.
            JSONArray jsonArray = new JSONArray(out.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString throws if any of the three keys is missing. For example, if entry 5
                // lacks "code", entries 0–4 stay in the list and the rest are dropped. The
                // CountryData constructor builds the flag emoji from "code".
                countries.add(new CountryData(jsonObject.getString("name"),
                        jsonObject.getString("code"), jsonObject.getString("dial_code")));
            }
        } catch (Exception e) {
            // A missing file, bad JSON or a missing key all end here, and the screen shows
            // whatever was parsed, possibly nothing.
            e.printStackTrace();
        }
        return countries;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the animation override after it sets the exit slide.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * An inner class, so it reads the activity's countryList directly rather than a copy handed to
     * it.
     */
    private class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return countryList.size();
        }

        @Override
        public Object getItem(int position) {
            return countryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // There is no ViewHolder, so both TextViews are looked up again on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(CountryPickerActivity.this)
                        .inflate(R.layout.country_picker_item_layout, parent, false);
            }
            CountryData country = countryList.get(position);
            TextView tv_country_name = convertView.findViewById(R.id.tv_country_name);
            TextView tv_country_dial_code = convertView.findViewById(R.id.tv_country_dial_code);
            // The flag emoji comes before the name in the same TextView.
            tv_country_name.setText(country.emoji + " " + country.name);
            tv_country_dial_code.setText(country.dialCode);
            return convertView;
        }
    }
}
