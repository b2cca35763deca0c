/*
 * Robolectric tests of everything reachable before sign-in: the first-launch terms and welcome,
 * the update prompt, the login form and its remembered code, resending the code, multi-row NRIC
 * registration, outside links and push alerts. Most tests open login through openLogin, which
 * marks first launch as done. Only the first test goes through Splash and the terms page. The
 * helpers login, typeNric and addRow wrap the view ids and row layout used to fill the forms.
 * typeNric is also used by ShellTest.
 */
package com.brasazo.snac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.brasazo.snac.R;
import com.brasazo.snac.ServerTest;
import com.brasazo.snac.adapter.DropdownAreaCodeAdapter;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The signed-out jobs: terms, welcome, version prompt, login, resend code, registration, links, push. */
@RunWith(RobolectricTestRunner.class)
public class SignedOutTest extends ServerTest {

    /**
     * Clears the first-launch flag, which the welcome flow in the first test also clears. Login
     * then opens as on a later launch, and setup() takes it through create, start and resume.
     */
    private TabLoginAndRegister openLogin() {
        PreferenceUtils.saveBoolean(RuntimeEnvironment.getApplication(), "FirstTimeLaunchApp", false);
        TabLoginAndRegister login = Robolectric.buildActivity(TabLoginAndRegister.class).setup().get();
        settle();
        return login;
    }

    /**
     * Retypes both fields on every call, so each check starts from exactly the values given.
     */
    private static void login(TabLoginAndRegister login, String email, String code) {
        type(login, R.id.edt_email_address, email);
        type(login, R.id.edt_authentication_code, code);
        tap(login.findViewById(R.id.btn_submit_login));
    }

    /**
     * On a first launch the splash leads to the terms. Agreeing opens login with the welcome
     * dialog, and choosing register there shows the NRIC rows.
     */
    @Test
    public void firstLaunchShowsTermsThenLoginWithWelcome() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Four seconds is enough: SplashTest shows that nothing starts at 3 s and the next screen
        // starts by 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TermAndConditionsActivity terms = next(splash, TermAndConditionsActivity.class);
        String page = page((android.webkit.WebView) terms.findViewById(R.id.content_term));
        assertTrue(page, page.contains("By tapping \"I agree\""));

