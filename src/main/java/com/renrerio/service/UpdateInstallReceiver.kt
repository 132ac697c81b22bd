/*
 * Receives two broadcasts. One stores the announced version name and starts the auto-update check
 * on a background coroutine. The other takes a finished DownloadManager id and installs the
 * downloaded APK. The install path runs under goAsync, so the broadcast stays alive until
 * triggerInstall returns. triggerInstall resolves the id to a local file, and isTrustedUpdate then
 * compares its package name, version code and signer digests with the installed package; a
 * rejected file is deleted along with its download record.
 */
package com.renrerio.service

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.security.MessageDigest

/**
 * Handles update download and install broadcasts.
 *
 * A downloaded APK is only handed to the package installer when it is a newer
 * build of this app signed with the same certificates as the installed one.
 */
class UpdateInstallReceiver : BroadcastReceiver() {

    /**
     * Action strings and extra keys that senders of these broadcasts must use for onReceive to
     * recognise and read them.
     */
    companion object {
        const val ACTION_DOWNLOAD_UPDATE = "com.renrerio.ACTION_DOWNLOAD_UPDATE"
        const val ACTION_INSTALL = "com.renrerio.ACTION_INSTALL_UPDATE"
        const val EXTRA_DOWNLOAD_URL = "download_url"
        const val EXTRA_VERSION_NAME = "version_name"
        const val EXTRA_VERSION_CODE = "version_code"
        const val EXTRA_DOWNLOAD_ID = "download_id"
    }

    /**
     * Accepts the archive only when its package name matches this app, its version code is
     * strictly higher than the installed one, and its non-empty set of signer digests equals the
     * installed set; any exception counts as a rejection. Example: with 41 installed, a candidate
     * at 41 returns false, and one at 42 with the same signers returns true.
     */
    private fun isTrustedUpdate(context: Context, apk: File): Boolean {
        return try {
            val pm = context.packageManager
            // On API 28 and later the flags include GET_SIGNING_CERTIFICATES, which fills the
            // signingInfo read by signerDigests; older levels only get the signatures array.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageManager.GET_SIGNING_CERTIFICATES or PackageManager.GET_SIGNATURES
            } else {
                @Suppress("DEPRECATION")
                PackageManager.GET_SIGNATURES
            }
            // An archive the package manager cannot parse yields null and is rejected.
            val candidate = pm.getPackageArchiveInfo(apk.path, flags) ?: return false
            val installed = pm.getPackageInfo(context.packageName, flags)
            if (candidate.packageName != context.packageName) return false
            // longVersionCode exists only from API 28, so earlier levels widen the int versionCode
            // and both sides compare as Long.
            val candidateVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                candidate.longVersionCode
            } else {
                @Suppress("DEPRECATION") candidate.versionCode.toLong()
            }
            val installedVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                installed.longVersionCode
            } else {
                @Suppress("DEPRECATION") installed.versionCode.toLong()
            }
            // Equal versions are rejected as well, so the current build is never reinstalled
            // through this path.
            if (candidateVersion <= installedVersion) return false
            val candidateSigners = signerDigests(candidate)
            // An empty digest set is refused so that two packages without signer data never
            // compare as equal.
            candidateSigners.isNotEmpty() && candidateSigners == signerDigests(installed)
        } catch (e: Exception) {
            Log.w("UpdateInstallReceiver", "APK verification failed", e)
            false
        }
    }

    /**
     * Hashes each signer certificate with SHA-256 and renders it as lowercase hex. Returning a set
     * means signer order and duplicates do not affect the comparison, and missing signing data
     * gives an empty set. One MessageDigest is reused, since digest() resets it after each call.
     */
    private fun signerDigests(info: PackageInfo): Set<String> {
        val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.signingInfo?.apkContentsSigners
        } else {
            @Suppress("DEPRECATION")
            info.signatures
        } ?: return emptySet()
        val digest = MessageDigest.getInstance("SHA-256")
        return signatures.map { signature ->
            digest.digest(signature.toByteArray()).joinToString("") { "%02x".format(it) }
        }.toSet()
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_DOWNLOAD_UPDATE -> {
                // A broadcast without a URL is ignored, and the version name defaults to empty.
                val url = intent.getStringExtra(EXTRA_DOWNLOAD_URL) ?: return
                val version = intent.getStringExtra(EXTRA_VERSION_NAME) ?: ""
                val versionCode = intent.getIntExtra(EXTRA_VERSION_CODE, 0)

                AutoUpdateManager.saveVersionName(context, version)

                // Runs the auto-update check off the main thread; exceptions are swallowed so that
                // the receiver never crashes on it.
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        AutoUpdateManager.checkAndAutoUpdate(context)
                    } catch (e: Exception) {
                        // Auto-update is best-effort
                    }
                }
            }

            ACTION_INSTALL -> {
                // The default of -1 marks a missing extra, so no install is attempted.
                val downloadId = intent.getLongExtra(EXTRA_DOWNLOAD_ID, -1)
                if (downloadId == -1L) return

                // goAsync keeps the broadcast pending while the coroutine works, and finish in the
                // finally block releases it even if triggerInstall throws.
                val pendingResult = goAsync()
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        triggerInstall(context, downloadId)
                    } finally {
                        pendingResult.finish()
                    }
                }
            }
        }
    }

    /**
     * Resolves the download id to its local file, then either launches the installer for a trusted
     * APK or deletes the file and its DownloadManager entry. All errors are logged rather than
     * thrown.
     */
    private fun triggerInstall(context: Context, downloadId: Long) {
        try {
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = dm.query(query)

            // An id with no matching row ends here, and the cursor is closed before returning.
            if (!cursor.moveToFirst()) {
                cursor.close()
                return
            }
            val uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
            val localUri = if (uriIndex >= 0) cursor.getString(uriIndex) else null
            cursor.close()

            if (localUri == null) {
                Log.w("UpdateInstallReceiver", "No local URI for download $downloadId")
                return
            }
            // COLUMN_LOCAL_URI holds a file URI, so its path names the file on disk.
            val uri = Uri.parse(localUri)
            val path = uri.path ?: return
            val file = File(path)

            if (!file.exists()) {
                Log.w("UpdateInstallReceiver", "APK file not found: ${file.path}")
                return
            }
            if (isTrustedUpdate(context, file)) {
                // The installer receives a content URI from the FileProvider with authority
                // packageName plus ".provider" and a read grant, rather than the raw file path.
                val installUri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.provider",
                    file
                )
                val installIntent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(installUri, "application/vnd.android.package-archive")
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // receiver context and not from an activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                }
                context.startActivity(installIntent)
                return
            }
            Log.w("UpdateInstallReceiver", "Rejected update APK: ${file.path}")
            // Rejected archives are not kept for a later attempt.
            file.delete()
            // Drop the rejected download's record as well.
            try {
                dm.remove(downloadId)
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
            Log.e("UpdateInstallReceiver", "Install trigger failed", e)
        }
    }
}
