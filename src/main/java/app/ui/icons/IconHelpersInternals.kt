// The library-internal helpers that R8 merged into IconHelpers (kotlin-reflect, okhttp, okio,
// Compose text/geometry, play-services): moved here from IconHelpers.kt unchanged. The real
// libraries provide them, so this file stays out of the build (see build-excluded.txt).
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
object IconHelpersInternals {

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

    /** A copy of this callable without its bound receiver. */
    fun KCallableImpl<*>.unboundCallable(): KCallableImpl<*> =
        if (isBound) rebind(container, (this as SignedCallable).signature) else this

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

    fun KotlinType.extractParameterNameFromFunctionTypeArgument(): Name? {
        // Needs the parameterName annotation with exactly one argument that is a StringValue and a
        // valid identifier; anything else gives null.
        val annotation = annotations.findAnnotation(StandardNames.FqNames.parameterName) ?: return null
        val constant = annotation.allValueArguments.values.singleOrNull() as? StringValue
        val name = constant?.value?.takeIf { Name.isValidIdentifier(it) } ?: return null
        return Name.identifier(name)
    }

}
