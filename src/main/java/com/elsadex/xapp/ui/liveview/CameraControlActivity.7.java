package com.elsadex.xapp.ui.liveview;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenterOutput;
import com.elsadex.xapp.ui.common.BaseAppCompatActivity;
import com.elsadex.xapp.ui.common.CustomModalDelegate;
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate;
import com.elsadex.xapp.ui.liveview.remoteAPI.RemoteAPICall;

public class CameraControlActivity extends BaseAppCompatActivity
        implements Handler.Callback, View.OnClickListener,
        LiveviewPresenterOutput, ScreenTitleViewDelegate, CustomModalDelegate {

    /** 画面種別 */
    public static enum VIEW_FRAGMENT {
        CONTROL,
        RING,
        SHORTCUT,
        SETTING,
        VALUE
    }

    /** 画面状態 */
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
        IMAGE_VIEW,
    }

    /** 撮影停止後の処理モード */
    public enum EXEC_METHOD_MODE {
        CLOSE,
        TRANSITION_CAMERA_VIEW
    }

    // ################################################################################
    //   メンバ
    // ################################################################################

    private ControlerFragment mFgmControler;
    private CameraSettingRingValueFragment mFgmSettingRingValue;

    /** ヘッダ左側 */
    private LinearLayout mStatasIconHeaderLeft;
    /** ヘッダ右側 */
    private LinearLayout mStatasIconHeaderRight;
    /** フッター左側 */
    private LinearLayout mStatasIconFooterLeft;
    /** フッター右側 */
    private LinearLayout mStatasIconFooterRight;
    
    /** ファインダ表示スクリーン */
    private FrameLayout mFinderLayout;
    /** カメラプロパティ */
    private CameraProperty mProperty;

    /** シャッター */
    private View mShutter;
    /** ポストビュー */
    private ImageView mPostView;
    private LiveviewPresenter presenter;

    // ################################################################################
    //   メソッド
    // ################################################################################

    /**
     * コントロールエリア制御.<br>
     *
     * <ol>
     *   <li>画面状態を変更する</li>
     *   <li>ヘッダ、フッタの更新</li>
     *   <li>ControlerFragmentのボタン状態を変更</li>
     * </ol>
     */
    public void setViewMode(VIEW_MODE mode, int btn) {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

        if (mode == null) {
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "コントロール制御：VIEW_MODEが設定されていない");
            return;
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "コントロール制御：" + mode);
        presenter.setViewMode(mode);

        // start header and fotter
        ImageView img_home_shot_mode = (ImageView) mStatasIconHeaderLeft.getChildAt(2);
        ImageView img_home_macro = (ImageView) mStatasIconHeaderLeft.getChildAt(5);
        ImageView img_wifi = (ImageView) mStatasIconHeaderLeft.getChildAt(3);
        ImageView img_home_cmsc = (ImageView) mStatasIconHeaderLeft.getChildAt(4);

        ImageView img_no_size = (ImageView) mStatasIconHeaderRight.getChildAt(1);
        ImageView img_home_size_short = (ImageView) mStatasIconHeaderRight.getChildAt(2);
        ImageView img_home_battery = (ImageView) mStatasIconHeaderRight.getChildAt(3);

        ImageView img_film_simulation = (ImageView) mStatasIconFooterLeft.getChildAt(1);

        FontFitTextView txt_iso = (FontFitTextView) mStatasIconFooterLeft.getChildAt(3);
        FontFitTextView txt_iso_value = (FontFitTextView) mStatasIconFooterLeft.getChildAt(4);

        FontFitTextView txt_exp = (FontFitTextView) mStatasIconFooterLeft.getChildAt(6);
        FontFitTextView txt_exp_value = (FontFitTextView) mStatasIconFooterLeft.getChildAt(7);

        FontFitTextView txt_media_rec_limit = (FontFitTextView) mStatasIconFooterLeft.getChildAt(9);
        FontFitTextView txt_media_rec_limit_value = (FontFitTextView) mStatasIconFooterLeft.getChildAt(10);

        ImageView img_gr_view_mode = (ImageView) mStatasIconFooterLeft.getChildAt(12);
        FontFitTextView txt_gr_view_mode = (FontFitTextView) mStatasIconFooterLeft.getChildAt(13);

        ImageView img_play = ((ImageView) mStatasIconFooterRight.getChildAt(0));

        LinearLayout latLongShoot = (LinearLayout) findViewById(R.id.latLongShoot);
        ImageView imageViewRecord = (ImageView) mStatasIconFooterLeft.getChildAt(0);

        // In movie mode the requested state is replaced by MOVE_ON or MOVE_WAIT, depending on
        // whether a movie is being shot. ZOOMING, DESABLED and IMAGE_VIEW are exempt and keep
        // their own layout. The rewritten mode is also what the fragments receive below.
        if (presenter.getMovie() &&
            !(mode == VIEW_MODE.ZOOMING || mode == VIEW_MODE.DESABLED || mode == VIEW_MODE.IMAGE_VIEW)) {
            if (presenter.getMovieShooting()) {
                mode = VIEW_MODE.MOVE_ON;
            } else {
                mode = VIEW_MODE.MOVE_WAIT;
            }
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "mode[" + mode + "]");
        switch (mode) {
            // ---------------------------------------------------------------------------
            //  静止画シャッター可能・タイマー撮影待機中
            // ---------------------------------------------------------------------------
            case TIMER_WAIT:
            // TIMER_WAIT shares the still-wait layout. The S1 lock is re-enabled only when the
            // control screen is the current fragment, so waiting on another screen leaves the lock
            // as it was.
            case STILL_WAIT:
                //ヘッダ表示
                if (mProperty.chkPropertyExists(20490)) {
                    img_home_shot_mode.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(20492)) {
                    img_home_macro.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(20498)) {
                    img_wifi.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(53827)) {
                    img_home_cmsc.setVisibility(View.VISIBLE);
                }
                // Image size and battery get an else branch that hides them when their property is
                // absent. This is needed because MOVE_WAIT and MOVE_ON set these views to GONE,
                // and coming back to a still mode must restore a definite state.
                if (mProperty.chkPropertyExists(20483)) {
                    img_no_size.setVisibility(View.VISIBLE);
                    img_home_size_short.setVisibility(View.VISIBLE);
                } else {
                    img_no_size.setVisibility(View.INVISIBLE);
                    img_home_size_short.setVisibility(View.INVISIBLE);
                }
                if (mProperty.chkPropertyExists(53272)) {
                    img_home_battery.setVisibility(View.VISIBLE);
                } else {
                    img_home_battery.setVisibility(View.INVISIBLE);
                }

                //フッタ表示
                img_film_simulation.setVisibility(View.VISIBLE);
                if (mProperty.chkPropertyExists(53824)) {
                    txt_iso.setVisibility(View.VISIBLE);
                    txt_iso_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(20487)) {
                    txt_exp.setVisibility(View.VISIBLE);
                    txt_exp_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(20496)) {
                    img_gr_view_mode.setVisibility(View.VISIBLE);
                    txt_gr_view_mode.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(53290)) {
                    txt_media_rec_limit.setVisibility(View.VISIBLE);
                    txt_media_rec_limit_value.setVisibility(View.VISIBLE);
                }
                // The play icon shows if either of the two properties exists.
                if (mProperty.chkPropertyExists(20481)
                        || mProperty.chkPropertyExists(53826)) {
                    img_play.setVisibility(View.VISIBLE);
                }
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                //ボタン有効化
                if (presenter.getViewFragment() == VIEW_FRAGMENT.CONTROL) {
                    setS1LockEnable(true);
                }
                break;
            // ---------------------------------------------------------------------------
            //  静止画撮影中・プレビュー中・AF制御中
            // ---------------------------------------------------------------------------
            case STILL_ON:
            // Still shooting, preview and AF execution redraw only the footer. The header keeps
            // whatever the previous mode left, and the S1 lock is disabled.
            case STILL_PREVIEW:
            case AF_EXEC:
                //フッタ表示
                img_film_simulation.setVisibility(View.VISIBLE);
                if (mProperty.chkPropertyExists(53824)) {
                    txt_iso.setVisibility(View.VISIBLE);
                    txt_iso_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(20487)) {
                    txt_exp.setVisibility(View.VISIBLE);
                    txt_exp_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(20496)) {
                    img_gr_view_mode.setVisibility(View.VISIBLE);
                    txt_gr_view_mode.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(53290)) {
                    txt_media_rec_limit.setVisibility(View.VISIBLE);
                    txt_media_rec_limit_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(20481)
                        || mProperty.chkPropertyExists(53826)) {
                    img_play.setVisibility(View.VISIBLE);
                }
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                //ボタン無効化
                setS1LockEnable(false);
                break;
            // ---------------------------------------------------------------------------
            //  タイマー撮影中・ズーム中
            // ---------------------------------------------------------------------------
            case TIMER_ON:
            // Timer shooting and zooming change only the centre area and the lock. Header and
            // footer icons keep their previous visibility.
            case ZOOMING:
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                //ボタン無効化
                setS1LockEnable(false);
                break;
            // ---------------------------------------------------------------------------
            //  使用不可
            // ---------------------------------------------------------------------------
            case DESABLED:
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                //ボタン無効化
                setS1LockEnable(false);
                break;
            // ---------------------------------------------------------------------------
            //  使用可
            // ---------------------------------------------------------------------------
            case ENABLED:
                img_film_simulation.setVisibility(View.VISIBLE);
                if (mProperty.chkPropertyExists(53824)) {
                    txt_iso.setVisibility(View.VISIBLE);
                    txt_iso_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(20487)) {
                    txt_exp.setVisibility(View.VISIBLE);
                    txt_exp_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(20496)) {
                    img_gr_view_mode.setVisibility(View.VISIBLE);
                    txt_gr_view_mode.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(53290)) {
                    txt_media_rec_limit.setVisibility(View.VISIBLE);
                    txt_media_rec_limit_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(20481)
                        ||
                        mProperty.chkPropertyExists(53826)) {
                    img_play.setVisibility(View.VISIBLE);
                }
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                
                setS1LockEnable(true);
                break;
            // ---------------------------------------------------------------------------
            //  動画撮影待機中
            // ---------------------------------------------------------------------------
            case MOVE_WAIT:
                //ヘッダ表示
                img_home_shot_mode.setVisibility(View.INVISIBLE);
                img_home_macro.setVisibility(View.INVISIBLE);
                img_wifi.setVisibility(View.INVISIBLE);
                img_home_cmsc.setVisibility(View.INVISIBLE);

                img_no_size.setVisibility(View.GONE);
                img_home_size_short.setVisibility(View.GONE);
                img_home_battery.setVisibility(View.GONE);

                //フッタ表示
                if(mProperty.chkPropertyExists(53291)){
                    txt_media_rec_limit.setVisibility(View.VISIBLE);
                    txt_media_rec_limit_value.setVisibility(View.VISIBLE);
                } else {
                    txt_media_rec_limit.setVisibility(View.INVISIBLE);
                    txt_media_rec_limit_value.setVisibility(View.INVISIBLE);
                }
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                //ボタン無効化
                setS1LockEnable(false);
                break;
            // ---------------------------------------------------------------------------
            //  動画撮影中
            // ---------------------------------------------------------------------------
            case MOVE_ON:
                //ヘッダ表示
                img_home_shot_mode.setVisibility(View.INVISIBLE);
                img_home_macro.setVisibility(View.INVISIBLE);
                img_wifi.setVisibility(View.INVISIBLE);
                img_home_cmsc.setVisibility(View.INVISIBLE);

                img_no_size.setVisibility(View.GONE);
                img_home_size_short.setVisibility(View.GONE);
                img_home_battery.setVisibility(View.GONE);

                //フッタ表示
                txt_media_rec_limit.setVisibility(View.INVISIBLE);
                txt_media_rec_limit_value.setVisibility(View.INVISIBLE);
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                //ボタン無効化
                setS1LockEnable(false);
                break;
            // ---------------------------------------------------------------------------
            //  ロングシャッター中
            // ---------------------------------------------------------------------------
            case LONG_SHOOT:
                img_film_simulation.setVisibility(View.GONE);
                //中央表示
                latLongShoot.setVisibility(View.VISIBLE);
                imageViewRecord.setVisibility(View.VISIBLE);
                //ボタン無効化
                setS1LockEnable(false);
                break;
            // ---------------------------------------------------------------------------
            //  画像鑑賞画面
            // ---------------------------------------------------------------------------
            case IMAGE_VIEW:
                //ボタン無効化
                setS1LockEnable(false);
                break;
            default:
                break;
        }

        // A btn of -1 means only this activity's header, footer and lock state change. The
        // fragments' button states are left as they are. Each fragment is updated only when it is
        // attached, since either reference may still be null.
        if (btn != -1 && mFgmControler != null) {
            mFgmControler.setViewMode(mode, btn);
        }

        if (btn != -1 && mFgmSettingRingValue != null) {
            mFgmSettingRingValue.setViewMode(mode, btn);
        }

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }
    /**
     * シャッター表示・非表示制御.<br>
     */
    public void setShutterOnAnimation(boolean isOpen) {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. isOpen[" + isOpen + "]");
        // When the camera is on a timer, through output is paused before the shutter closes over
        // the finder.
        if (isOpen) {
            if (presenter.getTimer()) {
                presenter.getFinder().pauseThrough();
            }
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "シャッター操作：降ろす");
            // The shutter view is created once, added to the finder layout and reused. Later calls
            // only animate it.
            if (mShutter == null) {
                mShutter = new View(this);
                FrameLayout.LayoutParams paramsimg = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mShutter.setLayoutParams(paramsimg);
                mShutter.setBackgroundColor(Color.BLACK);
                mFinderLayout.addView(mShutter);
            }

            mShutter.setVisibility(View.VISIBLE);
            // The shutter slides down from one finder height above its place to its place, over
            // 300 ms. For example, a 1080 px finder starts it at -1080. FillAfter keeps it
            // covering the finder after the animation ends.
            TranslateAnimation motion = new TranslateAnimation(0, 0, presenter.getFinder().getHeight() * -1, 0);
            motion.setDuration(300);
            motion.setFillAfter(true);
            motion.setFillBefore(true);
            mShutter.startAnimation(motion);
        } else {
            // Raising the shutter before it was ever lowered does nothing.
            if (mShutter == null) {
                return ;
            }
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "シャッター操作：上げる");
            // The shutter moves back up by one finder height. FillAfter is false, so the view
            // returns to its layout position once the animation ends. The end listener then sets
            // it GONE so it stops covering the finder.
            TranslateAnimation motion = new TranslateAnimation(0, 0, 0, presenter.getFinder().getHeight() * -1);
            motion.setDuration(300);
            motion.setFillAfter(false);
            motion.setFillBefore(true);
            mShutter.startAnimation(motion);
            motion.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    mShutter.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * 撮影後プレビュー表示.<br>
     *
     * @param bytes 撮影画像データ
     */
    private void makePreview(byte[] bytes) {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "プレビュー表示");
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 1;
        option.inBitmap = null;
        option.inMutable = true;
        // The decoded bitmap is shared by the post view, the play button and the presenter, so all
        // three refer to the same image.
        Bitmap post = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);

        // The post view is created once, with a black background, and laid over the finder. Each
        // new capture only replaces its bitmap and layout.
        if (mPostView == null) {
            mPostView = new ImageView(this);
            mPostView.setBackgroundColor(Color.BLACK);
            mFinderLayout.addView(mPostView);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPostView.setLayoutParams(params);
        mPostView.setImageBitmap(post);
        // 再生ボタンに設定
        mFgmControler.mPlayImageButton.setImageBitmap(null);
        mFgmControler.mPlayImageButton.setImageBitmap(post);
        
        presenter.setPostViewImage(post);

        // ファインダーのシャッターを上げる
        setShutterOnAnimation(false);

        // ポストビュー表示タイマー(1500ms)
        PreviewThread mthread = new PreviewThread();
        mthread.executeOnExecutor(XAppAsyncTask.THREAD_POOL_EXECUTOR, new Long[]{1500L});
        redumePalling();

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * 撮影停止処理.<br>
     *
     * @param mode 停止後の処理モード
     */
    public void execTerminateCaptur(CameraControlActivity.EXEC_METHOD_MODE mode, boolean isReCheckStatus) {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

        // The mode is stored before the stop request is sent, so whatever handles the result can
        // read which follow-up to run.
        presenter.setExecMethodMode(mode);

        // The result is delivered through a Handler on the main looper, with this activity as the
        // callback. That handler runs on the UI thread.
        RemoteAPICall call = new RemoteAPICall(RemoteAPICall.METHOD.STOP_CAPTUER, new Handler(Looper.getMainLooper(), this));
        call.setCallBack(isReCheckStatus);
        // The serial executor queues this stop behind other serial remote calls instead of running
        // it in parallel with them.
        call.executeOnExecutor(XAppAsyncTask.SERIAL_EXECUTOR, new String[0]);
        
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }
    /**
     * スルーを停止.
     */
    public void stopThrough() {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");
        // This does nothing when no finder exists yet.
        if (presenter.getFinder() != null) {
            presenter.getFinder().stopThrough();
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }
}
