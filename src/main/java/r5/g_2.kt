/*
 * Wraps a C_2 delegate so that the wrapper survives changes: attribute changes and delegate
 * replacement each return a fresh g_2 around the new value. z0_3(false) returns this wrapper
 * unchanged, while z0_3(true) drops it and returns the delegate's own z0_3(true) result. M applies
 * the same rewrapping rule to a replacement, treating the two bounds of a t_2 separately before
 * recombining them.
 */
package r5

import kotlin.reflect.jvm.internal.impl.types.DelegatingSimpleType
import kotlin.reflect.jvm.internal.impl.types.FlexibleType
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory
import kotlin.reflect.jvm.internal.impl.types.NotNullTypeParameter
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.TypeAttributes
import kotlin.reflect.jvm.internal.impl.types.TypeUtils
import kotlin.reflect.jvm.internal.impl.types.TypeWithEnhancementKt
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt

class g_2(
    delegate: SimpleType,
) : DelegatingSimpleType(),
    NotNullTypeParameter {
    private val delegate: SimpleType = delegate

    override fun replaceAttributes(newAttributes: TypeAttributes): SimpleType = g_2(delegate.replaceAttributes(newAttributes))

    override fun getDelegate(): SimpleType = delegate

    override fun replaceDelegate(newDelegate: SimpleType): DelegatingSimpleType = g_2(newDelegate)

    override fun isTypeParameter(): Boolean = true

    override fun substitutionResult(replacement: KotlinType): UnwrappedType {
        val unwrapped = replacement.unwrap()
        // Only replacements matching b0_2.f or b0_2.e lose their nullability;
        // those matching b0_2.f are wrapped in g_2 again.
        if (!TypeUtilsKt.isTypeParameter(unwrapped) && !TypeUtils.isNullableType(unwrapped)) {
            // A value failing both checks is returned exactly as v0 gave it, with no z0_3 call.
            return unwrapped
        }
        return when (unwrapped) {
            is SimpleType -> {
                val notNull = unwrapped.makeNullableAsSpecified(false)
                if (TypeUtilsKt.isTypeParameter(unwrapped)) g_2(notNull) else notNull
            }
            is FlexibleType -> {
                val lower = unwrapped.lowerBound
                val lowerNotNull = lower.makeNullableAsSpecified(false)
                val lowerResult = if (TypeUtilsKt.isTypeParameter(lower)) g_2(lowerNotNull) else lowerNotNull
                val upper = unwrapped.upperBound
                val upperNotNull = upper.makeNullableAsSpecified(false)
                // Each bound is checked on its own, so a t_2 can end up with only its lower or
                // only its upper bound wrapped. c_2.g still receives the original t_2, not the
                // rewritten bounds.
                TypeWithEnhancementKt.wrapEnhancement(
                    KotlinTypeFactory.flexibleType(lowerResult, if (TypeUtilsKt.isTypeParameter(upper)) g_2(upperNotNull) else upperNotNull),
                    TypeWithEnhancementKt.getEnhancement(unwrapped)
                )
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun isMarkedNullable(): Boolean = false

    override fun makeNullableAsSpecified(z: Boolean): SimpleType = if (z) delegate.makeNullableAsSpecified(true) else this
}
