/* Accent of the apps card in the modes hub (the others sit in BlockingScreens.kt). */
package app.palette

import androidx.compose.ui.graphics.Color

val appsAccent = Color(0xFF2FBF71)
