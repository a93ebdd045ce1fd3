/*
 * Builds the date picker's OK button, which copies the selection into a shared holder, then hides
 * the picker and shows the time dialog.
 */
package com.example.dearfuture.screens

import androidx.compose.material3.Button
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun DatePickerConfirmButton(datePickerState: DatePickerState, tempDateHolder: MutableState<Long?>, showDatePicker: MutableState<Boolean>, showOptionalTimeDialog: MutableState<Boolean>): @Composable () -> Unit {
    return {
        // The holder receives null when no day is selected.
        Button(onClick = {
            tempDateHolder.value = datePickerState.selectedDateMillis
            showDatePicker.value = false
            showOptionalTimeDialog.value = true
        }) { Text("OK") }
    }
}
