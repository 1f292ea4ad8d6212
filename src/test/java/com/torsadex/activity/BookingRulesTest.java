/*
 * Checks the booking rules end to end in Robolectric: each test logs in, opens a screen with
 * open(), which builds the activity through setup() and then calls settle(), and reads the outcome
 * from what the user sees. Screens get their input from intents built by schedule() and payment(),
 * or from direct onDateSet calls made by pick(). Results are read from view state, from toast(),
 * and from dialogText(), which reads only the newest dialog, so each check must follow the action
 * whose dialog it reads. The server address comes from the torsadex.base_url system property,
 * which the first test points at a dead port to force failed loads.
 */
package com.torsadex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.AppController;
import com.torsadex.AppTestBase;
import com.torsadex.R;
import com.torsadex.activity.service.ServiceTypeListActivity;
import com.torsadex.db.ServiceDBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The rules the booking jobs rest on: the service list cache, the time slots and the error answers. */
public class BookingRulesTest extends AppTestBase {

    /**
     * Slot views in display order; index i is slot i + 1 in the messages of slots(), and the fifth
     * is the 3 PM slot, as the reschedule message in the second test shows.
     */
    private static final int[] SLOTS = {R.id.tv_time_one, R.id.tv_time_two, R.id.tv_time_three,
            R.id.tv_time_four, R.id.tv_time_five, R.id.tv_time_six};

    @Test
    public void serviceListIsCachedUntilTheServerCounterChangesAndAFailedLoadSaysSo() {
        loggedIn();
        open(HomeScreen.class, null);
        // The first load fills the cache with four service types.
        assertEquals(4, serviceTypes());
        // Saves the working address, then points at port 9 on the loopback, where nothing answers;
        // the list still has four rows, so they came from the cache and not the network.
        String server = System.getProperty("torsadex.base_url");
        System.setProperty("torsadex.base_url", "http://127.0.0.1:9/");
        assertEquals(4, serviceTypes());
        // Restored so the home screen below can reach the server.
        System.setProperty("torsadex.base_url", server);
        open(HomeScreen.class, null);
        // While the stored counter matches the server's, the home screen keeps the cached service
        // response.
        assertNotNull(ServiceDBManager.getServiceResponseView());
        // Forcing the stored counter to 0 makes it differ from the server's; the next home screen
        // must drop the cache and store the server's value, which the check below shows is 1.
        AppController.getDefaultSharedPreference().edit().putInt("key_pref_service_counter", 0).commit();
        open(HomeScreen.class, null);
        assertNull(ServiceDBManager.getServiceResponseView());
        assertEquals(1, AppController.getDefaultSharedPreference().getInt("key_pref_service_counter", 0));
        // With the cache gone and the server unreachable, the list screen has nothing to show and
        // must report the failure in a toast.
        System.setProperty("torsadex.base_url", "http://127.0.0.1:9/");
        serviceTypes();
        assertEquals(app.getString(R.string.something_went_wrong_try_later), toast());
    }

