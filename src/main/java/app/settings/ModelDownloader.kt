/*
 * All logic lives in the companion. downloadModel blocks while it streams into a partial file,
 * reports DownloadProgress every 2 MiB and CheckingState before hashing, and returns
 * DownloadSuccess or a FailedResult with reason space, network or broken. It never writes state;
 * callers publish results through setState. scope runs on the IO dispatcher with a SupervisorJob,
 * so one failed child does not cancel the others. The partial file survives network failures so a
 * later call can resume with a Range request, but it is deleted on a hash mismatch.
 */
package app.settings

import android.content.Context
import android.os.StatFs
import app.renrerio.model.CheckingState
import com.renrerio.R
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.io.File
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

// Downloads the gatekeeper model: resumes a partial file, checks free space,
// verifies the SHA-256 and only then moves the file into place.
abstract class ModelDownloader {

    companion object {
        /**
         * Compose state that starts at IdleState; setState is its only writer here.
         */
        @JvmField
        internal val state = mutableStateOf<DownloadResult>(IdleState.INSTANCE)

        var downloadJob: Job? = null
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /**
         * Builds the path under filesDir/ai without creating the directory; downloadModel creates
         * the target's parent itself.
         */
        @JvmStatic
        fun modelFile(context: Context): File =
            File(File(context.filesDir, "ai"), "gatekeeper.litertlm")

        /**
         * Host the models are fetched from: the system property model.download.host, else the
         * setting (string resource) model_download_host.
         */
        @JvmStatic
        fun modelHost(context: Context): String =
            System.getProperty("model.download.host") ?: context.getString(R.string.model_download_host)

        /**
         * size must be the exact byte length of the model, since it drives resuming, the space
         * check and the final length check.
         */
        @JvmStatic
        fun downloadModel(
            url: String,
            size: Long,
            expectedSha: String,
            partial: File,
            target: File,
            onProgress: (DownloadResult) -> Unit
        ): DownloadResult {
            // A target with no parent directory fails before any network work.
            val parent = target.parentFile ?: return FailedResult("broken")
            parent.mkdirs()

            // Resume from the partial file; one larger than the expected size
            // starts over.
            var have = if (partial.isFile) partial.length() else 0L
            // Example: with size 100 and 120 bytes on disk, the partial file is deleted and the
            // download restarts from 0; exactly 100 bytes skips the network entirely.
            if (have > size) {
                partial.delete()
                have = 0
            }

            // Example for the check below: size 1,000,000,000 with 400,000,000 present needs at
            // least 600,000,000 + 314,572,800 = 914,572,800 free bytes.
            val free = try {
                StatFs(parent.path).availableBytes
            } catch (_: Exception) {
                Long.MAX_VALUE // free space unknown: don't block
            }

            // Keep 300 MiB free beyond the bytes still to download.
            if (free < (size - have) + 314_572_800L) return FailedResult("space")

            // A partial file that is already full length skips the request and goes straight to
            // the length and hash checks.
            if (have < size) {
                val connection: HttpURLConnection
                try {
                    connection = URL(url).openConnection() as HttpURLConnection
                    connection.connectTimeout = 20_000
                    connection.readTimeout = 30_000
                    connection.instanceFollowRedirects = true
                    // The open-ended range asks for everything from the first missing byte on.
                    if (have > 0) connection.setRequestProperty("Range", "bytes=$have-")
                } catch (_: Exception) {
                    return FailedResult("network")
                }

                try {
                    // A 200 to a ranged request means the range was ignored:
                    // the partial file is discarded and the download starts over.
                    val code = connection.responseCode
                    if (code == 200 && have > 0) {
                        partial.delete()
                        have = 0
                    } else if (code != 200 && code != 206) {
                        return FailedResult("network")
                    }
                    // rw mode does not truncate, so bytes before have are kept and seek(have)
                    // appends after them, or starts at 0 after a restart.
                    RandomAccessFile(partial, "rw").use { out ->
                        out.seek(have)
                        connection.inputStream.use {
                            // 256 KiB read buffer.
                            val buffer = ByteArray(262_144)
                            var done = have
                            // reportedAt starts at 0, not have, so a resumed download with 2 MiB
                            // or more already present reports on its first chunk.
                            var reportedAt = 0L
                            var read = it.read(buffer)
                            while (read >= 0) {
                                out.write(buffer, 0, read)
                                done += read
                                // Progress every 2 MiB
                                if (done - reportedAt >= 2_097_152L) {
                                    reportedAt = done
                                    onProgress(DownloadProgress(done, size))
                                }
                                read = it.read(buffer)
                            }
                        }
                    }
                } catch (_: Exception) {
                    // A read or write error keeps the bytes written so far, so the next call
                    // resumes from them.
                    return FailedResult("network")
                } finally {
                    // Runs on every path out of the try, including the early return for a bad
                    // status.
                    connection.disconnect()
                }
            }

            // Catches truncated or oversized downloads; an oversized file is deleted by the have >
            // size check on the next call.
            if (partial.length() != size) return FailedResult("network")

            // Sent before hashing, so it means the bytes are on disk, not that they are verified.
            onProgress(CheckingState)
            val digest = MessageDigest.getInstance("SHA-256")
            partial.inputStream().use { input ->
                val buffer = ByteArray(1_048_576)
                var read = input.read(buffer)
                while (read >= 0) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            // Digest bytes are joined through HexFormatter(23) with no separator, and the result
            // must equal expectedSha exactly, case included.
            val actualSha = digest.digest().joinToString("") { "%02x".format(it) }
            if (actualSha != expectedSha) {
                partial.delete() // a bad hash drops the partial file
                return FailedResult("broken")
            }

            // Replace the target with the verified file.
            target.delete()
            return if (partial.renameTo(target)) DownloadSuccess else FailedResult("broken")
        }

        /**
         * Callers publish downloadModel's progress and final result here; Compose readers
         * recompose on each change.
         */
        @JvmStatic
        fun setState(result: DownloadResult) {
            state.value = result
        }
    }
}
