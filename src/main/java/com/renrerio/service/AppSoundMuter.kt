/*
 * Keeps one process-wide mute state. Mute silences the music stream and takes audio focus, and
 * unmute reverses both. The shared flag stops repeated calls from stacking.
 */
package com.renrerio.service

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.util.Log

/**
 * Mutes the music stream and holds an exclusive transient audio focus request
 * until [unmute] or [releaseAll] restores the volume and abandons the focus.
 */
object AppSoundMuter {

    private const val TAG = "AppSoundMuter"

    /**
     * Kept so that abandonFocus can release the same request object that was granted.
     */
    private var focusRequest: android.media.AudioFocusRequest? = null
    /**
     * True while this object holds the mute. Unmute does nothing while it is false.
     */
    private var muted = false

    /**
     * Returns null if the service is missing or is not an AudioManager. The callers then skip all
     * work.
     */
    private fun audio(context: Context): AudioManager? {
        return try {
            (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)
        } catch (_: Exception) {
            null
        }
    }

    private fun abandonFocus(am: AudioManager) {
        try {
            focusRequest?.let { am.abandonAudioFocusRequest(it) }
            // Cleared only when abandoning does not throw.
            focusRequest = null
        } catch (_: Exception) {
        }
    }

    private fun requestFocus(am: AudioManager) {
        try {
            // Transient exclusive focus asks other players to stop for as long as it is held.
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                .setWillPauseWhenDucked(true)
                // build() refuses pause-when-ducked without a listener; losing focus needs no action.
                .setOnAudioFocusChangeListener { }
                .build()
            // Stored before the request call, so a later abandon still targets it even if
            // requesting throws.
            focusRequest = request
            am.requestAudioFocus(request)
        } catch (_: Exception) {
        }
    }

    fun mute(context: Context) {
        val am = audio(context.applicationContext) ?: return
        // If the query fails, the object's own flag stands in for the stream state.
        val streamMuted = try {
            am.isStreamMute(AudioManager.STREAM_MUSIC)
        } catch (_: Exception) {
            muted
        }
        val wasMuted = muted
        // Returns early only when this object already muted and the stream is still muted.
        if (wasMuted && streamMuted) return
        muted = true
        if (!streamMuted) {
            try {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
            } catch (e: Exception) {
                Log.w(TAG, "mute failed: " + e.message)
            }
        }
        // Focus is taken only on the first mute. If the stream was unmuted from outside, a repeat
        // call mutes it again without a second focus request.
        if (!wasMuted) requestFocus(am)
    }

    /** Forces an unmute regardless of the current state. */
    fun releaseAll(context: Context) {
        // Setting the flag first lets unmute's guard pass even when nothing was muted.
        muted = true
        unmute(context)
    }

    fun unmute(context: Context) {
        if (!muted) return
        // The flag is cleared before the AudioManager lookup, so the state resets even if the
        // service is unavailable.
        muted = false
        val am = audio(context.applicationContext) ?: return
        try {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
        } catch (e: Exception) {
            Log.w(TAG, "unmute failed: " + e.message)
        }
        abandonFocus(am)
    }

}
