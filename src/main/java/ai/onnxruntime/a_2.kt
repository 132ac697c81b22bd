/*
 * Small top-level helpers compiled into the JVM class a_2: string joiners that append their
 * arguments in a fixed order, integer arithmetic, SharedPreferences editor openers, Compose
 * helpers that emit a spacer before returning theme colors or a modifier, and Firebase encoder
 * helpers that attach a property to a field descriptor. The functions share no state apart from
 * the nullable array field, and none needs another to be called first.
 */
@file:JvmName("a_2")

package ai.onnxruntime

/**
 * Exposed as a plain static field with no getter; it starts null and nothing here assigns it.
 */
@JvmField
var a: Array<kotlin.Any?>? = null
fun A(a: String, b: String): String {
    // The leading empty string makes both operands join as text, so A("ab", "cd") gives "abcd".
    return "" + a + b
}
fun B(a: String, b: String, c: String): String {
    return "" + a + b + c
}
fun C(value: Int, builder: com.google.firebase.encoders.FieldDescriptor.Builder): com.google.firebase.encoders.FieldDescriptor {
    val z = com.google.android.gms.internal.mlkit_vision_text_common.zzct()
    z.zza(value)
    return builder.withProperty(z.zzb()).build()
}
// Every known state ends in a NullPointerException, as no view is attached.
fun a(v: Int) {
    // Ordinals 0 to 3 each throw; any other ordinal falls through to the silent return.
    when (support.IntHasher.ordinalOf(v)) {
        0 -> {
            throw NullPointerException()
        }
        1 -> {
            // Level 2 is Log.VERBOSE, so the message is logged only when verbose logging is on for
            // this tag.
            if (android.util.Log.isLoggable("FragmentManager", 2)) {
                android.util.Log.v("FragmentManager", "SpecialEffectsController: Setting view " + null + " to VISIBLE")
            }
            throw NullPointerException()
        }
        2 -> {
            if (android.util.Log.isLoggable("FragmentManager", 2)) {
                android.util.Log.v("FragmentManager", "SpecialEffectsController: Setting view " + null + " to GONE")
            }
            throw NullPointerException()
        }
        3 -> {
            if (android.util.Log.isLoggable("FragmentManager", 2)) {
                android.util.Log.v("FragmentManager", "SpecialEffectsController: Setting view " + null + " to INVISIBLE")
            }
            throw NullPointerException()
        }
        else -> {
            return
        }
    }
}
fun b(n: Int, width: Int, height: Int): Int {
    // Plain Int addition, so a large sum wraps around rather than failing.
    return com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbtk.zbD(n) + width + height
}
fun c(x: Int, scale: Int, divisor: Int, offset: Int): Int {
    // Multiplication runs before the integer division, so c(7, 3, 2, 1) gives 21 / 2 = 10, plus 1
    // = 11. A zero divisor throws ArithmeticException.
    return x * scale / divisor + offset
}
fun d(modifier: ui.ModifierCompanion, spacing: Float, composer: composition.Composer): theme.ColorTokens {
    layout.SpacerKt.spacer(composer, androidx.compose.foundation.layout.c_2.f(modifier, spacing))
    return theme.AppTheme.colorTokens()
}
fun e(modifier: ui.ModifierCompanion, spacing: Float, composer: composition.ComposerImpl): theme.ColorTokens {
    layout.SpacerKt.spacer(composer, androidx.compose.foundation.layout.c_2.f(modifier, spacing))
    return theme.AppTheme.colorTokens()
}
fun f(context: android.content.Context, prefsName: String, key: String, value: Int): android.content.SharedPreferences.Editor {
    // The fourth argument is passed as the file mode; the returned editor writes nothing until the
    // caller commits or applies it.
    val prefs = context.getSharedPreferences(prefsName, value)
    return prefs.edit()
}
fun g(context: android.content.Context, paramName: String, prefsName: String, mode: Int, valueName: String): android.content.SharedPreferences.Editor {
    val sp = context.getSharedPreferences(prefsName, mode)
    return sp.edit()
}
fun h(first: ui.ModifierCompanion, second: Float, composer: composition.Composer, third: ui.ModifierCompanion, padding: Float): ui.Modifier2 {
    layout.SpacerKt.spacer(composer, androidx.compose.foundation.layout.c_2.f(first, second))
    return androidx.compose.foundation.layout.c_2.d(third, padding)
}
fun i(first: ui.ModifierCompanion, second: Float, composer: composition.ComposerImpl, third: ui.ModifierCompanion, padding: Float): ui.Modifier2 {
    layout.SpacerKt.spacer(composer, androidx.compose.foundation.layout.c_2.f(first, second))
    return androidx.compose.foundation.layout.c_2.d(third, padding)
}
fun j(value: Int, builder: com.google.firebase.encoders.FieldDescriptor.Builder, name: String): com.google.firebase.encoders.FieldDescriptor.Builder {
    val z = com.google.android.gms.internal.mlkit_common.zzay()
    z.zza(value)
    // The finished descriptor is dropped, and a new builder for name is returned instead.
    builder.withProperty(z.zzb()).build()
    return com.google.firebase.encoders.FieldDescriptor.builder(name)
}
fun k(value: Int, builder: com.google.firebase.encoders.FieldDescriptor.Builder): com.google.firebase.encoders.FieldDescriptor {
    val z = com.google.android.gms.internal.mlkit_common.zzay()
    z.zza(value)
    return builder.withProperty(z.zzb()).build()
}
// Fails on a null element; otherwise hands back an exception for the caller to throw.
fun l(entries: Iterator<kotlin.Any?>): ClassCastException {
    // An empty iterator throws NoSuchElementException here; otherwise exactly one element is
    // consumed.
    entries.next()!!
    return ClassCastException()
}
fun m(x: Int, s: String): String {
    return java.lang.StringBuilder(s).append(x).toString()
}
fun n(i: Int, a: String, b: String): String {
    // n(2, "a", "b") gives "a2b".
    return java.lang.StringBuilder(a).append(i).append(b).toString()
}
fun o(value: Long, suffix: String, source: StringBuilder): String {
    val builder = source
    // The caller's builder is changed in place, so it still holds the appended text after the
    // call.
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}
fun p(s: String, i: Int, j: Int, s1: String): String {
    // j comes after s1, so p("(", 1, 2, ",") gives "(1,2".
    return java.lang.StringBuilder(s).append(i).append(s1).append(j).toString()
}
fun q(a: String, b: String): String {
    return java.lang.StringBuilder(a).append(b).toString()
}
fun r(a: String, b: String, c: String): String {
    return java.lang.StringBuilder(a).append(b).append(c).toString()
}
fun s(a: String, b: String, c: String, d: String): String {
    return java.lang.StringBuilder(a).append(b).append(c).append(d).toString()
}
fun t(builder: StringBuilder, num: Int, ch: Char): String {
    // Mutates the caller's builder: starting from "x=", t(builder, 5, ';') returns "x=5;" and
    // leaves builder holding it.
    builder.append(num)
    builder.append(ch)
    return builder.toString()
}
fun u(builder: StringBuilder, s: String, s1: String): String {
    builder.append(s)
    builder.append(s1)
    return builder.toString()
}
fun v(a: String, b: String, c: String): java.lang.StringBuilder {
    // Returns the builder rather than a String, so the caller can keep appending.
    return java.lang.StringBuilder(a).append(b).append(c)
}
fun w(a: String, b: String, c: String, d: String, e: String): java.lang.StringBuilder {
    return java.lang.StringBuilder(a).append(b).append(c).append(d).append(e)
}
fun x(value: Int, builder: com.google.firebase.encoders.FieldDescriptor.Builder) {
    val z = com.google.android.gms.internal.mlkit_common.zzay()
    z.zza(value)
    // The built descriptor is discarded; the caller gets nothing back.
    builder.withProperty(z.zzb()).build()
}
fun y(modifier: ui.ModifierCompanion, spacing: Float, composer: composition.Composer): theme.ColorTokens {
    // Same as d except that the spacer's modifier comes from c_2.o rather than c_2.f.
    layout.SpacerKt.spacer(composer, androidx.compose.foundation.layout.c_2.o(modifier, spacing))
    return theme.AppTheme.colorTokens()
}
fun z(value: Int, builder: com.google.firebase.encoders.FieldDescriptor.Builder): com.google.firebase.encoders.FieldDescriptor {
    val z = com.google.android.gms.internal.mlkit_vision_common.zzae()
    z.zza(value)
    return builder.withProperty(z.zzb()).build()
}
