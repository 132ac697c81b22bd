/*
 * Keeps the app updated in the background: checkAndAutoUpdate compares the server's version code
 * with the installed one and enqueues a DownloadManager download of the newer APK, recording the
 * download id and its version code in the "auto_update" preferences. onDownloadComplete accepts
 * only the download id stored there, checks that it succeeded and that the archive has this app's
 * package name and signing certificates, then posts a notification whose action broadcasts that id
 * to UpdateInstallReceiver. The stored id and code let a later check reuse a finished or running
 * download of the same version instead of enqueuing another.
 */
package com.renrerio.service

import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.core.app.NotificationCompat
import com.renrerio.R
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.lang.Translations

/**
 * Background auto-update manager.
 *
 * Flow:
 * 1. [checkAndAutoUpdate]: compares Firebase version vs installed. If newer → downloads APK silently.
 * 2. [onDownloadComplete] checks the finished download.
 * 3. Shows a notification with the install action (PendingIntent → UpdateInstallReceiver).
 */
object AutoUpdateManager {

    private const val TAG = "AutoUpdateManager"
    private const val PREF_LAST_DOWNLOAD_ID = "auto_update_download_id"
    private const val PREF_LAST_DOWNLOAD_CODE = "auto_update_download_code"
    private const val PREF_LAST_CHECKED_CODE = "auto_update_last_checked_code"
    private const val NOTIF_DOWNLOADING_ID = 2001
    /**
     * NOTIF_READY_ID is also the PendingIntent request code, so each new ready notification
     * replaces the previous one together with its intent.
     */
    private const val NOTIF_READY_ID = 2002
    private const val CHANNEL_UPDATE_ID = "renrerio_updates"

