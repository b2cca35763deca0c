/*
 * Robolectric tests drive the attendance screens through the signed-in slider menu and check both
 * what the screens show and the records the server keeps. Each test first calls open() or pick(),
 * which set main and screen; the view and text helpers read from screen, so they only work after
 * that. Student tests load the class list, mark rows, submit and read back class records keyed by
 * NRIC and date. GEO tests feed location fixes and read the map. QR tests hand drawn camera frames
 * to the preview callback, and picker tests read the static selection left on Attendance.
 */
package com.brasazo.snac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.ServerTest;
import com.brasazo.snac.server.SnacData;
import com.brasazo.snac.utils.CommonUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.karumi.dexter.DexterActivity;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Attendance: students, GEO staff check-in, QR staff check-in and the status picker. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends ServerTest {

    /**
     * The day format the student screen shows; record() parses it back into a LocalDate for the
     * server's key.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * Computed once when the class loads, so every test compares against the same day string.
     */
    private static final String TODAY = LocalDate.now().format(DAY);
    private final Application app = RuntimeEnvironment.getApplication();
    private SliderMenu main;
    /**
     * The fragment in content_frame; view() and text() search inside it, and pick() replaces it
     * with the status picker.
     */
    private Fragment screen;

    // ---- reaching the screens ----

    /** Signs in as the school admin and opens an entry of the menu's Attendance group (0 Student, 1 GEO, 2 QR). */
    private void open(int child, String permission) {
        main = signIn("admin@snac.test", "AD5678");
        main.getSlidingMenu().showMenu(true);
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.exp_menu_items);
        // With a null view, position 0 is the first group header, and clicking it expands the
        // group so its children get flat positions.
        menu.performItemClick(null, 0, 0);
        settle();
        // The child's flat position only exists once the group is expanded, which is why the
        // settle above must come first.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
        settle();
        if (permission != null) {
            // Dexter asks through its own activity; the user grants the permission there.
            shadowOf(app).grantPermissions(permission);
            // Dexter starts its activity from the application context, so the request is queued on
            // the application and not on main.
            Intent dexter = shadowOf(app).getNextStartedActivity();
            assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
            // Running Dexter's activity lets it report the grant back before the screen reads the
            // permission.
            Robolectric.buildActivity(DexterActivity.class, dexter).setup();
            settle();
        }
        // Read after any permission step, so screen is the fragment shown once that step is done.
        screen = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View view(int id) {
        return screen.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (for work done on other threads, such as filtering). */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds with 10 ms sleeps, about three seconds of real time, before the test
        // fails.
        for (int i = 0; i < 300; i++) {
            // Settling before each check delivers whatever the worker thread posted back to the
            // main thread.
            settle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    // ---- student attendance ----

    private ListView students() {
        return (ListView) view(R.id.swipe_lv_list_student);
    }

    private View row(int position) {
        return students().getChildAt(position);
    }

    /** Taps a student row, which marks the student with the chosen status. */
    private void mark(int position) {
        tap(row(position).findViewById(R.id.front));
    }

    /**
     * Chooses a status (its label or radio), then taps a student; O, V and X then ask for their
     * sub-reason, which is chosen and confirmed. Returns how many sub-reasons the dialog offered.
     */
    private int mark(int status, int position, int subReason) {
        // Tapping the status label or radio selects it for the taps on rows that follow.
        tap(view(status));
        mark(position);
        // A negative subReason is for statuses that open no sub-reason dialog.
        if (subReason < 0) {
            return 0;
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The count is returned so tests can check each status's list: 5 for official, 6 for
        // private, 4 for no reason.
        int offered = dialog.getListView().getAdapter().getCount();
        dialog.getListView().performItemClick(null, subReason, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return offered;
    }

    private void pickDate(LocalDate date) {
        tap(view(R.id.select_date_student));
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("datepicker");
        // The picker counts months from zero, so March is passed as 2.
        picker.onDayOfMonthSelected(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        tap(picker.getView().findViewById(com.fourmob.datetimepicker.R.id.done));
    }

    /** Picks a time on the radial time picker showing under the tag "timepicker" and taps its Done. */
    private void pickTime(int hourOfDay, int minute) {
        TimePickerDialog picker = (TimePickerDialog) main.getSupportFragmentManager().findFragmentByTag("timepicker");
        ((RadialPickerLayout) picker.getView().findViewById(com.fourmob.datetimepicker.R.id.time_picker)).setTime(hourOfDay, minute);
        tap(picker.getView().findViewById(com.fourmob.datetimepicker.R.id.done_button));
    }

    private SnacData.ClassRecord record(String nric, String date) {
        // Key is the NRIC, a bar and the ISO form of the shown day; null when nothing was
        // submitted for that student and day.
        return server.data().classRecords.get(nric + "|" + LocalDate.parse(date, DAY));
    }

    /** Opens a row's remark (a long press reveals it), types into it and closes the row with a tap. */
    private void typeRemark(int position, String remark) {
        row(position).findViewById(R.id.front).performLongClick();
        settle();
        EditText box = (EditText) row(position).findViewById(R.id.edt_remark);
        // The asserted focus makes sure setText goes into the open remark box of this row.
        assertTrue(box.requestFocus());
        box.setText(remark);
        // The closing tap uses the same front view as mark(); the remark test shows it leaves the
        // row unmarked, since only the later mark(2) is counted on submit.
        mark(position);
    }

    @Test
    public void studentAttendanceIsMarkedSubmittedAndComesBack() {
        open(0, null);
        assertEquals("Primary 3", ((TextView) ((Spinner) view(R.id.spn_group_student)).getSelectedView().findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("3A", ((TextView) ((Spinner) view(R.id.spn_sub_group_student)).getSelectedView().findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals(TODAY, text(R.id.tv_date_student));
        tap(view(R.id.btn_load_list_student));
        // Before any marking all three students count as not taken.
        assertEquals("Present 0, Late 0, Absent 0, Not taken 3", text(R.id.txt_attendance_sumary_student));
        assertEquals("1. Tan Wei Jie", text(row(0), R.id.student_name));
        assertEquals("2. Lim Jun Hao", text(row(1), R.id.student_name));
        assertEquals("3. Ahmad bin Ali", text(row(2), R.id.student_name));

        // With no status chosen, tapping a row marks it Present.
        mark(0);
        // Sub-reason index 1 of the official list is the one the next line expects on row 1.
        mark(R.id.tv_absent_with_VR_Official, 1, 1);
        assertEquals("Representing the school", text(row(1), R.id.student_status_sub));
        tap(view(R.id.tv_late_coming));
        mark(2);
        // Late-coming cannot be applied to a row until a late time has been picked.
        assertEquals("Late-Coming time is required.", alert());
        tapDialog(R.id.btn_ok);
        tap(view(R.id.tv_late_coming_time));
        pickTime(8, 5);
        assertEquals("08:05 AM", text(R.id.tv_late_coming_time));
        mark(2);
        assertEquals("Late-coming (08:05 AM)", text(row(2), R.id.student_status));
        typeRemark(0, "Came with parent");

        tap(view(R.id.btn_submit_student));
        assertEquals("Attendance of 3A for " + TODAY + " has been submitted (3 student(s)).", alert());
        tapDialog(R.id.btn_ok);
        assertEquals("Came with parent", record("S1000001A", TODAY).remark);

        // Reloading asks the server again, so the counts and texts below come from the saved
        // records and not from the screen's own state.
        tap(view(R.id.btn_load_list_student));
        assertEquals("Present 1, Late 1, Absent 1, Not taken 0", text(R.id.txt_attendance_sumary_student));
        assertEquals("Lee Kok Wah", text(R.id.txt_admin_attendance_student));
        // This layout lists only the students who are not present, in row order.
        LinearLayout others = (LinearLayout) view(R.id.ln_status_absent_student);
        assertEquals("2. Lim Jun Hao - Absent with valid reason (official) (Sub Reason: Representing the school)",
                ((TextView) others.getChildAt(0)).getText().toString());
        assertEquals("3. Ahmad bin Ali - Late-coming (08:05 AM)", ((TextView) others.getChildAt(1)).getText().toString());
        assertEquals("Present", text(row(0), R.id.student_status));
        assertEquals("Came with parent", text(row(0), R.id.edt_remark));
    }

    @Test
    public void everyStatusSendsItsCodeAndOnlyOVXKeepASubReason() throws Exception {
        open(0, null);
        tap(view(R.id.btn_load_list_student));
        String[] nrics = {"S1000001A", "S1000003C", "S1000004D"};
        // Present as the screen opens, then a plain status right after a sub-reason: its code is sent, no sub-reason.
        mark(0);
        // Sub-reason codes follow their index plus one: index 4 gives O05, and further down V06
        // and X04.
        assertEquals(5, mark(R.id.tv_absent_with_VR_Official, 1, 4));
        // MC right after an official sub-reason shows the sub-reason does not carry over to a
        // status that has none.
        mark(R.id.btn_absent_with_MC, 2, -1);
        submit(3);
        check(nrics[0], "P", "", "");
        check(nrics[1], "O", "O05", "Other official reason");
        check(nrics[2], "M", "", "");
        assertEquals("Absent with MC", record(nrics[2], TODAY).status);

        assertEquals(6, mark(R.id.btn_absent_with_VR_Private, 0, 5));
        assertEquals(4, mark(R.id.tv_absent_without_reason, 1, 3));
        tap(view(R.id.tv_late_coming_time));
        pickTime(13, 40);
        mark(R.id.btn_late_coming, 2, -1);
        submit(3);
        check(nrics[0], "V", "V06", "Other private reason");
        check(nrics[1], "X", "X04", "Other");
        check(nrics[2], "L", "", "");
        // The late time is kept only on the late record; the next line checks it stays empty for
        // the others.
        assertEquals("01:40 PM", record(nrics[2], TODAY).lateTime);
        assertEquals("", record(nrics[1], TODAY).lateTime);
    }

    private void submit(int students) {
        tap(view(R.id.btn_submit_student));
        assertEquals("Attendance of 3A for " + TODAY + " has been submitted (" + students + " student(s)).", alert());
        tapDialog(R.id.btn_ok);
    }

    private void check(String nric, String code, String subCode, String sub) {
        SnacData.ClassRecord r = record(nric, TODAY);
        // The three fields are joined with bars so a single assertion shows every mismatch, with
        // the NRIC as its message.
        assertEquals(nric, code + "|" + subCode + "|" + sub, r.statusCode + "|" + r.statusSubCode + "|" + r.statusSub);
    }

    @Test
    public void withoutGroupsTheChecksShowTheirMessages() {
        // With no class groups the screen can only show its configuration messages, one per check
        // below.
        server.data().classGroups.clear();
        open(0, null);
        assertEquals("Attendance Configuration is required for your school.", alert());
        tapDialog(R.id.btn_ok);
        // The spinners react to touch rather than to a click, hence touch() and not tap().
        touch(view(R.id.spn_group_student));
        assertEquals("Attendance Configuration is required for this Group. Please contact support@vendor.example", alert());
        tapDialog(R.id.btn_ok);
        touch(view(R.id.spn_sub_group_student));
        assertEquals("Attendance Configuration is required for this Sub-Group. Please contact support@vendor.example", alert());
        tapDialog(R.id.btn_ok);
        tap(view(R.id.btn_load_list_student));
        assertEquals("Please select Group and Sub-Group before 'Load List'", alert());
        tapDialog(R.id.btn_ok);
        tap(view(R.id.btn_submit_student));
        assertEquals("Please 'Load List' before Submission.", alert());
    }

    @Test
    public void anExpiredSessionLeadsBackToLogin() {
        open(0, null);
        // A different auth code on the server makes the code the app holds no longer valid, so the
        // next request is refused.
        server.account("admin@snac.test").authCode = "ZZ0000";
        tap(view(R.id.btn_load_list_student));
        assertEquals("Your session has expired. Please log in again.", alert());
        tapDialog(R.id.btn_ok);
        assertEquals(TabLoginAndRegister.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The login screen is started and the main activity finishes, so back does not return to
        // it.
        assertTrue(main.isFinishing());
    }

    private String subGroupShown() {
        return ((TextView) ((Spinner) view(R.id.spn_sub_group_student)).getSelectedView().findViewById(R.id.tv_group_name)).getText().toString();
    }

    @Test
    public void aGroupWithoutSubGroupsKeepsNoneOfTheLastGroupAndTheScreenStillOpens() {
        SnacData.Group primary5 = new SnacData.Group();
        primary5.id = "3";
        primary5.code = "local";
        primary5.name = "Primary 5";
        primary5.schoolId = "1";
        SnacData.SubGroup p5a = new SnacData.SubGroup();
        p5a.id = "31";
        p5a.code = "local";
        p5a.name = "5A";
        primary5.subGroups.add(p5a);
        // Added as the third group, so it is at spinner position 2 after the two groups already
        // there.
        server.data().classGroups.add(primary5);
        String none = "No class list is found for this Group and Sub-Group.";
        open(0, null);
        ((Spinner) view(R.id.spn_group_student)).setSelection(2);
        settle();
        assertEquals("5A", subGroupShown());
        tap(view(R.id.btn_load_list_student));
        assertEquals(none, alert());
        tapDialog(R.id.btn_ok);

        // The school then drops 5A: the screen still opens, on the first group.
        primary5.subGroups.clear();
        open(0, null);
        assertEquals("3A", subGroupShown());
        ((Spinner) view(R.id.spn_group_student)).setSelection(2);
        settle();
        tap(view(R.id.btn_load_list_student));
        assertEquals(none, alert());
        tapDialog(R.id.btn_ok);
        // An empty SubgroupSelection preference shows no sub-group was kept when switching to a
        // group that has none.
        assertEquals("Primary 5 is loaded with no sub-group, not 3A", "", CommonUtils.getString(app, "SubgroupSelection", ""));
    }

    private static void touch(View view) {
        // Down and up at the same point 10 ms apart: a short press with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    @Test
    public void anotherDateOrGroupClearsTheLoadedList() {
        open(0, null);
        tap(view(R.id.btn_load_list_student));
        mark(0);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        String day = yesterday.format(DAY);
        pickDate(yesterday);
        assertEquals(day, text(R.id.tv_date_student));
        // Changing the date empties the loaded list, so a submit right after is refused and
        // nothing is stored for that day.
        assertEquals(0, students().getAdapter().getCount());
        tap(view(R.id.btn_submit_student));
        assertEquals("Please 'Load List' before Submission.", alert());
        tapDialog(R.id.btn_ok);
        assertNull(record("S1000001A", day));

        tap(view(R.id.btn_load_list_student));
        // The reloaded list for the other day starts with no status, not with the mark made before
        // the date changed.
        assertEquals("", text(row(0), R.id.student_status));
        mark(0);
        tap(view(R.id.btn_submit_student));
        assertEquals("Attendance of 3A for " + day + " has been submitted (1 student(s)).", alert());
        tapDialog(R.id.btn_ok);
        assertEquals("P", record("S1000001A", day).statusCode);
        // The submission went under the picked day only; today's record is untouched.
        assertNull(record("S1000001A", TODAY));

        // The CCA group's list needs an MOE sign-in: its link opens in the browser.
        ((Spinner) view(R.id.spn_group_student)).setSelection(1);
        settle();
        // Choosing another group clears the list just as a new date does.
        assertEquals(0, students().getAdapter().getCount());
        tap(view(R.id.btn_load_list_student));
        assertEquals("Please sign in with your MOE account to load this class list.", alert());
        tapDialog(R.id.btn_ok);
        // The refusal is followed by a VIEW intent for the group's sign-in page.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://moe-auth.example.com/login", browser.getDataString());
    }

    @Test
    public void remarksFollowTheirStudentAndOnlySavedOnesBecomeOld() throws Exception {
        open(0, null);
        tap(view(R.id.btn_load_list_student));
        typeRemark(0, "Came with parent");
        search("lim", 1);
        assertEquals("2. Lim Jun Hao", text(row(0), R.id.student_name));
        // The filtered row 0 is the second student, and it shows an empty remark, not the one
        // typed on the first student.
        assertEquals("", text(row(0), R.id.edt_remark));
        typeRemark(0, "Has a cough");
        search("", 3);
        // After clearing the filter each remark is back on its own student.
        assertEquals("Came with parent", text(row(0), R.id.edt_remark));
        assertEquals("Has a cough", text(row(1), R.id.edt_remark));

        // Only Ahmad is marked and saved; Tan's remark is not saved yet, so it is no "old" value.
        mark(2);
        tap(view(R.id.btn_submit_student));
        assertEquals("Attendance of 3A for " + TODAY + " has been submitted (1 student(s)).", alert());
        tapDialog(R.id.btn_ok);
        // Row 0 had a remark but no status, so it is not sent and gets no record.
        assertNull(record("S1000001A", TODAY));
        mark(0);
        tap(view(R.id.btn_submit_student));
        assertEquals("Attendance of 3A for " + TODAY + " has been submitted (2 student(s)).", alert());
        // On the second submit the first student is marked, and the remark typed earlier is sent
        // with it.
        assertEquals("Came with parent", record("S1000001A", TODAY).remark);
        // The second student still has no status, so its remark is never sent.
        assertNull(record("S1000003C", TODAY));
    }

    /** Types into the search box and waits for the filtered rows. */
    private void search(String name, final int rows) throws Exception {
        EditText box = (EditText) view(R.id.student_search);
        box.requestFocus();
        box.setText(name);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counts are needed: the adapter holds the filter result, while getChildAt
                // reads the rows the list has laid out.
                return students().getAdapter().getCount() == rows && students().getChildCount() == rows;
            }
        });
    }

    // ---- GEO staff check-in ----

    private LocationManager locations() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // The fix carries both a wall-clock time and an elapsed-realtime time, as a complete
        // Location does.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** The device reports a new position. */
    private void moveTo(double latitude, double longitude) {
        // The fix is passed to the location listeners registered with the LocationManager.
        shadowOf(locations()).simulateLocation(fix(latitude, longitude));
        settle();
    }

    /** The map of the staff tab, as the map fragment hands it out. */
    private GoogleMap map() {
        // A one-slot array lets the anonymous callback hand the map out; it stays null if the
        // callback has not run after the settle.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        settle();
        return map[0];
    }

    private void assertMapAt(double latitude, double longitude) {
        GoogleMap map = map();
        // The last marker is the most recent one added.
        Marker marker = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals(latitude, marker.getPosition().latitude, 1e-9);
        assertEquals(longitude, marker.getPosition().longitude, 1e-9);
        // The camera must be centred on the marker at zoom 14.
        assertEquals(marker.getPosition(), map.getCameraPosition().target);
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
    }

    /** The staff status rows: row 0 is a radio and its label, each later row also has a remark box. */
    private ViewGroup staffRow(int index) {
        return (ViewGroup) ((LinearLayout) view(R.id.response_feedback)).getChildAt(index);
    }

    private SnacData.StaffRecord staffRecord() {
        return server.data().staffRecords.get("S8012345D|" + LocalDate.now());
    }

    @Test
    public void geoCheckInSubmitsTheChosenStatusRemarkAndPosition() {
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This fix is the only position the screen has before any update arrives, so the map
        // starts there.
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(1.3000, 103.8000));
        open(1, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(View.VISIBLE, view(R.id.text_staff).getVisibility());
        assertMapAt(1.3000, 103.8000);
        moveTo(1.3521, 103.8198);
        // Still one marker after the move, so the marker is moved or replaced, not added.
        assertEquals(1, map().getMarkers().size());
        assertMapAt(1.3521, 103.8198);

        assertEquals(4, ((LinearLayout) view(R.id.response_feedback)).getChildCount());
        assertEquals("Present", ((TextView) staffRow(0).getChildAt(1)).getText().toString());
        // Row 2's first child groups its radio and label; its second child is the remark box.
        ViewGroup medical = (ViewGroup) staffRow(2).getChildAt(0);
        assertEquals("Medical appointment", ((TextView) medical.getChildAt(1)).getText().toString());
        EditText remark = (EditText) staffRow(2).getChildAt(1);
        assertEquals(View.GONE, remark.getVisibility());
        tap(medical);
        // The remark box only appears once its status is chosen.
        assertEquals(View.VISIBLE, remark.getVisibility());
        remark.setText("Clinic at 9");
        tap(view(R.id.btn_submit_student));
        assertTrue(alert(), alert().startsWith("Your attendance (Medical appointment) has been submitted at "));
        SnacData.StaffRecord record = staffRecord();
        assertEquals("MA", record.statusCode);
        assertEquals("Clinic at 9", record.remark);
        // The position is sent as text, with the digits of the latest fix.
        assertEquals("1.3521", record.latitude);
        assertEquals("103.8198", record.longitude);
    }

    @Test
    public void geoSubmitNeedsAPositionThenAStatus() {
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // No last known fix is set here, so the first submit finds no position.
        open(1, Manifest.permission.ACCESS_FINE_LOCATION);
        tap(view(R.id.btn_submit_student));
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        assertEquals("Your location is not available. Please turn on location in Settings.", shadowOf(settings).getMessage().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The dialog's positive button opens the system location settings.
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        moveTo(1.3521, 103.8198);
        tap(view(R.id.btn_submit_student));
        assertEquals("Please select a status before submission.", alert());
        tapDialog(R.id.btn_ok);
        // A submit without a status stores nothing.
        assertNull(staffRecord());

        ViewGroup official = (ViewGroup) staffRow(1).getChildAt(0);
        tap(official);
        // Choosing another status unchecks this one and hides its remark box; choosing it again checks it.
        tap(staffRow(0));
        assertFalse(((RadioButton) official.getChildAt(0)).isChecked());
        assertEquals(View.GONE, staffRow(1).getChildAt(1).getVisibility());
        tap(official);
        assertTrue(((RadioButton) official.getChildAt(0)).isChecked());
        assertFalse(((RadioButton) staffRow(0).getChildAt(0)).isChecked());
    }

    // ---- QR staff check-in ----

    private Camera camera() throws Exception {
        // Reads the fragment's private camera through reflection; it is null when opening the
        // camera failed.
        Field field = AttedanceQRCodeCheckin.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(screen);
    }

    /** The camera sees the given QR codes side by side: a greyscale frame of the preview size. */
    private void scan(String... codes) throws Exception {
        Camera.Size size = camera().getParameters().getPreviewSize();
        // A YUV 4:2:0 frame is width × height luma bytes plus half as many chroma bytes; only the
        // luma plane is drawn, and 255 makes it white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // Each code gets an equal share of the width, less a 10-pixel margin on each side: for a
        // 640×480 preview and two codes, min(480, 320) − 20 = 300.
        int side = Math.min(size.height, size.width / codes.length) - 20;
        for (int c = 0; c < codes.length; c++) {
            BitMatrix bits = new QRCodeWriter().encode(codes[c], BarcodeFormat.QR_CODE, side, side);
            // Code c starts 10 pixels into its share: with 640 wide and two codes, the second
            // starts at x = 330.
            int left = c * size.width / codes.length + 10;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (bits.get(x, y)) {
                        // Dark modules become black luma bytes, 10 rows down from the top.
                        frame[(y + 10) * size.width + left + x] = 0;
                    }
                }
            }
        }
        // Delivers the frame to the preview callback the screen registered on the camera.
        shadowOf(camera()).invokePreviewCallback(frame);
        settle();
    }

    private EditText remarkBox() {
        return (EditText) dialog().findViewById(R.id.edt_remark);
    }

    @Test
    public void qrScansCheckInThenOut() throws Exception {
        open(2, Manifest.permission.CAMERA);
        assertEquals("Lee Kok Wah", text(R.id.tv_Name));
        assertEquals("S8012345D", text(R.id.tv_NRIC));
        assertEquals("Not checked in", text(R.id.tv_Status));
        assertEquals(View.GONE, view(R.id.tv_Datetime).getVisibility());

        scan("SNAC-STAFF-S8012345D");
        assertEquals(app.getString(R.string.message_check_in), alert());
        remarkBox().setText("Early");
        tapDialog(R.id.btn_submit);
        assertTrue(alert(), alert().startsWith("Lee Kok Wah checked in at "));
        tapDialog(R.id.btn_ok);
        assertEquals("Checked in", text(R.id.tv_Status));
        assertEquals(View.VISIBLE, view(R.id.tv_Datetime).getVisibility());
        assertEquals("IN", staffRecord().statusCode);
        assertEquals("Early", staffRecord().remark);

        scan("SNAC-STAFF-S8012345D");
        assertEquals(app.getString(R.string.message_check_out), alert());
        // The check-out dialog starts with the remark saved at check-in.
        assertEquals("Early", remarkBox().getText().toString());
        remarkBox().setText("Left at 5");
        tapDialog(R.id.btn_submit);
        assertTrue(alert(), alert().startsWith("Lee Kok Wah checked out at "));
        tapDialog(R.id.btn_ok);
        assertEquals("Checked out", text(R.id.tv_Status));
        assertEquals("OUT", staffRecord().statusCode);
        assertEquals("Left at 5", staffRecord().remark);
    }

    @Test
    public void qrOpensOneDialogPerFrameBackResumesScanningAndUnknownCodesAreRefused() throws Exception {
        open(2, Manifest.permission.CAMERA);
        int shown = ShadowDialog.getShownDialogs().size();
        scan("SNAC-SCH1-GATE", "SNAC-STAFF-S8012345D");
        // A frame holding two codes opens one dialog, not one per code.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        dialog().onBackPressed();
        settle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // Back closes the dialog without opening another, and the next scan shows scanning has
        // resumed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        scan("SNAC-UNKNOWN-KEY");
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        tapDialog(R.id.btn_submit);
        // An unknown code still opens the dialog; it is refused only on submit, and nothing is
        // stored.
        assertEquals("This QR code is not recognised. Please scan the SNAC check-in QR code.", alert());
        tapDialog(R.id.btn_ok);
        assertEquals("Not checked in", text(R.id.tv_Status));
        assertNull(staffRecord());
    }

    /** Another app holds the camera: opening it fails, as on a device. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Throwing from open() matches how the camera reports it is held elsewhere, so the
            // screen must cope with having no camera.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void qrScreenOpensAndTurnsWhileAnotherAppHoldsTheCamera() throws Exception {
        open(2, Manifest.permission.CAMERA);
        assertNull(camera());
        // A configuration change makes the screen redo its setup with the camera still
        // unavailable; it must keep showing the staff details.
        main.onConfigurationChanged(new Configuration(main.getResources().getConfiguration()));
        settle();
        assertEquals("Lee Kok Wah", text(R.id.tv_Name));
    }

    // ---- the status picker ----

    /** Starts the picker as a caller does: the statuses (the last one is the late one) and the status chosen now. */
    private ListView pick(String status) {
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("AttendanceStatus", new ArrayList<String>(Arrays.asList("Present", "Absent with MC", "Late-coming")));
        arguments.putString("Status", status);
        // The argument keys AttendanceStatus and Status are the ones the picker reads for its list
        // and its current choice.
        main.switchContent(new AttendanceStatus(), arguments);
        settle();
        // screen now points at the picker, so view() searches the picker's layout.
        screen = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return (ListView) view(R.id.lv_status);
    }

    private int colorOf(View row) {
        // Assumes the row background is a plain colour; any other drawable throws
        // ClassCastException.
        return ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void statusPickerStoresTheChoiceAndTheLateTime() {
        main = signIn("admin@snac.test", "AD5678");
        Fragment caller = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        int orange = app.getColor(R.color.orange);
        ListView list = pick("Present");
        assertEquals(orange, colorOf(list.getChildAt(0)));
        // Only the late row, the last in the list, shows its time button.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.btn_late_timing).getVisibility());

        list.performItemClick(list.getChildAt(2), 2, 0);
        settle();
        assertEquals(orange, colorOf(list.getChildAt(2)));
        tap(view(R.id.btn_done));
        // Done with Late-coming chosen but no time picked is refused, just as on the student
        // screen.
        assertEquals("Late-Coming time is required.", alert());
        tapDialog(R.id.btn_ok);
        tap(list.getChildAt(2).findViewById(R.id.btn_late_timing));
        pickTime(7, 50);
        assertEquals("07:50 AM", text(list.getChildAt(2), R.id.btn_late_timing));
        tap(view(R.id.btn_done));
        assertEquals("Late-coming", Attendance.statusSelection);
        assertEquals("07:50 AM", Attendance.lateTiming);
        assertEquals("07:50 AM", CommonUtils.getString(app, "Late_Timing", ""));
        // Done returns to the fragment that was there before the picker opened.
        assertEquals(caller, main.getSupportFragmentManager().findFragmentById(R.id.content_frame));

        list = pick("Late-coming");
        // The late time picked before is shown again when the picker reopens.
        assertEquals("07:50 AM", text(list.getChildAt(2), R.id.btn_late_timing));
        list.performItemClick(list.getChildAt(1), 1, 0);
        settle();
        tap(view(R.id.btn_done));
        assertEquals("Absent with MC", Attendance.statusSelection);
        // Choosing any other status clears the stored late time.
        assertEquals("", Attendance.lateTiming);
    }
}
