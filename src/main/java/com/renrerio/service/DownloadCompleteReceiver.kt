/*
 * Forwards the system's download-complete broadcast to AutoUpdateManager, ignoring other actions
 * and broadcasts without a download id.
 */
package com.renrerio.service

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Odbiera systemowe zdarzenie ukończenia pobierania z DownloadManagera i przekazuje je
 * do [AutoUpdateManager].
 */
class DownloadCompleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        // -1 is the default returned when the id extra is absent.
        if (downloadId == -1L) return
        AutoUpdateManager.onDownloadComplete(context, downloadId)
    }
}
