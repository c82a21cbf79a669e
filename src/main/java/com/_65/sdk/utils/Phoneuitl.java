package com._65.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Phoneuitl {

    /** The label of the installed app with that package name, or null when there is none. */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
