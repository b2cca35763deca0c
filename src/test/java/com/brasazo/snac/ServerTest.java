package com.brasazo.snac;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.activity.SliderMenu;
import com.brasazo.snac.activity.TabLoginAndRegister;
import com.brasazo.snac.server.SnacServer;
import com.brasazo.snac.utils.PreferenceUtils;
import com.karumi.dexter.Dexter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the tests that run the app against the server stand-in: a fresh server for each test,
 * the app pointed at it, and helpers that let the app's requests run to their end.
 */
public abstract class ServerTest {
    protected SnacServer server;
    private static final AtomicInteger running = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = SnacServer.start();
        System.setProperty("snac.server", server.baseUrl());
        // AsyncTasks run on threads that settle() can wait for.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(final Runnable task) {
                running.incrementAndGet();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            running.decrementAndGet();
                        }
                    }
                }).start();
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Dexter keeps its instance, and with it the application of this test, in a static.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
    }

    /** Signs in through the login screen as a user does and returns the main screen. */
    public static SliderMenu signIn(String email, String code) {
        PreferenceUtils.saveBoolean(RuntimeEnvironment.getApplication(), "FirstTimeLaunchApp", false);
        TabLoginAndRegister login = Robolectric.buildActivity(TabLoginAndRegister.class).setup().get();
        settle();
        type(login, R.id.edt_email_address, email);
        type(login, R.id.edt_authentication_code, code);
        tap(login.findViewById(R.id.btn_submit_login));
        return next(login, SliderMenu.class);
    }

    /** Runs the main looper until no request is in flight and nothing is due. */
    public static void settle() {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("the app's requests did not finish");
    }

    /** The dialog shown last of those still showing. */
    public static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog showing");
    }

    /** The message of the app's alert dialog that is showing. */
    public static String alert() {
        return ((TextView) dialog().findViewById(R.id.txt_message)).getText().toString();
    }

    /** Taps a button of the showing dialog and lets what follows run. */
    public static void tapDialog(int id) {
        dialog().findViewById(id).performClick();
        settle();
    }

    public static void tap(View view) {
        view.performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The menu's entries as the user sees them, groups and children in order. */
    public static List<String> menu(SliderMenu slider) {
        slider.getSlidingMenu().showMenu(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ExpandableListView list = (ExpandableListView) slider.findViewById(R.id.exp_menu_items);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The adapter expands each group as it is drawn; a user scrolls the lower ones into view.
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            list.expandGroup(group);
        }
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            long packed = list.getExpandableListPosition(i);
            int group = ExpandableListView.getPackedPositionGroup(packed);
            entries.add((String) (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                    ? adapter.getChild(group, ExpandableListView.getPackedPositionChild(packed)) : adapter.getGroup(group)));
        }
        return entries;
    }

    /** Opens the menu and taps the entry with this text, as a user does. */
    public static void tapMenu(SliderMenu slider, String entry) {
        int position = menu(slider).indexOf(entry);
        if (position < 0) {
            fail("no menu entry " + entry);
        }
        ExpandableListView list = (ExpandableListView) slider.findViewById(R.id.exp_menu_items);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    /** The page a WebView shows: data loaded without a base URL is read as a data: URL, which ends at a '#'. */
    public static String page(WebView view) {
        ShadowWebView.LoadDataWithBaseURL withBase = shadowOf(view).getLastLoadDataWithBaseURL();
        return withBase != null ? withBase.data : shadowOf(view).getLastLoadData().data.split("#")[0];
    }

    public static Fragment content(SliderMenu slider) {
        return slider.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }
}
