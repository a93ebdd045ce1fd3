/*
 * Builds the content of one favorite-link row as a column-scoped lambda: the link type's icon, the
 * title with an optional one-line URL, and a remove button. Removing replaces the shared list with
 * a copy that lacks this link, so anything observing that state sees the change.
 */
package com.example.dearfuture.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.dearfuture.data.FavoriteLink
import com.example.dearfuture.ui.theme.mainPurple

@Composable
fun LinkRowContent(link: FavoriteLink, favoriteLinks: MutableState<List<FavoriteLink>>): @Composable ColumnScope.() -> Unit {
    return {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(link.type.icon, contentDescription = null, Modifier.padding(end = 12.dp), tint = mainPurple)
            // weight(1f) lets the text column take the space left between the icon and the remove
            // button.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(link.title, fontWeight = FontWeight.Bold)
                // A null url shows only the title.
                link.url?.let { Text(it, color = Color.Gray, fontSize = 12.sp, maxLines = 1) }
            }
            // Kotlin's list minus drops only the first element equal to link, so a duplicate entry
            // stays in the list.
            IconButton(onClick = {
                favoriteLinks.value = favoriteLinks.value - link
            }) { Icon(Icons.Default.Close, contentDescription = "Remove") }
        }
    }
}
