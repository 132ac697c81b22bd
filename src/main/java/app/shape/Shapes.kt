package app.shape

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The shapes screens clip and fill with; [rounded] takes the corner radius in dp. */
object Shapes {
    @JvmField
    val circle: Shape = CircleShape
    @JvmField
    val rectangle: Shape = RectangleShape

    @JvmStatic
    fun rounded(radius: Float): Shape = RoundedCornerShape(radius.dp)
}
