/*
 * Opens the dashboard's login dialog for a target button and checks it. Empty fields and a short
 * password keep it open with errors. Valid entries close it and open the screen chosen by the
 * button passed in, attendance or activity logs. Cancel closes it and leaves the dashboard
 * showing.
 */
package com.valletia.rescue1122;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.valletia.rescue1122.activities.ActivityMain;
import com.valletia.rescue1122.fragments.FragmentActivityAndLogs;
import com.valletia.rescue1122.fragments.FragmentCheckInCheckOut;
import com.valletia.rescue1122.fragments.FragmentRescu1122Dashboard;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The login dialog, FragmentRescu1122Dashboard.OpenDialod. */
public class LoginDialogTest extends AppTestBase {

    private static Dialog open(ActivityMain main, int target) {
        ((FragmentRescu1122Dashboard) shown(main)).OpenDialod(target);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void login(Dialog dialog, String user, String password) {
        ((EditText) dialog.findViewById(R.id.etUserid)).setText(user);
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        dialog.findViewById(R.id.btnLogin).performClick();
        idle();
    }

    private static String error(Dialog dialog, int field) {
        CharSequence error = ((EditText) dialog.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void validLoginOpensTheChosenScreenAndCancelCloses() throws Exception {
        ActivityMain main = startApp();
        Dialog dialog = open(main, R.id.btnAttendance);
        login(dialog, "", "");
        assertEquals(app().getString(R.string.enter_user_name), error(dialog, R.id.etUserid));
        assertEquals(app().getString(R.string.Password_G_8), error(dialog, R.id.etPassword));
        ((EditText) dialog.findViewById(R.id.etPassword)).setError(null);
        // "short" has five characters and fails, while "longenough" has ten and passes, so the
        // required length lies between them.
        login(dialog, "rescuer", "short");
        assertEquals(app().getString(R.string.Password_G_8), error(dialog, R.id.etPassword));
        assertTrue(dialog.isShowing());
        login(dialog, "rescuer", "longenough");
        assertFalse(dialog.isShowing());
        assertTrue(shown(main) instanceof FragmentCheckInCheckOut);

        main.onBackPressed();
        // Back returns to the dashboard, which the cast in open() needs.
        idle();
        Dialog logs = open(main, R.id.btnPerformanceBook);
        login(logs, "rescuer", "longenough");
        assertTrue(shown(main) instanceof FragmentActivityAndLogs);

        main.onBackPressed();
        idle();
        Dialog cancelled = open(main, R.id.btnAttendance);
        ((EditText) cancelled.findViewById(R.id.etUserid)).setText("rescuer");
        cancelled.findViewById(R.id.btnCancel).performClick();
        idle();
        assertFalse(cancelled.isShowing());
        assertTrue(shown(main) instanceof FragmentRescu1122Dashboard);
    }
}
