/*
 * Drives InterstitialAdLoader on Robolectric's main looper: each request is followed by idling the
 * looper so posted answers run, then the test reads the Handler's messages and the activity
 * started. Each message is recorded as its what and obj, so 1 ADLIBr or 1 HOUSE marks success and
 * -1 a failure. The captured intent is then built into AdlibDialogActivity to check its theme and
 * Back delay.
 */
package com.talverix.stepcure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.rentanix.adlib.AdlibConfig;
import com.rentanix.adlib.AdlibDialogActivity;
import com.rentanix.adlib.AdlibManager;
import com.rentanix.adlib.platform.interstitial.InterstitialAdLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adlib's full interstitial, as InterstitialAdLoader asks for it. */
@RunWith(RobolectricTestRunner.class)
public class AdlibTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * Tied to the main looper, so messages arrive only when the test idles it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            heard.add(msg.what + " " + msg.obj);
        }
    };

    /**
     * house true asks for a house ad, which the messages tag HOUSE.
     */
    private InterstitialAdLoader loader(AdlibManager manager, boolean house) {
        return new InterstitialAdLoader(app, manager, house);
    }

    /** Requests a full interstitial with back delay and gives the activity it opened, if any. */
    private Intent request(InterstitialAdLoader loader) {
        loader.requestInterstitial(handler, true, false);
        // Without idling, the posted answer never runs and nothing is heard or started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static AdlibDialogActivity open(Intent intent) {
        // setup runs create through resume, so onCreate has read the extras and stamped openedAt.
        return Robolectric.buildActivity(AdlibDialogActivity.class, intent).setup().get();
    }

    @Test
    public void interstitialOpensFullScreenDialogActivityThatBackClosesAfterDelay() {
        Intent intent = request(loader(new AdlibManager("key"), false));
        assertEquals(List.of("1 ADLIBr"), heard);
        AdlibDialogActivity dialog = open(intent);
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The first press comes at 0 ms and is ignored; the second, after 1500 ms, closes, so the
        // delay the loader sent is above 0 and at most 1500 ms.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void dialogActivityWithoutBackSecClosesAtOnce() {
        // No backSec extra reads as 0, so any elapsed time is enough.
        AdlibDialogActivity dialog = open(new Intent(app, AdlibDialogActivity.class).putExtra("data", "{}"));
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void houseRequestIsTaggedHouse() {
        request(loader(new AdlibManager("key"), true));
        assertEquals(List.of("1 HOUSE"), heard);
    }

    @Test
    public void requestFailsWithoutKeyAndWhenNoEntryAnswers() {
        // A null key, an empty key with ecpm on, and an empty key with ADMOB bound each fail with
        // -1 ADLIBr and start nothing.
        assertNull(request(loader(new AdlibManager(null), false)));
        AdlibManager ecpm = new AdlibManager("");
        ecpm.ecpm = true;
        assertNull(request(loader(ecpm, false)));
        AdlibConfig.getInstance().bindPlatform("ADMOB", SubAdlibAdViewAdmob.class.getName());
        assertNull(request(loader(new AdlibManager(""), false)));
        assertEquals(List.of("-1 ADLIBr", "-1 ADLIBr", "-1 ADLIBr"), heard);
    }

    @Test
    public void requestWhileOneLoadsIsDropped() {
        InterstitialAdLoader loader = loader(new AdlibManager("key"), false);
        // Left unidled, so the second request comes while this one loads; one activity and one
        // message result.
        loader.requestInterstitial(handler, true, false);
        assertTrue(request(loader) != null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("1 ADLIBr"), heard);
    }

    @Test
    public void blockedAdsOpenNothing() {
        AdlibManager manager = new AdlibManager("key");
        // onPause ignores its activity, so null serves; it only sets adBlocked.
        manager.onPause(null);
        InterstitialAdLoader loader = loader(manager, false);
        assertNull(request(loader));
        assertTrue(heard.isEmpty());
        // A blocked request must not leave the loader marked as loading.
        assertFalse(loader.loading);
    }
}
