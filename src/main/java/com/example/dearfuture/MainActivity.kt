/*
 * Starts the app and hosts all of its navigation. onCreate asks for the notification permission on
 * Android 13 and later, then sets DearFutureApp as the content. DearFutureApp keeps one
 * NavController and two activity-scoped view models. It reads the current route to decide whether
 * the bottom bar shows. It maps each route pattern to its screen and turns the optional and
 * required id arguments into Int values.
 */
package com.example.dearfuture

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LockClock
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.dearfuture.screens.CapsuleAddScreen
import com.example.dearfuture.screens.CapsuleDetailScreen
import com.example.dearfuture.screens.CapsuleScreen
import com.example.dearfuture.screens.HomeView
import com.example.dearfuture.screens.LetterAddScreen
import com.example.dearfuture.screens.LetterDetailScreen
import com.example.dearfuture.screens.LetterScreen
import com.example.dearfuture.viewModels.CapsuleViewModel
import com.example.dearfuture.viewModels.LetterViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From Android 13 the open-date notifications show only once the user allows them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This runs on every onCreate, including after a configuration change. Once the
            // permission is granted, the system no longer shows the dialog. Request code 0 is not
            // read in this class.
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
        setContent {
            MaterialTheme {
                DearFutureApp()
            }
        }
    }
}

/**
 * Every route of Screens in one NavHost, with a bottom bar that leads to Home, the letters and the
 * capsules. The two shared view models are made here; the capsule detail gets its own, made for
 * its destination so that the "capsuleId" argument reaches its SavedStateHandle.
 */
@Composable
fun DearFutureApp() {
    val navController = rememberNavController()
    // These are created outside the NavHost, so they are scoped to the activity. The same
    // instances serve the tabs, the forms and the letter detail below, and they survive rotation.
    val letterViewModel: LetterViewModel = viewModel()
    val capsuleViewModel: CapsuleViewModel = viewModel()
    val tabs = listOf(
        Triple(Screens.Home, "Home", Icons.Default.Home),
        Triple(Screens.Letters, "Letters", Icons.Default.MailOutline),
        Triple(Screens.Capsules, "Capsules", Icons.Default.LockClock)
    )
    // For a non-tab destination this is the route pattern, not the filled route. After opening a
    // letter it reads "letter_detail/{letterId}", and for a form it reads
    // "letter_add?letterId={letterId}". No tab matches either, so the bar is hidden.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

    Scaffold(
        bottomBar = {
            if (tabs.any { it.first.route == currentRoute }) {
                NavigationBar {
                    tabs.forEach { (screen, label, icon) ->
                        NavigationBarItem(
                            selected = currentRoute == screen.route,
                            onClick = {
                                navController.navigate(screen.route) {
                                    // Only Home is kept below the chosen tab. Going Letters,
                                    // Capsules, Letters leaves Home plus one tab on the stack, and
                                    // Back from any tab returns to Home. launchSingleTop stops a
                                    // tap on the current tab from stacking a copy.
                                    popUpTo(Screens.Home.route)
                                    launchSingleTop = true
                                }
                            },
                            icon = { Icon(icon, contentDescription = null) },
                            label = { Text(label) }
                        )
                    }
                }
            }
        }
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = Screens.Home.route,
            modifier = Modifier.padding(innerPadding)
        ) {
            composable(Screens.Home.route) { HomeView(navController, letterViewModel, capsuleViewModel) }
            composable(Screens.Letters.route) { LetterScreen(navController, letterViewModel) }
            composable(Screens.Capsules.route) { CapsuleScreen(navController, capsuleViewModel) }
            // The edit id is an optional query argument, so it is declared as a nullable string,
            // because an Int argument cannot be null. "letter_add" gives null and an empty form,
            // "letter_add?letterId=7" gives 7, and text that is not a number also gives null.
            composable(
                "${Screens.LetterAdd.route}?letterId={letterId}",
                listOf(navArgument("letterId") { type = NavType.StringType; nullable = true })
            ) { entry ->
                LetterAddScreen(navController, letterViewModel, entry.arguments?.getString("letterId")?.toIntOrNull())
            }
            composable(Screens.LetterDetail.route, listOf(navArgument("letterId") { type = NavType.IntType })) { entry ->
                LetterDetailScreen(navController, entry.arguments?.getInt("letterId"), letterViewModel)
            }
            composable(
                "${Screens.CapsuleAdd.route}?capsuleId={capsuleId}",
                listOf(navArgument("capsuleId") { type = NavType.StringType; nullable = true })
            ) { entry ->
                CapsuleAddScreen(navController, capsuleViewModel, entry.arguments?.getString("capsuleId")?.toIntOrNull())
            }
            // No view model is passed here, so CapsuleDetailScreen's default viewModel() is scoped
            // to this back stack entry. It is cleared when the entry is popped.
            composable(Screens.CapsuleDetail.route, listOf(navArgument("capsuleId") { type = NavType.IntType })) {
                CapsuleDetailScreen(navController)
            }
        }
    }
}
