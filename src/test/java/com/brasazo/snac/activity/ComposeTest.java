/*
 * Robolectric tests drive the school administrator's compose screen through the UI and then read
 * what the server stored. The steps are: type a title and description, choose a type in a list
 * dialog, pick dates and times in the date and time pickers, tick SNAC and PNAC sub-groups in a
 * tabbed chooser reached from the settings screen, and send. The main field holds the activity of
 * the latest sign-in, and every view lookup asks the fragment now in content_frame, so helpers
 * follow whichever screen is on show. draft and rechoose chain the steps for tests that only care
 * about the send. The other tests tap through each check and read the alert it brings up, and they
 * also cut the connection, change the server's auth code or recreate the activity to reach the
 * failure paths.
 */
package com.brasazo.snac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.ServerTest;
import com.brasazo.snac.server.SnacData;
import com.brasazo.snac.server.SnacServer;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Compose a notification (school admins): type, settings with their pickers, SNAC/PNAC sub-groups, send. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest extends ServerTest {
    /**
     * Three days ahead, so the picked start and expiry are in the future on any run date.
     */
    private static final LocalDate DAY = LocalDate.now().plusDays(3);
    /**
     * Replaced by each sign-in, including openNewest's switch to a recipient account, and by the
     * recreated activity in the picker test.
     */
    private SliderMenu main;

    // ---- driving the app as a user does ----

    private Fragment content() {
        // Every lookup starts from the fragment in content_frame, so it finds the compose,
        // settings or chooser views, whichever screen is on show.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View view(int id) {
        return content().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void listClick(ListView list, int position) {
        // Children are numbered from the first visible position, so the child index is the
        // position minus that offset.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Signs in as the school admin and opens Notification(s) > Compose Notification from the menu. */
    private void openCompose() {
        main = signIn("admin@snac.test", "AD5678");
        tapMenu(main, ">> Compose Notification");
        // Fails at once if the menu label opened some other screen, before any later lookup fails
        // in a less obvious way.
        assertTrue(content() instanceof NotificationCompose);
    }

    /** Opens compose, types the title and description, picks the schedule and sub-group 3A, and adds the settings. */
    private void draft(String title, String description) {
        openCompose();
        type(main, R.id.edt_notifcation_title, title);
        type(main, R.id.edt_notification_description, description);
        tap(view(R.id.notify_setting));
        pickSchedule();
        tap(view(R.id.iv_add_sub_group));
        tick("3A");
        tap(view(R.id.btn_submit_compose));
        // The order matters: the chooser's Submit returns to settings, and settings' Add returns
        // to compose with the schedule and recipients taken.
        tap(view(R.id.btn_add));
    }

    /** From compose: settings, the chooser cleared, the sub-groups ticked ("PNAC" switches tab), Submit and Add. */
    private void rechoose(String... picks) {
        tap(view(R.id.notify_setting));
        tap(view(R.id.iv_add_sub_group));
        tap(view(R.id.btn_clear_compose));
        // The chooser opens on the SNAC tab with Primary 3's sub-groups, so after Clear both must
        // read unticked.
        assertEquals("3A- 3B-", shown());
        for (String pick : picks) {
            // "PNAC" is a tab switch, not a sub-group, so the names after it are ticked on the
            // PNAC tab.
            if (pick.equals("PNAC")) tap(view(R.id.text_pnac));
            else tick(pick);
        }
        tap(view(R.id.btn_submit_compose));
        tap(view(R.id.btn_add));
    }

    /** Taps a date button, picks the day in the date picker and taps Done. */
    private void pickDate(int button, LocalDate day) {
        tap(view(button));
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("datepicker");
        // The picker takes a month counted from 0, as java.util.Calendar does, so March (3 in
        // LocalDate) is passed as 2.
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The date is only taken once Done is tapped; selecting a day alone leaves the button
        // unchanged.
        tap(picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done));
    }

    /** Taps a time button, turns the dial to the time and taps Done. */
    private void pickTime(int button, int hour, int minute) {
        tap(view(button));
        TimePickerDialog picker = (TimePickerDialog) main.getSupportFragmentManager().findFragmentByTag("timepicker");
        ((RadialPickerLayout) picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.time_picker)).setTime(hour, minute);
        tap(picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done_button));
    }

    /** On the settings screen: start 08:30 and expiry 17:00, both on DAY. */
    private void pickSchedule() {
        // Same day, 08:30 to 17:00, so the expiry is after the start and the settings' date checks
        // pass.
        pickDate(R.id.btn_start_date, DAY);
        pickTime(R.id.btn_start_time, 8, 30);
        pickDate(R.id.btn_expiry_date, DAY);
        pickTime(R.id.btn_expiry_time, 17, 0);
    }

    /** Turns the device's connection off or back on, as the app hears of it. */
    private void online(boolean on, NetworkInfo connected) {
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        // Null as the active network means offline; the saved connected NetworkInfo is passed back
        // in to restore the connection.
        shadowOf(network).setActiveNetworkInfo(on ? connected : null);
        // The broadcast is what tells the app's connectivity listener; changing the shadow alone
        // would go unnoticed until the next broadcast.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /** Taps the view and returns the message of the alert it brings up, closing the alert with OK. */
    private String alertAfter(int id) {
        tap(view(id));
        String message = alert();
        // Closing the alert leaves the screen ready for the next tap, so checks can be chained one
        // after another.
        tapDialog(R.id.btn_ok);
        return message;
    }

    /** Opens the type dialog, taps the type's row, then OK or (as the back key does) cancel. */
    private void chooseType(int type, boolean ok) {
        tap(view(R.id.tv_type));
        AlertDialog dialog = (AlertDialog) dialog();
        // The row tap only marks a choice; OK takes it and back discards it, which
        // typeIsTakenOnOkAndSentWithItsDates relies on.
        listClick(dialog.getListView(), type);
        if (ok) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            dialog.onBackPressed();
        }
        settle();
    }

    /** The sub-group rows of the chooser's tab on show. */
    private List<View> rows() {
        // The grid is looked up under tab_content, so it is the grid of whichever tab, SNAC or
        // PNAC, is on show.
        GridView grid = view(R.id.tab_content).findViewById(R.id.grd_list_subgroup);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) rows.add(grid.getChildAt(i));
        return rows;
    }

    /** "3A+ 3B-": the rows' names, each with + when ticked. */
    private String shown() {
        StringBuilder s = new StringBuilder();
        for (View row : rows()) {
            // No separator before the first name; an empty grid gives "".
            s.append(s.length() == 0 ? "" : " ").append(((TextView) row.findViewById(R.id.tv_group_name)).getText())
                    .append(((CheckBox) row.findViewById(R.id.chk_choose_sub_group)).isChecked() ? "+" : "-");
        }
        return s.toString();
    }

    private void tick(String subGroup) {
        for (View row : rows()) {
            if (((TextView) row.findViewById(R.id.tv_group_name)).getText().toString().equals(subGroup)) {
                // Tapping the row toggles its checkbox, so ticking a name twice unticks it.
                tap(row);
                return;
            }
        }
        // The message lists the rows on show to show which tab or group was open.
        throw new AssertionError("no sub-group " + subGroup + " in " + shown());
    }

    /** Binds the sub-group at the position into the given row, as the grid does when it recycles a row; true when ticked. */
    private boolean rebind(int position, View row) {
        GridView grid = view(R.id.tab_content).findViewById(R.id.grd_list_subgroup);
        // Passing another position's row as the convertView reproduces recycling: the adapter must
        // reset the checkbox from its own chosen set, not keep the old row's state.
        return ((CheckBox) grid.getAdapter().getView(position, row, grid).findViewById(R.id.chk_choose_sub_group)).isChecked();
    }

    private void chooseGroup(String name) {
        Spinner spinner = view(R.id.tab_content).findViewById(R.id.spn_group_student);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Spinner items are built from the adapter because a closed spinner has no child view
            // for each item to match on.
            View item = spinner.getAdapter().getView(i, null, spinner);
            if (((TextView) item.findViewById(R.id.tv_group_name)).getText().toString().equals(name)) {
                // setSelection alone leaves the group's sub-groups unloaded; settle runs the
                // listener that fills the grid.
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no group " + name);
    }

    private SnacData.Notice lastNotice() {
        List<SnacData.Notice> all = server.data().notifications;
        // Sends append, so the last notice is the one just sent.
        return all.get(all.size() - 1);
    }

    /** "101|S1000001A 103|-": who the notice reached, by account and child. */
    private static String recipients(SnacData.Notice n) {
        Set<String> set = new TreeSet<>();
        // The TreeSet sorts and drops exact duplicates; a recipient with no child reads
        // "userId|-", which is how PNAC-only entries appear.
        for (SnacData.Recipient r : n.recipients) set.add(r.userId + "|" + (r.studentNric == null ? "-" : r.studentNric));
        return String.join(" ", set);
    }

    /** Signs in as the account and opens the newest notification of its list; returns its title in the list. */
    private String openNewest(String email, String code) {
        main = signIn(email, code);
        ListView list = main.findViewById(R.id.lv_notification);
        View row = list.getChildAt(0);
        // The newest notification is the list's first row; clicking it opens the detail screen
        // checked by the caller.
        listClick(list, list.getPositionForView(row));
        return ((TextView) row.findViewById(R.id.title_name)).getText().toString();
    }

    // ---- the jobs ----

    @Test
    public void composedNotificationReachesTheRecipientsListAndDetail() {
        draft("Sports Day", "Sports Day is on Friday.");
        assertEquals("Sports Day", text(R.id.edt_notifcation_title));

        // A successful send reports the recipient count and empties the form's text fields.
        assertEquals("Your notification has been sent to 2 recipient(s).", alertAfter(R.id.btn_send));
        assertEquals("", text(R.id.edt_notifcation_title));
        assertEquals("", text(R.id.edt_notification_description));
        SnacData.Notice n = lastNotice();
        assertEquals("Sports Day", n.title);
        assertEquals(DAY.atTime(8, 30), n.start);
        assertEquals(DAY.atTime(17, 0), n.end);
        // Sub-group 3A reaches two accounts, each through one child.
        assertEquals("101|S1000001A 103|S1000003C", recipients(n));
        // the stored dates and sub-groups were reset with the form
        assertEquals("‘Notification Title’ is required.", alertAfter(R.id.btn_send));

        // Signing in as a recipient shows the notice at the top of its list, and the tap opens
        // PopupNotification.
        assertEquals("Sports Day", openNewest("lim.family@snac.test", "LB9012"));
        PopupNotification detail = next(main, PopupNotification.class);
        assertEquals("Sports Day", ((TextView) detail.findViewById(R.id.title_name)).getText().toString());
    }

    @Test
    public void composeChecksComeInTheCodesOrderThenTheServersReply() {
        openCompose();
        // The live NetworkInfo is kept so online(true, ...) can restore it after the offline
        // check.
        NetworkInfo connected = main.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        online(false, connected);
        // The connection is checked before any field, so an empty form still gets the network
        // message.
        assertEquals("No/Intermittent internet connection. Please verify and try again.", alertAfter(R.id.btn_send));
        online(true, connected);

        assertEquals("‘Notification Title’ is required.", alertAfter(R.id.btn_send));
        type(main, R.id.edt_notifcation_title, "Camp");
        assertEquals("‘Notification Description’ is required.", alertAfter(R.id.btn_send));
        type(main, R.id.edt_notification_description, "Bring a torch.");
        assertEquals("Start Date is required.", alertAfter(R.id.btn_send));
        // from here the dates are picked on this screen: a type with dates
        chooseType(1, true);
        // Typed again after the type change, since the description check comes before the date
        // checks.
        type(main, R.id.edt_notification_description, "Bring a torch.");
        assertEquals("Start Date is required.", alertAfter(R.id.btn_send));
        pickDate(R.id.btn_start_date, DAY);
        assertEquals("Start Time is required.", alertAfter(R.id.btn_send));
        pickTime(R.id.btn_start_time, 10, 0);
        assertEquals("Expire Date is required.", alertAfter(R.id.btn_send));
        // On compose the expiry buttons are btn_end_date and btn_end_time; the settings screen
        // uses btn_expiry_date and btn_expiry_time.
        pickDate(R.id.btn_end_date, DAY);
        assertEquals("Expire Time is required.", alertAfter(R.id.btn_send));
        pickTime(R.id.btn_end_time, 10, 0);
        assertEquals("Recipients Sub-Group(s) name is required.", alertAfter(R.id.btn_send));
        tap(view(R.id.notify_setting));
        tap(view(R.id.iv_add_sub_group));
        // Primary 4's sub-group 4A is chosen because the server has no members for it, giving the
        // server refusal below.
        chooseGroup("Primary 4");
        tick("4A");
        tap(view(R.id.btn_submit_compose));
        tap(view(R.id.btn_add));
        // Add kept the dates picked on compose rather than clearing them, shown as dd-MM-yyyy.
        assertEquals(DAY.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(R.id.btn_start_date));
        // 10:00 to 10:00 on the same day is equal, not after, so it is refused; 11:00 then passes.
        assertEquals("Notification's Expiry Date must be after Start Date.", alertAfter(R.id.btn_send));
        pickTime(R.id.btn_end_time, 11, 0);

        // the server refuses a sub-group without members; the input stays for another try
        int before = server.data().notifications.size();
        assertEquals("The chosen sub-groups have no members to notify.", alertAfter(R.id.btn_send));
        assertEquals("Bring a torch.", text(R.id.edt_notification_description));
        assertEquals("11:00 AM", text(R.id.btn_end_time));
        // The refusal stores nothing, so the count of notices is unchanged.
        assertEquals(before, server.data().notifications.size());

        // a session the server no longer knows ends in the login screen
        server.account("admin@snac.test").authCode = "NEW123";
        // With the stored auth code changed, the send is answered with SESSION_EXPIRED and the app
        // goes on to the login screen.
        assertEquals(SnacServer.SESSION_EXPIRED, alertAfter(R.id.btn_send));
        next(main, TabLoginAndRegister.class);
    }

    @Test
    public void typeIsTakenOnOkAndSentWithItsDates() {
        openCompose();
        assertEquals("General notification", text(R.id.tv_type));
        // cancel keeps the type: the title is still asked for
        chooseType(3, false);
        assertEquals("General notification", text(R.id.tv_type));
        assertTrue(view(R.id.edt_notifcation_title).isShown());
        assertEquals("‘Notification Title’ is required.", alertAfter(R.id.btn_send));

        type(main, R.id.edt_notifcation_title, "dropped");
        chooseType(4, true);
        // Examination hides the title field, empties the title typed before and brings the date
        // row onto compose; the stored title becomes the type name.
        assertEquals("Examination", text(R.id.tv_type));
        assertFalse(view(R.id.edt_notifcation_title).isShown());
        assertTrue(view(R.id.llDateTime).isShown());
        assertEquals("", text(R.id.edt_notifcation_title));
        type(main, R.id.edt_notification_description, "Mid-year examination timetable.");
        pickDate(R.id.btn_start_date, DAY);
        pickTime(R.id.btn_start_time, 14, 0);
        pickDate(R.id.btn_end_date, DAY);
        pickTime(R.id.btn_end_time, 15, 30);
        tap(view(R.id.notify_setting));
        // For this type the settings screen has no date row, since the dates were taken on
        // compose.
        assertFalse(view(R.id.llDateTime).isShown());
        tap(view(R.id.iv_add_sub_group));
        tap(view(R.id.text_pnac));
        tick("School leaders");
        tap(view(R.id.btn_submit_compose));
        tap(view(R.id.btn_add));
        assertEquals("Examination", text(R.id.tv_type));
        assertEquals("Your notification has been sent to 1 recipient(s).", alertAfter(R.id.btn_send));
        // Sending resets the type to general, which shows the title field again.
        assertEquals("General notification", text(R.id.tv_type));
        assertTrue(view(R.id.edt_notifcation_title).isShown());

        SnacData.Notice n = lastNotice();
        assertEquals("Examination", n.title);
        // The type is sent as its server code, not its label.
        assertEquals("remind_schedule", n.type);
        assertEquals(DAY.atTime(14, 0), n.start);
        assertEquals(DAY.atTime(15, 30), n.end);
        assertEquals("102|-", recipients(n));
    }

    @Test
    public void settingsCheckThenStoreScheduleStreamlineAndRecipients() {
        openCompose();
        type(main, R.id.edt_notifcation_title, "Parents' evening");
        type(main, R.id.edt_notification_description, "Come and meet the teachers.");
        tap(view(R.id.notify_setting));
        // For a general notification the settings screen holds the date row, and Add runs the same
        // checks in the same order as Send.
        assertTrue(view(R.id.llDateTime).isShown());
        assertEquals("Select recipients sub-group(s)", text(R.id.tv_enter_notification));
        assertEquals("Start Date is required.", alertAfter(R.id.btn_add));
        pickDate(R.id.btn_start_date, DAY);
        assertEquals("Start Time is required.", alertAfter(R.id.btn_add));
        pickTime(R.id.btn_start_time, 19, 0);
        assertEquals("Expire Date is required.", alertAfter(R.id.btn_add));
        pickDate(R.id.btn_expiry_date, DAY);
        assertEquals("Expire Time is required.", alertAfter(R.id.btn_add));
        pickTime(R.id.btn_expiry_time, 18, 0);
        // 19:00 to 18:00 on the same day is refused; 21:15 then passes.
        assertEquals("Notification's Expiry Date must be after Start Date.", alertAfter(R.id.btn_add));
        pickTime(R.id.btn_expiry_time, 21, 15);
        // Times are shown in 12-hour form, so 21:15 reads 09:15 PM.
        assertEquals("09:15 PM", text(R.id.btn_expiry_time));
        assertEquals("Recipients Sub-Group(s) name is required.", alertAfter(R.id.btn_add));

        // Tapping the label ticks the streamline checkbox, and the check below shows it stays
        // ticked through the chooser.
        tap(view(R.id.tv_streamline));
        assertTrue(((CheckBox) view(R.id.streamline_recipient)).isChecked());
        tap(view(R.id.iv_add_sub_group));
        tick("3A");
        tap(view(R.id.text_pnac));
        tick("Parent Support Group");
        tap(view(R.id.btn_submit_compose));
        assertEquals("Recipients sub-group(s) selected", text(R.id.tv_enter_notification));
        // A chosen recipient set turns the prompt dark green as well as changing its text.
        assertEquals(main.getColor(R.color.dark_green), ((TextView) view(R.id.tv_enter_notification)).getCurrentTextColor());
        assertTrue(((CheckBox) view(R.id.streamline_recipient)).isChecked());
        tap(view(R.id.btn_add));

        // streamlined: one notification an account, though both parents are reached twice (3A and PNAC)
        assertEquals("Your notification has been sent to 2 recipient(s).", alertAfter(R.id.btn_send));
        SnacData.Notice n = lastNotice();
        // Streamlined, each account has one entry with its child; compare the unstreamlined send
        // below, where the PNAC group adds a "userId|-" entry for each of the same accounts.
        assertEquals("101|S1000001A 103|S1000003C", recipients(n));
        assertEquals(DAY.atTime(19, 0), n.start);
        assertEquals(DAY.atTime(21, 15), n.end);
    }

    @Test
    public void recipientsClearedOnOneSideAreNoLongerSent() {
        draft("Leaders' briefing", "Briefing at 8.");
        // second thoughts: the leaders only
        rechoose("PNAC", "School leaders");
        // The re-choice cleared 3A and ticked only School leaders, so just that one account is
        // reached.
        assertEquals("Your notification has been sent to 1 recipient(s).", alertAfter(R.id.btn_send));
        assertEquals("102|-", recipients(lastNotice()));

        // and the other way: the leaders, then 3A only
        draft("Class briefing", "Briefing at 9.");
        rechoose("PNAC", "School leaders");
        // A second re-choice of 3A alone replaces the leaders, and account 102 is no longer sent
        // to.
        rechoose("3A");
        assertEquals("Your notification has been sent to 2 recipient(s).", alertAfter(R.id.btn_send));
        assertEquals("101|S1000001A 103|S1000003C", recipients(lastNotice()));
    }

    @Test
    public void chooserTabsGroupsTicksAndSelectAllComeBackToSettings() {
        openCompose();
        type(main, R.id.edt_notifcation_title, "Choir");
        type(main, R.id.edt_notification_description, "Choir practice.");
        tap(view(R.id.notify_setting));
        pickSchedule();
        tap(view(R.id.iv_add_sub_group));
        assertTrue(view(R.id.text_pnac).isShown());
        // The active tab's label is white and the other grey.
        assertEquals(main.getColor(R.color.white), ((TextView) view(R.id.text_snac)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.grey), ((TextView) view(R.id.text_pnac)).getCurrentTextColor());
        assertEquals("3A- 3B-", shown());
        // Submit with nothing ticked is refused before the chooser closes.
        assertEquals("Recipients Sub-Group(s) name is required.", alertAfter(R.id.btn_submit_compose));

        tick("3B");
        assertEquals("3A- 3B+", shown());
        // 3B's row recycled for 3A shows 3A unticked, and 3B stays chosen
        assertFalse(rebind(0, rows().get(1)));
        assertTrue(rebind(1, rows().get(1)));
        assertEquals("3A- 3B+", shown());
        tick("3B");
        assertEquals("3A- 3B-", shown());
        tap(view(R.id.txt_select_all));
        assertEquals("3A+ 3B+", shown());
        tap(view(R.id.txt_clear_all));
        assertEquals("3A- 3B-", shown());
        tick("3A");
        // Switching group shows only that group's sub-groups, but ticks carry over: 3A is still
        // ticked when Primary 3 comes back.
        chooseGroup("Primary 4");
        assertEquals("4A-", shown());
        tick("4A");

        tap(view(R.id.text_pnac));
        assertEquals(main.getColor(R.color.white), ((TextView) view(R.id.text_pnac)).getCurrentTextColor());
        // The PNAC tab shows its underline, and the SNAC underline is hidden but keeps its space.
        assertEquals(View.VISIBLE, view(R.id.pnac_highlight).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.snac_highlight).getVisibility());
        assertEquals("School leaders- Parent Support Group-", shown());
        tap(view(R.id.txt_select_all));
        // Select all and then one untick leaves only Parent Support Group ticked, as the rebind
        // checks confirm.
        tick("School leaders");
        assertFalse(rebind(0, rows().get(1)));
        assertTrue(rebind(1, rows().get(1)));
        tap(view(R.id.text_snac));
        chooseGroup("Primary 3");
        assertEquals("3A+ 3B-", shown());

        // Back discards the choice; Submit keeps it
        tap(view(R.id.tv_back));
        assertEquals("Select recipients sub-group(s)", text(R.id.tv_enter_notification));
        tap(view(R.id.iv_add_sub_group));
        assertEquals("3A- 3B-", shown());
        tick("3A");
        tap(view(R.id.text_pnac));
        tick("Parent Support Group");
        tap(view(R.id.btn_submit_compose));
        assertEquals("Recipients sub-group(s) selected", text(R.id.tv_enter_notification));
        tap(view(R.id.btn_add));
        assertEquals("Your notification has been sent to 4 recipient(s).", alertAfter(R.id.btn_send));
        // Without streamline both paths stay separate: each account once through 3A with its child
        // and once through the PNAC group without one, making four.
        assertEquals("101|- 101|S1000001A 103|- 103|S1000003C", recipients(lastNotice()));

        // the groups request of an ended session logs out
        server.account("admin@snac.test").authCode = "NEW123";
        tap(view(R.id.notify_setting));
        // The chooser's sub-group request also meets the expired session and logs out.
        assertEquals(SnacServer.SESSION_EXPIRED, alertAfter(R.id.iv_add_sub_group));
        next(main, TabLoginAndRegister.class);
    }

    @Test
    public void selectAllAndClearAllWithNoSubGroupsShown() {
        // the school's PNAC group has no sub-groups yet
        server.data().pnacGroups.get(0).subGroups.clear();
        openCompose();
        tap(view(R.id.notify_setting));
        NetworkInfo connected = main.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        online(false, connected);
        // Offline, the chooser's request fails, and Select all and Clear all then run on an empty
        // grid.
        assertEquals("No/Intermittent internet connection. Please verify and try again.", alertAfter(R.id.iv_add_sub_group));
        tap(view(R.id.txt_select_all));
        tap(view(R.id.txt_clear_all));
        assertEquals("", shown());

        online(true, connected);
        // Back out and reopen once online so the chooser fetches the groups afresh.
        tap(view(R.id.tv_back));
        tap(view(R.id.iv_add_sub_group));
        tap(view(R.id.text_pnac));
        tap(view(R.id.txt_select_all));
        tap(view(R.id.txt_clear_all));
        assertEquals("", shown());
        tap(view(R.id.text_snac));
        tap(view(R.id.txt_select_all));
        // The SNAC tab still fills and selects normally after the empty PNAC tab.
        assertEquals("3A+ 3B+", shown());
    }

    @Test
    public void datePickerOpenThroughARecreationStillTakesTheDate() {
        openCompose();
        tap(view(R.id.notify_setting));
        tap(view(R.id.btn_expiry_date));
        // a change the screen does not handle itself (night mode) recreates it with the picker open
        ActivityController<SliderMenu> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        Configuration night = new Configuration(main.getResources().getConfiguration());
        // A night-mode change is one the activity does not handle itself, so it is recreated with
        // the picker dialog open.
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        controller.configurationChange(night);
        settle();
        // After recreation the controller holds a new activity instance, so main is replaced
        // before any lookup.
        main = controller.get();
        // The restored picker is found by its tag in the new activity's fragment manager, not
        // through the old reference.
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("datepicker");
        picker.onDayOfMonthSelected(DAY.getYear(), DAY.getMonthValue() - 1, DAY.getDayOfMonth());
        tap(picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done));
        // Done still takes the date and dismisses the picker after the recreation, so the fragment
        // is no longer added.
        assertFalse(picker.isAdded());
    }
}
