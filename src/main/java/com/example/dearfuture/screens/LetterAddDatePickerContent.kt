/*
 * Draws a DatePicker bound to the given DatePickerState, whose selection
 * LetterAddDateConfirmButton reads.
 */
package com.example.dearfuture.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable

internal class LetterAddDatePickerContent(
    private val datePickerState: DatePickerState,
) {
    @Composable
    fun ColumnScope.invoke() {
        DatePicker(state = datePickerState)
    }
}
