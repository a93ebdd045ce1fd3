package com.example.dearfuture.data

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.BakeryDining
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.ShoppingBasket
import androidx.compose.material.icons.filled.VideogameAsset
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * An enumeration to represent the different types of links.
 * This allows us to associate a specific icon with each type.
 */
enum class LinkType(val icon: ImageVector) {
    /**
     * Constant names are what the database stores, so they must stay stable; the order and icons
     * can change freely.
     */
    BOOK(Icons.Default.Book),
    MOVIE(Icons.Default.Movie),
    SONG(Icons.Default.MusicNote),
    RECIPE(Icons.Default.BakeryDining),
    SHOP(Icons.Default.ShoppingBasket),
    GAMES(Icons.Default.VideogameAsset);
}
