/*
 * Tests FragmentPerformanceBook. A new entry is checked field by field, and a server error reply
 * shows its own message. The spinner choices are posted as their positions, with one victim row
 * per chosen count. A pending log stored on the device is opened from the pending logs. Submitted
 * online, it is deleted on the device and on the server. Submitted offline, it is queued encrypted
 * and deleted on the device, and the sync button sends it later.
 */
package com.valletia.rescue1122;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valletia.rescue1122.activities.ActivityMain;
import com.valletia.rescue1122.database.database.LocalDatabaseManager;
import com.valletia.rescue1122.fragments.FragmentPerformanceBook;
import com.valletia.rescue1122.fragments.FragmentRescu1122Dashboard;
import com.valletia.rescue1122.model_entities.PendingRecord;
import com.valletia.rescue1122.model_entities.VictimInformation;

import org.junit.Test;

import stubs.AppHost;

/** The performance book, FragmentPerformanceBook. */
public class PerformanceBookTest extends AppTestBase {

    /** Opens the field's SpinnerFragment on the first tap and chooses the item at position. */
    private static void choose(ActivityMain main, int field, int position) {
        // The first tap on the field opens its list dialog.
        click(main, field);
        // The click passes the position both as the position and as the id.
        dialog().getListView().performItemClick(null, position, position);
        // idle() lets the choice reach the field before the caller reads it.
        idle();
    }

