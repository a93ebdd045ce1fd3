/*
 * Renders the home screen for letters and time capsules: shortcut cards for unlocked items, two
 * cards that open the add screens, counts of items still locked, and a history of opened items.
 * HomeView collects both lists from the view models and passes them to PendingItems and
 * HistoryItems, which split the items by comparing openDate with the current time. The "app_prefs"
 * SharedPreferences hold three things: which shortcuts show, whether the first launch has passed,
 * and which unlocked items have already raised a popup. A LaunchedEffect reads them, and the popup
 * and shortcut callbacks write them. The popups are Dialogs composed after the Scaffold, and each
 * is driven by state that its callbacks set back to null or false.
 */
package com.example.dearfuture.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.LockClock
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import com.example.dearfuture.Screens
import com.example.dearfuture.data.LetterEntity
import com.example.dearfuture.data.Lockable
import com.example.dearfuture.data.TimeCapsuleEntity
import com.example.dearfuture.ui.theme.mainBlue
import com.example.dearfuture.ui.theme.mainPurple
import com.example.dearfuture.viewModels.CapsuleViewModel
import com.example.dearfuture.viewModels.LetterViewModel
import java.util.concurrent.TimeUnit

/**
 * Popup and shortcut state lives in remembered variables, so it survives recomposition but not
 * HomeView leaving composition. The shortcut lists are rebuilt from preferences each time the
 * effect below runs.
 */
