/*
 * Walks the login, sign-up, forgotten-password and change-password forms through their checks in
 * the order each screen applies them, then through the server's refusal, and covers logout and the
 * welcome screen with a stored session. walk() drives each form: per step it types one value,
 * presses submit and compares the toast with the expected string, so each step that passes one
 * check reaches the next. Session state is read from the uncle_fitter shared preferences, which
 * hold the access token.
 */
package com.torsadex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.torsadex.AppTestBase;
import com.torsadex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FormRulesTest extends AppTestBase {

    @Test
    public void loginChecksInOrderThenShowsRefusal() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The email is checked for presence first, then the password, then the email's format:
        // "ama" with a password filled fails only the format check.
        walk(login, R.id.tv_login_login, new Object[][]{
                {0, null, R.string.user_askto_enter_email},
                {R.id.ed_login_email, "ama", R.string.user_enter_pswd},
                {R.id.ed_login_password, "wrong-pass", R.string.valid_email}});
        // With a valid EMAIL and the wrong password the server refuses: no screen opens and no
        // token is stored.
        type(login, R.id.ed_login_email, EMAIL);
        click(login, R.id.tv_login_login);
        assertEquals("Invalid email or password", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs().getString("access_token", null));
    }

    @Test
    public void signupChecksInOrderThenDuplicateEmail() {
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        // Name, email, mobile, mobile confirmation, password, its confirmation and location are
        // checked in that order; an email without a domain gets the same prompt as an empty one,
        // eight digits fail the mobile check and ten pass.
        walk(signup, R.id.tv_signup_signup, new Object[][]{
                {0, null, R.string.user_askto_enter_name},
                {R.id.ed_signup_fullname, "Ama Two", R.string.user_askto_enter_email},
                {R.id.ed_signup_email, "ama@", R.string.user_askto_enter_email},
                {R.id.ed_signup_email, EMAIL, R.string.user_askto_enter_mobile},
                {R.id.ed_signup_mobile, "02412345", R.string.user_askto_enter_valid_mobile},
                {R.id.ed_signup_mobile, "0241234567", R.string.mob_conf_mob_match_err},
                {R.id.confirmSignUpET, "0241234567", R.string.user_enter_pswd},
                {R.id.ed_signup_password, "secret456", R.string.user_askto_enter_confirm_pswd},
                {R.id.ed_signup_cnf_password, "secret457", R.string.user_askto_enter_pswd_and_confirm_pswd_same},
                {R.id.ed_signup_cnf_password, "secret456", R.string.user_askto_enter_location}});
        // Location comes from a list dialog, and its first entry is picked.
        click(signup, R.id.tv_signup_cnf_location);
        ListView zips = ShadowDialog.getLatestDialog().findViewById(R.id.listView_custom_list);
        zips.performItemClick(null, 0, 0);
        click(signup, R.id.tv_signup_signup);
        // EMAIL already has an account, so the server refuses, the form stays open and no token is
        // stored.
        assertEquals("The email has already been taken.", toast());
        assertFalse(signup.isFinishing());
        assertNull(prefs().getString("access_token", null));
    }

    @Test
    public void forgotPasswordChecksInOrderThenUnknownEmail() {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        // An empty field asks for an id; text with @ but no domain fails the email check.
        walk(forgot, R.id.tv_submit, new Object[][]{
                {0, null, R.string.user_askto_enter_id},
                {R.id.ed_email_mobile, "nobody@", R.string.valid_email}});
        type(forgot, R.id.ed_email_mobile, "nobody@example.com");
        click(forgot, R.id.tv_submit);
        // An unknown email gets the server's generic failure, and the screen stays open.
        assertEquals("Something went wrong!", toast());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void changePasswordChecksInOrderThenServerRefusalAndExpiredSession() {
        loggedIn();
        // the password stored at an earlier login, since changed on the server
        prefs().edit().putString("user_password", "oldpass1").commit();
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        // Current password, new password, its length (five characters fail), confirmation and
        // match come first, then the stored password: PASSWORD differs from oldpass1, so the last
        // step fails before any request.
        walk(change, R.id.tv_password_submit, new Object[][]{
                {0, null, R.string.user_blank_current_password_message},
                {R.id.ed_current_password, PASSWORD, R.string.user_new_password_msg},
                {R.id.ed_new_password, "abc12", R.string.user_psw_length_msg},
                {R.id.ed_new_password, "newpass1", R.string.user_confirm_psw_msg},
                {R.id.ed_confirm_password, "newpass2", R.string.user_psw_not_match_msg},
                {R.id.ed_confirm_password, "newpass1", R.string.user_wrong_current_password_msg}});
        // Typing the stored password passes the local check; the server still holds PASSWORD and
        // refuses, and the token stays as it was.
        type(change, R.id.ed_current_password, "oldpass1");
        click(change, R.id.tv_password_submit);
        assertEquals("The old password is incorrect.", toast());
        assertEquals(TOKEN, prefs().getString("access_token", null));

        // Resubmitting with a rejected token brings the session-expired dialog instead of a toast.
        prefs().edit().putString("access_token", "expired-token").commit();
        click(change, R.id.tv_password_submit);
        assertEquals(app.getString(R.string.session_expire_msg),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_error_message));
    }

    @Test
    public void logoutWithRejectedSessionStillClearsIt() {
        loggedIn();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        settle();
        ((TabLayout) home.findViewById(R.id.simpleTabLayout)).getTabAt(1).select();
        settle();
        prefs().edit().putString("access_token", "expired-token").commit();
        View accounts = home.getSupportFragmentManager().findFragmentById(R.id.simpleFrameLayout).getView();
        accounts.findViewById(R.id.rl_logout).performClick();
        // Even though the server rejects the token, confirming logout opens Login and empties
        // every stored preference.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        settle();
        started(home, Login.class);
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void welcomeWithStoredSessionOpensHome() {
        loggedIn();
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        // A stored session skips login: HomeScreen starts and the welcome screen finishes.
        started(welcome, HomeScreen.class);
        assertTrue(welcome.isFinishing());
    }

    /** Each step types its value (field 0: none), submits and expects the given message. */
    private void walk(Activity form, int submit, Object[][] steps) {
        for (Object[] step : steps) {
            // A field of 0 means the step only resubmits.
            if ((Integer) step[0] != 0) type(form, (Integer) step[0], (String) step[1]);
            // Clearing toasts first stops a toast from an earlier step passing as this step's
            // answer.
            ShadowToast.reset();
            click(form, submit);
            // The step's typed value labels a failed assertion.
            assertEquals("after " + step[1], app.getString((Integer) step[2]), toast());
        }
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("uncle_fitter", Context.MODE_PRIVATE);
    }
}
