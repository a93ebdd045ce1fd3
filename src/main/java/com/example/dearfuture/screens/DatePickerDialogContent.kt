/*
 * Returns the dialog body as a column-scoped lambda that renders a date picker bound to the
 * caller's state.
 */
package com.example.dearfuture.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable

@Composable
fun DatePickerDialogContent(datePickerState: DatePickerState): @Composable ColumnScope.() -> Unit {
    return {
        DatePicker(state = datePickerState)
    }
}
