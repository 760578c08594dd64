/*
 * Hosts a StyledPlayerView inside a CustomConstraintLayout, so it inherits unsplit touches and
 * always-handled clicks. Each constructor inflates custom_styled_player_view into itself and then
 * looks up playerView. setExoPlayer attaches a player and asks it to start as soon as it is ready.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.util.AttributeSet
import com.elsadex.xapp.R
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView

class CustomStyledPlayerView : CustomConstraintLayout {

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.custom_styled_player_view, this)
        playerView = findViewById(R.id.playerView)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.custom_styled_player_view, this)
        playerView = findViewById(R.id.playerView)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.custom_styled_player_view, this)
        playerView = findViewById(R.id.playerView)
    }

    /**
     * There is no primary constructor, so each secondary constructor must assign this val.
     */
    private val playerView: StyledPlayerView
    fun setExoPlayer(player: ExoPlayer?) {
        playerView.player = player
        // The safe call means that passing null only detaches the current player.
        playerView.player?.playWhenReady = true
    }
}
