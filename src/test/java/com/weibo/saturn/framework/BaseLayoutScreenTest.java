/*
 * Runs BaseLayoutActivity inside Robolectric to check two things: the toolbar layout in normal and
 * full-screen mode, and the permission flow. In that flow the main permissions are asked for
 * during onCreate and, once granted, the optional ones follow. Denying the main permission leads
 * through three dialogs in turn: ask again, go to settings, and quit. CameraScreen records each
 * stage it enters in done, and the helpers replay the system's permission answers by calling
 * onRequestPermissionsResult directly.
 */
package com.weibo.saturn.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.common.FragmentContainerActivity;
import com.weibo.saturn.core.router.RoutePage;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.permission.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseLayoutScreenTest {

    /** A screen with the plain toolbar that needs the camera and would like the microphone. */
    public static class CameraScreen extends BaseLayoutActivity {
        /**
         * Stage names in call order. The tests compare only the first two entries.
         */
        final List<String> done = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new View(this));
            setTitle("拍摄");
            // The request happens inside onCreate, so building the activity with setup has already
            // asked for the camera.
            requestMainPermissions();
        }

        @Override
        protected Permission[] getMainPermissionList() {
            return new Permission[]{new Permission(Manifest.permission.CAMERA, "相机：拍摄视频")};
        }

        @Override
        protected Permission[] getOptionalPermissionList() {
            return new Permission[]{new Permission(Manifest.permission.RECORD_AUDIO, "麦克风")};
        }

        @Override
        protected void requestMainPermissions() {
            // Recorded before super, so a stage entered again by the ask-again button adds a
            // second "main".
            done.add("main");
            super.requestMainPermissions();
        }

        @Override
        protected void onOptionalPermissionsDone() {
            done.add("optional");
        }
    }

    private static int topMargin(View view) {
        // The content layout is assumed to sit in a FrameLayout; any other parent would throw
        // here.
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin;
    }

    private static ShadowActivity.PermissionsRequest lastAsked(BaseLayoutActivity screen) {
        // This is the last request Robolectric recorded; a later request replaces it.
        return shadowOf(screen).getLastRequestedPermission();
    }

    private static void answer(BaseLayoutActivity screen, int result) {
        ShadowActivity.PermissionsRequest asked = lastAsked(screen);
        // Every permission in the request gets the same result, under the request code the screen
        // itself used.
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Asserting that it is showing catches a dialog that was created but already dismissed.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the AlertDialog's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void normalModeShowsToolbarAndTitleFullScreenHidesIt() {
        CameraScreen screen = Robolectric.buildActivity(CameraScreen.class).setup().get();
        View toolbar = screen.findViewById(R.id.base_toolbar);
        TextView title = (TextView) screen.findViewById(R.id.activity_title_text);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("拍摄", title.getText().toString());
        assertTrue(title.isShown());
        // In normal mode the content starts below both the status bar and the toolbar.
        assertEquals(screen.getStatusBarHeight() + toolbar.getLayoutParams().height,
                topMargin(screen.findViewById(R.id.base_root_content_layout)));

        // A FragmentContainerActivity hosting a bare Fragment page is the full-screen case: the
        // toolbar is gone and the content has no top margin.
        Intent intent = new Intent().putExtra("fragmentData", new RoutePage("page", Fragment.class));
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.base_toolbar).getVisibility());
        assertEquals(0, topMargin(page.findViewById(R.id.base_root_content_layout)));
    }

    @Test
    public void grantedMainPermissionLeadsToTheOptionalStage() {
        CameraScreen screen = Robolectric.buildActivity(CameraScreen.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, lastAsked(screen).requestedPermissions[0]);
        answer(screen, PackageManager.PERMISSION_GRANTED);
        // Granting the camera moves straight on to asking for the microphone.
        assertEquals(Manifest.permission.RECORD_AUDIO, lastAsked(screen).requestedPermissions[0]);
        answer(screen, PackageManager.PERMISSION_DENIED);
        // A denied optional permission still ends the optional stage.
        assertEquals("[main, optional]", screen.done.subList(0, 2).toString());
    }

    private static void refuseCamera(BaseLayoutActivity screen) {
        // This delivers a camera refusal straight to the callback, with request code 9001 given as
        // it stands, rather than through answer.
        screen.onRequestPermissionsResult(9001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void refusalAsksAgainThenSendsToSettingsThenQuits() {
        CameraScreen screen = Robolectric.buildActivity(CameraScreen.class).setup().get();
        // A plain refusal: the system would still ask again.
        shadowOf(screen.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        refuseCamera(screen);
        AlertDialog first = dialog();
        assertTrue(message(first).contains("相机：拍摄视频"));
        assertEquals("再次申请", first.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before done is read.
        shadowOf(Looper.getMainLooper()).idle();
        // "再次申请" calls requestMainPermissions again, so "main" is recorded twice.
        assertEquals("[main, main]", screen.done.subList(0, 2).toString());

        refuseCamera(screen);
        AlertDialog second = dialog();
        assertEquals("去设置", second.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Other intents started for result may come first. The loop skips them until the
        // app-details settings intent appears.
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        }

        refuseCamera(screen);
        AlertDialog third = dialog();
        assertEquals("退出", third.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        third.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the third refusal, "退出" finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