@Composable
fun HomeView (
    navController: NavController,
    letterViewModel: LetterViewModel,
    capsuleViewModel: CapsuleViewModel
) {
    val context = LocalContext.current
    val letters by letterViewModel.letters.collectAsState()
    val capsules by capsuleViewModel.getTimeCapsules().collectAsState()

    var showWelcomePopup by remember { mutableStateOf(false) }
    var unlockedLetterToShow by remember { mutableStateOf<LetterEntity?>(null) }
    var unlockedCapsuleToShow by remember { mutableStateOf<TimeCapsuleEntity?>(null) }
    var letterShortcuts by remember { mutableStateOf<List<LetterEntity>>(emptyList()) }
    var capsuleShortcuts by remember { mutableStateOf<List<TimeCapsuleEntity>>(emptyList()) }

    // The effect is keyed on both lists, so it reruns whenever either one changes, cancelling any
    // run in progress. The popup callbacks do not change these keys, so after a popup closes,
    // another unlocked item is only looked up on the next run.
    LaunchedEffect(letters, capsules) {
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

        // 1. 현재 저장된 숏컷 목록을 UI 상태에 항상 반영 (앱을 껐다 켜도 바로 표시)
        val shortcutLetterIds = prefs.getStringSet("shortcut_letter_ids", emptySet()) ?: emptySet()
        // Ids are stored as strings, so each id is turned into a string to match. Stored ids whose
        // item is no longer in the list are not shown, and they stay in preferences.
        letterShortcuts = letters.filter { shortcutLetterIds.contains(it.id.toString()) }

        val shortcutCapsuleIds = prefs.getStringSet("shortcut_capsule_ids", emptySet()) ?: emptySet()
        capsuleShortcuts = capsules.filter { shortcutCapsuleIds.contains(it.id.toString()) }

        // 2. 앱 첫 실행 시에만 환영 팝업을 띄움
        if (prefs.getBoolean("is_first_launch", true)) {
            // On the first launch the flag defaults to true, so the welcome popup is shown and the
            // flag is cleared with apply(), which writes in the background. Returning here skips
            // the unlock check for this run, so the welcome dialog never shares a run with an
            // unlock popup.
            showWelcomePopup = true
            prefs.edit().putBoolean("is_first_launch", false).apply()
            return@LaunchedEffect
        }

        // 3. 새로 열린(아직 팝업을 안 띄운) 아이템이 있는지 확인
        val newUnlockedLetter = letters.find { it.openDate <= System.currentTimeMillis() && !prefs.getBoolean("notified_letter_${it.id}", false) }
        // find returns the first letter, in list order, whose open time has passed and which has
        // no notified flag. Letters are checked before capsules and each run raises at most one
        // popup. For example, with one unlocked letter and one unlocked capsule, the capsule waits
        // for a later run.
        if (newUnlockedLetter != null) {
            unlockedLetterToShow = newUnlockedLetter
            return@LaunchedEffect
        }
        // This is reached only when no letter qualifies. It applies the same test with a
        // capsule-specific key prefix, so a letter and a capsule with the same id never share a
        // flag.
        val newUnlockedCapsule = capsules.find { it.openDate <= System.currentTimeMillis() && !prefs.getBoolean("notified_capsule_${it.id}", false) }
        if (newUnlockedCapsule != null) {
            unlockedCapsuleToShow = newUnlockedCapsule
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            Text(
                text = "Dear Future",
                modifier = Modifier.padding(16.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 1. Shortcut Section
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each card removes its item from both the stored shortcut set and the on-screen
                // list before navigating, so a shortcut opens once and then disappears.
                letterShortcuts.forEach { letter ->
                    UnlockedShortcutCard(itemType = "Letter") {
                        // 숏컷 클릭 시 즉시 목록에서 제거하는 로직
                        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                        // The set from getStringSet is copied into a mutable set before editing,
                        // because Android's SharedPreferences rules forbid modifying the returned
                        // instance. If the result is null, shortcuts stays null, and passing null
                        // to putStringSet removes the key.
                        val shortcuts = prefs.getStringSet("shortcut_letter_ids", emptySet())?.toMutableSet()
                        shortcuts?.remove(letter.id.toString())
                        prefs.edit().putStringSet("shortcut_letter_ids", shortcuts).apply()
                        // Filtering the state list by id updates the screen at once, without
                        // waiting for the effect, which only reruns when the lists change.
                        letterShortcuts = letterShortcuts.filter { it.id != letter.id }
                        // The detail route contains a "{letterId}" placeholder that is replaced by
                        // the id as text; for example, id 7 puts "7" in that spot.
                        navController.navigate(Screens.LetterDetail.route.replace("{letterId}", letter.id.toString()))
                    }
                }
                // Follows the same remove-then-navigate flow as letters, using the capsule key and
                // the "{capsuleId}" placeholder.
                capsuleShortcuts.forEach { capsule ->
                    UnlockedShortcutCard(itemType = "Time Capsule") {
                        // 숏컷 클릭 시 즉시 목록에서 제거하는 로직
                        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                        val shortcuts = prefs.getStringSet("shortcut_capsule_ids", emptySet())?.toMutableSet()
                        shortcuts?.remove(capsule.id.toString())
                        prefs.edit().putStringSet("shortcut_capsule_ids", shortcuts).apply()
                        capsuleShortcuts = capsuleShortcuts.filter { it.id != capsule.id }
                        navController.navigate(Screens.CapsuleDetail.route.replace("{capsuleId}", capsule.id.toString()))
                    }
                }
            }

            // 2. Add New Items Section
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) on both cards splits the row width equally. The row's
                // IntrinsicSize.Min height lets each card's fillMaxHeight match the taller card's
                // content.
                AddLetterCard(
                    modifier = Modifier.weight(1f)
                ) {
                    navController.navigate(Screens.LetterAdd.route)
                }
                // Padding of 8dp on every side of an empty Spacer makes it 16dp wide, which
                // becomes the gap between the two cards.
                Spacer(Modifier.padding(8.dp))
                AddCapsuleCard(
                    modifier = Modifier.weight(1f)
                ) {
                    navController.navigate(Screens.CapsuleAdd.route)
                }
            }

            // Padding of 16dp on each side of an empty Spacer adds 32dp of vertical space between
            // sections.
            Spacer(Modifier.padding(16.dp))

            // 3. Pending Items Section
            PendingItems(letters = letters, capsules = capsules)

            Spacer(Modifier.padding(16.dp))

            // 4. History Section
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.AccessTime,
                        contentDescription = "History",
                        modifier = Modifier.padding(end = 8.dp)
                    )
                    Text(
                        text = "History",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
                // History receives the same lists as the pending counts. The two sections split
                // them by comparing openDate with the current time.
                HistoryItems(letters = letters, capsules = capsules, navController = navController)
            }
        }
    }

    // The dialogs are composed after the Scaffold so they draw over the screen. Each one shows
    // while its state is true or non-null.
    if (showWelcomePopup) {
        WelcomePopup(onDismiss = { showWelcomePopup = false })
    }
    // Dismissing ("Later", back, or a tap outside) marks the letter as notified and adds it to
    // both the stored shortcut set and the on-screen list. "View" marks it as notified and opens
    // it without a shortcut. Either way, the notified flag stops the effect from showing this
    // letter's popup again.
    unlockedLetterToShow?.let { letter ->
        // 팝업을 닫을 때 '읽음 처리'와 '숏컷 목록에 즉시 추가'하는 로직
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // shortcuts + letter.id.toString() builds a new set, so the instance returned by
        // getStringSet is left untouched. Clearing unlockedLetterToShow removes the dialog.
        UnlockedItemPopup(
            itemType = "Letter",
            onDismiss = {
                val shortcuts = prefs.getStringSet("shortcut_letter_ids", emptySet()) ?: emptySet()
                prefs.edit()
                    .putBoolean("notified_letter_${letter.id}", true)
                    .putStringSet("shortcut_letter_ids", shortcuts + letter.id.toString())
                    .apply()
                letterShortcuts = letterShortcuts + letter
                unlockedLetterToShow = null
            },
            onViewClick = {
                prefs.edit().putBoolean("notified_letter_${letter.id}", true).apply()
                unlockedLetterToShow = null
                navController.navigate(Screens.LetterDetail.route.replace("{letterId}", letter.id.toString()))
            }
        )
    }
    // Mirrors the letter popup, using the capsule flag key, shortcut set, state list and route.
    unlockedCapsuleToShow?.let { capsule ->
        // 팝업을 닫을 때 '읽음 처리'와 '숏컷 목록에 즉시 추가'하는 로직
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        UnlockedItemPopup(
            itemType = "Time Capsule",
            onDismiss = {
                val shortcuts = prefs.getStringSet("shortcut_capsule_ids", emptySet()) ?: emptySet()
                prefs.edit()
                    .putBoolean("notified_capsule_${capsule.id}", true)
                    .putStringSet("shortcut_capsule_ids", shortcuts + capsule.id.toString())
                    .apply()
                capsuleShortcuts = capsuleShortcuts + capsule
                unlockedCapsuleToShow = null
            },
            onViewClick = {
                prefs.edit().putBoolean("notified_capsule_${capsule.id}", true).apply()
                unlockedCapsuleToShow = null
                navController.navigate(Screens.CapsuleDetail.route.replace("{capsuleId}", capsule.id.toString()))
            }
        )
    }
}