        tap(terms.findViewById(R.id.btn_i_agree));
        TabLoginAndRegister login = next(terms, TabLoginAndRegister.class);
        assertEquals(login.getString(R.string.welcome_first_time_title), ((android.widget.TextView) dialog().findViewById(R.id.txt_title)).getText().toString());
        tapDialog(R.id.btn_register);
        assertTrue(login.findViewById(R.id.row_nric).isShown());
        // The welcome clears the first-launch flag, so it is not shown again on the next launch.
        assertFalse(PreferenceUtils.getBoolean(login, "FirstTimeLaunchApp", true));
    }

    /**
     * A newer app version on the server makes login show an update prompt. Cancel must leave the
     * user on login.
     */
    @Test
    public void newVersionIsOfferedAndCancelKeepsLogin() {
        // Only the server's version is raised. The installed version stays as it is.
        server.data().appVersion = "3.5.0";
        TabLoginAndRegister login = openLogin();
        assertTrue(((android.widget.TextView) dialog().findViewById(R.id.txt_message)).getText().length() > 0);
        Dialog prompt = dialog();
        // No activity is started afterwards, so cancel neither opens a store page nor leaves
        // login.
        tapDialog(R.id.btn_1);
        assertFalse(prompt.isShowing());
        assertTrue(login.findViewById(R.id.btn_submit_login).isShown());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Checks fire in this order: empty email, bad format (the value with no dot after the @
     * fails), empty code, then the server's rejection. Only the right code opens the shell.
     */
    @Test
    public void loginChecksTheFormThenTheServer() {
        TabLoginAndRegister login = openLogin();
        login(login, "", "x");
        assertEquals("Email address is required.", alert());
        login(login, "parent@snac", "x");
        assertEquals("Invalid email format.", alert());
        login(login, "parent@snac.test", "");
        assertEquals("Authentication Code is required.", alert());
        login(login, "parent@snac.test", "WRONG1");
        assertNotEquals("", alert());
        assertNull(shadowOf(login).getNextStartedActivity());
        login(login, "parent@snac.test", "PA1234");
        next(login, SliderMenu.class);
    }

    @Test
    public void rememberedCodeIsStoredEncryptedAndFilledInNextTime() {
        TabLoginAndRegister login = openLogin();
        ((CheckBox) login.findViewById(R.id.chk_remember_code)).setChecked(true);
        login(login, "parent@snac.test", "PA1234");
        String stored = CommonUtils.getString(login, "AuthenticationCode", "");
        // The stored value must be non-empty and must not contain the plain code.
        assertFalse(stored.isEmpty() || stored.contains("PA1234"));

        // A fresh login screen reads the stored value back and shows the plain code again with the
        // box ticked.
        TabLoginAndRegister again = openLogin();
        assertEquals("parent@snac.test", ((EditText) again.findViewById(R.id.edt_email_address)).getText().toString());
        assertEquals("PA1234", ((EditText) again.findViewById(R.id.edt_authentication_code)).getText().toString());
        CheckBox remember = (CheckBox) again.findViewById(R.id.chk_remember_code);
        assertTrue(remember.isChecked());
        // Tapping the label, not the box, unticks it.
        tap(again.findViewById(R.id.tv_remember_code));
        assertFalse(remember.isChecked());
        login(again, "parent@snac.test", "PA1234");
        // The default "x" proves the key was overwritten with an empty value rather than simply
        // never read.
        assertEquals("", CommonUtils.getString(again, "AuthenticationCode", "x"));
        assertEquals("", ((EditText) openLogin().findViewById(R.id.edt_authentication_code)).getText().toString());
    }

    /**
     * Resending needs an email address, and one request puts exactly one mail in the server's
     * outbox.
     */
    @Test
    public void resendCodeNeedsAnEmailAndSendsOnce() {
        TabLoginAndRegister login = openLogin();
        type(login, R.id.edt_email_address, "");
        tap(login.findViewById(R.id.send_authen_code));
        assertEquals("Email address is required.", alert());
        type(login, R.id.edt_email_address, "parent@snac.test");
        tap(login.findViewById(R.id.send_authen_code));
        assertNotEquals("", alert());
        assertEquals(1, server.outbox().size());
        assertEquals("parent@snac.test", server.outbox().get(0).to);
    }

    /** Types into the last NRIC row and waits out the typing pause. */
    static void typeNric(LinearLayout rows, String nric) {
        LinearLayout row = (LinearLayout) rows.getChildAt(rows.getChildCount() - 1);
        // The newest row is the container's last child. Inside a row, child 2 is the NRIC field,
        // and child 1 is the button addRow taps.
        EditText field = (EditText) row.getChildAt(2);
        field.requestFocus();
        field.setText(nric);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        settle();
    }

    /**
     * Taps the add button of the current last row to append a new row.
     */
    private static void addRow(LinearLayout rows) {
        tap(((LinearLayout) rows.getChildAt(rows.getChildCount() - 1)).getChildAt(1));
    }

    /**
     * Each typed NRIC goes to the server. Unknown NRICs are cleared, duplicates are refused, and
     * the count is capped at six rows.
     */
    @Test
    public void nricRowsAreCheckedByTheServerWithoutDuplicatesUpToSix() {
        TabLoginAndRegister login = openLogin();
        // The register tab is switched with a raw touch. Action 0 is ACTION_DOWN at x 1, y 1, with
        // both times 0.
        login.findViewById(R.id.tab_register).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
        LinearLayout rows = (LinearLayout) login.findViewById(R.id.row_nric);
        View next = login.findViewById(R.id.btn_next_page);
        // Next stays hidden until at least one NRIC is accepted.
        assertNotEquals(View.VISIBLE, next.getVisibility());

        typeNric(rows, "S9999999Z");
        assertNotEquals("", alert());
        tapDialog(R.id.btn_ok);
        // A rejected NRIC is cleared from its field, and Next stays hidden.
        assertEquals("", ((EditText) ((LinearLayout) rows.getChildAt(0)).getChildAt(2)).getText().toString());
        assertNotEquals(View.VISIBLE, next.getVisibility());

        typeNric(rows, "S1000004D");
        assertEquals(View.VISIBLE, next.getVisibility());
        addRow(rows);
        // Typing the same NRIC into a second row is refused with the duplicate message.
        typeNric(rows, "S1000004D");
        assertEquals(login.getString(R.string.duplicate_nric_id), alert());
        tapDialog(R.id.btn_ok);

        // Trace: rows 2 to 6 are filled one by one, each followed by addRow. The fifth addRow
        // would make a seventh row, so it shows the limit alert instead, and the count stays at 6.
        String[] more = {"S1000005E", "T1000006F", "S1000001A", "S1000002B", "S1000003C"};
        for (String nric : more) {
            typeNric(rows, nric);
            addRow(rows);
        }
        assertEquals(6, rows.getChildCount());
        assertEquals(login.getString(R.string.maximum_account_reached), alert());
    }

    /**
     * Registration checks the emails in order and submits to the server. It then collects a
     * contact number and returns to login with the new email.
     */
    @Test
    public void registrationChecksSubmitsAndAsksForTheContactNumber() {
        TabLoginAndRegister login = openLogin();
        login.findViewById(R.id.tab_register).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
        typeNric((LinearLayout) login.findViewById(R.id.row_nric), "S1000004D");
        tap(login.findViewById(R.id.btn_next_page));
        Spinner area = (Spinner) login.findViewById(R.id.spn_area_pri);
        // The primary area code spinner starts on the value "65".
        assertEquals("65", ((DropdownAreaCodeAdapter) area.getAdapter()).getItemValue(area.getSelectedItemPosition()));

        View submit = login.findViewById(R.id.btn_submit);
        tap(submit);
        assertEquals("Email address is required.", alert());
        type(login, R.id.edt_my_email, "new.parent@snac");
        tap(submit);
        assertEquals("Invalid email format.", alert());
        type(login, R.id.edt_my_email, "new.parent@snac.test");
        type(login, R.id.edt_re_enter_my_email, "other@snac.test");
        tap(submit);
        assertEquals("Email address does not match. Please verify and try again.", alert());
        type(login, R.id.edt_re_enter_my_email, "new.parent@snac.test");
        type(login, R.id.edt_spouse_guardian_email_address, "spouse2@snac.test");
        tap(submit);
        assertEquals("Guardian/Spouse email does not match. Please verify and try again.", alert());
        // Emptying the spouse email lets the spouse match check pass.
        type(login, R.id.edt_spouse_guardian_email_address, "");
        type(login, R.id.edt_mobile_number_pri, "91234567");
        tap(submit);
        // The account exists on the server with the child as soon as submit succeeds, before the
        // contact prompt.
        assertTrue(server.account("new.parent@snac.test").children.contains("S1000004D"));

        // Dismissing the success alert opens a contact number dialog. Yes sends the number, and
        // another alert follows.
        tapDialog(R.id.btn_ok);
        ((EditText) dialog().findViewById(R.id.edt_area_code)).setText("65");
        ((EditText) dialog().findViewById(R.id.edt_mobile_number)).setText("91234567");
        tapDialog(R.id.btn_yes);
        assertNotEquals("", alert());
        tapDialog(R.id.btn_ok);
        // Login is left filled with the newly registered email.
        assertEquals("new.parent@snac.test", ((EditText) login.findViewById(R.id.edt_email_address)).getText().toString());

        tap(login.findViewById(R.id.send_authen_code));
        // The resend goes to the new email. It is read from the last outbox entry because earlier
        // mails may already be there.
        assertEquals("new.parent@snac.test", server.outbox().get(server.outbox().size() - 1).to);
    }

    /**
     * The FAQ and rate links start view intents for their pages. A push carrying only a message
     * still shows as an alert on login.
     */
    @Test
    public void linksOpenTheirPagesAndAPushShowsItsAlert() {
        TabLoginAndRegister login = openLogin();
        tap(login.findViewById(R.id.txt_read_faq));
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/faq/view-snac-android"));
        tap(login.findViewById(R.id.txt_rate_us));
        // Rate us opens the store's details page for the app's own package.
        assertEquals("market://details?id=com.brasazo.snac", shadowOf(login).getNextStartedActivity().getDataString());

        // Only the message extra is set. The alert text must be exactly that message.
        login.sendBroadcast(new Intent("com.brasazo.snac.PUSH_NOTIFICATION").putExtra("message", "School closes at noon"));
        settle();
        assertEquals("School closes at noon", alert());
    }
}
