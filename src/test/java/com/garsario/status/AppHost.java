package com.garsario.status;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Runs the app: `mvn -B test -Dtest=AppHost` starts the stand-in server, launches the manifest's
 * launcher activity as Android would on a phone-sized screen, lets it load, and prints the texts the
 * screen shows.
 */
@Config(qualifiers = "w411dp-h891dp")
public class AppHost extends AppTestBase {

    @Test
    public void run() throws Exception {
        // The launcher activity is read from the merged manifest, as a phone's home screen would
        // start it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        String shown = "", before;
        for (int i = 0; i < 50; i++) {   // until the screen stops changing (at most about 10 s)
            before = shown;
            // The real sleep gives HTTP threads time to reply. idleFor then moves the looper's
            // clock by the same 100 ms.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = texts(screen.getWindow().getDecorView(), new StringBuilder()).toString();
            // Requiring i > 10 means about a second of loading passes before an unchanged screen
            // ends the loop.
            if (i > 10 && shown.equals(before))
                break;
        }
        System.out.println("== " + launcher.getName() + "\n" + shown);
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // A hidden view and everything under it are skipped.
        if (!view.isShown())
            return out;
        // Texts are collected depth-first in layout order, and empty ones are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
