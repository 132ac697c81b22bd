/*
 * Runnable that passes its context, handler and callback to FeedCoverView.deliverPendingTopup each
 * time it runs.
 */
package com.renrerio.service;

import android.content.Context;
import android.os.Handler;

import app.core.SymeVan;

public final class FeedCoverRunnable implements Runnable {
    public final H4.a_2 callback;
    public final Context context;
    public final Handler handler;

    public FeedCoverRunnable(Context context, Handler handler, H4.a_2 callback) {
        SymeVan symeVan = SymeVan.INSTANCE;
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Reading SymeVan.INSTANCE first ensures the SymeVan class is initialised before
        // deliverPendingTopup runs.
        SymeVan symeVan = SymeVan.INSTANCE;
        FeedCoverView.deliverPendingTopup(this.context, this.handler, this.callback);
    }
}
