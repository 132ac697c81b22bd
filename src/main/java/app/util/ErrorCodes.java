/*
 * Shared constant set that contains the integer codes 7 and 20.
 */
package app.util;

import java.util.Set;

import t4.l_2;

public abstract class ErrorCodes {
    public static final Set BLOCKED_CODES = l_2.k0(new Integer[]{7, 20});
}
