package com.example.dearfuture.screens

import com.example.dearfuture.data.TimeCapsuleEntity

/** Maps a list index to the key of the item at that index. */
class ItemKeyLookup(
    val key: (Any?) -> Any,
    val items: List<TimeCapsuleEntity?>
) : (Int) -> Any {
    /**
     * The index must be within items; the key function receives the entry, which may be null.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
