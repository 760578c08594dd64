/*
 * Shows the open source license HTML in a WebView under a title bar, loading the path held by
 * ConfigurationModel. The title bar's back button and the system back button both go through
 * didBackBtn to finishActivity. finishActivity logs the back tap to analytics, finishes the
 * activity and applies a horizontal close animation. The screen display is logged once, in
 * onCreate.
 */
package com.elsadex.xapp.ui.configuration

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import com.elsadex.xapp.R
import com.elsadex.xapp.model.configuration.ConfigurationModel
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.firebase.analytics.ButtonKind
import com.elsadex.xapp.common.firebase.analytics.FirebaseAnalyticsDataCollector
import com.elsadex.xapp.common.firebase.analytics.ScreenKind
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.CustomWebViewClient
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate

/**
 * Implements ScreenTitleViewDelegate so that the title bar's back button reaches onBtnBack.
 */
class OpenSourceLicenseActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate {
	private lateinit var viewModel: OpenSourceLicenseViewModel
	private val className = javaClass.simpleName
	private lateinit var rootLayout: CustomConstraintLayout
	private lateinit var screenTitleView: ScreenTitleView
	private lateinit var frameView: ConstraintLayout
	private lateinit var webView: WebView

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		LogUtil.log(className, "onCreate", "----->.")

		setContentView(R.layout.activity_opensource_licence)

		// rootLayout
		rootLayout = findViewById(R.id.openSourceLincenceLayoutRoot)
		// screenTitleView
		screenTitleView = findViewById(R.id.openSourceLincenceTitle)
		// screenTitleView title
		screenTitleView.setTitle(applicationContext.getString(R.string._50_01A_020))
		// screenTitleView delegate
		screenTitleView.delegate = this
		// webView
		frameView = findViewById(R.id.webViewWrapper)
		webView = findViewById(R.id.openSourceLincenceWebView)
		// The client is set before loadUrl, so the first page load already goes through it.
		webView.webViewClient = CustomWebViewClient(this)

		viewModel = OpenSourceLicenseViewModel()

		// オープンソースライセンス情報のファイルパスの取得
		val url = ConfigurationModel.filePathHtmlOfOSS
		// WebViewに表示
		webView.loadUrl(url)
		// WebViewの拡大/縮小率を設定
		webView.settings.textZoom = 100
		// OnBackPressedCallbackの設定
		onBackPressedDispatcher.addCallback(onBackPressAction)
		// ロギング
		FirebaseAnalyticsDataCollector.displayScreen(ScreenKind.OpenSourceLicence)

		LogUtil.log(className, "onCreate", "<-----.")
	}

	override fun onStart() {
		super.onStart()

		LogUtil.log(className, "onStart", "----->.")

		setSystemNavigationAreaHeight(R.id.openSourceLincenceBottomView)

		LogUtil.log(className, "onStart", "<-----.")
	}

	/**
	 * 画面遷移処理
	 */
	private fun finishActivity() {
		// ロギング
		LogUtil.log(className, "finishActivity", "----->.")
		// ログに送信
		loggingBackEvent()
		// 終了
		finish()
		// アニメーションの設定
		overridePendingTransition(R.anim.anim_horizontal_close_enter, R.anim.anim_horizontal_close_exit)
		// ロギング
		LogUtil.log(className, "finishActivity", "<-----.")
	}

	/**
	 * 戻るボタンタップ時のデリゲート
	 *
	 * @param view  押下したボタン
	 */
	override fun onBtnBack(view: View) {
		// The base class handler runs first. The same close path as the system back button
		// follows, so both routes log the same back tap.
		super.onBtnBack(view)
		// ロギング
		LogUtil.log(className, "onBtnBack", "----->.")
		// バックボタン押下処理
		didBackBtn()
		// ロギング
		LogUtil.log(className, "onBtnBack", "<-----.")
	}

	/**
	 * OnBackPressedCallback
	 */
	private val onBackPressAction = object : OnBackPressedCallback(true) {		override fun handleOnBackPressed() {
			// The callback object is created at construction, before onCreate registers it. It
			// stays enabled, so every system back press closes this screen.
			didBackBtn()
		}
	}
	/**
	 * バックボタン押下処理
	 */
	private fun didBackBtn() {
		// This is the single exit point shared by both back routes. finishActivity logs the tap
		// before calling finish and sets the close animation right after it.
		finishActivity()
	}

	/**
	 * イベントのロギング
	 */
	private fun loggingTappedEvent(screenID: ScreenKind, buttonID: Int) {
		FirebaseAnalyticsDataCollector.tapped(screenID, buttonID)
	}

	/**
	 * [ButtonKind.Configuration.OpenSourceTapKind.ButtonBack]
	 */
	private fun loggingBackEvent() {
		// Reports the back button of the open source license screen, using that button's id.
		loggingTappedEvent(ScreenKind.OpenSourceLicence, ButtonKind.Configuration.OpenSourceTapKind.ButtonBack.id)
	}
}
