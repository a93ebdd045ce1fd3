package com.example.dearfuture

import android.content.ContentProvider
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Serves the media that a test answers the photo picker with, as the system's media provider
 * would: ".png" paths are a real 64x64 image, ".mp4" paths are typed as video, other paths have no
 * type.
 */
class TestMediaProvider : ContentProvider() {
    override fun onCreate() = true

    /**
     * Type comes from the text after the last dot; a path with no dot yields null.
     */
    override fun getType(uri: Uri): String? = when (uri.path!!.substringAfterLast('.')) {
        "png" -> "image/png"
        "mp4" -> "video/mp4"
        else -> null
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // The file is rewritten on every open, so repeated opens of one name replace its content.
        val file = File(context!!.cacheDir, uri.lastPathSegment!!)
        file.outputStream().use {
            if (getType(uri) == "image/png") {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            } else {
                // Anything not typed as PNG gets 256 bytes counting 0 to 255.
                it.write(ByteArray(256) { i -> i.toByte() })
            }
        }
        // Read-only whatever mode is asked for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "com.example.dearfuture.test.media"
        fun uri(name: String): Uri = Uri.parse("content://$AUTHORITY/$name")
    }
}
