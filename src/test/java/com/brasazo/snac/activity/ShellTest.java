/*
 * Robolectric tests of the signed-in shell. Each test signs an account in through the inherited
 * helpers, works the SliderMenu activity by tapping views, menu entries and dialog buttons, and
 * checks two things: the screen that is showing, and the account state held by the inherited test
 * server. Every alert is dismissed with tapDialog before the next action. This order matters
 * because later taps and assertions expect no dialog to be open. Push handling and the token
 * refresh service are driven with a broadcast and a Robolectric service controller.
 */
package com.brasazo.snac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.brasazo.snac.MyFirebaseInstanceIdService;
import com.brasazo.snac.R;
import com.brasazo.snac.ServerTest;
import com.brasazo.snac.server.SnacData;
import com.brasazo.snac.utils.CommonUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The signed-in shell: main screen, menu, schools, hyperlink, FAQ, NEA forecast, settings, logout, push and token. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends ServerTest {

    /**
     * Returns the page held by the WebView with the given id inside the signed-in screen. The FAQ
     * and terms checks use it to confirm that text reached the view.
     */
    private static String webData(SliderMenu slider, int id) {
        return page((WebView) slider.findViewById(id));
    }

    /**
     * The menu is built from each account's flags. The test compares the full list for one account
     * and the parts that differ for two others.
     */
    @Test
    public void menuFollowsTheAccountFlagsAndTheMainScreenIsSetUp() {
        SliderMenu slider = signIn("parent@snac.test", "PA1234");
        assertTrue(content(slider) instanceof Notification);
        // Signing in must have registered this device's Firebase token on the account, so the
        // token is already in its list before any refresh.
        assertTrue(server.account("parent@snac.test").deviceTokens.contains(FirebaseInstanceId.getInstance().getToken()));
        assertFalse(slider.getSlidingMenu().isMenuShowing());
        // The menu icon opens the sliding menu, and a later tap on the logo closes it again.
        tap(slider.findViewById(R.id.ico_menu));
        assertTrue(slider.getSlidingMenu().isMenuShowing());
        // The whole list is compared, so adding, removing or reordering any entry fails the test.
        // Entries with the >> prefix are compared exactly as they appear.
        assertEquals(List.of("Calendar(s)", "School(s)", ">> Brasazo Primary School", ">> Brasazo Secondary School",
                "Parents Portal", "Notification(s)", "NEA Forecast", "Settings", ">> Add another child to SNAC",
                ">> Add/Edit email address(es)", ">> Change Authentication Code", ">> View Terms & Condition", "FAQ", "Logout"),
                menu(slider));
        tap(slider.findViewById(R.id.logo));
        assertFalse(slider.getSlidingMenu().isMenuShowing());

        // Only the first five entries are pinned for the admin account, so the admin's Attendance
        // block must come before Calendar(s).
        List<String> admin = menu(signIn("admin@snac.test", "AD5678"));
        assertEquals(List.of("Attendance", ">> Student", ">> GEO ~ Staff Check-in", ">> QRCode ~ Staff check-in", "Calendar(s)"),
                admin.subList(0, 5));
        // indexOf gives -1 for a missing entry. If Notification(s) were absent, the left side
        // would be 0, and the check would pass only if Compose Notification stood first.
        assertEquals(admin.indexOf("Notification(s)") + 1, admin.indexOf(">> Compose Notification"));
        // The third account has none of the Attendance, calendar, portal or compose entries, which
        // leaves School(s) as its first row.
        List<String> lim = menu(signIn("lim.family@snac.test", "LB9012"));
        assertFalse(lim.contains("Attendance") || lim.contains("Calendar(s)") || lim.contains("Parents Portal")
                || lim.contains(">> Compose Notification"));
        assertEquals("School(s)", lim.get(0));
    }

    /**
     * A school entry loads that school's website from the server data, and Parents Portal loads a
     * fixed page under its own title.
     */
    @Test
    public void schoolWebsiteAndHyperlinkOpenTheirPages() {
        SliderMenu slider = signIn("parent@snac.test", "PA1234");
        tapMenu(slider, ">> Brasazo Secondary School");
        assertTrue(content(slider) instanceof School);
        // The URL is read from the server's school with key "2", so the second school entry must
        // map to that key.
        assertEquals(server.data().schools.get("2").website, shadowOf((WebView) slider.findViewById(R.id.wv_school)).getLastLoadedUrl());
        tapMenu(slider, "Parents Portal");
        assertEquals("Parents Portal", ((TextView) slider.findViewById(R.id.tv_title)).getText().toString());
        // This URL is compared as a literal and is not taken from the server data.
        assertEquals("https://www.example.com/parents-portal", shadowOf((WebView) slider.findViewById(R.id.wv_hyperlink)).getLastLoadedUrl());
    }

    /**
     * FAQ content comes from the server. After a back press, the content must match what the menu
     * would open next.
     */
    @Test
    public void faqShowsTheServersContentAndBackKeepsTheMenuInStep() {
        SliderMenu slider = signIn("parent@snac.test", "PA1234");
        tapMenu(slider, "FAQ");
        // The FAQ text is checked in the view with the wv_school id, the same id the School screen
        // loads its site into.
        assertTrue(webData(slider, R.id.wv_school).contains("Authentication Code"));
        tapMenu(slider, "NEA Forecast");
        // Back from NEA Forecast must return to FAQ, the screen shown before it.
        slider.onBackPressed();
        settle();
        assertTrue(content(slider) instanceof FAQ);
        // After going back, choosing NEA Forecast again must open it again. It must not be treated
        // as the entry already showing.
        tapMenu(slider, "NEA Forecast");
        assertTrue(content(slider) instanceof NeaForecast);
        tapMenu(slider, "FAQ");
        // The same round in reverse: FAQ, back, then FAQ again must still end on FAQ.
        slider.onBackPressed();
        settle();
        tapMenu(slider, "FAQ");
        assertTrue(content(slider) instanceof FAQ);
    }

    /**
     * The form opens with the account's stored alert settings. Submitting saves them on the
     * server, and refresh reads them back.
     */
    @Test
    public void neaForecastShowsAndStoresTheSettings() {
        SliderMenu slider = signIn("parent@snac.test", "PA1234");
        tapMenu(slider, "NEA Forecast");
        CheckBox pm = (CheckBox) slider.findViewById(R.id.cb_alert_pm);
        // Starting state from the server: the PSI alert is on with threshold 100, and the PM alert
        // is off.
        assertTrue(((CheckBox) slider.findViewById(R.id.cb_alert_psi)).isChecked());
        assertFalse(pm.isChecked());
        assertEquals("100", ((EditText) slider.findViewById(R.id.edt_psi_number)).getText().toString());

        // The tap goes to the label, not the box, so the label must toggle the PM checkbox.
        tap(slider.findViewById(R.id.tv_alert_pm));
        type(slider, R.id.edt_pm_number, "55");
        tap(slider.findViewById(R.id.btn_submit_alert));
        // Any non-empty confirmation counts; its wording is not pinned.
        assertNotEquals("", alert());
        tapDialog(R.id.btn_ok);
        // The server keeps flags as strings. A checked PM alert is stored as "1", and the
        // threshold is stored as the typed text.
        SnacData.Forecast stored = server.account("parent@snac.test").forecast;
        assertEquals("1", stored.alertPm25);
        assertEquals("55", stored.pm25Val);

        // Refresh has to reload what was just saved. The views are looked up again before
        // checking.
        tap(slider.findViewById(R.id.btn_refresh));
        assertTrue(((CheckBox) slider.findViewById(R.id.cb_alert_pm)).isChecked());
        assertEquals("55", ((EditText) slider.findViewById(R.id.edt_pm_number)).getText().toString());
    }

    /**
     * Adding a child goes through two checks. The NRIC is checked as soon as it is typed, and the
     * authentication code is checked when the form is submitted.
     */
    @Test
    public void anotherChildIsAddedAfterTheCodeIsChecked() {
        SliderMenu slider = signIn("parent@snac.test", "PA1234");
        tapMenu(slider, ">> Add another child to SNAC");
        LinearLayout registered = (LinearLayout) slider.findViewById(R.id.row_register_nric);
        // The parent starts with two registered children, each shown as one row.
        assertEquals(2, registered.getChildCount());
        LinearLayout rows = (LinearLayout) slider.findViewById(R.id.row_nric);
        // An NRIC already on the account is rejected by the check that runs after typing, and no
        // submit is needed for that.
        SignedOutTest.typeNric(rows, "S1000001A");
        assertEquals("S1000001A is already registered to your account.", alert());
        tapDialog(R.id.btn_ok);
        SignedOutTest.typeNric(rows, "S1000004D");

        // A missing code is caught before anything is sent. A wrong code is rejected, and the
        // child stays off the account until the right code is entered.
        tap(slider.findViewById(R.id.btn_update_profile));
        assertEquals("Authentication Code is required.", alert());
        type(slider, R.id.edt_enter_authentication_code, "WRONG1");
        tap(slider.findViewById(R.id.btn_update_profile));
        assertFalse(server.account("parent@snac.test").children.contains("S1000004D"));
        tapDialog(R.id.btn_ok);
        type(slider, R.id.edt_enter_authentication_code, "PA1234");
        tap(slider.findViewById(R.id.btn_update_profile));
        assertTrue(server.account("parent@snac.test").children.contains("S1000004D"));
        tapDialog(R.id.btn_ok);
        // After success the registered list grows from two rows to three.
        assertEquals(3, ((LinearLayout) slider.findViewById(R.id.row_register_nric)).getChildCount());
    }

    /**
     * Which email field is editable depends on who signed in. Changing the main email ends the
     * session and returns to login.
     */
    @Test
    public void emailsAreEditedByWhoMayEditThemThenLoginAgain() {
        // A spouse account may edit only the spouse email, and its main email field is locked.
        SliderMenu spouse = signIn("spouse@snac.test", "PA1234");
        tapMenu(spouse, ">> Add/Edit email address(es)");
        assertFalse(spouse.findViewById(R.id.edt_register_email).isEnabled());
        assertTrue(spouse.findViewById(R.id.edt_register_spouse_email).isEnabled());

        SliderMenu slider = signIn("parent@snac.test", "PA1234");
        tapMenu(slider, ">> Add/Edit email address(es)");
        assertEquals("parent@snac.test", ((EditText) slider.findViewById(R.id.edt_register_email)).getText().toString());
        // For the main parent it is the other way round: the spouse field is disabled.
        assertFalse(slider.findViewById(R.id.edt_register_spouse_email).isEnabled());
        type(slider, R.id.edt_register_email, "mei.ling@snac.test");
        tap(slider.findViewById(R.id.btn_update_profile));
        assertEquals("Authentication Code is required.", alert());
        type(slider, R.id.edt_enter_authentication_code, "PA1234");
        // Once the change is confirmed, the app leaves the shell for login with the new email
        // filled in. The new email then signs in with the unchanged code.
        tap(slider.findViewById(R.id.btn_update_profile));
        tapDialog(R.id.btn_ok);
        TabLoginAndRegister login = next(slider, TabLoginAndRegister.class);
        assertEquals("mei.ling@snac.test", ((EditText) login.findViewById(R.id.edt_email_address)).getText().toString());
        signIn("mei.ling@snac.test", "PA1234");
    }

    /**
     * Form checks run in a fixed order before the server accepts a new code. A remembered code
     * must be cleared afterwards.
     */
    @Test
    public void changeCodeChecksItsFieldsThenTheNewCodeWorks() {
        SliderMenu slider = signIn("parent@snac.test", "PA1234");
        CommonUtils.saveString(slider, "AuthenticationCode", "remembered");
        tapMenu(slider, ">> Change Authentication Code");
        // Each row holds the current code, the new code, the re-entered code and the alert
        // expected. The first failing check decides the alert. For example, the row with a
        // matching five-character pair passes the match check and fails only the six-character
        // minimum. The wrong current code is reported only once every other field is valid.
        String[][] steps = {
                {"", "", "", "Current Authentication Code is required."},
                {"PA1234", "", "", "New Authentication Code is required."},
                {"PA1234", "NEW123", "", "Re-enter your New Authentication Code."},
                {"PA1234", "NEW123", "NEW124", "Re-entered Authentication Code does not match. Please verify and try again."},
                {"PA1234", "NEW12", "NEW12", "Minimum 6 characters is required."},
                {"XX9999", "NEW123", "NEW123", "Current Authentication Code is incorrect. Please verify and try again."}};
        for (String[] step : steps) {
            type(slider, R.id.edt_current_authentication_code, step[0]);
            type(slider, R.id.edt_new_authentication_code, step[1]);
            type(slider, R.id.edt_re_new_authentication_code, step[2]);
            tap(slider.findViewById(R.id.btn_update_profile));
            assertEquals(step[3], alert());
            tapDialog(R.id.btn_ok);
        }
        // Only the current code is retyped. The new and re-entered fields still hold the matching
        // values from the last loop row.
        type(slider, R.id.edt_current_authentication_code, "PA1234");
        tap(slider.findViewById(R.id.btn_update_profile));
        tapDialog(R.id.btn_ok);
        next(slider, TabLoginAndRegister.class);
        // The remembered code must be emptied when the code changes.
        assertEquals("", CommonUtils.getString(slider, "AuthenticationCode", ""));
        signIn("parent@snac.test", "NEW123");
    }

    /**
     * The three settings screens each have a resend button with the same id, and each tap adds one
     * mail.
     */
    @Test
    public void eachSettingsScreenResendsTheCodeAndShowsTheTerms() {
        SliderMenu slider = signIn("parent@snac.test", "PA1234");
        String[] screens = {">> Add another child to SNAC", ">> Add/Edit email address(es)", ">> Change Authentication Code"};
        for (int i = 0; i < screens.length; i++) {
            tapMenu(slider, screens[i]);
            tap(slider.findViewById(R.id.send_authen_code));
            assertNotEquals("", alert());
            tapDialog(R.id.btn_ok);
            // The outbox grows by one per screen, so on the third pass it holds 3 mails. Each is
            // sent to the signed-in parent.
            assertEquals(i + 1, server.outbox().size());
            assertEquals("parent@snac.test", server.outbox().get(i).to);
        }
        tapMenu(slider, ">> View Terms & Condition");
        assertTrue(content(slider) instanceof TermAndConditionsFragment);
        // The terms screen shows the same agreement text that the first-launch terms page shows.
        assertTrue(webData(slider, R.id.content_term).contains("By tapping \"I agree\""));
    }

    /**
     * Two routes back to login: the Logout entry, and a server call that fails after the account's
     * code changed on the server.
     */
    @Test
    public void logoutFromTheMenuOrByTheServerReturnsToLogin() {
        SliderMenu slider = signIn("parent@snac.test", "PA1234");
        tapMenu(slider, "Logout");
        // Logout finishes the shell activity itself, not only its current screen.
        assertTrue(slider.isFinishing());
        next(slider, TabLoginAndRegister.class);

        slider = signIn("parent@snac.test", "PA1234");
        // The code is changed on the server only. The app's next request is rejected, and the
        // alert it shows leads back to login once dismissed.
        server.account("parent@snac.test").authCode = "CHANGED";
        tapMenu(slider, ">> Add another child to SNAC");
        tapDialog(R.id.btn_ok);
        next(slider, TabLoginAndRegister.class);
    }

    /**
     * Sends the push broadcast with an ssmid, which the shell turns into an alert. Go opens the
     * screen for that ssmid. The 100 ms idle runs work posted shortly after Go, before the content
     * is checked.
     */
    private static void push(SliderMenu slider, String ssmid) {
        slider.sendBroadcast(new Intent("com.brasazo.snac.PUSH_NOTIFICATION").putExtra("message", "News " + ssmid)
                .putExtra("ssmid", ssmid).putExtra("notification_id", "1001").putExtra("type", "normal").putExtra("school_id", "1"));
        settle();
        assertEquals("News " + ssmid, alert());
        tapDialog(R.id.btn_go);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    @Test
    public void aPushOpensTheScreenThatItsSsmidNames() {
        SliderMenu slider = signIn("admin@snac.test", "AD5678");
        push(slider, "-7");
        assertTrue(content(slider) instanceof NeaForecast);
        push(slider, "0");
        assertTrue(content(slider) instanceof Attendance);
        push(slider, "90008");
        assertTrue(content(slider) instanceof Notification);
        assertEquals("90008", ((Notification) content(slider)).notificationSsmid);
    }

    @Test
    public void theTokenRefreshServiceHandsTheTokenToTheServer() {
        signIn("parent@snac.test", "PA1234");
        server.account("parent@snac.test").deviceTokens.clear();
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 1);
        settle();
        assertEquals(List.of(FirebaseInstanceId.getInstance().getToken()), server.account("parent@snac.test").deviceTokens);
    }
}
