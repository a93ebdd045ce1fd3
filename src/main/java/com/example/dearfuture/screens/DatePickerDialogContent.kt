package com.example.dearfuture.screens

import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable

/**
 * The selection is kept in datePickerState, not here. The ColumnScope receiver fits a
 * column-scoped dialog slot.
 */
@Composable
fun DatePickerDialogContent(datePickerState: DatePickerState): @Composable() (androidx.compose.foundation.layout.ColumnScope.() -> Unit) {
    return {
        DatePicker(state = datePickerState)
    }
}
