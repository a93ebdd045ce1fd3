/*
 * Shows the user's time capsules in one scrolling list, with unlocked capsules first and locked
 * ones after, plus a bottom button that opens the add screen. The list comes from the view model's
 * flow and is split against the current clock on each recomposition. A one-time message stored
 * under "snackbar_message" in the current back stack entry's saved state is shown as a snackbar
 * and then removed. Row items receive the shared nullable dialog state, and whenever it holds a
 * capsule this screen shows one delete confirmation dialog for it.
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
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.dearfuture.Screens
import com.example.dearfuture.data.TimeCapsuleEntity
import com.example.dearfuture.ui.theme.mainPurple
import com.example.dearfuture.viewModels.CapsuleViewModel

@Composable
fun CapsuleScreen(
    navController: NavController,
    capsuleViewModel: CapsuleViewModel = viewModel()
) {
    val timeCapsules = capsuleViewModel.getTimeCapsules().collectAsState().value
    // A capsule is locked only while its openDate is strictly later than now. For example,
    // openDate 1000 is locked when now is 999 and unlocked when now is 1000. The split only runs
    // again on recomposition, so a capsule whose date passes while the screen is idle stays in the
    // locked section until something recomposes.
    val (lockedCapsules, unlockedCapsules) = timeCapsules.partition { it.openDate > System.currentTimeMillis() }

    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // A null value means no dialog is open, and a capsule value means the dialog is open for that
    // capsule. The same state object goes to both row builders and is read and written through the
    // delegated variable below.
    val deleteDialogState = remember { mutableStateOf<TimeCapsuleEntity?>(null) }
    var showDeleteDialog by deleteDialogState

    // Observe SavedStateHandle for snackbar messages
    val snackbarMessage = navController.currentBackStackEntry
        ?.savedStateHandle
        ?.getStateFlow<String?>("snackbar_message", null)
        ?.collectAsState()
        ?.value

    // Show Snackbar on message change
    snackbarMessage?.let { message ->
        LaunchedEffect(message) {
            // showSnackbar suspends until the snackbar is dismissed or times out, so the key is
            // removed only afterwards. Removing it sets the flow back to null, so the same message
            // is not shown again. A different message restarts the effect.
            snackbarHostState.showSnackbar(message)
            navController.currentBackStackEntry
                ?.savedStateHandle
                ?.remove<String>("snackbar_message")
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
        },
        bottomBar = {
            Button(
                onClick = { navController.navigate(Screens.CapsuleAdd.route) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = mainPurple
                )
            ) {
                Text("Add Time Capsule", color = Color.White)
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            item {
                UnlockedHeader(items = unlockedCapsules)
            }
            // Each row builder gets the whole list and returns a function. That function is then
            // called with the lazy item scope and the row index.
            items(unlockedCapsules.size) { index ->
                UnlockedCapsuleItem(unlockedCapsules, navController, deleteDialogState)(this, index)
            }
            item {
                LockedHeader(items = lockedCapsules)
            }
            items(lockedCapsules.size) { index ->
                LockedCapsuleItem(lockedCapsules, scope, navController, snackbarHostState, deleteDialogState)(this, index)
            }
        }

        // Dismissing the dialog, pressing cancel, or confirming through onDismiss all reset the
        // state to null, which closes the dialog.
        showDeleteDialog?.let { capsule ->
            AlertDialog(
                onDismissRequest = { showDeleteDialog = null },
                title = {
                },
                text = { DeleteMessage(capsule) },
                confirmButton = {
                    DeleteConfirmButton(
                        capsuleViewModel = capsuleViewModel,
                        capsule = capsule,
                        onDismiss = { showDeleteDialog = null }
                    )
                },
                dismissButton = {
                    DeleteDismissButton {
                        showDeleteDialog = null
                    }
                }
            )
        }
    }
}
