/*
 * Shows the stored letters in two sections, unlocked then locked, with a button to add a letter, a
 * snackbar host and a delete confirmation dialog. Letters come from the view model's state flow
 * and are split by open time on each recomposition. One nullable letter state is shared by both
 * item builders and the dialog: a non-null value shows the dialog for that letter, and each dialog
 * action resets it to null.
 */
package com.example.dearfuture.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.dearfuture.R
import com.example.dearfuture.Screens
import com.example.dearfuture.data.LetterEntity
import com.example.dearfuture.ui.theme.mainPurple
import com.example.dearfuture.viewModels.LetterViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LetterScreen(navController: NavController, letterViewModel: LetterViewModel = viewModel()) {
    val letters by letterViewModel.letters.collectAsState()
    // A letter is locked only while its openDate is strictly later than now, so with now at 1000
    // an openDate of 1000 counts as unlocked and 1001 as locked. The clock is not observed state,
    // so a letter moves sections only when something else triggers recomposition.
    val (lockedLetters, unlockedLetters) = letters.partition { it.openDate > System.currentTimeMillis() }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Holds the letter awaiting deletion, with null meaning no dialog; both item builders receive
    // this same state object, so a write from either one opens the dialog below.
    val deleteDialogState = remember { mutableStateOf<LetterEntity?>(null) }
    var showDeleteDialog by deleteDialogState
    val unlockedItem = UnlockedItemContent(unlockedLetters, navController, deleteDialogState)
    val lockedItem = LockedItemContent(lockedLetters, scope, navController, snackbarHostState, deleteDialogState)

    // Stays null when there is no current back stack entry; otherwise it observes the
    // "snackbar_message" key, starting at null.
    val snackbarMessage = navController.currentBackStackEntry
        ?.savedStateHandle
        ?.getStateFlow<String?>("snackbar_message", null)
        ?.collectAsState()

    // Show a message passed back by another screen once, then clear it
    snackbarMessage?.value?.let { message ->
        LaunchedEffect(message) {
            // Suspends until the snackbar is dismissed or times out.
            snackbarHostState.showSnackbar(message)
            // Removal runs only after the snackbar returns, which sets the observed value back to
            // null so the message is not shown again.
            navController.currentBackStackEntry?.savedStateHandle?.remove<String>("snackbar_message")
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(title = { Text(stringResource(R.string.app_name)) })
        },
        bottomBar = {
            Button(
                onClick = {
                    navController.navigate(Screens.LetterAdd.route)
                },
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(mainPurple)
            ) {
                Text(stringResource(R.string.add_letter), color = Color.White)
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding)
        ) {
            item { UnlockedHeader(unlockedLetters) }
            // Each item builder receives an index into its own list, so the count passed here must
            // match that list.
            items(unlockedLetters.size, itemContent = unlockedItem)
            item { LockedHeader(lockedLetters) }
            items(lockedLetters.size, itemContent = lockedItem)
        }
        // The dialog is rebuilt whenever the state holds a letter, and dismissing, confirming or
        // cancelling all clear it.
        showDeleteDialog?.let { letter ->
            AlertDialog(
                onDismissRequest = { showDeleteDialog = null },
                title = { Text(stringResource(R.string.delete_letter)) },
                text = { DeleteMessage(letter) },
                confirmButton = {
                    DeleteConfirmButton(letterViewModel, letter) { showDeleteDialog = null }
                },
                dismissButton = {
                    DeleteDismissButton { showDeleteDialog = null }
                }
            )
        }
    }
}
