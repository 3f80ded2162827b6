package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletia.rescue1122.communication.version.VersionLocals;
import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.database.database.LocalDatabaseManager;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric, its host here, as Android does: the manifest's launcher activity
 * on a device with every permission granted, GPS and network location on, automatic date and time
 * and an IMEI, against HrmApiStub on 127.0.0.1. It prints what each screen shows until
 * ActivityMain's dashboard is up.
 * Run it with: mvn -q test -Dtest=AppHost
 * The tests use its device set-up and its wait for replies too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** The device's IMEI; the stub's data file registers an ambulance to it. */
    public static final String IMEI = "356938035643809";

    /**
     * Readies the device and points Globals.APIs.BASE_URL and VersionLocals.APP_VERSION_URL at
     * the stub.
     */
    public static void prepareDevice(HrmApiStub stub) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        Globals.APIs.BASE_URL = stub.baseUrl();
        VersionLocals.APP_VERSION_URL = stub.versionUrl();
        // The manager is a process-wide singleton; a new run gets a new database.
        LocalDatabaseManager.destroy();
    }

    /** Launches the activity the manifest names for MAIN/LAUNCHER. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        return start(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent);
    }

    /** Starts the activity that from asked for, as Android would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static Activity start(Class<? extends Activity> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Runs the main looper, where replies arrive, until the condition holds; fails after 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts an activity's window and its open dialog show, one per line. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (shown != null && shown.length() > 0) {
                text.append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void startApp() throws Exception {
        HrmApiStub stub = new HrmApiStub();
        try {
            prepareDevice(stub);
            Activity splash = launch();
            System.out.println("== " + splash.getClass().getSimpleName() + "\n" + screen(splash));
            waitUntil("the splash to open the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
            Activity main = next(splash);
            System.out.println("== " + main.getClass().getSimpleName() + "\n" + screen(main));
        } finally {
            stub.stop();
        }
    }
}
