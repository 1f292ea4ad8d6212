/*
 * Tests the car screens under Robolectric: the car list, adding a car through attribute pickers,
 * deleting by a half swipe, and a car's detail, history and health report. Each test first runs
 * session(), which logs in, sets the in-memory car list to null and calls reset and resetCar on
 * ServiceManager. Screens open one another through intents that the helpers take from Robolectric
 * shadows and use to build the next activity, and picker results are passed back by hand with
 * receiveResult. List contents are read from laid-out rows, so only rows the list has drawn are
 * seen.
 */
package com.torsadex.activity;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.AppTestBase;
import com.torsadex.R;
import com.torsadex.db.InMemoryStore;
import com.torsadex.manager.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarJobsTest extends AppTestBase {

    @Before
    public void session() {
        loggedIn();
        InMemoryStore.getInstance().putCarList(null);
        ServiceManager.get().reset();
        ServiceManager.get().resetCar();
    }

    @Test
    public void addCarThroughBrandYearModelAndTrim() {
        MyCarList list = myCars();
        // The add button starts AddNewCar for a result; the shadow hands over that intent to build
        // the screen.
        click(list, R.id.imageView_mycar_add);
        ShadowActivity.IntentForResult addIntent = shadowOf(list).getNextStartedActivityForResult();
        AddNewCar add = Robolectric.buildActivity(AddNewCar.class, addIntent.intent).setup().get();
        settle();
        pick(add, R.id.tv_select_brand, "Toyota");
        pick(add, R.id.tv_select_year, "2020");
        pick(add, R.id.tv_select_model, "RAV4");
        pick(add, R.id.tv_car_trim, "Adventure");
        // With all four attributes chosen, submitting finishes AddNewCar; its result must be
        // handed to the list by hand, since Robolectric does not deliver it.
        click(add, R.id.tv_submit);
        assertTrue(add.isFinishing());
        shadowOf(list).receiveResult(addIntent.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle();
        // The new car follows the two cars already on the server, each row reading year, brand,
        // model and trim.
        assertEquals(Arrays.asList("2018 Toyota Corolla LE", "2020 Honda Civic EX", "2020 Toyota RAV4 Adventure"), rows(list));
    }

    @Test
    public void tapOnRowOpensItsDetail() {
        CarDetailScreen detail = openDetail(0);
        // The detail shows year, brand and model on one line, the trim on another and the VIN with
        // a prefix.
        assertEquals("2018 Toyota Corolla", text(detail.getWindow().getDecorView(), R.id.tv_car_YBM));
        assertEquals("LE", text(detail.getWindow().getDecorView(), R.id.tv_car_trim));
        assertEquals("VIN: JTDBR32E530012345", text(detail.getWindow().getDecorView(), R.id.tv_car_vin));
    }

    @Test
    public void halfSwipeThenConfirmDeletesTheCar() {
        MyCarList list = myCars();
        halfSwipeAndConfirm(list);
        settle();
        assertEquals(Collections.singletonList("2020 Honda Civic EX"), rows(list));
        // With the cache set to null, a fresh list screen must load again; the car is still gone,
        // so the delete reached the server.
        InMemoryStore.getInstance().putCarList(null);
        assertEquals(Collections.singletonList("2020 Honda Civic EX"), rows(myCars()));
    }

    @Test
    public void deleteConfirmedBeforeTheRefreshArrivesDeletesTheCachedCar() {
        // The first list screen fills the cache; the second is built with holdCalls() in effect,
        // and its delete is confirmed from the cached rows.
        myCars();
        holdCalls();
        MyCarList list = Robolectric.buildActivity(MyCarList.class).setup().get();
        halfSwipeAndConfirm(list);
        settle();
        assertEquals(Collections.singletonList("2020 Honda Civic EX"), rows(list));
    }

    /** Half swipes the first row, then presses OK in the confirmation. */
    private static void halfSwipeAndConfirm(MyCarList list) {
        ListView listView = list.findViewById(R.id.recyclerView_mycar);
        View row = listView.getChildAt(0);
        // The drag starts 10 pixels in at the middle of the first row and ends at 60% of the list
        // width; for a width of 1000, to is 610 and the middle move lands at 310.
        float y = row.getTop() + row.getHeight() / 2f, x = 10, to = x + listView.getWidth() * 0.6f;
        long t = SystemClock.uptimeMillis();
        // Down, two moves and up, 20 ms apart, so the list sees a drag and not a tap.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x + to) / 2, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, to, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
        // No screen may open, since a swipe must not count as a tap on the row.
        assertNull(shadowOf(list).getNextStartedActivity());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.delete_msg_alert), text(confirm.getWindow().getDecorView(), R.id.textview__messages));
        confirm.findViewById(R.id.button_ok).performClick();
    }

    @Test
    public void historyListsTheCarsCompletedBookings() {
        CarDetailScreen detail = openDetail(0);
        click(detail, R.id.ll_history);
        // The history screen is built from the intent the detail screen started.
        ServiceHistory history = Robolectric.buildActivity(ServiceHistory.class, started(detail, ServiceHistory.class)).setup().get();
        settle();
        RecyclerView rows = history.findViewById(R.id.recyclerView_service_history);
        // Only one booking of this car is listed, booking 105.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("Booking ID: 105", text(row, R.id.tv_booking_id));
        assertEquals("Completed", text(row, R.id.tv_status));
        // The paid amount carries the GHS prefix and two decimals.
        assertEquals("GHS 226.60", text(row, R.id.tv_paid_amount));
        assertEquals("Oil Change", text(row, R.id.tv_service_type));
        assertEquals("2024-03-10", text(row, R.id.tv_service_date));
    }

    @Test
    public void healthReportShowsServerRatingsOrNoReportAlert() {
        // The first car has a report: its eight bars show the server's ratings in the order of
        // ids.
        CarHealthReport report = health(0);
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_car_health).getVisibility());
        int[] ids = {R.id.ratingBar_tyre, R.id.ratingBar_dash, R.id.ratingBar_engine, R.id.ratingBar_front_sus,
                R.id.ratingBar_breaks, R.id.ratingBar_rear_sus, R.id.ratingBar_fluids, R.id.ratingBar_lights};
        float[] expected = {3, 5, 5, 4, 4, 3, 4, 5};
        for (int i = 0; i < ids.length; i++)
            assertEquals(expected[i], ((RatingBar) report.findViewById(ids[i])).getRating(), 0.01f);

        // The second car has no report, so the section is not visible and an alert dialog says so.
        report = health(1);
        assertTrue(report.findViewById(R.id.ll_car_health).getVisibility() != View.VISIBLE);
        assertEquals(report.getString(R.string.alert_car_health),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_error_message));
    }

    private MyCarList myCars() {
        MyCarList list = Robolectric.buildActivity(MyCarList.class).setup().get();
        settle();
        return list;
    }

    private CarDetailScreen openDetail(int position) {
        MyCarList list = myCars();
        ListView listView = list.findViewById(R.id.recyclerView_mycar);
        // Clicking the row starts CarDetailScreen, and the started intent builds the detail
        // screen.
        listView.performItemClick(listView.getChildAt(position), position, 0);
        return Robolectric.buildActivity(CarDetailScreen.class, started(list, CarDetailScreen.class)).setup().get();
    }

    private CarHealthReport health(int position) {
        CarDetailScreen detail = openDetail(position);
        click(detail, R.id.ll_car_health);
        CarHealthReport report = Robolectric.buildActivity(CarHealthReport.class, started(detail, CarHealthReport.class)).setup().get();
        settle();
        return report;
    }

    private void pick(AddNewCar add, int id, String name) {
        click(add, id);
        // Each attribute field starts CarAttributeActivity for a result, and the picker is built
        // from that intent.
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        CarAttributeActivity picker = Robolectric.buildActivity(CarAttributeActivity.class, request.intent).setup().get();
        RecyclerView attrs = picker.findViewById(R.id.carAttrRecyclerView);
        // Clicks each laid-out row whose text equals name; if none matches, the picker stays open
        // and the assertion below fails with name as its message.
        for (int i = 0; i < attrs.getChildCount(); i++)
            if (text(attrs.getChildAt(i), R.id.carAttrTextView).equals(name))
                attrs.getChildAt(i).performClick();
        assertTrue(name, picker.isFinishing());
        // The picker's result goes back to AddNewCar by hand, and the field must then show the
        // chosen name.
        shadowOf(add).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        assertEquals(name, text(add.getWindow().getDecorView(), id));
    }

    private static List<String> rows(MyCarList list) {
        // Names come from laid-out children only, in screen order.
        ListView listView = list.findViewById(R.id.recyclerView_mycar);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++)
            names.add(text(listView.getChildAt(i), R.id.tv_carAdapter_carname));
        return names;
    }
}
