package app.mascot

import androidx.compose.ui.graphics.Color

/** One piece of a ParticleDrawer burst: direction (radians), reach (fraction), spin (degrees), size in dp. */
class Particle(
    val angle: Float,
    val distance: Float,
    val spin: Float,
    val color: Color,
    val width: Float,
    val height: Float,
)
