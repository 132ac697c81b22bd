/*
 * No-argument action that calls FeedCoverView.launchTopup with the held context, kind and
 * callbacks and returns its result. Here kind is a plain argument, not a branch selector.
 */
package com.renrerio.service;

import android.content.Context;

import app.core.SymeVan;

public final class FeedCoverFactory implements H4.a_2 {
    public final Context context;
    public final int kind;
    public final FeedCoverView.Callbacks callbacks;

    public FeedCoverFactory(Context context, int kind, FeedCoverView.Callbacks callbacks) {
        SymeVan symeVan = SymeVan.INSTANCE;
        this.context = context;
        this.kind = kind;
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke() {
        // Reading SymeVan.INSTANCE ensures SymeVan is initialised before launchTopup runs.
        SymeVan symeVan = SymeVan.INSTANCE;
        return FeedCoverView.launchTopup(this.context, this.kind, this.callbacks);
    }
}
