package com.daldelia.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Tools {
    /**
     * Whether the package is installed; a leading "/" left by ConfigParser's cut of a link is
     * dropped first.
     */
    public static boolean isInstall(Context context, String packageName) {
        try {
            // Flags 0 asks only whether the package exists. Any failure of the lookup counts as
            // not installed.
            context.getPackageManager().getPackageInfo(getRealPackageName(packageName), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getRealPackageName(String name) {
        // Drops only one leading slash: "/com.example.app" becomes "com.example.app".
        return name.startsWith("/") ? name.substring(1) : name;
    }

    public static void callWebBrowser(Context context, String url) {
        startIntent(context, Uri.parse(url), null);
    }

    /**
     * Views the uri, in the app pkg when it is installed, else in whatever app handles it.
     */
    public static void startIntent(Context context, Uri uri, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is pinned to pkg only when it is installed. Otherwise any app that handles
        // the uri may open it.
        if (pkg != null && isInstall(context, pkg)) {
            intent.setPackage(pkg);
        }
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getId(Context context, String name) {
        // Returns 0 when no id resource has this name.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
