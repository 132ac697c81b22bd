/*
 * Runs one of three drawing steps for the focus scene as a single Function1. The constructor
 * fields hold the payload and size that the step uses, and the receiver passed to invoke is cast
 * to the scope each step needs.
 */
package com.renrerio.service

/**
 * Drawing blocks of the focus scene, chosen by [kind]: 0 draws through
 * [drawGlow], 1 fills a rounded rectangle with a brush, any other value sets
 * graphics-layer properties from an animated value.
 */
internal class FocusSceneAction(
    private val payload: Any,
    private val size: Float,
    private val kind: Int,
) : Function1<Any, Any> {

    /**
     * Fixes kind at 0, the drawGlow case.
     */
    constructor(size: Float, payload: s.H_2) : this(payload, size, 0)

    /**
     * Each branch casts both payload and receiver. A mismatch with kind throws ClassCastException.
     */
    override fun invoke(receiver: Any): Any {
        return when (kind) {
            0 -> drawGlow(size, payload as s.H_2, receiver as k0.d_2)
            1 -> {
                val scope = receiver as k0.d_2
                val area = scope.e()
                val radius = scope.C(size)
                val corner = J3.g_2.c(radius, radius)
                k0.d_2.u0(scope, payload as i0.q_2, 0L, area, corner, null, 242)
                Unit
            }
            else -> {
                val scope = receiver as i0.S_2
                val progress = payload as s.d_2
                scope.a(J3.g_2.t((progress.d() as Number).toFloat(), 0f, 1f))
                // The value is set to (1 - progress) * size. For example, progress 0.25 with size
                // 40 gives 30, and it reaches 0 when progress is 1.
                scope.t((1f - (progress.d() as Number).toFloat()) * size)
                Unit
            }
        }
    }
}
