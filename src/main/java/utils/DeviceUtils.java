package utils;

import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The device's Android ID.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A UUID that stays the same for this device (made from its Android ID).
     */
    public static String getUUID() {
        return UUID.nameUUIDFromBytes(String.valueOf(getDeviceId()).getBytes()).toString();
    }

    /**
     * Bytes free on the external storage.
     */
    public static long getDeviceFreeSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