    /**
     * Must be called from a coroutine; all work runs on the IO dispatcher and every exception is
     * caught and logged, so callers never see a failure.
     */
    suspend fun checkAndAutoUpdate(context: Context) {
        withContext(Dispatchers.IO) {
            try {
                val pm = context.packageManager
                // longVersionCode is truncated to Int to compare with the server's Int code:
                // installed 41 with server 42 proceeds, while server 41 or lower returns early.
                val installed = pm.getPackageInfo(context.packageName, 0).longVersionCode.toInt()
                val prefs = context.getSharedPreferences("auto_update", Context.MODE_PRIVATE)
                val lastChecked = prefs.getInt(PREF_LAST_CHECKED_CODE, 0)

                val update = FirebaseManager.checkForUpdate() ?: return@withContext
                if (update.versionCode <= installed) return@withContext
                if (update.downloadUrl.isBlank()) return@withContext

                // -1 and 0 mean nothing is recorded; a stored download is reused only when its
                // code equals the server's current code, so a newer release abandons it and
                // enqueues a fresh one.
                val pendingId = prefs.getLong(PREF_LAST_DOWNLOAD_ID, -1L)
                val pendingCode = prefs.getInt(PREF_LAST_DOWNLOAD_CODE, 0)

                // Check if an existing download is already complete
                if (pendingId != -1L && pendingCode == update.versionCode) {
                    val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val query = DownloadManager.Query().setFilterById(pendingId)
                    val cursor = dm.query(query)
                    // An id the DownloadManager no longer knows gives an empty cursor and falls
                    // through to a new download.
                    if (cursor.moveToFirst()) {
                        val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                        val uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                        val status = cursor.getInt(statusIndex)
                        // COLUMN_LOCAL_URI can be missing, giving index -1, so the URI is treated
                        // as null instead of being read from an invalid column.
                        val uri = if (uriIndex >= 0) cursor.getString(uriIndex) else null
                        cursor.close()
                        // A finished file is verified again before the reminder; one that fails
                        // verification falls through to a new download, as a failed download does.
                        if (status == DownloadManager.STATUS_SUCCESSFUL && uri != null && isSignedUpdate(context, uri)) {
                            // Already downloaded — just remind the user
                            createUpdateChannel(context)
                            showInstallNotification(context, pendingId, update.versionName)
                            return@withContext
                        }
                        // A running or pending download is left alone so the same version is not
                        // enqueued twice; failed or paused ones are replaced.
                        if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                            cursor.close()
                            return@withContext
                        }
                    } else {
                        cursor.close()
                    }
                }

                Log.d(TAG, "New version ${update.versionCode} found, starting background download")
                prefs.edit().putInt(PREF_LAST_CHECKED_CODE, update.versionCode).apply()

                createUpdateChannel(context)
                // The id is saved only after enqueue returns; if it throws, the catch logs it and
                // the previously stored id stays.
                val id = startDownload(context, update.downloadUrl, update.versionName, update.versionCode)
                prefs.edit()
                    .putLong(PREF_LAST_DOWNLOAD_ID, id)
                    .putInt(PREF_LAST_DOWNLOAD_CODE, update.versionCode)
                    .apply()
                saveVersionName(context, update.versionName)

            } catch (e: Exception) {
                Log.e(TAG, "Auto-update check failed", e)
            }
        }
    }

    /**
     * Ids other than the one stored by checkAndAutoUpdate are ignored, so unrelated downloads
     * never post the install notification.
     */
    fun onDownloadComplete(context: Context, downloadId: Long) {
        val prefs = context.getSharedPreferences("auto_update", Context.MODE_PRIVATE)
        if (prefs.getLong(PREF_LAST_DOWNLOAD_ID, -1L) != downloadId) return
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = dm.query(query)
        if (!cursor.moveToFirst()) { cursor.close(); return }
        val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
        val uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
        val localUri = if (uriIndex >= 0) cursor.getString(uriIndex) else null
        cursor.close()
        if (status != DownloadManager.STATUS_SUCCESSFUL) {
            Log.w(TAG, "Download $downloadId failed with status $status")
            return
        }
        // A null local URI also fails here, because isSignedUpdate returns false for it.
        if (!isSignedUpdate(context, localUri)) {
            Log.w(TAG, "Download $downloadId does not match the installed package and signing certificate")
            return
        }
        // Read from the value stored by saveVersionName; if nothing was saved, the empty string
        // makes showInstallNotification use its generic title.
        val versionName = prefs.getString("auto_update_version_name", "") ?: ""
        createUpdateChannel(context)
        showInstallNotification(context, downloadId, versionName)
    }

    /**
     * Accepts an APK only if it parses, has this app's package name, and its certificates include
     * every signer of the installed app. With a single signer the archive's whole
     * signing-certificate history counts, so a rotated key whose lineage still holds the current
     * certificate passes.
     */
    private fun isSignedUpdate(context: Context, localUri: String?): Boolean {
        // Turns a file URI string into a filesystem path; a null URI or one without a path rejects
        // the file.
        val path = localUri?.let { Uri.parse(it).path } ?: return false
        val pm = context.packageManager
        val archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNING_CERTIFICATES) ?: return false
        if (archive.packageName != context.packageName) return false
        val expected = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            .signingInfo?.apkContentsSigners ?: return false
        val actual = archive.signingInfo ?: return false
        val actualCerts = if (actual.hasMultipleSigners()) actual.apkContentsSigners else actual.signingCertificateHistory
        // An empty expected set would make containsAll trivially true, so it is rejected
        // explicitly.
        if (expected.isEmpty() || actualCerts == null) return false
        return actualCerts.toSet().containsAll(expected.toList())
    }

    /**
     * Shares the "auto_update" preferences file with the download bookkeeping; onDownloadComplete
     * reads this name back.
     */
    fun saveVersionName(context: Context, versionName: String) {
        context.getSharedPreferences("auto_update", Context.MODE_PRIVATE)
            .edit().putString("auto_update_version_name", versionName).apply()
    }

    private fun startDownload(context: Context, url: String, versionName: String, versionCode: Int): Long {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The file name embeds the version code, so different versions get distinct files in the
        // app's external Downloads directory.
        val fileName = "renrerio-v$versionCode.apk"
        // The system download notification is hidden to keep the download silent; metered networks
        // are allowed, roaming is not.
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle("ScrollFee $versionName")
            .setDescription("Pobieranie aktualizacji...")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(false)
        return dm.enqueue(request)
    }

    private fun showInstallNotification(context: Context, downloadId: Long, versionName: String) {
        val nm = context.getSystemService(NotificationManager::class.java)!!
        val intent = Intent(context, UpdateInstallReceiver::class.java).apply {
            action = "com.renrerio.ACTION_INSTALL_UPDATE"
            putExtra("download_id", downloadId)
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this request
        // code, so the notification carries the latest download id; FLAG_IMMUTABLE stops other
        // holders from filling in its fields.
        val pending = PendingIntent.getBroadcast(context, NOTIF_READY_ID, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val title = if (versionName.isNotBlank()) "ScrollFee $versionName gotowy" else "Aktualizacja ScrollFee gotowa"
        // The same PendingIntent backs both the tap and the action button, and auto-cancel removes
        // the notification once tapped.
        val notif = NotificationCompat.Builder(context, CHANNEL_UPDATE_ID)
            .setContentTitle(Translations.translate(title))
            .setContentText(Translations.translate("Kliknij aby zainstalowac nowa wersje"))
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .addAction(0, "Zainstaluj", pending)
            .build()
        nm.notify(NOTIF_READY_ID, notif)
    }

    /**
     * Creates the high-importance channel only when it is missing; notifications posted to a
     * channel that does not exist are not shown.
     */
    private fun createUpdateChannel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)!!
        if (nm.getNotificationChannel(CHANNEL_UPDATE_ID) != null) return
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_UPDATE_ID, "Aktualizacje", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "Powiadomienia o dostepnych aktualizacjach ScrollFee"
            }
        )
    }
}
