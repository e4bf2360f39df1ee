/*
 * Starts the local BackendServer on the port named by the mztoday.server property, then launches
 * whichever activity the package manager resolves as this app's launcher. The main looper is
 * stepped forward in short slices so that network answers and delayed work can land. Any privacy
 * dialog is accepted, the started MainActivity is followed, and its four tab buttons are clicked
 * in turn. Each screen is printed only after time has passed, so the output shows loaded content.
 */
package com.briverex.mztoday;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric, its host here: the backend stand-in on this machine, then
 * the launcher activity that the manifest declares, through the privacy dialog and the splash to
 * the main screen and its tabs. Each screen reached is printed with its visible texts. Not a test:
 * the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // A value set from outside wins; otherwise localhost on the default port is used. Writing
        // the value back makes that default visible to code that reads the same property, and the
        // server listens on whatever port the URL names.
        String server = System.getProperty("mztoday.server", "http://localhost:" + BackendServer.DEFAULT_PORT + "/");
        System.setProperty("mztoday.server", server);
        new BackendServer(java.net.URI.create(server).getPort()).start();

        // setPackage limits resolution to this app, so the run follows whatever activity the
        // manifest marks as launcher instead of a hard-coded class.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Activity splash;
        try {
            // The resolved component is set on the intent, so getIntent() in the launched activity
            // carries it; setup() takes the activity through to visible.
            splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                    launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        wait(2);
        print(splash);
        // Only the newest dialog is checked; null or hidden means no prompt was needed.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            System.out.println("== privacy dialog: " + Screens.texts(privacy));
            privacy.findViewById(R.id.tvAgree).performClick();
        }
        wait(6);
        Activity main = Screens.next(splash, com.briverex.mztoday.ui.MainActivity.class);
        wait(3);
        print(main);
        for (int tab : new int[]{R.id.tvTab2, R.id.ivTakePhoto, R.id.tvTab3, R.id.tvTab4}) {
            main.findViewById(tab).performClick();
            wait(3);
            print(main);
        }
    }

    /** Lets the program run for some seconds: network answers arrive and delayed work runs. */
    private static void wait(int seconds) {
        // The loop runs seconds × 10 slices of 100 ms each, so wait(3) moves the looper clock by 3
        // s. The 20 ms real sleep in each slice gives background threads wall-clock time to answer
        // and post back.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop keeps going, so later sleeps throw and
                // return at once.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + Screens.texts(activity));
    }
}
