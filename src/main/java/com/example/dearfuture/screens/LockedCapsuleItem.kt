/*
 * Builds the list row for a capsule that is still locked. It reads the capsule at the given index
 * and computes the whole days until its open date. It then remembers three handler objects
 * (days-left snackbar, delete request and open) and passes them with the capsule to LockedItem.
 */
package com.example.dearfuture.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.example.dearfuture.data.TimeCapsuleEntity
import com.example.dearfuture.view.LockedItem

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope

/** Row content for a still locked capsule in the capsule list. */
class LockedCapsuleItem(
    val items: List<TimeCapsuleEntity>,
    val scope: CoroutineScope,
    val navController: NavController,
    val snackbarHostState: SnackbarHostState,
    val showDeleteDialog: MutableState<TimeCapsuleEntity?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws.
        val item = items[index]
        // toDays truncates, so 36 hours left gives 1 and under 24 hours gives 0; a past openDate
        // gives zero or a negative count.
        val daysLeft = TimeUnit.MILLISECONDS.toDays(item.openDate - System.currentTimeMillis())
        // Keyed on daysLeft, not item, so two capsules with the same days left share the same
        // remembered snackbar state shape.
        val openLockedHandler = remember(scope, daysLeft) {
            ShowDaysLeftSnackbar(
                scope = scope,
                snackbarHostState = snackbarHostState,
                daysLeft = daysLeft
            )
        }
        // Rebuilt only when the capsule changes, so recompositions reuse the same handler holding
        // the shared dialog state.
        val onLockedDeleteHandler = remember(item) {
            DeleteCapsule(
                item = item,
                showDialog = showDeleteDialog
            )
        }
        // Keyed on both the controller and the capsule, so a change to either gives a fresh
        // handler.
        val openCapsuleHandler = remember(navController, item) {
            OpenLockedCapsule(
                navController = navController,
                item = item
            )
        }
        LockedItem(
            item,
            openLockedHandler,
            onLockedDeleteHandler,
            openCapsuleHandler
        )
    }

}
