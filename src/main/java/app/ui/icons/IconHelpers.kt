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
 */
package app.ui.icons

import android.view.inputmethod.ExtractedText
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
import androidx.compose.material3.Text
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
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import annotations.Annotations
import annotations.AnnotationsImpl
import annotations.BuiltInAnnotationDescriptor
import builtins.KotlinBuiltIns
import builtins.StandardNames
import calls.BoundFieldGetter
import calls.BoundFieldSetter
import calls.BoundMethodCaller
import calls.BoundStaticMethodCaller
import calls.BoundUnboxCaller
import calls.Caller
import calls.InstanceFieldGetter
import calls.InstanceFieldSetter
import calls.InstanceMethodCaller
import calls.StaticFieldGetter
import calls.StaticFieldSetter
import calls.StaticMethodCaller
import calls.ThrowingCaller
import calls.UnboxCaller
import constants.IntValue
import constants.StringValue
import descriptors.CallableMemberDescriptor
import descriptors.ClassDescriptor
import descriptors.ConstructorDescriptor
import descriptors.FunctionDescriptor
import descriptors.PropertyGetterDescriptor
import descriptorutil.fqNameUnsafe
import functions.FunctionTypeKind
import functions.FunctionTypeKindExtractor
import hex.hexDigitChars
import howto.BlockKind
import howto.HowToPalette
import jvmmetadata.isMovedFromInterfaceCompanion
import layout.SimpleLayoutPolicy
import metadata.ClassKind
import modifiers.panel
import app.ui.pressable
import names.FqNameUnsafe
import names.Name
import okhttp3.Headers
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.format
import okhttp3.internal.isSensitiveHeader
import reflection.ReflectionInternalError
import reflection.createInlineClassAwareCaller
import reflection.getInlineClassUnboxMethod
import reflection.isInlineClassMember
import reflection.isUncallable
import reflection.toInlineClass
import resolve.DescriptorUtils
import signatures.accessorSignatures
import signatures.signature
import app.theme.AppTheme
import typemapping.TypeMappingMode
import typemapping.mapType
import types.KotlinType
import types.KotlinTypeFactory
import types.SimpleType
import types.TypeProjection
import types.TypeUtils
import types.asTypeProjection
import types.toDefaultAttributes
import utils.NoOpGenericTypeWriter
import utils.addIfNotNull
import java.lang.reflect.Method
import java.lang.reflect.Modifier as ReflectModifier
import kotlin.jvm.internal.CallableReference
import kotlin.math.cos
import kotlin.math.sin
import kotlin.reflect.KClass
import kotlin.reflect.KParameter
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlin.reflect.KVisibility
import kotlin.reflect.jvm.jvmErasure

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
     * Picks the largest unit that keeps the value below 1000, rounds to the nearest whole unit and
     * right-aligns the result in six characters.
     */
    fun formatDuration(ns: Long): String {
        // Thresholds sit at 999.5 of the smaller unit so rounding never prints 1000. 999_499 ns
        // gives (999_499 + 500) / 1_000 = 999 µs, while 999_500 ns falls to the ms branch:
        // (999_500 + 500_000) / 1_000_000 = 1 ms.
        val s = when {
            // Negative inputs subtract the half unit instead of adding it, because Long division
            // truncates toward zero. For example, -1_500 ns gives (-1_500 - 500) / 1_000 = -2 µs,
            // which rounds away from zero like the positive side.
            ns <= -999_500_000L -> "${(ns - 500_000_000) / 1_000_000_000} s "
            ns <= -999_500L -> "${(ns - 500_000) / 1_000_000} ms"
            ns <= 0L -> "${(ns - 500) / 1_000} \u00b5s"
            ns < 999_500L -> "${(ns + 500) / 1_000} \u00b5s"
            ns < 999_500_000L -> "${(ns + 500_000) / 1_000_000} ms"
            else -> "${(ns + 500_000_000) / 1_000_000_000} s "
        }
        // The seconds strings carry a trailing space so the unit is two characters wide like "ms"
        // and "µs". %6s pads on the left and never truncates longer text.
        return String.format("%6s", s)
    }

    /**
     * Accessors own no receiver of their own; they report the owning property's boundReceiver,
     * including its inline-class unboxing.
     */
    val KPropertyImpl.Accessor<*, *>.propertyBoundReceiver: Any?
        get() = property.boundReceiver

    /** The bound receiver, unboxed when the receiver parameter is an inline class. */
    val KCallableImpl<*>.boundReceiver: Any?
        get() {
            // rawBoundReceiver is the stored receiver as given to the reference; the branches
            // below decide whether it must be unboxed first.
            val receiver = rawBoundReceiver
            // Functions that are inline-class members get the receiver exactly as stored, with no
            // unbox step.
            if (this is KFunctionImpl && isInlineClassMember(this)) {
                return receiver
            }
            // The receiver is the single non-VALUE parameter. If there is none, or more than one
            // (instance plus extension receiver), singleOrNull yields null and the raw receiver is
            // returned.
            val receiverParameter = parameters.singleOrNull { it.kind != KParameter.Kind.VALUE }
            val type = receiverParameter?.type
            if (type != null) {
                val inlineClass = toInlineClass(type)
                if (inlineClass != null) {
                    // Calls the inline class's unbox method on the boxed receiver through
                    // reflection, so callers receive the underlying value.
                    return getInlineClassUnboxMethod(inlineClass, this).invoke(receiver)
                }
            }
            return receiver
        }

    /**
     * Context receivers are the first N type arguments, where N comes from the context-function
     * annotation. With N = 2 and arguments [C1, C2, P, R] the result is [C1, C2]; with no
     * annotation it is empty.
     */
    fun KotlinType.contextReceiverTypesFromFunctionType(): List<KotlinType> {
        isBuiltinFunctionalType()
        val count = contextFunctionTypeParamsCount()
        return if (count == 0) {
            emptyList()
        } else {
            // subList gives a view on the argument list, which map copies into a new list of
            // types.
            arguments.subList(0, count).map { it.type }
        }
    }

    fun functionTypeKind(fqName: FqNameUnsafe): FunctionTypeKind? {
        // Unsafe or root names have no parent package and short class name to split, so they give
        // null.
        if (!fqName.isSafe || fqName.isRoot) return null
        val packageFqName = fqName.parent().toSafe()
        val className = fqName.shortName().asString()
        // The extractor receives the short name (for example Function2) and its package. Its
        // matching kind is returned, or null when it recognises none.
        return FunctionTypeKindExtractor.Default.getFunctionalClassKindWithArity(className, packageFqName)?.kind
    }

    /**
     * Returns the extension receiver's type only when the extensionFunctionType annotation is
     * present; otherwise null.
     */
    fun KotlinType.receiverTypeFromFunctionType(): KotlinType? {
        isBuiltinFunctionalType()
        if (annotations.findAnnotation(StandardNames.FqNames.extensionFunctionType) != null) {
            // The receiver comes straight after the context receivers, so its index equals their
            // count. With 1 context receiver and arguments [C, Recv, P, R] this reads
            // arguments[1], which is Recv.
            val index = contextFunctionTypeParamsCount()
            return arguments[index].type
        }
        return null
    }

    /**
     * Maps numeric status codes to constant names; values with no branch, such as 1, 9, 11 or 12,
     * fall through to the "unknown status code" text with the number appended.
     */
    fun getStatusCodeString(statusCode: Int): String = when (statusCode) {
        -1 -> "SUCCESS_CACHE"
        0 -> "SUCCESS"
        2 -> "SERVICE_VERSION_UPDATE_REQUIRED"
        3 -> "SERVICE_DISABLED"
        4 -> "SIGN_IN_REQUIRED"
        5 -> "INVALID_ACCOUNT"
        6 -> "RESOLUTION_REQUIRED"
        7 -> "NETWORK_ERROR"
        8 -> "INTERNAL_ERROR"
        10 -> "DEVELOPER_ERROR"
        13 -> "ERROR"
        14 -> "INTERRUPTED"
        15 -> "TIMEOUT"
        16 -> "CANCELED"
        17 -> "API_NOT_CONNECTED"
        18 -> "DEAD_CLIENT"
        19 -> "REMOTE_EXCEPTION"
        20 -> "CONNECTION_SUSPENDED_DURING_CALL"
        21 -> "RECONNECTION_TIMED_OUT_DURING_UPDATE"
        22 -> "RECONNECTION_TIMED_OUT"
        else -> "unknown status code: $statusCode"
    }

    fun KotlinType.valueParameterTypesFromFunctionType(): List<TypeProjection> {
        isBuiltinFunctionalType()
        val arguments = arguments
        // The first value parameter comes after the context receivers, plus one more slot when the
        // type is a built-in Function or SuspendFunction marked as an extension.
        val first = contextFunctionTypeParamsCount() +
            (if (isBuiltinFunctionalType() && annotations.findAnnotation(StandardNames.FqNames.extensionFunctionType) != null) 1 else 0)
        // The last argument is the return type and is left out. With 1 context receiver, an
        // extension receiver and arguments [C, Recv, P1, P2, R], first is 2 and the result is [P1,
        // P2].
        return arguments.subList(first, arguments.size - 1)
    }

    /** Maps a single-bit inset type (1, 2, 4 ... 256) to its index. */
    fun insetTypeIndex(type: Int): Int = when (type) {
        // Each accepted value is a single power of two, and the result is its bit position: 64 =
        // 2^6 gives 6. Zero, combined masks such as 3 and anything above 256 throw.
        1 -> 0
        2 -> 1
        4 -> 2
        8 -> 3
        16 -> 4
        32 -> 5
        64 -> 6
        128 -> 7
        256 -> 8
        else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
    }

    /**
     * Wraps the type with INVARIANT variance, the projection of a plain type argument with neither
     * in nor out.
     */
    fun invariantProjection(type: KType): KTypeProjection = KTypeProjection(KVariance.INVARIANT, type)

    /**
     * True only for constructors whose container's Java class is an annotation type.
     */
    val KCallableImpl<*>.isAnnotationConstructor: Boolean
        get() = isConstructor && container.jClass.isAnnotation

    /**
     * Compared by identity against the NO_RECEIVER sentinel, so any stored receiver, even null,
     * counts as bound.
     */
    val KCallableImpl<*>.isBound: Boolean
        get() = rawBoundReceiver !== CallableReference.NO_RECEIVER

    /**
     * True only for the Function and SuspendFunction kinds of classes under the kotlin package.
     * Type parameters, non-class descriptors and any other kind give false.
     */
    fun KotlinType.isBuiltinFunctionalType(): Boolean {
        val descriptor = constructor.declarationDescriptor ?: return false
        val kind = if (descriptor is ClassDescriptor && KotlinBuiltIns.isUnderKotlinPackage(descriptor)) {
            functionTypeKind(descriptor.fqNameUnsafe)
        } else {
            null
        }
        return kind == FunctionTypeKind.Function || kind == FunctionTypeKind.SuspendFunction
    }

    /**
     * "<init>" is the JVM name every constructor carries, so this check covers all constructor
     * callables.
     */
    val KCallableImpl<*>.isConstructor: Boolean
        get() = name == "<init>"

    /** True when all four corners share the same circular radius. */
    val RoundRect.hasUniformCorners: Boolean
        get() = topLeftCornerRadius.x == topLeftCornerRadius.y &&
            topLeftCornerRadius.x == topRightCornerRadius.x && topLeftCornerRadius.x == topRightCornerRadius.y &&
            topLeftCornerRadius.x == bottomRightCornerRadius.x && topLeftCornerRadius.x == bottomRightCornerRadius.y &&
            topLeftCornerRadius.x == bottomLeftCornerRadius.x && topLeftCornerRadius.x == bottomLeftCornerRadius.y

    /**
     * Same descriptor lookup as isBuiltinFunctionalType, but only the SuspendFunction kind passes.
     */
    fun KotlinType.isSuspendFunctionType(): Boolean {
        val descriptor = constructor.declarationDescriptor
        val kind = if (descriptor != null && descriptor is ClassDescriptor && KotlinBuiltIns.isUnderKotlinPackage(descriptor)) {
            functionTypeKind(descriptor.fqNameUnsafe)
        } else {
            null
        }
        return kind == FunctionTypeKind.SuspendFunction
    }

    /** Interleaves the characters of [first] and [second]; [first] may be one character longer. */
    fun interleave(first: String, second: String): String {
        // first may be the same length as second or exactly one longer; anything else throws
        // before building.
        val difference = first.length - second.length
        if (difference < 0 || difference > 1) {
            throw IllegalArgumentException("Invalid input received")
        }
        // The capacity is the exact output length, so the builder never grows.
        val builder = StringBuilder(first.length + second.length)
        // Walks first and appends the matching character of second after each one when it exists:
        // "ace" and "bd" give "abcde".
        for (i in first.indices) {
            builder.append(first[i])
            if (second.length > i) {
                builder.append(second[i])
            }
        }
        return builder.toString()
    }

    fun headersOf(vararg namesAndValues: String): Headers {
        // Names and values alternate, so an odd count means a name without a value and is rejected
        // before any work.
        require(namesAndValues.size % 2 == 0) { "Expected alternating header names and values" }
        @Suppress("UNCHECKED_CAST")
        val copy = namesAndValues.clone() as Array<String>
        for (i in copy.indices) {
            // Read as String? so the null check stays in effect for arrays filled from Java, where
            // a null can hide in a String array.
            val item: String? = copy[i]
            require(item != null) { "Headers cannot be null" }
            // Every name and value is trimmed before validation. For example, " text/plain " is
            // checked and stored as "text/plain".
            copy[i] = item.trim()
        }
        // Even indices are names and odd indices their values; the even-size check above makes i +
        // 1 always valid.
        for (i in copy.indices step 2) {
            val name = copy[i]
            val value = copy[i + 1]
            checkHeaderName(name)
            checkHeaderValue(value, name)
        }
        return Headers(copy)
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

    /** Packs two floats into one Long, the first in the high 32 bits. */
    fun packFloats(first: Float, second: Float): Long {
        val high = first.toRawBits().toLong()
        // Masking the low half is needed because toLong sign-extends. -1f has raw bits 0xBF800000,
        // which become 0xFFFFFFFFBF800000 and would overwrite the high float without the mask.
        return (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
    }

    /**
     * Fills an ExtractedText for the input method with the whole text: offsets start at 0, and
     * partialStartOffset -1 marks a full text rather than a changed range.
     */
    fun TextFieldValue.toExtractedText(): ExtractedText {
        val result = ExtractedText()
        val value = text
        result.text = value
        result.startOffset = 0
        result.partialEndOffset = value.length
        result.partialStartOffset = -1
        // min and max keep start <= end even when the selection was made backwards.
        result.selectionStart = selection.min
        result.selectionEnd = selection.max
        // FLAG_SINGLE_LINE is set only when the text has no newline, and is recomputed on every
        // call.
        result.flags = if (!text.contains('\n')) ExtractedText.FLAG_SINGLE_LINE else 0
        return result
    }

    @Composable
    fun HowItWorksCard(kind: BlockKind, modifier: Modifier = Modifier) {
        // remember keeps the open state only while the card stays in the composition; it starts
        // collapsed again after that.
        var expanded by remember { mutableStateOf(false) }
        // The whole panel is pressable, so a tap anywhere on it, including the demo area, toggles
        // expanded.
        Column(
            Modifier.fillMaxWidth()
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

    /** Hex form of [value] without leading zeros. */
    fun toHexString(value: Int): String {
        // Zero is handled apart because the stripping loop would otherwise remove all eight digits
        // and return an empty string.
        if (value == 0) {
            return "0"
        }
        val digits = hexDigitChars
        // Extracts eight nibbles from most to least significant. shr is arithmetic, but the 0xf
        // mask keeps every index in 0..15, so a negative value keeps all eight digits.
        val result = charArrayOf(
            digits[value shr 28 and 0xf], digits[value shr 24 and 0xf], digits[value shr 20 and 0xf],
            digits[value shr 16 and 0xf], digits[value shr 12 and 0xf], digits[value shr 8 and 0xf],
            digits[value shr 4 and 0xf], digits[value and 0xf]
        )
        var i = 0
        // Skips leading '0' characters. Value 419 has nibbles 0,0,0,0,0,1,10,3, so five positions
        // are dropped; the zero check above guarantees the loop stops before the end.
        while (i < result.size && result[i] == '0') {
            i++
        }
        return result.concatToString(i, result.size)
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

    /** A copy of this callable without its bound receiver. */
    fun KCallableImpl<*>.unboundCallable(): KCallableImpl<*> =
        if (isBound) rebind(container, (this as SignedCallable).signature) else this

    @Composable
    fun HowItWorksListCard(kinds: List<BlockKind>, modifier: Modifier = Modifier) {
        var expanded by remember { mutableStateOf(false) }
        var selectedKind by remember { mutableStateOf(kinds.first()) }
        Column(
            Modifier.fillMaxWidth()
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
                    // Each option shows the enum constant's name; tapping it makes it the
                    // selectedKind passed to the single HowToDemo below.
                    kinds.forEach { option ->
                        Text(
                            option.name,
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

    /**
     * The number goes after the text: appendNumber(5, "x") gives "x5".
     */
    fun appendNumber(number: Int, text: String): String {
        return text + number
    }

    @Composable
    fun SimpleLayout(modifier: Modifier, content: @Composable () -> Unit) {
        // All measuring and placement come from SimpleLayoutPolicy; this composable only wires in
        // the content and modifier.
        Layout(content = content, modifier = modifier, measurePolicy = SimpleLayoutPolicy)
    }

    /** Packs a text range into one Long, start in the high 32 bits. */
    fun packTextRange(start: Int, end: Int): Long {
        require(start >= 0) { "start cannot be negative. [start: $start, end: $end]" }
        require(end >= 0) { "end cannot be negative. [start: $start, end: $end]" }
        // Both ends are checked non-negative first, so no sign bits reach the high half: start 3
        // and end 7 give 0x0000000300000007.
        return (end.toLong() and 0xffffffffL) or (start.toLong() shl 32)
    }

    fun logTask(task: Task, queue: TaskQueue, message: String) {
        // The message is left-aligned to 22 characters so task names line up across log lines. The
        // string is built before fine() runs, even when FINE is disabled.
        TaskRunner.logger.fine(queue.name + " " + String.format("%-22s", message) + ": " + task.name)
    }

    /**
     * Alpha 1 returns the receiver unchanged and adds no layer. Any other value adds a graphics
     * layer with clip = true, so content drawn past the bounds is cut off.
     */
    fun Modifier.alpha(alpha: Float): Modifier =
        if (alpha != 1.0f) graphicsLayer(alpha = alpha, clip = true) else this

    fun arrayRangeEquals(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
        // byteCount 0 or negative compares nothing and returns true. Out-of-range offsets throw
        // ArrayIndexOutOfBoundsException from array indexing, since nothing checks them first.
        for (i in 0 until byteCount) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false
            }
        }
        return true
    }

    /** Appends the short class name and identity hash of [obj], or "null". */
    fun buildShortClassTag(obj: Any?, out: StringBuilder) {
        if (obj == null) {
            out.append("null")
        } else {
            var simpleName = obj.javaClass.simpleName
            // Anonymous classes have an empty simpleName, so the binary name after its last dot is
            // used: "a.b.Outer$1" becomes "Outer$1".
            if (simpleName.length <= 0) {
                simpleName = obj.javaClass.name
                val end = simpleName.lastIndexOf('.')
                if (end > 0) {
                    simpleName = simpleName.substring(end + 1)
                }
            }
            out.append(simpleName)
            out.append('{')
            // Uses the identity hash, not hashCode, so objects that override hashCode still get a
            // value per instance.
            out.append(Integer.toHexString(System.identityHashCode(obj)))
        }
    }

    fun checkHeaderName(name: String) {
        // Names must be non-empty and made only of visible ASCII from 0x21 to 0x7e, so spaces,
        // tabs, control and non-ASCII characters are rejected with their code and index.
        require(name.isNotEmpty()) { "name is empty" }
        for (i in name.indices) {
            val c = name[i]
            require(c in '\u0021'..'\u007e') {
                format("Unexpected char %#04x at %d in header name: %s", c.code, i, name)
            }
        }
    }

    fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
        // OR-ing two Longs gives a negative value exactly when either is negative, so one test
        // catches both. Subtracting after offset <= size cannot overflow: size 10, offset 4 allows
        // byteCount up to 6.
        if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }

    fun checkHeaderValue(value: String, name: String) {
        for (i in value.indices) {
            val c = value[i]
            // Values allow tab plus 0x20..0x7e. The value is quoted in the message only when
            // isSensitiveHeader(name) is false, which keeps such values out of exception text.
            require(c == '\t' || c in '\u0020'..'\u007e') {
                format("Unexpected char %#04x at %d in %s value", c.code, i, name) +
                    (if (isSensitiveHeader(name)) "" else ": $value")
            }
        }
    }

    /** Clamps both ends of a packed text range to 0..[maximum]. */
    fun coerceTextRange(maximum: Int, range: Long): Long {
        // Start comes from the high 32 bits and end from the low 32, reversing packTextRange.
        val start = (range shr 32).toInt()
        val newStart = start.coerceIn(0, maximum)
        val end = (range and 0xffffffffL).toInt()
        val newEnd = end.coerceIn(0, maximum)
        // An unchanged range comes back as the same Long without repacking. With maximum 5, the
        // range (2,9) becomes (2,5). A negative maximum makes coerceIn throw.
        if (newStart == start && newEnd == end) {
            return range
        }
        return packTextRange(newStart, newEnd)
    }

    /**
     * Chooses how an accessor reaches the JVM. Uncallable properties get ThrowingCaller. Otherwise
     * the getter or setter method named in the metadata is used when it exists; if not, an
     * inline-class unbox method or the backing field is used. The choice also depends on static
     * versus instance access and on whether a receiver is bound.
     */
    fun KPropertyImpl.Accessor<*, *>.computeCallerForAccessor(isGetter: Boolean): Caller<*> {
        val prop = property
        if (isUncallable(prop)) {
            // Returned before the inline-class wrapping at the end, so ThrowingCaller is the only
            // result left unwrapped.
            return ThrowingCaller
        }
        val metadata = prop.metadata
        val signature = if (isGetter) {
            accessorSignatures(metadata).getter
        } else {
            accessorSignatures(metadata).setter
        }
        val container = prop.container
        val method: Method? = if (signature != null) {
            // A null signature, or no method matching its name and descriptor, leads to the method
            // == null branch below.
            container.findMethodBySignature(signature.name, signature.descriptor)
        } else {
            null
        }
        val caller: Caller<*> = if (method == null) {
            // Only internal inline-class properties are read through the unbox method; single()
            // requires exactly one parameter.
            if (isInlineClassMember(prop) && prop.visibility == KVisibility.INTERNAL) {
                val inlineClass = toInlineClass(prop.parameters.single().type)
                    ?: throw ReflectionInternalError("Underlying property of inline class $prop should have a field")
                val unboxMethod = getInlineClassUnboxMethod(inlineClass, prop)
                if (isBound) BoundUnboxCaller(unboxMethod, propertyBoundReceiver) else UnboxCaller(unboxMethod)
            } else {
                // With no accessor method, the property must have a Java field, or reflection
                // fails with ReflectionInternalError.
                val field = prop.javaField
                    ?: throw ReflectionInternalError("No accessors or field is found for property $prop")
                // A companion object's field counts as moved to the outer class when that class is
                // a plain class. When the outer class is an interface or annotation, the metadata
                // flag decides. Moved fields take the instance-field branches even if static.
                val movedToOuterClass = if (container is KClassImpl<*> && container.classKind == ClassKind.COMPANION_OBJECT) {
                    val outerClass = (container as KClass<*>).java.enclosingClass.kotlin as? KClassImpl<*>
                    if (outerClass != null) {
                        if (outerClass.classKind != ClassKind.INTERFACE && outerClass.classKind != ClassKind.ANNOTATION_CLASS) {
                            true
                        } else {
                            metadata.isMovedFromInterfaceCompanion
                        }
                    } else {
                        false
                    }
                } else {
                    false
                }
                // A static field that was not moved is allowed only for top-level properties;
                // checkTopLevelProperty throws otherwise.
                if (!movedToOuterClass && ReflectModifier.isStatic(field.modifiers)) {
                    checkTopLevelProperty()
                    // Setters receive whether the property type is non-nullable.
                    if (isGetter) StaticFieldGetter(field) else StaticFieldSetter(field, !isNullableType(prop.returnType))
                } else if (isGetter) {
                    if (isBound) BoundFieldGetter(field, propertyBoundReceiver) else InstanceFieldGetter(field)
                } else {
                    if (isBound) {
                        BoundFieldSetter(field, !isNullableType(prop.returnType), propertyBoundReceiver)
                    } else {
                        InstanceFieldSetter(field, !isNullableType(prop.returnType))
                    }
                }
            }
        } else if (!ReflectModifier.isStatic(method.modifiers)) {
            // Instance accessor methods use the bound receiver when there is one; static ones must
            // again belong to a top-level property.
            if (isBound) BoundMethodCaller(method, propertyBoundReceiver) else InstanceMethodCaller(method)
        } else {
            checkTopLevelProperty()
            if (isBound) BoundStaticMethodCaller(method, false, propertyBoundReceiver) else StaticMethodCaller(method)
        }
        // Wraps every caller chosen above so inline-class arguments and results are boxed or
        // unboxed as needed.
        return createInlineClassAwareCaller(this, caller, emptyList(), false)
    }

    fun KPropertyImpl.Accessor<*, *>.checkTopLevelProperty() {
        // Fails with IllegalArgumentException unless the property's container is a package, i.e.
        // the property is top-level.
        require(property.container is KPackageImpl) {
            "Only top-level properties are supported for now: ${property.container}/$name"
        }
    }

    /**
     * Builds name(parameters)return in JVM form: mapType output for String and Int turns fun
     * String.f(x: Int): Unit into f, the two mapped types in parentheses, and then V.
     */
    fun FunctionDescriptor.computeJvmDescriptor(withReturnType: Boolean = true, withName: Boolean = true): String =
        buildString {
            val function = this@computeJvmDescriptor
            if (withName) {
                // Constructors always use the JVM name "<init>".
                append(if (function is ConstructorDescriptor) "<init>" else function.name.asString())
            }
            append("(")
            val receiverParameter = function.extensionReceiverParameter
            // An extension receiver is written as the first parameter, ahead of the declared ones.
            if (receiverParameter != null) {
                append(mapType(receiverParameter.type, TypeMappingMode.DEFAULT, NoOpGenericTypeWriter))
            }
            for (parameter in function.valueParameters) {
                append(mapType(parameter.type, TypeMappingMode.DEFAULT, NoOpGenericTypeWriter))
            }
            append(")")
            if (withReturnType) {
                if (function !is ConstructorDescriptor) {
                    // Non-constructor functions must have a resolved return type; otherwise `!!`
                    // throws.
                    val returnType = function.returnType!!
                    // A non-null Unit return maps to V, except for property getters, whose Unit
                    // type goes through mapType like any other type.
                    if (KotlinBuiltIns.isConstructedFromGivenClass(returnType, StandardNames.FqNames.unit) &&
                        !TypeUtils.isNullableType(returnType) && function !is PropertyGetterDescriptor
                    ) {
                        append("V")
                    } else {
                        append(mapType(returnType, TypeMappingMode.DEFAULT, NoOpGenericTypeWriter))
                    }
                } else {
                    // Constructors always return V.
                    append("V")
                }
            }
        }

    /**
     * Gives null for local declarations, members not in a class, classes with special names, and
     * descriptors whose original is not a function; otherwise it uses the original's descriptor
     * with the class.
     */
    fun CallableMemberDescriptor.computeJvmSignature(): String? {
        if (DescriptorUtils.isLocal(this)) return null
        val classDescriptor = containingDeclaration as? ClassDescriptor ?: return null
        if (classDescriptor.name.isSpecial) return null
        val function = original as? FunctionDescriptor ?: return null
        return signature(classDescriptor, function.computeJvmDescriptor())
    }

    fun KotlinType.contextFunctionTypeParamsCount(): Int {
        // A missing annotation means no context receivers, so the count is 0.
        val annotation = annotations.findAnnotation(StandardNames.FqNames.contextFunctionTypeParams) ?: return 0
        // An annotation without the count argument makes getValue throw, and a non-integer value
        // makes the cast throw.
        val count = annotation.allValueArguments.getValue(StandardNames.CONTEXT_FUNCTION_TYPE_PARAMETER_COUNT_NAME) as IntValue
        return count.value
    }

    /**
     * Builds a Function type, or SuspendFunction when suspendFunction is true, in the argument
     * order the readers above expect. It adds the extension and context-count annotations those
     * readers check.
     */
    fun createFunctionType(
        builtIns: KotlinBuiltIns,
        annotations: Annotations,
        receiverType: KotlinType?,
        contextReceiverTypes: List<KotlinType>,
        parameterTypes: ArrayList<KotlinType>,
        returnType: KotlinType,
        suspendFunction: Boolean
    ): SimpleType {
        // The capacity is the exact argument count: context receivers, optional receiver,
        // parameters, and one for the return type.
        val arguments = ArrayList<TypeProjection>(
            contextReceiverTypes.size + parameterTypes.size + (if (receiverType != null) 1 else 0) + 1
        )
        arguments.addAll(contextReceiverTypes.map { it.asTypeProjection() })
        arguments.addIfNotNull(receiverType?.asTypeProjection())
        parameterTypes.forEachIndexed { _, type -> arguments.add(type.asTypeProjection()) }
        arguments.add(returnType.asTypeProjection())
        // The arity counts every argument except the return type. One context receiver, a receiver
        // and two parameters give Function4 with five type arguments.
        val parameterCount = parameterTypes.size + contextReceiverTypes.size + (if (receiverType == null) 0 else 1)
        val classDescriptor = if (suspendFunction) {
            builtIns.getSuspendFunction(parameterCount)
        } else {
            builtIns.getBuiltInClassByName("Function$parameterCount")
        }
        var typeAnnotations = annotations
        if (receiverType != null) {
            val extensionFqName = StandardNames.FqNames.extensionFunctionType
            if (!typeAnnotations.hasAnnotation(extensionFqName)) {
                // The extension marker is added only when absent, as a built-in annotation with no
                // arguments.
                val withExtension = typeAnnotations + BuiltInAnnotationDescriptor(builtIns, extensionFqName, emptyMap())
                typeAnnotations = if (withExtension.isEmpty()) Annotations.EMPTY else AnnotationsImpl(withExtension)
            }
        }
        if (contextReceiverTypes.isNotEmpty()) {
            val count = contextReceiverTypes.size
            val contextFqName = StandardNames.FqNames.contextFunctionTypeParams
            if (!typeAnnotations.hasAnnotation(contextFqName)) {
                // The count is stored under the same name that contextFunctionTypeParamsCount
                // reads. An annotation already present is kept as is, even if its count differs.
                val withContext = typeAnnotations + BuiltInAnnotationDescriptor(
                    builtIns,
                    contextFqName,
                    mapOf(StandardNames.CONTEXT_FUNCTION_TYPE_PARAMETER_COUNT_NAME to IntValue(count))
                )
                typeAnnotations = if (withContext.isNotEmpty()) AnnotationsImpl(withContext) else Annotations.EMPTY
            }
        }
        // The result is always a non-null simple type carrying the combined annotations as
        // attributes.
        return KotlinTypeFactory.simpleNotNullType(typeAnnotations.toDefaultAttributes(), classDescriptor, arguments)
    }

    fun defaultEmptyArray(type: KType): Any {
        // Only array types are accepted; the erasure of any other type throws
        // ReflectionInternalError.
        val jClass = type.jvmErasure.java
        if (!jClass.isArray) {
            throw ReflectionInternalError(
                "Cannot instantiate the default empty array of type ${jClass.simpleName}, because it is not an array type"
            )
        }
        // Array.newInstance works for primitive component types too: an IntArray type gives
        // int[0], and Array<String> gives String[0].
        return java.lang.reflect.Array.newInstance(jClass.componentType, 0)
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

    fun KotlinType.extractParameterNameFromFunctionTypeArgument(): Name? {
        // Needs the parameterName annotation with exactly one argument that is a StringValue and a
        // valid identifier; anything else gives null.
        val annotation = annotations.findAnnotation(StandardNames.FqNames.parameterName) ?: return null
        val constant = annotation.allValueArguments.values.singleOrNull() as? StringValue
        val name = constant?.value?.takeIf { Name.isValidIdentifier(it) } ?: return null
        return Name.identifier(name)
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
