/*
 * Drives the home, booking, schedule and mechanic screens under Robolectric, opening each activity
 * from the intent its caller started and keeping its controller in the screens map. back plays a
 * child's finish: it pauses the parent, hands it the child's result code and intent, and resumes
 * it unless that result finished it, so results travel up a chain innermost first. Views are found
 * by their shown text after laying the window out at 1080 by 1920, and text taps climb to the
 * nearest clickable ancestor. Each action is followed by settle before anything is asserted.
 */
package com.torsadex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.torsadex.AppController;
import com.torsadex.AppTestBase;
import com.torsadex.R;
import com.torsadex.activity.service.DIServiceDetails;
import com.torsadex.activity.service.DIServiceListActivity;
import com.torsadex.activity.service.DiagnosticService;
import com.torsadex.activity.service.RMServiceDetail;
import com.torsadex.activity.service.RMServiceListActivity;
import com.torsadex.activity.service.ServiceCategoryActivity;
import com.torsadex.activity.service.ServiceReview;
import com.torsadex.activity.service.ServiceTypeListActivity;
import com.torsadex.db.InMemoryStore;
import com.torsadex.fragments.Accounts;
import com.torsadex.fragments.DashBoard;
import com.torsadex.fragments.HelpFragment;
import com.torsadex.fragments.MaintenanceFragment;
import com.wdullaer.materialdatetimepicker.date.DayPickerView;
import com.wdullaer.materialdatetimepicker.date.MonthView;
import com.wdullaer.materialdatetimepicker.date.YearPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the home, booking, schedule and mechanic screens, driven as the app joins them. */
public class BookingJobsTest extends AppTestBase {

