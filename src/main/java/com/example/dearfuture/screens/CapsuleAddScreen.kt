/*
 * Builds the capsule form and its small reusable pieces. CapsuleAddScreen keeps every field and
 * dialog flag as remembered state and hands them all to CapsuleAddScreenPaddingContent. That call
 * returns a function, which the Scaffold applies to its inner padding. In edit mode a loaded
 * capsule is first copied into those fields. AddLinkDialog feeds favoriteLinks, the photo picker
 * feeds selectedMedia, and MediaThumbnail decodes a picked file off the main thread into a
 * thumbnail or a placeholder.
 */
package com.example.dearfuture.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import com.example.dearfuture.data.FavoriteLink
import com.example.dearfuture.data.LinkType
import com.example.dearfuture.ui.theme.mainPurple
import com.example.dearfuture.viewModels.CapsuleViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The capsule add/edit screen: it holds the form's state and draws CapsuleAddScreenPaddingContent.
 * With a capsuleId it loads that capsule, so that saving the new name and date keeps its
 * description and creation date.
 */
@Composable
fun CapsuleAddScreen(
    navController: NavController,
    capsuleViewModel: CapsuleViewModel,
    capsuleId: Int? = null
) {
    val capsuleName = remember { mutableStateOf("") }
    // Milliseconds, as the entity stores them. It is null until a date is chosen or the edited
    // capsule has loaded.
    val openDate = remember { mutableStateOf<Long?>(null) }
    val creationDate = remember { mutableStateOf<Long?>(null) }
    val selectedDatePreset = remember { mutableStateOf("") }
    // These flags and the holding value for a picked date are handed to the padding content, which
    // drives the date and time dialogs with them.
    val showDatePicker = remember { mutableStateOf(false) }
    val tempDateHolder = remember { mutableStateOf<Long?>(null) }
    val showOptionalTimeDialog = remember { mutableStateOf(false) }
    val showTimePicker = remember { mutableStateOf(false) }
    val description = remember { mutableStateOf("") }
    // The picker appends and never replaces, so picking the same item twice lists it twice.
    val selectedMedia = remember { mutableStateOf<List<Uri>>(emptyList()) }
    // This doubles as the dialog flag: a non-null value opens AddLinkDialog for that kind, and
    // null closes it.
    val showAddLinkDialog = remember { mutableStateOf<LinkType?>(null) }
    // The edit load below fills only the name, the dates and the description. Media and links
    // therefore start empty in edit mode too.
    val favoriteLinks = remember { mutableStateOf<List<FavoriteLink>>(emptyList()) }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // The system photo picker, for several images and videos at once
    val pickMedia = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
        selectedMedia.value = selectedMedia.value + uris
    }

    if (capsuleId != null) {
        val capsule by capsuleViewModel.getCapsuleById(capsuleId).collectAsState(initial = null)
        // The effect is keyed on the capsule value. It runs again on each changed emission and
        // writes the stored values over whatever the user has typed into these four fields. A null
        // capsule leaves the fields untouched.
        LaunchedEffect(capsule) {
            capsule?.let {
                capsuleName.value = it.title
                openDate.value = it.openDate
                creationDate.value = it.creationDate
                description.value = it.textContent
            }
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            GradientTopBar(
                title = {
                    Text(
                        text = if (capsuleId == null) "Create a Time Capsule" else "Edit Time Capsule",
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = { LetterAddBackButton(navController)() }
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) }
    ) { innerPadding ->
        CapsuleAddScreenPaddingContent(
            rememberScrollState(), capsuleId, capsuleName, openDate, creationDate, selectedDatePreset, showDatePicker,
            tempDateHolder, showOptionalTimeDialog, showTimePicker, pickMedia, description, selectedMedia,
            showAddLinkDialog, favoriteLinks, navController, scope, capsuleViewModel, snackbarHostState
        )(innerPadding)
    }

    showAddLinkDialog.value?.let { type ->
        AddLinkDialog(type, onDismiss = { showAddLinkDialog.value = null }) { link ->
            favoriteLinks.value = favoriteLinks.value + link
            // Closing after each add takes AddLinkDialog out of composition. Its title and URL
            // state is dropped, and the next open starts with empty fields.
            showAddLinkDialog.value = null
        }
    }
}

/** Asks for a favorite's title and an optional URL. */
@Composable
private fun AddLinkDialog(type: LinkType, onDismiss: () -> Unit, onAdd: (FavoriteLink) -> Unit) {
    var title by remember { mutableStateOf("") }
    var url by remember { mutableStateOf("") }
    // The modifier's 24 dp side padding keeps the dialog away from the screen edges, since the
    // platform width is off.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.padding(horizontal = 24.dp),
        // Sized by its own content, as the date picker's dialog is
        properties = DialogProperties(usePlatformDefaultWidth = false),
        icon = { Icon(type.icon, contentDescription = null, tint = mainPurple) },
        title = { Text("Add a Favorite") },
        text = {
            Column {
                // Add stays disabled while the title is blank. On add, both fields are trimmed and
                // a blank URL becomes null, so " Song " with "  " gives FavoriteLink(type, "Song",
                // null).
                OutlinedTextField(value = title, onValueChange = { title = it }, label = { Text("Title") })
                OutlinedTextField(value = url, onValueChange = { url = it }, label = { Text("URL (optional)") })
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onAdd(FavoriteLink(type, title.trim(), url.trim().ifBlank { null })) },
                enabled = title.isNotBlank()
            ) { Text("Add") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/** A date preset; the chosen one is filled with purple. */
@Composable
fun DatePresetButton(label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The selected semantics let accessibility services announce the chosen preset, which the
    // colours show only visually.
    Button(
        onClick = onClick,
        modifier = modifier.semantics { this.selected = selected },
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, mainPurple),
        colors = if (selected) {
            // Selected and unselected swap the container and content colours. The purple border
            // stays in both, so an unselected white button is still outlined.
            ButtonDefaults.buttonColors(containerColor = mainPurple, contentColor = Color.White)
        } else {
            ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = mainPurple)
        }
    ) {
        Text(label)
    }
}

/** One of the favorite kinds: its icon above its label. */
@Composable
fun FavoriteButton(icon: ImageVector, label: String, color: Color, modifier: Modifier = Modifier, onClick: () -> Unit) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        contentPadding = PaddingValues(8.dp)
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(icon, contentDescription = null, tint = color)
            Text(label, color = color, fontSize = 12.sp)
        }
    }
}

