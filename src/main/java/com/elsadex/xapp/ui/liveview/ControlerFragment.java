/*
 * Runs the live-view control strip: shutter, post-view button, still/movie switch, four zoom-ring
 * positions and a scrolling row of setting buttons. Touches and clicks become calls on the hosting
 * CameraControlActivity, which is reached through a weak reference. The activity pushes screen
 * states back through setViewMode, which enables, disables and fades each control. A press on a
 * ring button starts a worker thread that waits LONG_CLICK_TIME and then races the release for a
 * shared flag. If the release wins it sends one step; if the thread wins it starts a continuous
 * zoom through the main-thread handler. The flag isOnExec blocks new input until a view state or
 * the touch code clears it.
 */
package com.elsadex.xapp.ui.liveview;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.PermitConfirmScreenType;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.firebase.ButtonKind;
import com.elsadex.xapp.ui.common.UiUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One instance serves as click listener, touch listener and Handler.Callback for its own mHandler.
 * Every branch below is therefore chosen by comparing the incoming view's id or class, or the
 * message code, against the widgets found in onCreateView.
 */
public class ControlerFragment extends Fragment
        implements View.OnClickListener, View.OnTouchListener, Handler.Callback {

    /**
     * log tag.
     */
    private static final String LOG_TAG = "ControlerFragment";
    /** ズーム速度（通常）. */
    private final int ZOOM_SPEED_x1 = 0;
    /** ズーム速度（高速）. */
    private final int ZOOM_SPEED_x2 = 1;
    /** ズーム方向（ワイド）. */
    private final int ZOOM_WIDE = 1;
    /** ズーム方向（テレ）. */
    private final int ZOOM_TILT = 0;
    /**
     * Message codes that the long-press threads post to mHandler and that handleMessage
     * dispatches. callBackZoomBtn also reuses the four direction codes as local dial values. The
     * RIGHT codes start a zoom with ZOOM_TILT and the LEFT codes with ZOOM_WIDE.
     */
    public static final int EVENT_ZOOM_RIGHT_X2 = 100;
    public static final int EVENT_ZOOM_RIGHT_X1 = 101;
    public static final int EVENT_ZOOM_LEFT_X1 = 102;
    public static final int EVENT_ZOOM_LEFT_X2 = 103;
    public static final int EVENT_ZOOM_STOP = 104;
    /**
     * Values kept in isTouchZoom. A long-press thread records which ring button started the
     * running action, and a stop or a single step resets it to TAP_ZOOM_NONE. callBackZoomBtn
     * translates these values back into the EVENT_ZOOM codes.
     */
    public static final int TAP_ZOOM_RIGHT_X2 = 200;
    public static final int TAP_ZOOM_RIGHT_X1 = 201;
    public static final int TAP_ZOOM_LEFT_X1 = 202;
    public static final int TAP_ZOOM_LEFT_X2 = 203;
    public static final int TAP_ZOOM_NONE = 204;
    /** ボタンアクティビティ時の透過率. */
    private final float BUTTON_ACTIVITY_RATE = 1.0f;
    /** ボタン非アクティビティ時の透過率. */
    private final float BUTTON_INACTIVITY_RATE = 0.5f;
    /** スクロールレイアウトのパディング率. */
    private final float SLIDE_MENU_PADDING_RATE = 0.067f;
    /**
     * カメラコントロール画面.
     */
    private WeakReference<CameraControlActivity> mAct = null;
    /**
     * シャッターボタン.
     */
    public ImageButton mReleaseButton = null;
    /**
     * シャッターレイアウト（横幅：左）.
     */
    private View mViewReleaseLeft = null;
    /**
     * シャッターレイアウト（横幅：右）.
     */
    private View mViewReleaseRight = null;
    /**
     * 内閲覧ボタン.
     */
    public ImageButton mPlayImageButton = null;
    /**
     * 静止画・動画切替ボタン.
     */
    private ImageButton mChangeModeButton = null;
    /**
     * ズームリング左大.
     */
    private LinearLayout mZoomRingLeft2XLinearLayout = null;
    /**
     * ズームリング左小.
     */
    private LinearLayout mZoomRingLeft1XLinearLayout = null;
    /**
     * ズームリング右小.
     */
    private LinearLayout mZoomRingRight1XLinearLayout = null;
    /**
     * ズームリング右大.
     */
    private LinearLayout mZoomRingRight2XLinearLayout = null;
    /**
     * ズームリング左大.
     */
    private ImageButton mZoomRingLeft2XButton = null;
    /**
     * ズームリング左小.
     */
    private ImageButton mZoomRingLeft1XButton = null;
    /**
     * ズームリング右小.
     */
    private ImageButton mZoomRingRight1XButton = null;
    /**
     * ズームリング右大.
     */
    private ImageButton mZoomRingRight2XButton = null;
    /**
     * zoomW,zoomT.
     */
    private LinearLayout mZoomLinearLayout = null;
    /**
     * zoomW.
     */
    private ImageView mZoomWImage = null;
    /**
     * zoomT.
     */
    private ImageView mZoomTImage = null;
    /**
     * ZOOM表記テキスト.
     */
    private TextView mRingModeTxt = null;
    /**
     * 各種設定ビュープロパティーリスト.
     */
    private LinearLayout mViewPropertyList = null;
    /**
     * 各種設定スクロールビュー.
     */
    private HorizontalScrollView mScvPropertyList = null;
    /**
     * ズームリングモード.
     */
    private RingModeFragment.RING_MODE mRingMode = RingModeFragment.RING_MODE.ZOOM;
    /**
     * ズーム中フラグ.
     */
    private volatile boolean isZooming = false;
    /**
     * 動画モードステータス.
     */
    private SlideSwitch.SHOOTING_MODE mShootingMode = SlideSwitch.SHOOTING_MODE.STILL;
    /**
     * 表示フラグ.
     */
    private boolean isViewing = false;
    /**
     * 実行モード.
     */
    private CameraControlActivity.VERSION_MODE mVersion = null;
    /**
     * ショートカットボタンイメージLEVEL.
     */
    private int mShortcutImageLevel = -1;

    /**
     * ズーム可否ステータス.
     */
    private enum ZOOM_DISABLED {
        /** ズーム可。 */
        ALL_ENABLED,
        /** 右ズーム禁止。 */
        RIGHT_DISABLED,
        /** 左ズーム禁止。 */
        LEFT_DISABLED,
        /** 全ズーム禁止。 */
        ALL_DISABLED
    }
    /**
     * Which side of the ring may be re-enabled; only changeZoomBtnEnable moves it. The movie,
     * timer and still-wait states skip enabling the left pair when the value is RIGHT_DISABLED,
     * and skip the right pair when it is LEFT_DISABLED. So RIGHT_DISABLED is the state reached
     * after the left side is switched off, and LEFT_DISABLED after the right side is switched off.
     */
    private ZOOM_DISABLED mZoomDisabled = ZOOM_DISABLED.ALL_ENABLED;
    /**
     * ズーム可否フラグ.
     */
    private boolean mZoomDisabledFlg = true;
    /**
     * UIメッセージハンドラー.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * 画面生成済みフラグ.
     */
    private boolean isOnCreate = false;
    /**
     * 長押し判定.
     */
    private volatile boolean isTouchDown = false;
    /**
     * ズーム長押し区別.
     */
    private int isTouchZoom = 0;
    /**
     * 連続押し防止.
     */
    private boolean isOnExec = false;
    /**
     * UP待ち.
     */
    private boolean isOnTouch = false;
    /**
     * Setting items supplied through setProperty. setSlideMenuItem turns each enabled item that
     * has a value list into a slide-menu button. While this is null, setSlideMenuItem returns
     * without touching the row.
     */
    private List<CameraControlActivity.PropertysProperty> mProperty = null;
    /**
     * Set through setZoomProperty. ShowZoomButton shows the ring, its label and the W/T images
     * when this is true. When it is false they are made INVISIBLE, so they still take up layout
     * space.
     */
    private boolean isZoomProperty = false;
    /**
     * True from setMoveOnView until the next setMoveWaitView. setMoveWaitView uses it to choose
     * between the two-step shutter image change that ends recording and a direct switch to level
     * 1.
     */
    private boolean isRecFlg = false;

    /**
     * The inflated layout, kept across onDestroyView so a re-created view reuses the same widgets
     * and slide-menu buttons. The findViewById lookups in onCreateView run only on the first
     * inflation.
     */
    private View mView = null;
    /**
     * Last orientation given to setOrientation, in degrees. Once baseRotation is subtracted, it is
     * the start angle of the next rotation animation.
     */
    private float oldRotation = 0.0f;
    /**
     * Rotation applied directly with setRotation when the view was built. setOrientation expresses
     * its animation angles relative to this value because the views already carry it.
     */
    private float baseRotation = 0.0f;
    /**
     * Set when onCreateView applied a rotation. The next setOrientation call then only records the
     * angle instead of animating from a start that no longer matches the views.
     */
    private boolean isCreatedView = false;


    /**
     * Press time in milliseconds after which a ring press counts as a long press. A release before
     * the worker thread wakes and takes the touch flag is treated as a tap.
     */
    private static final int LONG_CLICK_TIME = 200;

    /**
     * Exposes the main-looper handler so other components can post messages into handleMessage,
     * such as SlideSwitch.EVENT_SEND_SHOOTING_MODE.
     */
    public Handler getControlHandler() {
        return this.mHandler;
    }

    /**
     * Caches the host as a weak reference. Every later mAct.get() call assumes the host is a
     * CameraControlActivity and is still reachable.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mAct = new WeakReference<>((CameraControlActivity) this.getActivity());
    }

    /**
     * Builds the view on the first call and reuses it afterwards. Either way it resets the
     * controls to the disabled state and reattaches the listeners that onDestroyView removed. It
     * then rebuilds the slide menu from mProperty and applies the host's post-view image and
     * rotation. The fragment arguments must hold the version under the key "version" for the first
     * build.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The anonymous class exists only so getEnclosingMethod can name this method for the log.
        // The same idiom repeats in the other logged methods.
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, methodName, "start.");

        if ( mView == null) {
            // xmlからレイアウト生成.
            mView = View.inflate(this.getContext(), R.layout.fragment_controler, null);

            // 実行モード.
            this.mVersion = (CameraControlActivity.VERSION_MODE) this.getArguments().getSerializable("version");

            // コントロール画面からコントロールボタンを取得.
            // シャッター.
            mReleaseButton = (ImageButton) mView.findViewById(R.id.ibtnRelease);
            // シャッターレイアウト（左）.
            mViewReleaseLeft = mView.findViewById(R.id.viewReleaseLeft);
            // シャッターレイアウト（右）.
            mViewReleaseRight = mView.findViewById(R.id.viewReleaseRight);
            // 内閲覧.
            mPlayImageButton = (ImageButton) mView.findViewById(R.id.ibtnPlayImage);
            // 静止画/動画切替ボタン.
            mChangeModeButton = (ImageButton) mView.findViewById(R.id.ibtnChangeMode);
            // ズームリング左大.
            mZoomRingLeft2XButton = (ImageButton) mView.findViewById(R.id.ibtnZoomRingLeft2X);
            mZoomRingLeft2XLinearLayout = (LinearLayout) mView.findViewById(R.id.iLinearLayoutZoomRingLeft2X);
            // ズームリング左小.
            mZoomRingLeft1XButton = (ImageButton) mView.findViewById(R.id.ibtnZoomRingLeft1X);
            mZoomRingLeft1XLinearLayout = (LinearLayout) mView.findViewById(R.id.iLinearLayoutZoomRingLeft1X);
            // ズームリング右小.
            mZoomRingRight1XButton = (ImageButton) mView.findViewById(R.id.ibtnZoomRingRight1X);
            mZoomRingRight1XLinearLayout = (LinearLayout) mView.findViewById(R.id.iLinearLayoutZoomRingRight1X);
            // ズームリング右大.
            mZoomRingRight2XButton = (ImageButton) mView.findViewById(R.id.ibtnZoomRingRight2X);
            mZoomRingRight2XLinearLayout = (LinearLayout) mView.findViewById(R.id.iLinearLayoutZoomRingRight2X);
            // ZOOM
            mRingModeTxt = (TextView) mView.findViewById(R.id.txtZoom);
            // ラッパー.
            mZoomLinearLayout = (LinearLayout) mView.findViewById(R.id.LinearLayout2);
            // zoomW.
            mZoomWImage = (ImageView) mView.findViewById(R.id.ibtnZoomW);
            // zoomT.
            mZoomTImage = (ImageView) mView.findViewById(R.id.ibtnZoomT);
            // 各種設定.
            mViewPropertyList = (LinearLayout) mView.findViewById(R.id.viewPropertyList);
            // 各種設定スクロールビュー.
            mScvPropertyList = (HorizontalScrollView) mView.findViewById(R.id.scvPropertyList);
            mScvPropertyList.setHorizontalScrollBarEnabled(false);
        }

        // ディセーブルステータスの画面を設定する.
        this.setDisabledView();

        // ボタンコントロールリスナーの設定.
        mReleaseButton.setOnTouchListener(this);
        // The play and mode buttons act on click only. The shutter has only a touch listener, so
        // onTouch does all of its work.
        mPlayImageButton.setOnClickListener(this);
        mChangeModeButton.setOnClickListener(this);
        mZoomRingLeft2XButton.setOnClickListener(this);
        mZoomRingLeft2XLinearLayout.setOnClickListener(this);
        mZoomRingLeft1XButton.setOnClickListener(this);
        mZoomRingLeft1XLinearLayout.setOnClickListener(this);
        mZoomRingRight1XButton.setOnClickListener(this);
        mZoomRingRight1XLinearLayout.setOnClickListener(this);
        mZoomRingRight2XButton.setOnClickListener(this);
        mZoomRingRight2XLinearLayout.setOnClickListener(this);

        // Ring buttons get both listeners. onTouch does the real work and calls performClick on
        // release, which lands in onClick. There, the isOnExec flag still set from the press makes
        // onClick return early, after its 500 ms re-enable has been scheduled.
        mZoomRingLeft2XButton.setOnTouchListener(this);
        mZoomRingLeft2XLinearLayout.setOnTouchListener(this);
        mZoomRingLeft1XButton.setOnTouchListener(this);
        mZoomRingLeft1XLinearLayout.setOnTouchListener(this);
        mZoomRingRight1XButton.setOnTouchListener(this);
        mZoomRingRight1XLinearLayout.setOnTouchListener(this);
        mZoomRingRight2XButton.setOnTouchListener(this);
        mZoomRingRight2XLinearLayout.setOnTouchListener(this);

        // On phones only, the spacers beside the shutter are sized once from the measured widths.
        // Each spacer gets half the view width, minus a 24 dp margin, minus its side button, minus
        // half the shutter. Example: a 1080 px view at density 3.0, a 150 px play button and a 240
        // px shutter give 540 - 72 - 150 - 120 = 198 px for the left spacer.
        if (! UiUtils.INSTANCE.isTablet(getContext())) {
            // ボタン幅調整アタッチメント
            mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Runs after a layout pass, when getWidth returns measured sizes rather than the 0
                // seen before layout.
                @Override
                public void onGlobalLayout() {
                    LogUtil.INSTANCE.log(LOG_TAG, methodName, "start.");

                    Resources resources = mView.getContext().getResources();
                    // ディスプレイ密度の取得.
                    DisplayMetrics metrics = resources.getDisplayMetrics();

                    LogUtil.INSTANCE.log(LOG_TAG, methodName, "画面サイズ width：" + mView.getWidth());

                    // レイアウト(左)設定.
                    ViewGroup.LayoutParams paramsLeft = mViewReleaseLeft.getLayoutParams();
                    // マージン：24dp
                    paramsLeft.width = (int) (mView.getWidth() / 2 - 24 * metrics.density
                            - mPlayImageButton.getWidth() - mReleaseButton.getWidth() / 2);
                    LogUtil.INSTANCE.log(LOG_TAG, methodName, "mViewRelaseLeft width：" + paramsLeft.width);
                    mViewReleaseLeft.setLayoutParams(paramsLeft);

                    // レイアウト(右)設定.
                    ViewGroup.LayoutParams paramsRight = mViewReleaseRight.getLayoutParams();
                    // マージン：24dp
                    paramsRight.width = (int) (mView.getWidth() / 2 - 24 * metrics.density
                            - mChangeModeButton.getWidth() - mReleaseButton.getWidth() / 2);
                    LogUtil.INSTANCE.log(LOG_TAG, methodName, "mViewRelaseLeft width：" + paramsRight.width);
                    mViewReleaseRight.setLayoutParams(paramsRight);

                    // Removed after one run, so later layout passes (including those caused by the
                    // setLayoutParams calls above) do not resize the spacers again.
                    mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    LogUtil.INSTANCE.log(LOG_TAG, methodName, "end.");
                }
            });
        }

        // 通常のコントロール画面へ
        this.isOnCreate = true;
        // スライドメニューステータスの画面を設定する
        this.setSlideMenuItem();
        // ズームボタンステータスの画面を設定する
        this.ShowZoomButton();
        // 内閲覧ボタン画像を設定する
        Bitmap wkImage = this.mAct.get().GetPlayImageButtonImage();
        // The host may have no post-view image yet. In that case the button keeps whatever
        // drawable it already shows.
        if (wkImage != null) {
            this.mPlayImageButton.setImageBitmap(wkImage);
        }
        // 画面回転
        Float dstRotate = this.mAct.get().getRotation();
        // Applies the host's rotation directly, without animation, only when it differs from the
        // last recorded angle. baseRotation records it so setOrientation can animate relative to
        // it. isCreatedView makes the next setOrientation call only record its angle.
        if (oldRotation != dstRotate) {
            mChangeModeButton.setRotation(dstRotate);
            mPlayImageButton.setRotation(dstRotate);
            mZoomWImage.setRotation(dstRotate);
            mZoomTImage.setRotation(dstRotate);
            if (mViewPropertyList != null) {
                for(int i=0; i<mViewPropertyList.getChildCount(); i++){
                    mViewPropertyList.getChildAt(i).setRotation(dstRotate);
                }
            }

            isCreatedView = true;
            baseRotation = dstRotate;
            oldRotation = dstRotate;
        }

        LogUtil.INSTANCE.log(LOG_TAG, methodName, "end.");
        return mView;
    }

    /**
     * On each resume, the change-mode button's visibility and image follow the host, and the
     * controls are forced into the disabled state. The host's own setViewMode is then called with
     * its current mode, so the controls end up in that mode's state.
     */
    @Override
    public void onResume() {
        super.onResume();

        final String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, methodName, "start.");

        this.isViewing = true;

        if (this.mAct.get().getShowChangeMode()) {
            this.mChangeModeButton.setVisibility(View.VISIBLE);
        } else {
            this.mChangeModeButton.setVisibility(View.INVISIBLE);
        }

        // Keeps the mode button image in line with mShootingMode, which setShootingMode or a mode
        // message may have changed while the view was not showing.
        changeShootingMode(this.mShootingMode);

        // 初期状態はディセーブル
        this.setViewMode(CameraControlActivity.VIEW_MODE.DESABLED,0);


        this.mAct.get().setS1LockEnable(true);

        // 現在の表示モードを反映
        this.mAct.get().setViewMode(this.mAct.get().getViewMode(), 0);

        LogUtil.INSTANCE.log(LOG_TAG, methodName, "end.");
    }

    /**
     * isViewing is true only between onResume and onPause or onStop.
     */
    public void onPause() {
        super.onPause();
        this.isViewing = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isViewing = false;
    }

    /**
     * Detaches every listener, because mView and its widgets are kept after the view lifecycle
     * ends and onCreateView reattaches them. Slide-menu button listeners are cleared here too;
     * setSlideMenuItem gives new buttons their own listeners.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // リスナーの削除
        this.mReleaseButton.setOnTouchListener(null);
        this.mPlayImageButton.setOnClickListener(null);
        this.mChangeModeButton.setOnClickListener(null);
        this.mZoomRingLeft2XButton.setOnClickListener(null);
        this.mZoomRingLeft2XLinearLayout.setOnClickListener(null);
        this.mZoomRingLeft1XButton.setOnClickListener(null);
        this.mZoomRingLeft1XLinearLayout.setOnClickListener(null);
        this.mZoomRingRight1XButton.setOnClickListener(null);
        this.mZoomRingRight1XLinearLayout.setOnClickListener(null);
        this.mZoomRingRight2XButton.setOnClickListener(null);
        this.mZoomRingRight2XLinearLayout.setOnClickListener(null);

        this.mZoomRingLeft2XButton.setOnTouchListener(null);
        this.mZoomRingLeft2XLinearLayout.setOnTouchListener(null);
        this.mZoomRingLeft1XButton.setOnTouchListener(null);
        this.mZoomRingLeft1XLinearLayout.setOnTouchListener(null);
        this.mZoomRingRight1XButton.setOnTouchListener(null);
        this.mZoomRingRight1XLinearLayout.setOnTouchListener(null);
        this.mZoomRingRight2XButton.setOnTouchListener(null);
        this.mZoomRingRight2XLinearLayout.setOnTouchListener(null);

        this.mZoomRingLeft2XButton.setOnLongClickListener(null);
        this.mZoomRingLeft2XLinearLayout.setOnLongClickListener(null);
        this.mZoomRingLeft1XButton.setOnLongClickListener(null);
        this.mZoomRingLeft1XLinearLayout.setOnLongClickListener(null);
        this.mZoomRingRight1XButton.setOnLongClickListener(null);
        this.mZoomRingRight1XLinearLayout.setOnLongClickListener(null);
        this.mZoomRingRight2XButton.setOnLongClickListener(null);
        this.mZoomRingRight2XLinearLayout.setOnLongClickListener(null);
        if (mViewPropertyList != null) {
            for (int i = 0; i < mViewPropertyList.getChildCount(); i++) {
                // スライドメニューのリスナー削除
                mViewPropertyList.getChildAt(i).setOnClickListener(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registered in a field initializer because the activity-result API requires registration
     * before the fragment is started. The callback first calls releaseInitSemaphore on the host.
     * If storage permission is held, it runs the same post-view transition as
     * transitionCameraView. Otherwise it restores the title and hides the indicator and the blind
     * view that onClick showed.
     */
    private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                mAct.get().releaseInitSemaphore();
                if (mAct.get().checkStoragePermission()) {
                    mAct.get().setIndicatorVisibility(View.VISIBLE);
                    mAct.get().setLiveviewExec(false);
                    mAct.get().setViewMode(CameraControlActivity.VIEW_MODE.IMAGE_VIEW, 0);
                    mAct.get().stopSequenceExec();
                    mAct.get().stopThrough();
                    mAct.get().execTerminateCaptur(CameraControlActivity.EXEC_METHOD_MODE.TRANSITION_CAMERA_VIEW, true);
                } else {
                    mAct.get().setScreenTitleState(true);
                    mAct.get().setIndicatorVisibility(View.GONE);
                    mAct.get().setBlindViewVisibility(View.GONE);
                }
            });

    /**
     * Each click disables the clicked view and re-enables it 500 ms later through a fresh
     * main-looper Handler. This happens even when the rest of the method bails out, so rapid
     * repeats on the same view are dropped. The click is also ignored while isOnExec is set or the
     * host reports its back flag.
     */
    public void onClick(View v) {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, methodName, "start.");

        v.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(() -> v.setEnabled(true), 500);

        if (isOnExec) {
            LogUtil.INSTANCE.log(LOG_TAG, methodName, "onClick処理キャンセル");
            return;
        }

        if (this.mAct.get().getBackFlg()) {
            LogUtil.INSTANCE.log(LOG_TAG, methodName, "pushing back button");
            return;
        }

        // From here isOnExec stays set on the slide-menu and mode-switch paths. It is cleared only
        // when a later view state, such as setEnabledView or setStillWaitView, calls
        // setOnExec(false). The play-button path clears it itself when there is no image.
        setOnExec(true);

        // 露出などのプロパティ変更待ち開始設定.
        this.mAct.get().setNotExecPropertyChange(true);

        // Exact class comparison, so only RemoteSlideMenuButton itself is treated as a slide-menu
        // item, not a subclass of it.
        if (v.getClass() == RemoteSlideMenuButton.class) {
            //  スライドメニューボタンがクリックされたとき
            RemoteSlideMenuButton btnSlideMenu = (RemoteSlideMenuButton) v;

            // 選択されたスライドメニューコード
            int iSelectCode = btnSlideMenu.getPropertyCode();

            // スライドメニューボタンがクリックされたときの処理
            this.mAct.get().onClickSlideMenuButton(iSelectCode);
        } else if (v.getId() == this.mPlayImageButton.getId()) {
            //  カメラ内閲覧ボタンがクリックされたとき
            LogUtil.INSTANCE.log(LOG_TAG, methodName, "カメラ内閲覧ボタン押下");

            // With no post-view image there is nothing to show, so the click is dropped and the
            // busy flag released.
            if (this.mAct.get().GetPlayImageButtonImage() == null) {
                LogUtil.INSTANCE.log(LOG_TAG, methodName, "post view image is gone");
                setOnExec(false);
                return;
            }

            this.mAct.get().loggingTappedEvent(
                    this.mAct.get().getOrientationScreenID(this.mAct.get().getReleaseModeScreenID()),
                    ButtonKind.LiveView.StillShoot.settingPostView.getId()
            );

            // The blind view is shown before the permission flow starts. The launcher callback
            // hides it again if permission is refused.
            this.mAct.get().setBlindViewVisibility(View.VISIBLE);
            transitionCameraView();
        } else if (v.getId() == this.mChangeModeButton.getId()) {
            // The mode switch toggles between STILL and MOVE. Any other value leaves mShootingMode
            // unchanged but still reports it to the host.
            mChangeModeButton.setEnabled(false);
            mChangeModeButton.setAlpha(BUTTON_INACTIVITY_RATE);
            //  静止画・動画切り替えボタンがクリックされたとき
            if (mShootingMode == SlideSwitch.SHOOTING_MODE.STILL) {
                // 静止画から動画へ.
                this.mShootingMode = SlideSwitch.SHOOTING_MODE.MOVE;
            } else if (mShootingMode == SlideSwitch.SHOOTING_MODE.MOVE) {
                // 動画から静止画へ.
                this.mShootingMode = SlideSwitch.SHOOTING_MODE.STILL;
            }
            // The host is told the new mode. The fade applied above is undone only when a later
            // view state restores the button's alpha.
            this.mAct.get().onChangeShootingMode(mShootingMode);

        }
        // ズームリングのボタンはonTouchで処理する

        // 露出などのプロパティ変更待ち完了設定.
        this.mAct.get().setNotExecPropertyChange(false);

        LogUtil.INSTANCE.log(LOG_TAG, methodName, "end.");
    }

    /**
     * Returns false on press, so the button's own touch handling shows its pressed state. For the
     * shutter and ring buttons it returns true on release, so the default release handling,
     * including its own click, does not run. That is why the release path calls performClick and
     * setPressed(false) explicitly.
     */
    public boolean onTouch(View v, MotionEvent event) {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, methodName, "start.");
        boolean res = true;

        // While the host's back flag is set, the event is refused. Returning false lets the
        // button's default handling run.
        if (this.mAct.get().getBackFlg()) {
            LogUtil.INSTANCE.log(LOG_TAG, methodName, "pushing back button");
            return false;
        }

        // 露出などのプロパティ変更待ち開始設定.
        this.mAct.get().setNotExecPropertyChange(true);

        // センサーにタッチされたとき（押し下げ時）
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            LogUtil.INSTANCE.log(LOG_TAG, methodName, "onTouch Down");

            // A new press while isOnExec is still set is consumed and ignored, and no worker
            // thread starts.
            if (isOnExec) {
                LogUtil.INSTANCE.log(LOG_TAG, methodName, "onTouch Down処理キャンセル");
                return true;
            }
            setOnExec(true);
            // Marks a press this method accepted. The release check below cancels when isOnExec is
            // set but isOnTouch is not.
            isOnTouch = true;
            // Raised on the main thread before any long-press thread starts, so a quick release sees it.
            isTouchDown = !isZooming;

            LogUtil.INSTANCE.log(LOG_TAG, methodName, "onTouch Down");

            // A shutter press only fades the button. The picture or movie command waits for the
            // release.
            if (v.getId() == mReleaseButton.getId()) {
                // リリースボタン
                mReleaseButton.setAlpha(BUTTON_INACTIVITY_RATE);
            } else if (v.getClass() == RemoteSlideMenuButton.class) {
                // スライドメニュー
                v.setAlpha(BUTTON_INACTIVITY_RATE);
            } else if (v.getId() == this.mZoomRingLeft2XButton.getId()
                    || v.getId() == this.mZoomRingLeft2XLinearLayout.getId()) {
                // スレッド作成
                Thread DownThread = new Thread(){
                    // Runs off the main thread. If a zoom is already running, this press stops it
                    // through EVENT_ZOOM_STOP; otherwise the thread sleeps LONG_CLICK_TIME and
                    // then tries to take the touch flag. Example: a release at 120 ms takes the
                    // flag first, so the release sends one high-speed ZOOM_WIDE step and this
                    // thread only logs a tap. With a release at 350 ms, this thread already took
                    // the flag at 200 ms and started the zoom, so the release stops it.
                    @Override
                    public void run() {
                        // Unlike the 1X threads, the 2X threads post the stop without checking the
                        // ring mode.
                        if (isZooming) {
                            // 停止
                            Message message = Message.obtain();
                            message.what = EVENT_ZOOM_STOP;
                            mHandler.sendMessage(message);
                            mZoomDisabledFlg = true;
                            isZooming = false;
                            isTouchDown = false;
                        } else {
                            // スリープ
                            try{
                                // An interrupt only cuts the wait short; the flag is then tested
                                // early.
                                Thread.sleep(LONG_CLICK_TIME);
                            }catch (InterruptedException e){
                            }
                            // 判定
                            if (takeTouchDown(true)) {
                                // takeTouchDown(true) has already raised isZooming in the same
                                // step as taking the flag. The lines below repeat that and record
                                // which button owns the action before the start message is posted
                                // to the main thread.
                                mAct.get().loggingTappedEvent(
                                        mAct.get().getOrientationScreenID(mAct.get().getReleaseModeScreenID()),
                                        ButtonKind.LiveView.StillShoot.highSpeedZoomOutLongTapStart.getId()
                                );
                                isZooming = true;
                                isTouchDown = false;
                                isTouchZoom = TAP_ZOOM_LEFT_X2;
                                Message message = Message.obtain();
                                message.what = EVENT_ZOOM_LEFT_X2;
                                mHandler.sendMessage(message);
                            } else {
                                mAct.get().loggingTappedEvent(
                                        mAct.get().getOrientationScreenID(mAct.get().getReleaseModeScreenID()),
                                        ButtonKind.LiveView.StillShoot.highSpeedZoomOut.getId()
                                );
                            }
                            // Leaves the long-press flag down whichever way the race went, so no
                            // later release can take it for this press.
                            isTouchDown = false;
                        }
                    }
                };
                // The thread reference is not kept. Its outcome reaches the UI only through
                // mHandler and the shared flags.
                DownThread.start();

            } else if (v.getId() == this.mZoomRingLeft1XButton.getId()
                    || v.getId() == this.mZoomRingLeft1XLinearLayout.getId()) {
                // スレッド作成
                Thread DownThread = new Thread(){
                    @Override
                    public void run() {
                        // The 1X buttons also step exposure, exposure correction and shutter
                        // speed, so a stop is posted only in ZOOM ring mode. The flags are reset
                        // in every mode.
                        if (isZooming) {
                            // 停止
                            if (mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                                Message message = Message.obtain();
                                message.what = EVENT_ZOOM_STOP;
                                mHandler.sendMessage(message);
                            } else {
                                LogUtil.INSTANCE.log(LOG_TAG, methodName, "状態管理エラー");
                            }
                            mZoomDisabledFlg = true;
                            isZooming = false;
                            isTouchDown = false;
                        } else {
                            // スリープ
                            try{
                                Thread.sleep(LONG_CLICK_TIME);
                            }catch (InterruptedException e){
                            }
                            // 判定
                            if (takeTouchDown(true)) {
                                // In a non-zoom ring mode, the EVENT_ZOOM_LEFT_X1 message makes
                                // handleMessage send one exposure-type step instead of starting a
                                // zoom. Further steps come from callBackZoomBtn for as long as
                                // isZooming stays true.
                                mAct.get().loggingTappedEvent(
                                        mAct.get().getOrientationScreenID(mAct.get().getReleaseModeScreenID()),
                                        ButtonKind.LiveView.StillShoot.zoomOutLongTapStart.getId()
                                );
                                isZooming = true;
                                isTouchDown = false;
                                isTouchZoom = TAP_ZOOM_LEFT_X1;
                                Message message = Message.obtain();
                                message.what = EVENT_ZOOM_LEFT_X1;
                                mHandler.sendMessage(message);
                            } else {
                                mAct.get().loggingTappedEvent(
                                        mAct.get().getOrientationScreenID(mAct.get().getReleaseModeScreenID()),
                                        ButtonKind.LiveView.StillShoot.zoomOut.getId()
                                );

                            }
                            isTouchDown = false;
                        }
                    }
                };
                DownThread.start();

            } else if (v.getId() == this.mZoomRingRight1XButton.getId()
                    || v.getId() == this.mZoomRingRight1XLinearLayout.getId()) {
                // スレッド作成
                Thread DownThread = new Thread(){
                    @Override
                    public void run() {
                        if (isZooming) {
                            // 停止
                            if (mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                                Message message = Message.obtain();
                                message.what = EVENT_ZOOM_STOP;
                                mHandler.sendMessage(message);
                            } else {
                                LogUtil.INSTANCE.log(LOG_TAG, methodName, "状態管理エラー");
                            }
                            mZoomDisabledFlg = true;
                            isZooming = false;
                            isTouchDown = false;
                        } else {
                            // スリープ
                            try{
                                Thread.sleep(LONG_CLICK_TIME);
                            }catch (InterruptedException e){
                            }
                            // 判定
                            if (takeTouchDown(true)) {
                                // Mirrors the left 1X thread, with ZOOM_TILT for zoom and value
                                // 0x01 for the exposure-type steps.
                                mAct.get().loggingTappedEvent(
                                        mAct.get().getOrientationScreenID(mAct.get().getReleaseModeScreenID()),
                                        ButtonKind.LiveView.StillShoot.zoomInLongTapStart.getId()
                                );
                                isZooming = true;
                                isTouchDown = false;
                                isTouchZoom = TAP_ZOOM_RIGHT_X1;
                                Message message = Message.obtain();
                                message.what = EVENT_ZOOM_RIGHT_X1;
                                mHandler.sendMessage(message);
                            } else {
                                mAct.get().loggingTappedEvent(
                                        mAct.get().getOrientationScreenID(mAct.get().getReleaseModeScreenID()),
                                        ButtonKind.LiveView.StillShoot.zoomIn.getId()
                                );

                            }
                            isTouchDown = false;
                        }
                    }
                };
                DownThread.start();

            } else if (v.getId() == this.mZoomRingRight2XButton.getId()
                    || v.getId() == this.mZoomRingRight2XLinearLayout.getId()) {
                // スレッド作成
                Thread DownThread = new Thread(){
                    @Override
                    public void run() {
                        if (isZooming) {
                            // 停止
                            Message message = Message.obtain();
                            message.what = EVENT_ZOOM_STOP;
                            mHandler.sendMessage(message);
                            mZoomDisabledFlg = true;
                            isZooming = false;
                            isTouchDown = false;
                        } else {
                            // スリープ
                            try{
                                Thread.sleep(LONG_CLICK_TIME);
                            }catch (InterruptedException e){
                            }
                            // 判定
                            if (takeTouchDown(true)) {
                                mAct.get().loggingTappedEvent(
                                        mAct.get().getOrientationScreenID(mAct.get().getReleaseModeScreenID()),
                                        ButtonKind.LiveView.StillShoot.highSpeedZoomInLongTapStart.getId()
                                );
                                isZooming = true;
                                isTouchDown = false;
                                isTouchZoom = TAP_ZOOM_RIGHT_X2;
                                Message message = Message.obtain();
                                message.what = EVENT_ZOOM_RIGHT_X2;
                                mHandler.sendMessage(message);
                            } else {
                                mAct.get().loggingTappedEvent(
                                        mAct.get().getOrientationScreenID(mAct.get().getReleaseModeScreenID()),
                                        ButtonKind.LiveView.StillShoot.highSpeedZoomIn.getId()
                                );
                            }
                            isTouchDown = false;
                        }
                    }
                };
                DownThread.start();

            }
            // The press is returned as unconsumed so the view's own touch handling shows its
            // pressed state.
            res = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            // A cancelled gesture on the shutter releases it without firing.
            if (event.getAction() == MotionEvent.ACTION_CANCEL && v.getId() == mReleaseButton.getId()) {
                // A cancelled shutter gesture restores alpha and pressed state and releases the
                // busy flag itself. It returns before performClick, so no photo or movie command
                // is sent.
                isOnTouch = false;
                mReleaseButton.setAlpha(BUTTON_ACTIVITY_RATE);
                mReleaseButton.setPressed(false);
                setOnExec(false);
                this.mAct.get().setNotExecPropertyChange(false);
                return true;
            }
            // A cancelled gesture on a ring button stops a running zoom but sends no step.
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                takeTouchDown(false);
            }
            // センサーに押下され、指が離されたとき（押し上げ時）
            // イベント通知
            v.performClick();

            // Cancels a release whose finger slid off the shutter, because the MOVE branch cleared
            // isOnTouch. Example: press the shutter, drag outside and lift; isOnExec is still true
            // and isOnTouch false, so no shot is taken and the busy flag is released. This also
            // clears isOnExec when the press itself was refused because isOnExec was already set.
            if (isOnExec && ! isOnTouch) {
                LogUtil.INSTANCE.log(LOG_TAG, methodName, "onTouch UP処理キャンセル");
                setOnExec(false);
                return true;
            }
            // Keeps the busy flag set while the release is dispatched. For the shutter it stays
            // set until a view state clears it.
            setOnExec(true);

            LogUtil.INSTANCE.log(LOG_TAG, methodName, "onTouch UP処理");

            if (v.getId() == mReleaseButton.getId()) {
                // リリースボタン
                mReleaseButton.setAlpha(BUTTON_ACTIVITY_RATE);
                // Still mode takes a picture; any other shooting mode toggles movie recording.
                // setPressed(false) is needed because this method returns true, so the button's
                // own release handling never runs.
                if (this.mShootingMode == SlideSwitch.SHOOTING_MODE.STILL) {
                    // 静止画撮影.
                    this.mAct.get().onClickReleaseButton();

                    mReleaseButton.setPressed(false);
                } else {
                    // 動画の開始・停止.
                    this.mAct.get().onClickMovieButton(false);
                    mReleaseButton.setPressed(false);
                }
            } else if (v.getClass() == RemoteSlideMenuButton.class) {
                // スライドメニュー
                v.setAlpha(BUTTON_ACTIVITY_RATE);
                res = false;
            } else if (v.getId() == this.mZoomRingRight2XButton.getId()
                    || v.getId() == this.mZoomRingRight2XLinearLayout.getId()) {
                // A running zoom is stopped. In other ring modes the 2X long press started nothing
                // on the host, so only the flags are reset.
                if (isZooming) {
                    if (this.mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                        // 停止
                        this.mAct.get().onClickZoomStop();
                        isTouchZoom = TAP_ZOOM_NONE;
                    }
                    mZoomDisabledFlg = true;
                } else if (takeTouchDown(false)) {
                    // A quick tap: the release took the flag before the worker thread did. One
                    // high-speed ZOOM_TILT step is sent instead of a continuous zoom. In other
                    // ring modes a 2X tap does nothing.
                    isTouchDown = false;
                    // ズームタイプ(通常速度 or 高速)、変化値（ワイド or テレ）を指定.
                    if (this.mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                        // ズーム.
                        this.mAct.get().onClickZoomButton(ZOOM_SPEED_x2, ZOOM_TILT);
                        isTouchZoom = TAP_ZOOM_NONE;
                    }
                    setOnExec(false);
                } else {
                    setOnExec(false);
                }

                // 状態リセット
                isZooming = false;
                mZoomRingRight2XButton.setPressed(false);
                mZoomRingRight2XLinearLayout.setPressed(false);
            } else if (v.getId() == this.mZoomRingRight1XButton.getId()
                    || v.getId() == this.mZoomRingRight1XLinearLayout.getId()) {
                // For the 1X buttons, ending a long press outside ZOOM ring mode puts the host
                // back into STILL_WAIT, whether the shooting mode is movie or still.
                if (isZooming) {
                    if (this.mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                        // 停止
                        this.mAct.get().onClickZoomStop();
                        isTouchZoom = TAP_ZOOM_NONE;
                    } else {
                        // 動画・静止画兼用
                        this.mAct.get().setViewMode(CameraControlActivity.VIEW_MODE.STILL_WAIT, 0);
                    }
                    mZoomDisabledFlg = true;
                } else if (takeTouchDown(false)) {
                    // A tap in a non-zoom ring mode sends one step: 0x01 from the right button and
                    // 0x00 from the left one. These are the same values handleMessage sends at the
                    // start of a long press. On this path isOnExec stays set until a view state
                    // clears it.
                    isTouchDown = false;
                    // ズームタイプ(通常速度 or 高速)、変化値（ワイド or テレ）を指定.
                    if (this.mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                        // ズーム.
                        this.mAct.get().onClickZoomButton(ZOOM_SPEED_x1, ZOOM_TILT);
                    } else if (this.mRingMode == RingModeFragment.RING_MODE.EXPOSURE) {
                        // 露出設定.
                        this.mAct.get().onClickExposureButton(0x01);
                    } else if (this.mRingMode == RingModeFragment.RING_MODE.EXPOSURE_CORRECTION) {
                        // 露出補正設定.
                        this.mAct.get().onClickExposureCorrectionButton(0x01);
                    } else if (this.mRingMode == RingModeFragment.RING_MODE.SHUTTER_SPEED) {
                        // シャッター速度設定.
                        this.mAct.get().onClickShutterSpeedButton(0x01);
                    }
                    isTouchZoom = TAP_ZOOM_NONE;
                } else {
                    // There was no flag to take. For example, the press stopped a running zoom,
                    // and isTouchDown starts false when a zoom is already running. Only the busy
                    // flag is released.
                    setOnExec(false);
                }

                // 状態リセット
                isZooming = false;
                mZoomRingRight1XButton.setPressed(false);
                mZoomRingRight1XLinearLayout.setPressed(false);
            } else if (v.getId() == this.mZoomRingLeft1XButton.getId()
                    || v.getId() == this.mZoomRingLeft1XLinearLayout.getId()) {
                if (isZooming) {
                    if (this.mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                        // 停止
                        this.mAct.get().onClickZoomStop();
                        isTouchZoom = TAP_ZOOM_NONE;
                    } else {
                        // 動画・静止画兼用
                        this.mAct.get().setViewMode(CameraControlActivity.VIEW_MODE.STILL_WAIT, 0);
                    }
                    mZoomDisabledFlg = true;
                } else if (takeTouchDown(false)) {
                    isTouchDown = false;
                    // ズームタイプ(通常速度 or 高速)、変化値（ワイド or テレ）を指定.
                    if (this.mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                        // ズーム.
                        this.mAct.get().onClickZoomButton(ZOOM_SPEED_x1, ZOOM_WIDE);
                    } else if (this.mRingMode == RingModeFragment.RING_MODE.EXPOSURE) {
                        // 露出設定.
                        this.mAct.get().onClickExposureButton(0x00);
                    } else if (this.mRingMode == RingModeFragment.RING_MODE.EXPOSURE_CORRECTION) {
                        // 露出補正設定.
                        this.mAct.get().onClickExposureCorrectionButton(0x00);
                    } else if (this.mRingMode == RingModeFragment.RING_MODE.SHUTTER_SPEED) {
                        // シャッター速度設定.
                        this.mAct.get().onClickShutterSpeedButton(0x00);
                    }
                    isTouchZoom = TAP_ZOOM_NONE;
                } else {
                    setOnExec(false);
                }

                // 状態リセット
                isZooming = false;
                mZoomRingLeft1XButton.setPressed(false);
                mZoomRingLeft1XLinearLayout.setPressed(false);
            } else if (v.getId() == this.mZoomRingLeft2XButton.getId()
                    || v.getId() == this.mZoomRingLeft2XLinearLayout.getId()) {
                if (isZooming) {
                    if (this.mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                        this.mAct.get().onClickZoomStop();
                        isTouchZoom = TAP_ZOOM_NONE;
                    }
                    mZoomDisabledFlg = true;
                } else if (takeTouchDown(false)) {
                    isTouchDown = false;
                    // ズームタイプ(通常速度 or 高速)、変化値（ワイド or テレ）を指定.
                    if (this.mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                        // ズーム
                        this.mAct.get().onClickZoomButton(ZOOM_SPEED_x2, ZOOM_WIDE);
                        isTouchZoom = TAP_ZOOM_NONE;
                    }
                    setOnExec(false);
                } else {
                    setOnExec(false);
                }

                // 状態リセット
                isZooming = false;
                mZoomRingLeft2XButton.setPressed(false);
                mZoomRingLeft2XLinearLayout.setPressed(false);
            } else {
                res = false;
            }
            // Clears the accepted-press mark on every release, including slide-menu and
            // unrecognised views.
            isOnTouch = false;

        } else {
            // MOVE対応クリック	ボタン処理状態チェック
            if (v.getId() == mReleaseButton.getId()
                    && event.getAction() == MotionEvent.ACTION_MOVE) {
                // 座標を取得
                int buttonLocationX1 = 0;
                int buttonLocationY1 = 0;
                int[] location = new int[2];
                // 配置座標の取得
                v.getLocationOnScreen(location);
                buttonLocationX1 = location[0];
                buttonLocationY1 = location[1];
                // 現在のタッチ座標を取得
                float touchX = event.getRawX();
                float touchY = event.getRawY();
                // Raw screen coordinates are compared with the button's on-screen box using strict
                // bounds, so a finger exactly on an edge counts as outside. Leaving the box
                // restores the shutter's alpha and clears isOnTouch, which makes the release
                // cancel. Coming back in sets isOnTouch and fades the shutter again.
                if (buttonLocationX1 < touchX
                        && touchX < ((float) buttonLocationX1 + (float) v.getWidth())
                        && buttonLocationY1 < touchY
                        && touchY < ((float) buttonLocationY1 + (float) v.getHeight())) {
                    // ボタンエリアにとどまっている
                    if (!isOnTouch) {
                        this.isOnTouch = true;
                        mReleaseButton.setAlpha(BUTTON_INACTIVITY_RATE);
                    }
                } else {
                    if (isOnTouch) {
                        // ボタンエリアから脱出した
                        this.isOnTouch = false;
                        mReleaseButton.setAlpha(BUTTON_ACTIVITY_RATE);
                    }
                }
            }
            // MOVE and any other actions stay unconsumed so the view's default handling keeps
            // tracking the gesture.
            res = false;
        }

        // 露出などのプロパティ変更待ち完了設定.
        this.mAct.get().setNotExecPropertyChange(false);

        LogUtil.INSTANCE.log(LOG_TAG, methodName, "end. result[" + res + "]");
        return res;
    }

    /**
     * viewModeに応じてフラグメントプロパティの表示・非表示を行う.
     *
     * @param mode viewMode
     */
    public void setViewMode(CameraControlActivity.VIEW_MODE mode, int btn) {

        // Dispatches to one state method, and unknown modes change nothing. btn is read only by
        // MOVE_ON, where 1 starts the recording image change, and by ZOOMING, where 1 to 4 picks
        // the one ring button left enabled. Like the touch handlers, the switch is bracketed by
        // setNotExecPropertyChange(true) and (false) on the host.
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, methodName, "start. mode[" + mode + "]");

        // 露出などのプロパティ変更待ち開始設定.
        this.mAct.get().setNotExecPropertyChange(true);

        // Contorol状態による表示
        switch (mode) {
            case ENABLED:
                // 全Widget 有効.
                setEnabledView();
                break;
            case DESABLED:
                // セットVIEWがONの時以外の各種ボタン活性の状態（初期状態）
                setDisabledView();
                break;
            case MOVE_ON:
                // 動画撮影中
                setMoveOnView(btn);
                break;
            case MOVE_WAIT:
                // 動画撮影待機
                setMoveWaitView();
                break;
            case STILL_ON:
                // 静止画撮影中
                setStillOnView();
                break;
            case STILL_PREVIEW:
                // 静止画プレビュー状態
                setStillPreview();
                break;
            case STILL_WAIT:
                // 静止画撮影待機
                setStillWaitView();
                break;
            case TIMER_ON:
                // タイマーON状態
                setTimerOnView();
                break;
            case TIMER_WAIT:
                // タイマーWAIT状態
                setTimerWaitView();
                break;
            case ZOOMING:
                // ズーム中
                setZoomingView(btn);
                break;
            case LONG_SHOOT:
                // 長時間撮影中
                setLongShootingView();
                break;
            case AF_EXEC:
                // AF実行中
                setAFExecView();
                break;
            case IMAGE_VIEW:
                // 画像閲覧
                setImageView();
                break;
            default:
                break;
        }

        // 露出などのプロパティ変更待ち完了設定.
        this.mAct.get().setNotExecPropertyChange(false);

        LogUtil.INSTANCE.log(LOG_TAG, methodName, "end.");
    }

    /**
     * Disables every control. The ring buttons keep whatever alpha the previous state gave them,
     * since only their enabled state changes here. isOnExec is not touched. mZoomDisabledFlg false
     * stops changeZoomBtnEnable from changing the ring.
     */
    private void setDisabledView() {
        mZoomDisabledFlg = false;

        // 各ボタン無効
        this.mReleaseButton.setEnabled(false);
        this.mReleaseButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mPlayImageButton.setEnabled(false);
        this.mPlayImageButton.setColorFilter(0xaa808080);
        this.mChangeModeButton.setEnabled(false);
        this.mChangeModeButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft2XButton.setEnabled(false);
        this.mZoomRingLeft2XLinearLayout.setEnabled(false);
        this.mZoomRingLeft1XButton.setEnabled(false);
        this.mZoomRingLeft1XLinearLayout.setEnabled(false);
        this.mZoomRingRight1XButton.setEnabled(false);
        this.mZoomRingRight1XLinearLayout.setEnabled(false);
        this.mZoomRingRight2XButton.setEnabled(false);
        this.mZoomRingRight2XLinearLayout.setEnabled(false);
        this.mViewPropertyList.setEnabled(false);
        this.mViewPropertyList.setAlpha(BUTTON_INACTIVITY_RATE);
        this.setSlideMenuStatus(false);
    }

    /**
     * Enables every control regardless of mZoomDisabled and releases the busy flag, so input is
     * accepted again.
     */
    private void setEnabledView() {
        mZoomDisabledFlg = false;

        // 全Widget 有効.
        this.mReleaseButton.setEnabled(true);
        this.mReleaseButton.setAlpha(BUTTON_ACTIVITY_RATE);
        this.mPlayImageButton.setEnabled(true);
        this.mPlayImageButton.setColorFilter(null);
        this.mChangeModeButton.setEnabled(true);
        this.mChangeModeButton.setAlpha(BUTTON_ACTIVITY_RATE);
        this.mZoomRingLeft2XButton.setEnabled(true);
        this.mZoomRingLeft2XLinearLayout.setEnabled(true);
        this.mZoomRingLeft1XButton.setEnabled(true);
        this.mZoomRingLeft1XLinearLayout.setEnabled(true);
        this.mZoomRingRight1XButton.setEnabled(true);
        this.mZoomRingRight1XLinearLayout.setEnabled(true);
        this.mZoomRingRight2XButton.setEnabled(true);
        this.mZoomRingRight2XLinearLayout.setEnabled(true);
        this.mViewPropertyList.setEnabled(true);
        this.mViewPropertyList.setAlpha(BUTTON_ACTIVITY_RATE);
        this.setSlideMenuStatus(true);
        this.setOnExec(false);
    }

    /**
     * Recording state: the shutter stays usable, and the ring stays usable as allowed by
     * mZoomDisabled; the play button, mode switch and setting row are disabled. The busy flag is
     * released at the end.
     */
    private void setMoveOnView(int btn) {
        mZoomDisabledFlg = true;
        // 動画撮影中
        this.mReleaseButton.setEnabled(true);
        this.mReleaseButton.setAlpha(BUTTON_ACTIVITY_RATE);
        // btn 1 marks the start of recording: image level 2 is shown for about 100 ms, then level
        // 3. A background thread times the change; both levels are applied on the main thread.
        if (btn == 1) {
            // 動画撮影開始中
            new Thread() {
                public void run() {
                    mReleaseButton.post(() -> mReleaseButton.setImageLevel(2));
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    mReleaseButton.post(() -> mReleaseButton.setImageLevel(3));
                }
            }.start();
        }
        this.mPlayImageButton.setEnabled(false);
        this.mPlayImageButton.setColorFilter(0xaa808080);
        this.mChangeModeButton.setEnabled(false);
        this.mChangeModeButton.setAlpha(BUTTON_INACTIVITY_RATE);
        // ズーム可否に応じて有効化
        if (this.mZoomDisabled != ZOOM_DISABLED.RIGHT_DISABLED) {
            // 左ズーム可能
            this.mZoomRingLeft2XButton.setEnabled(true);
            this.mZoomRingLeft2XLinearLayout.setEnabled(true);
            this.mZoomRingLeft1XButton.setEnabled(true);
            this.mZoomRingLeft1XLinearLayout.setEnabled(true);
        }
        if (this.mZoomDisabled != ZOOM_DISABLED.LEFT_DISABLED) {
            // 右ズーム可能
            this.mZoomRingRight1XButton.setEnabled(true);
            this.mZoomRingRight1XLinearLayout.setEnabled(true);
            this.mZoomRingRight2XButton.setEnabled(true);
            this.mZoomRingRight2XLinearLayout.setEnabled(true);
        }
        // Outside ZOOM ring mode, the 1X buttons, which would step exposure-type settings, are
        // switched off while recording.
        if (this.mRingMode != RingModeFragment.RING_MODE.ZOOM) {
            // 左右1Xボタン不可
            this.mZoomRingLeft1XButton.setEnabled(false);
            this.mZoomRingLeft1XLinearLayout.setEnabled(false);
            this.mZoomRingRight1XButton.setEnabled(false);
            this.mZoomRingRight1XLinearLayout.setEnabled(false);
        }
        this.mViewPropertyList.setEnabled(false);
        this.mViewPropertyList.setAlpha(BUTTON_INACTIVITY_RATE);
        this.setSlideMenuStatus(false);

        // 動画撮影中のフラグをON
        isRecFlg = true;
        this.setOnExec(false);
    }

    /**
     * Movie standby: everything is usable again except the ring side excluded by mZoomDisabled.
     * The shutter image returns to level 1, after 100 ms at level 2 if recording was on.
     */
    private void setMoveWaitView() {
        mZoomDisabledFlg = true;
        // 動画撮影待機中 → 静止画撮影準備中 or 動画撮影終了
        this.mReleaseButton.setEnabled(true);
        this.mReleaseButton.setAlpha(BUTTON_ACTIVITY_RATE);
        // The background thread only times the change. Both posts apply the level on the main
        // thread.
        if (isRecFlg) {
            // 動画撮影中のフラグがONの時
            new Thread() {
                public void run() {
                    mReleaseButton.post(() -> mReleaseButton.setImageLevel(2));
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    // MOVEに戻す
                    mReleaseButton.post(() -> mReleaseButton.setImageLevel(1));
                }
            }.start();
        } else {
            mReleaseButton.setImageLevel(1);
        }

        this.mPlayImageButton.setEnabled(true);
        this.mPlayImageButton.setColorFilter(null);
        this.mChangeModeButton.setEnabled(true);
        this.mChangeModeButton.setAlpha(BUTTON_ACTIVITY_RATE);
        // ズーム可否に応じて有効化
        if (this.mZoomDisabled != ZOOM_DISABLED.RIGHT_DISABLED) {
            // 左ズーム可能
            this.mZoomRingLeft2XButton.setEnabled(true);
            this.mZoomRingLeft2XLinearLayout.setEnabled(true);
            this.mZoomRingLeft1XButton.setEnabled(true);
            this.mZoomRingLeft1XLinearLayout.setEnabled(true);
        }
        if (this.mZoomDisabled != ZOOM_DISABLED.LEFT_DISABLED) {
            // 右ズーム可能
            this.mZoomRingRight1XButton.setEnabled(true);
            this.mZoomRingRight1XLinearLayout.setEnabled(true);
            this.mZoomRingRight2XButton.setEnabled(true);
            this.mZoomRingRight2XLinearLayout.setEnabled(true);
        }
        this.mViewPropertyList.setEnabled(true);
        this.mViewPropertyList.setAlpha(BUTTON_ACTIVITY_RATE);
        this.setSlideMenuStatus(true);
        // 動画撮影中のフラグをOFF
        isRecFlg = false;
        this.setOnExec(false);
    }

    /**
     * Still capture in progress: every control is disabled. Unlike setDisabledView, the ring
     * buttons are also faded. isOnExec is left as it is.
     */
    private void setStillOnView() {
        mZoomDisabledFlg = false;
        // 静止画撮影中
        this.mReleaseButton.setEnabled(false);
        this.mReleaseButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mReleaseButton.setImageLevel(0);
        this.mPlayImageButton.setEnabled(false);
        this.mPlayImageButton.setColorFilter(0xaa808080);
        this.mChangeModeButton.setEnabled(false);
        this.mChangeModeButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft2XButton.setEnabled(false);
        this.mZoomRingLeft2XButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft2XLinearLayout.setEnabled(false);
        this.mZoomRingLeft2XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft1XButton.setEnabled(false);
        this.mZoomRingLeft1XButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft1XLinearLayout.setEnabled(false);
        this.mZoomRingLeft1XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingRight1XButton.setEnabled(false);
        this.mZoomRingRight1XButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingRight1XLinearLayout.setEnabled(false);
        this.mZoomRingRight1XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingRight2XButton.setEnabled(false);
        this.mZoomRingRight2XButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingRight2XLinearLayout.setEnabled(false);
        this.mZoomRingRight2XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mViewPropertyList.setEnabled(false);
        this.mViewPropertyList.setAlpha(BUTTON_INACTIVITY_RATE);
        this.setSlideMenuStatus(false);
    }

    /**
     * Still standby. In ZOOM ring mode the ring follows mZoomDisabled, with alpha set to match. In
     * any other ring mode, all four ring positions are enabled regardless of it. The busy flag is
     * released.
     */
    private void setStillWaitView() {
        mZoomDisabledFlg = true;
        // 静止画撮影待機中
        this.mReleaseButton.setEnabled(true);
        this.mReleaseButton.setAlpha(BUTTON_ACTIVITY_RATE);
        this.mReleaseButton.setImageLevel(0);
        this.mPlayImageButton.setEnabled(true);
        this.mPlayImageButton.setColorFilter(null);
        this.mChangeModeButton.setEnabled(true);
        this.mChangeModeButton.setAlpha(BUTTON_ACTIVITY_RATE);
        if (this.mRingMode == RingModeFragment.RING_MODE.ZOOM) {
            // ズーム可否に応じて有効化
            if (this.mZoomDisabled != ZOOM_DISABLED.RIGHT_DISABLED) {
                // 左ズーム可能
                this.mZoomRingLeft2XButton.setEnabled(true);
                this.mZoomRingLeft2XButton.setAlpha(BUTTON_ACTIVITY_RATE);
                this.mZoomRingLeft2XLinearLayout.setEnabled(true);
                this.mZoomRingLeft2XLinearLayout.setAlpha(BUTTON_ACTIVITY_RATE);
                this.mZoomRingLeft1XButton.setEnabled(true);
                this.mZoomRingLeft1XButton.setAlpha(BUTTON_ACTIVITY_RATE);
                this.mZoomRingLeft1XLinearLayout.setEnabled(true);
                this.mZoomRingLeft1XLinearLayout.setAlpha(BUTTON_ACTIVITY_RATE);
            }
            if (this.mZoomDisabled != ZOOM_DISABLED.LEFT_DISABLED) {
                // 右ズーム可能
                this.mZoomRingRight1XButton.setEnabled(true);
                this.mZoomRingRight1XButton.setAlpha(BUTTON_ACTIVITY_RATE);
                this.mZoomRingRight1XLinearLayout.setEnabled(true);
                this.mZoomRingRight1XLinearLayout.setAlpha(BUTTON_ACTIVITY_RATE);
                this.mZoomRingRight2XButton.setEnabled(true);
                this.mZoomRingRight2XButton.setAlpha(BUTTON_ACTIVITY_RATE);
                this.mZoomRingRight2XLinearLayout.setEnabled(true);
                this.mZoomRingRight2XLinearLayout.setAlpha(BUTTON_ACTIVITY_RATE);
            }
        } else {
            // 左ズーム可能
            this.mZoomRingLeft2XButton.setEnabled(true);
            this.mZoomRingLeft2XButton.setAlpha(BUTTON_ACTIVITY_RATE);
            this.mZoomRingLeft2XLinearLayout.setEnabled(true);
            this.mZoomRingLeft2XLinearLayout.setAlpha(BUTTON_ACTIVITY_RATE);
            this.mZoomRingLeft1XButton.setEnabled(true);
            this.mZoomRingLeft1XButton.setAlpha(BUTTON_ACTIVITY_RATE);
            this.mZoomRingLeft1XLinearLayout.setEnabled(true);
            this.mZoomRingLeft1XLinearLayout.setAlpha(BUTTON_ACTIVITY_RATE);
            // 右ズーム可能
            this.mZoomRingRight1XButton.setEnabled(true);
            this.mZoomRingRight1XButton.setAlpha(BUTTON_ACTIVITY_RATE);
            this.mZoomRingRight1XLinearLayout.setEnabled(true);
            this.mZoomRingRight1XLinearLayout.setAlpha(BUTTON_ACTIVITY_RATE);
            this.mZoomRingRight2XButton.setEnabled(true);
            this.mZoomRingRight2XButton.setAlpha(BUTTON_ACTIVITY_RATE);
            this.mZoomRingRight2XLinearLayout.setEnabled(true);
            this.mZoomRingRight2XLinearLayout.setAlpha(BUTTON_ACTIVITY_RATE);
        }
        this.mViewPropertyList.setEnabled(true);
        this.mViewPropertyList.setAlpha(BUTTON_ACTIVITY_RATE);
        this.setSlideMenuStatus(true);
        this.setOnExec(false);
    }

    /**
     * Preview after a shot: everything is disabled, ring alpha is left untouched and isOnExec is
     * unchanged.
     */
    private void setStillPreview() {
        mZoomDisabledFlg = false;
        // 静止画プレビュー状態
        this.mReleaseButton.setEnabled(false);
        this.mReleaseButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mReleaseButton.setImageLevel(0);
        this.mPlayImageButton.setEnabled(false);
        this.mPlayImageButton.setColorFilter(0xaa808080);
        this.mChangeModeButton.setEnabled(false);
        this.mChangeModeButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft2XButton.setEnabled(false);
        this.mZoomRingLeft2XLinearLayout.setEnabled(false);
        this.mZoomRingLeft1XButton.setEnabled(false);
        this.mZoomRingLeft1XLinearLayout.setEnabled(false);
        this.mZoomRingRight1XButton.setEnabled(false);
        this.mZoomRingRight1XLinearLayout.setEnabled(false);
        this.mZoomRingRight2XButton.setEnabled(false);
        this.mZoomRingRight2XLinearLayout.setEnabled(false);
        this.mViewPropertyList.setEnabled(false);
        this.mViewPropertyList.setAlpha(BUTTON_INACTIVITY_RATE);
        this.setSlideMenuStatus(false);
    }

    /**
     * Self-timer running: everything is disabled and faded, including the ring. isOnExec is
     * unchanged.
     */
    private void setTimerOnView() {
        mZoomDisabledFlg = false;
        // タイマーON状態
        this.mReleaseButton.setEnabled(false);
        this.mReleaseButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mReleaseButton.setImageLevel(0);
        this.mPlayImageButton.setEnabled(false);
        this.mPlayImageButton.setColorFilter(0xaa808080);
        this.mChangeModeButton.setEnabled(false);
        this.mChangeModeButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft2XButton.setEnabled(false);
        this.mZoomRingLeft2XButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft2XLinearLayout.setEnabled(false);
        this.mZoomRingLeft2XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft1XButton.setEnabled(false);
        this.mZoomRingLeft1XButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft1XLinearLayout.setEnabled(false);
        this.mZoomRingLeft1XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingRight1XButton.setEnabled(false);
        this.mZoomRingRight1XButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingRight1XLinearLayout.setEnabled(false);
        this.mZoomRingRight1XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingRight2XButton.setEnabled(false);
        this.mZoomRingRight2XButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingRight2XLinearLayout.setEnabled(false);
        this.mZoomRingRight2XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mViewPropertyList.setEnabled(false);
        this.mViewPropertyList.setAlpha(BUTTON_INACTIVITY_RATE);
        this.setSlideMenuStatus(false);
    }

    /**
     * Self-timer standby: the shutter, play and mode buttons are enabled and the ring follows
     * mZoomDisabled, but the setting row stays disabled. The busy flag is released.
     */
    private void setTimerWaitView() {
        mZoomDisabledFlg = true;
        // タイマーWAIT状態
        this.mReleaseButton.setEnabled(true);
        this.mReleaseButton.setAlpha(BUTTON_ACTIVITY_RATE);
        this.mReleaseButton.setImageLevel(0);
        this.mPlayImageButton.setEnabled(true);
        this.mPlayImageButton.setColorFilter(null);
        this.mChangeModeButton.setEnabled(true);
        this.mChangeModeButton.setAlpha(BUTTON_ACTIVITY_RATE);
        // ズーム可否に応じて有効化
        if (this.mZoomDisabled != ZOOM_DISABLED.RIGHT_DISABLED) {
            // 左ズーム可能
            this.mZoomRingLeft2XButton.setEnabled(true);
            this.mZoomRingLeft2XLinearLayout.setEnabled(true);
            this.mZoomRingLeft1XButton.setEnabled(true);
            this.mZoomRingLeft1XLinearLayout.setEnabled(true);
        }
        if (this.mZoomDisabled != ZOOM_DISABLED.LEFT_DISABLED) {
            // 右ズーム可能
            this.mZoomRingRight1XButton.setEnabled(true);
            this.mZoomRingRight1XLinearLayout.setEnabled(true);
            this.mZoomRingRight2XButton.setEnabled(true);
            this.mZoomRingRight2XLinearLayout.setEnabled(true);
        }
        this.mViewPropertyList.setEnabled(false);
        this.mViewPropertyList.setAlpha(BUTTON_INACTIVITY_RATE);
        this.setSlideMenuStatus(false);
        this.setOnExec(false);
    }

    /**
     * Zoom in progress: the shutter is disabled but shows the image level for the current mode,
     * and btn picks the single ring position left active. Example: btn 3 keeps only the right 1X
     * button and its layout enabled at full alpha. Any value outside 1 to 4 disables all four
     * positions.
     */
    private void setZoomingView(int btn) {
        mZoomDisabledFlg = false;
        // ズーム中
        this.mReleaseButton.setEnabled(false);
        this.mReleaseButton.setAlpha(BUTTON_INACTIVITY_RATE);
        // In movie mode, getMovieShooting chooses level 3 while recording and level 1 in standby.
        // Still mode uses level 0.
        if (this.mShootingMode == SlideSwitch.SHOOTING_MODE.MOVE) {
            // 動画モード
            if (this.mAct.get().getMovieShooting()) {
                // 動画撮影中
                this.mReleaseButton.setImageLevel(3);
            } else {
                // 動画待機中
                this.mReleaseButton.setImageLevel(1);
            }
        } else {
            // 静止画モード
            this.mReleaseButton.setImageLevel(0);
        }
        this.mPlayImageButton.setEnabled(false);
        this.mPlayImageButton.setColorFilter(0xaa808080);
        this.mChangeModeButton.setEnabled(false);
        this.mChangeModeButton.setAlpha(BUTTON_INACTIVITY_RATE);

        if (btn == 1) {
            // 左ズーム可能
            this.mZoomRingLeft2XButton.setEnabled(true);
            this.mZoomRingLeft2XButton.setAlpha(BUTTON_ACTIVITY_RATE);
            this.mZoomRingLeft2XLinearLayout.setEnabled(true);
            this.mZoomRingLeft2XLinearLayout.setAlpha(BUTTON_ACTIVITY_RATE);
        } else {
            // 左ズーム不可
            this.mZoomRingLeft2XButton.setEnabled(false);
            this.mZoomRingLeft2XButton.setAlpha(BUTTON_INACTIVITY_RATE);
            this.mZoomRingLeft2XLinearLayout.setEnabled(false);
            this.mZoomRingLeft2XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        }
        if (btn == 2) {
            // 左ズーム可能
            this.mZoomRingLeft1XButton.setEnabled(true);
            this.mZoomRingLeft1XButton.setAlpha(BUTTON_ACTIVITY_RATE);
            this.mZoomRingLeft1XLinearLayout.setEnabled(true);
            this.mZoomRingLeft1XLinearLayout.setAlpha(BUTTON_ACTIVITY_RATE);
        } else {
            // 左ズーム不可
            this.mZoomRingLeft1XButton.setEnabled(false);
            this.mZoomRingLeft1XButton.setAlpha(BUTTON_INACTIVITY_RATE);
            this.mZoomRingLeft1XLinearLayout.setEnabled(false);
            this.mZoomRingLeft1XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        }
        if (btn == 3) {
            // 右ズーム可能
            this.mZoomRingRight1XButton.setEnabled(true);
            this.mZoomRingRight1XButton.setAlpha(BUTTON_ACTIVITY_RATE);
            this.mZoomRingRight1XLinearLayout.setEnabled(true);
            this.mZoomRingRight1XLinearLayout.setAlpha(BUTTON_ACTIVITY_RATE);
        } else {
            // 右ズーム不可
            this.mZoomRingRight1XButton.setEnabled(false);
            this.mZoomRingRight1XButton.setAlpha(BUTTON_INACTIVITY_RATE);
            this.mZoomRingRight1XLinearLayout.setEnabled(false);
            this.mZoomRingRight1XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        }
        if (btn == 4) {
            // 右ズーム可能
            this.mZoomRingRight2XButton.setEnabled(true);
            this.mZoomRingRight2XButton.setAlpha(BUTTON_ACTIVITY_RATE);
            this.mZoomRingRight2XLinearLayout.setEnabled(true);
            this.mZoomRingRight2XLinearLayout.setAlpha(BUTTON_ACTIVITY_RATE);
        } else {
            // 右ズーム不可
            this.mZoomRingRight2XButton.setEnabled(false);
            this.mZoomRingRight2XButton.setAlpha(BUTTON_INACTIVITY_RATE);
            this.mZoomRingRight2XLinearLayout.setEnabled(false);
            this.mZoomRingRight2XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        }

        this.mViewPropertyList.setEnabled(false);
        this.mViewPropertyList.setAlpha(BUTTON_INACTIVITY_RATE);
        this.setSlideMenuStatus(false);
    }

    /**
     * Long exposure in progress: the same as the timer-running state, with everything disabled and
     * faded.
     */
    private void setLongShootingView() {
        mZoomDisabledFlg = false;
        // 長時間撮影中
        this.mReleaseButton.setEnabled(false);
        this.mReleaseButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mReleaseButton.setImageLevel(0);
        this.mPlayImageButton.setEnabled(false);
        this.mPlayImageButton.setColorFilter(0xaa808080);
        this.mChangeModeButton.setEnabled(false);
        this.mChangeModeButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft2XButton.setEnabled(false);
        this.mZoomRingLeft2XButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft2XLinearLayout.setEnabled(false);
        this.mZoomRingLeft2XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft1XButton.setEnabled(false);
        this.mZoomRingLeft1XButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft1XLinearLayout.setEnabled(false);
        this.mZoomRingLeft1XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingRight1XButton.setEnabled(false);
        this.mZoomRingRight1XButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingRight1XLinearLayout.setEnabled(false);
        this.mZoomRingRight1XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingRight2XButton.setEnabled(false);
        this.mZoomRingRight2XButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingRight2XLinearLayout.setEnabled(false);
        this.mZoomRingRight2XLinearLayout.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mViewPropertyList.setEnabled(false);
        this.mViewPropertyList.setAlpha(BUTTON_INACTIVITY_RATE);
        this.setSlideMenuStatus(false);
    }

    /**
     * Autofocus running: everything is disabled and ring alpha is left as it was.
     */
    private void setAFExecView() {
        mZoomDisabledFlg = false;
        // AF実行中
        this.mReleaseButton.setEnabled(false);
        this.mReleaseButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mReleaseButton.setImageLevel(0);
        this.mPlayImageButton.setEnabled(false);
        this.mPlayImageButton.setColorFilter(0xaa808080);
        this.mChangeModeButton.setEnabled(false);
        this.mChangeModeButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft2XButton.setEnabled(false);
        this.mZoomRingLeft2XLinearLayout.setEnabled(false);
        this.mZoomRingLeft1XButton.setEnabled(false);
        this.mZoomRingLeft1XLinearLayout.setEnabled(false);
        this.mZoomRingRight1XButton.setEnabled(false);
        this.mZoomRingRight1XLinearLayout.setEnabled(false);
        this.mZoomRingRight2XButton.setEnabled(false);
        this.mZoomRingRight2XLinearLayout.setEnabled(false);
        this.mViewPropertyList.setEnabled(false);
        this.mViewPropertyList.setAlpha(BUTTON_INACTIVITY_RATE);
        this.setSlideMenuStatus(false);
    }

    /**
     * Browsing the post-view image, as entered from the play-button flow: everything is disabled,
     * and the shutter image level is left untouched.
     */
    private void setImageView() {
        mZoomDisabledFlg = false;

        // 画像閲覧
        this.mReleaseButton.setEnabled(false);
        this.mReleaseButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mPlayImageButton.setEnabled(false);
        this.mPlayImageButton.setColorFilter(0xaa808080);
        this.mChangeModeButton.setEnabled(false);
        this.mChangeModeButton.setAlpha(BUTTON_INACTIVITY_RATE);
        this.mZoomRingLeft2XButton.setEnabled(false);
        this.mZoomRingLeft2XLinearLayout.setEnabled(false);
        this.mZoomRingLeft1XButton.setEnabled(false);
        this.mZoomRingLeft1XLinearLayout.setEnabled(false);
        this.mZoomRingRight1XButton.setEnabled(false);
        this.mZoomRingRight1XLinearLayout.setEnabled(false);
        this.mZoomRingRight2XButton.setEnabled(false);
        this.mZoomRingRight2XLinearLayout.setEnabled(false);
        this.mViewPropertyList.setEnabled(false);
        this.mViewPropertyList.setAlpha(BUTTON_INACTIVITY_RATE);
        this.setSlideMenuStatus(false);
    }

    /**
     * The ring mode decides whether ring presses zoom or step exposure, exposure correction or
     * shutter speed. It is read at event time, so changing it in the middle of a press changes
     * what the release does.
     */
    public RingModeFragment.RING_MODE getRingMode() {
        return this.mRingMode;
    }

    public void setRingMode(RingModeFragment.RING_MODE mRingMode) {
        this.mRingMode = mRingMode;
    }

    /**
     * Host callbacks for zoom start and stop. Only isZooming follows the call; the result argument
     * is not read.
     */
    public void onSetZoomStart(boolean result) {
        this.isZooming = true;
    }

    public void onSetZoomStop(boolean result) {
        this.isZooming = false;
    }

    /**
     * Runs on the main looper for messages from the long-press threads and other senders.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            // Stopping re-arms the touch state: the zoom and long-press flags are cleared.
            // mZoomDisabledFlg becomes false, so changeZoomBtnEnable leaves the ring alone until a
            // later state sets it again.
            case EVENT_ZOOM_STOP:
                this.mAct.get().onClickZoomStop();
                mZoomDisabledFlg = false;
                isZooming = false;
                isTouchDown = false;
                break;
            // The 2X codes act only in ZOOM ring mode. Elsewhere the message is dropped, although
            // the sending thread has already set isZooming.
            case EVENT_ZOOM_RIGHT_X2:
                if (this.mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                    // 右ズーム設定.
                    this.mAct.get().onClickZoomStart(ZOOM_SPEED_x2, ZOOM_TILT);
                    mZoomDisabledFlg = false;
                }
                break;
            // In non-zoom ring modes, the first 1X step of a long press is sent here. Later steps
            // are driven by callBackZoomBtn while isZooming remains true.
            case EVENT_ZOOM_RIGHT_X1:
                if (this.mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                    // 右ズーム設定.
                    this.mAct.get().onClickZoomStart(ZOOM_SPEED_x1, ZOOM_TILT);
                    mZoomDisabledFlg = false;
                } else if (this.mRingMode == RingModeFragment.RING_MODE.SHUTTER_SPEED) {
                    // 露出時間設定.
                    this.mAct.get().onClickShutterSpeedButton(0x01);
                } else if (this.mRingMode == RingModeFragment.RING_MODE.EXPOSURE) {
                    // 露出設定.
                    this.mAct.get().onClickExposureButton(0x01);
                } else if (this.mRingMode == RingModeFragment.RING_MODE.EXPOSURE_CORRECTION) {
                    // 露出補正設定.
                    this.mAct.get().onClickExposureCorrectionButton(0x01);
                }
                break;
            case EVENT_ZOOM_LEFT_X1:
                if (this.mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                    // 左ズーム設定.
                    this.mAct.get().onClickZoomStart(ZOOM_SPEED_x1, ZOOM_WIDE);
                    mZoomDisabledFlg = false;
                } else if (this.mRingMode == RingModeFragment.RING_MODE.SHUTTER_SPEED) {
                    // 露出時間設定.
                    this.mAct.get().onClickShutterSpeedButton(0x00);
                } else if (this.mRingMode == RingModeFragment.RING_MODE.EXPOSURE) {
                    // 露出設定.
                    this.mAct.get().onClickExposureButton(0x00);
                } else if (this.mRingMode == RingModeFragment.RING_MODE.EXPOSURE_CORRECTION) {
                    // 露出補正設定.
                    this.mAct.get().onClickExposureCorrectionButton(0x00);
                }
                break;
            case EVENT_ZOOM_LEFT_X2:
                if (this.mRingMode == RingModeFragment.RING_MODE.ZOOM) {
                    // 左ズーム設定.
                    this.mAct.get().onClickZoomStart(ZOOM_SPEED_x2, ZOOM_WIDE);
                    mZoomDisabledFlg = false;
                }
                break;
            // A shooting-mode request from another component. The mode button is faded and
            // disabled, the mode is read from the message bundle under "shootMode", and it is
            // forwarded to the host.
            case SlideSwitch.EVENT_SEND_SHOOTING_MODE:
                // 撮影モード切替要求
                mChangeModeButton.setEnabled(false);
                mChangeModeButton.setAlpha(BUTTON_INACTIVITY_RATE);
                this.mShootingMode = (SlideSwitch.SHOOTING_MODE) msg.getData().getSerializable("shootMode");
                this.mAct.get().onChangeShootingMode(mShootingMode);
                break;
        }
        // Returning false lets the Handler fall back to its own handleMessage, which does nothing
        // for a plain Handler.
        return false;
    }

    /**
     * Records the mode and updates the change-mode button image. It does not notify the host.
     */
    public void setShootingMode(SlideSwitch.SHOOTING_MODE shootingMode) {
        this.mShootingMode = shootingMode;
        changeShootingMode(this.mShootingMode);
    }

    /**
     * Image level 0 is used for still mode and level 1 for movie mode. Any other value leaves the
     * image as it was.
     */
    private void changeShootingMode(SlideSwitch.SHOOTING_MODE shootingMode) {
        if (shootingMode == SlideSwitch.SHOOTING_MODE.STILL) {
            // 静止画モードへ.
            mChangeModeButton.setImageLevel(0);
        } else if (shootingMode == SlideSwitch.SHOOTING_MODE.MOVE) {
            // 動画モードへ.
            mChangeModeButton.setImageLevel(1);
        }
    }

    /**
     * Starts the switch to the post-view screen. A worker thread first calls chackInitEnd, and if
     * that returns false nothing happens. Otherwise, on the main thread, the storage-permission
     * pre-alert is offered. When it launches a request, the launcher callback finishes the job;
     * when it does not, the transition runs here directly.
     */
    public void transitionCameraView() {
        Thread initial = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!mAct.get().chackInitEnd()) {
                    return;
                }

                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean requested = UiUtils.INSTANCE.showPermissionPreAlert(launcher, mAct.get(),
                                PermitConfirmScreenType.FileMediaForWrite, false);
                        // These steps mirror the granted branch of the launcher callback:
                        // indicator, live-view flag, IMAGE_VIEW state, sequence and through stop,
                        // then terminate capture. Keep the two in step.
                        if (!requested) {
                            mAct.get().setIndicatorVisibility(View.VISIBLE);
                            mAct.get().setLiveviewExec(false);
                            mAct.get().setViewMode(CameraControlActivity.VIEW_MODE.IMAGE_VIEW, 0);
                            mAct.get().stopSequenceExec();
                            mAct.get().stopThrough();
                            mAct.get().execTerminateCaptur(
                                    CameraControlActivity.EXEC_METHOD_MODE.TRANSITION_CAMERA_VIEW, true);
                        }
                    }
                });
            }
        });
        initial.start();
    }

    /**
     * Enables or disables one side of the ring: btnType true is the left pair, false the right.
     * The buttons change only while mZoomDisabledFlg is true, which the recording and standby
     * states and the end of a long press set. The mZoomDisabled bookkeeping below changes either
     * way.
     */
    public void changeZoomBtnEnable(boolean btnType, boolean enableFlg) {

        // 左(true)・右(false)ボタンの有効・無効を切り替える
        if (btnType) {
            if (mZoomDisabledFlg) {
                this.mZoomRingLeft2XButton.setEnabled(enableFlg);
                this.mZoomRingLeft2XLinearLayout.setEnabled(enableFlg);
                this.mZoomRingLeft1XButton.setEnabled(enableFlg);
                this.mZoomRingLeft1XLinearLayout.setEnabled(enableFlg);

                this.mZoomRingLeft2XButton.setAlpha(enableFlg ? BUTTON_ACTIVITY_RATE : BUTTON_INACTIVITY_RATE);
                this.mZoomRingLeft2XLinearLayout.setAlpha(enableFlg ? BUTTON_ACTIVITY_RATE : BUTTON_INACTIVITY_RATE);
                this.mZoomRingLeft1XButton.setAlpha(enableFlg ? BUTTON_ACTIVITY_RATE : BUTTON_INACTIVITY_RATE);
                this.mZoomRingLeft1XLinearLayout.setAlpha(enableFlg ? BUTTON_ACTIVITY_RATE : BUTTON_INACTIVITY_RATE);
            }
        } else {
            if (mZoomDisabledFlg) {
                this.mZoomRingRight2XButton.setEnabled(enableFlg);
                this.mZoomRingRight2XLinearLayout.setEnabled(enableFlg);
                this.mZoomRingRight1XButton.setEnabled(enableFlg);
                this.mZoomRingRight1XLinearLayout.setEnabled(enableFlg);

                this.mZoomRingRight2XButton.setAlpha(enableFlg ? BUTTON_ACTIVITY_RATE : BUTTON_INACTIVITY_RATE);
                this.mZoomRingRight2XLinearLayout.setAlpha(enableFlg ? BUTTON_ACTIVITY_RATE : BUTTON_INACTIVITY_RATE);
                this.mZoomRingRight1XButton.setAlpha(enableFlg ? BUTTON_ACTIVITY_RATE : BUTTON_INACTIVITY_RATE);
                this.mZoomRingRight1XLinearLayout.setAlpha(enableFlg ? BUTTON_ACTIVITY_RATE : BUTTON_INACTIVITY_RATE);
            }
        }

        // Enabling from ALL_DISABLED names the side being enabled (left gives LEFT_DISABLED), and
        // enabling the other side from there gives ALL_ENABLED. Disabling from ALL_ENABLED names
        // the opposite side (left gives RIGHT_DISABLED), and disabling the remaining side gives
        // ALL_DISABLED. Repeating a move leaves the state as it is. Example: ALL_ENABLED, disable
        // left, then disable right, ends at ALL_DISABLED.
        if (enableFlg) {
            // 有効状態にした時の挙動
            if (mZoomDisabled == ZOOM_DISABLED.ALL_DISABLED) {
                // 片側有効化へ
                if (btnType) {
                    mZoomDisabled = ZOOM_DISABLED.LEFT_DISABLED;
                } else {
                    mZoomDisabled = ZOOM_DISABLED.RIGHT_DISABLED;
                }
            } else if (mZoomDisabled == ZOOM_DISABLED.RIGHT_DISABLED) {
                // 片側有効状態から左右両方有効化へ
                if (btnType) {
                    mZoomDisabled = ZOOM_DISABLED.ALL_ENABLED;
                } else {
                    // 状態管理エラー、何もしない
                    mZoomDisabled = ZOOM_DISABLED.RIGHT_DISABLED;
                }
            } else if (mZoomDisabled == ZOOM_DISABLED.LEFT_DISABLED) {
                // 片側有効状態から左右両方有効化へ
                if (btnType) {
                    // 状態管理エラー、何もしない
                    mZoomDisabled = ZOOM_DISABLED.LEFT_DISABLED;
                } else {
                    mZoomDisabled = ZOOM_DISABLED.ALL_ENABLED;
                }
            }
        } else {
            // 無効状態にした時の挙動
            if (mZoomDisabled == ZOOM_DISABLED.ALL_ENABLED) {
                // 片側無効化へ
                if (btnType) {
                    mZoomDisabled = ZOOM_DISABLED.RIGHT_DISABLED;
                } else {
                    mZoomDisabled = ZOOM_DISABLED.LEFT_DISABLED;
                }
            } else if (mZoomDisabled == ZOOM_DISABLED.RIGHT_DISABLED) {
                if (btnType) {
                    // 状態管理エラー、何もしない
                    mZoomDisabled = ZOOM_DISABLED.RIGHT_DISABLED;
                } else {
                    mZoomDisabled = ZOOM_DISABLED.ALL_DISABLED;
                }
            } else if (mZoomDisabled == ZOOM_DISABLED.LEFT_DISABLED) {
                if (btnType) {
                    mZoomDisabled = ZOOM_DISABLED.ALL_DISABLED;
                } else {
                    // 状態管理エラー、何もしない
                    mZoomDisabled = ZOOM_DISABLED.LEFT_DISABLED;
                }
            }
        }
    }

    /**
     * Maps the history mode to an image level: 2 to 8 for the listed modes and 1 for any other. A
     * null mode leaves the stored level unchanged. Only mShortcutImageLevel is updated here; no
     * view is redrawn.
     */
    public void setShortcutBtnImage(CameraControlActivity.HISTORY_MODE history) {

        if (history == null) {
            return;
        }
        int level = 1;
        switch (history) {
            case FILM:
                level = 2;
                break;
            case FLASH:
                level = 3;
                break;
            case ISO:
                level = 4;
                break;
            case MACRO:
                level = 5;
                break;
            case TIMER:
                level = 6;
                break;
            case WB:
                level = 7;
                break;
            case MOVIE_ISO:
                level = 8;
                break;
        }

        this.mShortcutImageLevel = level;
    }

    /**
     * The null check covers calls made before onCreateView has found the button. INVISIBLE keeps
     * the button's layout space.
     */
    public void setChangeBtnView(boolean visible) {
        if (this.mChangeModeButton == null) {
            return;
        }
        if (visible) {
            this.mChangeModeButton.setVisibility(View.VISIBLE);
        } else {
            this.mChangeModeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true while isZooming and false otherwise. In an exposure, exposure-correction or
     * shutter-speed ring mode, each call sends one more step in the direction of the held 1X
     * button. The 2X buttons and ZOOM ring mode send nothing from here.
     */
    public boolean callBackZoomBtn() {

        // dialValue stays 0 when no owner is recorded (TAP_ZOOM_NONE), so no step matches.
        int dialValue = 0;
        if (isTouchZoom == TAP_ZOOM_LEFT_X2) {
            // ズームアウト
            dialValue = EVENT_ZOOM_LEFT_X2;
        } else if (isTouchZoom == TAP_ZOOM_LEFT_X1) {
            // ズームアウト
            dialValue = EVENT_ZOOM_LEFT_X1;
        } else if (isTouchZoom == TAP_ZOOM_RIGHT_X1) {
            // ズームイン
            dialValue = EVENT_ZOOM_RIGHT_X1;
        } else if (isTouchZoom == TAP_ZOOM_RIGHT_X2) {
            // ズームイン
            dialValue = EVENT_ZOOM_RIGHT_X2;
        }

        boolean res = false;
        if (isZooming) {
            // 長押し中
            res = true;
            switch(this.mRingMode) {
                case EXPOSURE: {
                    if (dialValue == EVENT_ZOOM_LEFT_X1) {
                        // 露出設定.
                        this.mAct.get().onClickExposureButton(0x00);
                    } else if (dialValue == EVENT_ZOOM_RIGHT_X1) {
                        // 露出設定.
                        this.mAct.get().onClickExposureButton(0x01);
                    }
                    break;
                }
                case EXPOSURE_CORRECTION: {
                    if (dialValue == EVENT_ZOOM_LEFT_X1) {
                        // 露出補正設定.
                        this.mAct.get().onClickExposureCorrectionButton(0x00);
                    } else if (dialValue == EVENT_ZOOM_RIGHT_X1) {
                        // 露出補正設定.
                        this.mAct.get().onClickExposureCorrectionButton(0x01);
                    }
                    break;
                }
                case SHUTTER_SPEED: {
                    if (dialValue == EVENT_ZOOM_LEFT_X1) {
                        // シャッター速度設定.
                        this.mAct.get().onClickShutterSpeedButton(0x00);
                    } else if (dialValue == EVENT_ZOOM_RIGHT_X1) {
                        // シャッター速度設定.
                        this.mAct.get().onClickShutterSpeedButton(0x01);
                    }
                    break;
                }
            }
        } else {
            // Outside a long press, the call puts the host back into standby: MOVE_ON while
            // recording, MOVE_WAIT in movie standby, and STILL_WAIT in still mode.
            if (this.mShootingMode == SlideSwitch.SHOOTING_MODE.MOVE) {
                if (this.mAct.get().getMovieShooting()) {
                    // 動画撮影中
                    this.mAct.get().setViewMode(CameraControlActivity.VIEW_MODE.MOVE_ON, 0);
                } else {
                    // 動画待機中
                    this.mAct.get().setViewMode(CameraControlActivity.VIEW_MODE.MOVE_WAIT, 0);
                }
            } else {
                // 静止画モード
                this.mAct.get().setViewMode(CameraControlActivity.VIEW_MODE.STILL_WAIT, 0);
            }
        }
        return res;
    }

    /**
     * Busy flag for button input. Accepted presses and clicks set it; several view states and the
     * touch handlers clear it. It is public so the host can read or clear it.
     */
    public void setOnExec(boolean isOnExec) {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, methodName, "ボタン実行フラグ変更:" + isOnExec);

        this.isOnExec = isOnExec;

        LogUtil.INSTANCE.log(LOG_TAG, methodName, "end.");
    }

    public boolean isOnExec() {
        return this.isOnExec;
    }

    /**
     * Reads and clears the long-press flag in one step, so the release and the long-press thread
     * cannot both act on the same touch. With startZoom set, the zoom flag is raised in the same
     * step when the finger is still down.
     */
    private synchronized boolean takeTouchDown(boolean startZoom) {
        boolean wasDown = isTouchDown;
        isTouchDown = false;
        if (wasDown && startZoom) {
            isZooming = true;
        }
        return wasDown;
    }

    /**
     * Rebuilds the setting row from mProperty. It reads drawables through mView and copies
     * mChangeModeButton's rotation, so it must run once onCreateView has built the view. With no
     * property list it leaves the row unchanged.
     */
    public void setSlideMenuItem() {
        // できるだけ null の場合は終了するように調整
        if (this.mAct == null) {
            return;
        }
        if (this.mProperty == null) {
            return;
        }

        if (this.mViewPropertyList != null) {
            // スライドメニューのアイテムをクリアする
            this.mViewPropertyList.removeAllViews();
        }

        // スライドメニューのアイテムを追加する
        for (int j = 0; j < this.mProperty.size(); j++) {
            // Items that are null, disabled or have no value list are skipped.
            CameraControlActivity.PropertysProperty wkProp = this.mProperty.get(j);
            if (wkProp == null) {
                continue;
            }
            if (! wkProp.isEnabled) {
                continue;
            }

            if (wkProp.valueList == null) {
                // 値がない場合は表示させないようにする
                continue;
            }

            // Each button carries its property code, which onClick passes to
            // onClickSlideMenuButton.
            RemoteSlideMenuButton slideMenuButton = new RemoteSlideMenuButton(mAct.get());
            slideMenuButton.setImageResource(R.drawable.btn_setting_scroll);

            // 画像の設定
            // Each menu button gets its own background drawable, so its state stays with that button.
            Drawable bgSlideMenu = AppCompatResources.getDrawable(mView.getContext(), R.drawable.btn_setting_scroll_layout);
            slideMenuButton.setBackground(bgSlideMenu);
            Drawable buttonImage = AppCompatResources.getDrawable(mView.getContext(), R.drawable.btn_setting_scroll);
            if (buttonImage != null) {
                Drawable wrappedDrawable = DrawableCompat.wrap(buttonImage);
                DrawableCompat.setTintList(wrappedDrawable, AppCompatResources.getColorStateList(mView.getContext(), R.color.liveview_icon_color));
                slideMenuButton.setImageDrawable(wrappedDrawable);
            }

            // プロパティコードに応じた画像レベルの設定
            switch (wkProp.propertyCode) {
                // The image level picks the icon within btn_setting_scroll. Each known property
                // code has its own level.
                case CameraControlActivity.CameraProperty.PROPERTY_WHITE_BALANCE:
                    slideMenuButton.setImageLevel(5);
                    slideMenuButton.setPropertyCode(CameraControlActivity.CameraProperty.PROPERTY_WHITE_BALANCE);
                    break;
                case CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE:
                    slideMenuButton.setImageLevel(1);
                    slideMenuButton.setPropertyCode(CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE);
                    break;
                case CameraControlActivity.CameraProperty.PROPERTY_FLASH:
                    slideMenuButton.setImageLevel(7);
                    slideMenuButton.setPropertyCode(CameraControlActivity.CameraProperty.PROPERTY_FLASH);
                    break;
                case CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE_CORRECTION:
                    slideMenuButton.setImageLevel(2);
                    slideMenuButton.setPropertyCode(CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE_CORRECTION);
                    break;
                case CameraControlActivity.CameraProperty.PROPERTY_TIMER:
                    slideMenuButton.setImageLevel(8);
                    slideMenuButton.setPropertyCode(CameraControlActivity.CameraProperty.PROPERTY_TIMER);
                    break;
                case CameraControlActivity.CameraProperty.PROPERTY_FILM_SUMILATION:
                    slideMenuButton.setImageLevel(4);
                    slideMenuButton.setPropertyCode(CameraControlActivity.CameraProperty.PROPERTY_FILM_SUMILATION);
                    break;
                case CameraControlActivity.CameraProperty.PROPERTY_MACRO:
                    slideMenuButton.setImageLevel(6);
                    slideMenuButton.setPropertyCode(CameraControlActivity.CameraProperty.PROPERTY_MACRO);
                    break;
                case CameraControlActivity.CameraProperty.PROPERTY_ISO:
                    slideMenuButton.setImageLevel(3);
                    slideMenuButton.setPropertyCode(CameraControlActivity.CameraProperty.PROPERTY_ISO);
                    break;
                case CameraControlActivity.CameraProperty.PROPERTY_MOVIE_ISO:
                    slideMenuButton.setImageLevel(9);
                    slideMenuButton.setPropertyCode(CameraControlActivity.CameraProperty.PROPERTY_MOVIE_ISO);
                    break;
                case CameraControlActivity.CameraProperty.PROPERTY_SHUTTER_SPEED_EX:
                    slideMenuButton.setImageLevel(0);
                    slideMenuButton.setPropertyCode(CameraControlActivity.CameraProperty.PROPERTY_SHUTTER_SPEED_EX);
                    break;
                // An unknown property code produces no button.
                default:
                    slideMenuButton = null;
                    break;
            }

            // スライドメニューのボタンにリスナーを設定
            if (slideMenuButton == null) {
                // 種類がない場合は作られない
                continue;
            }

            slideMenuButton.setOnClickListener(this);
            // New buttons copy the mode button's current rotation so they match the other controls
            // after a rotation.
            slideMenuButton.setRotation(this.mChangeModeButton.getRotation());

            //　スライドメニューのリニアレイアウトにボタンを追加する
            this.mViewPropertyList.addView(slideMenuButton);

            View insertView = new View(mAct.get());
            // A spacer follows each button, its width a fixed fraction of the screen width rounded
            // up. Example: a 1080 px wide screen gives ceil(1080 * 0.067) = ceil(72.36) = 73 px.
            int divSize = (int) Math.ceil(Resources.getSystem().getDisplayMetrics().widthPixels * SLIDE_MENU_PADDING_RATE);

            this.mViewPropertyList.addView(insertView, divSize, slideMenuButton.getHeight());
        }
        // Returns the row to its left end after rebuilding, keeping the vertical position.
        this.mScvPropertyList.scrollTo(0, this.mScvPropertyList.getScrollY());
    }

    /**
     * Only RemoteSlideMenuButton children change; the class check skips the spacer views.
     */
    private void setSlideMenuStatus(boolean status) {
        // できるだけ null の場合は終了するように調整
        if (this.mViewPropertyList == null) {
            return;
        }

        // 内部リニアレイアウト内のボタンにアクセス
        int iCount = this.mViewPropertyList.getChildCount();
        for (int iB = 0; iB < iCount; iB++) {
            if (this.mViewPropertyList.getChildAt(iB).getClass() != RemoteSlideMenuButton.class) {
                //  スライドメニュークラスのインスタンスでない場合
                continue;
            }

            //  スライドメニューボタンの有効・無効を設定する
            this.mViewPropertyList.getChildAt(iB).setEnabled(status);
        }
    }

    /**
     * Returns early only when onCreate has not run. Otherwise it needs the ring views found in
     * onCreateView.
     */
    public void ShowZoomButton() {
        if (this.mAct == null) {
            return;
        }
        if (isZoomProperty) {
            this.mZoomLinearLayout.setVisibility(View.VISIBLE);
            this.mRingModeTxt.setVisibility(View.VISIBLE);
            this.mZoomRingLeft2XButton.setVisibility(View.VISIBLE);
            this.mZoomRingLeft2XLinearLayout.setVisibility(View.VISIBLE);
            this.mZoomRingLeft1XButton.setVisibility(View.VISIBLE);
            this.mZoomRingLeft1XLinearLayout.setVisibility(View.VISIBLE);
            this.mZoomRingRight1XButton.setVisibility(View.VISIBLE);
            this.mZoomRingRight1XLinearLayout.setVisibility(View.VISIBLE);
            this.mZoomRingRight2XButton.setVisibility(View.VISIBLE);
            this.mZoomRingRight2XLinearLayout.setVisibility(View.VISIBLE);
            this.mZoomWImage.setVisibility(View.VISIBLE);
            this.mZoomTImage.setVisibility(View.VISIBLE);
        } else {
            this.mZoomLinearLayout.setVisibility(View.INVISIBLE);
            this.mRingModeTxt.setVisibility(View.INVISIBLE);
            this.mZoomRingLeft2XButton.setVisibility(View.INVISIBLE);
            this.mZoomRingLeft2XLinearLayout.setVisibility(View.INVISIBLE);
            this.mZoomRingLeft1XButton.setVisibility(View.INVISIBLE);
            this.mZoomRingLeft1XLinearLayout.setVisibility(View.INVISIBLE);
            this.mZoomRingRight1XButton.setVisibility(View.INVISIBLE);
            this.mZoomRingRight1XLinearLayout.setVisibility(View.INVISIBLE);
            this.mZoomRingRight2XButton.setVisibility(View.INVISIBLE);
            this.mZoomRingRight2XLinearLayout.setVisibility(View.INVISIBLE);
            this.mZoomWImage.setVisibility(View.INVISIBLE);
            this.mZoomTImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the list reference. It is read the next time setSlideMenuItem runs, including when
     * the view is created.
     */
    public void setProperty(List<CameraControlActivity.PropertysProperty> prop) {
        this.mProperty = prop;
    }

    public void setZoomProperty(boolean zoomProperty) {
        this.isZoomProperty = zoomProperty;
    }

    /**
     * Animates the play button, mode button, W/T images and setting row from the last angle to
     * dest, over 500 ms, holding the end pose. Both angles are taken relative to baseRotation,
     * since those views already carry that rotation. Example: base 90, last 90 and dest 0 animate
     * from 0 to -90 degrees. The first call after onCreateView applied a rotation only records
     * dest.
     */
    public void setOrientation(float dest) {

        // This local oldRotation shadows the field. The field is updated only at the end or on the
        // early return.
        Float oldRotation = this.oldRotation - baseRotation;
        Float dstRotation = dest - baseRotation;

        if (isCreatedView) {
            this.oldRotation = dest;
            isCreatedView = false;
            return;
        }

        // 内閲覧ボタンの向きを変更する
        RotateAnimation rotateAnimation = null;
        // 中心を軸に回転するアニメーション
        rotateAnimation = new RotateAnimation(
                oldRotation.floatValue(),
                dstRotation.floatValue(),
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
        );

        // アニメーションの時間(ミリ秒)
        rotateAnimation.setDuration(500);
        // アニメーションの繰り返し回数(-1:無限)
        rotateAnimation.setRepeatCount(0);
        // アニメーション終了後もその状態を継続する
        rotateAnimation.setFillAfter(true);
        // アニメーション開始
        mPlayImageButton.startAnimation(rotateAnimation);

        // 静止画・動画切替ボタンの向きを変更する
        rotateAnimation = new RotateAnimation(
                oldRotation.floatValue(),
                dstRotation.floatValue(),
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
        );

        // アニメーションの時間(ミリ秒)
        rotateAnimation.setDuration(500);
        // アニメーションの繰り返し回数(-1:無限)
        rotateAnimation.setRepeatCount(0);
        // アニメーション終了後もその状態を継続する
        rotateAnimation.setFillAfter(true);
        // アニメーション開始
        mChangeModeButton.startAnimation(rotateAnimation);

        // zoomW,zoomTの向きを変更する
        rotateAnimation = new RotateAnimation(
                oldRotation.floatValue(),
                dstRotation.floatValue(),
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
        );

        // アニメーションの時間(ミリ秒)
        rotateAnimation.setDuration(500);
        // アニメーションの繰り返し回数(-1:無限)
        rotateAnimation.setRepeatCount(0);
        // アニメーション終了後もその状態を継続する
        rotateAnimation.setFillAfter(true);
        // アニメーション開始
        mZoomWImage.startAnimation(rotateAnimation);
        // One animation object is shared by both images, so they turn together.
        mZoomTImage.startAnimation(rotateAnimation);

        // ViewPropertyListの向きを変更する
        rotateAnimation = new RotateAnimation(
                oldRotation.floatValue(),
                dstRotation.floatValue(),
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
        );

        // アニメーションの時間(ミリ秒)
        rotateAnimation.setDuration(500);
        // アニメーションの繰り返し回数(-1:無限)
        rotateAnimation.setRepeatCount(0);
        // アニメーション終了後もその状態を継続する
        rotateAnimation.setFillAfter(true);
        // Every child of the row, spacers included, gets the same animation.
        if (mViewPropertyList != null) {
            for (int i = 0; i < mViewPropertyList.getChildCount(); i++) {
                // スライドメニューを回転する
                mViewPropertyList.getChildAt(i).startAnimation(rotateAnimation);
            }
        }

        // Recorded as the next call's start angle.
        this.oldRotation = dest;
    }
}