    private static String text(ActivityMain main, int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    @Test
    public void newEntryIsValidatedThenPostedWithOneVictimRowPerCount() throws Exception {
        ActivityMain main = startApp();
        // The app is given a location fix before any submit.
        simulateFix(31.52, 74.35);
        click(main, R.id.btnPerformanceBook);
        click(main, R.id.btnAddActivity);
        FragmentPerformanceBook book = (FragmentPerformanceBook) shown(main);
        // An empty form fails on its first check, the nature of emergency, and only the dialog is
        // shown.
        click(main, R.id.btnSubmit);
        assertEquals(app().getString(R.string.please_enter_nature_of_emergency), dialogMessage());
        clickDialogOk();
        // A 400 reply is handed straight to the fragment with request code 101. The reply's own
        // message is what the user sees.
        book.onPostExecution("{\"code\":400,\"message\":\"Nature of emergency is required\"}", 101);
        assertEquals("Nature of emergency is required", dialogMessage());
        clickDialogOk();

        // Position 2 shows "Fire" and is posted as "2" (see the nature_of_emergency assertion
        // below). The value sent is the position, not the title.
        choose(main, R.id.etNatureOfEmergency, 2);
        assertEquals("Fire", text(main, R.id.etNatureOfEmergency));
        choose(main, R.id.etPlaceOfEmergency, 3);
        choose(main, R.id.etOutcome, 1);
        // Position 1 means two victims: two rows appear and no_of_victim is posted as "2".
        choose(main, R.id.etNoOfVictim, 1);
        RecyclerView victims = main.findViewById(R.id.rvVictimInfo);
        AppHost.waitUntil("two victim rows", () -> victims.getChildCount() == 2);
        ((EditText) victims.getChildAt(0).findViewById(R.id.etName)).setText("Ali Raza");
        ((EditText) victims.getChildAt(1).findViewById(R.id.etContactNo)).setText("03002222222");
        ((EditText) main.findViewById(R.id.etECNo)).setText("EC-77");
        // Only the first row's name and the second row's contact number are filled; the others
        // stay empty.
        click(main, R.id.btnSubmit);

        // The stub answers the post with this message.
        AppHost.waitUntil("the server's reply", () -> "Activity saved".equals(dialogMessage()));
        JsonObject sent = stub.members.get(0);
        assertEquals("2", sent.get("nature_of_emergency").getAsString());
        assertEquals("3", sent.get("place_of_emergency").getAsString());
        assertEquals("1", sent.get("outcome_action").getAsString());
        assertEquals("2", sent.get("no_of_victim").getAsString());
        assertEquals("EC-77", sent.get("ec_no").getAsString());
        // victim_info keeps the order of the rows, so row 0's name is entry 0 and row 1's number
        // is entry 1.
        assertEquals("Ali Raza", sent.getAsJsonArray("victim_info").get(0).getAsJsonObject().get("victim_name").getAsString());
        assertEquals("03002222222", sent.getAsJsonArray("victim_info").get(1).getAsJsonObject().get("victim_contact_no").getAsString());
        clickDialogOk();
        // OK on the success dialog returns to the dashboard.
        assertTrue(shown(main) instanceof FragmentRescu1122Dashboard);
    }

    /** Stores pending log 41 with one victim on the device and opens it from the pending logs. */
    private ActivityMain openPendingLog() throws Exception {
        ActivityMain main = startApp();
        PendingRecord pending = new PendingRecord();
        pending.setId(41);
        pending.setNatureOfEmergency("1");
        // The empty place and outcome are posted as empty strings, not dropped (see the two checks
        // in the online test).
        pending.setPlaceOfEmergency("");
        pending.setOutcome("");
        pending.setNoOFVictim("1");
        VictimInformation victim = new VictimInformation();
        victim.setVictim_name("Ali Raza");
        LocalDatabaseManager local = LocalDatabaseManager.getInstance(app());
        local.insertPendingPerformance(pending);
        // The victim is tied to record 41 by its id, which is what lets both be deleted together
        // after a submit.
        local.insertVictimInformation(victim, 41L);
        simulateFix(31.52, 74.35);
        click(main, R.id.btnPerformanceBook);
        click(main, R.id.btnPendingLogs);
        RecyclerView rows = main.findViewById(R.id.rvPending);
        // The list shows the stored log as its only row.
        AppHost.waitUntil("the local pending log", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        idle();
        return main;
    }

    @Test
    public void pendingEntrySentOnlineIsRemovedHereAndOnTheServer() throws Exception {
        ActivityMain main = openPendingLog();
        ((EditText) main.findViewById(R.id.etECNo)).setText("EC-41");
        click(main, R.id.btnSubmit);
        AppHost.waitUntil("the server's reply", () -> "Activity saved".equals(dialogMessage()));
        // The submit carries the pending log's id, so the server can close that log.
        assertEquals("41", stub.members.get(0).get("id").getAsString());
        assertEquals("", stub.members.get(0).get("place_of_emergency").getAsString());
        assertEquals("", stub.members.get(0).get("outcome_action").getAsString());
        // The server's pending list for this device is now empty.
        assertEquals(0, stub.data.getAsJsonObject("pending_logs").getAsJsonArray(AppHost.IMEI).size());
        // Both the pending record and its victims are gone from the device.
        assertTrue(LocalDatabaseManager.getInstance(app()).GetPendingRecords().isEmpty());
        assertTrue(LocalDatabaseManager.getInstance(app()).GetVictimRecords(41L).isEmpty());
        clickDialogOk();
        assertTrue(shown(main) instanceof FragmentRescu1122Dashboard);
    }

    @Test
    public void pendingEntryNeedsItsEcNoAndOfflineIsQueuedAndRemovedLocally() throws Exception {
        ActivityMain main = openPendingLog();
        LocalDatabaseManager local = LocalDatabaseManager.getInstance(app());
        // The nature of emergency is already filled from the log, so the first check to fail is
        // the EC number.
        click(main, R.id.btnSubmit);
        assertEquals(app().getString(R.string.please_Enter_EcNo), dialogMessage());
        clickDialogOk();
        ((EditText) main.findViewById(R.id.etECNo)).setText("EC-41");
        // Offline, the submit is queued instead of posted.
        setOnline(false);
        click(main, R.id.btnSubmit);
        assertEquals(app().getString(R.string.record_saved_on_mobile), dialogMessage());
        // The queued body is stored encrypted, so it is decrypted before it is parsed.
        JsonObject queued = JsonParser.parseString(decrypt(unsentRows().get(0).getJsonObject())).getAsJsonObject();
        assertEquals("41", queued.get("id").getAsString());
        assertEquals("Ali Raza", queued.getAsJsonArray("victim_info").get(0).getAsJsonObject().get("victim_name").getAsString());
        // The local copy is deleted even though nothing has reached the server yet.
        assertTrue(local.GetPendingRecords().isEmpty());
        assertTrue(local.GetVictimRecords(41L).isEmpty());
        clickDialogOk();
        assertTrue(shown(main) instanceof FragmentRescu1122Dashboard);

        setOnline(true);
        // Back online, the sync button sends the queued entry with its EC number. The server then
        // closes log 41 as well.
        click(main, R.id.ivSync);
        AppHost.waitUntil("the queued entry", () -> unsentRows().isEmpty());
        assertEquals("EC-41", stub.members.get(0).get("ec_no").getAsString());
        assertEquals(0, stub.data.getAsJsonObject("pending_logs").getAsJsonArray(AppHost.IMEI).size());
    }
}
