package com.example.dearfuture.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.dearfuture.data.Lockable

/** A row for an unlocked letter or capsule: tapping it opens it, the delete button asks to delete it. */
@Composable
fun UnlockedItem(
    item: Lockable,
    onOpenClick: () -> Unit,
    onDeleteClick: () -> Unit
) {
    // Here tapping the row opens the item. The only button is delete, because an unlocked row has
    // no edit action.
    ItemRow(item, Icons.Default.LockOpen, "Unlocked", "Opened on ", Color.White, onOpenClick) {
        IconButton(onClick = onDeleteClick) { Icon(Icons.Default.Delete, contentDescription = "Delete") }
    }
}