    @Test
    public void timeSlotsFollowTheServersAnswerAndASlotTakenMeanwhileIsRefused() {
        loggedIn();
        // Two screens show the same day: moving (booking 104) loads its slots first, so it still
        // shows slot five as free after taking (booking 101) books it.
        ScheduleDateTime moving = open(ScheduleDateTime.class, schedule("104", "COS"));
        pick(moving, 14);
        ScheduleDateTime taking = open(ScheduleDateTime.class, schedule("101", "COS"));
        pick(taking, 14);
        // Slot two is already taken on that day before anything is booked here, so it is disabled.
        assertFalse(taking.findViewById(R.id.tv_time_two).isEnabled());
        click(taking, R.id.tv_time_five);
        assertEquals("Your booking has been re-scheduled on 14/6/2030 at 3 PM", dialogText());
        // moving still offers slot five from its earlier load; the server refuses the now taken
        // slot with 422.
        click(moving, R.id.tv_time_five);
        assertEquals(app.getString(R.string.response_422), toast());

        // Booking 102 has no payment mode; on the 14th slots two and five are taken, five by the
        // reschedule above, and on the 15th all six are free.
        ScheduleDateTime other = open(ScheduleDateTime.class, schedule("102", null));
        pick(other, 14);
        slots(other, true, false, true, true, false, true);
        pick(other, 15);
        slots(other, true, true, true, true, true, true);

        // Picking today's date is refused with an alert, and the time slots stay hidden.
        Calendar today = Calendar.getInstance();
        ScheduleDateTime now = open(ScheduleDateTime.class, schedule("102", null));
        now.onDateSet(null, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        settle();
        assertEquals(app.getString(R.string.alert_current_date_selection), dialogText());
        assertEquals(View.GONE, now.findViewById(R.id.ll_time).getVisibility());
    }

    @Test
    public void ratingTwiceIsRefusedWith422() {
        loggedIn();
        // MECHANIC_NAME feeds the confirmation, which appends the name to the
        // alert_submit_mech_rating text.
        MechanicRatingActivity rating = open(MechanicRatingActivity.class, new Intent(app, MechanicRatingActivity.class)
                .putExtra("BOOKING_ID", "106").putExtra("MECHANIC_ID", "2").putExtra("MECHANIC_NAME", "Yaw Asante")
                .putExtra("COME_FROM", "RATE_MECHANIC"));
        // All five bars are set to 5 before the first submit.
        for (int bar : new int[]{R.id.ratingBar_time, R.id.ratingBar_clean, R.id.ratingBar_professionalism,
                R.id.ratingBar_task_success, R.id.ratingBar_complete_rating})
            ((RatingBar) rating.findViewById(bar)).setRating(5);
        click(rating, R.id.tv_submit);
        assertEquals(app.getString(R.string.alert_submit_mech_rating) + "Yaw Asante", dialogText());
        // A second submit for booking 106 is refused by the server with 422.
        click(rating, R.id.tv_submit);
        assertEquals(app.getString(R.string.response_422), toast());
    }

    @Test
    public void anotherCustomersBookingIsRefusedWith403() {
        loggedIn();
        // Booking 108 belongs to another customer, so the server answers the date pick with 403
        // and the time slots stay hidden.
        ScheduleDateTime other = open(ScheduleDateTime.class, schedule("108", "COS"));
        pick(other, 14);
        assertEquals(app.getString(R.string.response_403), toast());
        assertEquals(View.GONE, other.findViewById(R.id.ll_time).getVisibility());
    }

    @Test
    public void redeemPaysFromReferralCreditUntilItFallsShort() {
        loggedIn();
        // Booking 101 at 7 AM is paid from referral credit: a toast names the amount, then the
        // scheduled dialog repeats SCHEDULED_DATE and SCHEDULE_TIME.
        PaymentOption paid = open(PaymentOption.class, payment("101", "7 AM"));
        click(paid, R.id.tv_redeem);
        assertEquals("GH₵ 164.80 paid from your referral credit", toast());
        assertEquals("Your booking has been scheduled on 15/6/2030 at 7 AM", dialogText());
        // Booking 102 costs GH₵ 51.50, more than the GH₵ 35.20 of credit the toast reports, so
        // redeem is refused with both amounts named.
        PaymentOption refused = open(PaymentOption.class, payment("102", "9 AM"));
        click(refused, R.id.tv_redeem);
        assertEquals("Your referral credit of GH₵ 35.20 is less than GH₵ 51.50", toast());
    }

    @Test
    public void expiredSessionOnABookingListGoesBackToLogin() {
        loggedIn();
        // Replacing the stored token in the uncle_fitter preferences makes the server reject the
        // list request as an expired session.
        app.getSharedPreferences("uncle_fitter", Context.MODE_PRIVATE).edit().putString("access_token", "expired").commit();
        MyBooking list = open(MyBooking.class, new Intent(app, MyBooking.class).putExtra("COME_FROM", "APPOINTMENT"));
        assertEquals(app.getString(R.string.session_expire_msg), dialogText());
        // Pressing OK in the session dialog must open Login and remove the stored token.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        started(list, Login.class);
        assertNull(app.getSharedPreferences("uncle_fitter", Context.MODE_PRIVATE).getString("access_token", null));
    }

    /**
     * setup() runs the activity through create, start and resume; settle() is called before the
     * screen is handed back to the caller.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        settle();
        return a;
    }

    /** Rows of a service type list that is opened and then left. */
    private int serviceTypes() {
        ActivityController<ServiceTypeListActivity> types =
                Robolectric.buildActivity(ServiceTypeListActivity.class, new Intent(app, ServiceTypeListActivity.class)).setup();
        settle();
        // Counts the adapter's items rather than laid-out children, so rows off screen count too.
        int rows = ((RecyclerView) types.get().findViewById(R.id.categoryRecyclerView)).getAdapter().getItemCount();
        // Pausing, stopping and destroying the screen means each call builds a fresh one, which
        // must load its list again.
        types.pause().stop().destroy();
        return rows;
    }

    /** The intent MapLocationPickerActivity gives for a pick inside the booking's area. */
    private Intent schedule(String bookingId, String paymentMode) {
        // LAT_LONG is a point inside the booking's area; PAYMENT_MODE may be null, as for booking
        // 102.
        return new Intent(app, ScheduleDateTime.class).putExtra("BOOKING_ID", bookingId)
                .putExtra("PAYMENT_MODE", paymentMode).putExtra("LAT_LONG", "5.5625,-0.179");
    }

    /** The intent ScheduleDateTime gives for a slot on 15 June 2030. */
    private Intent payment(String bookingId, String time) {
        // SCHEDULED_DATE is day/month/year without zero padding, the form the scheduled dialog
        // repeats.
        return new Intent(app, PaymentOption.class).putExtra("BOOKING_ID", bookingId).putExtra("SCHEDULED_DATE", "15/6/2030")
                .putExtra("SCHEDULE_TIME", time).putExtra("LAT_LONG", "5.5625,-0.179");
    }

    private static void pick(ScheduleDateTime screen, int juneDay) {
        // Months count from zero, as in Calendar, so 5 is June.
        screen.onDateSet(null, 2030, 5, juneDay);
        settle();
    }

    private static void slots(ScheduleDateTime screen, boolean... free) {
        // Free slots must be enabled and black, taken ones disabled and gray; free needs one value
        // per slot, six in all.
        for (int i = 0; i < SLOTS.length; i++) {
            TextView slot = screen.findViewById(SLOTS[i]);
            assertEquals("slot " + (i + 1), free[i], slot.isEnabled());
            assertEquals("slot " + (i + 1), free[i] ? Color.BLACK : Color.GRAY, slot.getCurrentTextColor());
        }
    }

    private static String dialogText() {
        // Reads tv_error_message from the newest dialog only, so an older dialog can't be checked
        // once another opens.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_error_message)).getText().toString();
    }
}
