/*
 * Implements a no-argument function whose invoke runs one action chosen by kind against an untyped
 * payload. Each branch casts payload to the type it needs, so a wrong pairing of kind and payload
 * throws ClassCastException. The largest branch decodes a bitmap in stages. It reads the image
 * bounds first, then picks an orientation and a bitmap config. Next it derives the sample size and
 * density scaling, decodes the pixels, and redraws them through a Matrix when a flip or rotation
 * is needed. It returns the drawable together with a flag that tells whether it was downsampled or
 * scaled.
 */
package app.pairing

import app.core.StepAction
import app.core.StepHost
import app.settings.DownloadProgress
import app.settings.DownloadResult
import kotlin.jvm.internal.n_2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF

class ResultDispatcher(private val payload: Any, private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            (payload as d.h_2).a("android.permission.READ_CONTACTS", null)
            // Returns Unit whatever the call on payload returns.
            Unit
        }
        1 -> {
            (payload as Function2<Int, String, Unit>).invoke(
                0,
                ""
            )
            Unit
        }
        2 -> {
            (payload as a2.o_2).z.value as j2.i
        }
        3 -> {
            // Decodes the image, applying EXIF orientation and sampling to the requested size.
            val options = BitmapFactory.Options()
            val rq = payload as b2.e_2
            val source = rq.a
            val rawSource = source.h()
            val exifStream = b2.b_2(rawSource)
            val peekingSource = a.a_2.i(exifStream)
            val inputStream = a.a_2.i(B6.y_2(peekingSource))

            // The bounds pass fills outWidth, outHeight and outMimeType without allocating pixels,
            // and the pixel decode later reads peekingSource again.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(B6.A_2(inputStream), null, options)
            // A non-null exifStream.b after a read is thrown, which stops the decode; the same
            // check follows each later read.
            exifStream.b?.let { throw it }

            options.inJustDecodeBounds = false
            val mimeType = options.outMimeType

            // Ordinal 0 never reads orientation, 1 reads it only for MIME types in b2.l_2.a, and 2
            // always reads it; any other ordinal throws.
            val orientation =
                when (rq.d.ordinal) {
                    0 -> b2.h_2.c
                    1 -> {
                        if (mimeType != null && mimeType in b2.l_2.a)
                            getOrientation(peekingSource)
                        else
                            b2.h_2.c
                    }
                    2 -> getOrientation(peekingSource)
                    else -> throw A5.K()
                }
            exifStream.b?.let { throw it }

            options.inMutable = false
            val decodeOptions = rq.b
            decodeOptions.c?.let { options.inPreferredColorSpace = it }
            options.inPremultiplied = decodeOptions.h

            val degrees = orientation.b
            val flipX = orientation.a
            // A quarter turn swaps the dimensions, so a 4000x3000 source is sized and allocated as
            // 3000x4000.
            val needsSwap = degrees == 90 || degrees == 270
            var config = decodeOptions.b
            // Flips and rotations are redrawn onto a software Canvas, which cannot take a HARDWARE
            // bitmap, so a null or HARDWARE config becomes ARGB_8888.
            if ((flipX || degrees > 0) && (config == null || config == Bitmap.Config.HARDWARE)) {
                config = Bitmap.Config.ARGB_8888
            }
            // JPEG carries no alpha, so with the g flag set ARGB_8888 drops to RGB_565, which uses
            // 2 bytes per pixel instead of 4.
            if (decodeOptions.g && config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
                config = Bitmap.Config.RGB_565
            }
            options.inPreferredConfig = if (options.outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) Bitmap.Config.RGBA_F16 else config

            val sizeInfo = source.d()
            val context = decodeOptions.a
            val size = decodeOptions.d
            // In this case sampling is skipped and Android scales by density, for example
            // inDensity 160 with a 480 dpi screen scales by 3x.
            if (sizeInfo is b2.o_2 && size == k2.g_2.c) {
                options.inSampleSize = 1
                options.inScaled = true
                options.inDensity = sizeInfo.i
                options.inTargetDensity = context.resources.displayMetrics.densityDpi
            } else {
                val w = options.outWidth
                if (w > 0) {
                    val h = options.outHeight
                    if (h > 0) {
                        val imgW = if (needsSwap) h else w
                        val imgH = if (needsSwap) w else h
                        val specW = if (size == k2.g_2.c) imgW else m2.e_2.d(size.a, decodeOptions.e)
                        val specH = if (size == k2.g_2.c) imgH else m2.e_2.d(size.b, decodeOptions.e)
                        // Integer quotients are rounded down to a power of two: 4000x3000 against
                        // a 1000x1000 spec gives 4 and 2, so mode 0 takes 2 and mode 1 takes 4.
                        val inSampleSize = java.lang.Integer.highestOneBit(imgW / specW)
                        val inSampleVertical = java.lang.Integer.highestOneBit(imgH / specH)
                        val maxSample = when (decodeOptions.e.ordinal) {
                            0 -> Math.min(inSampleSize, inSampleVertical)
                            1 -> Math.max(inSampleSize, inSampleVertical)
                            else -> throw A5.K()
                        }
                        // A source smaller than the spec gives a quotient of 0, whose
                        // highestOneBit is 0, so the sample size is clamped to 1.
                        options.inSampleSize = if (maxSample < 1) 1 else maxSample
                        val afterSampleW = imgW.toDouble() / options.inSampleSize
                        val afterSampleH = imgH.toDouble() / options.inSampleSize
                        // After sampling by 2, 4000x3000 becomes 2000x1500; mode 0 takes max(0.5,
                        // 0.667), so both sides still cover the spec, and mode 1 takes min, so the
                        // image fits inside the spec.
                        var scale = when (decodeOptions.e.ordinal) {
                            0 -> Math.max(specW / afterSampleW, specH / afterSampleH)
                            1 -> Math.min(specW / afterSampleW, specH / afterSampleH)
                            else -> throw A5.K()
                        }
                        // With the f flag set, scaling can only shrink the image.
                        if (decodeOptions.f && scale > 1.0) scale = 1.0
                        options.inScaled = scale != 1.0
                        // The scale is expressed as inTargetDensity divided by inDensity; one side
                        // stays at Int.MAX_VALUE to keep the ratio precise, and the other side is
                        // smaller, so it stays within Int range.
                        if (options.inScaled) {
                            if (scale > 1.0) {
                                val dpi = Int.MAX_VALUE
                                options.inDensity = J4.a_2.F(dpi / scale)
                                options.inTargetDensity = Int.MAX_VALUE
                            } else {
                                options.inDensity = Int.MAX_VALUE
                                options.inTargetDensity = J4.a_2.F(Int.MAX_VALUE * scale)
                            }
                        }
                    } else {
                        // Unknown or non-positive bounds decode at full size with no scaling.
                        options.inSampleSize = 1
                        options.inScaled = false
                    }
                } else {
                    options.inSampleSize = 1
                    options.inScaled = false
                }
            }

            val bitmapResult = peekingSource.use { BitmapFactory.decodeStream(B6.A_2(it), null, options) }
            exifStream.b?.let { throw it }
            // A null bitmap means the data could not be decoded; error throws
            // IllegalStateException.
            var drawable = bitmapResult ?: error("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
            drawable.setDensity(context.resources.displayMetrics.densityDpi)

            if (flipX || degrees > 0) {
                val matrix = Matrix()
                // Flip and rotation pivot on the centre, and the mapped bounds then shift the
                // result back to the origin; for example, 90 degrees on 400x300 maps the left edge
                // to 50 and the top to -50, so the image is translated by (-50, 50).
                val cx = drawable.width / 2.0f
                val cy = drawable.height / 2.0f
                if (flipX) matrix.postScale(-1.0f, 1.0f, cx, cy)
                if (degrees > 0) matrix.postRotate(degrees.toFloat(), cx, cy)
                val bounds = RectF(0.0f, 0.0f, drawable.width.toFloat(), drawable.height.toFloat())
                matrix.mapRect(bounds)
                if (bounds.left != 0.0f || bounds.top != 0.0f) matrix.postTranslate(-bounds.left, -bounds.top)
                val newBitmap = if (!needsSwap) {
                    Bitmap.createBitmap(drawable.width, drawable.height, drawable.config ?: Bitmap.Config.ARGB_8888)
                } else {
                    Bitmap.createBitmap(drawable.height, drawable.width, drawable.config ?: Bitmap.Config.ARGB_8888)
                }
                Canvas(newBitmap).drawBitmap(drawable, matrix, b2.k_2.a)
                // Only newBitmap is kept, so the first decode is recycled once drawn.
                drawable.recycle()
                drawable = newBitmap
            }
            val resultDrawable = android.graphics.drawable.BitmapDrawable(context.resources, drawable)
            // This flag is true when the pixels differ in size from the source, through sampling
            // or density scaling.
            val sampled = options.inSampleSize > 1 || options.inScaled
            b2.g_2(resultDrawable, sampled)
        }
        4 -> {
            // Returns payload unchanged.
            payload
        }
        5 -> {
            val classifier = (payload as Q4.b1_2).a
            (classifier as? n_2)?.findJavaDeclaration()
        }
        6 -> {
            val stepHost = payload as StepHost
            // The action is queued on the host's handler and runs later, so invoke returns Unit at
            // once.
            stepHost.handler.post(StepAction(stepHost, 4))
            Unit
        }
        7 -> {
            kotlin.jvm.internal.m_2.h(payload as Array<Any?>)
        }
        8 -> {
            (payload as Iterable<*>).iterator()
        }
        else -> {
            val downloadResult = payload as DownloadResult as DownloadProgress
            // The done-to-total ratio is passed with bounds 0 and 1; for example, 30 of 120 gives
            // 0.25.
            J3.g_2.t(downloadResult.done.toFloat() / downloadResult.total, 0.0f, 1.0f)
        }
    }

    // Reads the EXIF orientation from a peeked copy of the source, leaving the source itself unread.
    private fun getOrientation(source: B6.B_2): b2.h_2 {
        // The orientation is read from a separate stream built over source, and decoding still
        // starts from source afterwards.
        val exif = x1.g_2(b2.i(B6.A_2(a.a_2.i(B6.y_2(source)))))
        val code = exif.c()
        // Codes 2, 4, 5 and 7 are mirrored: 4 becomes a flip plus 180 degrees, 5 a flip plus 270
        // and 7 a flip plus 90. For example, code 6 gives no flip and 90 degrees.
        val flipped = code == 2 || code == 7 || code == 4 || code == 5
        val rotation = when (exif.c()) {
            3, 4 -> 180
            5, 8 -> 270
            6, 7 -> 90
            else -> 0
        }
        return b2.h_2(flipped, rotation)
    }
}
