/*
 * Adapts a per-letter content-type function into an index-based lookup over the list.
 */
package com.example.dearfuture.screens

import com.example.dearfuture.data.LetterEntity

private fun contentTypeAt(
    items: List<LetterEntity>,
    getContentType: (LetterEntity) -> Any?
): (Int) -> Any? = { index -> getContentType(items[index]) }
