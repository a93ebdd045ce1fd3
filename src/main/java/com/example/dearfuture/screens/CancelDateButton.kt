/*
 * Builds the Cancel button for a date picker dialog, which closes it by setting the shared
 * visibility flag to false.
 */
package com.example.dearfuture.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun CancelDateButton(showDatePicker: MutableState<Boolean>): @Composable () -> Unit {
    return {
        Button(onClick = { showDatePicker.value = false }) { Text("Cancel") }
    }
}
