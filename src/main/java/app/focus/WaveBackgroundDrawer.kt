/*
 * Paints an animated backdrop in layers, each drawn over the last. The layers are a vertical
 * gradient down to inset, three moving clouds, two wide shapes in sunColor, a curved hill path
 * with a three-stop gradient, and short strokes along the hill's edge. Most colors are blends of
 * baseColor and accentColor, with darkTheme changing only the blend amounts. Only the cloud
 * positions depend on the value read from animation.d.
 */
package app.focus

internal class WaveBackgroundDrawer(
    private val insetDp: Float,
    private val baseColor: Long,
    private val accentColor: Long,
    private val darkTheme: Boolean,
    private val animation: s.H_2,
) : (k0.d_2) -> Unit {
    override fun invoke(scope: k0.d_2) {
        val width = h0.f_2.d(scope.e())
        val height = h0.f_2.b(scope.e())
        val inset = scope.C(insetDp)
        val stroke = scope.C(1f)
        val accentShade = i0.v_2.b(if (darkTheme) 0.24f else 0.26f, accentColor)
        val gradient = i0.P_2.n(accentShade, baseColor)
        k0.d_2.t0(
            scope,
            i4.b_2.q(
                arrayOf(
                    Pair(0f, i0.v_2(baseColor)),
                    Pair(1f, i0.v_2(gradient)),
                ),
                0f,
                inset,
            ),
            0L,
            0L,
            0f,
            null,
            126,
        )

        // Clouds drift horizontally with the animation and wrap around.
        val waveHeight = 160f * stroke + width
        val waveStep = scope.C(cloudMinY)
        val lineSpecs = listOf(
            Triple(0.08f, 0.26f, 1f),
            Triple(0.58f, 0.42f, 0.72f),
            Triple(0.34f, 0.12f, 0.55f),
        )
        lineSpecs.forEachIndexed { index, item ->
            val (offset, speed, opacity) = item
            // The clouds run at 1, 1.4 and 1.8 times the animation value, each plus its offset,
            // and only the fractional part is kept. Example: value 0.5 for index 1 gives 1.4 * 0.5
            // + 0.58 = 1.28, so timeline is 0.28.
            val timeline = ((index * 0.4f + 1f) * (animation.d.value as Number).toFloat() + offset) % 1f
            // waveHeight is the width plus 160 strokes, and 80 are subtracted here. x therefore
            // runs from 80 strokes left of the left edge to 80 strokes past the right edge, so a
            // cloud leaves view before it wraps.
            val xOffset = timeline * waveHeight - 80f * stroke
            // The second triple value places the cloud between waveStep (at 0) and inset (at 1).
            // Its ratio to inset, clamped to 0..1, sets how far lineColor blends toward gradient.
            // The third value scales the cloud's size.
            val heightPx = (inset - waveStep) * speed + waveStep
            val lineColor = i0.P_2.x(baseColor, gradient, J3.g_2.t(heightPx / inset, 0f, 1f))
            val center = N4.G_2.d(xOffset, heightPx)
            val baseSize = 48f * stroke * opacity
            val cloudColor = i0.P_2.n(i0.v_2.b(if (darkTheme) 0.1f else 0.9f, i0.v_2.c), lineColor)
            k0.d_2.F(
                scope,
                cloudColor,
                baseSize * 0.36f,
                w2.i.a(baseSize, 0.05f, h0.c_2.e(center), h0.c_2.d(center) - baseSize * 0.34f),
                null,
                120,
            )
            k0.d_2.F(
                scope,
                cloudColor,
                baseSize * 0.5f,
                N4.G_2.d(0.04f * baseSize + h0.c_2.d(center), h0.c_2.e(center) - baseSize * 0.12f),
                null,
                120,
            )
            k0.d_2.F(
                scope,
                cloudColor,
                baseSize * 0.33f,
                w2.i.a(baseSize, 0.07f, h0.c_2.e(center), baseSize * 0.42f + h0.c_2.d(center)),
                null,
                120,
            )
            val bottomRadius = baseSize * 0.2f
            k0.d_2.y(
                scope,
                cloudColor,
                N4.G_2.d(h0.c_2.d(center) - baseSize * 0.66f, h0.c_2.e(center)),
                a.a_2.c(1.42f * baseSize, baseSize * 0.4f),
                J3.g_2.c(bottomRadius, bottomRadius),
                null,
                240,
            )
        }

        val sunColor = i0.P_2.n(i0.v_2.b(if (darkTheme) 0.32f else 0.38f, accentColor), baseColor)
        k0.d_2.Q(scope, sunColor, N4.G_2.d(-width * 0.28f, inset - 44f * stroke), a.a_2.c(0.82f * width, 170f * stroke))
        k0.d_2.Q(scope, sunColor, N4.G_2.d(0.46f * width, inset - 60f * stroke), a.a_2.c(0.86f * width, 190f * stroke))

        val depth = 14f * stroke
        val highlight = 30f * stroke
        val upperTone = if (darkTheme) 0.44f else 0.55f
        val dLight = i0.P_2.n(i0.v_2.b(upperTone, accentColor), baseColor)
        val path = i0.P_2.h()
        val hillTop = inset + depth
        path.g(0f, hillTop)
        val curveRise = highlight * 2f
        path.i(0.5f * width, hillTop - curveRise, width, hillTop)
        path.f(width, height)
        path.f(0f, height)
        path.d()
        val dMid = i0.P_2.x(dLight, baseColor, 0.55f)
        k0.d_2.U(
            scope,
            path,
            i4.b_2.q(
                arrayOf(
                    Pair(0f, i0.v_2(dLight)),
                    Pair(0.55f, i0.v_2(dMid)),
                    Pair(1f, i0.v_2(baseColor)),
                ),
                inset - highlight,
                height,
            ),
            0f,
            null,
            60,
        )

        val waterfallColor = i0.P_2.n(i0.v_2.b(if (darkTheme) 0.7f else 0.85f, accentColor), baseColor)

        // Short strokes placed along the hill curve at each fraction of the width.
        listOf(0.09f, 0.22f, 0.79f, 0.91f).forEach { index ->
            val x = width * index
            // The amount taken from hillTop, 2 * t * (1 - t) * curveRise, is the height of a
            // quadratic curve with both ends at hillTop and its control point curveRise higher, at
            // fraction t. With curveRise 60 strokes and t = 0.09 it is about 9.8 strokes, and 7
            // strokes are then added back downward.
            val base = stroke * 7f + (hillTop - (1f - index) * (curveRise * index) * 2f)
            // side -1, 0 and 1 fan three strokes out from x. The far ends shift 6 strokes per side
            // against 3 at the start. The middle stroke rises 10 strokes, the outer ones 7.
            for (side in -1..1) {
                k0.d_2.S(
                    scope,
                    waterfallColor,
                    N4.G_2.d(3f * side * stroke + x, base),
                    N4.G_2.d(side * 6f * stroke + x, base - (if (side == 0) 10f else 7f) * stroke),
                    stroke * 2.4f,
                    1,
                    null,
                    480,
                )
            }
        }
    }
}
