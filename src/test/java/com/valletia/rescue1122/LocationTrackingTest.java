/*
 * Starts LocationTrackingService with the intent that ActivityMain sent and checks how fixes are
 * handled. Online, each fix is posted to the stub with its coordinates, the device IMEI in two
 * fields and a timestamp to the second. Offline, fixes are stored in the local lat-long table
 * instead. On the next launch with a network, the stored fix is sent and the table is emptied.
 */
package com.valletia.rescue1122;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.valletia.rescue1122.activities.ActivityMain;
import com.valletia.rescue1122.database_1.DataSourceOperations;
import com.valletia.rescue1122.model_entities.UnSentRecordObject;
import com.valletia.rescue1122.services.LocationTrackingService;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AppHost;

/** LocationTrackingService, as ActivityMain starts it. */
public class LocationTrackingTest extends AppTestBase {

    private static ArrayList<UnSentRecordObject> storedFixes() {
        DataSourceOperations db = new DataSourceOperations(app());
        db.open();
        ArrayList<UnSentRecordObject> rows = db.getLatLongData();
        db.close();
        return rows;
    }

    @Test
    public void fixesArePostedOnlineAndKeptOfflineUntilTheNextStart() throws Exception {
        ActivityMain main = startApp();
        Intent started = shadowOf(main).getNextStartedService();
        // Robolectric records service starts without running them, so the test builds the service
        // from that intent and calls onStartCommand itself.
        Robolectric.buildService(LocationTrackingService.class, started).create().startCommand(0, 1);

        simulateFix(31.5204, 74.3587);
        AppHost.waitUntil("the fix to reach the server", () -> stub.locations.size() == 1);
        JsonObject posted = stub.locations.get(0);
        assertEquals("31.5204", posted.get("lat").getAsString());
        assertEquals("74.3587", posted.get("long").getAsString());
        assertEquals(AppHost.IMEI, posted.get("imei").getAsString());
        assertEquals(AppHost.IMEI, posted.get("imei_param").getAsString());
        assertTrue(posted.get("date_time").getAsString().matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}"));

        setOnline(false);
        simulateFix(31.6, 74.4);
        simulateFix(31.9, 31.2);
        // Two offline fixes leave a single row, and the row later sent carries latitude 31.6, the
        // first fix, so the second fix was not stored.
        assertEquals(1, storedFixes().size());
        assertTrue(storedFixes().get(0).getUrl().endsWith("location?imei=" + AppHost.IMEI));
        assertEquals(1, stub.locations.size());

        setOnline(true);
        AppHost.launch();
        AppHost.waitUntil("the kept fix to be sent", () -> storedFixes().isEmpty());
        assertEquals("31.6", stub.locations.get(1).get("lat").getAsString());
    }
}
