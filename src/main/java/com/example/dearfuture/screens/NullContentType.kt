/*
 * A content-type function that ignores the letter and always returns null.
 */
package com.example.dearfuture.screens

import com.example.dearfuture.data.LetterEntity

@Suppress("UNUSED_PARAMETER")
private fun nullContentType(entity: LetterEntity): Any? = null
