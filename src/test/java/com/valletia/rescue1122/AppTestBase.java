/*
 * Gives each Robolectric test a fresh app. Before each test a new HrmApiStub is made and handed to
 * AppHost.prepareDevice, and the static location fixes and FileProvider's cached roots are
 * cleared; after the test the stub is stopped. Subclasses drive the UI through the helpers here:
 * startApp follows the launcher into ActivityMain, and click and the dialog helpers act and then
 * idle the main looper so that posted work runs. setOnline and simulateFix change what the
 * shadowed connectivity and location services report. queue, decrypt and unsentRows reach the
 * Unsent_Rec table with the AES key the app keeps in prefs.
 */
package com.valletia.rescue1122;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletia.rescue1122.activities.ActivityMain;
import com.valletia.rescue1122.base.BaseActivity;
import com.valletia.rescue1122.base.BaseFragment;
import com.valletia.rescue1122.database_1.DataSourceOperations;
import com.tozny.crypto.android.AesCbcWithIntegrity;
import com.valletia.rescue1122.model_entities.UnSentRecordObject;
import com.valletia.rescue1122.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.AppHost;
import stubs.HrmApiStub;

/**
 * Each test gets a fresh device (AppHost.prepareDevice) and a fresh HrmApiStub.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected HrmApiStub stub;

    @Before
    public void startStub() throws Exception {
        stub = new HrmApiStub();
        AppHost.prepareDevice(stub);
        // A new process would start with no fix, and FileProvider would not hold an earlier
        // test's storage root.
        BaseActivity.myLocation = null;
        BaseFragment.myLocation = null;
        // FileProvider caches its path roots per authority in a private static map; clearing
        // sCache makes getUriForFile build them again from this test's storage directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher and follows start-up into ActivityMain. */
    protected ActivityMain startApp() throws Exception {
        Activity splash = AppHost.launch();
        // Start-up may hand over after launch returns, so this polls until the splash has recorded
        // a started activity; AppHost.next then takes that intent.
        AppHost.waitUntil("start-up", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return (ActivityMain) AppHost.next(splash);
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for offline; online is a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A network fix, which the screens' listeners always take. */
    protected static void simulateFix(double lat, double lng) {
        // The current time marks the fix as new; simulateLocation delivers it to listeners on the
        // shadowed LocationManager, and idle() then runs their callbacks.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    protected static void idle() {
        // Runs every task on the main looper that is due now, so handlers, dialogs and fragment
        // transactions settle before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing id fails as an assertion here rather than as a NullPointerException on the
        // click.
        assertNotNull(view);
        view.performClick();
        idle();
    }

    protected static Fragment shown(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected static AlertDialog dialog() {
        // The cast assumes the latest dialog is an AppCompat AlertDialog; any other dialog type
        // throws ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or the last one was dismissed, so tests can poll
        // until a message appears.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    protected static void clickDialogOk() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Queues a request as the screens do offline: encrypted with the app's key, in Unsent_Rec. */
    protected static void queue(String url, String json) throws Exception {
        // The key is built from the same prefs string the app reads, so the app and the tests
        // share one key for these rows.
        AesCbcWithIntegrity.SecretKeys keys = AesCbcWithIntegrity.keys(Utils.getAESKey(app()));
        UnSentRecordObject record = new UnSentRecordObject();
        record.setUrl(AesCbcWithIntegrity.encrypt(url, keys).toString());
        record.setJsonObject(AesCbcWithIntegrity.encrypt(json, keys).toString());
        DataSourceOperations db = new DataSourceOperations(app());
        db.open();
        db.SaveUn_SentUserRecordData(record, 0, app());
        db.close();
    }

    protected static String decrypt(String stored) throws Exception {
        return AesCbcWithIntegrity.decryptString(new AesCbcWithIntegrity.CipherTextIvMac(stored),
                AesCbcWithIntegrity.keys(Utils.getAESKey(app())));
    }

    /** The text of the snackbar shown last. */
    protected static String snackbar(Activity activity) {
        idle();
        return snackbar(activity.getWindow().getDecorView());
    }

    private static String snackbar(View view) {
        // Walks the decor view depth-first; a later match in child order replaces an earlier one,
        // so the last snackbar_text view found is returned, or null when there is none.
        String text = view.getId() == R.id.snackbar_text ? ((TextView) view).getText().toString() : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = snackbar(((ViewGroup) view).getChildAt(i));
            text = inner != null ? inner : text;
        }
        return text;
    }

    protected static ArrayList<UnSentRecordObject> unsentRows() {
        DataSourceOperations db = new DataSourceOperations(app());
        db.open();
        ArrayList<UnSentRecordObject> rows = db.getUnSentData();
        db.close();
        return rows;
    }
}
