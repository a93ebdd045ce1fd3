package com.example.dearfuture.screens

import com.example.dearfuture.data.TimeCapsuleEntity

/** Maps a list index to the content type of the item at that index. */
class ContentTypeLookup(
    val contentType: (Any?) -> Any?,
    val items: List<TimeCapsuleEntity?>
) : (Int) -> Any? {
    /**
     * The index must be within items; the content type function receives the entry, which may be
     * null.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
