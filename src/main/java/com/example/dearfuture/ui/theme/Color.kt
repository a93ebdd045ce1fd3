package com.example.dearfuture.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Used for icons, borders and the selected preset across the screens.
 */
val mainPurple = Color(0xFF6A4C9C)

val mainBlue = Color(0xFF3D5A80)

// Behind the white titles of the top bars.
val PurpleGradient = Brush.horizontalGradient(listOf(mainPurple, Color(0xFF9B7BD0)))
