/*
 * Tests the activity-and-logs menu and the pending logs. The menu opens the pending-logs list and
 * the add-activity form, each with its page title. The fetch button first posts any queued member
 * record, then reads pending_log for this device and fills the list. A row opens the performance
 * book filled from that log, with its nature locked and its victims listed. A fetch that finds no
 * logs removes the list's adapter.
 */
package com.valletia.rescue1122;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletia.rescue1122.activities.ActivityMain;
import com.valletia.rescue1122.fragments.FragmentActivityAndLogs;
import com.valletia.rescue1122.fragments.FragmentPendingLogsListing;
import com.valletia.rescue1122.fragments.FragmentPerformanceBook;

import org.junit.Test;

import stubs.AppHost;

/** The activity-and-logs menu; the pending logs. */
public class PendingLogsTest extends AppTestBase {

    @Test
    public void menuOpensPendingLogsAndAddActivity() throws Exception {
        ActivityMain main = startApp();
        click(main, R.id.btnPerformanceBook);
        click(main, R.id.btnPendingLogs);
        assertTrue(shown(main) instanceof FragmentPendingLogsListing);
        // The title comes from the string resource under its own name, spelling included.
        assertEquals(app().getString(R.string.pendinig_logs), ((TextView) main.findViewById(R.id.tvPageTitle)).getText().toString());

        main.onBackPressed();
        idle();
        click(main, R.id.btnPerformanceBook);
        click(main, R.id.btnAddActivity);
        assertTrue(shown(main) instanceof FragmentPerformanceBook);
        assertEquals(app().getString(R.string.add_activity), ((TextView) main.findViewById(R.id.tvPageTitle)).getText().toString());
        // Back from the add-activity form returns to the menu, not to the dashboard.
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof FragmentActivityAndLogs);
    }

    @Test
    public void fetchSendsTheQueueFirstThenReplacesTheListAndARowOpensTheBook() throws Exception {
        ActivityMain main = startApp();
        // A member record with an empty id and no victims is queued after start-up, so the fetch
        // below is what has to send it.
        queue(stub.baseUrl() + "member?imei=" + AppHost.IMEI,
                "{\"nature_of_emergency\":\"3\",\"no_of_victim\":\"0\",\"victim_info\":[],\"id\":\"\"}");
        click(main, R.id.btnPerformanceBook);
        click(main, R.id.btnPendingLogs);
        RecyclerView rows = main.findViewById(R.id.rvPending);
        // The list has no adapter until the first fetch.
        assertNull(rows.getAdapter());

        click(main, R.id.FechButton);
        // One row, from the stub's pending log for this device.
        AppHost.waitUntil("the pending logs", () -> rows.getAdapter() != null && rows.getChildCount() == 1);
        // The fetch emptied the queue before it listed anything.
        assertTrue(unsentRows().isEmpty());
        assertEquals("3", stub.members.get(0).get("nature_of_emergency").getAsString());
        // lastIndexOf picks the GET that filled the list, so the check holds even if an earlier
        // GET was made. The queued POST must come before it.
        int sent = stub.requests.indexOf("POST /hrmapi/api/member?imei=" + AppHost.IMEI);
        assertTrue(sent < stub.requests.lastIndexOf("GET /hrmapi/api/pending_log/" + AppHost.IMEI));
        // The row shows the label followed by the emergency's name, not its code.
        assertEquals(app().getString(R.string.nature_of_emergency) + " : Medical Emergency",
                ((TextView) rows.getChildAt(0).findViewById(R.id.tvNatureOfEmergency)).getText().toString());

        rows.getChildAt(0).performClick();
        idle();
        assertTrue(shown(main) instanceof FragmentPerformanceBook);
        EditText nature = main.findViewById(R.id.etNatureOfEmergency);
        assertEquals("Medical Emergency", nature.getText().toString());
        // A pending log's nature of emergency can be read but not changed.
        assertFalse(nature.isEnabled());
        // The victim count is shown as a word.
        assertEquals("Two", ((EditText) main.findViewById(R.id.etNoOfVictim)).getText().toString());
        assertEquals("Workplace", ((EditText) main.findViewById(R.id.etPlaceOfEmergency)).getText().toString());
        RecyclerView victims = main.findViewById(R.id.rvVictimInfo);
        assertEquals(View.VISIBLE, victims.getVisibility());
        // The victim rows are laid out after the form, so the test waits for the two the stub's
        // log holds.
        AppHost.waitUntil("the victims", () -> victims.getChildCount() == 2);
        assertEquals("Sana Khan", ((EditText) victims.getChildAt(1).findViewById(R.id.etName)).getText().toString());
    }

    @Test
    public void aFetchThatFindsNoPendingLogsEmptiesTheList() throws Exception {
        ActivityMain main = startApp();
        click(main, R.id.btnPerformanceBook);
        click(main, R.id.btnPendingLogs);
        RecyclerView rows = main.findViewById(R.id.rvPending);
        click(main, R.id.FechButton);
        AppHost.waitUntil("the pending logs", () -> rows.getAdapter() != null);
        // Removes the first pending log from the stub's data. The test expects the next fetch to
        // find none.
        stub.data.getAsJsonObject("pending_logs").getAsJsonArray(AppHost.IMEI).remove(0);
        click(main, R.id.FechButton);
        // No logs leaves the list with no adapter, not with an empty one.
        AppHost.waitUntil("the emptied list", () -> rows.getAdapter() == null);
    }
}