    /**
     * Controller of each activity opened through open, kept so back can pause and resume a parent
     * and a test can destroy a screen; an activity built any other way is not in it, so it cannot
     * be a parent in back.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    @Test
    public void homeTabsShowTheirFragmentsAndStoreTheServerCounter() {
        loggedIn();
        HomeScreen home = open(HomeScreen.class, null);
        // The dashboard is the first fragment; tabs 1 to 3 then hold accounts, maintenance and
        // help in that order.
        assertTrue(frame(home) instanceof DashBoard);
        Class<?>[] tabs = {Accounts.class, MaintenanceFragment.class, HelpFragment.class};
        for (int i = 0; i < 3; i++) {
            tab(home, i + 1);
            assertTrue(tabs[i].isInstance(frame(home)));
        }
        // Opening home stores the service counter, here 1, in the default preferences.
        assertEquals(1, AppController.getDefaultSharedPreference().getInt("key_pref_service_counter", 0));
    }

    @Test
    public void bookAServiceFromTheDashboardToAQuote() {
        // The booking tile with the car in row 0 leads to the review screen, from which the
        // service chain starts.
        ServiceReview review = reviewFromTile(R.id.ll_book_service, 0);
        ServiceTypeListActivity types = next(review, ServiceTypeListActivity.class);
        tap(types, "Repair & Maintenance");
        ServiceCategoryActivity categories = next(types, ServiceCategoryActivity.class);
        tap(categories, "Regular Maintenance");
        RMServiceListActivity services = next(categories, RMServiceListActivity.class);
        tap(services, "Oil Change");
        RMServiceDetail detail = next(services, RMServiceDetail.class);
        tap(detail, "Synthetic 5W-30");
        // Booking stores the option on the detail; the back calls then return each child's result
        // up the chain, innermost first, until the review screen lists the service.
        click(detail, R.id.textView_book_service);
        back(services, detail);
        back(categories, services);
        back(types, categories);
        back(review, types);
        assertNotNull(shown(review, "Oil Change"));
        click(review, R.id.tv_confirm);
        // Confirming shows the request_a_quote message; after OK the first row of the quote list
        // is the new booking.
        assertEquals(app.getString(R.string.request_a_quote), dialogText());
        okDialog();
        MyBooking quotes = bookings(R.id.rl_quotes);
        View row = row(quotes, 0);
        assertEquals("Booking ID: 109", text(row, R.id.tv_booking_id));
        assertEquals("GHS 164.80", text(row, R.id.tv_booking_charge));
    }

    @Test
    public void diagnoseACarAddsTheRecommendedService() {
        // The diagnose tile with the car in row 1 leads through a question to advice; booking the
        // advice adds its recommended service to the review.
        ServiceReview review = reviewFromTile(R.id.ll_diagnose_car, 1);
        ServiceTypeListActivity types = next(review, ServiceTypeListActivity.class);
        DIServiceListActivity wizard = next(types, DIServiceListActivity.class);
        tap(wizard, "Car won't start");
        DiagnosticService question = next(wizard, DiagnosticService.class);
        assertEquals("What happens when you turn the key?", text(question.getWindow().getDecorView(), R.id.tv_diagnostic_title));
        tap(question, "Nothing at all");
        DIServiceDetails advice = next(question, DIServiceDetails.class);
        assertEquals("Your battery may be flat", text(advice.getWindow().getDecorView(), R.id.tv_di_service_title));
        click(advice, R.id.tv_book_N_review);
        back(question, advice);
        back(wizard, question);
        back(types, wizard);
        back(review, types);
        assertNotNull(shown(review, "Battery & Starter Inspection"));
    }

    /** On a phone held sideways, so that the option list scrolls. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void maintenanceTileOpensTheCategoriesWhoseServicesKeepTheirOptions() {
        ServiceReview review = reviewFromTile(R.id.ll_maintenance_schedule, 0);
        ServiceTypeListActivity types = next(review, ServiceTypeListActivity.class);
        ServiceCategoryActivity categories = next(types, ServiceCategoryActivity.class);
        assertNotNull(shown(categories, "Regular Maintenance"));
        assertNotNull(shown(categories, "Inspections"));
        tap(categories, "Diagnose a Problem");
        RMServiceListActivity problems = next(categories, RMServiceListActivity.class);
        tap(problems, "Car won't start");
        RecyclerView options = next(problems, RMServiceDetail.class).findViewById(R.id.recyclerView_service_title);
        // Scrolling far down and back makes the list bind its first row again; that row must still
        // hold exactly two options, neither dropped nor doubled.
        options.scrollBy(0, 2000);
        options.scrollBy(0, -2000);
        assertEquals(2, ((ViewGroup) options.getChildAt(0).findViewById(R.id.optionListContainer)).getChildCount());
        // The categories screen is still open behind the problem screens, so it is tapped again
        // without going back first.
        tap(categories, "Regular Maintenance");
        RMServiceListActivity services = next(categories, RMServiceListActivity.class);
        tap(services, "Oil Change");
        RMServiceDetail detail = next(services, RMServiceDetail.class);
        for (String option : new String[]{"Synthetic 5W-30", "Air filter", "Cabin filter"}) tap(detail, option);
        click(detail, R.id.textView_book_service);
        back(services, detail);
        back(categories, services);
        back(types, categories);
        back(review, types);
        tap(review, "Oil Change");
        // Reopening the service from the review shows a ticked option still checked.
        assertTrue(((CheckBox) shown(next(review, RMServiceDetail.class), "Air filter")).isChecked());
    }

    @Test
    public void accountsShowCountsAndEachBookingList() {
        loggedIn();
        HomeScreen home = open(HomeScreen.class, null);
        tab(home, 1);
        View root = home.getWindow().getDecorView();
        // Counts on the accounts tab: 3 quotes, 2 appointments, 7 history rows, 2 cars, matching
        // the rows the lists below show.
        assertEquals("3", text(root, R.id.tv_qoutes_count));
        assertEquals("2", text(root, R.id.tv_appointments_count));
        assertEquals("7", text(root, R.id.tv_service_history_count));
        assertEquals("2", text(root, R.id.tv_my_cars_count));
        // click searches the whole home window, so the accounts rows are reached without going
        // through the fragment.
        click(home, R.id.rl_quotes);
        MyBooking quotes = next(home, MyBooking.class);
        assertEquals(3, rows(quotes));
        assertEquals("Pending", text(row(quotes, 0), R.id.tv_booking_status));
        assertEquals("GHS 164.80", text(row(quotes, 2), R.id.tv_booking_charge));
        click(home, R.id.rl_appointments);
        MyBooking appointments = next(home, MyBooking.class);
        assertEquals(2, rows(appointments));
        assertEquals("Progressing", text(row(appointments, 0), R.id.tv_booking_status));
        // Dates in the list are day/month/year with zero padding.
        assertEquals("14/06/2030", text(row(appointments, 1), R.id.tv_booking_date_time));
        assertEquals("GHS 216.30", text(row(appointments, 1), R.id.tv_booking_charge));
        click(home, R.id.rl_service_history);
        MyBooking history = next(home, MyBooking.class);
        assertEquals(7, rows(history));
        assertEquals("Completed", text(row(history, 1), R.id.tv_booking_status));
        assertEquals("The air conditioning blows warm air.", text(row(history, 4), R.id.tv_booking_service));
    }

    @Test
    public void bookingDetailThenCancelAndDelete() {
        MyBooking appointments = bookings(R.id.rl_appointments);
        BookingDetailActivity detail = detail(appointments, 1);
        View root = detail.getWindow().getDecorView();
        assertEquals("Scheduled", text(root, R.id.tv_status));
        assertEquals("Kofi Boateng", text(root, R.id.tv_mechanic_name));
        assertEquals("GHS 216.30", text(root, R.id.totalTextview));
        // Cancel asks first; the first OK confirms, and the dialog that follows shows
        // alert_cancel_message.
        click(detail, R.id.tv_cancel);
        okDialog();
        assertEquals(app.getString(R.string.alert_cancel_message), dialogText());
        okDialog();
        // Returning to the list must refresh it: 2 appointments become 1.
        back(appointments, detail);
        assertEquals(1, rows(appointments));

        MyBooking quotes = bookings(R.id.rl_quotes);
        detail = detail(quotes, 0);
        assertEquals("Pending", text(detail.getWindow().getDecorView(), R.id.tv_status));
        // Delete follows the same two dialogs; 3 quotes become 2.
        click(detail, R.id.imageView_delete);
        okDialog();
        assertEquals(app.getString(R.string.alert_delete_message), dialogText());
        okDialog();
        back(quotes, detail);
        assertEquals(2, rows(quotes));
    }

    @Test
    public void scheduleAQuotedBookingThroughTheLocationPickerAndCashOnSite() {
        MyBooking quotes = bookings(R.id.rl_quotes);
        BookingDetailActivity detail = detail(quotes, 2);
        click(detail, R.id.tv_schedule);
        MapLocationPickerActivity picker = next(detail, MapLocationPickerActivity.class);
        // An address outside the service area shows alert_location_out_of_area and starts no
        // screen.
        search(picker, "Kumasi");
        assertEquals("Kumasi, Ghana", text(picker.getWindow().getDecorView(), R.id.tv_found_address));
        click(picker, R.id.tv_found_address);
        assertEquals(app.getString(R.string.alert_location_out_of_area), dialogText());
        assertNull(shadowOf(picker).getNextStartedActivity());
        search(picker, "Oxford Street");
        // The second search's results do not include that place.
        assertNull(shown(picker, "Osu Castle"));
        tap(picker, "Koala Supermarket");
        ScheduleDateTime schedule = next(picker, ScheduleDateTime.class);
        // A later date, then today, then the later date again: choosing today hides the time row,
        // and choosing the later date brings it back.
        pickDate(schedule, 2030, Calendar.JUNE, 14);
        Calendar today = Calendar.getInstance();
        pickDate(schedule, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        assertEquals(View.GONE, schedule.findViewById(R.id.ll_time).getVisibility());
        pickDate(schedule, 2030, Calendar.JUNE, 14);
        // The schedule screen shows the date without zero padding: 14/6/2030.
        assertEquals("14/6/2030", text(schedule.getWindow().getDecorView(), R.id.tv_select_date));
        // The second time slot is disabled for this date.
        assertFalse(schedule.findViewById(R.id.tv_time_two).isEnabled());
        // The fifth slot is 3 PM, as the payment screen and the confirmation show.
        click(schedule, R.id.tv_time_five);
        PaymentOption payment = next(schedule, PaymentOption.class);
        assertEquals("14/6/2030 3 PM", text(payment.getWindow().getDecorView(), R.id.tv_schedule_date_time));
        click(payment, R.id.tv_cash_on_site);
        assertEquals("Your booking has been scheduled on 14/6/2030 at 3 PM", dialogText());
        // Reopening the row shows it scheduled, with a zero-padded date and an assigned mechanic.
        View root = detail(quotes, 2).getWindow().getDecorView();
        assertEquals("Scheduled", text(root, R.id.tv_status));
        assertEquals("14/06/2030 3 PM", text(root, R.id.tv_date_time));
        assertEquals("Yaw Asante", text(root, R.id.tv_mechanic_name));
    }

    @Test
    public void rescheduleAProgressingBooking() {
        MyBooking appointments = bookings(R.id.rl_appointments);
        BookingDetailActivity detail = detail(appointments, 0);
        assertEquals("Progressing", text(detail.getWindow().getDecorView(), R.id.tv_status));
        // A progressing booking offers re-schedule.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_re_schedule).getVisibility());
        click(detail, R.id.tv_re_schedule);
        MapLocationPickerActivity picker = next(detail, MapLocationPickerActivity.class);
        search(picker, "Osu");
        click(picker, R.id.tv_found_address);
        ScheduleDateTime schedule = next(picker, ScheduleDateTime.class);
        // onDateSet is called directly with a null view, skipping the picker; month 5 is June,
        // since Calendar months count from 0, giving 20/6/2030.
        schedule.onDateSet(null, 2030, 5, 20);
        settle();
        // The third slot is 11 AM.
        click(schedule, R.id.tv_time_three);
        assertEquals("Your booking has been re-scheduled on 20/6/2030 at 11 AM", dialogText());
        assertEquals("20/06/2030 11 AM", text(detail(appointments, 0).getWindow().getDecorView(), R.id.tv_date_time));
    }

    @Test
    public void rateTheMechanicOfACompletedBooking() {
        MyBooking history = bookings(R.id.rl_service_history);
        BookingDetailActivity detail = detail(history, 1);
        click(detail, R.id.tv_rate_mechanic);
        MechanicRatingActivity rating = next(detail, MechanicRatingActivity.class);
        // All five bars at 5 give 5.0 on the detail, and the rate button then reads show_rating.
        rate(rating);
        click(rating, R.id.tv_submit);
        // The confirmation is alert_submit_mech_rating followed directly by the mechanic's name.
        assertEquals(app.getString(R.string.alert_submit_mech_rating) + "Yaw Asante", dialogText());
        View root = detail(history, 1).getWindow().getDecorView();
        assertEquals("5.0", text(root, R.id.tv_mechanic_rating));
        assertEquals(app.getString(R.string.show_rating), text(root, R.id.tv_rate_mechanic));
    }

    @Test
    public void spotTheMechanicOfAScheduledBooking() {
        BookingDetailActivity detail = detail(bookings(R.id.rl_appointments), 1);
        click(detail, R.id.tv_get_mechanic);
        SpotYourMechanic spot = next(detail, SpotYourMechanic.class);
        // Coordinates show with four decimals, latitude first.
        assertEquals("5.5600, -0.1850", text(spot.getWindow().getDecorView(), R.id.tv_mech_location));
        click(spot, R.id.tv_open_map);
        Intent map = shadowOf(spot).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent is a geo URI centred on the point, with a query naming it and the
        // mechanic's name URL-encoded, %20 for the space.
        assertEquals("geo:5.5600,-0.1850?q=5.5600,-0.1850(Kofi%20Boateng)", map.getData().toString());
    }

    @Test
    public void maintenanceTabListsTheUpcomingBookings() {
        loggedIn();
        // Clears the cached schedule list so that the tab loads it again.
        InMemoryStore.getInstance().putMaintenanceScheduleList(null);
        HomeScreen home = open(HomeScreen.class, null);
        tab(home, 2);
        // Lays the window out so the RecyclerView makes its rows.
        layout(home);
        RecyclerView list = home.findViewById(R.id.recyclerView_upcoming_bookings);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("2024-06-08", text(first, R.id.tv_upcoming_date));
        // Car info joins its three parts with commas and no spaces.
        assertEquals("Toyota,Corolla,LE", text(first, R.id.tv_car_info));
        assertEquals("Mechanic: Kofi Boateng", text(first, R.id.tv_assigned_mech));
        assertEquals("Last service: 2024-03-10", text(first, R.id.tv_last_service));

        // Efua has no completed booking: her empty list replaces Ama's cached rows, also when
        // she leaves the screen before it comes.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.ed_login_email, "efua@example.com");
        type(login, R.id.ed_login_password, "secret456");
        click(login, R.id.tv_login_login);
        home = next(login, HomeScreen.class);
        tab(home, 2);
        // Zero rows after the second login: the first user's cached rows are not kept.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recyclerView_upcoming_bookings)).getAdapter().getItemCount());
        tab(home, 3);
        // holdCalls, from the base class, comes before returning to tab 2, so that tab's request
        // is answered only at the settle after the screen is destroyed; the test passes if that
        // late answer throws nothing.
        holdCalls();
        ((TabLayout) home.findViewById(R.id.simpleTabLayout)).getTabAt(2).select();
        home.onBackPressed();
        // home came through next, so its controller is in screens.
        screens.get(home).pause().stop().destroy();
        settle();
    }

    // ---------------------------------------------------------------- helpers

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup runs create, start and resume; settle then lets what the screen set off finish.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        screens.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> c) {
        // started takes the intent the caller must have issued for c.
        return open(c, started(from, c));
    }

    /** The child has finished: the parent gets its result and comes back to the front. */
    private void back(Activity parent, Activity child) {
        ActivityController<?> controller = screens.get(parent);
        // Pausing first keeps Android's order for a finished child: the parent is paused, receives
        // the result, then resumes.
        controller.pause();
        // The child's own intent is the request it was started with, so the parent matches the
        // result to it.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // A parent that finished on the result is not resumed.
        if (!parent.isFinishing()) controller.resume();
        settle();
    }

