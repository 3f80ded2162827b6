/*
 * Seeds the stub with two attendance records for one employee id and opens the history screen
 * through the attendance button. It then checks three searches: an empty id shows a field error
 * and sends nothing, a known id fills the list with one row per record, and an unknown id shows
 * the server's message and leaves the list without an adapter.
 */
package com.valletia.rescue1122;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valletia.rescue1122.activities.ActivityMain;
import com.valletia.rescue1122.fragments.FragmentAttandanceHistory;

import org.junit.Test;

import stubs.AppHost;

/** Attendance history, FragmentCheckInCheckOut -> FragmentAttandanceHistory. */
public class AttendanceHistoryTest extends AppTestBase {

    /**
     * Adds one record to the stub's attendance list; the app sees it only through the history
     * request.
     */
    private void marked(String employeeId, String dateTime, String type) {
        JsonObject attendance = new JsonObject();
        attendance.addProperty("employee_id", employeeId);
        attendance.addProperty("date_time", dateTime);
        attendance.addProperty("type", type);
        stub.attendances.add(attendance);
    }

    @Test
    public void historyListsOneRowPerRecordAndNeedsAnId() throws Exception {
        marked("1122334", "2026-12-16 08:00:00", "check_in");
        marked("1122334", "2026-12-16 16:00:00", "check_out");
        ActivityMain main = startApp();
        click(main, R.id.btnAttendance);
        click(main, R.id.btnAttendanceHistory);
        assertTrue(shown(main) instanceof FragmentAttandanceHistory);
        EditText id = main.findViewById(R.id.etRescuerid);
        RecyclerView rows = main.findViewById(R.id.rvPending);

        // The request count is taken before the empty search so the test can show that validation
        // stopped it before any network call.
        int before = stub.requests.size();
        click(main, R.id.btnSearch);
        assertEquals(app().getString(R.string.please_fill), id.getError().toString());
        assertEquals(before, stub.requests.size());
        assertNull(rows.getAdapter());

        id.setText("1122334");
        click(main, R.id.btnSearch);
        AppHost.waitUntil("the history", () -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The item count is known once the adapter is set, but child views exist only after
        // layout, so a second wait is needed.
        AppHost.waitUntil("the rows", () -> rows.getChildCount() == 2);
        assertEquals("2026-12-16 16:00:00", ((TextView) rows.getChildAt(1).findViewById(R.id.tvDate)).getText().toString());
        // Child 1 is the second record added, so the list keeps the stub's order and shows the
        // check_out type as its label text.
        assertEquals("Check Out", ((TextView) rows.getChildAt(1).findViewById(R.id.tvAttendanceStatus)).getText().toString());

        id.setText("9999999");
        click(main, R.id.btnSearch);
        AppHost.waitUntil("the server's message", () -> "No attendance found for 9999999".equals(dialogMessage()));
        assertNull(rows.getAdapter());
    }
}
