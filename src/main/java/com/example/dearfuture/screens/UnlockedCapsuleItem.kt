package com.example.dearfuture.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.example.dearfuture.data.TimeCapsuleEntity
import com.example.dearfuture.view.UnlockedItem

/** Row content for an unlocked capsule in the capsule list. */
class UnlockedCapsuleItem(
    val items: List<TimeCapsuleEntity>,
    val navController: NavController,
    val showDeleteDialog: MutableState<TimeCapsuleEntity?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must be within items.
        val item = items[index]
        // Recreated whenever the navController or the capsule changes.
        val onOpen = remember(navController, item) {
            OpenCapsuleItem(
                navController = navController,
                item = item
            )
        }
        // Depends only on the capsule; the dialog state is the same object for every row.
        val onDelete = remember(item) {
            DeleteCapsule(
                item = item,
                showDialog = showDeleteDialog
            )
        }
        UnlockedItem(
            item = item,
            onOpenClick = onOpen,
            onDeleteClick = onDelete
        )
    }
}
