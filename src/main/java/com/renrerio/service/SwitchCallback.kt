/*
 * Passes its argument to one of three fixed calls chosen by kind, casting target and argument to
 * the types needed; kinds other than 0 and 1 take the last branch.
 */
package com.renrerio.service

/** Invokes exactly one captured callback with the given argument. */
class SwitchCallback(val target: Any, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> FeedBlockConfig.invokeBottomNavTop(target as kotlin.jvm.internal.x_2, p1 as Int)
            1 -> (target as (() -> Unit)).invokeWithIndex(p1 as Int)
            else -> LockScreenActivity.unlockTemporarily(target as LockScreenActivity, p1 as Long)
        }
}
