/*
 * Base activity that draws edge to edge and, up to API 34, makes the status and navigation bars
 * transparent. setSystemNavigationAreaHeight measures the system navigation bar height once per
 * activity instance, caches it, and sizes a filler view to it on later calls without measuring
 * again. getNavigationBarHeight returns 0 until that first measurement. The class also offers
 * logging tagged with the caller's method name and a keep-screen-on toggle.
 */
package com.elsadex.xapp.ui.common

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.annotation.IdRes
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil

open class BaseAppCompatActivity : AppCompatActivity() {
    /**
     * Zero means not yet measured, so a device whose measured height is zero is measured again on
     * every call.
     */
    private var navigationBarHeight = 0
    fun getNavigationBarHeight(): Int {
        return navigationBarHeight
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //エッジツーエッジ化
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Bar colors are left untouched above API 34 (UPSIDE_DOWN_CAKE).
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            //SystemUiを透過
            window.navigationBarColor = Color.TRANSPARENT
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * システムナビゲーション領域の高さを変更
     */
    fun setSystemNavigationAreaHeight(@IdRes viewId: Int) {
        outputLog(logText = "height[$navigationBarHeight]")
        (findViewById<View?>(viewId))?.let { navigationAreaView ->
            //Viewの背景色を設定
            val resourceColor: Int = ContextCompat.getColor(this, R.color.common_background_true_balck)
            navigationAreaView.setBackgroundColor(resourceColor)

            //取得済みの場合は再取得不要
            if (navigationBarHeight != 0) {
                navigationAreaView.layoutParams.height = navigationBarHeight
            } else {
                //layoutParamsでスペースの高さ(スクリーン実測)を変更
                navigationBarHeight = UiUtils.getSystemNavigationBarHeight(this, resources).also {
                    navigationAreaView.layoutParams.height = it
                    //変更したlayoutParamsを反映
                    navigationAreaView.layoutParams = navigationAreaView.layoutParams
                    outputLog(logText = "change height[$it]")
                }
            }
        }
    }

    /**
     * LogUtil出力
     */
    fun outputLog(logText: String, logLevel: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG) {
        LogUtil.log(
            this.javaClass.simpleName,
            Throwable().stackTrace.drop(1).first { !it.methodName.endsWith("\$default") }.methodName,
            logText,
            logLevel
        )
    }

    /**
     * 画面常時点灯設定
     */
    fun keepScreen(isKeepScreen: Boolean) {
        if (isKeepScreen) {
            outputLog(logText = "addFlags(FLAG_KEEP_SCREEN_ON)")
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            outputLog(logText = "clearFlags(FLAG_KEEP_SCREEN_ON)")
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
