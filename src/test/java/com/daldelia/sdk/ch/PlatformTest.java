/*
 * Checks PermissionUtils against the manifest's permissions, PluginAPI's lifecycle listeners and
 * its exit call, and the reports of NativeAdDialog and NativeRenderDialog. Permission requests go
 * through the ActivityCompat stub to the framework, so ShadowActivity records them. Both dialogs
 * report through a callback. A click reports the clicked view and then null; a close reports null
 * alone.
 */
package com.daldelia.sdk.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldelia.sdk.AppTest;
import com.daldelia.sdk.ch.ui.NativeAdDialog;
import com.daldelia.sdk.ch.ui.NativeRenderDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Permissions, platform plugins and the activity lifecycle, and the two ad dialogs. */
public class PlatformTest extends AppTest {
    /**
     * These are the two ungranted runtime permissions expected, in the order
     * getNoGrantedPermission lists them.
     */
    private static final String[] DANGEROUS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void asksForTheManifestsUngrantedPermissionsOrReportsTrue() {
        start();
        // Granting the two normal permissions leaves only the two dangerous ones missing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.VIBRATE,
                Manifest.permission.INTERNET);
        assertFalse(PermissionUtils.hasStoragePermission(activity));
        assertFalse(PermissionUtils.hasReadPhoneStatusPerimssion(activity));
        assertEquals(Arrays.asList(DANGEROUS), PermissionUtils.getNoGrantedPermission(activity));

        List<Boolean> answers = new ArrayList<>();
        PermissionUtils.requestMultiPermissions(answers::add);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(DANGEROUS), Arrays.asList(request.requestedPermissions));
        assertEquals(PermissionUtils.CODE_MULTI_PERMISSION, request.requestCode);
        // With permissions missing, the request is made and the callback has not been called.
        assertTrue(answers.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(DANGEROUS);
        assertTrue(PermissionUtils.hasStoragePermission(activity));
        // Once everything is granted, the callback answers true right away.
        PermissionUtils.requestMultiPermissions(answers::add);
        assertEquals(List.of(true), answers);
    }

    @Test
    public void lifecycleListenersHearTheLaunchersPauseAndResume() {
        start();
        List<String> heard = new ArrayList<>();
        IActivity listener = new IActivity() {
            @Override
            public void onPause(Activity a) {
                heard.add("pause");
            }

            @Override
            public void onResume(Activity a) {
                heard.add("resume");
            }
        };
        PluginAPI.addActivityLifeListener(listener);
        // Only the pause and resume made while the listener is registered are heard; the pause
        // after removal is not.
        controller.pause().resume();
        PluginAPI.removeActivityLifeListener(listener);
        controller.pause();

        assertEquals(List.of("pause", "resume"), heard);
        // exitGame answers false, and the log shows the channel lookup failing on ChannelOPPO.
        assertFalse(PluginAPI.exitGame());
        assertTrue(sdkLog().contains("getChannel Exception: com.daldelia.sdk.ch.plat.ChannelOPPO"));
    }

    @Test
    public void nativeAdDialogReportsTheClickedImageThenNullAndNullOnClose() {
        start();
        List<Object> clicked = new ArrayList<>();
        NativeAdDialog dialog = new NativeAdDialog(activity, "http://localhost:9/ad.png", clicked::add);
        dialog.show();
        assertNotNull(((ImageView) dialog.getClose()).getDrawable());
        dialog.getImage().performClick();
        idle();
        // The click reports the image view first, then null, in that order.
        assertEquals(Arrays.asList(dialog.getImage(), null), clicked);

        List<Object> closed = new ArrayList<>();
        NativeAdDialog second = new NativeAdDialog(activity, "http://localhost:9/ad.png", closed::add);
        second.show();
        // Closing reports a single null and dismisses the dialog.
        second.getClose().performClick();
        idle();
        assertEquals(Arrays.asList((Object) null), closed);
        assertFalse(second.isShowing());
    }

    @Test
    public void nativeRenderDialogReportsTheClickedViewThenNullAndNullOnClose() {
        start();
        View ad = new View(activity);
        List<Object> clicked = new ArrayList<>();
        new NativeRenderDialog(activity, ad, clicked::add).show();
        ad.performClick();
        idle();
        assertEquals(Arrays.asList(ad, null), clicked);

        List<Object> closed = new ArrayList<>();
        NativeRenderDialog second = new NativeRenderDialog(activity, new View(activity), closed::add);
        second.show();
        // The close icon is reached by walking the layout: content's first child, then its second
        // child, then that child's first child. A change to the dialog's layout breaks this walk.
        ViewGroup root = (ViewGroup) ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0);
        ImageView close = (ImageView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        assertNotNull(close.getDrawable());
        close.performClick();
        idle();
        assertEquals(Arrays.asList((Object) null), closed);
    }
}
