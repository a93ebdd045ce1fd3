/*
 * Holds the pieces that LetterDetailScreen arranges. The back icon and the empty message are also
 * used by CapsuleDetailScreen.
 */
package com.example.dearfuture.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.dearfuture.data.LetterEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The parts of LetterDetailScreen. The letter is null until it is loaded, and then they draw nothing.

@Composable
fun LetterDetailTitle() {
    Text("Your Letter", fontWeight = FontWeight.Bold)
}

@Composable
fun LetterDetailBackIcon() {
    // Tinted white to stand out on the gradient top bar.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
}

@Composable
fun LetterDetailContent(letter: LetterEntity?) {
    // An early return inside a composable simply emits nothing for this call.
    letter ?: return
    Column(modifier = Modifier.padding(16.dp)) {
        Text(letter.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(16.dp))
        Text(letter.textContent, style = MaterialTheme.typography.bodyLarge)
    }
}

@Composable
fun LetterDetailFooter(letter: LetterEntity?) {
    letter ?: return
    // Two-digit day and month, a four-digit year and a 24-hour clock, formatted in the device's
    // default locale and time zone.
    val format = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
    // Both dates are read as milliseconds, and "Opened on" shows the stored openDate.
    Text(
        "Written on ${format.format(Date(letter.creationDate))}\nOpened on ${format.format(Date(letter.openDate))}",
        modifier = Modifier.padding(16.dp),
        color = Color.Gray,
        style = MaterialTheme.typography.bodySmall
    )
}

@Composable
fun EmptyDataMessage() {
    // Gray text only; the callers place and centre it.
    Text("Nothing to show here.", color = Color.Gray)
}
