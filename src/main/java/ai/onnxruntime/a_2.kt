/*
 * Small top-level helpers compiled into the JVM class a_2: string joiners that append their
 * arguments in a fixed order, integer arithmetic, SharedPreferences editor openers, Compose
 * helpers that emit a spacer before returning theme colors or a modifier, and Firebase encoder
 * helpers that attach a property to a field descriptor. The functions share no state apart from
 * the nullable array field, and none needs another to be called first.
 */
@file:JvmName("a_2")

package ai.onnxruntime

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.ColorTokens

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
fun c(x: Int, scale: Int, divisor: Int, offset: Int): Int {
    // Multiplication runs before the integer division, so c(7, 3, 2, 1) gives 21 / 2 = 10, plus 1
    // = 11. A zero divisor throws ArithmeticException.
    return x * scale / divisor + offset
}
@Composable
fun d(modifier: Modifier, spacing: Float): ColorTokens {
    Spacer(modifier.height(spacing.dp))
    return AppTheme.colorTokens()
}
@Composable
fun e(modifier: Modifier, spacing: Float): ColorTokens {
    Spacer(modifier.height(spacing.dp))
    return AppTheme.colorTokens()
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
@Composable
fun h(first: Modifier, second: Float, third: Modifier, padding: Float): Modifier {
    Spacer(first.height(second.dp))
    return third.fillMaxWidth(padding)
}
@Composable
fun i(first: Modifier, second: Float, third: Modifier, padding: Float): Modifier {
    Spacer(first.height(second.dp))
    return third.fillMaxWidth(padding)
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
@Composable
fun y(modifier: Modifier, spacing: Float): ColorTokens {
    // Same as d except that the spacer's modifier comes from c_2.o rather than c_2.f.
    Spacer(modifier.width(spacing.dp))
    return AppTheme.colorTokens()
}

// Callers pass whole dp as Int too.
@Composable
fun d(modifier: Modifier, spacing: Int): ColorTokens = d(modifier, spacing.toFloat())

@Composable
fun y(modifier: Modifier, spacing: Int): ColorTokens = y(modifier, spacing.toFloat())
