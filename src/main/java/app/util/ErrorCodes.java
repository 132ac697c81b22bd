/*
 * Shared constant set that contains the integer codes 7 and 20.
 */
package app.util;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class ErrorCodes {
    public static final Set BLOCKED_CODES = SetsKt.setOf(new Integer[]{7, 20});
}
