/*
 * Wraps a Material top bar in a box painted with the purple gradient.
 */
package com.example.dearfuture.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.dearfuture.ui.theme.PurpleGradient

/** The forms' and detail screens' top bar: a white title on the purple gradient. */
@Composable
fun GradientTopBar(title: @Composable () -> Unit, navigationIcon: @Composable () -> Unit) {
    // The bar's container is transparent, so this box's gradient shows through behind it.
    Box(modifier = Modifier.background(PurpleGradient)) {
        // Fixed 5 dp insets above and below replace the default system-bar insets, so the bar is
        // not pushed down by the status bar height.
        TopAppBar(
            title = title,
            navigationIcon = navigationIcon,
            windowInsets = WindowInsets(top = 5.dp, bottom = 5.dp),
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
                titleContentColor = Color.White
            )
        )
    }
}
