/*
 * Receives a Boolean result, unboxes it, and forwards it with the stored launcher, uri and state.
 * Kind 0 sends it to the lock-in camera handler and any other kind to the lock-screen selfie
 * handler.
 */
package com.renrerio.service;

import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.MutableState;

import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;

/** Boolean result callback bound to a launcher, a target uri and a state holder. */
public final class UriFlagAction implements Function1 {
    public final int kind;
    public final ActivityResultLauncher launcher;
    public final Uri uri;
    public final MutableState state;

    public UriFlagAction(ActivityResultLauncher launcher, Uri uri, MutableState state, int kind) {
        this.kind = kind;
        this.launcher = launcher;
        this.uri = uri;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        // Unboxing throws if the argument is null or not a Boolean.
        boolean result = ((Boolean) obj).booleanValue();
        switch (this.kind) {
            case 0:
                return LockInActivityKt.onCameraResult(launcher, uri, state, result);
            default:
                return LockScreenActivityKt.onSelfieResult(launcher, uri, state, result);
        }
    }

}
