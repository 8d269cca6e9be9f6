/*
 * Drives the guard screen against the test server. It covers clearing the stored guard with Change
 * Guard, signing in as guard G002, and the messages for blank and rejected credentials.
 */
package com.sylevio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.sylevio.sqlite.dao.GuardDAO;
import com.sylevio.sqlite.model.Guard;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuardActivityTest extends AppTest {

    /** The guard screen after Change Guard, showing sign-in. */
    private GuardActivity signedOut() {
        GuardActivity activity = Robolectric.buildActivity(GuardActivity.class).setup().get();
        // The Change Guard area is visible for the stored guard before its second child is
        // clicked.
        assertEquals(View.VISIBLE, activity.chgGuardLayout.getVisibility());
        activity.chgGuardLayout.getChildAt(1).performClick();
        return activity;
    }

    private void signIn(GuardActivity activity, String code, String password) {
        ((EditText) activity.findViewById(R.id.txt_guard_code)).setText(code);
        ((EditText) activity.findViewById(R.id.txt_guard_password)).setText(password);
        activity.findViewById(R.id.btn_sign_in).performClick();
    }

    @Test
    public void changeGuardThenSignInStoresTheGuardAndEnablesPatrolling() throws Exception {
        GuardActivity activity = signedOut();
        // Change Guard clears the stored guard, so its code reads null.
        assertNull(new GuardDAO(activity).getGuard().getGuardCode());
        assertEquals(View.VISIBLE, activity.signInLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.chgGuardLayout.getVisibility());
        // Patrolling stays disabled until someone signs in.
        assertFalse(activity.patrollingButton.isEnabled());

        // G002 with password night is a guard the server accepts.
        signIn(activity, "G002", "night");
        // An enabled Patrolling button marks the moment the login reply has been handled.
        waitFor(() -> activity.patrollingButton.isEnabled());

        Guard guard = new GuardDAO(activity).getGuard();
        assertEquals(2, guard.getGuardId());
        assertEquals("Sam Patel", guard.getGuardName());
        assertEquals(View.VISIBLE, activity.chgGuardLayout.getVisibility());
        // The signed-in code moves to the fixed label and the password field is emptied.
        assertEquals("G002", text(activity, R.id.txt_guard_code_fixed));
        assertEquals("", text(activity, R.id.txt_guard_password));
    }

    @Test
    public void missingFieldsAndRejectedLoginShowTheirMessages() throws Exception {
        GuardActivity activity = signedOut();
        // A password of only a space counts as missing, so blank input is trimmed before the
        // check.
        signIn(activity, "G002", " ");
        assertEquals("Error: Guard Code and Password are required", alertShown());

        // A wrong password is rejected by the server: the password is cleared, the code kept and
        // Sign In re-enabled.
        signIn(activity, "G002", "wrong");
        waitFor(() -> activity.txtStatus.getVisibility() == View.VISIBLE);
        assertEquals("Invalid guard code or password", text(activity, R.id.txt_status));
        assertEquals("", text(activity, R.id.txt_guard_password));
        assertEquals("G002", text(activity, R.id.txt_guard_code));
        assertTrue(activity.signInButton.isEnabled());
        assertFalse(activity.patrollingButton.isEnabled());
    }
}
