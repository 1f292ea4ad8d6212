/*
 * Drives the account screens under Robolectric, one user job per test, from the welcome or login
 * screen through to what the profile, the preferences or a dialog show afterwards. Screens are
 * chained by taking the intent the current activity started, through the base class's started
 * helper, and building the next activity from it; results go back with receiveResult. The action
 * helpers call settle before returning, so assertions read the state after the work a click set
 * off. The tests share state through the app's private preferences file, which holds the session,
 * and through AppController and Constants.pDialog.
 */
package com.torsadex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.material.tabs.TabLayout;
import com.torsadex.AppController;
import com.torsadex.AppTestBase;
import com.torsadex.R;
import com.torsadex.countrypicker.CountryData;
import com.torsadex.countrypicker.CountryPickerActivity;
import com.torsadex.helper.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits from AppTestBase the fixtures these tests lean on: app, EMAIL, PASSWORD, TOKEN,
 * loggedIn, holdCalls and the click, type, text, toast, started and settle helpers.
 */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void welcomeLeadsOnToLogin() {
        // setup() takes the activity through create, start and resume, so its views are attached
        // and can be clicked.
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        click(welcome, R.id.tv_welcome_login);
        Intent toLogin = started(welcome, Login.class);
        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        assertTrue(login.findViewById(R.id.ed_login_email).isShown());
        // An OK result from Login, handed back to the welcome screen as the answer to its request,
        // must finish the welcome screen.
        shadowOf(welcome).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void logInStoresSessionAndOpensHome() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.ed_login_email, EMAIL);
        type(login, R.id.ed_login_password, PASSWORD);
        click(login, R.id.tv_login_login);
        // Logging in must open the home screen and finish Login itself.
        started(login, HomeScreen.class);
        assertTrue(login.isFinishing());
        // Constants.pDialog is a static field holding the progress dialog; once the login answer
        // is handled it must have been dismissed.
        assertTrue(shadowOf(Constants.pDialog).hasBeenDismissed());
        // The login answer lands in the preferences (token, user name, location name) and in
        // AppController's referral model.
        SharedPreferences prefs = prefs();
        assertEquals(TOKEN, prefs.getString("access_token", null));
        assertEquals("Ama Mensah", prefs.getString("user_name", null));
        assertEquals("GA-101", prefs.getString("location_name", null));
        assertEquals("Your referral code: AMA200", AppController.get().getUserSettingReferralModel().referralLinkText);
    }

    @Test
    public void signUpWithLocationAndCountryPickers() {
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        click(welcome, R.id.tv_welcome_signup);
        Signup signup = Robolectric.buildActivity(Signup.class, started(welcome, Signup.class)).setup().get();
        type(signup, R.id.ed_signup_fullname, "Kwame Owusu");
        type(signup, R.id.ed_signup_email, "kwame@example.com");
        type(signup, R.id.ed_signup_mobile, "0201234567");
        type(signup, R.id.confirmSignUpET, "0201234567");
        type(signup, R.id.ed_signup_password, "kwame123");
        type(signup, R.id.ed_signup_cnf_password, "kwame123");
        click(signup, R.id.tv_signup_cnf_location);
        // The location field opens a dialog with a ListView of locations; it holds three, and
        // index 2 is AK-039, which the social login test also picks.
        ListView zips = ShadowDialog.getLatestDialog().findViewById(R.id.listView_custom_list);
        assertEquals(3, zips.getAdapter().getCount());
        // getView with a null convertView builds the row fresh, so the check does not depend on
        // the dialog list having been laid out.
        assertEquals("AK-039", text(zips.getAdapter().getView(2, null, zips), R.id.tv_location_zipcode));
        // Index 1 is GA-102, which the field then shows and sign-up later saves as location_name.
        pick(zips, 1);
        assertEquals("GA-102", text(signup.getWindow().getDecorView(), R.id.tv_signup_cnf_location));

        click(signup, R.id.tv_country_code);
        // Opening the code field starts CountryPickerActivity; pickCountry plays the picker and
        // returns its result to the sign-up screen.
        pickCountry(signup, "Nigeria");
        // Only the end of the label is checked: a space followed by the dialling code.
        assertTrue(text(signup.getWindow().getDecorView(), R.id.tv_country_code).endsWith(" +234"));

        click(signup, R.id.tv_signup_signup);
        started(signup, HomeScreen.class);
        assertEquals("GA-102", prefs().getString("location_name", null));
        // A fresh profile screen loads the saved account after settle, so the typed name and the
        // picked +234 must come back; the mobile shows as code, space, number.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        settle();
        assertEquals("Kwame Owusu", text(profile.getWindow().getDecorView(), R.id.tv_profile_name));
        assertEquals("+234 0201234567", text(profile.getWindow().getDecorView(), R.id.tv_profile_mobile));
    }

    @Test
    public void socialLoginThroughPhoneNumberScreen() {
        SocialPhoneNumberActivity phone = googleSignIn();
        click(phone, R.id.locationTextView);
        // Same three-row location list as in sign-up; index 2 picks AK-039.
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.listView_custom_list), 2);
        type(phone, R.id.mobileNumberEditText, "0551234567");
        click(phone, R.id.backToVerificationLoginEM);
        started(phone, HomeScreen.class);
        // is_from_social marks the stored session as coming from the social sign-in.
        assertTrue(prefs().getBoolean("is_from_social", false));
        assertEquals("AK-039", prefs().getString("location_name", null));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        settle();
        assertEquals("Kojo Asare", text(profile.getWindow().getDecorView(), R.id.tv_profile_name));
        // No country is picked on this path, so the number carries +233.
        assertEquals("+233 0551234567", text(profile.getWindow().getDecorView(), R.id.tv_profile_mobile));
    }

    @Test
    public void socialLoginWithoutLocationShowsTheUpdateLocationLabel() {
        SocialPhoneNumberActivity phone = googleSignIn();
        type(phone, R.id.mobileNumberEditText, "0551234567");
        click(phone, R.id.backToVerificationLoginEM);
        started(phone, HomeScreen.class);
        // With no location picked, the accounts tab shows the update_location string where it
        // otherwise shows the location name.
        assertEquals(app.getString(R.string.update_location), text(tab(home(), 1), R.id.tv_menu_update_location));
    }

    @Test
    public void forgotPasswordSendsResetLink() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.tv_login_forgot_password);
        ForgotPassword forgot = open(login, ForgotPassword.class);
        type(forgot, R.id.ed_email_mobile, EMAIL);
        click(forgot, R.id.tv_submit);
        // The toast shows the reset message, and ForgotPassword closes after it.
        assertEquals("We have e-mailed your password reset link!", toast());
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void referralSharesServerText() {
        loggedIn();
        // Fetches the user settings on AppController before the home screen is built, and settle
        // lets the answer arrive first.
        AppController.get()._getUserSettings();
        settle();
        HomeScreen home = home();
        View accounts = tab(home, 1);
        assertEquals("Your referral code: AMA200", text(accounts, R.id.referralTitleTextView));
        tap(accounts, R.id.rl_refferal);
        ReferFriend refer = open(home, ReferFriend.class);
        assertEquals("Give GH₵ 20, get GH₵ 20", text(refer.getWindow().getDecorView(), R.id.tv_referral_heading));
        click(refer, R.id.tv_referral_share);
        // Sharing goes through a chooser; the real share intent travels in its EXTRA_INTENT, and
        // its text carries the referral code.
        Intent chooser = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Book your car service at home and get GH₵ 20 off with my code AMA200",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void paymentHistoryListsPaidBookings() {
        loggedIn();
        HomeScreen home = home();
        tap(tab(home, 1), R.id.rl_payment);
        PaymentHistory payments = open(home, PaymentHistory.class);
        RecyclerView list = payments.findViewById(R.id.recyclerView_payment_history);
        // measure(0, 0) passes an UNSPECIFIED spec for both sides; the layout over 1080 by 1920
        // then makes the RecyclerView create its row views, without which getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Booking ID: 105", text(first, R.id.tv_booking_id));
        assertEquals("Cash on site", text(first, R.id.tv_payment_mode));
        // Amounts show as GHS with two decimals, so 226.6 reads "GHS 226.60", the same total
        // CalculationTest works out from 180 and 40.
        assertEquals("GHS 226.60", text(first, R.id.tv_amount));
        assertEquals("Transaction ID: MM-88213", text(second, R.id.tv_transaction_id));
        assertEquals("GHS 391.40", text(second, R.id.tv_amount));
    }

    @Test
    public void profileShowsServerDetails() {
        loggedIn();
        HomeScreen home = home();
        tap(tab(home, 1), R.id.rl_profile);
        View profile = open(home, ProfileActivity.class).getWindow().getDecorView();
        assertEquals("Ama Mensah", text(profile, R.id.tv_profile_name));
        assertEquals(EMAIL, text(profile, R.id.tv_profile_email));
        assertEquals("+233 0241234567", text(profile, R.id.tv_profile_mobile));
        assertEquals("GA-101", text(profile, R.id.tv_profile_location));
    }

    @Test
    public void changePasswordStoresNewToken() {
        session();
        HomeScreen home = home();
        changePassword(home, PASSWORD, "newpass1");
        // The default is TOKEN itself, so the check fails both when the token is unchanged and
        // when the key was removed: a new, different token must be stored.
        assertNotEquals(TOKEN, prefs().getString("access_token", TOKEN));
        // a second change in the same session takes the new password as the current one
        changePassword(home, "newpass1", "newpass2");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        settle();
        // The profile still loads after two changes, so the token stored last is accepted.
        assertEquals("Ama Mensah", text(profile.getWindow().getDecorView(), R.id.tv_profile_name));
    }

    @Test
    public void updateDefaultLocation() {
        loggedIn();
        HomeScreen home = home();
        View accounts = tab(home, 1);
        // Before the change, the accounts tab shows the location from the login answer.
        assertEquals("GA-101", text(accounts, R.id.tv_menu_update_location));
        tap(accounts, R.id.rl_update_location);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.listView_custom_list), 1);
        assertEquals("Your default location is now GA-102",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_error_message));
        assertEquals("GA-102", text(accounts, R.id.tv_menu_update_location));
        // location_id is stored as a string; GA-102, index 1 in the list, has id "2".
        assertEquals("2", prefs().getString("location_id", null));
    }

    @Test
    public void logOutClearsSessionAndOpensLogin() {
        loggedIn();
        HomeScreen home = home();
        tap(tab(home, 1), R.id.rl_logout);
        // Logging out asks first; OK in that dialog sends the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        settle();
        started(home, Login.class);
        assertTrue(home.isFinishing());
        // Every preference key is cleared, not only the token.
        assertTrue(prefs().getAll().isEmpty());
        // The token from before logout is put back by hand; the profile must then show the
        // session-expired message, so a logged-out token is refused.
        prefs().edit().putString("access_token", TOKEN).commit();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        settle();
        assertEquals(app.getString(R.string.session_expire_msg),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_error_message));
    }

    @Test
    public void logOutAnsweredAfterLeavingAccountsStillOpensLogin() {
        loggedIn();
        HomeScreen home = home();
        tap(tab(home, 1), R.id.rl_logout);
        // The accounts fragment is captured before the dialog is answered, so it can be checked
        // later for having been detached.
        Fragment accounts = home.getSupportFragmentManager().findFragmentById(R.id.simpleFrameLayout);
        // holdCalls, from the base class, comes before the OK click so the logout answer is held
        // while the tab changes.
        holdCalls();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        ((TabLayout) home.findViewById(R.id.simpleTabLayout)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(accounts.getContext());
        // The held answer comes in after the fragment that asked is gone, and it must still open
        // Login and clear the preferences.
        settle();
        started(home, Login.class);
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void helpRowsLoadPagesAndDial() {
        loggedIn();
        HomeScreen home = home();
        View help = tab(home, 3);
        // Each row holds a help row's view id, the page activity it opens and the URL that page
        // must load.
        Object[][] rows = {
                {R.id.rl_how_it_work, HowItWorks.class, Constants.HOW_IT_WORKS_URL},
                {R.id.rl_privacy_policy, PrivacyPolicy.class, Constants.PRIVACY_POLICY_URL},
                {R.id.rl_warranty, LimitedWarranty.class, Constants.LIMITED_WARRANTY_URL},
                {R.id.rl_uses_policy, TrademarkUsagesPolicy.class, Constants.TRADEMARK_USAGES_POLICY_URL}};
        for (Object[] row : rows) {
            // Object[] holds boxed values, so the id is cast back to Integer and the class needs
            // the unchecked cast below.
            tap(help, (Integer) row[0]);
            @SuppressWarnings("unchecked")
            Activity page = open(home, (Class<? extends Activity>) row[1]);
            // Each page loads its URL into webView_about; the shadow reports the last URL loaded.
            assertEquals(row[2], shadowOf((WebView) page.findViewById(R.id.webView_about)).getLastLoadedUrl());
        }
        tap(help, R.id.rl_call);
        // The call row confirms first; OK starts a dial intent from the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        // The number is the part after "tel:", compared with the help contact string.
        assertEquals(app.getString(R.string.uncle_fitter_help_contact), dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void expiredSessionReturnsToLogin() {
        loggedIn();
        // Swaps in a token that the payment history request must treat as an expired session.
        prefs().edit().putString("access_token", "expired-token").commit();
        PaymentHistory payments = Robolectric.buildActivity(PaymentHistory.class).setup().get();
        settle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.session_expire_msg), text(popup.getWindow().getDecorView(), R.id.tv_error_message));
        // OK on the session-expired popup leads back to Login.
        popup.findViewById(R.id.button_ok).performClick();
        settle();
        started(payments, Login.class);
        // Both the token and the user name are removed.
        assertNull(prefs().getString("access_token", null));
        assertFalse(prefs().contains("user_name"));
    }

    /** Login's Google button, answered as the sign-in service would, leads to the phone number screen. */
    private static SocialPhoneNumberActivity googleSignIn() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.tv_login_google);
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // The account is built through the library's zaa factory; it carries the email and display
        // name that the profile check at the end of the social test expects.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-4711", null, "kojo@example.com", "Kojo Asare",
                null, null, null, 0L, "g-4711", new HashSet<Scope>());
        Intent result = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Delivered with RESULT_OK as the answer to the sign-in intent Login started.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, result);
        // Login must then start SocialPhoneNumberActivity, which is built from that intent.
        return Robolectric.buildActivity(SocialPhoneNumberActivity.class,
                started(login, SocialPhoneNumberActivity.class)).setup().get();
    }

    /** Changes the password from the Accounts tab and closes the confirmation. */
    private void changePassword(HomeScreen home, String current, String next) {
        // Reopens the accounts tab on each call, so a second change starts from the same place.
        tap(tab(home, 1), R.id.rl_change_password);
        ChangePassword change = open(home, ChangePassword.class);
        type(change, R.id.ed_current_password, current);
        type(change, R.id.ed_new_password, next);
        type(change, R.id.ed_confirm_password, next);
        click(change, R.id.tv_password_submit);
        Dialog done = ShadowDialog.getLatestDialog();
        // Success shows the alert_change_psw message; OK then closes ChangePassword.
        assertEquals(app.getString(R.string.alert_change_psw), text(done.getWindow().getDecorView(), R.id.tv_error_message));
        done.findViewById(R.id.button_ok).performClick();
        assertTrue(change.isFinishing());
    }

    private SharedPreferences prefs() {
        // The same private preferences file the app keeps its session in, so tests can both read
        // and seed it.
        return app.getSharedPreferences("uncle_fitter", Context.MODE_PRIVATE);
    }

    /** The seeded session with the password Login stores for ChangePassword. */
    private void session() {
        loggedIn();
        prefs().edit().putString("user_password", PASSWORD).commit();
    }

    private static HomeScreen home() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // settle after setup lets what the home screen set off finish before the caller reads it.
        settle();
        return home;
    }

    private static View tab(HomeScreen home, int position) {
        ((TabLayout) home.findViewById(R.id.simpleTabLayout)).getTabAt(position).select();
        settle();
        // Returns the root of whichever fragment the frame holds after the switch, so callers
        // search it by id.
        return home.getSupportFragmentManager().findFragmentById(R.id.simpleFrameLayout).getView();
    }

    private static void tap(View root, int id) {
        // Takes any view root, so a fragment's tree can be used; settle follows the click.
        root.findViewById(id).performClick();
        settle();
    }

    private static void pick(ListView list, int position) {
        // The row view comes fresh from the adapter with a null convertView, so the list needs no
        // layout; the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // started takes the intent the caller issued for that screen; the new screen is built from
        // it and settled.
        T next = Robolectric.buildActivity(screen, started(from, screen)).setup().get();
        settle();
        return next;
    }

    private static void pickCountry(Activity caller, String name) {
        // The request is the intent the caller started for the picker.
        Intent request = started(caller, CountryPickerActivity.class);
        CountryPickerActivity picker = Robolectric.buildActivity(CountryPickerActivity.class, request).setup().get();
        ListView countries = picker.findViewById(R.id.listView_countries);
        for (int i = 0; i < countries.getAdapter().getCount(); i++)
            if (name.equals(((CountryData) countries.getAdapter().getItem(i)).name)) pick(countries, i);
        // The picker's result code and intent go back to the caller as the answer to that request,
        // as if the picker had finished.
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
