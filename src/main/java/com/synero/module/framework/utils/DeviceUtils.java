/*
 * Collects device identifiers and a description of the device. getDeviceId resolves a 32-hex-digit
 * ID by checking, in order, the in-memory deviceId field, the SPUtils preference under Palau_UDID
 * and a hidden .Palau_UDID file at the external storage root. If none of these holds a valid
 * value, it hashes the Android ID (or, failing that, a pseudo ID) with EncryptUtils.md5 and writes
 * the result back to all three places. The IDs enum puts each raw identifier source behind one
 * getId method, and the synchronized static getters turn its failures into an empty string.
 * deviceInfo builds a DeviceBean from build, display, carrier and network data plus that ID.
 */
package com.synero.module.framework.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DeviceBean;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
    /**
     * Shared by DeviceIDNotUniqueException and the ANDROID_ID error log, so both report the same
     * text, including the rejected ID value.
     */
    private static final String ANDROID_ID_BUG_MSG = "The device suffers from the Android ID bug - its ID is the emulator ID : " + IDs.BUGGY_ANDROID_ID;
    private static final String UNKNOWN = "unknown";

    /**
     * System property key that SERIAL_NO reads through SystemPropertiesProxy, passing UNKNOWN as
     * the fallback value.
     */
    private static final String PROPERTY_SERIAL_NO = "ro.serialno";

    /**
     * Preference key for the cached UDID; the dot-prefixed variant below names the copy kept at
     * the external storage root.
     */
    private static final String SP_PALAU_UDID = "Palau_UDID";
    private static final String SP_PALAU_UDID_FILE = "."+SP_PALAU_UDID;

    /**
     * In-memory cache of the resolved UDID, filled by getUDID or storeUDID; until then it is
     * empty, fails validUDID and forces a lookup.
     */
    private static String deviceId = "";
    /**
     * Set only through setImei; nothing in this class fills it from the telephony lookup in
     * getImei(Context).
     */
    private static String imei = "";

    /**
     * Thrown by ANDROID_ID when the ID is null, empty or equal to BUGGY_ANDROID_ID; it carries
     * ANDROID_ID_BUG_MSG even in the empty case.
     */
    public static final class DeviceIDNotUniqueException extends DeviceIDException {
        private static final long serialVersionUID = -8940090896069484955L;

        public DeviceIDNotUniqueException() {
            super(ANDROID_ID_BUG_MSG);
        }
    }

    /**
     * Checked exception declared by IDs.getId, so every caller of getId must catch it; the
     * no-argument and Throwable constructors use the generic retrieval message.
     */
    public static class DeviceIDException extends Exception {
        private static final String NO_ANDROID_ID = "Could not retrieve a device ID";
        private static final long serialVersionUID = -8083699995384519417L;

        public DeviceIDException(final Throwable throwable) {
            super(NO_ANDROID_ID, throwable);
        }

        public DeviceIDException(final String detailMessage) {
            super(detailMessage);
        }

        public DeviceIDException() {
            super(NO_ANDROID_ID);
        }
    }

    /**
     * Each constant reads one identifier source. The telephony, Wi-Fi and Bluetooth constants
     * return null with a warning when their service or adapter is missing, and otherwise call
     * assertPermission before reading, so a missing permission surfaces as SecurityException
     * rather than as a value.
     */
    private static enum IDs {
        IMEI {
            @Override
            String getId(Context ctx) {
                TelephonyManager tm = (TelephonyManager) ctx
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String s;
                if (tm == null) {
                    logWarning("Telephony Manager not available");
                    s = null;
                } else {
                    // The unchecked SecurityException propagates out of getId; getImei(Context)
                    // catches it and returns an empty string.
                    assertPermission(ctx, Manifest.permission.READ_PHONE_STATE);
                    s = tm.getDeviceId();
                }
                return s;
            }
        },

        IMSI {
            @Override
            String getId(Context ctx) {
                TelephonyManager tm = (TelephonyManager) ctx
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String s;
                if (tm == null) {
                    logWarning("Telephony Manager not available");
                    s = null;
                } else {
                    assertPermission(ctx, Manifest.permission.READ_PHONE_STATE);
                    s = tm.getSubscriberId();
                }
                return s;
            }
        },

        SIM_SERIAL_NO {
            @Override
            String getId(Context ctx) {
                TelephonyManager tm = (TelephonyManager) ctx
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String s;
                if (tm == null) {
                    logWarning("Telephony Manager not available");
                    s = null;
                } else {
                    assertPermission(ctx, Manifest.permission.READ_PHONE_STATE);
                    s = tm.getSimSerialNumber();
                }
                return s;
            }
        },

        SERIAL_NO {
            @Override
            String getId(Context ctx) {
                return SystemPropertiesProxy.get(ctx, PROPERTY_SERIAL_NO, UNKNOWN);
            }
        },

        ANDROID_ID {
            @Override
            String getId(Context ctx) throws DeviceIDException {
                // we have to check that its not a buggy ID
                String androidId = Settings.Secure.getString(ctx.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // An empty or null ID is rejected as well, so getDeviceId's catch-and-fallback
                // path handles every rejected value the same way.
                if (androidId == null || androidId.equals("")) {
                    throw new DeviceIDNotUniqueException();
                } else if (BUGGY_ANDROID_ID.equals(androidId)) {
                    logError(ANDROID_ID_BUG_MSG);
                    throw new DeviceIDNotUniqueException();
                }
                return androidId;
            }
        },

        WIFI_MAC {
            @Override
            String getId(Context ctx) {
                WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                String s;
                if (wm == null) {
                    logWarning("Wifi Manager not available");
                    s = null;
                } else {
                    assertPermission(ctx, Manifest.permission.ACCESS_WIFI_STATE);
                    s = wm.getConnectionInfo().getMacAddress();
                }
                return s;
            }
        },

        BLUETOOTH_MAC {
            @Override
            String getId(Context ctx) {
                // The adapter comes from the static default rather than from ctx; ctx is used only
                // for the permission check.
                BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
                String s;
                if (ba == null) {
                    logWarning("Bluetooth Adapter not available");
                    s = null;
                } else {
                    assertPermission(ctx, Manifest.permission.BLUETOOTH);
                    s = ba.getAddress();
                }
                return s;
            }
        },

        PSEUDO_ID {
            @Override
            String getId(Context ctx) {
                return getPseudoDeviceId();
            }
        };

        /**
         * Compared against the value read from Settings.Secure; a match is rejected as not unique.
         */
        static final String BUGGY_ANDROID_ID = "9774d56d682e549c";

        abstract String getId(Context ctx) throws DeviceIDException;

        private static void logWarning(String msg) {
            Log.w("DeviceUtils", msg);
        }

        private static void logError(String msg) {
            Log.e("DeviceUtils", msg);
        }
    }

    /**
     * Builds a new DeviceBean on each call from the application context; the embedded getDeviceId
     * may read or write storage. Scale is densityDpi divided by 160, e.g. 480 dpi gives 3.0.
     */
    public static DeviceBean deviceInfo() {
        DeviceBean deviceBean = new DeviceBean();
        Context context = PalauApplication.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        deviceBean.setDeviceId(getDeviceId());
        deviceBean.setDeviceFactory(Build.MANUFACTURER);
        deviceBean.setDeviceName(Build.MODEL);
        deviceBean.setPlatform("android");
        deviceBean.setOsVersion(Build.VERSION.RELEASE);
        if (dm != null) {
            deviceBean.setScrnWidth(dm.widthPixels);
            deviceBean.setScrnHeight(dm.heightPixels);
            deviceBean.setDip(dm.densityDpi);
            deviceBean.setScale(deviceBean.getDip() / 160f);
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The check only logs on failure; the carrier lookup below runs whatever the outcome.
        try {
            assertPermission(context, Manifest.permission.READ_PHONE_STATE);
        } catch (SecurityException e) {
            Log.w("DeviceUtils", e.getMessage());
        }
        if (tm == null) {
            Log.w("DeviceUtils", "Telephony Manager not available");
        } else {
            deviceBean.setCarrier(tm.getSimOperatorName());
        }
        ConnectivityManager connectivitymanager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the case of no active network both give "UNKNOWN".
        // MOBILE in any case becomes WWAN, wifi in any case becomes uppercase WIFI, and other type
        // names pass through unchanged.
        NetworkInfo networkinfo = connectivitymanager == null ? null : connectivitymanager.getActiveNetworkInfo();
        deviceBean.setConnectionType(networkinfo != null ? networkinfo.getTypeName() : "UNKNOWN");
        if (deviceBean.getConnectionType().equalsIgnoreCase("MOBILE")) {
            deviceBean.setConnectionType("WWAN");
        } else if (deviceBean.getConnectionType().equalsIgnoreCase("WIFI")) {
            deviceBean.setConnectionType("WIFI");
        }
        // Read from the X-Getui-Guid preference; a null or empty value is stored in the bean as an
        // empty string.
        String gtGiuid = PreferenceUtil.getString(context, "X-Getui-Guid");
        if (TextUtils.isEmpty(gtGiuid)) {
            gtGiuid = "";
        }
        deviceBean.setGtGiuid(gtGiuid);
        return deviceBean;
    }



    /**
     * UUID : 通用唯一识别码(Universally Unique Identifier)，
     * 每次调用随机生成
     */
    public static String getUUID() {
        // The value is logged at info level and returned in the standard 36-character hyphenated
        // form.
        final UUID uuid = UUID.randomUUID();
        Log.i("DeviceUtils", "getUUID() = {" + uuid.toString() + "}");
        return uuid.toString();
    }

    /**
     * Returns the cached UDID when it is valid; otherwise it derives a new one. The finally block
     * runs after the catch, so any rejected Android ID leaves deviceIds empty and the pseudo ID is
     * hashed instead. storeUDID persists the hash only if it passes validUDID, and later calls
     * then reuse it instead of rehashing, which matters for the pseudo ID because it changes every
     * second.
     */
    public static String getDeviceId() {
        String UDID = getUDID();
        if (!validUDID(UDID)) {
            String deviceIds = "";
            try {
                final Context context = PalauApplication.getContext();
                deviceIds = IDs.ANDROID_ID.getId(context);
            } catch (DeviceIDException e) {
                Log.e("DeviceUtils",e.getLocalizedMessage());
            } finally {
                if (deviceIds == null || deviceIds.isEmpty()) {
                    deviceIds = getPseudoDeviceId();
                }
            }

            UDID = EncryptUtils.md5(deviceIds);
            storeUDID(UDID);
        }
        return UDID;
    }

    /**
     * Returns whatever setImei stored, an empty string by default; it does not query the telephony
     * service the way the Context overload does.
     */
    public static String getImei() {
        return imei;
    }

    public static void setImei(String imei) {
        DeviceUtils.imei = imei;
    }

    /**
     * Checks the cache first, then preferences, then the external file. A valid value found in
     * preferences or in the file is copied into preferences and the cache, so the next call stops
     * at the first check. An invalid result is returned as-is for getDeviceId to reject.
     */
    private static String getUDID() {

        String UDID;

        if (validUDID(deviceId)) {
            UDID = deviceId;
        } else {

            // 从sharedpreferences中获取
            UDID = (String) SPUtils.get(SP_PALAU_UDID, "");
            // The file is read only when preferences lack a valid value and external storage is
            // mounted.
            if (!validUDID(UDID) && PathUtils.isSdCardAvailable()) {
                String path = PathUtils.getSDCardPath() + File.separator
                        + SP_PALAU_UDID_FILE;
                if (new File(path).exists()) {
                    UDID = FileUtils.readFile(path);
                }
            }

            if (validUDID(UDID)) {
                SPUtils.put(SP_PALAU_UDID, UDID);
                deviceId = UDID;
            }
        }

        return UDID;
    }

    /**
     * Writes to the cache and preferences, then replaces the external file by deleting it before
     * writing; invalid input changes nothing.
     */
    private static void storeUDID(String UDID) {
        if (validUDID(UDID)) {
            deviceId = UDID;
            SPUtils.put(SP_PALAU_UDID, UDID);
            if (PathUtils.isSdCardAvailable()) {
                String sdCardAppPath = PathUtils.getSDCardPath() + File.separator
                        + SP_PALAU_UDID_FILE;
                if (new File(sdCardAppPath).exists()) {
                    new File(sdCardAppPath).delete();
                }
                FileUtils.writeFile(sdCardAppPath,UDID);
            }
        }
    }

    /**
     * Accepts exactly 32 hex digits in either case; because the pattern is anchored, find() acts
     * as a full match. The null and empty check keeps null away from the matcher.
     */
    private static boolean validUDID(String UDID) {
        // 判断保存的UDID是否合法
        if (UDID == null || UDID.equals("")) {
            return false;
        }
        Pattern p = Pattern.compile("^[0-9a-fA-F]{32}$");
        Matcher m = p.matcher(UDID);
        return m.find();
    }

    /**
     * Finds a resource ID by reflection on the app's generated R inner class, e.g. Rtype
     * "drawable" with Rdetail "icon" reads R$drawable.icon. The argument to field.get is ignored
     * for a static field. Any exception, such as a missing class or field, leaves the result at 0.
     */
    public static int getResid(Context context, String Rtype, String Rdetail) {
        Class<?> myClass;
        Field field;
        int resid = 0;

        try {
            myClass = Class.forName(context.getPackageName() + ".R$" + Rtype);
            field = myClass.getField(Rdetail);
            resid = Integer.parseInt(field.get(field.getName()).toString());
        } catch (Exception e) {
        }

        return resid;
    }

    /**
     * True only when there is an active network that also reports being connected; no active
     * network gives false.
     */
    public static boolean getNetStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();

    }

    /**
     * Any exception from the lookup becomes an empty string with a printed stack trace, while a
     * missing TelephonyManager makes getId return null, so callers can receive either null or an
     * empty string.
     */
    public static synchronized String getImei(Context ctx) {
        String s;
        try {
            s = IDs.IMEI.getId(ctx);
        } catch (DeviceIDException | SecurityException e) {
            s = "";
            e.printStackTrace();
        }
        return s;
    }

    public static synchronized String getImsi(Context ctx) {
        String s;
        try {
            s = IDs.IMSI.getId(ctx);
        } catch (DeviceIDException | SecurityException e) {
            s = "";
            e.printStackTrace();
        }
        return s;
    }

    public static synchronized String getSimSerialNo(Context ctx) {
        String s;
        try {
            s = IDs.SIM_SERIAL_NO.getId(ctx);
        } catch (DeviceIDException | SecurityException e) {
            s = "";
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Initialized to empty so that the result stays empty if getId throws the checked exception.
     */
    public static synchronized String getSerialNo(Context ctx) {
        String s = "";
        try {
            s = IDs.SERIAL_NO.getId(ctx);
        } catch (DeviceIDException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * A null, empty or rejected Android ID all come back as an empty string through
     * DeviceIDNotUniqueException.
     */
    public static synchronized String getAndroidId(Context ctx) {
        String s;
        try {
            s = IDs.ANDROID_ID.getId(ctx);
        } catch (DeviceIDException e) {
            s = "";
            e.printStackTrace();
        }
        return s;
    }

    public static synchronized String getWifiId(Context ctx) {
        String s;
        try {
            s = IDs.WIFI_MAC.getId(ctx);
        } catch (DeviceIDException | SecurityException e) {
            s = "";
            e.printStackTrace();
        }
        return s;
    }

    public static synchronized String getBluetoothId(Context ctx) {
        String s;
        try {
            s = IDs.BLUETOOTH_MAC.getId(ctx);
        } catch (DeviceIDException | SecurityException e) {
            s = "";
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Concatenates "35", the last digit of the length of each of thirteen Build strings, and the
     * current epoch seconds. For example, a 7-character BOARD contributes 7 and a 12-character one
     * contributes 2, which gives a 15-digit prefix before the timestamp. The timestamp makes the
     * value differ between calls made in different seconds.
     */
    public static String getPseudoDeviceId() {
        Calendar rightNow = Calendar.getInstance();
        long timestamp = rightNow.getTimeInMillis() / 1000;
        String deviceid = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        return deviceid + timestamp;
    }



    /**
     * Checks whether the permission is granted to this app's own package, and throws an unchecked
     * SecurityException naming the permission if it is not.
     */
    private static void assertPermission(Context ctx, String perm) {
        int checkPermission = ctx.getPackageManager().checkPermission(perm,
                ctx.getPackageName());
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission " + perm + " is required");
        }
    }
}
