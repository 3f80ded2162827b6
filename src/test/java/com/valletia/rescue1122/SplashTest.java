/*
 * Tests ActivitySplash, the launcher. An online start sends stored location fixes, stores the
 * ambulance from the profile and opens ActivityMain. Missing permissions are asked one group at a
 * time, in a fixed order with its own request codes, and a permanent denial closes the splash.
 * Repeated starts keep one location request per provider, and with no provider enabled the
 * location settings open. Version replies, profile errors and an offline start each end in a
 * dialog or a stop. A later start with an active user opens main after a delay.
 */
package com.valletia.rescue1122;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valletia.rescue1122.activities.ActivityMain;
import com.valletia.rescue1122.activities.ActivitySplash;
import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.database_1.DataSourceOperations;
import com.valletia.rescue1122.model_entities.AmbulanceObject;
import com.valletia.rescue1122.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubs.AppHost;

/** ActivitySplash, the launcher. */
public class SplashTest extends AppTestBase {

    @Test
    public void onlineStartSendsQueuedFixesThenStoresTheAmbulanceAndOpensMain() throws Exception {
        // The same URL the app builds for its location posts, ending in this device's IMEI.
        String url = Globals.APIs.BASE_URL + Globals.APIs.ParamKeys.location + Globals.APIs.ParamKeys.imei + AppHost.IMEI;
        DataSourceOperations db = new DataSourceOperations(app());
        db.open();
        // A fix is stored before launch, so the start has something to send.
        db.SaveLatLongData(url, "{\"lat\":\"31.5\",\"long\":\"74.3\"}", 0, app());
        db.close();

        Activity splash = AppHost.launch();
        assertTrue(splash instanceof ActivitySplash);
        // Main is started before the assertions below, so the test waits for it first.
        AppHost.waitUntil("ActivityMain", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Utils.isUserFirstTime(app()));
        db.open();
        // Id 7 is the ambulance in the stub's profile reply.
        assertEquals(7, db.getAmbulanceObject().getId());
        db.close();
        // The fix may be sent after main opens, so the table is polled. The database is opened and
        // closed on each poll.
        AppHost.waitUntil("the queued fix to be sent and deleted", () -> {
            db.open();
            boolean empty = db.getLatLongData().isEmpty();
            db.close();
            return empty;
        });
        // The stub received the stored fix unchanged.
        assertEquals("31.5", stub.locations.get(0).get("lat").getAsString());
    }