/**
 * The caller's modifier comes first so its weight applies. The whole card is then made the tap
 * target and stretched to the row's height.
 */
@Composable
fun AddLetterCard(
    modifier: Modifier = Modifier,
    onCardClick: () -> Unit
) {
    Card(
        modifier = modifier
            .clickable { onCardClick() }
            .fillMaxHeight(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        AddCardContent(Icons.Default.MailOutline, "Write a Letter", "A message for your future self")
    }
}
/**
 * Same card as AddLetterCard, differing only in icon and text, so both cards size alike inside the
 * row.
 */
@Composable
fun AddCapsuleCard(
    modifier: Modifier = Modifier,
    onCardClick: () -> Unit
) {
    Card(
        modifier = modifier
            .clickable { onCardClick() }
            .fillMaxHeight(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        AddCardContent(Icons.Default.LockClock, "Create a Time Capsule", "Memories to open years from now")
    }
}

// What an add card does: its icon, a title and a line below it.
@Composable
private fun AddCardContent(icon: ImageVector, title: String, subtitle: String) {
    // The content fills the card's width and is centred, with a 40dp icon tinted mainPurple. The
    // icon's null contentDescription leaves the title text to describe the card for screen
    // readers.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(40.dp), tint = mainPurple)
        Text(title, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(subtitle, color = Color.Gray, style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center)
    }
}

@Composable
fun PendingItems(
    letters: List<LetterEntity>,
    capsules: List<TimeCapsuleEntity>
) {
    // Pending means openDate strictly after now, the opposite of HistoryItems' test of openDate at
    // or before now. Counts are only recomputed on recomposition, so an item whose time passes
    // while nothing recomposes stays counted as pending.
    val pendingLetters = letters.count { it.openDate > System.currentTimeMillis() }
    val pendingCapsules = capsules.count { it.openDate > System.currentTimeMillis() }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = pendingLetters.toString(),
                color = mainPurple,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium
            )
            Text(
                text = "Pending Letters",
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = pendingCapsules.toString(),
                color = mainPurple,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium
            )
            Text(
                text = "Pending Capsules",
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

@Composable
fun HistoryItems(
    letters: List<LetterEntity>,
    capsules: List<TimeCapsuleEntity>,
    navController: NavController
) {
    // Opened items are those whose openDate is at or before the current time.
    val openedLetters = letters.filter { it.openDate <= System.currentTimeMillis() }
    val openedCapsules = capsules.filter { it.openDate <= System.currentTimeMillis() }

    // Letters and capsules are merged as Lockable so they can share one sort by openDate, newest
    // first. For example, openDates of 300, 100 and 200 are listed as 300, 200, 100.
    val allOpenedItems: List<Lockable> = (openedLetters + openedCapsules).sortedByDescending { it.openDate }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // With no opened items, a single placeholder line is shown instead of cards.
        if (allOpenedItems.isEmpty()) {
            Text(
                "No opened items yet.",
                modifier = Modifier.padding(16.dp),
                color = mainBlue
            )
        } else {
            allOpenedItems.forEach { item ->
                HistoryItemCard(item, navController)
            }
        }
    }
}

@Composable
fun HistoryItemCard(
    item: Lockable,
    navController: NavController
) {
    // timeDiff is the milliseconds elapsed since the item opened. It is zero or more for items
    // that pass HistoryItems' filter.
    val timeDiff = System.currentTimeMillis() - item.openDate
    // Whole days are divided by 365 with integer division, so leap days are ignored and partial
    // years are dropped. For example, 400 days gives 1, 729 days gives 1, and 364 days gives 0.
    val yearsAgo = TimeUnit.MILLISECONDS.toDays(timeDiff) / 365

    // Items opened under 365 days ago show "Opened recently". Otherwise the label says "Letter"
    // for a LetterEntity and "Capsule" for any other Lockable, as in "Letter from 2 years ago".
    val subtitle = when {
        yearsAgo > 0 -> "${(if (item is LetterEntity) "Letter" else "Capsule")} from $yearsAgo years ago"
        else -> "Opened recently"
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The route is chosen by the item's concrete type. A Lockable that is neither
                // entity yields an empty route, and the check below then skips navigation, so
                // tapping that card does nothing.
                val route = when (item) {
                    is LetterEntity -> Screens.LetterDetail.route.replace("{letterId}", item.id.toString())
                    is TimeCapsuleEntity -> Screens.CapsuleDetail.route.replace("{capsuleId}", item.id.toString())
                    else -> ""
                }
                if (route.isNotEmpty()) {
                    navController.navigate(route)
                }
            },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Letters get the mail icon and every other type gets the clock icon, matching the
            // icons on the add cards.
            Icon(
                imageVector = if (item is LetterEntity) Icons.Default.MailOutline else Icons.Default.LockClock,
                contentDescription = null,
                modifier = Modifier.padding(end = 16.dp),
                tint = mainPurple
            )
            // weight(1f) lets the text column take the space left beside both icons, which keeps
            // the chevron at the right edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = item.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
                Text(text = subtitle, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
            }
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = null,
                tint = Color.Gray
            )
        }
    }
}

