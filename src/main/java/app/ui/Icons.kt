package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ToggleOff
import androidx.compose.material.icons.filled.ToggleOn
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.vector.ImageVector

/** The icons screens name by their role. */
object AppIcons {
    val send: ImageVector get() = Icons.AutoMirrored.Filled.Send
    val schedule: ImageVector get() = Icons.Filled.Schedule
    val toggledOn: ImageVector get() = Icons.Filled.ToggleOn
    val toggledOff: ImageVector get() = Icons.Filled.ToggleOff
    val notice: ImageVector get() = Icons.Filled.Info
    val pending: ImageVector get() = Icons.Filled.HourglassTop
    fun appsIcon(): ImageVector = Icons.Filled.Apps
    fun share(): ImageVector = Icons.Filled.Share
    fun warningIcon(): ImageVector = Icons.Filled.Warning
}

