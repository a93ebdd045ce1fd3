/*
 * Renders a text button that pops the navigation back stack, returning the user one destination
 * back.
 */
package com.example.dearfuture.screens

import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

internal class LetterAddBackButton(
    private val navController: NavController,
) {
    @Composable
    operator fun invoke() {
        // Keyed on navController so the lambda is rebuilt only when a different controller is
        // passed; popBackStack returns false and stays put when nothing can be popped.
        val onClick = remember<() -> Unit>(navController) { { navController.popBackStack() } }
        IconButton(
            onClick = onClick,
            content = { Text("뒤로", style = MaterialTheme.typography.labelLarge) },
        )
    }
}