@Composable
fun WelcomePopup(onDismiss: () -> Unit) {
    // The button, a back press and a tap outside all call onDismiss, so the caller clears its flag
    // the same way in every case.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = mainPurple),
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Welcome to Dear Future",
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(16.dp))
                Button(
                    onClick = onDismiss,
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White)
                ) {
                    Text(text = "Get Started", color = mainPurple)
                }
            }
        }
    }
}

@Composable
fun UnlockedItemPopup(
    itemType: String,
    onDismiss: () -> Unit,
    onViewClick: () -> Unit
) {
    // onDismiss also serves as the dialog's dismiss request, so closing by back or by tapping
    // outside has the same effect as pressing "Later".
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = mainPurple),
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Your $itemType is ready to open!",
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(16.dp))
                // The two buttons sit side by side, 8dp apart, and only "View" calls onViewClick.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(
                        onClick = onDismiss,
                        colors = ButtonDefaults.buttonColors(containerColor = Color.White)
                    ) {
                        Text(text = "Later", color = mainPurple)
                    }
                    Button(
                        onClick = onViewClick,
                        colors = ButtonDefaults.buttonColors(containerColor = Color.White)
                    ) {
                        Text(text = "View", color = mainPurple)
                    }
                }
            }
        }
    }
}

@Composable
fun UnlockedShortcutCard(
    itemType: String,
    onViewClick: () -> Unit
) {
    // The icon depends on an exact match with "Letter". Any other itemType string, such as "Time
    // Capsule", gets the clock icon.
    val icon = if (itemType == "Letter") Icons.Default.MailOutline else Icons.Default.LockClock
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = mainPurple)
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // itemType is inserted as given, producing for example "Letter ready for you
                    // to open".
                    Text(
                        text = "$itemType ready for you to open",
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(8.dp))
                    // Only this button calls onViewClick; the rest of the card is not clickable.
                    Button(
                        onClick = onViewClick,
                        shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.White)
                    ) {
                        Text(text = "Open $itemType", color = mainPurple)
                    }
                }
                // The large icon is drawn in white at half alpha as a backdrop beside the text,
                // and the text column's weight keeps it at the row's end.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(80.dp),
                    tint = Color.White.copy(alpha = 0.5f)
                )
            }
        }
    }
}
