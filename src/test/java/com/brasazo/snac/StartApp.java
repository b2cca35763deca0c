/*
 * Walks the app from its launcher activity through each screen it opens on its own, printing each
 * one's visible text. Each round builds the activity named by the current intent, prints it, and
 * lets five seconds of looper time pass. The next activity that screen started becomes the
 * following intent, and the walk ends once a screen starts nothing.
 */
package com.brasazo.snac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start (mvn -q test -Dtest=StartApp): with the server stand-in running, launches the
 * manifest's launcher activity as the host does, waits out the splash, and prints each screen it
 * reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        // Null when the manifest declares no launcher activity, in which case the loop never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            print(activity);
            // Moves the main looper's clock five seconds ahead without waiting in real time, so
            // delayed posts such as the splash timer fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            settle();
            // Takes the oldest start not yet taken from this activity; null ends the walk.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(Activity activity) {
        StringBuilder screen = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), screen);
        // Shown dialogs stay in this list after they are dismissed, so isShowing filters them.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                screen.append("-- dialog\n");
                texts(dialog.getWindow().getDecorView(), screen);
            }
        }
        System.out.println(screen);
    }

    private static void texts(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            String data = page((WebView) view);
            // Drops style blocks, then turns each remaining tag into a space: "<p>Hi</p>" becomes
            // " Hi ", and trimming gives "Hi".
            out.append(data.replaceAll("<style.*?</style>", "").replaceAll("<[^>]+>", " ").trim()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
