package com.elsadex.xapp.ui.liveview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector;
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName;
import com.elsadex.xapp.common.ffir.DevicePropBase;
import com.elsadex.xapp.common.ffir.DevicePropDescAllInfo;
import com.elsadex.xapp.common.ffir.DevicePropStr;
import com.elsadex.xapp.model.common.ErrorCode;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenterOutput;
import com.elsadex.xapp.ui.common.BaseAppCompatActivity;
import com.elsadex.xapp.ui.common.CustomModalDelegate;
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate;
import java.util.List;

// --------------------------------------------------------------------------
// 説明： カメラコントロール画面のメインクラスです。
// --------------------------------------------------------------------------
public class CameraControlActivity extends BaseAppCompatActivity implements
        Handler.Callback,
        View.OnClickListener,
        LiveviewPresenterOutput,
        ScreenTitleViewDelegate,
        CustomModalDelegate {

    public enum VIEW_MODE {
        STILL_WAIT,
        STILL_ON,
        STILL_PREVIEW,
        MOVE_WAIT,
        MOVE_ON,
        TIMER_WAIT,
        TIMER_ON,
        ZOOMING,
        DESABLED,
        ENABLED,
        LONG_SHOOT,
        AF_EXEC,
        IMAGE_VIEW
    }

    private LiveviewPresenter presenter;

    private LinearLayout mStatasIconFooterLeft  = null;                 // フッター（左側）
    private LinearLayout mStatasIconFooterRight = null;                 // フッター（右側）
    private ControlerFragment mFgmControler     = null;                 // コントローラーフラグメント
    private CameraSettingRingValueFragment mFgmSettingRingValue;        // コントロールリングダイアルフラグメント
    private CameraProperty mProperty;

    private final long SHOOTING_MODE_MOVE_VALUE;

    // --------------------------------------------------------------------------
    // 機　能： フッターアイコンに情報(撮影モード、シャッタースピード、F値、ISO感度、露出補正値、バッテリー)をセットする
    // 引　数： プロパティコード（-1 の場合は保持している全プロパティ）
    // 戻り値： なし
    // --------------------------------------------------------------------------
    private void setFooterIcon(int iPropertyCode ) {
        ImageView imageView;
        FontFitTextView FontFitTextView0;
        ImageView imageView1;
        FontFitTextView FontFitTextView1;
        FontFitTextView FontFitTextView2;

        // Footer: shooting mode(アイコン)
        if (iPropertyCode == 20494 ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(20494))) {

            imageView = (ImageView)mStatasIconFooterLeft.getChildAt(1);
            if (presenter.getViewMode() != VIEW_MODE.STILL_PREVIEW) {
                imageView.setVisibility(View.VISIBLE);
            }

            if(presenter.getMovie()){
                // In movie mode the stored shooting mode is overwritten with the movie value
                // before it is read, so the icon and mode tracking below see movie mode even if
                // the camera reported otherwise.
                mProperty.getProperty(20494).currentValue = SHOOTING_MODE_MOVE_VALUE;
            }

            // Value
            int value = (int)mProperty.getProperty(20494).currentValue;

            // 動画ボタン使用時
            if (presenter.getMovieButton()) {
                // 動画ボタン使用時動画中の場合
                if (presenter.getMovie()) {
                    // 動画アイコンを表示
                    imageView.setImageLevel((int) SHOOTING_MODE_MOVE_VALUE);
                }
                else {
                    // 静止画アイコンを表示
                    imageView.setImageLevel(value);
                }
            }
            // 動画ボタン未使用時
            else {
                if (imageView != null) {
                    imageView.setImageLevel(value);
                }

                // 前回と値が異なる場合
                if (presenter.getShootingMode() != value) {
                    // 旧撮影値を保持
                    presenter.setOldShootingMode(presenter.getShootingMode());

                    // 現在の撮影モードを保持
                    presenter.setShootingMode(value);

                    // 前回の撮影モードがMOVIE以外、現在の撮影モードがMOVIEに変更された場合(or)現在の撮影モードがMOVIE以外、前回の撮影モードがMOVIEに変更された場合
                    if((presenter.getShootingMode() == (SHOOTING_MODE_MOVE_VALUE & 0xFFFF) && presenter.getOldShootingMode() != (SHOOTING_MODE_MOVE_VALUE & 0xFFFF)) ||
                            (presenter.getShootingMode() != (SHOOTING_MODE_MOVE_VALUE & 0xFFFF) && presenter.getOldShootingMode() == (SHOOTING_MODE_MOVE_VALUE & 0xFFFF))){
                        // ControlerFragmentが表示されている
                        if (mFgmControler != null) {

                            // 静止画→動画へ変更された
                            if( presenter.getShootingMode() == (SHOOTING_MODE_MOVE_VALUE & 0xFFFF) && presenter.getOldShootingMode() != (SHOOTING_MODE_MOVE_VALUE & 0xFFFF)){

                                // スライドスイッチを動画に変更
                                mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.MOVE);

                            }
                            // 動画→静止画へ変更された
                            else if( presenter.getShootingMode() != (SHOOTING_MODE_MOVE_VALUE & 0xFFFF) && presenter.getOldShootingMode() == (SHOOTING_MODE_MOVE_VALUE & 0xFFFF)){

                                // スライドスイッチを静止画に変更
                                mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.STILL);
                            }
                        }

                    }
                }
            }
        }

        // Footer: シャッタースピード(テキスト)
        if (iPropertyCode == 53824 ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(53824))) {
            // ラベル
            FontFitTextView0 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(3);

            // Value
            FontFitTextView1 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(4);

            if (FontFitTextView1 != null) {
                FontFitTextView0.setText(getString(R.string._12_01A_016)); // shutter
                String text1 = ""; // value

                // シャッタースピード値を取得
                int value = Long.valueOf(mProperty.getProperty(53824).currentValue).intValue();

                // シャッタースピード値が設定無し値("-1")
                if (value == -1) {
                    // The long-shutter flag in the presenter is cleared for the unset value and
                    // the fast form, and set only in the branch below, so every decode of this
                    // property overwrites it.
                    presenter.setLongShutter(false);
                    text1 = "----";
                }
                // 上位2ビットが "10" の場合
                else if ((value & 0xC0000000) == Integer.MIN_VALUE) {
                    presenter.setLongShutter(false);
                    // 小数点以下の桁が0の場合
                    if (((value & 0x7FFFFFFF) / 100) % 10 == 0) {
                        text1 = getString(R.string._12_01A_017, ((value & 0x7FFFFFFF) / 100) / 10);
                    }
                    // シャッタースピード値が小数点以下含む値の場合
                    else {
                        text1 = getString(R.string._12_01A_018, (((value & 0x7FFFFFFF) / 100) / 10), (((value & 0x7FFFFFFF) / 100) % 10));
                    }
                }
                // 長秒時シャッター
                else {
                    presenter.setLongShutter(true);
                    // 小数点以下の桁が0の場合
                    if ((value / 100) % 10 == 0) {
                        // SS sec
                        text1 = getString(R.string._12_01A_030, (value / 100) / 10);
                    }
                    // 小数点以下を含む場合
                    else {
                        // SS sec
                        text1 = getString(R.string._12_01A_031, ((value / 100) / 10), ((value / 100) % 10));
                    }
                }

                // プレビュー表示中は表示しない
                if(presenter.getViewMode() != VIEW_MODE.STILL_PREVIEW){
                    FontFitTextView0.setVisibility(View.VISIBLE);
                    FontFitTextView1.setVisibility(View.VISIBLE);
                }

                // The text is written only when it differs, so repeated updates with the same
                // value do not reset the view's text.
                if(!text1.equals(FontFitTextView1.getText())) {
                    FontFitTextView1.setText(text1);
                }

                // コントロールリングダイアルトリミングの値を更新
                if (mFgmSettingRingValue != null &&
                        mFgmSettingRingValue.GetPropertyCode() == iPropertyCode) {
                    mFgmSettingRingValue.SetCurrentTextValue(iPropertyCode, text1);
                }

            }
        }

        // Footer: F値(テキスト)
        if (iPropertyCode == 20487 ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(20487))) {

            FontFitTextView0 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(6);

            // Value
            FontFitTextView1 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(7);

            if (FontFitTextView1 != null) {

                String text1 = ""; // value

                // Value
                int value = (int) mProperty.getProperty(20487).currentValue;

                // 設定無し値 -1の場合非表示
                if (value == -1) {
                    FontFitTextView1.setVisibility(View.INVISIBLE);
                } else {
                    FontFitTextView0.setVisibility(View.VISIBLE);
                    FontFitTextView0.setText(getString(R.string._12_01A_019));

                    FontFitTextView1.setVisibility(View.VISIBLE);

                    // F値がオートの場合は"---"でそれ以外は ff.fで表示する。
                    if (value == 65535) {
                        if (!FontFitTextView1.getText().toString().equals("---")) {
                            FontFitTextView1.setText("---");
                        }
                        text1 = "";
                    } else {
                        // 値で被っている場合は更新しない。
                        if (!FontFitTextView1.getText().toString().equals(String.valueOf(value / 100.0F))) {
                            String footerText;
                            // F値の小数点以下の桁を判定
                            // F値が整数の場合
                            if (((value / 10) % 10) == 0) {
                                footerText = getString(R.string._12_01A_020, (value / 10) / 10);
                                // コントロールリングダイアルトリミング用の値
                                text1 = getString(R.string._12_02_091, (value / 10) / 10);
                            }
                            // F値が小数点以下を含む場合
                            else {
                                footerText = getString(R.string._12_01A_021, ((value / 10) / 10), ((value / 10) % 10));
                                // コントロールリングダイアルトリミング用の値
                                text1 = getString(R.string._12_02_092, ((value / 10) / 10), ((value / 10) % 10));
                            }
                            FontFitTextView1.setText(footerText);
                        } else {
                            text1 = "";
                        }
                    }

                    // コントロールリングダイアルトリミングの値を更新
                    if (mFgmSettingRingValue != null &&
                            mFgmSettingRingValue.GetPropertyCode() == iPropertyCode) {
                        // An empty text1 means nothing new was formatted (auto, or skipped above),
                        // and the ring dial keeps its previous text.
                        if (!text1.equals("")) {
                            mFgmSettingRingValue.SetCurrentTextValue(iPropertyCode, text1);
                        }
                    }
                }
            }
        }

        // Footer: 値に応じてシャッタースピード値・F値の文字色を切り替える
        if (iPropertyCode == 53288 ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(53288))) {
            // Values 0 to 3 select which of shutter speed (bit 0) and F value (bit 1) turn red;
            // the F label always stays gray, and other values leave colors unchanged.
            int value = (int) mProperty.getProperty(53288).currentValue;
            // シャッタースピード値
            FontFitTextView0 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(4);
            // F値ラベル
            FontFitTextView1 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(6);
            // F値
            FontFitTextView2 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(7);

            switch (value) {
                case 0:
                    if (FontFitTextView0 != null) {
                        FontFitTextView0.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                    }
                    // The F label is colored only when the F value view exists, since both are
                    // expected together.
                    if (FontFitTextView2 != null) {
                        FontFitTextView1.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                        FontFitTextView2.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                    }
                    break;
                case 1:
                    if (FontFitTextView0 != null) {
                        FontFitTextView0.setTextColor(Color.RED);
                    }
                    if (FontFitTextView2 != null) {
                        FontFitTextView1.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                        FontFitTextView2.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                    }
                    break;
                case 2:
                    if (FontFitTextView0 != null) {
                        FontFitTextView0.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                    }
                    if (FontFitTextView2 != null) {
                        FontFitTextView1.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                        FontFitTextView2.setTextColor(Color.RED);
                    }
                    break;
                case 3:
                    if (FontFitTextView0 != null) {
                        FontFitTextView0.setTextColor(Color.RED);
                    }
                    if (FontFitTextView2 != null) {
                        FontFitTextView1.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                        FontFitTextView2.setTextColor(Color.RED);
                    }
                    break;
                default:
                    break;
            }
        }

        // ISO
        if (iPropertyCode == 53290 ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(53290))) {
            // iso
            FontFitTextView0 = (FontFitTextView)mStatasIconFooterLeft.getChildAt(9);
            FontFitTextView1 = (FontFitTextView)mStatasIconFooterLeft.getChildAt(10);

            if (FontFitTextView1 != null) {

                FontFitTextView0.setText(getString(R.string._12_01A_022));

                String text1 = ""; // value

                int value = (int) mProperty.getProperty(53290).currentValue;

                // 動画中でない場合のみ表示
                if(!presenter.getMovie()){

                    FontFitTextView0.setVisibility(View.VISIBLE);
                    FontFitTextView1.setVisibility(View.VISIBLE);

                    text1 = PhotoGateUtil.getISOString(getApplicationContext(), value, true);

                    // For the unset value -1 the stills branch clears the text, while the movie
                    // branch below writes the formatted string.
                    if (value == -1) {
                        if(!FontFitTextView1.getText().toString().isEmpty() &&
                                !FontFitTextView1.getText().toString().equals(text1)){
                            FontFitTextView1.setText("");
                        }
                    }
                    else if ((value & 0xC0000000) == Integer.MIN_VALUE) {
                        if((!FontFitTextView1.getText().toString().equals(text1) ||
                                FontFitTextView1.getLeft() != 0) &&
                                !FontFitTextView1.getText().toString().equals(text1)){

                            FontFitTextView1.setText(text1);
                        }
                    }
                    else if ((value & 0xC0000000) == 0x40000000) {
                        if((!FontFitTextView1.getText().toString().equals(text1)) &&
                                !FontFitTextView1.getText().toString().equals(text1)){

                            FontFitTextView1.setText(text1);
                        }
                    }
                    else {
                        if((!FontFitTextView1.getText().toString().equals(String.valueOf(value)) ||
                                FontFitTextView1.getLeft() != 1) &&
                                !FontFitTextView1.getText().toString().equals(text1)){

                            FontFitTextView1.setText(text1);
                        }
                    }
                }
            }
        }

        // ISO (for movie)
        if (iPropertyCode == 53291 ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(53291))) {
            // iso
            FontFitTextView0 = (FontFitTextView)mStatasIconFooterLeft.getChildAt(9);
            FontFitTextView1 = (FontFitTextView)mStatasIconFooterLeft.getChildAt(10);

            if (FontFitTextView1 != null) {

                FontFitTextView0.setText(getString(R.string._12_01A_022));

                String text1 = ""; // value

                int value = (int) mProperty.getProperty(53291).currentValue;

                // 動画中の場合のみ表示
                if(presenter.getMovie()){

                    FontFitTextView0.setVisibility(View.VISIBLE);
                    FontFitTextView1.setVisibility(View.VISIBLE);

                    text1 = PhotoGateUtil.getISOString(getApplicationContext(), value, true);

                    if (value == -1) {
                        if(!FontFitTextView1.getText().toString().isEmpty()) {
                            if(!FontFitTextView1.getText().toString().equals(text1)) {
                                FontFitTextView1.setText(text1);
                            }
                        }
                        else{
                            FontFitTextView1.setText(text1);
                        }
                    }
                    else if ((value & 0xC0000000) == Integer.MIN_VALUE) {
                        if((!FontFitTextView1.getText().toString().equals(text1) ||
                                FontFitTextView1.getLeft() != 0) &&
                                !FontFitTextView1.getText().toString().equals(text1)){

                            FontFitTextView1.setText(text1);
                        }
                    }
                    else if ((value & 0xC0000000) == 0x40000000) {
                        if((!FontFitTextView1.getText().toString().equals(text1)) &&
                                !FontFitTextView1.getText().toString().equals(text1)){

                            FontFitTextView1.setText(text1);
                        }
                    }
                    else {
                        if((!FontFitTextView1.getText().toString().equals(String.valueOf(value)) ||
                                FontFitTextView1.getLeft() != 1) &&
                                !FontFitTextView1.getText().toString().equals(text1)){

                            FontFitTextView1.setText(text1);

                        }
                    }
                }
            }
        }

        // 露出補正
        if (iPropertyCode == 20496 ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(20496))) {
            // アイコン
            imageView1 = (ImageView)mStatasIconFooterLeft.getChildAt(12);
            // Value
            FontFitTextView0= (FontFitTextView)mStatasIconFooterLeft.getChildAt(13);

            if (FontFitTextView0 != null) {
                // The exposure value is cut to 16 bits so a signed step such as 0xFFFD reads as -3
                // and matches the signed keys of the lookup table; -1 after the cut means unset
                // and leaves the view as it was.
                short value = Integer.valueOf((int) mProperty.getProperty(20496).currentValue).shortValue();

                 // 露出補正値
                 if (value != -1) {
                     Long valueKey = Long.valueOf(value);
                     FontFitTextView0.setText((CharSequence) PhotoGateUtil.getExposureCompensationStr(this.getApplicationContext()).get(valueKey));

                     FontFitTextView0.setVisibility(View.VISIBLE);
                     imageView1.setVisibility(View.VISIBLE);

                     // コントロールリングダイアルトリミングの値を更新
                     if (mFgmSettingRingValue != null &&
                             mFgmSettingRingValue.GetPropertyCode() == iPropertyCode) {
                         mFgmSettingRingValue.SetCurrentExposureCorrectionValue(iPropertyCode, value);
                     }
                }
            }
            else {
                AnalyticsDataCollector.INSTANCE.generalError(ErrorCode.ERROR_NOT_HAVE_RESOURCE_FOR_LIVE_VIEW_PHOTOGRAPH);
            }
        }

        // バッテリ
        if (iPropertyCode == 20481 ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(20481))) {

            imageView = (ImageView)mStatasIconFooterRight.getChildAt(0);
            // The plain battery level is applied only while the icon is still in its original
            // mode; once the five-step property has switched the tag, this code no longer touches
            // the icon.
            if(imageView.getTag().toString().equals("batteryMode")) {
                int value = (int) mProperty.getProperty(20481).currentValue;
                if (imageView != null) {
                    imageView.setImageLevel(value);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
        // バッテリ（5段階表示）
        if (iPropertyCode == 53826) {

            imageView = (ImageView)mStatasIconFooterRight.getChildAt(0);

            // The first five-step update swaps the tag and drawable once; later updates only set
            // the level. The mode never switches back in this method.
            if(imageView.getTag().toString().equals("batteryMode")){
                imageView.setTag("batteryFiveStepMode");

                // 段階表示用の画像を変更する
                Drawable diferentIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.property_icon_battery_multi_mode, null);
                imageView.setImageDrawable(diferentIcon);

                // Two separately loaded drawables are compared by reference, so this check is true
                // only if the resource lookup returns the same object for both.
                if (diferentIcon == ResourcesCompat.getDrawable(getResources(), R.drawable.img_null, null)) {
                    // 表示するアイコンが存在しない
                    AnalyticsDataCollector.INSTANCE.generalError(ErrorCode.ERROR_NOT_EXIST_SHOW_ICON_FOR_LIVE_VIEW_PHOTOGRAPH);
                }
            }
            int value = (int) mProperty.getProperty(53826).currentValue;

            if (imageView != null) {
                imageView.setImageLevel(value);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    // --------------------------------------------------------------------------
    // 機　能： カメラからデバイスプロパティ情報を取得する
    // 引　数： isAnotherThread; true==取得後に setDevicePropAll(null) を呼び出す
    //          isFirst; true==リモート開始時の初回取得
    // 戻り値： エラーコード
    // --------------------------------------------------------------------------
    public long getDevicePropAll( boolean isAnotherThread, boolean isFirst ) {
        // メソッド名取得
        final String tag = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", tag, "DevicePropAll実行");

        long iRet = 0L;

        // 動画撮影中でない場合
        if(!presenter.getMovieShooting()) {

            DevicePropDescAllInfo camerDevPropInfo = new DevicePropDescAllInfo();

            // 5回はGetDevicePropDescAll取得を試行する
            for (int i = 0; i < 5; i++) {
                iRet = presenter.getControlFFIR().GetDevicePropDescAll(camerDevPropInfo);
                // 2回目以降の試行で成功した場合はリトライ成功を記録
                if (iRet == 0L && i > 0) {
                    if (isFirst) {
                        AnalyticsDataCollector.INSTANCE.successRetry(i, RetryProcessName.DoStartRemoteInitialCommand.Entrance.GetDevicePropDescAll.getValue());
                    }
                    else {
                        AnalyticsDataCollector.INSTANCE.successRetry(i, RetryProcessName.DoGetDevicePropDescAll.Entrance.GetDevicePropDescAll.getValue());
                    }
                }

                // ビジーの場合のみ待ってから再試行
                if (iRet == 4102L) {
                    try {
                        // An interrupt during the wait is ignored and the next attempt runs
                        // immediately.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                } else {
                    break;
                }
            }
            // エラーチェック
            if (iRet != 0L) {
                // When the error check returns true, the method goes on with a failed result: the
                // empty property info is still stored and the follow-up call still runs.
                if(!checkErrorCode()) {
                    LogUtil.INSTANCE.log("CameraControlActivity", tag, "failed to GetDevicePropDescAll() result[" + iRet + "]");
                    return iRet;
                }
            }
            else{
                checkExixtsDevicePropStr(camerDevPropInfo.getDevicePropList());
            }
            presenter.setDevicePropDescAllInfo(camerDevPropInfo);
        }
        // This runs even while movie shooting skips the fetch, so setDevicePropAll(null) is called
        // with whatever property info the presenter already holds.
        if( isAnotherThread ) {
            setDevicePropAll(null);
        }
        LogUtil.INSTANCE.log("CameraControlActivity", tag , "end. result[" + iRet + "]");
        return iRet;
    }

    // 機　能： デバイスプロパティ一覧で最初に見つかったDevicePropStrの値を設定する
    private void checkExixtsDevicePropStr(List<DevicePropBase> devicePropList){
        // Only the first string property in the list is applied; any later ones are ignored, and
        // an empty list does nothing.
        for(int i = 0; i < devicePropList.size(); i++){
            if(devicePropList.get(i) instanceof DevicePropStr){
                DevicePropStr devicePropStr = (DevicePropStr) devicePropList.get(i);
                setDevicePropStrValue(devicePropStr);
                break;
            }
        }
    }
}
