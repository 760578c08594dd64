/*
 * Shows a paged walkthrough in a ViewPager2, with a Compose dot control, next and complete
 * buttons, and analytics logging for each page change. onCreate reads the walkthrough type,
 * activity type and camera ID from the intent into the view model. It then loads the page list,
 * picks the starting page, and wires up the adapter, page-change callback, buttons, back handler
 * and dot control. The view model's currentPage is the shared page position: the callback writes
 * it, and the buttons, dot control and logging read it. isScrollStateByClick and swipedID let the
 * callback tell button-driven page changes from swipes, so each kind is logged once. Completing
 * either closes with a result or opens SelectResidenceActivity and passes on its ShouldQuitApp
 * result.
 */
package com.elsadex.xapp.ui.walk_through

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ActivityOptionsCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.databinding.ActivityWalkThroughBinding
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.TerminableAppActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.setSafeClickListener
import com.elsadex.xapp.ui.compose.CustomPager
import com.elsadex.xapp.ui.first_step.SelectResidenceActivity
import com.google.accompanist.pager.rememberPagerState

class WalkThroughActivity : TerminableAppActivity(), ScreenTitleViewDelegate,
    WalkThroughPagerAdapterListener {
    /**
     * Supplies the page count for the listener contract; it reads the lateinit itemList, so it
     * only works after onCreate has assigned it.
     */
    override fun getItemCount(): Int = itemList.size

    /**
     * Tracks whether a page change came from the next or previous buttons: Idle means it did not,
     * Scrolling is set just before setCurrentItem, and Finish is set afterwards if onPageSelected
     * has not yet reset the flag to Idle.
     */
    private enum class PageScrollState {
        Idle, Scrolling, Finish
    }

    private lateinit var binding: ActivityWalkThroughBinding
    /**
     * Obtained through ViewModelProvider, so currentPage survives a configuration change; this is
     * why onCreate only clamps the page on recreation instead of resetting it.
     */
    private val viewModel: WalkThroughViewModel by lazy {
        ViewModelProvider(this)[WalkThroughViewModel::class.java]
    }
    /**
     * Assigned in onCreate after the page position is settled, because the callback captures
     * currentPage when it is constructed.
     */
    private lateinit var callback: WalkThroughPageChangeCallback
    private lateinit var itemList: List<WalkThroughInfo>
    /**
     * Analytics ID of a pending swipe, set in onPageSelected and sent when scrolling returns to
     * idle; 0 means nothing is pending.
     */
    private var swipedID = 0
    private var isScrollStateByClick = PageScrollState.Idle

    /**
     * 画面とアルファベットの対応マップ
     */
    private val screenAlphabetMap = mapOf(
        WhichWalkThroughView.HowToUseAutoTransferFunction to arrayOf("A", "B", "C", "D", "E", "F", "G", "H"),
        WhichWalkThroughView.HowToUseTheShootingActivityFunction to arrayOf("A", "B", "C", "D", "E", "F", "H", "I", "J"),
        WhichWalkThroughView.XAPPCanDoFromConfiguration to arrayOf("A", "B", "C", "D", "E", "F", "G"),
        WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion to arrayOf(
            "A",
            "B",
            "C",
            "D",
            "E"
        )
    )

    /** 最後に表示したスクリーンID */
    private var lastScreenID = ScreenKind.Unspecified.id

    /**
     * Registered as a field initializer so the registration exists before the activity starts; a
     * result other than RESULT_OK, or one with no data, is ignored and this screen stays open.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }
        val intent = result.data ?: return@registerForActivityResult

        // Closes this screen and passes on the child's ShouldQuitApp flag, defaulting to false
        // when the extra is absent.
        closeView(
            intent.getBooleanExtra("ShouldQuitApp", false)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place when the window is created.
        setTheme(R.style.ActivityTransparent)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_walk_through)
        // API 33 and later use the typed getSerializableExtra; older versions use the untyped call
        // with a safe cast, and a missing or wrong-typed extra falls back to
        // XAPPCanDoFromConfiguration.
        viewModel.viewType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "whichView",
                    WhichWalkThroughView::class.java
                ) ?: WhichWalkThroughView.XAPPCanDoFromConfiguration
            } else {
                @Suppress("DEPRECATION")
                (intent.getSerializableExtra("whichView") as?
                        WhichWalkThroughView
                    ?: WhichWalkThroughView.XAPPCanDoFromConfiguration)
            }
        // Same version split as above; a missing value defaults to ActivityType.Main.
        viewModel.activityType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "activityType",
                    ActivityType::class.java
                ) ?: ActivityType.Main
            } else {
                @Suppress("DEPRECATION")
                (intent.getSerializableExtra("activityType") as?
                        ActivityType
                    ?: ActivityType.Main)
            }
        // A missing camera ID becomes the empty string rather than null.
        viewModel.cameraID =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "cameraId",
                    String::class.java
                ) ?: ""
            } else {
                @Suppress("DEPRECATION")
                (intent.getSerializableExtra("cameraId") as?
                        String ?: "")
            }

        itemList = viewModel.requestsGetDisplayContent()
        // With no pages, onCreate returns before any adapter, callback, buttons or back handler
        // are set up.
        if (itemList.isEmpty()) {
            return
        }

        // A fresh start begins at page 0; on recreation the retained page is clamped into range,
        // so with 5 items a kept page of 7 becomes 4.
        when (savedInstanceState) {
            null -> {
                viewModel.currentPage.value = 0
            }

            else -> {
                if (viewModel.currentPage.value >= itemList.size) {
                    viewModel.currentPage.value = itemList.size - 1
                }
            }
        }

        binding.viewModel = viewModel

        // adapterの設定
        val adapter = WalkThroughPagerAdapter(this, this)
        binding.walkThroughViewPager2.adapter = adapter

        // Created only after currentPage is final, because previousSwipePage copies it at
        // construction.
        callback = WalkThroughPageChangeCallback()
        binding.walkThroughViewPager2.registerOnPageChangeCallback(callback)

        // type別の画面下部表示を設定
        when (viewModel.viewType) {
            WhichWalkThroughView.XAPPCanDoFromConfiguration,
            WhichWalkThroughView.HowToUseAutoTransferFunction,
            WhichWalkThroughView.HowToUseTheShootingActivityFunction,
            WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion,
            WhichWalkThroughView.XAPPCanDoFromFirstBoot -> {
                setupFullScreenWalkThrough()
                UiUtils.setScreenTitleViewHeight(
                    this,
                    binding.screenTitleView
                )
            }

            else -> {
                LogUtil.log(
                    WalkThroughViewModel::class.java.simpleName,
                    "onCreate",
                    "type failed.(${viewModel.viewType})",
                    LogUtil.LogLevel.ERROR
                )
                return
            }
        }

        onBackPressedDispatcher.addCallback(onBackPressAction)

        // Sets the next and complete buttons for the starting page, which may be a restored last
        // page.
        updateButtonVisibility()

        // PageControl
        setPageControl(binding.composeView)
    }

    override fun onStart() {
        super.onStart()

        setSystemNavigationAreaHeight(R.id.navigationView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the callback registered in onCreate so it no longer fires after destruction.
        binding.walkThroughViewPager2.unregisterOnPageChangeCallback(callback)
    }

    override fun onBtnClose(view: View) {
        didCloseBtn()
    }

    /**
     * Shared by the title close button and the back handler: it logs the close tap against the
     * current screen, then closes without asking the app to quit.
     */
    private fun didCloseBtn() {
        // ログ収集処理
        loggingTappedEvent(
            ButtonKind.Configuration.PopupWalkThrough.ButtonClose.id
        )
        closeView()
    }

    /***
     * 画面下部の表示を設定します。
     */
    private fun setupFullScreenWalkThrough() {
        // The title is first set to BlackNothing; only the four popup-style types switch to
        // BlackWideUse10 with this activity as delegate, and XAPPCanDoFromFirstBoot keeps
        // BlackNothing with no delegate set here.
        binding.transmissionTitle.visibility = View.GONE

        binding.screenTitleView.type = ScreenTitleView.TitleType.BlackNothing
        if (viewModel.viewType == WhichWalkThroughView.XAPPCanDoFromConfiguration
            || viewModel.viewType == WhichWalkThroughView.HowToUseAutoTransferFunction
            || viewModel.viewType == WhichWalkThroughView.HowToUseTheShootingActivityFunction
            || viewModel.viewType == WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion
        ) {
            binding.screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse10
            binding.screenTitleView.delegate = this
        }

        // The title view height is forced to the black-title dimension after the type change.
        val mlp = binding.screenTitleView.layoutParams
        mlp.height = resources.getDimensionPixelSize(R.dimen.screen_title_view_height_type_black)
        binding.screenTitleView.layoutParams = mlp

        // Only next and complete are wired here; the image buttons stay hidden by
        // updateFullScreenWalkThroughButtonVisibility.
        binding.nextButton.setSafeClickListener(this::onPushNext)
        binding.completeButton.setSafeClickListener(this::onPushComplete)
    }

    private fun updateButtonVisibility() {
        when (viewModel.viewType) {
            WhichWalkThroughView.XAPPCanDoFromConfiguration,
            WhichWalkThroughView.HowToUseAutoTransferFunction,
            WhichWalkThroughView.HowToUseTheShootingActivityFunction,
            WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion,
            WhichWalkThroughView.XAPPCanDoFromFirstBoot -> {
                updateFullScreenWalkThroughButtonVisibility()
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * The last page shows complete instead of next, so with 5 items page 4 shows complete and
     * pages 0 to 3 show next; the three image buttons are hidden in every case.
     */
    private fun updateFullScreenWalkThroughButtonVisibility() {
        val pos = viewModel.currentPage.value
        when (pos) {
            itemList.size - 1 -> {
                // last page
                binding.nextButton.visibility = View.GONE
                binding.completeButton.visibility = View.VISIBLE
            }

            else -> {
                // other pages
                binding.nextButton.visibility = View.VISIBLE
                binding.completeButton.visibility = View.GONE
            }
        }

        binding.nextImageButton.visibility = View.GONE
        binding.backImageButton.visibility = View.GONE
        binding.completeImageButton.visibility = View.GONE
    }

    /**
     * NEXTボタンやCOMPLETEボタン、PageControlの有効無効を制御する
     * @param isEnabled
     */
    private fun changeComponentEnabled(isEnabled: Boolean) {
        binding.nextButton.isEnabled = isEnabled
        binding.completeButton.isEnabled = isEnabled
        binding.nextImageButton.isEnabled = isEnabled
        binding.backImageButton.isEnabled = isEnabled
        binding.completeImageButton.isEnabled = isEnabled
        viewModel.isEnabledPageControl = isEnabled
    }

    /**
     * 次ページへ移動するボタンが押された(無名メソッド版)
     *
     * @param view 発火ボタンのView
     */
    private fun onPushNext(view: View) {

        // ログ収集処理
        val analyticsId = when (viewModel.viewType) {
            WhichWalkThroughView.XAPPCanDoFromConfiguration,
            WhichWalkThroughView.HowToUseAutoTransferFunction,
            WhichWalkThroughView.HowToUseTheShootingActivityFunction -> ButtonKind.Configuration.PopupWalkThrough.ButtonPageNext.id
            WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion,
            WhichWalkThroughView.XAPPCanDoFromFirstBoot -> ButtonKind.Configuration.FullScreenWalkThrough.ButtonPageNext.id
            WhichWalkThroughView.None -> 0
        }

        if (analyticsId == 0) {
            return
        }

        loggingTappedEvent(analyticsId)

        // On the last page the tap is logged but the page does not move.
        if (isLastPage()) {
            return
        }
        // Scrolling is set before setCurrentItem so that onPageSelected, which can run inside this
        // call, treats the change as a button tap and logs the screen.
        isScrollStateByClick = PageScrollState.Scrolling
        binding.walkThroughViewPager2.setCurrentItem(
            viewModel.currentPage.value + 1,
            true
        )
        // If onPageSelected already ran, it has reset the flag to Idle; otherwise Finish keeps the
        // later selection treated as button-driven.
        if (isScrollStateByClick != PageScrollState.Idle) {
            isScrollStateByClick = PageScrollState.Finish
        }
    }

    /**
     * 前ページへ移動するボタンが押された(無名メソッド版)
     *
     * @param view 発火ボタンのView
     */
    private fun onPushPrevious(view: View) {

        // ログ収集処理
        val analyticsId = when (viewModel.viewType) {
            WhichWalkThroughView.XAPPCanDoFromConfiguration,
            WhichWalkThroughView.HowToUseAutoTransferFunction,
            WhichWalkThroughView.HowToUseTheShootingActivityFunction -> ButtonKind.Configuration.PopupWalkThrough.ButtonPagePrevious.id
            WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion,
            WhichWalkThroughView.XAPPCanDoFromFirstBoot,
            WhichWalkThroughView.None -> 0
        }

        if (analyticsId == 0) {
            return
        }

        loggingTappedEvent(analyticsId)

        // On the first page the tap is logged but nothing moves.
        if (isFirstPage()) {
            return
        }
        isScrollStateByClick = PageScrollState.Scrolling
        binding.walkThroughViewPager2.setCurrentItem(
            viewModel.currentPage.value - 1,
            true
        )
        if (isScrollStateByClick != PageScrollState.Idle) {
            isScrollStateByClick = PageScrollState.Finish
        }
    }

    /**
     * 完了ボタンが押された(無名メソッド版)
     *
     * @param view 発火ボタンのView
     */
    private fun onPushComplete(view: View) {

        // ログ収集処理
        val analyticsId = when (viewModel.viewType) {
            WhichWalkThroughView.XAPPCanDoFromConfiguration,
            WhichWalkThroughView.HowToUseAutoTransferFunction,
            WhichWalkThroughView.HowToUseTheShootingActivityFunction -> ButtonKind.Configuration.PopupWalkThrough.ButtonComplete.id
            WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion,
            WhichWalkThroughView.XAPPCanDoFromFirstBoot -> ButtonKind.Configuration.FullScreenWalkThrough.ButtonComplete.id
            WhichWalkThroughView.None -> 0
        }

        if (analyticsId == 0) {
            return
        }

        loggingTappedEvent(analyticsId)

        if (!isLastPage()) {
            return
        }

        // The first-boot flow moves on to residence selection with a no-move animation; its result
        // comes back through launcher, and every other type closes directly.
        if (viewModel.viewType == WhichWalkThroughView.XAPPCanDoFromFirstBoot) {
            val intent = Intent(this, SelectResidenceActivity::class.java)
            // アニメーションを「何もしない」設定にする
            val opt = ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.anim_vertical_no_move,
                R.anim.anim_vertical_no_move
            )
            launcher.launch(intent, opt)
        } else {
            closeView()
        }
    }

    /**
     * ページコントロールをセットする
     * @param composeView ページコントロールを表示するComposeView
     */
    private fun setPageControl(composeView: ComposeView) {
        composeView.setContent {
            val state = rememberPagerState(0)
            val currentIndex = remember {
                viewModel.currentPage
            }

            // isEnabledPageControl is read while this content is composed and passed to the pager.
            CustomPager(
                itemList = itemList,
                isCameraCard = false,
                currentIndex = currentIndex,
                pagerState = state,
                isEnabled = viewModel.isEnabledPageControl,
                onDotClick = { i ->
                    val page = currentIndex.value
                    binding.walkThroughViewPager2.setCurrentItem(
                        binding.walkThroughViewPager2.currentItem + i,
                        false
                    )
                    // ViewPager2側で確定したページ位置をカレントインデックスに反映する
                    currentIndex.value = binding.walkThroughViewPager2.currentItem
                    if (page != currentIndex.value) {
                        // onDotClick treats i as an offset from the pager's current item and jumps
                        // without animation. ViewPager2 clamps the target, so the index is read
                        // back from it: on page 2 of 5 with i = 4 the target 6 becomes 4.
                        // Pagination is logged only when the page actually changed.
                        loggingPaginationTapEvent()
                    }
                }
            )
        }
    }

    /**
     * ページコントロールのタップログ送信
     */
    private fun loggingPaginationTapEvent() {
        // Chooses the popup or full-screen pagination ID by type; None yields 0.
        val analyticsId = when (viewModel.viewType) {
            WhichWalkThroughView.XAPPCanDoFromConfiguration,
            WhichWalkThroughView.HowToUseAutoTransferFunction,
            WhichWalkThroughView.HowToUseTheShootingActivityFunction -> ButtonKind.Configuration.PopupWalkThrough.PaginationTap.id
            WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion,
            WhichWalkThroughView.XAPPCanDoFromFirstBoot -> ButtonKind.Configuration.FullScreenWalkThrough.PaginationTap.id
            WhichWalkThroughView.None -> 0
        }
        // Sent against lastScreenID, the value that loggingScreen captured just before it
        // displayed the newly selected page.
        loggingPageChangedTappedEvent(analyticsId)
    }

    /**
     * Turns pager scroll-state and selection events into button enabling and screen or swipe
     * analytics, working with the activity's isScrollStateByClick and swipedID.
     */
    inner class WalkThroughPageChangeCallback : ViewPager2.OnPageChangeCallback() {
        /**
         * True from the first drag event until the next idle, so a single gesture records its
         * starting page only once.
         */
        private var isDragging = false
        /**
         * The page at the start of the current drag, compared with the final page at the edges.
         */
        var previousSwipePage: Int = viewModel.currentPage.value

        override fun onPageScrollStateChanged(state: Int) {
            // Published to the view model so onPageSelected can tell whether the selection
            // happened while the pager was idle.
            viewModel.pageScrollState.value = state
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    changeComponentEnabled(true)
                    // A swipe is logged only at idle, only when no button started the change, and
                    // only when a drag actually took place; any pending swipe ID is cleared either
                    // way.
                    if (isScrollStateByClick == PageScrollState.Idle && swipedID != 0) {
                        if (isDragging) {
                            // 端ページ以外のスワイプ時、もしくは端ページから移動した先でスワイプイベントを送る
                            // 不正なログを送らないように端ページの場合は端ページ内でスワイプしていた場合送らない
                            if (isNeedLoggedSwipeEvent()) {
                                loggingScreen()
                                loggingPageChangedTappedEvent(swipedID)
                            }
                        }
                        swipedID = 0
                    }
                    isDragging = false
                }

                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    // Only the first drag event of a gesture records the starting page; repeated
                    // drag states leave it unchanged.
                    if (!isDragging) {
                        isDragging = true
                        previousSwipePage = viewModel.currentPage.value
                    }
                    changeComponentEnabled(false)
                }

                ViewPager2.SCROLL_STATE_SETTLING -> {
                    changeComponentEnabled(false)
                }
            }
        }

        /**
         * The page position is stored before updating the buttons, because updateButtonVisibility
         * reads currentPage.
         */
        override fun onPageSelected(position: Int) {
            viewModel.currentPage.value = position
            updateButtonVisibility()

            // For a change not started by a button, the swipe ID is kept for
            // onPageScrollStateChanged to send at idle.
            if (isScrollStateByClick == PageScrollState.Idle) {
                // ログ収集処理
                val analyticsId = when (viewModel.viewType) {
                    WhichWalkThroughView.XAPPCanDoFromConfiguration,
                    WhichWalkThroughView.HowToUseAutoTransferFunction,
                    WhichWalkThroughView.HowToUseTheShootingActivityFunction -> ButtonKind.Configuration.PopupWalkThrough.SwipeVertical.id
                    WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion,
                    WhichWalkThroughView.XAPPCanDoFromFirstBoot -> ButtonKind.Configuration.FullScreenWalkThrough.SwipeVertical.id
                    WhichWalkThroughView.None -> 0
                }

                if (analyticsId == 0) {
                    // For None this returns early, skipping the screen log, the Idle reset and the
                    // missing-illustration check.
                    return
                }
                swipedID = analyticsId
            }

            // Button-driven changes log the new screen at once. Other changes log here only when
            // the pager was idle, such as a dot tap. Swipes are logged from the idle handler
            // instead.
            if (isScrollStateByClick == PageScrollState.Scrolling || isScrollStateByClick == PageScrollState.Finish) {
                loggingScreen()
            } else {
                if (viewModel.pageScrollState.value == ViewPager2.SCROLL_STATE_IDLE) {
                    // Tap以外のイベントで画面遷移があった場合ログを送る
                    // PageState変化後の画面遷移はスワイプ操作のため送らない。
                    loggingScreen()
                }
            }

            // Reset after every handled selection so the next change is assumed not to be
            // button-driven unless a button sets the flag again.
            isScrollStateByClick = PageScrollState.Idle
            // Checked on each handled selection, so a page without an illustration reports once
            // each time it is shown.
            loggingErrorEvent()
        }

        /**
         * 押し込みスワイプイベントログを送る必要があるか
         */
        private fun isNeedLoggedSwipeEvent(): Boolean {
            // At the first or last page, a drag that ends on the page where it began, for example
            // starting and ending on page 0, is not logged as a swipe.
            if (isFirstPage() || isLastPage()) {
                // 最初か最後のページだった場合
                if (previousSwipePage == viewModel.currentPage.value) {
                    // スワイプ前と同一のページだった場合はログを送らない
                    return false
                }
            }
            return true
        }
    }

    /**
     * Always sets RESULT_OK with the ShouldQuitApp extra before finishing; the transition is then
     * chosen for the finishing activity.
     */
    private fun closeView(shouldQuitApp: Boolean = false) {
        val intent = Intent()
        intent.putExtra("ShouldQuitApp", shouldQuitApp)
        setResult(RESULT_OK, intent)
        finish()

        // アニメーションを「閉じる」設定にする
        if (
            viewModel.viewType == WhichWalkThroughView.XAPPCanDoFromFirstBoot ||
            (viewModel.activityType == ActivityType.FuncLogTransfer && viewModel.isBLEDisconnection)
        ) {
            // アニメーションを無効にする
            UiUtils.overrideTransition(
                this,
                1,
                R.anim.anim_vertical_no_move,
                R.anim.anim_vertical_no_move
            )
        } else {
            // それ以外は上にスライドして閉じるアニメーションを表示する
            UiUtils.overrideTransition(
                this,
                1,
                R.anim.anim_vertical_no_move,
                R.anim.anim_vertical_close_exit
            )
        }

        // BLE切断フラグをfalseに戻す
        viewModel.isBLEDisconnection = false
    }

    /**
     * 最初のページかどうかの判定
     *
     * @return true:最初のページ
     */
    private fun isFirstPage(): Boolean {
        // The first page is index 0.
        return viewModel.currentPage.value == 0
    }

    /**
     * 最後のページかどうかの判定
     *
     * @return true:最後のページ
     */
    private fun isLastPage(): Boolean {
        // True when the position equals size minus one, so with 5 items only index 4 counts.
        val pos = viewModel.currentPage.value
        return (pos == itemList.size - 1)
    }

    /**
     * 画面遷移時のスクリーン表示ログを送る
     */
    private fun loggingScreen() {
        // The first-boot type never sends screen, tap or error analytics; the same guard opens
        // each logging method below.
        if (isFirstBoot()) {
            // 初回起動の場合(サーバにAnalyticsを送らない)
            return
        }

        // The screen ID current before this display is stored so that later page-change taps are
        // credited to it.
        lastScreenID = AnalyticsDataCollector.getCurrentScreenID()
        AnalyticsDataCollector.displayScreen(generateScreenID())
    }

    /**
     * 画面遷移時のログタップイベントログを送る
     */
    private fun loggingPageChangedTappedEvent(buttonID: Int) {
        if (isFirstBoot()) {
            // 初回起動の場合(サーバにAnalyticsを送らない)
            return
        }
        AnalyticsDataCollector.tapped(lastScreenID, buttonID)
    }

    /**
     * タップイベントログを送る
     */
    private fun loggingTappedEvent(buttonID: Int) {
        if (isFirstBoot()) {
            // 初回起動の場合(サーバにAnalyticsを送らない)
            return
        }
        // Unlike page-change taps, button taps are credited to the screen ID of the current page.
        AnalyticsDataCollector.tapped(generateScreenID(), buttonID)
    }

    /**
     * 表示されたページに対応する画像・動画リソースが見つからなかった場合に解析へエラーログを送る
     */
    private fun loggingErrorEvent() {
        if (isFirstBoot()) {
            // 初回起動の場合(サーバにAnalyticsを送らない)
            return
        }

        // Reported when the page has neither an image resource (imageID 0) nor a movie name; the
        // index is in range because currentPage comes from the pager or was clamped in onCreate.
        if (itemList[viewModel.currentPage.value].imageID == 0
            && itemList[viewModel.currentPage.value].movieName == null
        ) {
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_NOT_EXIST_WALK_THROUGH_ILLUSTRATION)
        }
    }

    /**
     * 初回起動画面か
     */
    private fun isFirstBoot(): Boolean {
        return (viewModel.viewType == WhichWalkThroughView.XAPPCanDoFromFirstBoot)
    }

    /**
     * @return スクリーンIDを取得する
     */
    private fun getScreenID(): ScreenKind {
        // Maps each walkthrough type to its analytics screen kind; None maps to Unspecified.
        return when (viewModel.viewType) {
            WhichWalkThroughView.XAPPCanDoFromConfiguration -> ScreenKind.XAppCanDoFromSupport
            WhichWalkThroughView.HowToUseAutoTransferFunction -> ScreenKind.HowToUseAutoTransfer
            WhichWalkThroughView.HowToUseTheShootingActivityFunction -> ScreenKind.HowToUseShootingActivity
            WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion -> ScreenKind.HowToUseShootingActivityShort
            WhichWalkThroughView.XAPPCanDoFromFirstBoot -> ScreenKind.XAppCanDoFromFirstBoot
            WhichWalkThroughView.None -> ScreenKind.Unspecified
        }
    }

    /**
     * @return 現在のスクリーンアルファベットを返却する
     */
    private fun getScreenAlphabet(): String {
        var alphabet = ""

        try {
            // A type with no entry makes !! throw, and a page past the array makes indexing throw;
            // both are caught, leaving the empty string. For HowToUseTheShootingActivityFunction,
            // page 6 gives "H" because that array has no "G".
            alphabet = screenAlphabetMap[viewModel.viewType]!![viewModel.currentPage.value]
        } catch (e: Exception) {
            // 対応するアルファベットが無い場合は空文字を返却する
        }
        return alphabet
    }

    /**
     * @return スクリーンID + スクリーンアルファベットを返却する
     */
    private fun generateScreenID(): String {
        val screenID = getScreenID()
        val screenAlphabet = getScreenAlphabet()

        // The screen kind's ID followed by the page letter, or the ID alone when getScreenAlphabet
        // returns empty.
        return screenID.id + screenAlphabet
    }

    /**
     * Always enabled: for None and first boot, back is consumed and nothing happens; every other
     * type logs the close tap and closes as the close button does.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            when (viewModel.viewType) {
                WhichWalkThroughView.None,
                WhichWalkThroughView.XAPPCanDoFromFirstBoot -> {
                    // do nothing
                }

                else -> {
                    didCloseBtn()
                }
            }
        }
    }
}
