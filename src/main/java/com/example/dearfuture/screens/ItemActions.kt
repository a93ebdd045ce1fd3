package com.example.dearfuture.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.example.dearfuture.Screens
import com.example.dearfuture.data.FavoriteLinkEntity
import com.example.dearfuture.data.LetterEntity
import com.example.dearfuture.data.TimeCapsuleEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The click handlers of the letter and capsule rows and of the favorite links.

/** Tapping a locked item: a snackbar tells how many whole days it stays locked. */
class ShowDaysLeftSnackbar(
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val daysLeft: Long
) : () -> Unit {
    override fun invoke() {
        // showSnackbar suspends until the snackbar is gone, hence the coroutine. Repeated taps
        // queue further snackbars.
        scope.launch { snackbarHostState.showSnackbar("Still locked: $daysLeft days left") }
    }
}

/** Asks for confirmation: the screen's delete dialog shows while the state holds the capsule. */
class DeleteCapsule(
    private val item: TimeCapsuleEntity,
    private val showDialog: MutableState<TimeCapsuleEntity?>
) : () -> Unit {
    override fun invoke() {
        // Nothing is deleted here; only the dialog's confirm button deletes.
        showDialog.value = item
    }
}

fun deleteLetterAction(item: LetterEntity, showDeleteDialog: MutableState<LetterEntity?>): () -> Unit =
    { showDeleteDialog.value = item }

/** A locked letter opens its edit form (title and date); an unlocked one opens to be read. */
fun openLetterAction(navController: NavController, item: LetterEntity): () -> Unit = {
    if (item.openDate > System.currentTimeMillis()) {
        // The check uses ">", so a letter whose open time is exactly now counts as unlocked.
        navController.navigate("${Screens.LetterAdd.route}?letterId=${item.id}")
    } else {
        // Fills the path token, so id 7 gives "letter_detail/7".
        navController.navigate(Screens.LetterDetail.route.replace("{letterId}", item.id.toString()))
    }
}

/** A locked capsule opens its edit form, where only its name and date can change. */
class OpenLockedCapsule(
    private val navController: NavController,
    private val item: TimeCapsuleEntity
) : () -> Unit {
    override fun invoke() {
        navController.navigate("${Screens.CapsuleAdd.route}?capsuleId=${item.id}")
    }
}

/** An unlocked capsule opens its detail. */
class OpenCapsuleItem(
    private val navController: NavController,
    private val item: TimeCapsuleEntity
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screens.CapsuleDetail.route.replace("{capsuleId}", item.id.toString()))
    }
}

/** Opens the link's url in whatever app shows it; FavoriteLinkItem calls it only when there is one. */
class FavoriteLinkAction(
    private val link: FavoriteLinkEntity,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url)))
    }
}
