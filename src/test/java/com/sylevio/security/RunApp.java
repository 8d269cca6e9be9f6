package com.sylevio.security;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does, LaunchActivity under Robolectric (its host), against the
 * server that the "sylevio.api.url" setting names, and prints where it ends. Not one of the tests:
 * README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void launch() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        Intent next = null;
        while (next == null && activity.retryButton.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).peekNextStartedActivity();
        }
        System.out.println("LaunchActivity: progress " + activity.progressBar.getProgress() + ", status \""
                + activity.txtStatus.getText() + "\", retry " + (activity.retryButton.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("Opened: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
    }
}
