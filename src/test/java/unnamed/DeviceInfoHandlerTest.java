/*
 * Launches a HandlerOwner activity and sends calls through its messenger on the "innvox/device"
 * and "innvox/locale" channels with Reply.send, checking what each handler answers. The device
 * channel answers "model" with the manufacturer and model, and "lastExits" with one map per
 * recorded process exit. The locale channel answers "signals" with locale countries, time zone and
 * SIM and network countries. The last test skips the messenger and calls DeviceInfoHandler
 * directly, so that the handler runs on a context without telephony.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device and locale channels, through the messenger of a launched HandlerOwner. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoHandlerTest {
    /**
     * Rebuilt before every test by launch, so shadow state set on its services does not leak
     * between tests.
     */
    HandlerOwner owner;

    @Before
    public void launch() {
        // setup() drives the activity through its lifecycle, so its messenger and channel handlers
        // exist before any call is sent.
        owner = Robolectric.buildActivity(HandlerOwner.class).setup().get();
    }

    @Test
    public void modelAndOtherMethods() {
        // Manufacturer and model are joined by one space.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, Reply.send(owner.messenger, "innvox/device", "model").value);
        // A method that a channel does not handle answers notImplemented rather than an error,
        // even when another channel knows that method name.
        assertTrue(Reply.send(owner.messenger, "innvox/device", "signals").notImplemented);
        assertTrue(Reply.send(owner.messenger, "innvox/locale", "model").notImplemented);
    }

    @Test
    public void lastExitsListsEveryRecordedExitInOrder() {
        ActivityManager am = owner.getSystemService(ActivityManager.class);
        // Two exits with different reasons are recorded for this package.
        shadowOf(am).addApplicationExitInfo(owner.getPackageName(), 11, ApplicationExitInfo.REASON_CRASH, 1);
        shadowOf(am).addApplicationExitInfo(owner.getPackageName(), 12, ApplicationExitInfo.REASON_LOW_MEMORY, 0);
        // Read back through the real API (pid 0 and maxNum 0 ask for every process and every
        // record), so index i of this list is the order the handler must keep.
        List<ApplicationExitInfo> recorded = am.getHistoricalProcessExitReasons(owner.getPackageName(), 0, 0);

        List<Map> exits = (List<Map>) Reply.send(owner.messenger, "innvox/device", "lastExits").value;
        assertEquals(2, exits.size());
        for (int i = 0; i < 2; i++) {
            ApplicationExitInfo info = recorded.get(i);
            // The key order is compared exactly, so the handler's map must keep insertion order;
            // importance, desc and pss_kb are only checked to be present.
            assertEquals(List.of("reason", "importance", "desc", "at", "pss_kb"), List.copyOf(exits.get(i).keySet()));
            assertEquals(info.getReason(), exits.get(i).get("reason"));
            assertEquals(info.getTimestamp(), exits.get(i).get("at"));
        }
    }

    @Test
    public void signalsKeepDuplicatesAndDropEmptyCountries() {
        // Spanish has no country, so the list gives FR and an empty country; together with the
        // default locale, FR, the expected [FR, FR] shows empty countries dropped and a repeat
        // kept.
        LocaleList.setDefault(new LocaleList(Locale.FRANCE, new Locale("es")));
        Locale.setDefault(Locale.FRANCE);
        TelephonyManager telephony = owner.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimCountryIso("de");
        shadowOf(telephony).setNetworkCountryIso("ch");

        Map signals = (Map) Reply.send(owner.messenger, "innvox/locale", "signals").value;
        assertEquals(List.of("FR", "FR"), signals.get("locales"));
        // The time zone is not set here; it must match the JVM default's ID.
        assertEquals(java.util.TimeZone.getDefault().getID(), signals.get("timeZone"));
        assertEquals("de", signals.get("simCountry"));
        assertEquals("ch", signals.get("networkCountry"));
    }

    @Test
    public void signalsWithoutTelephonyLeaveCountriesEmpty() {
        // Only the telephony lookup returns null; every other service passes through to the
        // activity.
        Context noTelephony = new ContextWrapper(owner) {
            @Override
            public Object getSystemService(String name) {
                return Context.TELEPHONY_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        Reply reply = new Reply();
        // Built directly so the handler sees the wrapper as its context; null arguments are enough
        // for "signals".
        new DeviceInfoHandler(noTelephony).handleMethodCall(new MethodCall("signals", null), reply);
        // With no TelephonyManager both countries come back as empty strings, not null or an
        // error.
        assertEquals("", ((Map) reply.value).get("simCountry"));
        assertEquals("", ((Map) reply.value).get("networkCountry"));
    }
}
