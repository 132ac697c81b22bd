/*
 * Renders one announcement as a rounded card with a header row, optional body text and an optional
 * version line. The class is a composable function value: the constructor holds the announcement
 * and its styling, and invoke lays them out. The header row holds a circular icon badge, the bold
 * title and, when actions are enabled, a delete button that calls onAction. The body and version
 * line are added only when their text is non-empty.
 */
package announcements.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrerio.data.firebase.Announcement
import app.theme.appColors

class AnnouncementCard(
    val announcement: Announcement,
    downloadUrl: String?,
    context: Context,
    val updateVersion: String?,
    val backgroundColor: Color,
    val showActions: Boolean,
    val onAction: () -> Unit,
    val cardShape: ImageVector
) {
    @Composable
    operator fun invoke() {
        // The background is applied before the padding, so the 16dp rounded card color also covers
        // the 14dp inner padding around the content.
        Column(modifier = Modifier
        .fillMaxWidth()
        .background(appColors().cardBackground, RoundedCornerShape(16.dp))
        .padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Round badge tinted with the accent color
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(backgroundColor.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center
            ) {
                // cardShape is drawn at full strength in backgroundColor, so it stands out against
                // the 12% wash of the same color behind it. The null contentDescription keeps
                // screen readers from announcing it.
                Icon(
                    imageVector = cardShape,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = backgroundColor
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            // weight(1f) gives the title all the width left after the 30dp badge and 10dp spacer.
            // This pushes the optional delete button to the end of the row and lets long titles
            // wrap instead of overlapping it.
            Text(
                text = announcement.title,
                modifier = Modifier.weight(1f),
                color = appColors().textPrimary,
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp,
            )
            if (showActions) {
                // The button appears only when showActions is true, and a tap calls onAction
                // directly with no confirmation step.
                IconButton(
                    onClick = onAction,
                    modifier = Modifier.size(28.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = null
                    )
                }
            }
        }
        // For an empty body the 8dp spacer is skipped along with the text, so no stray gap is left
        // under the header.
        if (announcement.body.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = announcement.body,
                color = appColors().textSecondary,
                fontSize = 13.sp,
                lineHeight = 18.sp,
            )
        }
        // The version line follows the same pattern: a 6dp gap and muted 11sp text, shown only
        // when updateVersion has characters.
        if (!updateVersion.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = updateVersion,
                color = appColors().textMuted,
                fontSize = 11.sp,
            )
        }
    }
    }
}
