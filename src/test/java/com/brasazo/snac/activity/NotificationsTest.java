/*
 * Robolectric tests drive the app's notification screens through their real activities, against
 * the test server that ServerTest provides: signing in, reading and filtering the list, opening
 * each notice's popup, answering, signing, mailing, opening attachments and receiving push
 * messages. The helpers share three fields: the main screen's controller, the popup's controller
 * and the intent that started the popup. row() or popup() builds the popup after pausing the main
 * screen, and back() must follow once the popup is finishing, replaying the order in which the
 * system returns a result. Helpers that read the list or a downloaded image poll with short real
 * sleeps, because that work runs on the app's own threads. Tests often change the server's data
 * directly, then check the screens or the stored answers against it.
 */
package com.brasazo.snac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasazo.snac.MyFirebaseMessagingService;
import com.brasazo.snac.R;
import com.brasazo.snac.ServerTest;
import com.brasazo.snac.model.NotificationInfoModel;
import com.brasazo.snac.server.SnacData;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.PreferenceUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Notifications: the list, the detail of every type, the answers, signature, e-mail, attachment, push messages. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends ServerTest {
    /**
     * Titles of notices in the test server's data; row() matches them with equals, so each must
     * equal a stored title exactly.
     */
    private static final String CAMP = "Primary 3 School Camp", CCA = "CCA trials: choose your activities",
            TERM = "Your feedback on Term 1", NEWSLETTER = "Term 2 newsletter", RISG = "Leave approval: Lim Jun Hao";
    /**
     * Alert text the tests expect after every accepted submission.
     */
    private static final String THANKS = "Thank you. Your response has been submitted.";

    /**
     * Replaced by each open() and by push tests that rebuild the main screen from a posted
     * notification's intent; list(), label() and popup() always read the current one.
     */
    private ActivityController<SliderMenu> main;
    /**
     * Set by popup(); back() stops and destroys it after the main screen resumes.
     */
    private ActivityController<PopupNotification> popup;
    /**
     * Kept so back() can deliver the popup's result against the same intent, and so tests can read
     * extras such as school_id from it.
     */
    private Intent request;

    /** Signs in through the login screen and keeps the main screen's controller, to move it through its lifecycle. */
    private SliderMenu open(String email, String code) {
        // Written before any activity is built, so each screen created afterwards in the test
        // reads the stored value.
        PreferenceUtils.saveBoolean(RuntimeEnvironment.getApplication(), "FirstTimeLaunchApp", false);
        // A finger on the screen puts it in touch mode, where lists keep no selection.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // setup() takes the activity through create, start and resume, so its views exist before
        // fields are typed into.
        TabLoginAndRegister login = Robolectric.buildActivity(TabLoginAndRegister.class).setup().get();
        settle();
        type(login, R.id.edt_email_address, email);
        type(login, R.id.edt_authentication_code, code);
        tap(login.findViewById(R.id.btn_submit_login));
        // Built from the intent the login screen started, so its extras reach the main screen;
        // keeping the controller lets helpers pause, stop, restart and resume it later.
        main = Robolectric.buildActivity(SliderMenu.class, shadowOf(login).getNextStartedActivity()).setup();
        settle();
        return main.get();
    }

    /** Real time for the app's own threads (the list filter, image downloads); SystemClock.sleep only moves the host's clock. */
    private static void pause() {
        try {
            // Each call waits 10 ms, so a caller looping 200 times waits about two seconds of real
            // time and one looping 500 times about five, besides the time spent settling.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looked up on each call because main may point at a newer controller.
     */
    private ListView list() {
        return (ListView) main.get().findViewById(R.id.lv_notification);
    }

    /** The titles of the rows shown, once the list's filter (run on its own thread) has settled. */
    private List<String> titles(int count) {
        List<String> titles = new ArrayList<>();
        // Each try settles, reads every row again and stops once the count matches; after 200
        // tries the last reading is returned, so the caller's assertion shows what was there.
        for (int tries = 0; tries < 200; tries++) {
            settle();
            titles.clear();
            // Position 0 is skipped, here and in row(), because the list's adapter has an entry
            // there that is not a notification: seven notices give a count of 8 and positions 1 to
            // 7.
            for (int i = 1; i < list().getAdapter().getCount(); i++) {
                titles.add(((NotificationInfoModel) list().getAdapter().getItem(i)).getTitle());
            }
            if (titles.size() == count) {
                break;
            }
            pause();
        }
        return titles;
    }

    private String label(int filter) {
        // Position 0 is All, then Unread, Pending and Read, each with its count; in the first test
        // label(1) gives "Unread (5)".
        return (String) ((Spinner) main.get().findViewById(R.id.spn_notification_type)).getAdapter().getItem(filter);
    }

    private void pull() {
        // The list is drawn before it is pulled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // A drag at x 50 from y 5 down to y 400 over 100 ms of event time: the list takes a
        // downward pull that starts at its top as a refresh.
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
        settle();
    }

    /** Taps the row of this title; the main screen goes behind the popup it starts. */
    private PopupNotification row(String title) {
        // The row view is made afresh by getView and its position i is passed on, so the click
        // listener sees the same index the adapter holds.
        for (int i = 1; i < list().getAdapter().getCount(); i++) {
            if (((NotificationInfoModel) list().getAdapter().getItem(i)).getTitle().equals(title)) {
                list().performItemClick(list().getAdapter().getView(i, null, list()), i, 0);
                return popup();
            }
        }
        // Reached only when no row has this title; with two equal titles the first one is opened.
        throw new AssertionError("no row " + title);
    }

    /** Builds the popup that the main screen started for a result. */
    private PopupNotification popup() {
        // The shadow takes the intent off its queue, so a second call finds the next activity
        // started for a result.
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertNotNull("no popup started", started);
        request = started.intent;
        // The order the system uses: the main screen pauses, the popup is created, started and
        // resumed, then the main screen stops.
        main.pause();
        popup = Robolectric.buildActivity(PopupNotification.class, request).setup();
        main.stop();
        settle();
        return popup.get();
    }

    /** The popup has finished: the main screen comes back, gets its result, then resumes, as the system orders it. */
    private void back() {
        PopupNotification p = popup.get();
        // A popup that has not called finish fails here, so callers tap close or a dialog button
        // first.
        assertTrue(p.isFinishing());
        popup.pause();
        // The result is delivered after restart and before resume, which is when Android hands it
        // to an activity coming back to the front.
        main.restart();
        shadowOf(main.get()).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        main.resume();
        // The finished popup is stopped and destroyed only after the main screen is in front
        // again.
        popup.stop().destroy();
        settle();
    }

    private static TextView find(View v, String text) {
        // Searches depth first, checking a view before its children, and returns the first whose
        // whole text is equal; an EditText also counts, being a TextView. Null comes back when
        // nothing matches, and the callers below then throw.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // Casts the view found by id, so it fails at once if that id is missing or is not a
        // TextView on the screen.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The radio button or check box of an answer row. */
    private static CompoundButton box(Activity p, String option) {
        // The label's parent is the answer row, whose first child is taken as its radio button or
        // check box; a change in that row's child order breaks this.
        return (CompoundButton) ((ViewGroup) find(p.findViewById(R.id.response_feedback), option).getParent()).getChildAt(0);
    }

    /** Taps an answer row as the user touches its label. */
    private static void choose(Activity p, String option) {
        // The row is tapped rather than its button, so the row's own click handling is what ticks
        // or unticks.
        tap((View) find(p.findViewById(R.id.response_feedback), option).getParent());
    }

    private static EditText comment(Activity p, String option) {
        // Each answer's comment field is held as the tag of its button; a button with no tag gives
        // null.
        return (EditText) box(p, option).getTag();
    }

    /** The quota shown beside an answer row. */
    private static String quota(Activity p, String option) {
        // Two levels up from the label is the frame; the second child of the second child of its
        // first child is the quota's TextView, a path tied to the row's nesting.
        ViewGroup frame = (ViewGroup) find(p.findViewById(R.id.response_feedback), option).getParent().getParent();
        return ((TextView) ((ViewGroup) ((ViewGroup) frame.getChildAt(0)).getChildAt(1)).getChildAt(1)).getText().toString();
    }

    private SnacData.Recipient recipient(String ssmid) {
        // The first notice with a recipient of this ssmid wins; null when no notice has one.
        for (SnacData.Notice n : server.data().notifications) {
            if (n.recipient(ssmid) != null) {
                return n.recipient(ssmid);
            }
        }
        return null;
    }

    /** A push message arriving, as Firebase hands it to the app's service. */
    private static void push(String id, String ssmid, String type, String school, String message) {
        Map<String, String> data = new HashMap<>();
        // Only a data payload. The total_unread value of 3 is what a later test reads back from
        // NotificationInfoModel.totalUnRead. A null ssmid is kept, as HashMap takes null values.
        data.put("message", message);
        data.put("title", "SNAC");
        data.put("notification_id", id);
        data.put("ssmid", ssmid);
        data.put("type", type);
        data.put("school_id", school);
        data.put("total_unread", "3");
        // A new service instance is set up for each push and handed the message directly.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        settle();
    }

    /** Gives this recipient a stored signature 7 pixels wide, and lets storage be written to fetch it. */
    private String storeSignature(String ssmid) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7 by 3 pixel image, so its width tells it apart when a test checks which signature was
        // shown or sent; PNG compression ignores the quality of 100.
        Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Basic Base64 has no line breaks; the tests decode with the MIME decoder, which accepts
        // either form.
        recipient(ssmid).signature = Base64.getEncoder().encodeToString(png.toByteArray());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return recipient(ssmid).signature;
    }

    /** Waits until the signature box shows the stored signature it downloads. */
    private static void fetched(Activity p) {
        ImageView shown = (ImageView) p.findViewById(R.id.iv_signature);
        // Up to 500 polls of about 10 ms each; if the image never comes, the assertion below
        // fails, or its cast does when the drawable is not a BitmapDrawable.
        for (int i = 0; i < 500 && !(shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 7); i++) {
            settle();
            pause();
        }
        assertEquals(7, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    /**
     * With the parent account seven rows come back and the spinner's labels carry the counts; a
     * filter keeps only pending or only read rows. A recipient marked read on the server moves
     * from unread to read after a pull.
     */
    @Test
    public void listShowsCountsFiltersAndRefreshesOnPull() {
        open("parent@snac.test", "PA1234");
        // titles(7) polls for seven rows, and the size is asserted here so a timeout shows the
        // actual count.
        assertEquals(7, titles(7).size());
        assertEquals("All (7)|Unread (5)|Pending (1)|Read (1)", label(0) + "|" + label(1) + "|" + label(2) + "|" + label(3));
        Spinner filter = (Spinner) main.get().findViewById(R.id.spn_notification_type);
        // Position 2 is Pending, which holds only the CCA notice; position 3 is Read.
        filter.setSelection(2);
        assertEquals(List.of(CCA), titles(1));
        filter.setSelection(3);
        assertEquals(List.of(TERM), titles(1));

        // Changed on the server only; the list shows it after the pull reloads, with Read holding
        // two rows and Unread falling from 5 to 4.
        recipient("90006").read = true;
        pull();
        assertEquals(List.of(TERM, NEWSLETTER), titles(2));
        assertEquals("Unread (4)", label(1));
        // The refresh indicator has stopped once the reload settles.
        assertFalse(((com.handmark.pulltorefresh.library.PullToRefreshListView) list()).isRefreshing());

        // A pull that times out says so and ends the refresh.
        System.setProperty("snac.server", "http://127.0.0.1:1/json/data-service/");
        pull();
        assertEquals("Connection timeout. Please try again.", alert());
        assertFalse(((com.handmark.pulltorefresh.library.PullToRefreshListView) list()).isRefreshing());
    }

    /**
     * Signs in with each account in turn and opens one notice of each type, checking title, school
     * name, description HTML, attachment link and answer bar against the server's data. Each close
     * must return RESULT_FIRST_USER, and the Unread label afterwards must match a count taken from
     * the server.
     */
    @Test
    public void everyTypeOpensItsDetailFromItsRowAndCloseReloadsTheList() {
        // Each entry holds an account's login, its code and the number of rows it sees.
        String[][] users = {{"admin@snac.test", "AD5678", "6"}, {"parent@snac.test", "PA1234", "7"}};
        for (String[] user : users) {
            // open() again replaces main, so the second account's list starts from a fresh
            // sign-in.
            open(user[0], user[1]);
            List<String> types = new ArrayList<>();
            for (String title : titles(Integer.parseInt(user[2]))) {
                SnacData.Notice n = null;
                // There is no break, so when titles repeat the last matching notice is used.
                for (SnacData.Notice each : server.data().notifications) {
                    n = each.title.equals(title) ? each : n;
                }
                // One row of each type.
                if (types.contains(n.type)) {
                    continue;
                }
                types.add(n.type);
                PopupNotification p = row(title);
                assertEquals(title, text(p, R.id.title_name));
                assertEquals(server.data().schools.get(n.schoolId).name, text(p, R.id.school_name));
                // The HTML is compared with the data last passed to loadDataWithBaseURL, not with
                // a rendered page.
                assertEquals(n.html, shadowOf((WebView) p.findViewById(R.id.webview_notification_description)).getLastLoadDataWithBaseURL().data);
                // Away for a moment (home and back), the description is loaded again.
                WebView web = (WebView) p.findViewById(R.id.webview_notification_description);
                Object shown = shadowOf(web).getLastLoadDataWithBaseURL();
                // The same WebView is read before and after; a new recorded load, not an equal
                // one, shows the description was loaded again on the way back.
                popup.pause().stop().restart().resume();
                assertNotSame(shown, shadowOf(web).getLastLoadDataWithBaseURL());
                // An attachment value ending in -NA- means none, and the link must then be GONE;
                // any other value must leave it not gone.
                assertEquals(n.attachment.endsWith("-NA-"), p.findViewById(R.id.view_attachment).getVisibility() == View.GONE);
                // The answer bar is visible exactly when the notice is an event.
                assertEquals(n.event, p.findViewById(R.id.bottom_feedback_action).getVisibility() == View.VISIBLE);
                tap(p.findViewById(R.id.iv_close));
                assertEquals(Activity.RESULT_FIRST_USER, shadowOf(p).getResultCode());
                back();
            }
            // The list reloaded on each close counts what the server still holds unread.
            int unread = 0;
            for (SnacData.Notice each : server.data().notifications) {
                for (SnacData.Recipient r : each.recipients) {
                    // Only recipient entries with this account's user id count, one for each entry
                    // not read.
                    unread += r.userId.equals(server.account(user[0]).userId) && !r.read ? 1 : 0;
                }
            }
            assertEquals("Unread (" + unread + ")", label(1));
        }
    }

    /**
     * A single-choice notice refuses an empty submission, and ticking a second option unticks the
     * first and shows its comment field. After OK the popup shows the saved answer again, ticked
     * and with its comment.
     */
    @Test
    public void singleChoiceNeedsAChoiceAndComesBackTickedWithItsComment() {
        open("parent@snac.test", "PA1234");
        PopupNotification p = row(CAMP);
        tap(p.findViewById(R.id.btn_submit));
        // Compared with the app's own string resource rather than with literal text.
        assertEquals(p.getString(R.string.select_your_submission), alert());
        tapDialog(R.id.btn_ok);

        choose(p, "My child will attend");
        // Choosing the second option after the first leaves only the second ticked, as in a radio
        // group.
        choose(p, "My child will not attend (please give the reason)");
        assertFalse(box(p, "My child will attend").isChecked());
        EditText reason = comment(p, "My child will not attend (please give the reason)");
        assertTrue(reason.isShown());
        reason.setText("Family trip");
        tap(p.findViewById(R.id.btn_submit));
        assertEquals(THANKS, alert());
        // The server stores the chosen option's id 2002, with the typed reason as the answer's
        // text reply.
        assertEquals("2002", recipient("90001").answers.get(0).optionId);
        assertEquals("Family trip", recipient("90001").answers.get(0).textReply);

        // Dismissing the thanks dialog makes the popup show the answer again, read back from the
        // server.
        tapDialog(R.id.btn_ok);
        assertTrue(box(p, "My child will not attend (please give the reason)").isChecked());
        assertEquals("Family trip", comment(p, "My child will not attend (please give the reason)").getText().toString());
        assertFalse(box(p, "My child will attend").isChecked());
    }

    /**
     * Each option shows how many places are left, and submitting a full option is refused.
     */
    @Test
    public void quotasShowThePlacesLeftAndAFullOptionIsRefused() {
        // Limits set on the server before sign-in: 1 for the first option, 3 for the second.
        server.data().notice("1001").options.get(0).limit = 1;
        server.data().notice("1001").options.get(1).limit = 3;
        open("parent@snac.test", "PA1234");
        PopupNotification p = row(CAMP);
        // The first option shows 0 left with a limit of 1, so one answer already counts against
        // it; the second shows all 3.
        assertEquals("0", quota(p, "My child will attend"));
        assertEquals("3", quota(p, "My child will not attend (please give the reason)"));
        choose(p, "My child will attend");
        tap(p.findViewById(R.id.btn_submit));
        // A full option is refused with its description in quotes; the popup stays open and the
        // server keeps no answer.
        assertEquals("\"My child will attend\" is fully booked. Please choose another option.", alert());
        tapDialog(R.id.btn_ok);
        assertFalse(p.isFinishing());
        assertTrue(recipient("90001").answers.isEmpty());

        choose(p, "My child will not attend (please give the reason)");
        comment(p, "My child will not attend (please give the reason)").setText("Sick");
        tap(p.findViewById(R.id.btn_submit));
        tapDialog(R.id.btn_ok);
        // After this recipient's answer the second option's 3 places drop to 2.
        assertEquals("2", quota(p, "My child will not attend (please give the reason)"));
        assertEquals("Sick", comment(p, "My child will not attend (please give the reason)").getText().toString());
    }

    /**
     * Football is ticked and then unticked, so only Chess and Choir are sent, in row order and
     * each with its own comment: options 2012 and 2013. After OK the reloaded popup shows the same
     * ticks and comments.
     */
    @Test
    public void multipleChoiceSendsEveryTickedOptionWithItsComment() {
        open("parent@snac.test", "PA1234");
        PopupNotification p = row(CCA);
        choose(p, "Football");
        choose(p, "Chess (any experience?)");
        choose(p, "Choir (which voice?)");
        choose(p, "Football");
        comment(p, "Chess (any experience?)").setText("Beginner");
        comment(p, "Choir (which voice?)").setText("Alto");
        tap(p.findViewById(R.id.btn_submit));
        assertEquals(THANKS, alert());
        List<SnacData.Answer> answers = recipient("90003").answers;
        assertEquals("2012 Beginner 2013 Alto", answers.get(0).optionId + " " + answers.get(0).textReply + " "
                + answers.get(1).optionId + " " + answers.get(1).textReply);

        tapDialog(R.id.btn_ok);
        assertFalse(box(p, "Football").isChecked());
        assertTrue(box(p, "Chess (any experience?)").isChecked() && box(p, "Choir (which voice?)").isChecked());
        assertEquals("Alto", comment(p, "Choir (which voice?)").getText().toString());
    }

    /**
     * The earlier text answer fills the first child of the answer area. A new answer replaces it
     * on the server and shows in the list row once the popup closes.
     */
    @Test
    public void textAnswerShowsTheEarlierOneAndIsSentAgain() {
        open("parent@snac.test", "PA1234");
        PopupNotification p = row(TERM);
        EditText answer = (EditText) ((ViewGroup) p.findViewById(R.id.response_feedback)).getChildAt(0);
        assertEquals("A good term, thank you!", answer.getText().toString());
        answer.setText("Great teachers");
        tap(p.findViewById(R.id.btn_submit));
        assertEquals(THANKS, alert());
        assertEquals("Great teachers", recipient("90005").textAnswer);
        tapDialog(R.id.btn_ok);
        assertEquals("Great teachers", ((EditText) ((ViewGroup) p.findViewById(R.id.response_feedback)).getChildAt(0)).getText().toString());

        tap(p.findViewById(R.id.iv_close));
        back();
        // titles() leaves out position 0, so a title's index plus one is its adapter position.
        View row = list().getAdapter().getView(titles(7).indexOf(TERM) + 1, null, list());
        assertEquals("Great teachers", ((TextView) row.findViewById(R.id.response)).getText().toString());
    }

    /**
     * An attendance notice stores the chosen reason's option id. A notice for the admin account
     * stores the typed reason as the text reply, and closing it with OK returns RESULT_FIRST_USER.
     */
    @Test
    public void attendanceAnswersGoToTheAbsentReasonAndRisgOnesToTheirOwn() {
        open("parent@snac.test", "PA1234");
        PopupNotification p = row("Absence today: please give the reason");
        choose(p, "Sick (MC will be submitted)");
        tap(p.findViewById(R.id.btn_submit));
        assertEquals(THANKS, alert());
        assertEquals("2021", recipient("90007").answers.get(0).optionId);
        tapDialog(R.id.btn_ok);
        assertTrue(box(p, "Sick (MC will be submitted)").isChecked());

        // Signing in again replaces main; the first account's popup is left where it was.
        open("admin@snac.test", "AD5678");
        p = row(RISG);
        choose(p, "Reject (please give the reason)");
        comment(p, "Reject (please give the reason)").setText("Exams that week");
        tap(p.findViewById(R.id.btn_submit));
        assertEquals(THANKS, alert());
        assertEquals("Exams that week", recipient("90012").answers.get(0).textReply);
        tapDialog(R.id.btn_ok);
        // The OK on the thanks dialog finishes this popup, which back() checks before returning
        // the main screen to the front.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(p).getResultCode());
        back();
    }

    /**
     * The signature pad is started with a file name made of notice and recipient ids, 1001_90001.
     * A stroke drawn and saved lands in the app's file cache and shows in the popup at the pad's
     * width. On submit the server gets a PNG, and after OK the stored one is downloaded again.
     */
    @Test
    public void signatureIsDrawnSavedSentAndShownAgain() {
        Application app = RuntimeEnvironment.getApplication();
        open("parent@snac.test", "PA1234");
        PopupNotification p = row(CAMP);
        assertEquals("Signature of the parent/guardian of Tan Wei Jie", text(p, R.id.text_signature));
        choose(p, "My child will attend");
        tap(p.findViewById(R.id.iv_signature));
        Intent sign = shadowOf(p).getNextStartedActivity();
        assertEquals("1001_90001", sign.getStringExtra("FileName"));
        // Paused while the pad is in front, as the popup would be under it.
        popup.pause();
        CaptureSignature capture = Robolectric.buildActivity(CaptureSignature.class, sign).setup().get();
        View pad = ((ViewGroup) capture.findViewById(R.id.fl_signature)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A stroke from (10,10) through (60,40) to (90,20) in pad coordinates, so something is
        // drawn before Save.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 20, 0));
        tap(capture.findViewById(R.id.btn_save));
        assertTrue(capture.isFinishing());
        assertTrue(CommonUtils.getFileCacheImage(app, "1001_90001").exists());
        popup.resume();
        settle();
        android.widget.ImageView shown = (android.widget.ImageView) p.findViewById(R.id.iv_signature);
        // The shown image has the pad's width, so it is the saved drawing and not a fetched one.
        assertEquals(pad.getWidth(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        tap(p.findViewById(R.id.btn_submit));
        assertEquals(THANKS, alert());
        // The MIME decoder accepts Base64 with or without line breaks.
        byte[] png = Base64.getMimeDecoder().decode(recipient("90001").signature);
        // In any PNG file, bytes 1 to 3 spell PNG, after the first byte of its signature.
        assertEquals("PNG", new String(png, 1, 3));

        // Reloaded, the stored signature is fetched once storage may be written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapDialog(R.id.btn_ok);
        // Right after OK the popup no longer shows the saved drawing at the pad's width.
        assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == pad.getWidth());
        // Dexter asks for permissions through its own activity; building it from the intent the
        // popup started lets that request finish, with the permission already granted.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(p).getNextStartedActivity()).setup();
        // Polls as fetched() does, but for the pad's width.
        for (int i = 0; i < 500 && !(shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == pad.getWidth()); i++) {
            settle();
            pause();
        }
        assertEquals(pad.getWidth(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    /**
     * The recipient starts with a stored answer 2001 and a signature 7 pixels wide. Leaving the
     * pad with Cancel must not replace it, and the submitted signature must still decode to 7
     * pixels wide.
     */
    @Test
    public void backFromThePadUnsignedTheStoredSignatureIsSentAgain() {
        // As on a device, a signature file that was never written decodes to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        storeSignature("90001");
        SnacData.Answer attend = new SnacData.Answer();
        attend.optionId = "2001";
        attend.description = "My child will attend";
        attend.textReply = "";
        recipient("90001").answers.add(attend);
        open("parent@snac.test", "PA1234");
        PopupNotification p = row(CAMP);
        // Building Dexter's activity from the popup's started intent lets its permission request
        // finish before the wait for the download.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(p).getNextStartedActivity()).setup();
        fetched(p);
        tap(p.findViewById(R.id.iv_signature));
        popup.pause();
        // Built from the intent the signature tap started and closed at once with Cancel, with
        // nothing drawn.
        tap(Robolectric.buildActivity(CaptureSignature.class, shadowOf(p).getNextStartedActivity()).setup().get().findViewById(R.id.btn_cancel));
        popup.resume();
        fetched(p);
        tap(p.findViewById(R.id.btn_submit));
        assertEquals(THANKS, alert());
        byte[] png = Base64.getMimeDecoder().decode(recipient("90001").signature);
        // Width 7 shows the stored signature went back to the server, not an image from the pad.
        assertEquals(7, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    }

    /**
     * The CCA notice gets the signature flag and Football a limit of 0. Tapping Football's check
     * box itself and submitting stores option 2011, and the test then asserts that the recipient's
     * signature still equals the stored string.
     */
    @Test
    public void tickingABoxItselfClearsTheStoredSignature() {
        // Football as a plain row, and a signature stored with the earlier answer.
        server.data().notice("1002").signature = true;
        server.data().notice("1002").options.get(0).limit = 0;
        String stored = storeSignature("90003");
        open("parent@snac.test", "PA1234");
        PopupNotification p = row(CCA);
        // box() gives the button itself, so its own click handling runs instead of the row's.
        tap(box(p, "Football"));
        tap(p.findViewById(R.id.btn_submit));
        assertEquals(THANKS, alert());
        assertEquals("2011", recipient("90003").answers.get(0).optionId);
        assertEquals(stored, recipient("90003").signature);
    }

    /**
     * Tapping the envelope sends the open notice to the address the account signed in with. The
     * last mail is checked for its recipient and its subject, which is SNAC: followed by the
     * title.
     */
    @Test
    public void envelopeMailsTheNotificationToTheLoginAddress() {
        open("parent@snac.test", "PA1234");
        // The newsletter is school 2's, the session's school is 1.
        PopupNotification p = row(NEWSLETTER);
        tap(p.findViewById(R.id.iv_mail));
        assertEquals("This notification has been sent to parent@snac.test.", alert());
        // The newest mail is the last one in the outbox list.
        SnacData.Mail mail = server.outbox().get(server.outbox().size() - 1);
        assertEquals("parent@snac.test SNAC: Term 2 newsletter", mail.to + " " + mail.subject);
    }

    /**
     * The attachment link starts the viewer, which loads the notice's attachment URL in its
     * WebView.
     */
    @Test
    public void attachmentOpensInTheViewer() {
        open("parent@snac.test", "PA1234");
        PopupNotification p = row(NEWSLETTER);
        tap(p.findViewById(R.id.view_attachment));
        Intent view = shadowOf(p).getNextStartedActivity();
        // Built from the intent the popup started, so the URL reaches it as it would on a device.
        ViewAttachment viewer = Robolectric.buildActivity(ViewAttachment.class, view).setup().get();
        assertEquals("https://files.example.com/newsletters/term2.pdf",
                shadowOf((WebView) viewer.findViewById(R.id.wv_attachment)).getLastLoadedUrl());
    }

    /**
     * Each tap on the enlarge icon switches the title and the answer labels between the large and
     * normal dimensions, and the description's text zoom between 120 and 100.
     */
    @Test
    public void enlargeTextTogglesTheSizes() {
        open("parent@snac.test", "PA1234");
        PopupNotification p = row(CAMP);
        float large = p.getResources().getDimension(R.dimen.font_size_large_with_24px);
        float normal = p.getResources().getDimension(R.dimen.font_size_normal_with_24px);
        TextView option = find(p.findViewById(R.id.response_feedback), "My child will attend");
        tap(p.findViewById(R.id.iv_enlarge_text));
        // A delta of 0.5 allows for rounding when a dimension becomes a pixel size.
        assertEquals(large, ((TextView) p.findViewById(R.id.title_name)).getTextSize(), 0.5f);
        assertEquals(large, option.getTextSize(), 0.5f);
        assertEquals(120, ((WebView) p.findViewById(R.id.webview_notification_description)).getSettings().getTextZoom());
        // Only the title is checked on the way back to normal size.
        tap(p.findViewById(R.id.iv_enlarge_text));
        assertEquals(normal, ((TextView) p.findViewById(R.id.title_name)).getTextSize(), 0.5f);
        assertEquals(100, ((WebView) p.findViewById(R.id.webview_notification_description)).getSettings().getTextZoom());
    }

    /**
     * A push for a recipient posts one system notification, and its tap carries one intent. A main
     * screen built from that intent starts the pushed notice's popup with school 2, and the unread
     * total becomes the 3 from the push.
     */
    @Test
    public void aPushPostsANotificationWhoseTapOpensItOnce() {
        open("parent@snac.test", "PA1234");
        push("1004", "90006", "normal", "2", "The Term 2 newsletter is out");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Intent[] tap = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        assertEquals(1, tap.length);
        // The push's total_unread of 3 is read into a static field.
        assertEquals(3, NotificationInfoModel.totalUnRead);

        // The tap's intent builds a fresh main screen, and popup() picks up the detail it starts
        // for a result.
        main = Robolectric.buildActivity(SliderMenu.class, tap[0]).setup();
        settle();
        assertEquals(NEWSLETTER, text(popup(), R.id.title_name));
        assertEquals("2", request.getStringExtra("school_id"));
    }

    /**
     * A push without an ssmid shows a dialog: OK dismisses it, and Go shows the notification list
     * in the main screen. The posted notification's intent opens a main screen with all seven
     * rows, and over an open popup the same push has no Go button.
     */
    @Test
    public void aPushWithNoSsmidOffersTheListAndItsTapOpensIt() {
        open("parent@snac.test", "PA1234");
        push("1004", null, "normal", "2", "School reopens on Monday");
        tapDialog(R.id.btn_ok);
        push("1004", null, "normal", "2", "School reopens on Monday");
        tapDialog(R.id.btn_go);
        // Fully qualified, as android.app.Notification is imported under the same simple name.
        assertTrue(content(main.get()) instanceof com.brasazo.snac.activity.Notification);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's saved intent builds the new main screen.
        main = Robolectric.buildActivity(SliderMenu.class, shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntents()[0]).setup();
        assertEquals(7, titles(7).size());

        // Leaves the popup open so the next push arrives over it.
        row(CAMP);
        push("1004", null, "normal", "2", "School reopens on Monday");
        assertNull(dialog().findViewById(R.id.btn_go));
    }

    /**
     * Go on a push over an open popup closes that popup. back() returns its result, and the main
     * screen then starts the pushed notice's popup for school 2.
     */
    @Test
    public void goOnAPushOverThePopupOpensThePushedNotification() {
        open("parent@snac.test", "PA1234");
        row(CAMP);
        push("1004", "90006", "normal", "2", "The Term 2 newsletter is out");
        assertEquals("The Term 2 newsletter is out", alert());
        tapDialog(R.id.btn_go);
        back();
        PopupNotification p = popup();
        assertEquals(NEWSLETTER, text(p, R.id.title_name));
        assertEquals("2", request.getStringExtra("school_id"));
    }

    /**
     * A push with id 0, ssmid -7 and an empty type shows its message with no Go button, and a
     * normal push over the popup is dismissed with OK. The popup still submits to its own notice,
     * storing option 2031.
     */
    @Test
    public void aPushOverThePopupKeepsItsSchoolAndAForecastHasNoGo() {
        open("admin@snac.test", "AD5678");
        PopupNotification p = row(RISG);
        push("0", "-7", "", "2", "Haze: PSI is unhealthy");
        assertEquals("Haze: PSI is unhealthy", alert());
        assertNull(dialog().findViewById(R.id.btn_go));
        tapDialog(R.id.btn_ok);
        push("1004", "90006", "normal", "2", "The Term 2 newsletter is out");
        tapDialog(R.id.btn_ok);

        choose(p, "Approve");
        tap(p.findViewById(R.id.btn_submit));
        assertEquals(THANKS, alert());
        assertEquals("2031", recipient("90012").answers.get(0).optionId);
    }

    /**
     * Covers three server failures. A notice removed after the list loaded gives an alert, closes
     * its popup and leaves six rows after the reload. An empty server list gives an alert and
     * zeroes the counts. A changed authentication code reports an expired session and sends the
     * main screen to the login screen.
     */
    @Test
    public void errorsCloseTheDetailOrEmptyTheListOrSignOut() {
        open("parent@snac.test", "PA1234");
        // Removed on the server only, so its row is still in the list when tapped.
        server.data().notifications.remove(server.data().notice("1004"));
        PopupNotification p = row(NEWSLETTER);
        assertEquals("This notification is no longer available.", alert());
        tapDialog(R.id.btn_ok);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(p).getResultCode());
        back();
        assertFalse(titles(6).contains(NEWSLETTER));

        server.data().notifications.clear();
        pull();
        assertEquals("You have no notifications yet.", alert());
        tapDialog(R.id.btn_ok);
        // With no notices only the first two labels are checked.
        assertEquals("All (0)|Unread (0)", label(0) + "|" + label(1));
        assertEquals(0, titles(0).size());

        // The code stored on the server no longer matches the one this session signed in with.
        server.account("parent@snac.test").authCode = "PB4321";
        pull();
        assertEquals("Your session has expired. Please log in again.", alert());
        tapDialog(R.id.btn_ok);
        assertEquals(TabLoginAndRegister.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
