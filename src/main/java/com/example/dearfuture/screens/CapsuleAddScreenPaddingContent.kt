/*
 * Draws the form for creating or editing a time capsule: a name, an open date and, only when
 * creating, a description, media and favorite links, followed by Cancel and Save buttons. All of
 * the form's state is passed in as MutableState fields, so the caller owns it; the composable
 * reads those fields while drawing and writes them from click callbacks. A custom open date is set
 * through three dialogs in turn: date picker, then an optional-time prompt, then a time picker.
 * tempDateHolder carries the chosen day between them, and three boolean flags hand control from
 * one dialog to the next. Saving checks the name and date, builds a TimeCapsuleEntity, passes it
 * to the view model, leaves a message on the previous back stack entry and pops. A bouncing arrow
 * sits over the bottom while more content lies below.
 */
package com.example.dearfuture.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.BakeryDining
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.ShoppingBasket
import androidx.compose.material.icons.filled.VideogameAsset
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import com.example.dearfuture.data.FavoriteLink
import com.example.dearfuture.data.LinkType
import com.example.dearfuture.data.TimeCapsuleEntity
import com.example.dearfuture.ui.theme.mainPurple
import com.example.dearfuture.viewModels.CapsuleViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material3.SnackbarHostState

/**
 * Scaffold content of the capsule add/edit screen, drawn inside the given padding.
 */
    internal class CapsuleAddScreenPaddingContent(
    private val scrollState: ScrollState,
    private val capsuleId: Int?,
    private val capsuleName: MutableState<String>,
    private val openDate: MutableState<Long?>,
    private val creationDate: MutableState<Long?>,
    private val selectedDatePreset: MutableState<String>,
    private val showDatePicker: MutableState<Boolean>,
    private val tempDateHolder: MutableState<Long?>,
    private val showOptionalTimeDialog: MutableState<Boolean>,
    private val showTimePicker: MutableState<Boolean>,
    private val pickMedia: ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>>,
    private val description: MutableState<String>,
    private val selectedMedia: MutableState<List<Uri>>,
    private val showAddLinkDialog: MutableState<LinkType?>,
    private val favoriteLinks: MutableState<List<FavoriteLink>>,
    private val navController: NavController,
    private val scope: CoroutineScope,
    private val capsuleViewModel: CapsuleViewModel,
    private val snackbarHostState: SnackbarHostState
    ) {

    /**
     * As an operator, an instance is called like a composable function with the scaffold's
     * padding. Every MutableState value is read here during composition, so any write from a
     * callback redraws the affected parts.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // The Box lets the scroll arrow sit on top of the scrolling column, pinned to the bottom
        // centre. The inner padding keeps both clear of the scaffold bars.
        Box(
        modifier = Modifier
        .fillMaxSize()
        .padding(innerPadding)
    ) {
        // This column scrolls with the shared scrollState, which the arrow also reads through
        // canScrollForward. The form sections come first and the Cancel/Save row last, so the
        // buttons scroll with the content and are not fixed to the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // All form sections sit in this padded inner column. The button row lies outside it
            // and has its own padding.
            Column (
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // The asterisk marks the field as required. The Save handler rejects a name that
                // is empty or only whitespace.
                Text(
                    text = "Capsule Name *",
                    modifier = Modifier.padding(bottom = 8.dp),
                    fontWeight = FontWeight.Bold
                )

                // Each keystroke is written straight into capsuleName with no trimming, so leading
                // and trailing spaces are saved as typed.
                OutlinedTextField(
                    value = capsuleName.value,
                    onValueChange = { capsuleName.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("Enter a name") },
                    shape = RoundedCornerShape(12.dp),
                    colors = TextFieldDefaults.colors(
                        focusedIndicatorColor = mainPurple,
                        unfocusedIndicatorColor = Color.LightGray,
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent
                    )
                )

                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = "When should this capsule be opened? *",
                    fontWeight = FontWeight.Bold,
                )

                // Shows the current open date, whichever path set it: a preset, the custom dialogs
                // or the caller's initial value.
                Text(
                    text = buildAnnotatedString {
                        append("Selected Date: ")
                        withStyle(style = SpanStyle(color = mainPurple, fontWeight = FontWeight.Bold)) {
                            // SimpleDateFormat formats in the device's default time zone and
                            // locale. A day confirmed with No in the time prompt therefore shows
                            // 00:00, and a null open date shows None.
                            val displayDate = openDate.value?.let {
                                SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(it))
                            } ?: "None"
                            append(displayDate)
                        }
                    },
                    modifier = Modifier.padding(bottom = 8.dp)
                )

                // The four presets sit in two rows of two. Each button has weight(1f), so the two
                // in a row share the width equally.
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The tag strings tie each button's highlight to selectedDatePreset. A
                        // preset counts from the moment of the press, so the time of day is kept:
                        // pressing at 14:30 gives the same day and month five years on, at 14:30.
                        // Calendar.add moves a leap day to the 28th when the target year has none.
                        DatePresetButton("5 years", selectedDatePreset.value == "5Y", {
                            val cal = Calendar.getInstance()
                            cal.add(Calendar.YEAR, 5)
                            openDate.value = cal.timeInMillis
                            selectedDatePreset.value = "5Y"
                        }, Modifier.weight(1f))
                        // Like the five-year preset, this overwrites any earlier date at once,
                        // with no dialog. Pressing it again recomputes from the new current time.
                        DatePresetButton("10 years", selectedDatePreset.value == "10Y", {
                            val cal = Calendar.getInstance()
                            cal.add(Calendar.YEAR, 10)
                            openDate.value = cal.timeInMillis
                            selectedDatePreset.value = "10Y"
                        }, Modifier.weight(1f))
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // This is the same computation with fifteen years and the tag 15Y.
                        DatePresetButton("15 years", selectedDatePreset.value == "15Y", {
                            val cal = Calendar.getInstance()
                            cal.add(Calendar.YEAR, 15)
                            openDate.value = cal.timeInMillis
                            selectedDatePreset.value = "15Y"
                        }, Modifier.weight(1f))
                        // The Custom tag is set before any day is chosen. The open date changes
                        // only when the dialog chain commits.
                        DatePresetButton("Custom", selectedDatePreset.value == "Custom", {
                            showDatePicker.value = true
                            selectedDatePreset.value = "Custom"
                        }, Modifier.weight(1f))
                    }
                }

                // This is the first step of the chain. The date picker state is remembered inside
                // the if, so it is dropped when the dialog closes, and each opening starts with no
                // day selected.
                if (showDatePicker.value) {
                    val datePickerState = rememberDatePickerState()
                    // Next does nothing until a day is selected, so the dialog stays open. As an
                    // example, at UTC+2 the picker returns 00:00 UTC of the day; subtracting
                    // 7,200,000 ms gives 22:00 UTC of the day before, which is 00:00 local on the
                    // chosen day.
                    DatePickerDialog(
                        onDismissRequest = { showDatePicker.value = false },
                        confirmButton = {
                            TextButton(onClick = {
                                if (datePickerState.selectedDateMillis != null) {
                                    // openDate is not touched yet. Cancelling the date or time
                                    // dialogs keeps the previous open date, although the Custom
                                    // preset stays highlighted. The picker's midnight UTC is kept
                                    // as local midnight of the chosen day.
                                    tempDateHolder.value = datePickerState.selectedDateMillis
                                        ?.let { it - TimeZone.getDefault().getOffset(it) }
                                    // The date dialog closes and the prompt opens in the same
                                    // click, so along this path only one of the three dialog flags
                                    // is true at a time.
                                    showDatePicker.value = false
                                    showOptionalTimeDialog.value = true
                                }
                            }) { Text("Next") }
                        },
                        dismissButton = {
                            TextButton(onClick = { showDatePicker.value = false }) { Text("Cancel") }
                        }
                    ) {
                        DatePicker(state = datePickerState)
                    }
                }
                // This is the second step. Add Time moves on to the time picker. No commits
                // tempDateHolder as the open date. Tapping outside only closes the prompt, leaving
                // openDate unchanged.
                if (showOptionalTimeDialog.value) {
                    AlertDialog(
                        onDismissRequest = { showOptionalTimeDialog.value = false },
                        confirmButton = {
                            TextButton(onClick = {
                                showOptionalTimeDialog.value = false
                                showTimePicker.value = true
                            }) {
                                Text("Add Time")
                            }
                        },
                        dismissButton = {
                            // Keep the chosen day without a specific time
                            TextButton(onClick = {
                                openDate.value = tempDateHolder.value
                                showOptionalTimeDialog.value = false
                            }) {
                                Text("No")
                            }
                        },
                        title = { Text("Optional Time") },
                        text = {
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalAlignment = Alignment.Start
                            ) {
                                Icon(
                                    imageVector = Icons.Default.AccessTime,
                                    contentDescription = "",
                                    modifier = Modifier.padding(16.dp).size(32.dp),
                                    tint = mainPurple
                                )
                                Spacer(modifier = Modifier.size(8.dp))
                                Text("Want to set a specific time?", fontWeight = FontWeight.Bold)
                                Spacer(modifier = Modifier.size(8.dp))
                                // This matches what No does, because tempDateHolder already holds
                                // local midnight from the date step.
                                Text("If you select 'No', the time defaults to 00:00 on the chosen day.")
                            }
                        }
                    )
                }

                // This is the third step. The time picker state is also remembered inside the if,
                // so each opening starts again from its default time, not from an earlier pick.
                if (showTimePicker.value) {
                    val timePickerState = rememberTimePickerState()

                    // The dialog has only an OK button. Dismissing it by back or by tapping
                    // outside closes it without touching openDate.
                    Dialog(onDismissRequest = { showTimePicker.value = false }) {
                        Column {
                            TimePicker(state = timePickerState)
                            // Example: tempDateHolder at local 00:00 on the chosen day and a pick
                            // of 18:45 give that day at 18:45 local, with seconds and milliseconds
                            // still zero from midnight. If tempDateHolder is null, the current day
                            // is used with the picked hour and minute.
                            TextButton(onClick = {
                                // Combine the chosen day with the picked time
                                val cal = Calendar.getInstance()
                                cal.timeInMillis = tempDateHolder.value ?: cal.timeInMillis
                                cal.set(Calendar.HOUR_OF_DAY, timePickerState.hour)
                                cal.set(Calendar.MINUTE, timePickerState.minute)
                                openDate.value = cal.timeInMillis
                                showTimePicker.value = false
                            }) { Text("OK") }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(24.dp))
                // A non-null capsuleId means editing. The description, media and favorites
                // sections are replaced by a locked notice, so only the name and open date can
                // change here. Save still sends description.value as it stands.
                if (capsuleId != null) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(250.dp)
                            .border(
                                1.dp,
                                Color.LightGray,
                                RoundedCornerShape(12.dp)
                            )
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // This uses the same pattern as the summary line. Without an open date the
                        // notice falls back to a generic phrase.
                        val formattedDate = openDate.value?.let {
                            SimpleDateFormat(
                                "dd/MM/yyyy HH:mm",
                                Locale.getDefault()
                            ).format(Date(it))
                        } ?: "the selected date"

                        Text(
                            text = "The contents of this capsule are locked and will be revealed on $formattedDate.",
                            color = Color.Gray,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                } else {
                    // This branch runs only when creating: description, media picker and favorite
                    // links.
                    Column (
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ){
                        Text(
                            text = "Description",
                            modifier = Modifier.padding(bottom = 8.dp),
                            fontWeight = FontWeight.Bold
                        )
                        // The field has a fixed 100dp height, so longer text scrolls inside the
                        // field instead of growing the form.
                        OutlinedTextField(
                            value = description.value,
                            onValueChange = { description.value = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(100.dp),
                            placeholder = { Text("Write something for the future") },
                            shape = RoundedCornerShape(12.dp),
                            colors = TextFieldDefaults.colors(
                                focusedIndicatorColor = mainPurple,
                                unfocusedIndicatorColor = Color.LightGray,
                                focusedContainerColor = Color.Transparent,
                                unfocusedContainerColor = Color.Transparent
                            )
                        )

                        Spacer(modifier = Modifier.height(24.dp))

                        // The request limits the picker to images and videos. The picked URIs go
                        // to the launcher's result callback, which its creator set up; this class
                        // only reads selectedMedia to draw thumbnails.
                        OutlinedButton(
                            onClick = {
                                pickMedia.launch(
                                    PickVisualMediaRequest(
                                        ActivityResultContracts.PickVisualMedia.ImageAndVideo
                                    )
                                )
                            },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text("Add Media")
                        }

                        // The row appears only when at least one item is selected. LazyRow
                        // composes thumbnails as they scroll into view, and with no keys given,
                        // items are tracked by position.
                        if (selectedMedia.value.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(16.dp))
                            LazyRow(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(100.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                items(selectedMedia.value) { uri ->
                                    MediaThumbnail(uri, Modifier.size(100.dp))
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(24.dp))
                        Text(
                            text = "Add Favorites",
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "Add all your current favorites so future you remembers what you liked back then",
                            modifier = Modifier.padding(bottom = 8.dp)
                        )
                        // Six favorite buttons sit in two rows of three with equal widths. Each
                        // one sets showAddLinkDialog to its LinkType, and a non-null value
                        // requests the add-link dialog for that type. This class only sets the
                        // value and never reads or clears it.
                        Column(
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                FavoriteButton(
                                    icon = Icons.Default.Book,
                                    label = "Book",
                                    color = mainPurple,
                                    modifier = Modifier.weight(1f),
                                    onClick = { showAddLinkDialog.value = LinkType.BOOK }
                                )
                                FavoriteButton(
                                    icon = Icons.Default.Movie,
                                    label = "Movie/TV",
                                    color = mainPurple,
                                    modifier = Modifier.weight(1f),
                                    onClick = { showAddLinkDialog.value = LinkType.MOVIE }
                                )
                                FavoriteButton(
                                    icon = Icons.Default.MusicNote,
                                    label = "Song",
                                    color = mainPurple,
                                    modifier = Modifier.weight(1f),
                                    onClick = { showAddLinkDialog.value = LinkType.SONG }
                                )
                            }
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                FavoriteButton(
                                    icon = Icons.Default.BakeryDining,
                                    label = "Recipe",
                                    color = mainPurple,
                                    modifier = Modifier.weight(1f),
                                    onClick = { showAddLinkDialog.value = LinkType.RECIPE }
                                )
                                FavoriteButton(
                                    icon = Icons.Default.ShoppingBasket,
                                    label = "Shop",
                                    color = mainPurple,
                                    modifier = Modifier.weight(1f),
                                    onClick = { showAddLinkDialog.value = LinkType.SHOP }
                                )
                                FavoriteButton(
                                    icon = Icons.Default.VideogameAsset,
                                    label = "Games",
                                    color = mainPurple,
                                    modifier = Modifier.weight(1f),
                                    onClick = { showAddLinkDialog.value = LinkType.GAMES }
                                )
                            }

                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        // Each favorite link becomes one Card, composed eagerly with forEach. A
                        // vertically scrolling lazy list cannot be measured inside this
                        // verticalScroll parent because its height is unbounded. LinkRowContent
                        // gets both the link and the shared list state.
                        favoriteLinks.value.forEach { link ->
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 4.dp),
                                shape = RoundedCornerShape(8.dp),
                                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
                                content = LinkRowContent(link, favoriteLinks)
                            )
                        }
                    }
                }
            }

                // The action row is the last child of the scrolling column, so it is only reached
                // by scrolling past the form.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel only pops back. No entity is built, no message is left, and the
                    // hoisted state is not written anywhere.
                    Button(
                        onClick = { navController.popBackStack() },
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 8.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.LightGray)
                    ) {
                        Text("Cancel")
                    }

                    // Checks run in order: a blank name is reported first, then a missing date.
                    // Only when both pass is anything saved or navigated.
                    Button(
                        onClick = {
                            if (capsuleName.value.isBlank()) {
                                // showSnackbar is a suspend function, so it runs in the given
                                // scope rather than in the click lambda. The form stays open so
                                // the user can correct it.
                                scope.launch { snackbarHostState.showSnackbar("Please enter a name") }
                            } else if (openDate.value == null) {
                                scope.launch { snackbarHostState.showSnackbar("Please select a date") }
                            } else {
                                // A null capsuleId selects create; otherwise the existing capsule
                                // is rewritten under that id.
                                if (capsuleId == null) {
                                    // The new entity gets an empty email, the current time as its
                                    // creation time and isOpened false. Its id is left to the
                                    // entity's default.
                                    val newCapsule = TimeCapsuleEntity(
                                        email = "",
                                        title = capsuleName.value,
                                        textContent = description.value,
                                        creationDate = System.currentTimeMillis(),
                                        openDate = openDate.value ?: 0L,
                                        isOpened = false
                                    )
                                    // The capsule, the current media URIs and the favorite links
                                    // go to the view model in one call. Navigation follows right
                                    // after the call returns.
                                    capsuleViewModel.addTimeCapsuleWithMediaAndLinks(newCapsule, selectedMedia.value, favoriteLinks.value)
                                    // The message is stored under snackbar_message on the previous
                                    // entry before popping, so the screen below finds it once it
                                    // is current again. With no previous entry, the safe calls
                                    // skip storing it.
                                    navController.previousBackStackEntry?.savedStateHandle?.set("snackbar_message", "Capsule Created Successfully!")
                                } else {
                                    // Only the header fields are rebuilt on edit. The creation
                                    // time is the stored one, the capsule (locked, so never opened)
                                    // stays unopened, and media and favorite links are not passed to
                                    // updateCapsule.
                                    val updatedCapsule = TimeCapsuleEntity(
                                        id = capsuleId,
                                        email = "",
                                        title = capsuleName.value,
                                        textContent = description.value,
                                        creationDate = creationDate.value ?: System.currentTimeMillis(),
                                        openDate = openDate.value ?: 0L,
                                        isOpened = false
                                    )
                                    // Only the rebuilt entity is passed. Media and links are not
                                    // part of an update.
                                    capsuleViewModel.updateCapsule(updatedCapsule)
                                    navController.previousBackStackEntry?.savedStateHandle?.set("snackbar_message", "Details Updated Successfully!")
                                }
                                // Both branches share this pop, so the screen always closes after
                                // a successful save.
                                navController.popBackStack()
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 8.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor =  mainPurple)
                    ) {
                        // The label follows the same capsuleId check as the save branch.
                        Text(if (capsuleId == null) "Create Capsule" else "Save Changes")                    }
                }
        }
        // derivedStateOf limits recomposition to the moments when canScrollForward flips, not
        // every scroll change. remember needs no key because scrollState is a fixed field of this
        // instance.
        val showArrow by remember { derivedStateOf { scrollState.canScrollForward } }

        if (showArrow) {
            // The transition exists only while the arrow is shown. Once the content is scrolled to
            // the end, it leaves composition and the animation stops.
            val infiniteTransition = rememberInfiniteTransition(label = "")

            // The offset runs from 0 to 10 over 500 ms and back in reverse, so one full bounce
            // down and up takes 1 second. The value is applied as a dp offset along y.
            val arrowOffset by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 10f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 500),
                    repeatMode = RepeatMode.Reverse
                ),
                label = ""
            )

            // The arrow is aligned to the Box rather than the scrolling column, so it stays at the
            // bottom centre while the content moves beneath it.
            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,

                contentDescription = "Scroll down",
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 5.dp)
                    .offset(y = arrowOffset.dp),
                tint = mainPurple
            )
        }
    }
    }
}
