/*
 * Renders the confirm button of the date step; one click copies the selection into openDate and
 * switches the shared flags from the date picker to the time picker.
 */
package com.example.dearfuture.screens

import androidx.compose.material3.Button
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class LetterAddDateConfirmButton(
    private val datePickerState: DatePickerState,
    private val openDate: MutableState<Long?>,
    private val showDatePicker: MutableState<Boolean>,
    private val showTimePicker: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Keeps the picked date, then moves on from the date picker to the time picker
        val onClick = remember(datePickerState) {
            {
                // selectedDateMillis is null when no day is chosen, so openDate can become null
                // here.
                openDate.value = datePickerState.selectedDateMillis
                showDatePicker.value = false
                showTimePicker.value = true
            }
        }
        Button(
            onClick = onClick,
            content = { Text("확인", style = MaterialTheme.typography.labelLarge) },
        )
    }
}
