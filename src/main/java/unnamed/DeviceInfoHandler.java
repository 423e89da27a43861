/*
 * Answers named method calls with device facts, choosing the set of answers by mode. Mode 0
 * replies with the maker and model string or with the app's recorded exit history. Other modes
 * reply to "signals" with the country codes of the locales, the time zone ID, and the SIM and
 * network countries. Each lookup that can throw is wrapped, so a reply is still sent with
 * defaults.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceInfoHandler implements MethodChannelHandler {
    public final int mode;
    public final Context context;

    public DeviceInfoHandler(Context context) {
        // Mode 2 falls into the default branch of handleMethodCall, so this handler only answers
        // "signals".
        mode = 2;
        this.context = context;
    }

    @Override
    public void handleMethodCall(MethodCall call, MethodResult result) {
        // Mode 0 serves the device model and exit history; any other mode serves locale signals.
        switch (mode) {
            case 0:
                switch (call.method) {
                    case "model":
                        result.success(Build.MANUFACTURER + " " + Build.MODEL);
                        break;
                    case "lastExits":
                        // Stays the reply when the platform is older than R or when reading the
                        // history throws, so the caller still gets a success result.
                        Object value = NullMarker.value;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            try {
                                List<ApplicationExitInfo> exits = ExitInfoProvider.getHistoricalExitInfo(context.getSystemService(ActivityManager.class), context.getPackageName());
                                ArrayList<Object> exitList = new ArrayList<>(CollectionUtil.sizeOrDefault(exits));
                                for (ApplicationExitInfo info : exits) {
                                    // Each exit record becomes a map of its reason, importance,
                                    // description, timestamp and PSS.
                                    exitList.add(MapUtil.mapOf(
                                            new KeyValue("reason", info.getReason()),
                                            new KeyValue("importance", info.getImportance()),
                                            new KeyValue("desc", info.getDescription()),
                                            new KeyValue("at", info.getTimestamp()),
                                            new KeyValue("pss_kb", info.getPss())));
                                }
                                // Set only once every record has been converted, so a failure
                                // partway through leaves the marker rather than a partial list.
                                value = exitList;
                            } catch (Exception ignored) {
                            }
                        }
                        result.success(value);
                        break;
                    default:
                        result.notImplemented();
                }
                // Without this return, control would fall through into the default branch and
                // reply a second time.
                return;
            default:
                if (call.method.equals("signals")) {
                    ArrayList<String> countries = new ArrayList<>();
                    try {
                        LocaleList localeList = LocaleList.getDefault();
                        int count = localeList.size();
                        for (int i = 0; i < count; i++) {
                            countries.add(localeList.get(i).getCountry());
                        }
                        // The default locale's country is added after the list, so it can appear
                        // twice; duplicates are kept.
                        countries.add(Locale.getDefault().getCountry());
                    } catch (Exception ignored) {
                    }

                    // Empty strings are the replies when the telephony service is missing, returns
                    // null or throws.
                    String simCountry = "";
                    String networkCountry = "";
                    TelephonyManager telephony;
                    try {
                        telephony = context.getSystemService(TelephonyManager.class);
                        if (telephony != null) {
                            String iso = telephony.getSimCountryIso();
                            if (iso != null) {
                                simCountry = iso;
                            }
                        }
                    } catch (Exception ignored) {
                        // Clearing the reference makes any failure in the SIM lookup also skip the
                        // network lookup.
                        telephony = null;
                    }
                    if (telephony != null) {
                        try {
                            String iso = telephony.getNetworkCountryIso();
                            if (iso != null) {
                                networkCountry = iso;
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    ArrayList<String> locales = new ArrayList<>();
                    for (String country : countries) {
                        // A locale with no country gives an empty string, which is dropped here.
                        if (country.length() > 0) {
                            locales.add(country);
                        }
                    }
                    String id = TimeZone.getDefault().getID();
                    String timeZone = id != null ? id : "";
                    result.success(MapUtil.mapOf(new KeyValue("locales", locales), new KeyValue("timeZone", timeZone),
                            new KeyValue("simCountry", simCountry), new KeyValue("networkCountry", networkCountry)));
                } else {
                    result.notImplemented();
                }
        }
    }

    /**
     * Unlike the one-argument constructor, this one lets the caller choose the mode.
     */
    public DeviceInfoHandler(HandlerOwner owner, Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }
}
