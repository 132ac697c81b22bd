/*
 * Holds a mix of helpers in one object: lazily cached vector icons, Compose drawing code for an
 * animated step-by-step demo with the composables that host it, bit packing for floats and text
 * ranges, HTTP header checks, reflection code that picks a Caller for a property accessor, and
 * code that splits or builds Kotlin function types. Each icon getter checks its own nullable
 * @JvmField, builds the ImageVector on first use, stores it and returns the stored copy
 * afterwards. HowToDemo runs one endless 0..3 animation and passes its whole part as a step and
 * its fraction as progress to drawToolDemo or drawFeedDemo. Those two draw with smoothStep,
 * drawLock, drawPointer and slotCenterX. The function-type helpers all read one argument layout:
 * context receivers first, then an optional extension receiver, then value parameters, then the
 * return type, which is the order createFunctionType writes.
 *
 * The library-internal helpers (bit packing, header checks, reflection and function-type code) now
 * live unchanged in IconHelpersInternals.kt, which stays out of the build.
 */
package app.ui.icons

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import app.ui.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.category.AppCategory as BlockKind
import howto.HowToPalette
import app.ui.panel
import app.ui.pressable
import app.theme.AppTheme
import kotlin.math.cos
import kotlin.math.sin

/**
 * A Kotlin object, so every cache field below has one instance shared by all callers in the
 * process.
 */
object IconHelpers {

    /**
     * Returns the plus-sign icon, building it only when addIcon is still null and otherwise
     * handing back the stored instance.
     */
    fun getAddIcon(): ImageVector {
        // Because addIcon is a public mutable @JvmField, any code can null it to force a rebuild
        // or swap in another vector, and this getter returns whatever it finds.
        if (addIcon != null) return addIcon!!
        addIcon = ImageVector.Builder(
            name = "Filled.Add",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).apply {
            // A single fill-only path: stroke is null, so the stroke width, cap, join and miter
            // values have no visible effect.
            path(fill = SolidColor(Color.Black), stroke = null, strokeLineWidth = 0.0f,
                 strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter,
                 strokeLineMiter = 4.0f, pathFillType = PathFillType.NonZero) {
                // Starting at (19,13), the outline walks the twelve edges of a plus centred at
                // (12,12). Its bars are 2 units thick (y 11..13 and x 11..13) and each arm reaches
                // from 5 to 19 in the 24-unit viewport.
                moveTo(19.0f, 13.0f)
                horizontalLineToRelative(-6.0f)
                verticalLineToRelative(6.0f)
                horizontalLineToRelative(-2.0f)
                verticalLineToRelative(-6.0f)
                horizontalLineTo(5.0f)
                verticalLineToRelative(-2.0f)
                horizontalLineToRelative(6.0f)
                verticalLineTo(5.0f)
                horizontalLineToRelative(2.0f)
                verticalLineToRelative(6.0f)
                horizontalLineToRelative(6.0f)
                verticalLineToRelative(2.0f)
                close()
            }
        }.build()
        // The `!!` cannot fail here because the field was assigned just above in this call.
        return addIcon!!
    }

    // Lazily built icons are cached in these fields.
    @JvmField var addIcon: ImageVector? = null
    /**
     * Backing caches in use: cameraAltIcon for CameraAlt, languageIcon for Language, paymentsIcon
     * for Payments, removeCircleOutlineIcon for RemoveCircleOutline and systemUpdateIcon for
     * SystemUpdate; null means not built yet.
     */
    @JvmField var cameraAltIcon: ImageVector? = null
    @JvmField var extraIcon: ImageVector? = null
    @JvmField var languageIcon: ImageVector? = null
    @JvmField var paymentsIcon: ImageVector? = null
    @JvmField var removeCircleOutlineIcon: ImageVector? = null
    @JvmField var systemUpdateIcon: ImageVector? = null
    @JvmField var secondExtraIcon: ImageVector? = null

    /**
     * Same lazy pattern as getAddIcon, except the vector is built into a local and stored at the
     * end, so the field only ever holds a finished ImageVector.
     */
    val CameraAlt: ImageVector
        get() {
            if (cameraAltIcon != null) {
                return cameraAltIcon!!
            }
            val icon = ImageVector.Builder(
                name = "Filled.CameraAlt",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                // First path: a solid lens dot of radius 3.2 at (12,12), drawn as two half-circle
                // arcs because a single arc whose start and end points coincide draws nothing.
                path(
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.NonZero
                ) {
                    // The pen moves to the centre and then 3.2 left to (8.8,12); the first arc
                    // ends at (15.2,12) and the second returns to the start.
                    moveTo(12.0f, 12.0f)
                    moveToRelative(-3.2f, 0.0f)
                    arcToRelative(3.2f, 3.2f, 0.0f, true, true, 6.4f, 0.0f)
                    arcToRelative(3.2f, 3.2f, 0.0f, true, true, -6.4f, 0.0f)
                }
                // Second path: the camera body, with a circular opening of radius 5 around the
                // same centre. The opening is a separate subpath.
                path(
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.NonZero
                ) {
                    // Shoelace signs show the outer outline runs in the opposite rotation to the
                    // circle subpath that follows. Under NonZero the circle therefore becomes a
                    // hole, leaving a 1.8-unit gap around the 3.2 lens dot from the first path.
                    moveTo(9.0f, 2.0f)
                    lineTo(7.17f, 4.0f)
                    lineTo(4.0f, 4.0f)
                    curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                    verticalLineToRelative(12.0f)
                    curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    horizontalLineToRelative(16.0f)
                    curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    lineTo(22.0f, 6.0f)
                    curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                    horizontalLineToRelative(-3.17f)
                    lineTo(15.0f, 2.0f)
                    lineTo(9.0f, 2.0f)
                    close()
                    moveTo(12.0f, 17.0f)
                    curveToRelative(-2.76f, 0.0f, -5.0f, -2.24f, -5.0f, -5.0f)
                    // Each reflectiveCurve mirrors the previous control point, so one explicit
                    // quarter curve plus three reflected ones close a near-circle of radius 5.
                    reflectiveCurveToRelative(2.24f, -5.0f, 5.0f, -5.0f)
                    reflectiveCurveToRelative(5.0f, 2.24f, 5.0f, 5.0f)
                    reflectiveCurveToRelative(-2.24f, 5.0f, -5.0f, 5.0f)
                    close()
                }
            }.build()
            cameraAltIcon = icon
            return icon
        }

