package com.example.dearfuture.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.dearfuture.data.Lockable

/**
 * A row for a letter or capsule that is still locked. Tapping the row tells how long it stays
 * locked; the edit button opens its title and date for editing, and the delete button asks to
 * delete it.
 */
@Composable
fun LockedItem(
    item: Lockable,
    onLockedClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onOpenClick: () -> Unit
) {
    // Unlike the unlocked row, a tap on the row goes to onLockedClick and the date is shown after
    // "Opens on ", on a light lavender background.
    ItemRow(item, Icons.Default.Lock, "Locked", "Opens on ", Color(0xFFEDE7F6), onLockedClick) {
        // The edit button calls onOpenClick; opening a locked item for reading is not offered from
        // this row.
        IconButton(onClick = onOpenClick) { Icon(Icons.Default.Edit, contentDescription = "Edit") }
        IconButton(onClick = onDeleteClick) { Icon(Icons.Default.Delete, contentDescription = "Delete") }
    }
}
