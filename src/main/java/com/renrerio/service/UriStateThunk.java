/*
 * Holds two launchers, a uri and a state holder. When invoked, it passes all four in that order to
 * the lock-in camera permission request for kind 0, or to the lock-screen selfie launch for any
 * other kind.
 */
package com.renrerio.service;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;

/** No-argument callback bound to two launchers, a target uri and a state holder. */
public final class UriStateThunk implements Function0 {
    public final int kind;
    public final ActivityResultLauncher launcher;
    public final Uri uri;
    /**
     * Always passed as the third argument, after the uri, to whichever handler runs.
     */
    public final ActivityResultLauncher permissionLauncher;
    public final MutableState state;

    public UriStateThunk(ActivityResultLauncher launcher, Uri uri, ActivityResultLauncher permissionLauncher, MutableState state, int kind) {
        this.kind = kind;
        this.launcher = launcher;
        this.uri = uri;
        this.permissionLauncher = permissionLauncher;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LockInActivityKt.requestCameraPermission(launcher, uri, permissionLauncher, state);
            default:
                return LockScreenActivityKt.launchSelfie(launcher, uri, permissionLauncher, state);
        }
    }

}
