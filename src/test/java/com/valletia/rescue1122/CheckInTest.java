/*
 * Drives attendance capture from start to finish: open check in or check out, take a selfie by
 * answering the camera intent with a JPEG written to Globals.TEMP_IMG_PATH, enter an id and
 * submit. The first test posts a check in online, then queues a check out as an encrypted
 * Unsent_Rec row while offline, and sends it from the dashboard's sync button once back online.
 * The second test walks the submit checks in their order (empty id, missing selfie, automatic time
 * off, no location fix) and then checks that location listeners do not pile up.
 */
package com.valletia.rescue1122;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valletia.rescue1122.activities.ActivityMain;
import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.fragments.FragmentCaptureImage;
import com.valletia.rescue1122.fragments.FragmentRescu1122Dashboard;

import java.awt.image.BufferedImage;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;

import stubs.AppHost;

/** Check in and check out, FragmentCheckInCheckOut -> FragmentCaptureImage. */
public class CheckInTest extends AppTestBase {

    private static void openCapture(ActivityMain main, int button) {
        click(main, R.id.btnAttendance);
        click(main, button);
        assertTrue(shown(main) instanceof FragmentCaptureImage);
    }

    /** Taps the selfie, lets the camera write a photo to the temp file and hands the result back. */
    private static void takeSelfie(ActivityMain main) throws Exception {
        click(main, R.id.ivSelfie);
        // getNextStartedActivity also removes the intent from the shadow's queue, so each selfie
        // sees only its own camera request.
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // No camera runs under Robolectric, so the test writes a 640 by 480 image to the path the
        // app reads back before it returns RESULT_OK.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", Globals.TEMP_IMG_PATH);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    private static void submit(ActivityMain main, String rescuerId) {
        ((EditText) main.findViewById(R.id.etRescuerid)).setText(rescuerId);
        click(main, R.id.btnSubmit);
    }

    @Test
    public void checkInIsPostedOnlineAndCheckOutIsQueuedOffline() throws Exception {
        ActivityMain main = startApp();
        simulateFix(31.52, 74.35);
        openCapture(main, R.id.btnCheckIn);
        takeSelfie(main);
        BitmapDrawable selfie = (BitmapDrawable) ((ImageView) main.findViewById(R.id.ivSelfie)).getDrawable();
        // The 640 by 480 photo is shown at 279 by 243, a different ratio of width to height, so
        // the screen scales the selfie to fixed dimensions.
        assertEquals(279, selfie.getBitmap().getWidth());
        assertEquals(243, selfie.getBitmap().getHeight());
        submit(main, "1122334");
        // Polls because the server's reply arrives after submit returns; the dialog text is the
        // sign of success.
        AppHost.waitUntil("the attendance", () -> app().getString(R.string.attendance_marked_successfully).equals(dialogMessage()));
        JsonObject marked = stub.attendances.get(0);
        assertEquals("1122334", marked.get("employee_id").getAsString());
        assertEquals("check_in", marked.get("type").getAsString());
        assertEquals("31.52", marked.get("lat").getAsString());
        assertFalse(marked.get("employee_image").getAsString().isEmpty());
        clickDialogOk();
        assertTrue(shown(main) instanceof FragmentRescu1122Dashboard);

        openCapture(main, R.id.btnCheckOut);
        takeSelfie(main);
        // Going offline after the selfie but before submit is what sends the check out to the
        // local queue instead of the stub.
        setOnline(false);
        submit(main, "1122334");
        assertEquals(app().getString(R.string.record_saved_on_mobile), dialogMessage());
        assertEquals(1, unsentRows().size());
        JsonObject queued = JsonParser.parseString(decrypt(unsentRows().get(0).getJsonObject())).getAsJsonObject();
        assertEquals("check_out", queued.getAsJsonObject("employee_attendance_info").get("type").getAsString());
        // Both the URL and the body are stored encrypted; decrypted, the URL is the stub's base
        // plus an employee path ending in the device IMEI.
        assertEquals(stub.baseUrl() + "employee/" + AppHost.IMEI, decrypt(unsentRows().get(0).getUrl()));
        clickDialogOk();
        assertTrue(shown(main) instanceof FragmentRescu1122Dashboard);

        setOnline(true);
        click(main, R.id.ivSync);
        AppHost.waitUntil("the queued check out", () -> unsentRows().isEmpty());
        assertEquals("check_out", stub.attendances.get(1).get("type").getAsString());
        // The capture screens were left, so their two-minute timers do nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(shown(main) instanceof FragmentRescu1122Dashboard);
    }

    @Test
    public void submitNeedsSelfieIdAutomaticTimeAndAFix() throws Exception {
        ActivityMain main = startApp();
        openCapture(main, R.id.btnCheckIn);
        submit(main, "");
        assertEquals(app().getString(R.string.rescuer_id), ((EditText) main.findViewById(R.id.etRescuerid)).getError().toString());
        assertEquals(app().getString(R.string.please_enter_Feild), snackbar(main));
        submit(main, "1122334");
        assertEquals(app().getString(R.string.please_select_image), snackbar(main));

        takeSelfie(main);
        // AUTO_TIME set to 0 means the clock was set by hand, and submit refuses until it is set
        // back to 1.
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        submit(main, "1122334");
        assertEquals(app().getString(R.string.please_set_your_date_and_time), snackbar(main));
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        submit(main, "1122334");
        // Setup cleared the stored fix and no fix has been simulated here, so the location check
        // is the last one reached.
        assertEquals(app().getString(R.string.please_check_your_location_setting), snackbar(main));
        assertTrue(stub.attendances.isEmpty());
        assertTrue(unsentRows().isEmpty());

        ((FragmentCaptureImage) shown(main)).onPostExecution("<html>Service Unavailable</html>", 101);
        // With an HTML body instead of JSON, the raw text is shown as the dialog message.
        assertEquals("<html>Service Unavailable</html>", dialogMessage());
        clickDialogOk();
        // Each submit without a fix asks for fixes again; leaving the screen leaves only the
        // start-up's listener on each provider.
        submit(main, "1122334");
        main.onBackPressed();
        idle();
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, shadowOf(locationManager).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }
}
