/*
 * Supplies the pieces of a delete confirmation. These are a message quoting any Lockable's title,
 * confirm buttons overloaded for letters and capsules, and a Cancel button that only calls
 * onDismiss.
 */
package com.example.dearfuture.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.dearfuture.data.LetterEntity
import com.example.dearfuture.data.Lockable
import com.example.dearfuture.data.TimeCapsuleEntity
import com.example.dearfuture.viewModels.CapsuleViewModel
import com.example.dearfuture.viewModels.LetterViewModel

// The parts of the delete dialogs of the letter and capsule lists.

@Composable
fun DeleteMessage(item: Lockable) {
    Text("Are you sure you want to delete \"${item.title}\"? This cannot be undone.")
}

@Composable
fun DeleteConfirmButton(letterViewModel: LetterViewModel, letter: LetterEntity, onDismiss: () -> Unit) {
    // The view model's delete is called first, and onDismiss then closes the dialog at once. The
    // capsule overload below keeps the same order.
    TextButton(onClick = { letterViewModel.delete(letter); onDismiss() }) { Text("Delete", color = Color.Red) }
}

@Composable
fun DeleteConfirmButton(capsuleViewModel: CapsuleViewModel, capsule: TimeCapsuleEntity, onDismiss: () -> Unit) {
    TextButton(onClick = { capsuleViewModel.delete(capsule); onDismiss() }) { Text("Delete", color = Color.Red) }
}

@Composable
fun DeleteDismissButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { Text("Cancel") }
}