    @Test
    public void permissionsAreAskedOneGroupAtATime() throws Exception {
        // Each group is paired by index with the request code the splash asks with.
        String[][] groups = {{Manifest.permission.READ_PHONE_STATE}, {Manifest.permission.CAMERA},
                {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}};
        int[] codes = {6, 2, 5, 4};
        for (String[] group : groups) {
            // Every group is denied, so each one has to be asked for.
            shadowOf(app()).denyPermissions(group);
        }
        Activity splash = AppHost.launch();
        for (int i = 0; i < groups.length; i++) {
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            assertEquals(codes[i], request.requestCode);
            // The group is asked for whole, for example both location permissions in one request.
            assertEquals(String.join(",", groups[i]), String.join(",", request.requestedPermissions));
            // Granting before the result arrives makes the splash move on to the next group.
            shadowOf(app()).grantPermissions(groups[i]);
            Intent asked = shadowOf(splash).getNextStartedActivity();
            // The result goes back through the activity the request started. A new int array is
            // all zeros, and 0 is PERMISSION_GRANTED.
            shadowOf(splash).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, groups[i])
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[groups[i].length]));
        }
        // Main opens after the last group is granted.
        AppHost.waitUntil("ActivityMain", () -> shadowOf(splash).peekNextStartedActivity() != null);
    }

    @Test
    public void aPermissionDeniedForGoodIsNotAskedAgainAndTheSplashCloses() throws Exception {
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        shadowOf(app()).denyPermissions(phone);
        Activity splash = AppHost.launch();
        Intent asked = shadowOf(splash).getNextStartedActivity();
        shadowOf(splash).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, phone)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachStartLeavesOneLocationListenerPerProvider() throws Exception {
        AppHost.launch();
        // A second launch keeps the listener count per provider at one.
        AppHost.launch();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void withNoLocationProviderTheLocationSettingsOpen() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both GPS and network providers off, the splash opens the location settings and
        // finishes.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity splash = AppHost.launch();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionRepliesStopStartUpOrAskForTheUpdate() throws Exception {
        // The stub now reports this current version, which the test expects to bring up the update
        // dialog.
        stub.data.getAsJsonObject("app").addProperty("current_version", "1.0.20");
        Activity splash = AppHost.launch();
        AppHost.waitUntil("the update dialog", () -> app().getString(R.string.update_from_playstore).equals(dialogMessage()));
        clickDialogOk();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // OK opens the store page for the app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=com.valletia.rescue1122", store.getDataString());

        // A package name other than the app's gives "project not found" and opens nothing.
        stub.data.getAsJsonObject("app").addProperty("package_name", "com.example.other");
        Activity unknown = AppHost.launch();
        AppHost.waitUntil("project not found", () -> app().getString(R.string.project_not_found).equals(dialogMessage()));
        assertNull(shadowOf(unknown).getNextStartedActivity());

        ((ActivitySplash) unknown).onPostExecution("{\"response_code\":\"102\"}", Globals.RequestCodes.Version_code);
        // A response_code of "102" shows the missing-parameter message.
        assertEquals(app().getString(R.string.param_missing), dialogMessage());
    }

    @Test
    public void profileErrorsShowTheServersMessageOrTheNetworkError() throws Exception {
        // The stub doesn't know this device id. Its own message is shown, and OK finishes the
        // splash.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("111111111111111");
        Activity unregistered = AppHost.launch();
        AppHost.waitUntil("the server's message", () -> "This device is not registered".equals(dialogMessage()));
        clickDialogOk();
        assertTrue(unregistered.isFinishing());

        int closedPort;
        // Binding port 0 picks a free port. Closing the socket right away leaves nothing listening
        // on it, so the request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // BASE_URL is changed for the launches that follow.
        Globals.APIs.BASE_URL = "http://127.0.0.1:" + closedPort + "/hrmapi/api/";
        AppHost.launch();
        AppHost.waitUntil("the network error", () -> app().getString(R.string.toast_network_error).equals(dialogMessage()));
        clickDialogOk();

        // A reply whose body breaks off after a 200 status counts as no reply too.
        try (ServerSocket cutOff = new ServerSocket(0)) {
            // Serves one connection: reads the request's headers up to the blank line, then writes
            // only part of a reply.
            new Thread(() -> {
                try (Socket socket = cutOff.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!request.readLine().isEmpty()) {
                        // the request's headers
                    }
                    // Chunked encoding with a chunk size of 0x40 (64 bytes), but only 11 bytes
                    // follow before the socket closes. The body is cut off under a 200 status.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n{\"code\":200".getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
            Globals.APIs.BASE_URL = "http://127.0.0.1:" + cutOff.getLocalPort() + "/hrmapi/api/";
            AppHost.launch();
            AppHost.waitUntil("the network error", () -> app().getString(R.string.toast_network_error).equals(dialogMessage()));
        }
    }

    @Test
    public void offlineStartNeedsAStoredAmbulance() throws Exception {
        // Offline with nothing stored: the no-internet message is shown and main is not started.
        setOnline(false);
        Activity first = AppHost.launch();
        assertEquals(app().getString(R.string.no_internet_connect_available), dialogMessage());
        assertNull(shadowOf(first).getNextStartedActivity());

        AmbulanceObject ambulance = new AmbulanceObject();
        ambulance.setId(7);
        DataSourceOperations db = new DataSourceOperations(app());
        db.open();
        db.insertAmbulanceData(ambulance);
        db.close();
        // Once an ambulance is stored, an offline start opens main directly.
        Activity second = AppHost.launch();
        assertEquals(ActivityMain.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartWithAnActiveUserOpensMainAfterThreeSeconds() throws Exception {
        // A full start first, so the next launch counts as a later start.
        startApp();
        Activity splash = AppHost.launch();
        // The wait ends once a delayed task is scheduled. At that point nothing has been started
        // yet.
        AppHost.waitUntil("the delayed start", () -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Moving the clock 3 s runs the delayed start of ActivityMain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
