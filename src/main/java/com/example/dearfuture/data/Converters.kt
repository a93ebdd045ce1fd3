/*
 * Lets Room store LinkType by enum name; valueOf throws on unknown names.
 */
package com.example.dearfuture.data

import androidx.room.TypeConverter

class Converters {
    @TypeConverter
    fun fromLinkType(value: LinkType): String = value.name

    @TypeConverter
    fun toLinkType(value: String): LinkType = LinkType.valueOf(value)
}
