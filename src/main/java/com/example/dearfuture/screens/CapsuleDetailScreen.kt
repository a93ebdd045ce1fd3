/*
 * Shows an opened capsule with its media and favorites. CapsuleDetailScreen collects the
 * capsule-with-media state, and once a capsule is present it also collects the capsule's favorite
 * links. It lays out the title and description, then one 240 dp item per media row, then the
 * favorites. VideoPlayer owns one ExoPlayer per video and gives it a SurfaceView to draw on.
 */
package com.example.dearfuture.screens

import android.net.Uri
import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavController
import com.example.dearfuture.viewModels.CapsuleViewModel

/**
 * An opened capsule: its name, description, media and favorite links. The view model is the one
 * made for this destination, whose "capsuleId" argument selects the capsule.
 */
@Composable
fun CapsuleDetailScreen(
    navController: NavController,
    capsuleViewModel: CapsuleViewModel = viewModel()
) {
    // collectAsState without an initial value reads a StateFlow's current value. It stays null
    // until a capsule has loaded, or when no row matches, and the empty message shows.
    val capsuleWithMedia by capsuleViewModel.getCapsuleWithMedia().collectAsState()
    val context = LocalContext.current

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            GradientTopBar(
                title = { Text("Time Capsule", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) { LetterDetailBackIcon() }
                }
            )
        }
    ) { paddingValues ->
        val capsule = capsuleWithMedia?.timeCapsule
        if (capsule == null) {
            Box(modifier = Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
                EmptyDataMessage()
            }
        } else {
            // Keying remember on the id makes one flow per capsule. A new flow on each
            // recomposition would restart the collection and flash the empty initial list.
            val links by remember(capsule.id) { capsuleViewModel.getFavoriteLinksForCapsule(capsule.id) }
                .collectAsState(initial = emptyList())
            // Built from the current links, and called below once per link with the lazy item
            // scope and the link's index.
            val linkItem = FavoriteLinkItem(links, context)
            LazyColumn(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                item {
                    Text(
                        capsule.title,
                        modifier = Modifier.padding(16.dp),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall
                    )
                    Text(capsule.textContent, modifier = Modifier.padding(horizontal = 16.dp))
                    Spacer(Modifier.height(16.dp))
                }
                items(capsuleWithMedia?.media.orEmpty()) { media ->
                    val mediaModifier = Modifier.fillMaxWidth().height(240.dp).padding(horizontal = 16.dp, vertical = 4.dp)
                    // Only the exact type "IMAGE" gets a thumbnail; any other type is played as a
                    // video.
                    if (media.mediaType == "IMAGE") {
                        MediaThumbnail(Uri.parse(media.mediaUri), mediaModifier)
                    } else {
                        VideoPlayer(Uri.parse(media.mediaUri), mediaModifier)
                    }
                }
                // The header appears only when there is at least one link. With none, items(0)
                // below adds nothing.
                if (links.isNotEmpty()) {
                    item {
                        Text("Favorites", modifier = Modifier.padding(16.dp), fontWeight = FontWeight.Bold)
                    }
                }
                items(links.size) { index -> linkItem(this, index) }
            }
        }
    }
}

/** A video in a media3 player, released when it leaves the screen; a tap plays or pauses it. */
@Composable
private fun VideoPlayer(uri: Uri, modifier: Modifier) {
    val context = LocalContext.current
    // One player is made per uri. The effect keyed on it releases the player when the uri changes
    // or the item leaves composition. A LazyColumn removes items that scroll off screen, so
    // scrolling back starts a fresh player.
    val exoPlayer = remember(uri) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(uri))
            // prepare only loads the media; playback waits for the first tap.
            prepare()
        }
    }
    DisposableEffect(exoPlayer) { PlayerReleaseEffect(exoPlayer) }
    // The factory runs once per view and attaches its SurfaceView as the player's video output.
    AndroidView(
        factory = { SurfaceView(it).also(exoPlayer::setVideoSurfaceView) },
        modifier = modifier
            .background(Color.Black)
            .semantics { contentDescription = "Video" }
            .clickable { if (exoPlayer.isPlaying) exoPlayer.pause() else exoPlayer.play() }
    )
}
