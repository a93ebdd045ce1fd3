/*
 * Renders one row of a lazy favorite-links list: a type-based icon, the bold title and, if
 * present, the URL beneath it. Clicks run a remembered FavoriteLinkAction, and only rows with a
 * URL accept them.
 */
package com.example.dearfuture.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.dearfuture.data.FavoriteLinkEntity

internal class FavoriteLinkItem(
    private val items: List<FavoriteLinkEntity>,
    private val context: Context
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie in 0 until items.size, or the lookup throws
        // IndexOutOfBoundsException.
        val link = items[index]

        // Only links that carry a URL react to clicks
        val isClickable = link.url != null
        // Keying on link and context reuses one handler across recompositions until either
        // changes. The handler is built even when the row is disabled.
        val onClick: () -> Unit = remember(link, context) {
            FavoriteLinkAction(link, context)
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = isClickable, onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                link.type.icon,
                null,
                Modifier.padding(end = 16.dp)
            )
            // The weight gives this column all the width left after the icon, so long text wraps
            // within the row.
            Column(modifier = Modifier.weight(1.0f)) {
                Text(link.title, fontWeight = FontWeight.Bold)
                // A local copy lets the compiler smart-cast the URL to non-null inside the check
                // below.
                val url = link.url

                if (url != null) {
                    Text(
                        url,
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