    /** A dashboard tile, the car at that row, and the review screen it opens. */
    private ServiceReview reviewFromTile(int tile, int car) {
        loggedIn();
        HomeScreen home = open(HomeScreen.class, null);
        click(home, tile);
        MyCarList cars = next(home, MyCarList.class);
        // Laying out the car list makes its rows exist, so getChildAt(car) returns the row to
        // click; the id passed is 0.
        layout(cars);
        ListView list = cars.findViewById(R.id.recyclerView_mycar);
        list.performItemClick(list.getChildAt(car), car, 0);
        return next(cars, ServiceReview.class);
    }

    /** The booking list behind one of Accounts' rows. */
    private MyBooking bookings(int accountsRow) {
        loggedIn();
        HomeScreen home = open(HomeScreen.class, null);
        tab(home, 1);
        click(home, accountsRow);
        return next(home, MyBooking.class);
    }

    private BookingDetailActivity detail(MyBooking list, int position) {
        // row lays the list out first, so the position must be on screen.
        row(list, position).performClick();
        return next(list, BookingDetailActivity.class);
    }

    /** Taps the date field and, in the picker, the year, the month arrows, the day and OK. */
    private static void pickDate(ScheduleDateTime schedule, int year, int month, int day) {
        click(schedule, R.id.ll_select_date);
        DialogFragment dialog = (DialogFragment) schedule.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        View root = dialog.getDialog().getWindow().getDecorView();
        // Opens the year list, then clicks the row that shows the wanted year.
        root.findViewById(R.id.mdtp_date_picker_year).performClick();
        settle();
        ListView years = (ListView) find(root, v -> v instanceof YearPickerView);
        View shownYear = find(years, shows(String.valueOf(year)));
        years.performItemClick(shownYear, years.getPositionForView(shownYear), 0);
        settle();
        // Arrows move from the current month: if today is March (2) and the target June (5), moves
        // is 3 and next is clicked three times; a negative count clicks previous.
        int moves = month - Calendar.getInstance().get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(moves); i++) {
            root.findViewById(moves > 0 ? R.id.mdtp_next_month_arrow : R.id.mdtp_previous_month_arrow).performClick();
            settle();
        }
        MonthView shown = (MonthView) ((ViewGroup) find(root, v -> v instanceof DayPickerView)).getChildAt(0);
        // Compared as one month index, year*12+month, e.g. June 2030 is 2030*12+5 = 24365, so year
        // and month must both be right; this also fails if the picker did not start on the current
        // month.
        assertEquals(year * 12 + month, shown.getYear() * 12 + shown.getMonth());
        // Scans every pixel of the month view for a point whose day is the target; the first such
        // point gets a down and an up touch, then OK.
        for (int y = 0; y < shown.getHeight(); y++)
            for (int x = 0; x < shown.getWidth(); x++)
                if (shown.getDayFromLocation(x, y) == day) {
                    shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                    shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                    root.findViewById(R.id.mdtp_ok).performClick();
                    settle();
                    return;
                }
        // Reached only if no point of the month shows that day.
        fail("day " + day + " is not shown");
    }

    private static void search(MapLocationPickerActivity picker, String address) {
        type(picker, R.id.ed_search_address, address);
        click(picker, R.id.tv_search);
    }

    private static void rate(MechanicRatingActivity rating) {
        int[] bars = {R.id.ratingBar_time, R.id.ratingBar_clean, R.id.ratingBar_professionalism,
                R.id.ratingBar_task_success, R.id.ratingBar_complete_rating};
        // All five bars are set to 5.
        for (int bar : bars) ((RatingBar) rating.findViewById(bar)).setRating(5);
    }

    private static Fragment frame(HomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.simpleFrameLayout);
    }

    private static void tab(HomeScreen home, int i) {
        ((TabLayout) home.findViewById(R.id.simpleTabLayout)).getTabAt(i).select();
        settle();
    }

    private static int rows(MyBooking list) {
        // Counts adapter items, which needs no layout.
        return ((RecyclerView) list.findViewById(R.id.recyclerView_my_booking)).getAdapter().getItemCount();
    }

    private static View row(MyBooking list, int position) {
        layout(list);
        // Returns null for a position that is not on screen after the layout.
        return ((RecyclerView) list.findViewById(R.id.recyclerView_my_booking)).getLayoutManager().findViewByPosition(position);
    }

    private static String dialogText() {
        // Reads the message of the most recently shown dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_error_message)).getText().toString();
    }

    private static void okDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_ok).performClick();
        settle();
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Measures the window exactly at 1080 by 1920 and lays it out there, so lists create their
        // rows; the landscape test is measured at these sizes too.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The view showing exactly this text once the screen is laid out, or null. */
    private static View shown(Activity a, String text) {
        layout(a);
        // Searches the laid-out window, so only views that exist after layout can match.
        return find(a.getWindow().getDecorView(), shows(text));
    }

    private static Predicate<View> shows(String text) {
        // Matches only the whole text, not a part of it.
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    private static View find(View v, Predicate<View> match) {
        // Preorder depth-first: the view itself, then each child in order; the first match wins.
        if (match.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        return null;
    }

    /** Clicks the row or button that shows this text. */
    private static void tap(Activity a, String text) {
        // The text must be shown, or v is null.
        View v = shown(a, text);
        while (!v.isClickable() && !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }
}
