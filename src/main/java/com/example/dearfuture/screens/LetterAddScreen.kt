/*
 * This Compose screen serves two purposes, chosen by letterId. With a null letterId it creates a
 * new letter. With an id it edits the title and open time of a stored letter, and the content
 * stays hidden. The form values live in remembered mutable states. In edit mode those states are
 * filled from the view model's letter flow. The open time is picked in two steps: a date dialog,
 * then a time dialog, each shown by its own boolean flag. Save checks the inputs and shows a
 * snackbar if one is missing. Otherwise it adds or updates the letter, leaves a message for the
 * previous screen under "snackbar_message", and pops back.
 */
package com.example.dearfuture.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import com.example.dearfuture.data.LetterEntity
import com.example.dearfuture.ui.theme.mainPurple
import com.example.dearfuture.viewModels.LetterViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

/**
 * DatePicker, TimePicker and their state holders are experimental Material 3 APIs, so the whole
 * screen opts in. A null letterId means add mode, and any id means edit mode. The same flag
 * decides the content area, the validation, the save path and the button label.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LetterAddScreen(
    navController: NavController,
    letterViewModel: LetterViewModel,
    letterId: Int? = null
) {
    val title = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    // Epoch milliseconds of the chosen open moment. It stays null until a date is confirmed, and
    // save refuses to run while it is null.
    val openDate = remember { mutableStateOf<Long?>(null) }
    // Only edit mode fills this. It is handed back on update so the stored letter keeps its
    // creation time.
    val creationDate = remember { mutableStateOf<Long?>(null) }
    val showDatePicker = remember { mutableStateOf(false) }
    val showTimePicker = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // The flow is collected only when editing. Its initial null leaves the fields empty until the
    // first letter value arrives.
    if (letterId != null) {
        val letter by letterViewModel.getLetterById(letterId).collectAsState(initial = null)
        // Keyed on the collected letter, so the effect runs again for each new letter value and
        // copies its fields into the form state.
        LaunchedEffect(letter) {
            letter?.let {
                title.value = it.title
                message.value = it.textContent
                openDate.value = it.openDate
                creationDate.value = it.creationDate
            }
        }
    }

    // The snackbar host is bound to the same snackbarHostState that the Save button's validation
    // messages use.
    Scaffold(
        modifier = Modifier
            .fillMaxSize(),
        topBar = {
            GradientTopBar(
                title = {
                    Text(
                        text = "Create a New Letter",
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    LetterAddBackButton(navController)()
                }
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) }
    ) { paddingValues ->
        Column (
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState())
        ){
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Letter Title *",
                    modifier = Modifier.padding(bottom = 8.dp),
                    fontWeight = FontWeight.Bold
                )

                OutlinedTextField(
                    value = title.value,
                    onValueChange = { title.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = TextFieldDefaults.colors(
                        focusedIndicatorColor = mainPurple,
                        unfocusedIndicatorColor = Color.LightGray,
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent
                    ),
                    placeholder = {
                        Text(
                            "Give your letter a title",
                            color = Color.Gray
                        )
                    }
                )

                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = "When should you receive this? *",
                    modifier = Modifier.padding(bottom = 8.dp),
                    fontWeight = FontWeight.Bold
                )

                // The field is disabled, so it never takes focus or opens a keyboard. The disabled
                // colors make it look like an ordinary field. The overlay drawn on top is what
                // opens the date dialog.
                Box {
                    // The date is formatted in the device locale and default time zone. An open
                    // time at 14:30 local shows as day/month/year 14:30. A null date gives an
                    // empty string, which lets the placeholder show.
                    val dateText = openDate.value?.let {
                        SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(it))
                    } ?: ""
                    OutlinedTextField(
                        value = dateText,
                        onValueChange = { },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = TextFieldDefaults.colors(
                            disabledTextColor = MaterialTheme.colorScheme.onSurface,
                            disabledContainerColor = Color.Transparent,
                            disabledIndicatorColor = Color.LightGray,
                            disabledTrailingIconColor = MaterialTheme.colorScheme.onSurface
                        ),
                        placeholder = {
                                Text(
                                    text = "Select Accessible Time *",
                                    color = Color.Gray
                                )
                        },
                        trailingIcon = {
                            IconButton(onClick = { }) {
                                Icon(Icons.Default.Clear,
                                    contentDescription = "Date",
                                    tint = Color.Gray,
                                )
                            }
                        },
                        enabled = false
                    )
                    // Transparent overlay that catches taps on the disabled field
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .clickable { showDatePicker.value = true }
                    )
                }

                // The picker state is remembered inside this branch, so it is dropped whenever the
                // dialog closes. Each opening starts with no preselected day, even when openDate
                // already holds one.
                if (showDatePicker.value) {
                    val datePickerState = rememberDatePickerState()
                    // Worked example on a device at UTC+2: the offset is 7,200,000 ms. Subtracting
                    // it turns midnight UTC into 22:00 UTC of the previous day, which is 00:00
                    // local on the chosen day. Cancel or dismiss leaves openDate unchanged.
                    DatePickerDialog(
                        onDismissRequest = { showDatePicker.value = false },
                        confirmButton = {
                            TextButton(onClick = {
                                datePickerState.selectedDateMillis?.let {
                                    // The picker reports midnight UTC of the chosen day; it is
                                    // kept as local midnight of that day, where the time step then
                                    // sets hour and minute in the device time zone.
                                    openDate.value = it - TimeZone.getDefault().getOffset(it)
                                }
                                showDatePicker.value = false
                                // The time step needs a day, picked now or stored before
                                showTimePicker.value = openDate.value != null
                            }) {
                                Text("OK")
                            }
                        },
                        dismissButton = {
                            TextButton(onClick = { showDatePicker.value = false }) {
                                Text("Cancel")
                            }
                        }
                    ) {
                        DatePicker(
                            state = datePickerState,
                            title = { Text(text = "Select Date") },
                            headline = { Text(text = "Select Date") },
                            showModeToggle = true
                        )
                    }
                }

                // Like the date state, this is recreated on every opening. It starts from the
                // state's defaults, not from the hour and minute already in openDate.
                if (showTimePicker.value) {
                    val timePickerState = rememberTimePickerState()
                    // The time picker is hosted in a plain Dialog and card with its own OK and
                    // Cancel row. Cancelling right after a date was confirmed leaves openDate at
                    // local midnight of that day.
                    Dialog(onDismissRequest = { showTimePicker.value = false }) {
                        Card(
                            shape = RoundedCornerShape(12.dp),
                            modifier = Modifier.padding(16.dp)
                        ) {
                            Column(Modifier.padding(16.dp)) {
                                TimePicker(state = timePickerState)
                                Spacer(Modifier.height(8.dp))
                                Row(
                                    horizontalArrangement = Arrangement.End,
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    // The Calendar uses the default time zone. It starts at
                                    // openDate and overwrites only the hour and minute, so seconds
                                    // and milliseconds carry over. Local midnight of a day plus
                                    // hour 14 and minute 30 gives 14:30 local that day. The 0L
                                    // fallback matters only when openDate is null. The date step
                                    // never opens this dialog in that case.
                                    TextButton(onClick = {
                                        val hour = timePickerState.hour
                                        val minute = timePickerState.minute
                                        val dateMillis = openDate.value ?: 0L
                                        val cal = Calendar.getInstance().apply {
                                            timeInMillis = dateMillis
                                            set(Calendar.HOUR_OF_DAY, hour)
                                            set(Calendar.MINUTE, minute)
                                        }
                                        openDate.value = cal.timeInMillis
                                        showTimePicker.value = false
                                    }) { Text("OK") }
                                    TextButton(onClick = { showTimePicker.value = false }) { Text("Cancel") }
                                }
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Conditional rendering for message field vs disabled area
                if (letterId != null) {
                    // Disabled area for editing
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(250.dp)
                            .border(1.dp, Color.LightGray, RoundedCornerShape(12.dp))
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // In edit mode the text is never displayed. message.value still holds the
                        // stored content from the effect above, and it is written back unchanged
                        // on save. Before a date is known, the sentence falls back to generic
                        // wording.
                        val dateText = openDate.value?.let {
                            SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(it))
                        } ?: "the selected date"
                        Text(
                            text = "The content of this letter is locked and will be revealed on $dateText.",
                            color = Color.Gray,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                } else {
                    // Normal mode
                    Text(
                        text = "Letter content *",
                        modifier = Modifier.padding(bottom = 8.dp),
                        fontWeight = FontWeight.Bold
                    )
                    // The content box has a fixed height of 100 dp, so longer text scrolls inside
                    // the field.
                    OutlinedTextField(
                        value = message.value,
                        onValueChange = { message.value = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(100.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = TextFieldDefaults.colors(
                            focusedIndicatorColor = mainPurple,
                            unfocusedIndicatorColor = Color.LightGray,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent
                        ),
                        placeholder = {
                                Text(
                                    "Write your heart out...",
                                    color = Color.Gray
                                )
                        }
                    )
                }
            }

            // Both buttons use weight 1f, so they split the row width equally whatever their
            // labels are.
            Row (
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top

            ){
                // Cancel pops back without saving and without leaving any message for the previous
                // screen.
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

                // The checks run in order, and only the first failing one shows a snackbar per
                // tap. showSnackbar suspends until the snackbar is dismissed, which is why each
                // call is launched in the screen's coroutine scope. The content check applies only
                // to new letters, because editing has no content field.
                Button(
                    onClick = {
                        if (title.value.isBlank()) {
                            scope.launch { snackbarHostState.showSnackbar("Please enter a title.") }
                        } else if (openDate.value == null) {
                            scope.launch { snackbarHostState.showSnackbar("Please select a date to open the letter.") }
                        } else if (message.value.isBlank() && letterId == null) {
                            // Only validate content if adding a new letter, not when editing
                            scope.launch { snackbarHostState.showSnackbar("Please enter your letter content.") }
                        } else {
                            // A new letter gets the current time as its creation date, and no id
                            // is passed to it. The 0L fallback for openDate cannot be reached
                            // here, since a null openDate was rejected above.
                            if (letterId == null) {
                                letterViewModel.addLetter(
                                    LetterEntity(
                                        title = title.value,
                                        textContent = message.value,
                                        openDate = openDate.value ?: 0L,
                                        creationDate = System.currentTimeMillis(),
                                        email = "",
                                        isOpened = false
                                    )
                                )
                                // The message is stored on the previous entry's savedStateHandle
                                // before popping. That screen can then read "snackbar_message"
                                // once it is back on top.
                                navController.previousBackStackEntry?.savedStateHandle?.set("snackbar_message", "Letter Created Successfully!")
                            } else {
                                // Editing builds a fresh entity: textContent and creationDate come
                                // from the stored letter.
                                val letter = LetterEntity(
                                    id = letterId,
                                    title = title.value,
                                    textContent = message.value,
                                    openDate = openDate.value ?: 0L,
                                    creationDate = creationDate.value ?: System.currentTimeMillis(),
                                    email = "",
                                    isOpened = false
                                )
                                // The success message is set before updateLetter is called.
                                // updateLetter is not awaited, so navigation goes ahead without
                                // waiting for the update to finish.
                                navController.previousBackStackEntry?.savedStateHandle?.set("snackbar_message", "Details Updated Successfully!")
                                letterViewModel.updateLetter(letter)
                            }
                            // Both the add and the edit paths end here, returning to the previous
                            // screen once the view model call has been issued.
                            navController.popBackStack()
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = mainPurple)
                ) {
                    // The label follows the same letterId check, so the edit path reads "Save
                    // Changes".
                    Text(if (letterId != null) "Save Changes" else "Save", color = Color.White)
                }
            }
        }
    }
}
