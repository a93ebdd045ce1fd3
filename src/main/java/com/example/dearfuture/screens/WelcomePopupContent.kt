/*
 * Lays out the welcome popup's card body as a centered column of a headline, a description and a
 * button, with only the onDismiss callback held as state. invoke is a composable operator, so an
 * instance is called like a function from the caller's composition.
 */
package com.example.dearfuture.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

// Card content of the welcome popup: greeting, short description and a dismiss button.
internal class WelcomePopupContent(
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope,
    ) {
        // The 24dp padding insets every child from the card edge, while spacedBy adds 16dp only
        // between neighbors, giving two gaps for three children.
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The explicit white color overrides the theme's text color, while headlineSmall sets
            // the size.
            Text(
                text = "Welcome to Dear Future!",
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineSmall
            )
            Text(
                text = "Write letters and create time capsules for your future self.",
                color = Color.White,
                textAlign = TextAlign.Center
            )
            // Clicking only calls onDismiss, so the caller that passed it must close the popup.
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                content = { Text(text = "Get Started") }
            )
        }
    }
}
