package com.elsadex.xapp.ui.importimage

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.ui.common.CustomStyledPlayerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.ByteArrayDataSource
import java.io.File

/**
 * A movie's page (format 8): a player on the movie that the zoom has, a phone movie's file or a camera movie's
 * bytes once they are read, built as the firmware screen builds its player and released by
 * ZoomableImageDisposable when the page leaves; the player pauses when the screen does.
 */
@Composable
internal fun ZoomImageMoviePlayer(viewModel: ZoomImageViewModel, imageData: ImportImageData) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val isCamera = imageData.viewType == ViewType.ImportImage
    val bytes = remember(imageData.handle, imageData.compImageState) {
        if (isCamera) viewModel.getCompressionImageByteArray(imageData) else null
    }
    if (isCamera && bytes == null) return
    val exoPlayer = remember(imageData.handle, bytes) {
        val mediaItem = MediaItem.Builder().setUri(Uri.fromFile(File(imageData.objectInfo!!.strInternalName!!))).build()
        ExoPlayer.Builder(context).build().apply {
            if (bytes != null) {
                setMediaSource(ProgressiveMediaSource.Factory { ByteArrayDataSource(bytes) }.createMediaSource(mediaItem))
            } else {
                setMediaItem(mediaItem)
            }
            prepare()
        }
    }
    AndroidView(factory = { CustomStyledPlayerView(it) }, modifier = Modifier.fillMaxSize(), update = { it.setExoPlayer(exoPlayer) })
    DisposableEffect(exoPlayer) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_PAUSE) exoPlayer.pause() }
        lifecycle.addObserver(observer)
        ZoomableImageDisposable(exoPlayer, lifecycle, observer)
    }
}
