/*
 * Permission helpers built on the manifest: getRequestpermissions lists declared permissions that
 * match a platform Manifest.permission constant, and the other methods check grants against that
 * list. requestMultiPermissions uses getNoGrantedPermission to decide between reporting success at
 * once and asking the system for the missing ones with request code 100. The has* checks treat an
 * undeclared permission as satisfied.
 */
package com.daldelia.sdk.ch;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.log.Logger;
import com.daldelia.sdk.ch.inf.BooleanResultCB;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {


    /**
     * Request code passed to requestPermissions, so the activity's permission-result callback
     * receives this value.
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    /**
     * 获取应用所申请的权限
     */
    private static ArrayList<String> getRequestpermissions(Activity act) {
        // Keeps a declared permission only if its last dot segment names a Manifest.permission
        // field whose value equals the full string. For example, android.permission.CAMERA maps to
        // field CAMERA and matches, while a name with no such field throws inside the loop and is
        // logged and skipped. Any outer failure, such as the package lookup, returns an empty
        // list.
        ArrayList<String> results = new ArrayList<String>();
        try {
            PackageInfo packageInfo = act.getPackageManager()
                    .getPackageInfo(act.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] usesPermissionsArray = packageInfo.requestedPermissions;
            for (int i = 0; i < usesPermissionsArray.length; i++) {
                String permission = usesPermissionsArray[i];
                try {
                    Class<Manifest.permission> cla = Manifest.permission.class;
                    Field field = cla.getField(permission.substring(permission.lastIndexOf(".") + 1));
                    if (field != null) {
                        String val = field.get(null).toString();
                        if (permission.equals(val)) {
                            results.add(permission);
                            Logger.i("需要申请权限:" + permission);
                        }
                    }
                } catch (Exception ex) {
                    Logger.e("没有该权限:" + permission);
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            results.clear();
        }
        return results;
    }

    public static void requestMultiPermissions(BooleanResultCB callback) {
        // Requires the context stored in AppConfig to be an Activity, or the cast throws.
        Activity activity = (Activity) AppConfig.getContext();
        List<String> deniedPermissions = getNoGrantedPermission(activity);
        if (deniedPermissions == null || deniedPermissions.isEmpty()) {
            if (callback != null) {
                callback.OnResult(true);
            }
        } else {
            // On this path the callback is not called; the outcome arrives in the activity's
            // permission-result callback.
            ActivityCompat.requestPermissions(activity,
                    deniedPermissions.toArray(new String[deniedPermissions.size()]), CODE_MULTI_PERMISSION);
        }
    }

    /**
     * 是否有存储权限
     *
     * @param act
     */
    public static boolean hasStoragePermission(Activity act) {
        // Returns true when WRITE_EXTERNAL_STORAGE isn't declared, since there is nothing to
        // grant.
        ArrayList<String> requestpermissions = getRequestpermissions(act);
        if (!requestpermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        return isPermissionGet(act, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * 是否获取了电话状态权限
     */
    public static boolean hasReadPhoneStatusPerimssion(Activity act) {
        ArrayList<String> requestpermissions = getRequestpermissions(act);
        if (!requestpermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            return true;
        }
        return isPermissionGet(act, Manifest.permission.READ_PHONE_STATE);
    }


    /**
     * 是否获取了权限
     */
    public static boolean isPermissionGet(Activity act, String permission) {
        // Any exception from the check counts as not granted.
        try {
            int pressionRes = ActivityCompat.checkSelfPermission(act, permission);
            return (pressionRes == PackageManager.PERMISSION_GRANTED);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 获取尚未授予的权限
     *
     * @return List<String> 返回未授予的项
     */
    public static ArrayList<String> getNoGrantedPermission(Activity act) {
        ArrayList<String> permissions = new ArrayList<String>();
        ArrayList<String> requestpermissions = getRequestpermissions(act);
        int pressionRes = 0;
        for (int i = 0; i < requestpermissions.size(); i++) {
            String string = requestpermissions.get(i);
            try {
                // A RuntimeException here skips the permission, so it is left out of the denied
                // list and is not requested.
                pressionRes = ActivityCompat.checkSelfPermission(act, string);
                if (pressionRes == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
            } catch (RuntimeException ex) {
                Logger.i("checkSelfPermission ex:"+ex.getMessage());
                continue;
            }

            permissions.add(string);
        }
        return permissions;
    }
}
