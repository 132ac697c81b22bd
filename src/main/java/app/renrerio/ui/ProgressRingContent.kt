/*
 * Picks one of four content lambdas by variant and returns it typed as Any, so the caller must
 * cast it to the matching receiver type. That is BoxScope for variant 0, RowScope for 1 and 2, and
 * Modifier for any other. Variants 1 and 2 pass their RowScope receiver on to the row composables.
 * The last variant builds a fade-and-rise entry animation.
 */
package app.renrerio.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import com.renrerio.service.CountRowContent
import com.renrerio.service.CountRowLabel
import kotlinx.coroutines.delay

// Returns the content lambda selected by the variant; the last variant is a Modifier.composed factory.
fun ProgressRingContent(
    count: Int,
    variant: Int,
): Any = when (variant) {
    0 -> {
        val content: @Composable BoxScope.() -> Unit = {
            Text(
                text = count.toString(),
                fontSize = 16.sp,
                color = AppTheme.colors().onSurface,
                fontWeight = FontWeight.Bold,
            )
        }
        content
    }
    1 -> {
        val content: @Composable RowScope.() -> Unit = {
            CountRowContent(count, this)
        }
        content
    }
    2 -> {
        val content: @Composable RowScope.() -> Unit = {
            CountRowLabel(count, this)
        }
        content
    }
    else -> {
        // The saveable flag records that the animation finished, and the Animatable then starts at
        // 1. A restored item therefore appears at rest instead of playing again.
        val factory: @Composable Modifier.() -> Modifier = {
            val animated = rememberSaveable { mutableStateOf(false) }
            val ringProgress = remember { Animatable(if (animated.value) 1f else 0f) }
            LaunchedEffect(Unit) {
                // Plays the entry animation once, staggered by position.
                if (!animated.value) {
                    // Count serves as the stagger index here: count 4 waits 200 ms.
                    delay(count * 50L)
                    ringProgress.animateTo(1f)
                    animated.value = true
                }
            }
            val offset = with(LocalDensity.current) { 18.dp.toPx() }
            graphicsLayer {
                alpha = ringProgress.value
                // The item starts 18 dp below its place and fully transparent, and reaches its
                // place and full opacity at progress 1.
                translationY = offset * (1f - ringProgress.value)
            }
        }
        factory
    }
}
