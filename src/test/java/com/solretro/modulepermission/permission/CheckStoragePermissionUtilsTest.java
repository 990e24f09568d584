/*
 * Drives CheckStoragePermissionUtils and CheckStorageWritePermissionUtils inside a Robolectric
 * activity and records every array passed to the granted callback. When the read permission is
 * missing, checkPermissions first shows PermissionDialogFragment, and only that dialog's ok button
 * leads to the system request. The callback stays silent meanwhile. When the permission is already
 * granted, the callback fires at once with the permissions. The write helper passes with an empty
 * array.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solretro.modulepermission.R;
import com.solretro.modulepermission.ui.PermissionDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Storage permissions as the photo, avatar and share screens ask for them (SDK 35): reading
 * pictures needs READ_MEDIA_IMAGES, saving a picture needs nothing from Android 11 on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckStoragePermissionUtilsTest {
    /**
     * A fresh activity is built by setUp for each test. The helpers use it to host the explanation
     * dialog and to ask for permissions.
     */
    private AppCompatActivity activity;
    /**
     * Holds every array the helpers hand to the granted callback, in call order. Its size counts
     * the callbacks, and each entry shows which permissions were reported.
     */
    private final List<String[]> granted = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void deniedAsksWithExplanationThenSystemPrompt() {
        assertFalse(CheckStoragePermissionUtils.checkPermissionIsOk(activity));
        new CheckStoragePermissionUtils(activity).checkPermissions(granted::add);
        // Runs the posted fragment transaction, so the dialog can be found by its tag below.
        ShadowLooper.idleMainLooper();
        assertTrue(granted.isEmpty());

        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("PermissionDialogFragment");
        assertTrue(dialog instanceof PermissionDialogFragment);
        View ok = dialog.requireView().findViewById(R.id.tv_permission_ok);
        // The system request is expected only after the explanation is accepted through its ok
        // button.
        ok.performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES), Arrays.asList(request.requestedPermissions));
        // The system prompt is never answered here, so the callback must still not have run.
        assertTrue(granted.isEmpty());
    }

    @Test
    public void grantedGoesStraightOn() {
        // Granting on the application shadow makes the permission check pass. The callback
        // therefore runs within checkPermissions, with no looper idling needed before the size
        // check.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertTrue(CheckStoragePermissionUtils.checkPermissionIsOk(activity));
        new CheckStoragePermissionUtils(activity).checkPermissions(granted::add);
        assertEquals(1, granted.size());
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, granted.get(0));

        // saving needs no grant on this Android version
        assertTrue(CheckStorageWritePermissionUtils.checkPermissionIsOk(activity));
        // The write helper still calls back, but with an empty array, so on this SDK it reports
        // nothing to grant.
        new CheckStorageWritePermissionUtils(activity).checkPermissions(granted::add);
        assertEquals(2, granted.size());
        assertEquals(0, granted.get(1).length);
    }
}
