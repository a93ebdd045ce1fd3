/*
 * Renders a button that closes the date picker by clearing the shared showDatePicker flag, without
 * storing any date.
 */
package com.example.dearfuture.screens

import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class LetterAddDateCancelButton(
    private val showDatePicker: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // With no key, the remembered lambda keeps the showDatePicker object seen on first
        // composition, even if a new state is passed later.
        val onClick = remember { { showDatePicker.value = false } }
        Button(
            onClick = onClick,
            content = { Text("취소", style = MaterialTheme.typography.labelLarge) },
        )
    }
}
