/*
 * Adapts a per-letter key function into an index-based key lookup.
 */
package com.example.dearfuture.screens

import com.example.dearfuture.data.LetterEntity

private fun itemKeyAt(
    items: List<LetterEntity>,
    getKey: (LetterEntity) -> Any
): (Int) -> Any = { index -> getKey(items[index]) }