    /**
     * Lazily builds the globe icon from one path of many closed subpaths, then caches it in
     * languageIcon.
     */
    val Language: ImageVector
        get() {
            if (languageIcon != null) {
                return languageIcon!!
            }
            val icon = ImageVector.Builder(
                name = "Filled.Language",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                path(
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.NonZero
                ) {
                    // The first subpath is the outer disc of radius about 10 around (11.99,12).
                    moveTo(11.99f, 2.0f)
                    curveTo(6.47f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                    reflectiveCurveToRelative(4.47f, 10.0f, 9.99f, 10.0f)
                    curveTo(17.52f, 22.0f, 22.0f, 17.52f, 22.0f, 12.0f)
                    reflectiveCurveTo(17.52f, 2.0f, 11.99f, 2.0f)
                    close()
                    // Each later subpath (for example the triangle (18.92,8), (15.97,8),
                    // (14.59,4.44)) has the opposite signed area to the disc. NonZero fill
                    // therefore cuts them out as the inner band shapes instead of painting over
                    // them.
                    moveTo(18.92f, 8.0f)
                    horizontalLineToRelative(-2.95f)
                    curveToRelative(-0.32f, -1.25f, -0.78f, -2.45f, -1.38f, -3.56f)
                    curveToRelative(1.84f, 0.63f, 3.37f, 1.91f, 4.33f, 3.56f)
                    close()
                    moveTo(12.0f, 4.04f)
                    curveToRelative(0.83f, 1.2f, 1.48f, 2.53f, 1.91f, 3.96f)
                    horizontalLineToRelative(-3.82f)
                    curveToRelative(0.43f, -1.43f, 1.08f, -2.76f, 1.91f, -3.96f)
                    close()
                    moveTo(4.26f, 14.0f)
                    curveTo(4.1f, 13.36f, 4.0f, 12.69f, 4.0f, 12.0f)
                    reflectiveCurveToRelative(0.1f, -1.36f, 0.26f, -2.0f)
                    horizontalLineToRelative(3.38f)
                    curveToRelative(-0.08f, 0.66f, -0.14f, 1.32f, -0.14f, 2.0f)
                    curveToRelative(0.0f, 0.68f, 0.06f, 1.34f, 0.14f, 2.0f)
                    lineTo(4.26f, 14.0f)
                    close()
                    moveTo(5.08f, 16.0f)
                    horizontalLineToRelative(2.95f)
                    curveToRelative(0.32f, 1.25f, 0.78f, 2.45f, 1.38f, 3.56f)
                    curveToRelative(-1.84f, -0.63f, -3.37f, -1.9f, -4.33f, -3.56f)
                    close()
                    moveTo(8.03f, 8.0f)
                    lineTo(5.08f, 8.0f)
                    curveToRelative(0.96f, -1.66f, 2.49f, -2.93f, 4.33f, -3.56f)
                    curveTo(8.81f, 5.55f, 8.35f, 6.75f, 8.03f, 8.0f)
                    close()
                    moveTo(12.0f, 19.96f)
                    curveToRelative(-0.83f, -1.2f, -1.48f, -2.53f, -1.91f, -3.96f)
                    horizontalLineToRelative(3.82f)
                    curveToRelative(-0.43f, 1.43f, -1.08f, 2.76f, -1.91f, 3.96f)
                    close()
                    moveTo(14.34f, 14.0f)
                    lineTo(9.66f, 14.0f)
                    curveToRelative(-0.09f, -0.66f, -0.16f, -1.32f, -0.16f, -2.0f)
                    curveToRelative(0.0f, -0.68f, 0.07f, -1.35f, 0.16f, -2.0f)
                    horizontalLineToRelative(4.68f)
                    curveToRelative(0.09f, 0.65f, 0.16f, 1.32f, 0.16f, 2.0f)
                    curveToRelative(0.0f, 0.68f, -0.07f, 1.34f, -0.16f, 2.0f)
                    close()
                    moveTo(14.59f, 19.56f)
                    curveToRelative(0.6f, -1.11f, 1.06f, -2.31f, 1.38f, -3.56f)
                    horizontalLineToRelative(2.95f)
                    curveToRelative(-0.96f, 1.65f, -2.49f, 2.93f, -4.33f, 3.56f)
                    close()
                    moveTo(16.36f, 14.0f)
                    curveToRelative(0.08f, -0.66f, 0.14f, -1.32f, 0.14f, -2.0f)
                    curveToRelative(0.0f, -0.68f, -0.06f, -1.34f, -0.14f, -2.0f)
                    horizontalLineToRelative(3.38f)
                    curveToRelative(0.16f, 0.64f, 0.26f, 1.31f, 0.26f, 2.0f)
                    reflectiveCurveToRelative(-0.1f, 1.36f, -0.26f, 2.0f)
                    horizontalLineToRelative(-3.38f)
                    close()
                }
            }.build()
            languageIcon = icon
            return icon
        }

    /**
     * Lazily builds the payments icon and caches it in paymentsIcon: a front bill, a coin hole and
     * a separate L-shaped strip behind.
     */
    val Payments: ImageVector
        get() {
            if (paymentsIcon != null) {
                return paymentsIcon!!
            }
            val icon = ImageVector.Builder(
                name = "Filled.Payments",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                path(
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.NonZero
                ) {
                    // Outer bill from x 1..19 and y 4..16 with corner radius 2. Its rotation is
                    // the opposite of the coin circle traced next, so the coin of radius 3 at
                    // (10,10) is a hole.
                    moveTo(19.0f, 14.0f)
                    lineTo(19.0f, 6.0f)
                    curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                    lineTo(3.0f, 4.0f)
                    curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                    verticalLineToRelative(8.0f)
                    curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    horizontalLineToRelative(14.0f)
                    curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    close()
                    moveTo(10.0f, 13.0f)
                    curveToRelative(-1.66f, 0.0f, -3.0f, -1.34f, -3.0f, -3.0f)
                    reflectiveCurveToRelative(1.34f, -3.0f, 3.0f, -3.0f)
                    reflectiveCurveToRelative(3.0f, 1.34f, 3.0f, 3.0f)
                    reflectiveCurveToRelative(-1.34f, 3.0f, -3.0f, 3.0f)
                    close()
                    // An L-shaped strip along x 21..23 and y 18..20. It does not touch the bill,
                    // so it fills on its own whatever its rotation.
                    moveTo(23.0f, 7.0f)
                    verticalLineToRelative(11.0f)
                    curveToRelative(0.0f, 1.1f, -0.9f, 2.0f, -2.0f, 2.0f)
                    lineTo(4.0f, 20.0f)
                    verticalLineToRelative(-2.0f)
                    horizontalLineToRelative(17.0f)
                    lineTo(21.0f, 7.0f)
                    horizontalLineToRelative(2.0f)
                    close()
                }
            }.build()
            paymentsIcon = icon
            return icon
        }

    /**
     * Lazily builds a ring with a minus bar and caches it in removeCircleOutlineIcon.
     */
    val RemoveCircleOutline: ImageVector
        get() {
            if (removeCircleOutlineIcon != null) {
                return removeCircleOutlineIcon!!
            }
            val icon = ImageVector.Builder(
                name = "Filled.RemoveCircleOutline",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                path(
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.NonZero
                ) {
                    // The bar (x 7..17, y 11..13) runs in the same rotation as the outer circle of
                    // radius 10, and the inner circle of radius 8 runs the other way. Inside the
                    // ring the winding count is +1 -1 = 0 (empty), but over the bar it is +1
                    // again, so the bar shows filled.
                    moveTo(7.0f, 11.0f)
                    verticalLineToRelative(2.0f)
                    horizontalLineToRelative(10.0f)
                    verticalLineToRelative(-2.0f)
                    lineTo(7.0f, 11.0f)
                    close()
                    moveTo(12.0f, 2.0f)
                    curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                    reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
                    reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
                    reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
                    close()
                    moveTo(12.0f, 20.0f)
                    curveToRelative(-4.41f, 0.0f, -8.0f, -3.59f, -8.0f, -8.0f)
                    reflectiveCurveToRelative(3.59f, -8.0f, 8.0f, -8.0f)
                    reflectiveCurveToRelative(8.0f, 3.59f, 8.0f, 8.0f)
                    reflectiveCurveToRelative(-3.59f, 8.0f, -8.0f, 8.0f)
                    close()
                }
            }.build()
            removeCircleOutlineIcon = icon
            return icon
        }

    /**
     * Lazily builds a device outline with a downward arrow and caches it in systemUpdateIcon.
     */
    val SystemUpdate: ImageVector
        get() {
            if (systemUpdateIcon != null) {
                return systemUpdateIcon!!
            }
            val icon = ImageVector.Builder(
                name = "Filled.SystemUpdate",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                path(
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.NonZero
                ) {
                    // Outer body x 5..19, y 1..23; the screen rectangle (x 7..17, y 5..19) winds
                    // the opposite way and is cut out. The arrow, tip at (12,17), winds like the
                    // body, so it fills inside the cut-out, as in RemoveCircleOutline.
                    moveTo(17.0f, 1.01f)
                    lineTo(7.0f, 1.0f)
                    curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                    verticalLineToRelative(18.0f)
                    curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    horizontalLineToRelative(10.0f)
                    curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    lineTo(19.0f, 3.0f)
                    curveToRelative(0.0f, -1.1f, -0.9f, -1.99f, -2.0f, -1.99f)
                    close()
                    moveTo(17.0f, 19.0f)
                    lineTo(7.0f, 19.0f)
                    lineTo(7.0f, 5.0f)
                    horizontalLineToRelative(10.0f)
                    verticalLineToRelative(14.0f)
                    close()
                    moveTo(16.0f, 13.0f)
                    horizontalLineToRelative(-3.0f)
                    lineTo(13.0f, 8.0f)
                    horizontalLineToRelative(-2.0f)
                    verticalLineToRelative(5.0f)
                    lineTo(8.0f, 13.0f)
                    lineToRelative(4.0f, 4.0f)
                    lineToRelative(4.0f, -4.0f)
                    close()
                }
            }.build()
            systemUpdateIcon = icon
            return icon
        }

    /** Horizontal center of slot [index] when [rect] is split into [count] equal slots. */
    fun slotCenterX(rect: Rect, count: Int, index: Int): Float {
        // Example: rect left 0, width 100, count 5, index 1 gives 1.5 * 100 / 5 = 30. The division
        // happens in Float, so count 0 gives an infinite or NaN result rather than an exception.
        return (index + 0.5f) * rect.width / count + rect.left
    }

    /**
     * Draws one frame of the demo for ordinals 6 and up. The order is body, then the step-1 cover,
     * then the header band on top, then header details, then the step-0 pointer, so later layers
     * hide earlier ones.
     */
    fun DrawScope.drawToolDemo(kind: BlockKind, step: Int, progress: Float, frame: Rect, palette: HowToPalette) {
        // Only ordinals 6, 8 and 9 reserve a header band. With a frame 214 high, ordinal 8 gives
        // 214 * 0.3 = 64.2, and the content rect starts right below that.
        val headerHeight = when (kind.ordinal) {
            6 -> frame.height * 0.14f
            8 -> frame.height * 0.3f
            9 -> frame.height * 0.16f
            else -> 0.0f
        }
        val top = frame.top
        val contentTop = top + headerHeight
        val left = frame.left
        val content = Rect(left, contentTop, frame.right, frame.bottom)
        if (kind == BlockKind.WEBSITES) {
            for (i in 0 until 6) {
                // Six rows start at 12% of the content height and step by 13%, so the last sits at
                // 77%. Row 0 is highlighted, and even rows reach 85% of the width against 62% for
                // odd ones.
                val lineY = (i * 0.13f + 0.12f) * content.height + contentTop
                drawLine(
                    if (i == 0) palette.highlight else palette.muted,
                    Offset(frame.width * 0.1f + left, lineY),
                    Offset(frame.width * (if (i % 2 == 0) 0.85f else 0.62f) + left, lineY),
                    frame.width * 0.04f,
                    cap = StrokeCap.Round
                )
            }
        } else if (kind == BlockKind.FOCUS && step == 0) {
            // In the second half of step 0 both the circle and its lock drop to 90% size and stay
            // there for the rest of the step.
            val scale = if (progress > 0.55f) 0.9f else 1.0f
            drawCircle(palette.accent, frame.width * 0.2f * scale, content.center)
            drawLock(content.center, frame.width * 0.13f * scale, palette.onAccent, palette.accent)
        } else {
            // A 3x3 grid: the cell is 22% of the frame width and column centres sit at 22%, 50%
            // and 78%. Rows are 1.35 cells apart from 16% into the content; at width 118 the cell
            // is 25.96 and the row pitch 35.05.
            val cell = frame.width * 0.22f
            for (i in 0 until 9) {
                val cellX = (i % 3 * 0.28f + 0.22f) * frame.width + left
                val gridTop = content.height * 0.16f + contentTop
                val cellY = i / 3 * cell * 1.35f + gridTop
                // Only the centre tile (index 4) can be the target, and only for APPS and DETOX.
                val isTarget = i == 4 && (kind == BlockKind.APPS || kind == BlockKind.DETOX)
                val color = if (isTarget) palette.highlight else palette.muted
                // The target tile shrinks to 86% once step 0 passes progress 0.55.
                val tile = (if (isTarget && step == 0 && progress > 0.55f) 0.86f else 1.0f) * cell
                val halfTile = tile / 2.0f
                val corner = cell * 0.28f
                drawRoundRect(color, Offset(cellX - halfTile, cellY - halfTile), Size(tile, tile), CornerRadius(corner, corner))
                if (isTarget && step == 2 && kind == BlockKind.APPS) {
                    drawLock(Offset(cellX, cellY), cell * 0.5f, palette.accent, palette.surface)
                }
                if (!isTarget && step == 2) {
                    // The sine argument grows about 12.57 radians over one step, two full swings.
                    // Mapped to 0..1 and then scaled into 0.5..1, the outline alpha pulses without
                    // ever going fully transparent; progress 0.125 gives alpha 1.0.
                    val pulseColor = palette.pulse.copy(alpha = (sin(6.283f * progress * 2.0f) * 0.5f + 0.5f) * 0.5f + 0.5f)
                    val halfCell = cell / 2.0f
                    drawRoundRect(
                        pulseColor,
                        Offset(cellX - halfCell, cellY - halfCell),
                        Size(cell, cell),
                        CornerRadius(corner, corner),
                        style = Stroke(frame.width * 0.016f)
                    )
                }
            }
        }
        // During step 1 an accent panel rises from the content bottom. smoothStep(2.2 * progress)
        // reaches 1 at progress about 0.45, so the panel covers the content for the rest of the
        // step, and clipRect keeps it out of the header band.
        if (step == 1) {
            val slide = smoothStep(2.2f * progress)
            val coverTop = content.bottom - content.height * slide
            clipRect(content.left, content.top, content.right, content.bottom) {
                drawRect(palette.accent, Offset(left, coverTop), Size(content.width, content.height))
                val lockCenter = Offset(content.center.x, coverTop + content.height * 0.44f)
                drawLock(lockCenter, frame.width * 0.16f, palette.onAccent, palette.accent)
                if (kind == BlockKind.FOCUS) {
                    // For FOCUS a faint full ring is drawn first, then an arc from -90 degrees
                    // (top) sweeping progress * 360 clockwise over it. The ring is 52% of the
                    // frame width across and centred on the lock.
                    drawArc(
                        palette.onAccent.copy(alpha = 0.25f), 0.0f, 360.0f, false,
                        Offset(lockCenter.x - frame.width * 0.26f, lockCenter.y - frame.width * 0.26f),
                        Size(frame.width * 0.52f, frame.width * 0.52f),
                        style = Stroke(frame.width * 0.03f)
                    )
                    drawArc(
                        palette.onAccent, -90.0f, progress * 360.0f, false,
                        Offset(lockCenter.x - frame.width * 0.26f, lockCenter.y - frame.width * 0.26f),
                        Size(frame.width * 0.52f, frame.width * 0.52f),
                        style = Stroke(frame.width * 0.03f, cap = StrokeCap.Round)
                    )
                }
            }
        }
        // Painted after the body and cover, so anything from them that reaches into the band is
        // hidden.
        if (headerHeight > 0.0f) {
            drawRect(palette.bar, Offset(left, top), Size(frame.width, headerHeight))
        }
        when (kind.ordinal) {
            6 -> {
                // Ordinal 6: a rounded bar starting 28% down the header and half its height tall.
                // A line grows inside it from 15% to 65% of the width.
                val barTop = 0.28f * headerHeight + top
                val radius = headerHeight * 0.25f
                drawRoundRect(
                    palette.surface,
                    Offset(frame.width * 0.08f + left, barTop),
                    Size(frame.width * 0.84f, headerHeight * 0.5f),
                    CornerRadius(radius, radius)
                )
                // The line fills over the first 1 / 1.4, about 71%, of step 0 and stays full at
                // other steps; step 2 switches it to the pulse color.
                val typed = if (step == 0) smoothStep(1.4f * progress) else 1.0f
                val textColor = if (step == 2) palette.pulse else palette.highlight
                // radius is a quarter of the header height, which is half the bar height, so
                // barTop + radius is the bar's vertical centre.
                val textY = barTop + radius
                drawLine(
                    textColor,
                    Offset(frame.width * 0.15f + left, textY),
                    Offset((typed * 0.5f + 0.15f) * frame.width + left, textY),
                    frame.width * 0.035f,
                    cap = StrokeCap.Round
                )
            }
            8 -> {
                // Ordinal 8: a dial of radius 36% of the header, with an accent wedge from 150 to
                // 300 degrees; useCenter makes it a pie slice.
                val clockCenter = Offset(frame.center.x, top + headerHeight * 0.52f)
                val radius = 0.36f * headerHeight
                drawCircle(palette.muted, radius, clockCenter)
                val diameter = 2 * radius
                drawArc(
                    palette.accent, 150.0f, 150.0f, true,
                    Offset(clockCenter.x - radius, clockCenter.y - radius),
                    Size(diameter, diameter)
                )
                // Hand angle per step: step 0 eases from 20 to 120 degrees, step 1 moves linearly
                // from 160 to 280, and step 2 eases from 300 to 360. The step-1 range lies inside
                // the wedge, which is why that step draws the hand in onAccent.
                val degrees = when (step) {
                    0 -> smoothStep(progress) * 100.0f + 20.0f
                    1 -> 160.0f + 120.0f * progress
                    else -> smoothStep(progress) * 60.0f + 300.0f
                }
                // Converts degrees to radians. Like drawArc, cos and sin with y pointing down
                // measure angles clockwise from the positive x axis, so the hand and the wedge
                // agree.
                val radians = degrees * 0.017453292f
                val handColor = if (step == 1) palette.onAccent else palette.accent
                drawLine(
                    handColor,
                    clockCenter,
                    Offset(cos(radians) * radius * 0.8f + clockCenter.x, sin(radians) * radius * 0.8f + clockCenter.y),
                    frame.width * 0.03f,
                    cap = StrokeCap.Round
                )
            }
            9 -> {
                // Ordinal 9: seven bars. None are filled at step 0. During step 1, (6 *
                // progress).toInt() + 1 fills 1 bar at progress 0, 4 at 0.5 and 6 just before the
                // end. Step 2 fills all 7.
                val filled = when (step) {
                    0 -> 0
                    1 -> (6.0f * progress).toInt() + 1
                    else -> 7
                }
                for (i in 0 until 7) {
                    // Bar centres start at 10% of the width and step by 13.3%, so the seventh sits
                    // near 89.8%; each bar is 9% wide.
                    val barX = (i * 0.133f + 0.1f) * frame.width + left
                    val color = if (i < filled) {
                        if (step == 2) palette.pulse else palette.accent
                    } else {
                        palette.muted
                    }
                    val corner = frame.width * 0.02f
                    drawRoundRect(
                        color,
                        Offset(barX - frame.width * 0.045f, top + headerHeight * 0.38f),
                        Size(frame.width * 0.09f, 0.34f * headerHeight),
                        CornerRadius(corner, corner)
                    )
                }
            }
        }
        // In step 0 a pointer glides onto a target for each ordinal. It starts 25% of the width to
        // the right and 35% below, plus a fixed 3% drop. smoothStep(1.8 * progress) lands it at
        // about progress 0.556, just as the target tile begins to shrink.
        if (step == 0) {
            val target = when (kind.ordinal) {
                6 -> Offset(frame.width * 0.5f + left, top + headerHeight * 0.62f)
                7 -> content.center
                8 -> Offset(frame.width * 0.12f + frame.center.x, top + headerHeight * 0.6f)
                9 -> Offset(frame.width * 0.5f + left, top + headerHeight * 0.62f)
                else -> {
                    // Recomputes the grid's row-1 centre from the same 0.16, 0.22 and 1.35 factors
                    // used in the grid loop, which lands on tile 4. Both places must change
                    // together.
                    val gridTop = content.height * 0.16f + contentTop
                    Offset(frame.width * 0.5f + left, frame.width * 0.22f * 1.35f + gridTop)
                }
            }
            val eased = smoothStep(1.8f * progress)
            val remaining = 1.0f - eased
            drawPointer(
                Offset(
                    frame.width * 0.25f * remaining + target.x,
                    frame.width * 0.03f + (frame.width * 0.35f * remaining + target.y)
                ),
                frame.width,
                palette.pointer
            )
        }
    }

    @Composable
    fun HowItWorksCard(kind: BlockKind, modifier: Modifier = Modifier) {
        // remember keeps the open state only while the card stays in the composition; it starts
        // collapsed again after that.
        var expanded by remember { mutableStateOf(false) }
        // The whole panel is pressable, so a tap anywhere on it, including the demo area, toggles
        // expanded.
        Column(
            modifier.fillMaxWidth()
                .panel()
                .pressable { expanded = !expanded }
                .padding(horizontal = 18.dp, vertical = 14.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    null,
                    Modifier.size(20.dp),
                    AppTheme.colors().textPrimary
                )
                Spacer(Modifier.width(10.dp))
                // The same literal heading appears in HowItWorksListCard; change both together.
                Text(
                    "Jak to działa",
                    color = AppTheme.colors().textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // AnimatedVisibility animates the demo in and out; while collapsed, HowToDemo is not
            // composed, so its animation does not run.
            androidx.compose.animation.AnimatedVisibility(visible = expanded) {
                HowToDemo(kind)
            }
        }
    }

    @Composable
    fun HowToDemo(kind: BlockKind) {
        // One shared infinite transition drives every frame: tick goes linearly from 0 to 3 over
        // 7500 ms and restarts, so each step lasts 2.5 s.
        val transition = rememberInfiniteTransition(label = "howto")
        val tick by transition.animateFloat(
            initialValue = 0.0f,
            targetValue = 3.0f,
            animationSpec = infiniteRepeatable(tween(7500, easing = LinearEasing), RepeatMode.Restart),
            label = "t"
        )
        // The whole part of tick is the step. coerceIn maps a tick of exactly 3.0 to step 2; tick
        // 1.6 gives step 1.
        val step = tick.toInt().coerceIn(0, 2)
        // The palette is rebuilt from the theme on each recomposition; the drawing code takes
        // every color from it except one fixed header color in drawFeedDemo.
        val palette = HowToPalette(
            AppTheme.colors().background,
            AppTheme.colors().surface,
            AppTheme.colors().textMuted.copy(alpha = 0.45f),
            AppTheme.colors().textMuted.copy(alpha = 0.22f),
            AppTheme.colors().accent,
            AppTheme.colors().onAccent,
            AppTheme.colors().glow,
            AppTheme.colors().pointer,
            AppTheme.colors().surfaceVariant
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Canvas(Modifier.width(118.dp).height(214.dp)) {
                // Step and fraction are derived again from the same tick inside the draw block;
                // tick 1.6 gives step 1 and progress 0.6, and tick 3.0 gives step 2 and progress
                // 1.0.
                val currentStep = tick.toInt().coerceIn(0, 2)
                val frame = Rect(0.0f, 0.0f, size.width, size.height)
                // Ordinals 6 and above get the tool demo and lower ones the feed demo, so
                // reordering BlockKind changes which drawing each kind gets.
                if (kind.ordinal >= 6) {
                    drawToolDemo(kind, currentStep, tick - currentStep, frame, palette)
                } else {
                    drawFeedDemo(kind, currentStep, tick - currentStep, frame, palette)
                }
            }
            Spacer(Modifier.width(16.dp))
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Only the entry whose index equals step is highlighted; with steps 0..2, entries
                // at index 3 or more are never active.
                kind.steps.forEachIndexed { index, text ->
                    val active = index == step
                    Row(verticalAlignment = Alignment.Top) {
                        Box(
                            Modifier.size(22.dp)
                                .clip(CircleShape)
                                .background(if (active) AppTheme.colors().accent else AppTheme.colors().surface),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                (index + 1).toString(),
                                color = if (active) AppTheme.colors().onAccent else AppTheme.colors().textMuted,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        Spacer(Modifier.width(10.dp))
                        Text(
                            text,
                            color = if (active) AppTheme.colors().textPrimary else AppTheme.colors().textMuted,
                            fontSize = 14.sp,
                            fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal,
                            lineHeight = 19.sp
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun HowItWorksListCard(kinds: List<BlockKind>, modifier: Modifier = Modifier) {
        var expanded by remember { mutableStateOf(false) }
        var selectedKind by remember { mutableStateOf(kinds.first()) }
        Column(
            modifier.fillMaxWidth()
                .panel()
                .padding(horizontal = 18.dp, vertical = 14.dp)
        ) {
            // Only this header row toggles, so tapping a kind name below selects it without
            // collapsing the card.
            Row(
                Modifier.fillMaxWidth().pressable { expanded = !expanded },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    null,
                    Modifier.size(20.dp),
                    AppTheme.colors().textPrimary
                )
                Spacer(Modifier.width(10.dp))
                Column {
                    Text(
                        "Jak to działa",
                        color = AppTheme.colors().textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        "Krótkie animacje do każdej blokady",
                        color = AppTheme.colors().textSecondary,
                        fontSize = 13.sp
                    )
                }
            }
            androidx.compose.animation.AnimatedVisibility(visible = expanded) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Each option shows the kind's label; tapping it makes it the
                    // selectedKind passed to the single HowToDemo below.
                    kinds.forEach { option ->
                        Text(
                            option.label,
                            Modifier.pressable { selectedKind = option },
                            color = if (option == selectedKind) AppTheme.colors().accent else AppTheme.colors().textMuted,
                            fontSize = 13.sp
                        )
                    }
                    HowToDemo(selectedKind)
                }
            }
        }
    }

    /** Tap marker: a translucent dot with an outline. */
    fun DrawScope.drawPointer(center: Offset, size: Float, color: Color) {
        // The fill radius is 8.5% of size and the outline stroke 2%; at frame width 118 the radius
        // is about 10.
        val radius = 0.085f * size
        drawCircle(color.copy(alpha = 0.3f), radius, center)
        drawCircle(color, radius, center, style = Stroke(size * 0.02f))
    }

    /** Padlock: shackle arc, rounded body and keyhole. */
    fun DrawScope.drawLock(center: Offset, size: Float, bodyColor: Color, holeColor: Color) {
        // The body is 78% of size tall and starts 20% of its height above the centre. With size 20
        // it is 15.6 tall and its top sits 3.12 above centre.
        val bodyHeight = 0.78f * size
        val bodyTop = center.y - bodyHeight * 0.2f
        // Start 180 with sweep 180 draws the upper half of an oval 60% of size wide and 84% tall,
        // so the shackle rises 42% of size above the body top.
        drawArc(
            bodyColor, 180.0f, 180.0f, false,
            Offset(center.x - 0.3f * size, bodyTop - 0.42f * size),
            Size(0.6f * size, 0.84f * size),
            style = Stroke(size * 0.14f, cap = StrokeCap.Round)
        )
        val corner = 0.2f * size
        drawRoundRect(
            bodyColor,
            Offset(center.x - size / 2.0f, bodyTop),
            Size(size, bodyHeight),
            CornerRadius(corner, corner)
        )
        // The keyhole radius is 9% of size, placed 48% of the way down the body.
        drawCircle(holeColor, size * 0.09f, Offset(center.x, bodyTop + bodyHeight * 0.48f))
    }

    /** Smoothstep easing of [value] clamped to 0..1. */
    fun smoothStep(value: Float): Float {
        val t = value.coerceIn(0.0f, 1.0f)
        // Computes 3t^2 - 2t^3. t = 0.25 gives (3 - 0.5) * 0.0625 = 0.15625. Callers scale the
        // input (for example 2.2 * progress) so the ease finishes early and then holds at 1.
        return (3.0f - t * 2.0f) * (t * t)
    }

    /**
     * Draws one frame of the demo for ordinals below 6. The order is scrolled content, then the
     * cover from step 1 on, then the header, the nav bar, and the step-0 pointer or step-2 pulses.
     */
    fun DrawScope.drawFeedDemo(kind: BlockKind, step: Int, progress: Float, frame: Rect, palette: HowToPalette) {
        val fullScreen = kind == BlockKind.TIKTOK || kind == BlockKind.YT_SHORTS
        // The two full-screen kinds have no header; one kind gets a header 20% of the frame height
        // and the rest 13%. The nav bar always takes the bottom 11%.
        val headerHeight = if (fullScreen) {
            0.0f
        } else {
            frame.height * (if (kind == BlockKind.INSTAGRAM) 0.2f else 0.13f)
        }
        val navHeight = frame.height * 0.11f
        val top = frame.top
        val contentTop = top + headerHeight
        val contentBottom = frame.bottom - navHeight
        val left = frame.left
        val right = frame.right
        val content = Rect(left, contentTop, right, contentBottom)
        // The feed scrolls with the eased progress of step 0 and stays fully scrolled afterwards.
        val scroll = if (step == 0) smoothStep(progress) else 1.0f
        clipRect(left, contentTop, right, contentBottom) {
            if (fullScreen) {
                // Full-screen kinds stack two pages one content height apart. Scrolling by exactly
                // that height brings page 1 to where page 0 began.
                val offset = scroll * content.height
                for (page in 0 until 2) {
                    val pageTop = page * content.height + contentTop - offset
                    drawRect(
                        if (page == 0) palette.highlight else palette.muted,
                        Offset(left, pageTop),
                        Size(content.width, content.height)
                    )
                    // Three side circles sit at 55%, 67% and 79% of the page height, near the
                    // right edge.
                    for (button in 0 until 3) {
                        drawCircle(
                            palette.bar,
                            frame.width * 0.045f,
                            Offset(content.right - frame.width * 0.1f, (button * 0.12f + 0.55f) * content.height + pageTop)
                        )
                    }
                    val captionY = pageTop + content.height * 0.88f
                    drawLine(
                        palette.bar,
                        Offset(frame.width * 0.08f + left, captionY),
                        Offset(frame.width * 0.55f + left, captionY),
                        frame.width * 0.03f,
                        cap = StrokeCap.Round
                    )
                }
            } else {
                // Posts are 46% of the content height apart, and scrolling moves them by 1.4
                // posts. Each shows a rounded block 62% of the post height tall and two lines at
                // 74% and 86%.
                val postHeight = content.height * 0.46f
                val offset = scroll * postHeight * 1.4f
                for (post in 0 until 5) {
                    val postTop = post * postHeight + (frame.width * 0.04f + contentTop) - offset
                    val corner = frame.width * 0.05f
                    drawRoundRect(
                        palette.highlight,
                        Offset(frame.width * 0.06f + left, postTop),
                        Size(content.width - frame.width * 0.12f, postHeight * 0.62f),
                        CornerRadius(corner, corner)
                    )
                    val titleY = 0.74f * postHeight + postTop
                    drawLine(
                        palette.muted,
                        Offset(frame.width * 0.08f + left, titleY),
                        Offset(frame.width * 0.7f + left, titleY),
                        frame.width * 0.035f,
                        cap = StrokeCap.Round
                    )
                    val subtitleY = postHeight * 0.86f + postTop
                    drawLine(
                        palette.muted,
                        Offset(frame.width * 0.08f + left, subtitleY),
                        Offset(frame.width * 0.45f + left, subtitleY),
                        frame.width * 0.03f,
                        cap = StrokeCap.Round
                    )
                }
            }
        }
        // Unlike drawToolDemo, the cover stays in place through step 2. It slides up in step 1,
        // complete at progress about 0.45, and is full at step 2.
        if (step >= 1) {
            val slide = if (step == 1) smoothStep(2.2f * progress) else 1.0f
            val coverTop = content.bottom - content.height * slide
            clipRect(content.left, content.top, content.right, content.bottom) {
                drawRect(palette.accent, Offset(left, coverTop), Size(content.width, content.height))
                drawLock(
                    Offset(content.center.x, coverTop + content.height * 0.46f),
                    frame.width * 0.16f,
                    palette.onAccent,
                    palette.accent
                )
            }
        }
        // The header is drawn after the scrolled content and cover, so neither shows through the
        // band.
        if (headerHeight > 0.0f) {
            drawRect(palette.bar, Offset(left, top), Size(frame.width, headerHeight))
            when (kind.ordinal) {
                1 -> {
                    // Ordinal 1: four rings at 14%, 38%, 62% and 86% of the width; the step-2
                    // pulse rings reuse these centres.
                    for (story in 0 until 4) {
                        drawCircle(
                            palette.highlight,
                            frame.width * 0.075f,
                            Offset((story * 0.24f + 0.14f) * frame.width + left, top + headerHeight * 0.58f),
                            style = Stroke(frame.width * 0.02f)
                        )
                    }
                }
                4 -> {
                    // Ordinal 4: two tab lines, the left one highlighted.
                    val tabY = headerHeight * 0.6f + top
                    drawLine(
                        palette.highlight,
                        Offset(frame.width * 0.12f + left, tabY),
                        Offset(frame.width * 0.4f + left, tabY),
                        frame.width * 0.035f,
                        cap = StrokeCap.Round
                    )
                    drawLine(
                        palette.muted,
                        Offset(frame.width * 0.58f + left, tabY),
                        Offset(frame.width * 0.86f + left, tabY),
                        frame.width * 0.035f,
                        cap = StrokeCap.Round
                    )
                }
                else -> {
                    // A block with a fixed color spans 36% to 72% down the header, next to a ring
                    // near the right edge; the step-2 pulse for one kind circles that ring.
                    val logoHeight = 0.36f * headerHeight
                    val logoCorner = frame.width * 0.03f
                    drawRoundRect(
                        Color(0xFFE0362C),
                        Offset(frame.width * 0.08f + left, top + logoHeight),
                        Size(frame.width * 0.16f, logoHeight),
                        CornerRadius(logoCorner, logoCorner)
                    )
                    drawCircle(
                        palette.highlight,
                        frame.width * 0.05f,
                        Offset(right - frame.width * 0.14f, top + headerHeight * 0.54f),
                        style = Stroke(frame.width * 0.02f)
                    )
                }
            }
        }
        drawRect(palette.bar, Offset(left, contentBottom), Size(frame.width, navHeight))
        // The two kinds named in the condition show 4 nav dots and the others 5. With width 118
        // and 5 tabs, slotCenterX puts them at 11.8, 35.4, 59, 82.6 and 106.2.
        val tabCount = if (kind != BlockKind.YT_HOME && kind != BlockKind.YT_SHORTS) 5 else 4
        val navY = navHeight * 0.5f + contentBottom
        for (tab in 0 until tabCount) {
            drawCircle(palette.highlight, frame.width * 0.035f, Offset(slotCenterX(frame, tabCount, tab), navY))
        }
        if (step == 0) {
            // In step 0 the pointer rises from 25% to 70% of the content height above its bottom,
            // keeping pace with the scroll.
            val lift = (smoothStep(progress) * 0.45f + 0.25f) * content.height
            drawPointer(Offset(content.center.x, content.bottom - lift), frame.width, palette.pointer)
        } else if (step == 2) {
            // The pulse radius swings twice per step between 6% and 8.5% of the width; at width
            // 118 that is 7.08 to 10.03.
            val pulseRadius = ((sin(6.283f * progress * 2.0f) * 0.5f + 0.5f) * 0.025f + 0.06f) * frame.width
            // The loop starts at tab 1, so the first nav dot never pulses.
            for (tab in 1 until tabCount) {
                drawCircle(
                    palette.pulse,
                    pulseRadius,
                    Offset(slotCenterX(frame, tabCount, tab), navY),
                    style = Stroke(frame.width * 0.018f)
                )
            }
            // These pulse rings share the centres of the ordinal-1 header rings but have radius
            // 9.5% against 7.5%, so they sit just outside them.
            if (kind == BlockKind.INSTAGRAM) {
                for (story in 0 until 4) {
                    drawCircle(
                        palette.pulse,
                        frame.width * 0.095f,
                        Offset((story * 0.24f + 0.14f) * frame.width + left, top + headerHeight * 0.58f),
                        style = Stroke(frame.width * 0.018f)
                    )
                }
            }
            // Pulses around the header ring drawn in the else branch, at the same right-side
            // centre.
            if (kind == BlockKind.YT_HOME) {
                drawCircle(
                    palette.pulse,
                    pulseRadius,
                    Offset(right - frame.width * 0.14f, top + headerHeight * 0.54f),
                    style = Stroke(frame.width * 0.018f)
                )
            }
            // At step 2 the pointer rests on tab 1, a little below the nav bar's centre line.
            drawPointer(
                Offset(slotCenterX(frame, tabCount, 1), frame.width * 0.02f + navY),
                frame.width,
                palette.pointer
            )
        }
    }

}
