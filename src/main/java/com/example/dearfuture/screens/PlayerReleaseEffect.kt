/*
 * Releases the captured ExoPlayer when the owning DisposableEffect leaves composition or its keys
 * change.
 */
package com.example.dearfuture.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerReleaseEffect(
    private val exoPlayer: ExoPlayer
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.release()
    }
}
