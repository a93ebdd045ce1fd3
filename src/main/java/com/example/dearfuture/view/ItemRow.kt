/*
 * Lays out one list card. The whole card is clickable, and a row holds the icon, a text column
 * with the title and formatted open date, and then the caller's action buttons.
 */
package com.example.dearfuture.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.dearfuture.data.Lockable
import com.example.dearfuture.ui.theme.mainPurple
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The card that LockedItem and UnlockedItem share: icon, title, open date, then the buttons. */
@Composable
internal fun ItemRow(
    item: Lockable,
    icon: ImageVector,
    iconLabel: String,
    datePrefix: String,
    containerColor: Color,
    onClick: () -> Unit,
    actions: @Composable RowScope.() -> Unit
) {
    // clickable comes after padding, so the 16 and 4 dp margins around the card do not react to
    // taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = containerColor)
    ) {
        Row(modifier = Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = iconLabel, tint = mainPurple)
            // weight(1f) gives the text column all the width that the icon and actions leave. This
            // keeps the actions at the right edge for any title length.
            Column(modifier = Modifier.weight(1f).padding(16.dp)) {
                Text(item.title, fontWeight = FontWeight.Bold)
                // The prefix is joined with no separator, so it must carry its own trailing space.
                // openDate is read as milliseconds and shown in the device's time zone.
                Text(
                    datePrefix + SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(item.openDate)),
                    color = Color.Gray,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Clickable action buttons take their own taps, so pressing one does not also fire the
            // card's onClick.
            actions()
        }
    }
}
