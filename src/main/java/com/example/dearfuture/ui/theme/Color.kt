package com.example.dearfuture.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

val MainPurple = Color(0xFF6A4C9C)

// The screens use both spellings for the same colour; on the JVM the two getters need two names.
@get:JvmName("getMainPurpleLowerCamel")
val mainPurple = MainPurple

val mainBlue = Color(0xFF3D5A80)

// Behind the white titles of the top bars.
val PurpleGradient = Brush.horizontalGradient(listOf(MainPurple, Color(0xFF9B7BD0)))
