/*
 * Produces the item lambda for a lazy list of locked letters. For each index it reads the letter,
 * works out the whole days left until its open date, and passes remembered lock, delete and open
 * handlers to LockedItem.
 */
package com.example.dearfuture.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.example.dearfuture.data.LetterEntity
import com.example.dearfuture.view.LockedItem
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

@Composable
fun LockedItemContent(
    items: List<LetterEntity>,
    scope: CoroutineScope,
    navController: NavController,
    snackbarHostState: SnackbarHostState,
    showDeleteDialog: MutableState<LetterEntity?>
): @Composable (LazyItemScope, Int) -> Unit = { _, index ->
    val item = items[index]
    val days = TimeUnit.MILLISECONDS.toDays(
        item.openDate - System.currentTimeMillis()
    )
    val onLockedClick = remember(scope, days) {
        // The days count rounds toward zero, so 36 hours left gives 1 day. It is a remember key,
        // so this handler is rebuilt whenever that count changes.
        ShowDaysLeftSnackbar(scope, snackbarHostState, days)
    }
    val onDelete = remember(item) {
        // This handler is rebuilt only when the letter itself changes.
        deleteLetterAction(item, showDeleteDialog)
    }
    val onOpen = remember(navController, item) {
        openLetterAction(navController, item)
    }
    LockedItem(
        item = item,
        onLockedClick = onLockedClick,
        onDeleteClick = onDelete,
        onOpenClick = onOpen
    )
}
