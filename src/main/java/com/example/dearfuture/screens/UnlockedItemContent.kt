/*
 * For each index, reads the letter and gives UnlockedItem open and delete handlers. The handlers
 * are kept across recompositions. Unlike the locked list, this needs no coroutine scope, snackbar
 * or days count.
 */
package com.example.dearfuture.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.example.dearfuture.data.LetterEntity
import com.example.dearfuture.view.UnlockedItem

/**
 * Builds the item lambda for a lazy list of unlocked letters. The index must be valid for items.
 */
@Composable
fun UnlockedItemContent(
    items: List<LetterEntity>,
    navController: NavController,
    showDeleteDialog: MutableState<LetterEntity?>
): @Composable (LazyItemScope, Int) -> Unit = { _, index ->
    val item = items[index]
    val onOpen = remember(navController, item) {
        // This handler is kept until the navigation controller or the letter changes.
        openLetterAction(navController, item)
    }
    val onDelete = remember(item) {
        // Keyed only on the letter, so one instance serves each letter.
        deleteLetterAction(item, showDeleteDialog)
    }
    UnlockedItem(
        item = item,
        onOpenClick = onOpen,
        onDeleteClick = onDelete
    )
}
