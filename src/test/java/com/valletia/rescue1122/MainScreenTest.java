/*
 * Tests ActivityMain at start-up and on the dashboard. The start-up sync sends queued records in
 * the order they were queued, and the sync and cloud-refresh buttons start it again for records
 * queued later. A record that can't be read stays queued while the ones after it are still sent.
 * The dashboard buttons open their screens, and back returns to the dashboard and then finishes
 * the activity.
 */
package com.valletia.rescue1122;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.valletia.rescue1122.activities.ActivityMain;
import com.valletia.rescue1122.database_1.DataSourceOperations;
import com.valletia.rescue1122.fragments.FragmentActivityAndLogs;
import com.valletia.rescue1122.fragments.FragmentCheckInCheckOut;
import com.valletia.rescue1122.fragments.FragmentRescu1122Dashboard;
import com.valletia.rescue1122.services.LocationTrackingService;

import org.junit.Test;

import stubs.AppHost;

/** ActivityMain and the queued-record sync; the dashboard and its navigation. */
public class MainScreenTest extends AppTestBase {

    /**
     * The body posted to the employee endpoint. Only the employee id varies, so the stub's list
     * shows which record went first.
     */
    private String attendance(String employeeId) {
        return "{\"employee_attendance_info\":{\"employee_id\":\"" + employeeId + "\",\"employee_image\":\"aGk=\",\"type\":\"check_in\"}}";
    }

    @Test
    public void queuedRecordsAreSentOneAtATimeAndTheButtonsRestartTheSync() throws Exception {
        String url = stub.baseUrl() + "employee/" + AppHost.IMEI;
        queue(url, attendance("1000001"));
        queue(url, attendance("1000002"));
        DataSourceOperations db = new DataSourceOperations(app());
        db.open();
        // Both rows exist before the app starts, so the sends awaited below come from the start-up
        // sync and not from a button.
        assertEquals(2, db.getCountOfUnsent());
        db.close();

        ActivityMain main = startApp();
        // Starting main also starts the location service. The shadow records the start instead of
        // running the service.
        assertEquals(LocationTrackingService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        AppHost.waitUntil("the queue to empty", () -> unsentRows().isEmpty());
        assertEquals(2, stub.attendances.size());
        // The first record queued is the first the stub receives.
        assertEquals("1000001", stub.attendances.get(0).get("employee_id").getAsString());
        // With the queue empty, the count badge and the loader are both hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tvCount).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlLoader).getVisibility());

        queue(url, attendance("1000003"));
        // A second tap while the record is on its way starts no second send.
        main.findViewById(R.id.ivSync).performClick();
        // Together with the raw performClick above, this gives two taps back to back on the same
        // record.
        click(main, R.id.ivSync);
        AppHost.waitUntil("the sync button's send", () -> unsentRows().isEmpty());
        queue(url, attendance("1000004"));
        click(main, R.id.ivCloudRefresh);
        AppHost.waitUntil("the cloud button's send", () -> unsentRows().isEmpty());
        // 2 start-up records + 1000003 + 1000004 = 4. If the double tap had sent 1000003 twice,
        // the count would be 5.
        assertEquals(4, stub.attendances.size());
    }

    @Test
    public void anUnreadableRecordStaysQueuedAndTheOnesAfterItAreSent() throws Exception {
        String url = stub.baseUrl() + "employee/" + AppHost.IMEI;
        // A body that isn't JSON is queued ahead of a valid one.
        queue(url, "not json");
        queue(url, attendance("1000001"));
        ActivityMain main = startApp();
        // The wait ends when one row is left: the valid record was sent and deleted, and the
        // unreadable one stayed.
        AppHost.waitUntil("the readable record", () -> unsentRows().size() == 1);
        assertEquals(1, stub.attendances.size());
        // The loader is hidden once the pass ends, even though a row is still queued.
        assertEquals(View.GONE, main.findViewById(R.id.rlLoader).getVisibility());
    }

    @Test
    public void dashboardOpensItsScreensAndBackReturnsToIt() throws Exception {
        ActivityMain main = startApp();
        TextView title = main.findViewById(R.id.tvPageTitle);
        assertTrue(shown(main) instanceof FragmentRescu1122Dashboard);
        assertEquals(app().getString(R.string.dashboard), title.getText().toString());

        click(main, R.id.btnAttendance);
        assertTrue(shown(main) instanceof FragmentCheckInCheckOut);
        assertEquals(app().getString(R.string.attendance), title.getText().toString());
        // Back from a dashboard screen pops it. idle() lets the fragment transaction run before
        // the check.
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof FragmentRescu1122Dashboard);

        click(main, R.id.btnPerformanceBook);
        assertTrue(shown(main) instanceof FragmentActivityAndLogs);
        assertEquals(app().getString(R.string.performance_book), title.getText().toString());
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof FragmentRescu1122Dashboard);
        // Back on the dashboard itself finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
