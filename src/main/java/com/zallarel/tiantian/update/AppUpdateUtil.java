/*
 * Reports whether the device runs Android 4.0 (API 14) or newer.
 */
package com.zallarel.tiantian.update;

import android.os.Build;

public class AppUpdateUtil {
    public static boolean hasIceCreamSandwich() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
