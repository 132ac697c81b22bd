/* Icons of the blocking modes (cards of the modes hub and the breaks row). */
package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.CenterFocusStrong
import androidx.compose.material.icons.filled.Coffee
import androidx.compose.material.icons.filled.DynamicFeed
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.ui.graphics.vector.ImageVector

val feedIcon: ImageVector get() = Icons.Filled.DynamicFeed
val appsIcon: ImageVector get() = Icons.Filled.Apps
val sitesIcon: ImageVector get() = Icons.Filled.Language
val focusIcon: ImageVector get() = Icons.Filled.CenterFocusStrong
val detoxIcon: ImageVector get() = Icons.Filled.LocalFireDepartment
val hoursIcon: ImageVector get() = Icons.Filled.Schedule
val BreaksIcon: ImageVector get() = Icons.Filled.Coffee
