/*
 * Lets the user edit one timeline day record (title, shooting memo, location/point memo and
 * thumbnail) and returns the outcome to the calling screen as an activity result. The record and
 * timeline UID come in as Intent extras and are handed to the ViewModel factory; text listeners
 * and the title delegate keep per-field length flags in the ViewModel, which decide whether the
 * Complete button is enabled. Complete and the two delete actions run on a background coroutine
 * scope, call the ViewModel, and pass its (success, error type) pair to a notice method. That
 * method either finishes through onCloseEdit or shows an error modal. viewModel.screenID is shared
 * state that picks analytics events and modal handling, and viewModel.serverErrorType, stored when
 * an error modal is shown, decides where onBtnBlack navigates once it is dismissed.
 */
package com.elsadex.xapp.ui.timeline_detail_edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.exifinterface.media.ExifInterface
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.TimelineDetailKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.databinding.ActivityTimelineDetailEditBinding
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline_detail.ActivityDailyInfo
import com.elsadex.xapp.model.timeline_detail.DetailNavigationResult
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.UserInputViewDelegate
import com.elsadex.xapp.ui.common.convertDpToPixel
import com.elsadex.xapp.ui.timeline_detail_edit.convertCompleteNotice as showConvertedThumbnail
import com.google.android.material.button.MaterialButton
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as delegate for three views: the title bar (back and complete buttons), the title input
 * view (text set, focus and keyboard events) and the shared modal (white cancel/do and black close
 * buttons).
 */
class TimelineDetailEditViewActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate,
    UserInputViewDelegate, CustomModalDelegate {

    companion object {
        /**
         * Length limits are counted with UiUtils.getGraphemeLength and use <=, so a text of
         * exactly 120, 8192 or 256 units still enables Complete, and one more unit disables it.
         */
        private const val TITLE_TEXT_COUNT = 120
        private const val SHOOTING_MEMO_TEXT_COUNT = 8192
        private const val POINT_MEMO_TEXT_COUNT = 256

        // 撮影メモの最大行数
        private const val SHOOTING_MEMO_TEXT_MAX_LINE: Int = 4
        //　場所・ポイントメモの最大行数
        private const val POINT_MEMO_TEXT_MAX_LINE: Int = 2

        /**
         * MIME filter passed to the document picker, so only image documents can be chosen as
         * thumbnails.
         */
        private const val INTENT_MIME_TYPE = "image/*"
    }

    /**
     * Set in onCreate by DataBindingUtil.setContentView, and every other member reads it after
     * that point, so touching it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var binding: ActivityTimelineDetailEditBinding
    /**
     * Looked up by the same id (imageDelete) that binding.imageDelete uses for its click listener;
     * its visibility is toggled after a thumbnail is converted or deleted.
     */
    internal lateinit var imageDeleteButton: AppCompatImageButton

    // 通信中フラグ
    private var isConnecting = false

    // キーボードアニメーションのプログレスがこの値を超えたらスクロール処理を実行する
    private val progressOfScrollStart = 0.5

    // タイムラインUID
    private val timelineUID: String by lazy {
        // Falls back to an empty string when the extra is missing; the value goes into the
        // ViewModel argument and into the local timeline deletion on a deleted-activity error.
        intent.getStringExtra(TimelineDetailKey.EditTimelineUID.value) ?: ""
    }

    // 編集対象のデータ
    private val activityDailyInfo: ActivityDailyInfo by lazy {
        // Cast to a non-null type, so the first read throws if the extra is missing or holds
        // another type; the first read happens when the ViewModel factory runs or when onCreate
        // formats the date.
        intent.getSerializableExtra(TimelineDetailKey.EditData.value) as ActivityDailyInfo
    }

    // ViewModel
    internal val viewModel: TimelineDetailEditViewModel by viewModels {
        // currentWindowMetrics gives the window size to the ViewModel, and setupUI then reads the
        // thumbnail height it works out as viewModel.imageHeight.
        @Suppress("DEPRECATION")
        val windowMetrics = windowManager.currentWindowMetrics
        // The argument bundles everything the ViewModel needs at creation; because viewModels is
        // lazy, this block runs only on the first access to viewModel.
        val arg = TimelineEditArg(
            windowMetrics,
            timelineUID,
            activityDailyInfo
        )
        // The factory is used only when no ViewModel exists yet for this activity, so after a
        // configuration change the existing instance and its edited state are kept and the arg is
        // not applied again.
        TimelineDetailEditViewModel.Factory(arg)
    }

    // 結果
    private var detailNavigationResult: DetailNavigationResult = DetailNavigationResult.NONE

    /**
     * Registered as a property initializer so that registration happens at construction, before
     * the activity reaches STARTED, as the Activity Result API requires. The callback reads the
     * picked document, checks RAW files for an embedded JPEG, decodes and rotates the image,
     * re-encodes it as JPEG, and asks the ViewModel to convert and validate it as a thumbnail.
     */
    private val selectThumbnailImageResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {

                // File Selected
                result.data?.data?.also { uri ->
                    try {
                        // インディケータを表示する
                        showIndicator()
                        // RAWファイルか否かを判定する
                        val imagePath =
                            Utils.uriToPath(uri, MainApplication.context)!!.lowercase(Locale.ROOT)
                        // The path is lowercased with Locale.ROOT before the suffix test, so
                        // "/DCIM/IMG_01.RAF" becomes "/dcim/img_01.raf" and is treated as RAW. A
                        // null path from uriToPath throws at !!, and the catch below turns that
                        // into the failure modal.
                        val isRaw = imagePath.endsWith("raf")
                        // RAWファイルの場合は内部のJpeg領域の有無を確認する
                        val inputStream = this@TimelineDetailEditViewActivity.contentResolver?.openInputStream(uri)
                        // Non-RAW files are read whole into memory; RAW files take the fixed-size
                        // branch, which must pass the embedded-JPEG check before decoding goes on.
                        val buffer =
                            if (!isRaw) {
                                inputStream!!.use { it.readBytes() }
                            } else {
                                // Fixed 10 * 1024 * 1024 = 10,485,760-byte buffer; any tail the
                                // read does not fill stays zero.
                                val bytesArray = ByteArray(10 * 1024 * 1024)
                                inputStream?.let { input ->
                                    val bis = input as? BufferedInputStream ?: BufferedInputStream(input, DEFAULT_BUFFER_SIZE)
                                    bis.use { it.read(bytesArray) }
                                }
                                // A null result from getRafInnerJpegByteArray means no usable
                                // embedded JPEG. The failure modal is shown and
                                // return@registerForActivityResult leaves the callback without
                                // touching the current thumbnail.
                                if (Utils.getRafInnerJpegByteArray(bytesArray) == null) {
                                    convertFailedNotice()
                                    return@registerForActivityResult
                                }
                                // What goes on to decoding and Exif parsing is the whole 10 MiB
                                // buffer, not the byte array returned by the check above.
                                bytesArray
                            }

                        //カメラ名を選択された画像の Exif から取得し、viewModelプロパティへセット
                        val originalBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.size)
                        // The camera model read from the Exif data is kept for analytics and is
                        // cleared again when the thumbnail is deleted.
                        viewModel.cameraModelNameForFirebase = Utils.getCameraNameFromExifInfo(buffer)

                        // 選択されたBitmapを加工する
                        // 縦回転補正処理を実施する
                        val orientedBitmap =
                            MainApplication.context.contentResolver?.openFileDescriptor(uri, "r").use { descriptor ->
                                Utils.rotateImageIfRequired(
                                    originalBitmap, ExifInterface(descriptor?.fileDescriptor!!)
                                )
                            }
                        // 選択されたBitmapを100%の品質でJPGに変換する
                        val imageByteArray = ByteArrayOutputStream().use {
                            // The rotated bitmap is written to the in-memory stream at the
                            // Quality100 setting, and toByteArray below takes the encoded bytes
                            // before use closes the stream.
                            orientedBitmap.compress(
                                Bitmap.CompressFormat.JPEG,
                                Utils.CompressQuality.Quality100.rawValue,
                                it
                            )
                            // Returning the bytes from the use block makes them the value of
                            // imageByteArray.
                            it.toByteArray()
                        }
                        // サムネイル変換処理
                        val convertResult =
                            viewModel.convertThumbnail(
                                imageByteArray,
                                Utils.uriToPath(uri, MainApplication.context)!!
                            )
                        // The ViewModel returns a triple: first is the success flag and third
                        // holds the converted image. If third is not a ByteArray the cast throws,
                        // and the catch shows the failure modal.
                        if (convertResult.first) {
                            // サムネイル検証OKの場合、変換したイメージに差し替え
                            showConvertedThumbnail(convertResult.third as ByteArray)
                        } else {
                            // Failed validation takes the same failure path as an exception, and
                            // that path also hides the indicator shown at the start of this
                            // callback.
                            convertFailedNotice()
                        }
                    } catch (e: Exception) {
                        // Catches every Exception in the chain above, such as a null path, a
                        // stream that won't open, a failed decode or a bad cast, and reports them
                        // all as one thumbnail-conversion failure.
                        convertFailedNotice()
                    }
                }
            }
        }

    /**
     * Background scope for Complete, the delete requests and the result-notice handlers. Helpers
     * that change views (showIndicator, hiddenIndicator, showErrorDialog) re-launch on
     * Dispatchers.Main themselves.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Order matters: the content view and binding come first, then the back callback, then view
     * setup. The indicator is shown at the start and hidden at the end, so it covers the whole
     * setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the layout and creates the binding in one step; the findViewById call below
        // depends on this content view being set.
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_timeline_detail_edit)

        // バックボタン押下時の処理を登録
        onBackPressedDispatcher.addCallback(onBackPressAction)

        // サムネイル削除ボタンを取得
        imageDeleteButton = findViewById(R.id.imageDelete)

        // インディケータを表示する
        showIndicator()

        // 表示用の日付文字列
        val yYMDDate = Utils.getDisplayDate(activityDailyInfo.localDate)

        // タイトルを設定する
        binding.screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse5
        // The title bar shows the record's date, formatted by Utils.getDisplayDate from
        // activityDailyInfo.localDate.
        binding.screenTitleView.setTitle(yYMDDate)
        binding.screenTitleView.setCompleteButtonTitle(getString(R.string._31_06_002))
        binding.screenTitleView.delegate = this
        // Title bar height is set through UiUtils; setupUI later uses the dimension
        // screen_title_view_height_type_black to offset the scroll view below it.
        UiUtils.setScreenTitleViewHeight(this, binding.screenTitleView)

        // TextField画面初期設定
        binding.userInputView.setDisplayPencilIcon()
        // Sets the input view's own length limit to the same 120 that notifySetText checks with
        // the grapheme count.
        binding.userInputView.setMaxLength(TITLE_TEXT_COUNT)
        // Starts from the ViewModel's title, so a kept ViewModel restores the edited title; a null
        // LiveData value throws at !!.
        binding.userInputView.inputText = viewModel.imageTitle.value!!
        binding.userInputView.delegate = this@TimelineDetailEditViewActivity

        // modalの委譲を設定
        binding.modal.delegate = this

        // カスタムTextWatcher
        binding.shootingMemoEdit.addTextChangedListener(object : CustomTextWatcher {
            // On each change, recomputes the length flag, refreshes the Complete button and
            // scrolls when the field's height has changed. Example: top 900, scroll view height
            // 600, memo height 200 gives scrollY = 900 - (600 - 200) = 500, which puts the memo's
            // bottom edge (1100) at the bottom of the viewport (500 + 600).
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 8192文字以内か判定
                val numOfLetter: Int = UiUtils.getGraphemeLength(s.toString())
                // 8192 units pass; 8193 clears the flag and verifyInputContents disables Complete.
                viewModel.isTextCountShootingMemo = numOfLetter <= SHOOTING_MEMO_TEXT_COUNT

                // 完了ボタン活性コントロール
                verifyInputContents()

                // 改行だとheightが変化するのでその場合のみ処理
                if (binding.shootingMemoEdit.height != viewModel.shootingMemoHeight) {

                    // レイアウト外へ移動した先頭の移動分をスクロール
                    val scrollY = binding.shootingMemoEdit.top - (binding.scrollView.height - binding.shootingMemoEdit.height)
                    binding.scrollView.smoothScrollTo(0, scrollY)
                }

                // Stores the current height so the next change scrolls only if the field has grown
                // or shrunk since then.
                viewModel.shootingMemoHeight = binding.shootingMemoEdit.height
            }
        })

        // Losing focus, for example through the root-layout focus request in dispatchTouchEvent,
        // closes the keyboard; gaining focus logs the description-edit tap for the current screen.
        binding.shootingMemoEdit.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if ( !hasFocus ) {
                    closeKeyboard()
                }
                else {
                    loggingTappedEvent(ButtonKind.Timeline.DetailEdit.EditDescription)
                }
            }
        }

        // カスタムTextWatcher
        binding.pointMemoEdit.addTextChangedListener(object : CustomTextWatcher {
            // Same height-change scrolling as the shooting memo, but checked against the 256-unit
            // point-memo limit.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 256文字以内か判定
                val numOfLetter: Int = UiUtils.getGraphemeLength(s.toString())
                // 256 units pass; 257 clears the flag and disables Complete.
                viewModel.isTextCountPointMemo = numOfLetter <= POINT_MEMO_TEXT_COUNT

                // 完了ボタン活性コントロール
                verifyInputContents()

                // 改行だとheightが変化するのでその場合のみ処理
                if (binding.pointMemoEdit.height != viewModel.pointMemoHeight) {

                    // レイアウト外へ移動した先頭の移動分をスクロール
                    val scrollY = binding.pointMemoEdit.top - (binding.scrollView.height - binding.pointMemoEdit.height)
                    binding.scrollView.smoothScrollTo(0, scrollY)
                }

                // Baseline for the next height comparison of the point memo.
                viewModel.pointMemoHeight = binding.pointMemoEdit.height
            }
        })

        // Mirrors the shooting memo focus handling, logging the location/point edit tap instead.
        binding.pointMemoEdit.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if ( !hasFocus ) {
                    closeKeyboard()
                }
                else {
                    loggingTappedEvent(ButtonKind.Timeline.DetailEdit.EditLocationPoint)
                }
            }
        }

        // 位置情報削除済みフラグを無効化
        viewModel.isLocationDeleted = false

        // Exposes the ViewModel to the layout's binding expressions.
        binding.viewModel = viewModel
        // Without a lifecycle owner, LiveData used in the layout expressions would not update the
        // views.
        binding.lifecycleOwner = this

        // キーボード表示時のアニメーションを設定
        ViewCompat.setWindowInsetsAnimationCallback(
            binding.keyboardArea,
            KeyboardAnimationCallback()
        )
        // Runs after the binding has its ViewModel, because setupUI reads ViewModel values such as
        // imageHeight and the thumbnail flags.
        setupUI()

        // スクリーンロギング
        viewModel.screenID = ScreenKind.TimelineDetailEditEntrance
        // Entrance is the default screen ID. The modal handlers set it back to Entrance, and
        // loggingTappedEvent tags each tap with whatever ID is current.
        loggingDisplayEvent(viewModel.screenID)

        // インディケータを非表示にする
        hiddenIndicator()
    }

    // タイトル入力欄の外をタッチした場合はルートレイアウトへフォーカスを移す
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked. Global visible rect and raw coordinates are both in screen
        // space, so the comparison works whatever the scroll position is.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val viewRect = Rect()
            binding.userInputView.getGlobalVisibleRect(viewRect)
            if (!viewRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                // Focusing the root layout takes focus away from the memo fields, so their
                // listeners close the keyboard; the title field is excluded by the rect test.
                binding.layoutRoot.requestFocus()
            }
        }
        // The event is always passed on, so taps still reach their target after the focus change.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 画面初期化
     */
    private fun setupUI() {

        // ステータスバー高さ取得
        val statusBarHeight =
            UiUtils.getSystemStatusBarHeight(this).value.toInt().convertDpToPixel(MainApplication.context)

        // カスタムタイトル高さ取得
        val customTitleHeight =
            resources.getDimensionPixelSize(R.dimen.screen_title_view_height_type_black)

        // スクロールビュー設定
        val scrollViewLayoutParams =
            binding.scrollView.layoutParams as ViewGroup.MarginLayoutParams
        // Keeps the scroll view below the status bar and the custom title. The status bar value is
        // converted from dp to pixels first, so with 48 px and a 168 px title the top margin is
        // 216 px.
        scrollViewLayoutParams.topMargin = statusBarHeight + customTitleHeight
        binding.scrollView.layoutParams = scrollViewLayoutParams

        // サムネイル表示設定
        binding.thumbnailImage.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                viewModel.imageHeight
            )
        // FIT_CENTER shows the whole image within MATCH_PARENT width and the ViewModel's computed
        // height.
        binding.thumbnailImage.scaleType = ImageView.ScaleType.FIT_CENTER

        // 高さを保存
        viewModel.shootingMemoHeight = binding.shootingMemoEdit.height
        // Runs in onCreate before the first layout pass, when unmeasured views report height 0.
        // The first height that differs from these values after a text change triggers the scroll
        // in the text watchers.
        viewModel.pointMemoHeight = binding.pointMemoEdit.height

        // 撮影情報削除ボタン文言設定
        binding.shootingInfoDeleteButton.text =
            resources.getString(
                R.string._31_06_014,
                resources.getString(R.string._Glossary_019)
            )

        // サムネイル追加 OnClick
        binding.imageUpload.setOnClickListener {

            // Logs the tap before the picker opens, while screenID is still the current screen.
            loggingTappedEvent(ButtonKind.Timeline.DetailEdit.SelectThumbnail)

            // Select Thumbnail Image
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns a content URI that
                // openInputStream and openFileDescriptor in the result callback can read.
                addCategory(Intent.CATEGORY_OPENABLE)
                type = INTENT_MIME_TYPE
            }
            // The picked URI comes back in selectThumbnailImageResult; the transition call below
            // only sets the screen animation.
            selectThumbnailImageResult.launch(intent)
            // 遷移アニメーション指定
            UiUtils.overrideTransition(
                this,
                1,
                R.anim.anim_vertical_open_enter,
                R.anim.anim_vertical_close_exit
            )
        }

        // サムネイル削除 OnClick
        binding.imageDelete.setOnClickListener {
            // Deleting resets the ViewModel thumbnail state, reapplies imageHeight for the default
            // image, hides the delete button and clears the camera name kept for analytics.
            loggingTappedEvent(ButtonKind.Timeline.DetailEdit.DeleteThumbnail)
            // サムネイル画像を未選択状態にする
            viewModel.setUnselectedThumbnailImage()
            // サムネイル表示の高さを調整しデフォルト画像を表示させる
            binding.thumbnailImage.layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    viewModel.imageHeight
                )
            // 削除ボタンを非表示にする
            imageDeleteButton.visibility = View.GONE
            // カメラモデル名を空文字にセット
            viewModel.cameraModelNameForFirebase = ""
        }

        // サムネイルが設定されていない、且つ、サムネイルが設定し直された状態ではない、且つ
        // サムネイルが削除済の状態ではない、又は、サムネイルが削除済みの場合は削除ボタンを非表示にする
        if ((!viewModel.isThumbnailConfigured && !viewModel.isThumbnailChanged && !viewModel.isThumbnailDeleted)
            || viewModel.isThumbnailDeleted) {
            // Hidden when the thumbnail is deleted, or when it is neither configured, changed nor
            // deleted. Example: configured=false, changed=true, deleted=false leaves the button
            // visible.
            imageDeleteButton.visibility = View.GONE
        }

        // 位置情報削除 OnClick
        binding.locationInfoDeleteCustomConstraintLayout.setOnClickListener { view ->

            loggingTappedEvent(ButtonKind.Timeline.DetailEdit.DeleteLocation)

            // Moves focus onto the tapped view so any text field loses focus and its listener
            // closes the keyboard.
            changeFocus(view)

            // 削除確認モーダル表示
            viewModel.deleteTarget = TimelineDetailEditViewModel.DeleteTarget.LocationInformation
            // The screen ID is set before logging and before the modal appears, because
            // onBtnWhiteCancel and onBtnWhiteDo read it to choose their analytics events.
            viewModel.screenID = ScreenKind.TimelineDetailEditDeleteLocation
            loggingDisplayEvent(viewModel.screenID)
            // Confirmation modal; its run-button label is what onBtnWhiteDo later compares against
            // string resources to decide what to do.
            showModal(
                ModalType.WhiteButton2,
                Utils.formatCustom(getString(R.string._31_06B_001), getString(R.string._Glossary_019)),
                getString(R.string._31_06B_002)
            )
        }

        // 場所・ポイント情報削除ボタンのデザイン設定
        UiUtils.setCornerBackground(
            binding.locationInfoDeleteCustomConstraintLayout as View,
            UiUtils.CornerType.AllCorner
        )

        // 撮影情報削除 OnClick
        binding.shootingInfoDeleteButton.setOnClickListener { view ->

            loggingTappedEvent(ButtonKind.Timeline.DetailEdit.DeleteRecord)

            // Same focus move as the location delete, so the keyboard is closed before the modal
            // opens.
            changeFocus(view)

            // 削除確認モーダル表示
            viewModel.deleteTarget = TimelineDetailEditViewModel.DeleteTarget.ShootingInformation
            // Marks the record-delete screen; the back handler treats this ID as a cancel of the
            // modal.
            viewModel.screenID = ScreenKind.TimelineDetailEditDeleteRecord
            loggingDisplayEvent(viewModel.screenID)
            // Its run label _31_06C_002 is the one onBtnWhiteDo matches to start a delete request.
            showModal(
                ModalType.WhiteButton2,
                Utils.formatCustom(getString(R.string._31_06C_001), getString(R.string._Glossary_019)),
                getString(R.string._31_06C_002)
            )
        }

        // 記録情報削除ボタンのデザイン設定
        UiUtils.setCornerBackground(
            binding.shootingInfoDeleteButton as View,
            UiUtils.CornerType.AllCorner
        )
        // The inner view of the delete button gets the same all-corner background as the button.
        UiUtils.setCornerBackground(
            binding.shootingInfoDeleteButtonView as View,
            UiUtils.CornerType.AllCorner
        )

        // 完了ボタン活性コントロール
        verifyInputContents()
    }

    /**
     * フォーカスを変更します.
     */
    private fun changeFocus(view: View) {
        // テキストフィールドのフォーカスを外す
        CoroutineScope(Dispatchers.Main).launch {
            // Each call makes a new Main-thread scope, so the focus request runs on the main
            // thread even when a caller such as onBtnComplete is on a background thread.
            view.requestFocus()
        }
    }

    /**
     * 入力情報検証.
     */
    private fun verifyInputContents() {
        // 完了ボタンは入力条件が正しい場合のみ活性
        binding.screenTitleView.bwuComplete.isEnabled =
            viewModel.isTextCountImageTitle &&
                    viewModel.isTextCountShootingMemo &&
                    viewModel.isTextCountPointMemo
    }

    /**
     * 画面開始時の処理
     */
    override fun onStart() {
        // The navigation-area height is set again on every start, not only once in onCreate.
        super.onStart()

        // システムナビゲーション領域を設定
        setSystemNavigationAreaHeight(R.id.viewSystemNavigationArea)
    }

    /**
     * 戻るボタンの処理.
     */
    @Suppress("DEPRECATION")
    override fun onBtnBack(view: View) {
        // isConnecting is set when a delete request starts in onBtnWhiteDo and cleared by the
        // delete notice handlers, so back presses are ignored while a delete is in flight.
        if(isConnecting) {
            return
        }

        loggingTappedEvent(ButtonKind.Timeline.DetailEdit.Back)

        // Takes focus away from text fields before deciding, so the keyboard is closed whether the
        // screen closes or the discard modal appears.
        changeFocus(view)
        // 編集がある場合は確認モーダル表示
        if (viewModel.isEdited()) {
            // This ID makes the back handler treat a second back press as a cancel of the discard
            // modal.
            viewModel.screenID = ScreenKind.TimelineDetailEditDiscardEditData
            loggingDisplayEvent(viewModel.screenID)
            // The run label _31_06G_002 is the one onBtnWhiteDo matches to discard the edits and
            // close the screen.
            showModal(
                ModalType.WhiteButton1,
                getString(R.string._31_06G_001),
                getString(R.string._31_06G_002)
            )
        } else {
            // 画面を閉じる
            onCloseEdit(
                if (viewModel.isLocationDeleted)
                    DetailNavigationResult.EDIT
                else DetailNavigationResult.NONE
            )
        }
    }

    /**
     * 完了ボタンの処理.
     */
    @Suppress("DEPRECATION")
    override fun onBtnComplete(view: View) {
        // Applying the edits runs on the background scope; the Complete tap is logged first,
        // before the result changes screenID.
        scope.launch {
            loggingTappedEvent(ButtonKind.Timeline.DetailEdit.Complete)

            changeFocus(view)
            // 編集時のみインジゲーター表示
            if (viewModel.isEdited()) {
                // The indicator is shown only when there are edits; either way it is hidden in the
                // finally block of updateResultNotice.
                showIndicator()
            }
            // 編集内容を適用する
            val applyResult = viewModel.applyTimelineDetailInfo()

            // The pair from applyTimelineDetailInfo is (success, error type string); the error
            // type is parsed only when success is false.
            updateResultNotice(applyResult.first, applyResult.second)
        }
    }

    /**
     * テキストフィールドのテキストセット後のコード.
     */
    override fun notifySetText(textField: EditText, isPushedClear: Boolean) {
        // viewmodelに入力されたタイトルのセット
        viewModel.imageTitle.value = textField.text.toString()
        // 120文字以内か判定
        val numOfLetter: Int = UiUtils.getGraphemeLength(textField.text.toString())
        // The title flag follows the same <= rule as the memo fields, so 120 passes and 121
        // disables Complete.
        viewModel.isTextCountImageTitle = numOfLetter <= TITLE_TEXT_COUNT
        // 完了ボタン活性コントロール
        verifyInputContents()
    }

    /**
     * Records a system-navigation operation for the current screen when a focus change closes the
     * keyboard; nothing is logged when screenID is null.
     */
    override fun notifyCloseKeyboardForFocusChanged() {
        viewModel.screenID?.let {
            AnalyticsDataCollector.operationSystemNavigation(it.id)
        }
    }

    override fun notifyFocusChanged(hasFocus: Boolean) {
        // Logs the title-edit tap on both gaining and losing focus, because hasFocus is not
        // checked.
        loggingTappedEvent(ButtonKind.Timeline.DetailEdit.EditTitle)
    }

    /**
     * 編集開始ボタンに触れた時のコード.
     */
    override fun onTouchBeginEditButton() {
        // 現状コードなし
    }

    /**
     * テキストフィールドの「✕」（すべて削除）ボタンに触れた時のコード.
     */
    override fun onTouchTextClearButton() {
        // 現状コードなし
    }

    /**
     * モーダルの表示.
     */
    private fun showModal(
        modalType: ModalType,
        title: String,
        runText: String,
        message: String = ""
    ) {
        // Every modal closes the keyboard first. The cancel label is always _31_06G_003, and only
        // the run label, title and optional message vary.
        closeKeyboard()
        binding.modal.type = modalType
        binding.modal.setCancelBtnText(getString(R.string._31_06G_003))
        binding.modal.setRunBtnText(runText)
        binding.modal.setTitle(title)
        // The message is set only when non-empty; the confirmation modals pass none, and
        // showErrorDialog always passes one.
        if (message.isNotEmpty()) {
            // メッセージを配列に変換する
            val messageStringList: Array<String> = arrayOf(message)
            // The single message becomes a one-element array shown without bullets.
            binding.modal.setMsg(BulletedLabels.BulletedType.WithoutBulleted, messageStringList)
        }
        binding.modal.visibility = View.VISIBLE
    }

    /**
     * モーダルのキャンセルボタン.
     */
    override fun onBtnWhiteCancel(sender: Any) {
        // Picks the cancel analytics event for whichever confirmation is open; any other screen ID
        // logs nothing.
        when(viewModel.screenID) {
            ScreenKind.TimelineDetailEditDeleteLocation -> loggingTappedEvent(ButtonKind.Timeline.DetailEdit.DeleteLocationCancel)
            ScreenKind.TimelineDetailEditDeleteRecord -> loggingTappedEvent(ButtonKind.Timeline.DetailEdit.DeleteRecordCancel)
            ScreenKind.TimelineDetailEditDiscardEditData -> loggingTappedEvent(ButtonKind.Timeline.DetailEdit.DiscardEditCancel)
            else -> {}
        }

        // The screen ID goes back to Entrance so later taps are counted against the main edit
        // screen.
        viewModel.screenID = ScreenKind.TimelineDetailEditEntrance
        loggingDisplayEvent(viewModel.screenID)
        binding.modal.visibility = View.GONE
    }

    /**
     * モーダルの実行ボタン.
     */
    @Suppress("DEPRECATION")
    override fun onBtnWhiteDo(sender: Any) {

        // ロギング
        when(viewModel.screenID) {
            ScreenKind.TimelineDetailEditDeleteLocation -> loggingTappedEvent(ButtonKind.Timeline.DetailEdit.DeleteLocationOK)
            ScreenKind.TimelineDetailEditDeleteRecord -> loggingTappedEvent(ButtonKind.Timeline.DetailEdit.DeleteRecordOK)
            ScreenKind.TimelineDetailEditDiscardEditData -> loggingTappedEvent(ButtonKind.Timeline.DetailEdit.DiscardEditOK)
            else -> {}
        }

        // The modal is hidden before any action, so it is gone even when the isConnecting guard
        // below returns early.
        binding.modal.visibility = View.GONE
        // 編集を破棄する場合
        if ((sender as MaterialButton).text.toString() == getString(R.string._31_06G_002)) {
            onCloseEdit(if (viewModel.isLocationDeleted) DetailNavigationResult.EDIT else DetailNavigationResult.NONE)
        } else if (sender.text.toString() == getString(R.string._31_06C_002)) {
            // 情報削除時

            if(isConnecting) {
                return
            }
            // Set before the coroutine starts, so a second confirm while the request runs hits the
            // guard above; the delete notice handlers clear it.
            isConnecting = true;

            // deleteTarget was set by the delete button's click handler just before the modal
            // opened; any other value launches nothing.
            when (viewModel.deleteTarget) {
                TimelineDetailEditViewModel.DeleteTarget.LocationInformation -> {
                    scope.launch {
                        // 場所・ポイント情報削除
                        showIndicator()
                        // The ViewModel returns (success, error type), which
                        // deleteLocationInfoNotice turns into a UI update or an error modal.
                        val result = viewModel.deleteLocationInfo()
                        deleteLocationInfoNotice(result.first, result.second)
                    }
                }

                TimelineDetailEditViewModel.DeleteTarget.ShootingInformation -> {
                    scope.launch {
                        // 撮影情報削除
                        showIndicator()
                        // A successful record delete closes the screen with DELETE in
                        // deleteActivityInfoNotice.
                        val result = viewModel.deleteActivityInfo()
                        deleteActivityInfoNotice(result.first, result.second)
                    }
                }
                else -> { }
            }
        }
    }

    /**
     * モーダルの閉じるボタン.
     */
    override fun onBtnBlack(sender: Any) {
        // Forwards to the no-argument overload, which holds the logic; the sender is not used.
        onBtnBlack()
    }

    fun onBtnBlack() {

        // Logs the OK tap that matches the error modal currently shown, using the screen ID set
        // when it was opened.
        when(viewModel.screenID)
        {
            ScreenKind.TimelineDetailEditErrorUpdate -> loggingTappedEvent(ButtonKind.Timeline.DetailEdit.CompleteErrorOK)
            ScreenKind.TimelineDetailEditErrorDeleteLocation -> loggingTappedEvent(ButtonKind.Timeline.DetailEdit.DeleteLocationErrorOK)
            ScreenKind.TimelineDetailEditErrorDeleteRecord -> loggingTappedEvent(ButtonKind.Timeline.DetailEdit.DeleteRecordErrorOK)
            ScreenKind.TimelineDetailEditErrorConvertThumbnail -> loggingTappedEvent(ButtonKind.Timeline.DetailEdit.ConvertThumbnailErrorOK)
            ScreenKind.TimelineDetailErrorEditNotExist -> loggingTappedEvent(ButtonKind.Timeline.DetailEdit.NotExistErrorOK)
            ScreenKind.TimelineUserDeletedError -> loggingTappedEvent(ButtonKind.Timeline.ErrorModal.OK)
            ScreenKind.TimelineRefreshTokenError -> loggingTappedEvent(ButtonKind.Timeline.ErrorModal.OK)
            ScreenKind.TimelineDetailEditMovingErrorDialog -> loggingTappedEvent(ButtonKind.Timeline.ErrorModal.OK)
            ScreenKind.TimelineDetailEditNeedLoginErrorDialog -> loggingTappedEvent(ButtonKind.Timeline.ErrorModal.OK)
            else -> {}
        }

        // エラー画面を非表示にして画面遷移
        viewModel.screenID = ScreenKind.TimelineDetailEditEntrance
        // Back to the main screen ID before any navigation, so the display event is logged even
        // when the screen then closes.
        loggingDisplayEvent(viewModel.screenID)
        binding.modal.visibility = View.GONE

        // serverErrorType was stored when the error modal was shown. It is cleared in every branch
        // so a later dismissal does not repeat the navigation, and types with no case here, such
        // as SERVER_MOVING_ERROR, keep the user on the screen.
        when (viewModel.serverErrorType) {
            X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue -> {
                viewModel.serverErrorType = ""
                // A deleted user closes the screen with DELETE_USER.
                onCloseEdit(DetailNavigationResult.DELETE_USER)
            }
            X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue -> {
                viewModel.serverErrorType = ""
                // A refresh-token error closes the screen with LOGOUT_USER.
                onCloseEdit(DetailNavigationResult.LOGOUT_USER)
            }
            X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue -> {
                viewModel.serverErrorType = ""
                // An activity already deleted on the server closes the screen with DELETE;
                // updateResultNotice has already removed it from the local repositories.
                onCloseEdit(DetailNavigationResult.DELETE)
            }
            X_APP_SERVER_ERROR_TYPE.SERVER_FAILURE_OCCURRED_ERROR.rawValue -> {
                viewModel.serverErrorType = ""
                onCloseEdit(DetailNavigationResult.SERVER_RESPONSE_ERROR)
            }
            X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue -> {
                viewModel.serverErrorType = ""
                onCloseEdit(DetailNavigationResult.NEED_LOGIN_ERROR)
            }
            else -> {
                viewModel.serverErrorType = ""
            }
        }
    }

    /**
     * 編集内容の反映結果の通知.
     */
    private fun updateResultNotice(result: Boolean, errorType: String) {

        // The whole handler runs in another launch on the background scope. The finally block
        // hides the indicator on every exit, including the early return on a system error and any
        // exception thrown while resolving strings.
        scope.launch {
            try {
                isConnecting = false;
                // Unspecified is the screen ID that is kept when no branch below sets a more
                // specific one, for example SERVER_FAILURE_OCCURRED_ERROR.
                viewModel.screenID = ScreenKind.Unspecified

                if (result) {
                    // Success closes the screen at once with EDIT, and no modal is shown.
                    onCloseEdit(DetailNavigationResult.EDIT)
                } else {

                    // OKボタンの文言
                    val okBtnLabel = getString(R.string._31_06H_003)
                    LogUtil.log(
                        "TimelineDetailEditViewActivity",
                        "updateResultNotice",
                        "編集結果の反映に失敗しました。ErrorType：" + errorType,
                        LogUtil.LogLevel.ERROR
                    )
                    // Of the three strings parsed from the error type, index 0 names the title
                    // string resource, index 1 is compared with error-type values and also looked
                    // up as the message string resource, and index 2 is the error type that
                    // decides navigation.
                    val errorInfo =
                        ServerErrorResponseEntity.checkTimelineDetailEditResponse(errorType)
                    // A system error shows no modal: it closes at once with SYSTEM_ERROR and
                    // passes the type as the result's Code extra.
                    if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue) {
                        viewModel.serverErrorType = errorInfo[1]
                        onCloseEdit(DetailNavigationResult.SYSTEM_ERROR, viewModel.serverErrorType)
                        return@launch
                    } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_THUMBNAIL_INVALID_FILE_ERROR.rawValue) {
                        viewModel.serverErrorType = errorInfo[1]
                        // An invalid thumbnail file only marks the thumbnail as broken in the
                        // ViewModel; no modal is shown and the screen stays open.
                        viewModel.setBrokenThumbnail()
                    } else {
                        viewModel.serverErrorType = errorInfo[2]
                        var snsString = ""
                        // The title resource is looked up by the name in errorInfo[0]; two names
                        // are swapped for other text below.
                        val messageId1 = resources.getIdentifier(errorInfo[0], "string", packageName)
                        when(messageId1) {
                            // _31_06E_001 の場合は _31_06A_001 を表示する
                            R.string._31_06E_001 -> { snsString = getString(R.string._31_06A_001)}
                            // _31_07B_001 の場合はログインSNS種別の文字列を表示する
                            R.string._31_07B_001 -> { snsString = Utils.getLoginSNSTypeString() }
                            else -> {
                                val snsMessageId = resources.getIdentifier(errorInfo[0], "string", packageName)
                                snsString = getString(snsMessageId)
                            }
                        }
                        // 名称入力エラーの場合、エラーが発生する名称を"{0}"に置き換える
                        var titleInvalidString = ""
                        val messageId2 = resources.getIdentifier(errorInfo[1], "string", packageName)
                        // Only _31_06I_002 is formatted, with the _Glossary_019 text filling its
                        // placeholder; every other message is used as is.
                        if(messageId2 == R.string._31_06I_002) {
                            titleInvalidString =
                                Utils.formatCustom(getString(messageId2), getString(R.string._Glossary_019))
                        } else {
                            titleInvalidString = getString(messageId2)
                        }

                        // 対象データが削除済みの場合
                        if (viewModel.serverErrorType == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue) {
                            // The server reports the activity as gone, so the local detail record
                            // and its shoot-info timeline card are deleted as well.
                            viewModel.screenID = ScreenKind.TimelineDetailErrorEditNotExist
                            // 削除済みデータであるので対象のデータを削除する
                            TimelineDetailRepository.deleteActivityDailyInfo(activityDailyInfo.dailyTzActivityUID)
                            TimelineRepository.deleteTimeline(timelineUID, TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue)
                            detailNavigationResult =
                                DetailNavigationResult.DELETE
                            // ユーザー削除済みの場合
                        } else if (viewModel.serverErrorType == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue) {
                            viewModel.screenID = ScreenKind.TimelineUserDeletedError
                            // A deleted user is recorded as DELETE_USER; the screen closes only
                            // after the modal is dismissed, in onBtnBlack.
                            detailNavigationResult =
                                DetailNavigationResult.DELETE_USER
                        // リフレッシュトークンエラーの場合
                        } else if (viewModel.serverErrorType == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue) {
                            viewModel.screenID = ScreenKind.TimelineRefreshTokenError
                            // A refresh-token error is recorded here as DELETE_USER, while
                            // onBtnBlack closes with LOGOUT_USER for the same type.
                            detailNavigationResult =
                                DetailNavigationResult.DELETE_USER
                        } else if (viewModel.serverErrorType == X_APP_SERVER_ERROR_TYPE.SERVER_FAILURE_OCCURRED_ERROR.rawValue) {
                            detailNavigationResult = DetailNavigationResult.SERVER_RESPONSE_ERROR
                        } else if (viewModel.serverErrorType == X_APP_SERVER_ERROR_TYPE.SERVER_MOVING_ERROR.rawValue) {
                            // The moving-error screen ID has its own OK tap event in onBtnBlack.
                            viewModel.screenID = ScreenKind.TimelineDetailEditMovingErrorDialog
                            detailNavigationResult =
                                DetailNavigationResult.MOVING_ERROR
                        } else if (viewModel.serverErrorType == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) {
                            viewModel.screenID = ScreenKind.TimelineDetailEditNeedLoginErrorDialog
                            detailNavigationResult = DetailNavigationResult.NEED_LOGIN_ERROR
                        } else {
                            // Any other error type is shown as a general update error with
                            // OTHER_ERROR recorded.
                            viewModel.screenID = ScreenKind.TimelineDetailEditErrorUpdate
                            detailNavigationResult =
                                DetailNavigationResult.OTHER_ERROR
                        }
                        // Logs the error screen before the modal is queued on the main thread.
                        loggingDisplayEvent(viewModel.screenID)
                        // インディケータを非表示にする
                        hiddenIndicator()
                        // Title from errorInfo[0], message from errorInfo[1], with the shared OK
                        // label; dismissal goes to onBtnBlack.
                        showErrorDialog(snsString, titleInvalidString, okBtnLabel)
                    }
                }

            } finally {
                // インディケータを非表示にする
                hiddenIndicator()
            }
        }
    }

    /**
     * 場所情報の削除時のTimelineAPIの結果.
     */
    private fun deleteLocationInfoNotice(result: Boolean, errorType: String) {
        // isConnecting is cleared first so another delete can be confirmed, whatever the result.
        scope.launch {
            isConnecting = false;
            // インディケータを非表示にする
            hiddenIndicator()
            if (result) {
                // 編集項目を変更
                CoroutineScope(Dispatchers.Main).launch {
                    // On success the location delete button is disabled and the ViewModel's
                    // location is emptied; both run on the main thread because this handler runs
                    // on the background scope.
                    binding.locationInfoDeleteButton.isEnabled = false
                    viewModel.setLocationInfo("", false)
                }
                // The screen stays open after a location delete and goes back to the Entrance
                // screen ID.
                viewModel.screenID = ScreenKind.TimelineDetailEditEntrance
                loggingDisplayEvent(viewModel.screenID)
            } else {

                // ログ出力
                LogUtil.log(
                    "TimelineDetailEditViewActivity",
                    "deleteLocationInfoNotice",
                    "位置情報の取得に失敗しました。ErrorType：" + errorType,
                    LogUtil.LogLevel.ERROR
                )

                // エラーを判定し、オーバーレイ表示する
                val errorInfo =
                    ServerErrorResponseEntity.checkTimelineDetailEditResponse(errorType)
                var snsString = ""
                // A system error closes at once with SYSTEM_ERROR, as in updateResultNotice.
                if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue) {
                    viewModel.serverErrorType = errorInfo[1]
                    onCloseEdit(DetailNavigationResult.SYSTEM_ERROR, viewModel.serverErrorType)
                    return@launch
                }
                // Unlike updateResultNotice, this handler only routes the failure, moving and
                // need-login types; every other type is shown as a plain location-delete error,
                // and onBtnBlack clears it.
                viewModel.serverErrorType = errorInfo[2]
                if (viewModel.serverErrorType == X_APP_SERVER_ERROR_TYPE.SERVER_FAILURE_OCCURRED_ERROR.rawValue) {
                    viewModel.screenID = ScreenKind.TimelineDetailEditErrorDeleteLocation
                    detailNavigationResult = DetailNavigationResult.SERVER_RESPONSE_ERROR
                } else if (viewModel.serverErrorType == X_APP_SERVER_ERROR_TYPE.SERVER_MOVING_ERROR.rawValue) {
                    viewModel.screenID = ScreenKind.TimelineDetailEditMovingErrorDialog
                    detailNavigationResult =
                        DetailNavigationResult.MOVING_ERROR
                } else if (viewModel.serverErrorType == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) {
                    viewModel.screenID = ScreenKind.TimelineDetailEditNeedLoginErrorDialog
                    detailNavigationResult = DetailNavigationResult.NEED_LOGIN_ERROR
                } else {
                    // Fallback screen ID for other error types; the OK tap then logs
                    // DeleteLocationErrorOK.
                    viewModel.screenID = ScreenKind.TimelineDetailEditErrorDeleteLocation
                }

                // Only _31_07B_001 is replaced here; the swap from _31_06E_001 that
                // updateResultNotice does is not applied.
                var snsMessageId = resources.getIdentifier(errorInfo[0], "string", packageName)
                // _31_07B_001 の場合はログインSNS種別の文字列を表示する
                if(snsMessageId == R.string._31_07B_001) {
                    snsString = Utils.getLoginSNSTypeString()
                } else{
                    snsString = getString(snsMessageId)
                }

                // 名称入力エラーの場合、エラーが発生する名称を"{0}"に置き換える
                var titleInvalidString = ""
                val messageId2 = resources.getIdentifier(errorInfo[1], "string", packageName)
                // Same placeholder formatting for _31_06I_002 as in updateResultNotice.
                if(messageId2 == R.string._31_06I_002) {
                    titleInvalidString =
                        Utils.formatCustom(getString(messageId2), getString(R.string._Glossary_019))
                } else {
                    titleInvalidString = getString(messageId2)
                }

                val okBtnLabel = getString(R.string._31_06H_003)
                loggingDisplayEvent(viewModel.screenID)
                // The modal's OK button leads to onBtnBlack, which acts on the serverErrorType
                // stored above.
                showErrorDialog(snsString, titleInvalidString, okBtnLabel)
            }
        }
    }

    /**
     * 撮影情報の削除時のTimelineAPIの結果.
     */
    private fun deleteActivityInfoNotice(result: Boolean, errorType: String) {
        // Same structure as deleteLocationInfoNotice, but success closes the screen with DELETE,
        // since the record no longer exists.
        scope.launch {
            isConnecting = false;
            // インディケータを非表示にする
            hiddenIndicator()
            if (result) {
                // 編集項目を変更
                onCloseEdit(DetailNavigationResult.DELETE)
            } else {

                // ログ出力
                LogUtil.log(
                    "TimelineDetailEditViewActivity",
                    "deleteActivityInfoNotice",
                    "撮影情報の取得に失敗しました。ErrorType：" + errorType,
                    LogUtil.LogLevel.ERROR
                )
                // エラーの種類を判定し、オーバーレイ表示する

                val errorInfo =
                    ServerErrorResponseEntity.checkTimelineDetailEditResponse(errorType)
                var snsString = ""
                // A system error closes at once with SYSTEM_ERROR and the type as Code.
                if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue) {
                    viewModel.serverErrorType = errorInfo[1]
                    onCloseEdit(DetailNavigationResult.SYSTEM_ERROR, viewModel.serverErrorType)
                    return@launch
                }
                // The navigation type comes from errorInfo[2] and is read again by onBtnBlack when
                // the modal is dismissed.
                viewModel.serverErrorType = errorInfo[2]

                if (viewModel.serverErrorType == X_APP_SERVER_ERROR_TYPE.SERVER_FAILURE_OCCURRED_ERROR.rawValue) {
                    viewModel.screenID = ScreenKind.TimelineDetailEditErrorDeleteRecord
                    detailNavigationResult = DetailNavigationResult.SERVER_RESPONSE_ERROR
                } else if (viewModel.serverErrorType == X_APP_SERVER_ERROR_TYPE.SERVER_MOVING_ERROR.rawValue) {
                    viewModel.screenID = ScreenKind.TimelineDetailEditMovingErrorDialog
                    detailNavigationResult = DetailNavigationResult.MOVING_ERROR
                } else if (viewModel.serverErrorType == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) {
                    viewModel.screenID = ScreenKind.TimelineDetailEditNeedLoginErrorDialog
                    detailNavigationResult = DetailNavigationResult.NEED_LOGIN_ERROR
                } else {
                    // Fallback screen ID for other types; the OK tap then logs
                    // DeleteRecordErrorOK.
                    viewModel.screenID = ScreenKind.TimelineDetailEditErrorDeleteRecord
                }

                // Title resource from errorInfo[0], with _31_07B_001 replaced by the login SNS
                // type string.
                var snsMessageId = resources.getIdentifier(errorInfo[0], "string", packageName)
                // _31_07B_001 の場合はログインSNS種別の文字列を表示する
                if(snsMessageId == R.string._31_07B_001) {
                    snsString = Utils.getLoginSNSTypeString()
                } else{
                    snsString = getString(snsMessageId)
                }

                // 名称入力エラーの場合、エラーが発生する名称を"{0}"に置き換える
                var titleInvalidString = ""
                val messageId2 = resources.getIdentifier(errorInfo[1], "string", packageName)
                // _31_06I_002 gets the _Glossary_019 text in its placeholder; other messages are
                // used as they are.
                if(messageId2 == R.string._31_06I_002) {
                    titleInvalidString =
                        Utils.formatCustom(getString(messageId2), getString(R.string._Glossary_019))
                } else {
                    titleInvalidString = getString(messageId2)
                }

                val okBtnLabel = getString(R.string._31_06H_003)
                loggingDisplayEvent(viewModel.screenID)
                // Error modal for the record delete; dismissal goes to onBtnBlack.
                showErrorDialog(snsString, titleInvalidString, okBtnLabel)
            }
        }
    }

    /**
     * サムネイル変換エラーのモーダルを表示する.
     */
    private fun convertFailedNotice() {
        // こちらのエラーはロギングのみ
        AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_CREATE_THUMBNAIL_FOR_TIME_LINE_DETAIL_EDIT)

        // Runs on the background scope so it can be called from the picker callback. It hides the
        // indicator shown there and opens the conversion error modal, whose OK tap onBtnBlack logs
        // as ConvertThumbnailErrorOK.
        scope.launch {
            // インディケータを非表示にして、エラー表示する
            hiddenIndicator()

            // エラーオーバーレイ表示
            val titleText = getString(R.string._31_06H_001)
            // The message placeholder is filled with the _Glossary_011 text.
            val messageText =
                Utils.formatCustom(getString(R.string._31_06H_002), getString(R.string._Glossary_011))
            val okButtonTitle = getString(R.string._31_06H_003)
            // serverErrorType is not changed here, so dismissing this modal navigates nowhere.
            viewModel.screenID = ScreenKind.TimelineDetailEditErrorConvertThumbnail
            loggingDisplayEvent(viewModel.screenID)
            showErrorDialog(titleText, messageText, okButtonTitle)
        }
    }

    /**
     * サムネイル変換完了の通知.
     */
    private fun convertCompleteNotice(img: ByteArray) {
        // Runs on the main thread: decodes the bytes into the thumbnail view, shows the delete
        // button and hides the indicator.
        CoroutineScope(Dispatchers.Main).launch {
            // 変換したイメージをサムネイルに表示する
            binding.thumbnailImage.setImageBitmap(BitmapFactory.decodeByteArray(img, 0, img.size))
            imageDeleteButton.visibility = View.VISIBLE
            hiddenIndicator()
        }
    }

    /**
     * loading spinner の表示
     */
    private fun showIndicator() {
        // Each call launches on Dispatchers.Main, so the change runs on the next main-loop pass
        // even when called from the background scope; calls made one after another run in the
        // order they were queued.
        CoroutineScope(Dispatchers.Main).launch {
            binding.customIndicator.visibility = View.VISIBLE
        }
    }

    /**
     * loading spinner の非表示
     */
    fun hiddenIndicator() {
        CoroutineScope(Dispatchers.Main).launch {
            // INVISIBLE keeps the indicator's layout space, so hiding it does not move other
            // views.
            binding.customIndicator.visibility = View.INVISIBLE
        }
    }

    /**
     * エラーオーバーレイの表示
     */
    private fun showErrorDialog(title: String, message: String, btnText: String) {
        // Callers run on the background scope, so the modal is shown on the main thread;
        // BlackButton3 uses btnText as its single button, which leads to onBtnBlack.
        CoroutineScope(Dispatchers.Main).launch {
            showModal(ModalType.BlackButton3,title, btnText, message)
        }
    }

    /**
     * 画面を閉じて、結果を呼び出し元へ返す.
     */
    private fun onCloseEdit(
        result: DetailNavigationResult,
        errorType: String? = null
    ) {
        // The result is always returned as RESULT_OK, with the navigation value in the "Result"
        // extra.
        val resultIntent = Intent()
        resultIntent.putExtra("Result", result.value)
        // SYSTEM_ERROR also needs an error code. A null or empty errorType returns before
        // setResult and finish, so the screen stays open.
        if (result == DetailNavigationResult.SYSTEM_ERROR) {
            if (errorType.isNullOrEmpty()) {
                return
            }
            resultIntent.putExtra("Code", errorType)
            // The detail string puts this screen's system-error view identifier into the shared
            // detail format, so the caller knows where the error came from.
            val serverErrorDetail = String.format(
                SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_TIMELINE_DETAIL_EDIT_VIEW.rawValue
            )
            resultIntent.putExtra(
                "Detail",
                serverErrorDetail
            )
        }
        // The result must be set before finish so the caller receives it.
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * 戻るボタンの制御を再定義.
     */
    private val onBackPressAction: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                // With a modal open, back closes it instead of leaving. The discard and
                // record-delete confirmations are cancelled; every other screen ID, including the
                // location-delete confirmation, goes through onBtnBlack.
                if(binding.modal.getVisibility() == View.VISIBLE) {
                    if (viewModel.screenID == ScreenKind.TimelineDetailEditDiscardEditData || viewModel.screenID == ScreenKind.TimelineDetailEditDeleteRecord) {
                        onBtnWhiteCancel(Object())
                    } else {
                        //閉じるボタンの処理
                        onBtnBlack(Object())
                    }
                } else {
                    // With no modal, back behaves like the title bar back button; the new View
                    // only fills changeFocus's parameter.
                    onBtnBack(View(applicationContext))
                }
            }
        }

    /**
     * キーボードアニメーション処理.
     */
    inner class KeyboardAnimationCallback :
        WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {
        /**
         * IME inset height in pixels, read at animation start; onProgress scales it by the
         * animation fraction.
         */
        private var keyboardHeight = 0
        override fun onStart(
            animation: WindowInsetsAnimationCompat,
            bounds: WindowInsetsAnimationCompat.BoundsCompat
        ): WindowInsetsAnimationCompat.BoundsCompat {
            // Reads insets from the first child of android.R.id.content; if that view has none
            // yet, the bounds are returned and keyboardHeight keeps its previous value.
            val rootView =
                (findViewById<ViewGroup>(android.R.id.content)).getChildAt(0)
            val rootWindowInsets =
                ViewCompat.getRootWindowInsets(rootView) ?: return bounds
            val insets = rootWindowInsets.getInsets(WindowInsetsCompat.Type.ime())
            // Only the bottom IME inset is kept.
            keyboardHeight = insets.bottom // キーボードの高さ
            // The bounds are returned unchanged, so the animation is not altered.
            return bounds
        }

        override fun onProgress(
            insets: WindowInsetsCompat,
            runningAnimations: List<WindowInsetsAnimationCompat>
        ): WindowInsetsCompat {
            // Only IME animations resize the spacer; any other inset animation returns the insets
            // untouched.
            val imeAnimation =
                runningAnimations.firstOrNull { it.typeMask and WindowInsetsCompat.Type.ime() != 0 }
                    ?: return insets

            // キーボードの動きに合わせてレイアウトのマージンを変える
            var imeBottom = (keyboardHeight * imeAnimation.interpolatedFraction).toInt()

            // Unless getNavigationBarHeight returns 1, the navigation bar height is subtracted
            // from a non-negative value. Example: keyboard 800 px at fraction 0.5 gives 400, minus
            // a 126 px bar gives a spacer of 274 px.
            if (1 != getNavigationBarHeight()) {
                // ナビゲーションバーの高さに応じて補正し、負の数の場合は補正しない
                imeBottom -= if (imeBottom < 0) 0 else getNavigationBarHeight()
            }

            val bottomLayoutParams =
                binding.keyboardArea.layoutParams
            // Resizing the keyboardArea spacer on each frame lets the layout follow the keyboard
            // as it moves.
            bottomLayoutParams.height = imeBottom
            binding.keyboardArea.layoutParams = bottomLayoutParams
            // Scrolling waits for a known keyboard height and for the animation to pass
            // progressOfScrollStart (0.5); post runs it after the layout that uses the new spacer
            // height.
            if (keyboardHeight != 0) {
                if (imeAnimation.interpolatedFraction > progressOfScrollStart) {
                    binding.scrollView.post {
                        if(binding.userInputView.isFocused) {
                            // タイトル編集
                            val scrollY = binding.userInputView.top - (binding.scrollView.height - binding.userInputView.height)
                            // The bottom edge of the focused title view is aligned with the bottom
                            // of the scroll viewport.
                            binding.scrollView.smoothScrollTo(0, scrollY)
                        }
                        else if(binding.shootingMemoEdit.isFocused) {
                            // 撮影メモ編集

                            val allLineCount = binding.shootingMemoEdit.layout.lineCount

                            // insertLine is the cursor's 1-based line; any line below
                            // SHOOTING_MEMO_TEXT_MAX_LINE (4) is replaced by 2.
                            val insertLine = (binding.shootingMemoEdit.layout.getLineForOffset(binding.shootingMemoEdit.selectionEnd) + 1).let {
                                if(it >= SHOOTING_MEMO_TEXT_MAX_LINE) it else 2
                            }
                            val tapLineHeight = binding.shootingMemoEdit.lineHeight
                            val scrollY = binding.shootingMemoEdit.top - (binding.scrollView.height - binding.shootingMemoEdit.height +
                                    ((if (SHOOTING_MEMO_TEXT_MAX_LINE > allLineCount) 0 else allLineCount - insertLine) * tapLineHeight))
                            binding.scrollView.smoothScrollTo(0, scrollY)
                        }
                        else if(binding.pointMemoEdit.isFocused) {
                            // 場所・ポイントメモ編集

                            val allLineCount = binding.pointMemoEdit.layout.lineCount

                            val insertLine = (binding.pointMemoEdit.layout.getLineForOffset(binding.pointMemoEdit.selectionEnd) + 1).let {
                                if(POINT_MEMO_TEXT_MAX_LINE >= it) POINT_MEMO_TEXT_MAX_LINE else it
                            }

                            val tapLineHeight = binding.pointMemoEdit.lineHeight
                            val scrollY = binding.pointMemoEdit.top - (binding.scrollView.height - binding.pointMemoEdit.height + (if (POINT_MEMO_TEXT_MAX_LINE > allLineCount) 0 else allLineCount - insertLine) * tapLineHeight)
                            binding.scrollView.smoothScrollTo(0, scrollY)
                        }
                    }
                }
            }
            // The insets are passed on unchanged to child views.
            return insets
        }
    }

    /**
     * A null screen kind logs nothing.
     */
    private fun loggingDisplayEvent(screenKind: ScreenKind?) {
        screenKind?.let {
            AnalyticsDataCollector.displayScreen(it.id)
        }
    }

    /**
     * Taps are tagged with the current screenID; when it is null, nothing is logged.
     */
    private fun loggingTappedEvent(buttonKind: ButtonKind.Timeline.DetailEdit) {
        viewModel.screenID?.let { AnalyticsDataCollector.tapped(it, buttonKind.id) }
    }

    /**
     * Overload for the shared error-modal buttons, used by onBtnBlack for the user-deleted, token,
     * moving and need-login errors.
     */
    private fun loggingTappedEvent(buttonKind: ButtonKind.Timeline.ErrorModal) {
        viewModel.screenID?.let { AnalyticsDataCollector.tapped(it, buttonKind.id) }
    }

    /**
     * Kotlin default bodies let the anonymous watchers in onCreate implement only onTextChanged.
     */
    interface CustomTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * キーボードを閉じる
     */
    private fun closeKeyboard() {
        // The window token comes from the binding root, so the keyboard is hidden whichever field
        // had focus.
        val imm =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS is passed as the flag to hideSoftInputFromWindow.
        imm.hideSoftInputFromWindow(
            binding.root.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }
}