/**
 * An image as a thumbnail; what cannot be drawn as one (a video) as a grey box with a word. The
 * file is read off the main thread; until then the box is plain.
 */
@Composable
fun MediaThumbnail(uri: Uri, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Keyed on uri, so a new file is decoded again. The value is null while loading, a success
    // holding a bitmap for a drawable image, and a success holding null or a failure for anything
    // that cannot be decoded.
    val decoded by produceState<Result<Bitmap?>?>(null, uri) {
        value = withContext(Dispatchers.IO) {
            // Any exception from opening or reading the file becomes a failure, which is drawn
            // like a file that is not an image.
            runCatching {
                // Decoded at a size near 512 pixels, so that a camera photo does not fill the memory
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // The first pass only fills outWidth and outHeight, without allocating pixels. It
                // consumes the stream, so the second pass opens it again.
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
                val options = BitmapFactory.Options().apply {
                    // A 4000×3000 photo gives 4000 / 512 = 7, which BitmapFactory rounds down to
                    // 4, giving a 1000×750 bitmap. A 300×200 image gives 0, which is raised to 1
                    // for full size. Unknown bounds of -1 also end at 1.
                    inSampleSize = maxOf(1, maxOf(bounds.outWidth, bounds.outHeight) / 512)
                }
                // decodeStream returns null for data it cannot decode, such as a video, and a null
                // stream also yields null. Both end as a success holding null.
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            }
        }
    }
    val bitmap = decoded?.getOrNull()
    if (bitmap != null) {
        Image(bitmap.asImageBitmap(), contentDescription = "Image", modifier = modifier, contentScale = ContentScale.Crop)
    } else {
        Box(modifier = modifier.background(Color.DarkGray), contentAlignment = Alignment.Center) {
            // decoded is non-null once loading has ended. This check separates a file that could
            // not be drawn from one still loading. An unreadable image is labelled "Video" too.
            if (decoded != null) Text("Video", color = Color.White)
        }
    }
}
