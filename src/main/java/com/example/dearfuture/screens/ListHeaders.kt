/*
 * Draws the two list section headers through one private layout. Each public header takes its list
 * only to count it, so an empty list still gets a header reading "(0)".
 */
package com.example.dearfuture.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.dearfuture.data.Lockable
import com.example.dearfuture.ui.theme.mainPurple

// The section headers of the letter and capsule lists, with the number of items under each.

@Composable
fun UnlockedHeader(items: List<Lockable>) = ListHeader(Icons.Default.LockOpen, "Unlocked (${items.size})")

@Composable
fun LockedHeader(items: List<Lockable>) = ListHeader(Icons.Default.Lock, "Locked (${items.size})")

/**
 * An icon tinted purple, with an 8 dp gap before the bold title, centred vertically in a row.
 */
@Composable
private fun ListHeader(icon: ImageVector, text: String) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative, so screen readers read only the text, which already says Locked
        // or Unlocked.
        Icon(icon, contentDescription = null, tint = mainPurple, modifier = Modifier.padding(end = 8.dp))
        Text(text, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    }
}
