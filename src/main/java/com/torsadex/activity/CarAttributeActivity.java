/*
 * Shows a searchable list of names for one car attribute and returns the tapped name with its id
 * to the activity that started it. Callers launch it through startSelfForResult, which packs a
 * title and two parallel string lists into the Intent. onCreate unpacks them into the adapter, the
 * search box rebuilds filtered copies of both lists on every keystroke, and a row tap sets
 * RESULT_OK with the name and id extras and finishes.
 */
package com.torsadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.R;
import com.torsadex.adapter.CarAttrRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarAttributeActivity extends AppCompatActivity {

    /**
     * Input keys stay private because only startSelfForResult writes them; the two result keys are
     * public so callers such as AddNewCar can read the choice.
     */
    private static final String INTENT_TITLE_EXTRA = "intent_title_extra";
    private static final String INTENT_ATTR_ARRAY_LIST_EXTRA = "intent_attr_array_list_extra";
    private static final String INTENT_ATTR_ARRAY_ID_LIST_EXTRA = "intent_attr_array_id_list_extra";
    public static final String INTENT_CAR_SELECTED_ATTR_EXTRA = "intent_car_selected_attr_extra";
    public static final String INTENT_CAR_SELECTED_ATTR_ID_EXTRA = "intent_car_selected_attr_id_extra";

    private Toolbar toolbar;
    private List<String> attrList, attrIdList;
    private CarAttrRecyclerAdapter adapter;
    private RecyclerView carAttrRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_attribute);

        toolbar = findViewById(R.id.carAttrToolbar);
        setSupportActionBar(toolbar);

        // Set title
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra(INTENT_TITLE_EXTRA));
        }

        // RecyclerView
        carAttrRecyclerView = findViewById(R.id.carAttrRecyclerView);
        adapter = new CarAttrRecyclerAdapter(this);
        carAttrRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        carAttrRecyclerView.setAdapter(adapter);

        attrList = new ArrayList<>();
        attrIdList = new ArrayList<>();

        // Both lists come from the launching Intent and must be aligned by index, since the filter
        // reads attrIdList at each position of attrList.
        attrList = getIntent().getStringArrayListExtra(INTENT_ATTR_ARRAY_LIST_EXTRA);
        attrIdList = getIntent().getStringArrayListExtra(INTENT_ATTR_ARRAY_ID_LIST_EXTRA);

        adapter.setAttrList(attrList, attrIdList);

        // The adapter reports the tapped row's name and id; finishing right after setResult
        // delivers them to the caller's onActivityResult.
        adapter.setItemClickedListener(new CarAttrRecyclerAdapter.ItemClicked() {
            @Override
            public void onItemClicked(String carAttr, String carAttrId) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(INTENT_CAR_SELECTED_ATTR_EXTRA, carAttr);
                returnIntent.putExtra(INTENT_CAR_SELECTED_ATTR_ID_EXTRA, carAttrId);
                setResult(RESULT_OK, returnIntent);

                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // The search item's action view is the SearchView whose typing drives the filter below.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(queryTextListener);

        MenuItemCompat.setOnActionExpandListener(
                searchItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        // Returning true lets the search item expand and collapse normally.
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        return true;
                    }
                }
        );
        return true;
    }

    private final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // False leaves submit to the SearchView's default handling, since filtering already
            // happens on each text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Matching is a case-insensitive substring test over the full lists from the Intent,
            // never over the previous filtered result; for example with names Civic and Accord,
            // typing "CI" lowers to "ci" and keeps only Civic, with its id taken from the same
            // index.
            final String textToCompare = newText.toLowerCase();

            List<String> updatedAttrList = new ArrayList<>();
            List<String> updatedAttrIdList = new ArrayList<>();

            for (int i = 0; i < attrList.size(); i++) {
                final String attr = attrList.get(i).toLowerCase();
                if (attr.contains(textToCompare)) {
                    updatedAttrList.add(attrList.get(i));
                    updatedAttrIdList.add(attrIdList.get(i));
                }
            }

            adapter.setAttrList(updatedAttrList, updatedAttrIdList);
            return true;
        }
    };

    /**
     * Static launcher so callers need not know the extra keys; reqCode comes back to the caller's
     * onActivityResult and tells it which level the result belongs to.
     */
    public static void startSelfForResult(
            Activity activity,
            String title,
            ArrayList<String> attrList,
            ArrayList<String> attrIdList,
            int reqCode
    ) {
        Intent intent = new Intent(activity, CarAttributeActivity.class);
        intent.putExtra(INTENT_TITLE_EXTRA, title);
        intent.putStringArrayListExtra(INTENT_ATTR_ARRAY_LIST_EXTRA, attrList);
        intent.putStringArrayListExtra(INTENT_ATTR_ARRAY_ID_LIST_EXTRA, attrIdList);
        activity.startActivityForResult(intent, reqCode);
    }

    /*BackPress*/
    @Override
    public void onBackPressed() {
        // Back leaves without setting a result, so the caller receives no extras and AddNewCar
        // ignores the return.
        super.onBackPressed();
        finish();
        overridePendingTransition(
                R.anim.right_slide_in,
                R.anim.right_slide_out
        );
    }
}
