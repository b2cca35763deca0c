/*
 * Robolectric tests drive the calendar screen as a user would: sign in, open Calendar(s) from the
 * slider menu, then compare the month grid's markers and the day list's rows with the server data,
 * which a test edits first where it needs to. The helpers find the CaldroidFragment's month page
 * on show and turn grid positions into dates. They tap day cells and flatten each list row into
 * one "from|to|title|subtitle|switch" string, so a whole expected day fits in one list. The
 * administrator tests also read the server's stored status after each confirmation and after
 * leaving and reopening the screen.
 */
package com.brasazo.snac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brasazo.snac.R;
import com.brasazo.snac.ServerTest;
import com.brasazo.snac.server.SnacData;
import com.brasazo.snac.server.SnacServer;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The calendar: the month view's markers, the chosen day's events with their times, and the
 * administrators' complete/incomplete switch, from the login screen to the server stand-in. A
 * phone-sized screen: at the host's default 470dp the month view leaves the day list no height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CalendarTest extends ServerTest {
    /**
     * Subtitle of every row in the account's own list; in the administered list the subtitle is
     * the Complete/Incomplete status instead.
     */
    private static final String SCHOOL = "Brasazo Primary School";
    /** Data file 1001, moved by the first test. */
    private static final String CAMP = "Primary 3 School Camp";
    /** 1002: today 15:00 to day +2 17:00, the parent's and the school's. */
    private static final String CCA = "CCA trials: choose your activities";
    /** 1006: day -1 09:00 to day +1 13:00, complete; the admin is its recipient. */
    private static final String JOURNEY = "Approval sought: Primary 3 learning journey";
    /** 1013: today 14:00 to 16:00, incomplete, the parent's and the school's. */
    private static final String MEETING = "Meeting: Parent-teacher meeting";

    /** Opens the menu and taps its "Calendar(s)" group. */
    private static Calendar openCalendar(SliderMenu main) {
        tapMenu(main, "Calendar(s)");
        // The cast also checks that the menu item really put the calendar in the content area; any
        // other screen fails here with a ClassCastException.
        return (Calendar) content(main);
    }

    /** Leaves the calendar for the notifications (the menu's logo) and opens it again. */
    private static Calendar reopenCalendar(SliderMenu main) {
        // Going to another screen and back builds a new calendar, so the status read afterwards
        // comes from a fresh fetch and not from the switch the test just tapped.
        tap(main.findViewById(R.id.logo));
        return openCalendar(main);
    }

    private static CaldroidFragment month(Calendar calendar) {
        // The month view is a child fragment of the calendar, held in the fl_calendar container.
        return (CaldroidFragment) calendar.getChildFragmentManager().findFragmentById(R.id.fl_calendar);
    }

    /** The grid of the month page on show. */
    private static GridView shownMonth(Calendar calendar) {
        CaldroidFragment month = month(calendar);
        // The pager's current item can run past the page count, so it is reduced modulo
        // NUMBER_OF_PAGES to pick one of the recycled month fragments; if there were 4 pages, item
        // 1001 would pick fragment 1.
        return month.getFragments().get(month.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES).getGridView();
    }

    private static LocalDate dayAt(GridView grid, int position) {
        DateTime d = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList().get(position);
        // date4j and LocalDate both number months from 1, so no shift is needed here, unlike the
        // date picker in the compose tests.
        return LocalDate.of(d.getYear(), d.getMonth(), d.getDay());
    }

    private static void nextMonth(Calendar calendar) {
        // The right arrow moves the month pager on by one page; shownMonth then follows the new
        // current item.
        tap(month(calendar).getRightArrowButton());
    }

    /** Checks every cell of the month on show: its day number, and a marker exactly on the days of the ranges. */
    private static void assertMarkers(Calendar calendar, LocalDate[]... ranges) {
        GridView grid = shownMonth(calendar);
        // A month page is a six-week grid, so all 42 cells must be laid out as children for every
        // day on show, including the neighbouring months' days, to be checked.
        assertEquals(42, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Children are numbered from the first visible position, so the adapter position is
            // that offset plus the child index.
            LocalDate day = dayAt(grid, grid.getFirstVisiblePosition() + i);
            View cell = grid.getChildAt(i);
            assertEquals(String.valueOf(day.getDayOfMonth()), ((TextView) cell.findViewById(R.id.tvDay)).getText().toString());
            boolean marked = false;
            for (LocalDate[] range : ranges) {
                // Both ends are inclusive: range(today, today.plusDays(2)) marks today, tomorrow
                // and the day after, and a day inside any of the ranges is marked.
                marked |= !day.isBefore(range[0]) && !day.isAfter(range[1]);
            }
            assertEquals("marker on " + day, marked, cell.findViewById(R.id.vPointEvent).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Pairs an inclusive first and last day for assertMarkers.
     */
    private static LocalDate[] range(LocalDate from, LocalDate to) {
        return new LocalDate[] {from, to};
    }

    /** Taps the day's cell in the month on show. */
    private static void tapDay(Calendar calendar, LocalDate day) {
        GridView grid = shownMonth(calendar);
        for (int i = 0; i < grid.getChildCount(); i++) {
            int position = grid.getFirstVisiblePosition() + i;
            if (dayAt(grid, position).equals(day)) {
                // performItemClick with the cell, position and id goes through the grid's own
                // item-click path; settle then runs the posted work that reloads the day list.
                grid.performItemClick(grid.getChildAt(i), position, grid.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        // Reached when the day falls outside the 42 cells of the page on show, for example a camp
        // day before nextMonth has been tapped.
        throw new AssertionError(day + " is not on show");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The day list's rows as shown: from|to|title|subtitle|switch ("" hidden, "on", "off"). */
    private static List<String> rows(Calendar calendar) {
        ListView list = (ListView) calendar.getView().findViewById(R.id.lv_event);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Switch status = (Switch) row.findViewById(R.id.switchStatus);
            // A hidden end time reads as an empty field, so an event that runs on past the shown
            // day reads "15:00||...".
            rows.add(text(row, R.id.tvFrom) + "|" + (row.findViewById(R.id.tvTo).getVisibility() == View.VISIBLE ? text(row, R.id.tvTo) : "")
                    + "|" + text(row, R.id.tvTitle) + "|" + text(row, R.id.tvSubtitle)
                    + "|" + (status.getVisibility() != View.VISIBLE ? "" : status.isChecked() ? "on" : "off"));
        }
        // Only laid-out rows are children, so this fails if the list is too short to show every
        // row, which is why the test class asks for a phone-sized screen.
        assertEquals(list.getCount(), rows.size());
        return rows;
    }

    /** The switch of the administered row with this title. */
    private static Switch switchOf(Calendar calendar, String title) {
        ListView list = (ListView) calendar.getView().findViewById(R.id.lv_event);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Checking the switch as well as the title matters because the administrator sees
            // JOURNEY twice: once in the own list without a switch, and once in the school's list
            // with one.
            if (text(row, R.id.tvTitle).equals(title) && row.findViewById(R.id.switchStatus).getVisibility() == View.VISIBLE) {
                return (Switch) row.findViewById(R.id.switchStatus);
            }
        }
        throw new AssertionError("no switch for " + title);
    }

    @Test
    public void monthMarksTheEventDaysAndATappedDayListsItsEventsWithTheirTimes() {
        // The expected markers and rows are all worked out from today's date, so the test holds on
        // any run date.
        LocalDate today = LocalDate.now();
        // The camp runs over a month end: from the last day of next month to the 2nd of the month after.
        LocalDate campStart = today.plusMonths(1).withDayOfMonth(today.plusMonths(1).lengthOfMonth());
        SnacData.Notice camp = server.data().notice("1001");
        // The notice is edited on the server before sign-in, so the app's first fetch already
        // carries the moved dates.
        camp.start = campStart.atTime(LocalTime.of(8, 0));
        camp.end = campStart.plusDays(2).atTime(LocalTime.of(17, 0));
        // The meeting is marked on today only, the CCA trials from today to day +2, and the camp
        // across the month end.
        LocalDate[][] events = {range(today, today), range(today, today.plusDays(2)), range(campStart, campStart.plusDays(2))};

        Calendar calendar = openCalendar(signIn("parent@snac.test", "PA1234"));
        assertMarkers(calendar, events);
        // Today is the chosen day on opening; the CCA trials end on a later day, so their row has
        // no end time.
        assertEquals(Arrays.asList("14:00|16:00|" + MEETING + "|" + SCHOOL + "|", "15:00||" + CCA + "|" + SCHOOL + "|"), rows(calendar));
        tapDay(calendar, today.plusDays(1));
        // A day strictly inside a multi-day event shows "all-day" and no times.
        assertEquals(Arrays.asList("all-day||" + CCA + "|" + SCHOOL + "|"), rows(calendar));
        tapDay(calendar, today.plusDays(2));
        // The last day shows "ENDS" in the start column and the end time in the end column.
        assertEquals(Arrays.asList("ENDS|17:00|" + CCA + "|" + SCHOOL + "|"), rows(calendar));

        nextMonth(calendar);
        // The camp's first day sits in this month's last cell row; the next page checks its other
        // two days.
        assertMarkers(calendar, events);
        tapDay(calendar, campStart);
        assertEquals(Arrays.asList("08:00||" + CAMP + "|" + SCHOOL + "|"), rows(calendar));
        nextMonth(calendar);
        assertMarkers(calendar, events);
        tapDay(calendar, campStart.plusDays(1));
        assertEquals(Arrays.asList("all-day||" + CAMP + "|" + SCHOOL + "|"), rows(calendar));
        tapDay(calendar, campStart.plusDays(2));
        assertEquals(Arrays.asList("ENDS|17:00|" + CAMP + "|" + SCHOOL + "|"), rows(calendar));
    }

    @Test
    public void anAdministratorSwitchesAnEntryCompleteAndBackAndItStaysAfterAReload() {
        SliderMenu main = signIn("admin@snac.test", "AD5678");
        Calendar calendar = openCalendar(main);
        // The admin's own list (no switch) and the school's, earliest start first.
        assertEquals(Arrays.asList("all-day||" + JOURNEY + "|" + SCHOOL + "|", "all-day||" + JOURNEY + "|Complete|on",
                "14:00|16:00|" + MEETING + "|Incomplete|off", "15:00||" + CCA + "|Incomplete|off"), rows(calendar));

        tap(switchOf(calendar, MEETING));
        // Tapping an off switch first asks for confirmation with the completion message.
        assertEquals(main.getString(R.string.calendar_complete_message), alert());
        // Declining with btn_1 leaves the row off and the stored status at "1", which these
        // asserts pair with Incomplete.
        tapDialog(R.id.btn_1);
        assertEquals("14:00|16:00|" + MEETING + "|Incomplete|off", rows(calendar).get(2));
        assertEquals("1", server.data().notice("1013").calendarStatus);

        tap(switchOf(calendar, MEETING));
        // Confirming with btn_2 sends the change and then reports it with the title in quotes.
        tapDialog(R.id.btn_2);
        assertEquals("\"" + MEETING + "\" is marked as complete.", alert());
        tapDialog(R.id.btn_ok);
        // "0" is the stored value for Complete, as the reopened row below shows.
        assertEquals("0", server.data().notice("1013").calendarStatus);
        calendar = reopenCalendar(main);
        assertEquals("14:00|16:00|" + MEETING + "|Complete|on", rows(calendar).get(2));

        tap(switchOf(calendar, MEETING));
        // Tapping a switch that is on asks with the incomplete message instead.
        assertEquals(main.getString(R.string.calendar_incomplete_message), alert());
        tapDialog(R.id.btn_2);
        assertEquals("\"" + MEETING + "\" is marked as incomplete.", alert());
        tapDialog(R.id.btn_ok);
        calendar = reopenCalendar(main);
        assertEquals("14:00|16:00|" + MEETING + "|Incomplete|off", rows(calendar).get(2));
        assertEquals("1", server.data().notice("1013").calendarStatus);
    }

    @Test
    public void eachFlagFetchesItsOwnList() {
        SnacData.Account admin = server.account("admin@snac.test");
        // The flags are set on the server account before each sign-in; with calendar_administer
        // off, only the own list is fetched.
        admin.flags.put("calendar_administer", "0");
        assertEquals(Arrays.asList("all-day||" + JOURNEY + "|" + SCHOOL + "|"), rows(openCalendar(signIn("admin@snac.test", "AD5678"))));

        // The reverse: only the school's administered list, with its switches.
        admin.flags.put("calendar", "0");
        admin.flags.put("calendar_administer", "1");
        assertEquals(Arrays.asList("all-day||" + JOURNEY + "|Complete|on", "14:00|16:00|" + MEETING + "|Incomplete|off",
                "15:00||" + CCA + "|Incomplete|off"), rows(openCalendar(signIn("admin@snac.test", "AD5678"))));
    }

    @Test
    public void anEndedSessionShowsTheServerTextOnceAndLogsOut() {
        SliderMenu main = signIn("admin@snac.test", "AD5678");
        // Changing the stored auth code means the session the app holds is no longer known, so the
        // calendar's first request gets SESSION_EXPIRED.
        server.account("admin@snac.test").authCode = "CHANGED1";
        Calendar calendar = openCalendar(main);
        assertEquals(SnacServer.SESSION_EXPIRED, alert());
        tapDialog(R.id.btn_ok);
        // After OK no dialog stays open, so the expiry text is shown once even though the screen
        // makes more than one request.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
        assertTrue(rows(calendar).isEmpty());
        // The logout starts the login screen as the next activity.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(TabLoginAndRegister.class.getName(), login.getComponent().getClassName());
    }
}
