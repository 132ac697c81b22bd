/* Icons some screens name as functions. */
package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraFront
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Timer
import androidx.compose.ui.graphics.vector.ImageVector

fun ScheduleIcon(): ImageVector = Icons.Filled.Schedule

fun DetoxIcon(): ImageVector = Icons.Filled.LocalFireDepartment

fun durationIcon(): ImageVector = Icons.Filled.Timer

fun selfieIcon(): ImageVector = Icons.Filled.CameraFront
