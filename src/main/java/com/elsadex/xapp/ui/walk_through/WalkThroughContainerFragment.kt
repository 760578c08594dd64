/*
 * Builds one walkthrough page from the activity-scoped view model's display content, using the
 * position passed in the fragment arguments: title, description, an optional image, an optional
 * looping video and numbered short sentences. The same view model supplies the pager's scroll
 * state and current page, which decide when this page's video pauses or resumes. Lifecycle
 * callbacks show a placeholder over the video, and the first rendered frame hides it. The binding
 * exists only between onCreateView and onDestroyView.
 */
package com.elsadex.xapp.ui.walk_through

import android.content.ContentResolver
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.databinding.FragmentWalkThroughContainerBinding
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.UiUtils
import kotlinx.coroutines.launch

class WalkThroughContainerFragment : Fragment() {
    private var _binding: FragmentWalkThroughContainerBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Tied to the activity, so every page and the host share one instance with the same display
     * content, scroll state and current page.
     */
    private val viewModel: WalkThroughViewModel by lazy {
        ViewModelProvider(requireActivity())[WalkThroughViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentWalkThroughContainerBinding.inflate(inflater, container, false)

        // Caps the layout width on tablets for these two view types only; every other type keeps
        // the width it was inflated with.
        UiUtils.isTablet(MainApplication.context).takeIf { isTablet -> (viewModel.viewType == WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion || viewModel.viewType == WhichWalkThroughView.XAPPCanDoFromFirstBoot) && isTablet }?.let {
            binding.fragmentWalkThroughLayout.layoutParams.width = resources.getDimensionPixelSize(R.dimen.tl_content_max_width)
        }

        // Without arguments the page shows the inflated layout with no content and never starts
        // collecting scroll state.
        val arguments = arguments ?: return binding.root
        val displayContent = viewModel.requestsGetDisplayContent()
        // A position at or past the end falls back to 0; for example, position 5 with 3 items
        // shows item 0.
        val position = arguments.getInt("Position").takeIf { position ->
            position < displayContent.size
        } ?: 0
        val walkThroughInfo = displayContent[position]

        binding.title.text = walkThroughInfo.title
        binding.descriptionText.text = walkThroughInfo.text

        // An imageID of 0 means the page has no image.
        if (walkThroughInfo.imageID == 0) {
            binding.imageView.visibility = View.GONE
        } else {
            // Builds an android.resource URI from the package name and the numeric resource id, so
            // the image view loads the resource through that URI.
            val uri = Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(requireActivity().packageName).appendPath(walkThroughInfo.imageID.toString()).build()

            binding.imageView.setImageURI(uri)
            binding.imageView.visibility = View.VISIBLE
        }

        if (walkThroughInfo.movieName == null) {
            binding.videoView.visibility = View.GONE
        } else {
            // When the video is prepared, the placeholder stays until the first frame renders, and
            // the video is set to loop; returning true marks the rendering-start info as handled.
            binding.videoView.setOnPreparedListener { mediaPlayer ->
                mediaPlayer.setOnInfoListener { _, what, _ ->
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        binding.placeholder.visibility = View.GONE
                        true
                    } else {
                        false
                    }
                }
                mediaPlayer.isLooping = true
            }
            binding.videoView.setVideoURI(CameraInfoModel.getResRawMovieUri(walkThroughInfo.movieName))
            binding.videoView.visibility = View.VISIBLE
        }

        // One numbered label is shown for each short sentence.
        binding.bulletedLabels.type = BulletedLabels.BulletedType.Number.rawValue
        binding.bulletedLabels.numberOfLabels = walkThroughInfo.shortSentences.size
        binding.bulletedLabels.setMsgs(walkThroughInfo.shortSentences.toTypedArray())
        binding.bulletedLabels.setStackSpace(24)

        // Pause the movie while the pager scrolls and resume it once the current page settles
        lifecycleScope.launch {
            // Every page collects the shared scroll state. Any visible, playing video pauses while
            // the pager drags or settles, but on idle only the page whose captured position equals
            // the current page starts playing.
            viewModel.pageScrollState.collect { scrollState ->
                when (scrollState) {
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        if (position == viewModel.currentPage.value && binding.videoView.visibility == View.VISIBLE) {
                            binding.videoView.start()
                        }
                    }
                    ViewPager2.SCROLL_STATE_DRAGGING,
                    ViewPager2.SCROLL_STATE_SETTLING -> {
                        if (binding.videoView.visibility  == View.VISIBLE && binding.videoView.isPlaying) {
                            binding.videoView.pause()
                        }
                    }
                }
            }
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Covers the video whenever the page becomes visible again, until rendering start hides
        // the placeholder.
        binding.placeholder.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Restarts a visible video on resume; unlike the idle branch above, this does not compare
        // the position with the current page.
        if (binding.videoView.visibility == View.VISIBLE && !binding.videoView.isPlaying) {
            binding.videoView.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Covers the paused video so its last frame is hidden while the page is paused.
        binding.placeholder.visibility = View.VISIBLE
    }

    override fun onStop() {
        super.onStop()
        // The placeholder is hidden once the page stops, and onStart shows it again.
        binding.placeholder.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the binding so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }
}
