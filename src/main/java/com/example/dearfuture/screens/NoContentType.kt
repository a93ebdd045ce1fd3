package com.example.dearfuture.screens

/** Content type lambda that gives every list item the same (null) type. */
object NoContentType : (Any?) -> Nothing? {
    /**
     * Every item gets null, so all rows share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
