/*
 * Asks for the two external-storage permissions on behalf of SplashActivity and reports the
 * outcome back through onStoragePermissionGranted or onStoragePermissionDenied.
 * requestStoragePermission chooses between an immediate grant, a request through
 * PermissionCallback, or a direct system request, all using request code 0. The activity's
 * permission results must then be passed to onPermissionResult, which turns code 0 into the
 * matching callback.
 */
package com.weibo.saturn.page;

import permissions.dispatcher.PermissionUtils;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

final class SplashPermissions {

    private static final String[] storagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE };

    static void requestStoragePermission(SplashActivity target) {
        // Counts as granted only when every entry in storagePermissions is already held, so the
        // activity is told at once and no system dialog appears.
        if (PermissionUtils.hasSelfPermissions((Context) target, storagePermissions)) {
            target.onStoragePermissionGranted();
        }
        else if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
            new PermissionCallback(target).proceed();
        }
        else {
            ActivityCompat.requestPermissions(target, storagePermissions, 0);
        }
    }

    static void onPermissionResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // This 0 must match the request code passed to requestPermissions above and in
            // PermissionCallback; results with any other code are ignored.
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onStoragePermissionGranted();
                } else {
                    target.onStoragePermissionDenied();
                }
                break;
        }
    }

    private static final class PermissionCallback implements permissions.dispatcher.PermissionRequest {
        private final WeakReference<SplashActivity> activityRef;

        private PermissionCallback(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            SplashActivity target = activityRef.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, storagePermissions, 0);
            }
        }

        @Override
        public void cancel() {
            SplashActivity target = activityRef.get();
            if (target != null) {
                target.onStoragePermissionDenied();
            }
        }

    }

}
