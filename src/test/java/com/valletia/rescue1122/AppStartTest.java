/*
 * Starts the application under Robolectric through AppTestBase and checks what start-up leaves
 * ready: Joda time zone data that can resolve a named zone, an initialised ImageLoader, and a
 * static application context. It also needs a stored AES key string from which AesCbcWithIntegrity
 * builds keys that encrypt and decrypt a sample text.
 */
package com.valletia.rescue1122;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tozny.crypto.android.AesCbcWithIntegrity;
import com.valletia.rescue1122.application.ApplicationRescue1122;
import com.valletia.rescue1122.utils.Utils;

import org.joda.time.DateTimeZone;
import org.junit.Test;

/** ApplicationRescue1122.onCreate. */
public class AppStartTest extends AppTestBase {

    @Test
    public void applicationStartReadiesTimeZonesImagesAndAUsableKey() throws Exception {
        assertEquals("Asia/Karachi", DateTimeZone.forID("Asia/Karachi").getID());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(ApplicationRescue1122.getAppContext());
        // The round trip only passes if the key string read back from prefs yields working keys.
        AesCbcWithIntegrity.SecretKeys keys = AesCbcWithIntegrity.keys(Utils.getAESKey(app()));
        String secret = AesCbcWithIntegrity.encrypt("queued", keys).toString();
        assertEquals("queued", AesCbcWithIntegrity.decryptString(new AesCbcWithIntegrity.CipherTextIvMac(secret), keys));
    }
}
