package com.valletia.rescue1122.application;

import android.app.Application;
import android.content.Context;

import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.utils.Utils;
import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.security.GeneralSecurityException;

import net.danlew.android.joda.JodaTimeAndroid;

public class ApplicationRescue1122 extends Application {
    public static final String LOG_TAG = "ApplicationRescue1122";
    static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Joda-Time needs this before any of its time zone data is used.
        JodaTimeAndroid.init(this);

        Utils.initImageLoader(this);
        // An empty stored key means no key has been saved yet, and a newly generated key is then
        // stored, as AesCbcWithIntegrity.keyString, for later encrypt calls. If generateKey
        // throws, the trace is printed and nothing is stored.
        if (Utils.getAESKey(getApplicationContext()).length() < 1) {
            try {
                AesCbcWithIntegrity.SecretKeys keys = AesCbcWithIntegrity.generateKey();
                Utils.saveAESKey(AesCbcWithIntegrity.keyString(keys), getApplicationContext());
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public static Context getAppContext() {
        return ApplicationRescue1122.context;
    }

}
