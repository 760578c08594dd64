/*
 * Shows a live preview stream from the camera SDK on a SurfaceView and turns taps into focus-lock
 * requests for one cell of an AF grid. startThrough starts a background thread that repeatedly
 * pulls an encoded frame through ControlFFIR, decodes the image part into a Bitmap, and fits it to
 * the view width and a 4:3 height. Each frame is drawn with a border, a darkening overlay frame
 * supplied by the presenter and, when locking is allowed, a colored focus rectangle. The flags
 * mGetFlg, sTarminate and isStart and the static mGetThread are shared between the UI thread and
 * the drawing thread; stopThrough and surfaceDestroyed clear mGetFlg so the loop ends. The focus
 * grid exists only after setS1Value has decoded the aspect and split values; onTouch then maps a
 * tap to a 1-based cell and sends a lock or unlock command through RemoteAPICall.
 */
package com.elsadex.xapp.ui.liveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.elsadex.xapp.common.analytics.firebase.ButtonKind;
import com.elsadex.xapp.common.ffir.ControlFFIR;
import com.elsadex.xapp.common.ffir.ThroughPictureInfo;
import com.elsadex.xapp.model.common.TransparentFrameInfo;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.ui.liveview.remoteAPI.RemoteAPICall;

import java.util.Arrays;

/**
 * Extension surface view class for showing through image.<br>
 */
public class FinderView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

	// --------------
	//   定数
	// --------------
	private final static float FOCUS_FRAME_LINE_WIDTH = 2f;

	// --------------
	//   変数
	// --------------
	private final String TAG = "FinderView";

	/**
	 * Loop condition of the drawing thread. It is cleared by stopThrough, surfaceDestroyed,
	 * startThrough (before joining an old thread) and by a result of 25 from the frame fetch, and
	 * set true again by startThrough.
	 */
	private boolean mGetFlg = true;
    /**
     * Cleared when a drawing thread begins run and set in its finally block, so other code can
     * poll whether the thread has ended.
     */
    public boolean mGetEndFlg = false;
	/**
	 * Static, so every FinderView instance shares one drawing thread reference; startThrough joins
	 * it, and the stopThrough watcher clears it only if it has not been replaced.
	 */
	private static Thread mGetThread;
	/**
	 * Arms stopThrough: a stop proceeds only while this is true and then sets it false, so
	 * repeated stops do nothing until startThrough sets it true again. It is also passed into
	 * every GetThroughPicture call.
	 */
	public static boolean sTarminate = true;
	/**
	 * Keeps startThrough from starting a second thread while one is recorded as running.
	 */
	private static boolean isStart = false;
	private ControlFFIR m_FFIRSDK;

	/**
	 * Handler given to every RemoteAPICall lock or unlock command.
	 */
	private Handler m_FFIRSDKHandler;
	/**
	 * True while a lock is requested or reported; onTouch uses it to choose between sending a lock
	 * and sending an unlock.
	 */
	public boolean isForcus = false;
	PointF mFramePoint = new PointF();
	/**
	 * Set by setForcusColor. Color.TRANSPARENT is 0, so with this initial value no focus frame is
	 * drawn until a color is set.
	 */
	private int mFrameColor = 0;
	/**
	 * External enable from setS1Lock; isExecS1Lock() starts from this value.
	 */
	private boolean isS1Lock = false;
	/**
	 * Becomes true once setS1Value has decoded the grid; later setS1Value calls then only update
	 * mS1Value.
	 */
	private boolean isS1LockReady = false;
	/**
	 * Packed value: bits 31-24 are the aspect width, 23-16 the aspect height, 15-8 the 1-based
	 * column and 7-0 the 1-based row of the current AF cell.
	 */
	private int mS1Value = 0;
	/**
	 * Aspect and split counts decoded in setS1Value; a zero aspect disables locking and keeps the
	 * focus area from being built.
	 */
	private int mAspWidth = 0;
	private int mAspHeight = 0;
	private int mSplitWidth = 0;
	private int mSplitHeight = 0;

	/** Surface幅 */
	private int mCanvasWidth = 0;
	/** Surface高さ */
	private int mCanvasHeight = 0;
	/** 表示画像サイズRectF */
	private Rect mBitmapRect = null;
	/** フォーカスエリアRectF */
	private RectF mForcusRect = null;
	/** 動画モード */
	public boolean isMovie = false;
	/** 使用可能フォーカスエリアRectF */
	private RectF mValidateRect = null;
	/** スルー画像 */
	private Bitmap mThroughBitmap = null;
	/** 描画用Canvas */
	private Canvas mCanvas = null;

	/**
	 * Set on the first frame drawn after the aspect is known; mValidateRect is not rebuilt after
	 * that, even if the view size changes.
	 */
	private boolean isValidateFocusRect = false;
	/** S1ロック実行可否 */
	public boolean isExecS1Lock = true;
	// スルー画取得の一時停止
	private boolean isThroughPause = false;
	// S1ロック状態
	public S1_STATE mS1LockState = FinderView.S1_STATE.UNLOCK;
	/**
	 * Selects the inset rules in createForcusArea and the tappable cell range in
	 * getValidatePosition; modes 0 to 2 use insets, and other values use fixed-size centered
	 * cells.
	 */
	public int mAreaSelectMode = 0;

	// =======================
	//   定数
	// =======================
	/** S1ロック状態 */
	public enum S1_STATE {
		/** S1解除状態 */
		UNLOCK,
		/** S1状態補填準備中（ロックダウン待ち） */
		PREPA_LOCK,
		/** S1状態 */
		LOCK
	}

	/** ARGB値 */
	private final static int ARGB_FULL = 255;
	private final static int ARGB_HALF = 127;
	private final static int ARGB_ZERO = 0;

	/**
	 * Stroke widths of the inner and outer borders drawn around the overlay frame when it is fully
	 * transparent.
	 */
	private final static float STROKE_WIDTH_INNER = 2.0f;
	private final static float STROKE_WIDTH_OUTER = 1.0f;

	/** フレーム外枠カラー */
	private final static int OUTER_BORDER_ALPHA = 127;
	// フレーム外枠カラーは黒色
	private final static int OUTER_BORDER_COLOR_R = 0;
	private final static int OUTER_BORDER_COLOR_G = 0;
	private final static int OUTER_BORDER_COLOR_B = 0;
	/** フレーム内枠カラー */
	private final static int INNER_BORDER_ALPHA = 127;
	// フレーム内枠カラーは白色
	private final static int INNER_BORDER_COLOR_R = 255;
	private final static int INNER_BORDER_COLOR_G = 255;
	private final static int INNER_BORDER_COLOR_B = 255;
	/** パーセンテージ最大値 */
	private final static int PERCENTAGE_MAX = 100;

	/**
	 * Supplies the start-draw flag that the drawing thread checks on each frame and the overlay
	 * frame info.
	 */
	private final LiveviewPresenter presenter = new LiveviewPresenter();
	/**
	 * コンストラクタ(1)
	 * 
	 * @param context
	 */
	public FinderView(Context context) {
		super(context);
		// Registers this view for surface events; the other two constructors do the same, so any
		// inflation path receives surfaceCreated and surfaceDestroyed.
		this.getHolder().addCallback(this);
	}

	/**
	 * コンストラクタ(2)
	 * 
	 * @param context
	 * @param attrs
	 */
	public FinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// コールバック設定
		this.getHolder().addCallback(this);
	}

	/**
	 * コンストラクタ(3)
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public FinderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// コールバック設定
		this.getHolder().addCallback(this);
	}

	/**
	 * サーフェス作成イベント
	 * 
	 * @param holder
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// ブラックアウト初期化処理
		setBlackOut();
		// Taps are handled only after the surface exists.
		setOnTouchListener(this);
		// While this flag is false, the drawing thread decodes frames but discards them without
		// drawing.
		presenter.setStartDrow(true);
		// Height limit for frame and overlay as three quarters of the width, e.g. a width of 1080
		// gives 810.
		maxHeight = this.getWidth()  / 4F * 3F;
	}

	/**
	 * Zero until surfaceCreated runs; a frame drawn earlier would get a scale of 0 and an empty
	 * destination.
	 */
	private float maxHeight = 0F;
	/**
	 * 初期化
	 * 
	 * @param controller
	 */
	public void init(Handler controller) {
		// ハンドラ設定
		this.m_FFIRSDKHandler = controller;
		// FFIRSKクラスのインスタンス取得
		this.m_FFIRSDK = ControlFFIR.GetInstance();

		// Canvasがロックされたままなら開放
		if (this.mCanvas != null) {
			// Releases a canvas the drawing thread left locked, for example after a frame was
			// interrupted, before the view is reused.
			try {
				this.getHolder().unlockCanvasAndPost(this.mCanvas);
				this.mCanvas = null;
			} catch (Exception e) {
				PhotoGateUtil.writeLog(TAG, e.toString());
			}
		}
	}

	/**
	 * サーフェス変更イベント
	 * 
	 * @param holder
	 * @param format
	 * @param width
	 * @param height
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 現在の撮影モードをActivityより取得
		CameraControlActivity.VIEW_MODE viewMode =
				((CameraControlActivity) this.getContext()).getViewMode();

		// The host context must be a CameraControlActivity. The surface change is reported as the
		// picture-complete event only when the view mode is none of these five.
		if (viewMode != CameraControlActivity.VIEW_MODE.LONG_SHOOT
				&& viewMode != CameraControlActivity.VIEW_MODE.TIMER_ON
				&& viewMode != CameraControlActivity.VIEW_MODE.AF_EXEC
				&& viewMode != CameraControlActivity.VIEW_MODE.STILL_PREVIEW
				&& viewMode != CameraControlActivity.VIEW_MODE.IMAGE_VIEW) {
			// Activityへメッセージを通知
			Message m = Message.obtain();
			m.what = CameraControlActivity.EVENTTYPE_COMPLEAT_PICTURE;
			((CameraControlActivity) this.getContext()).handleMessage(m);
		}
	}

	/**
	 * サーフェス破棄イベント
	 * 
	 * @param holder
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 画像取得フラグをfalse
		this.mGetFlg = false;
		// スレッド終了処理
		stopThrough();
	}

	/**
	 * デタッチイベント
	 */
	@Override
	public void onDetachedFromWindow() {
		// 親クラスのメソッド起動
		super.onDetachedFromWindow();
		// サーフェスコールバックを解除
		getHolder().removeCallback(this);
		// リソースの開放を行う
		// --- ビューのビットマップ ---
		Bitmap bitMap = getBitmapFromView(this);
		// This bitmap is the snapshot just drawn by getBitmapFromView.
		if (bitMap != null) {
			if (!bitMap.isRecycled()) {
				bitMap.recycle();
			}
		}
		// --- 背景保持のビットマップ ---
		if (this.getBackground() != null) {
			// The cast requires any background to be a BitmapDrawable; any other drawable type
			// throws ClassCastException here.
			bitMap = ((BitmapDrawable) this.getBackground()).getBitmap();
			if (bitMap != null) {
				if (!bitMap.isRecycled()) {
					bitMap.recycle();
				}
			}
		}
		// サーフェスホルダーを開放
		getHolder().getSurface().release();

		// Makes the drawing thread drop further frames instead of locking a released surface.
		presenter.setStartDrow(false);

		// Canvas開放
		mCanvas = null;
	}

	/**
	 * ビューからビットマップを生成
	 * 
	 * @param view
	 * @return
	 */
	private Bitmap getBitmapFromView(View view) {
		// Returns null for an unlaid-out view, because Bitmap.createBitmap rejects a zero width or
		// height.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(
				view.getWidth(),
				view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * スルー画像の取得開始
	 */
	public void startThrough() {

		// Any previous drawing thread is stopped and joined first, so at most one loop tracked by
		// mGetThread fetches frames at a time.
		try {
			// 画像取得・描画スレッドが起動中なら強制破棄
			if (mGetThread != null) {
				// スレッド終了フラグを設定
				mGetFlg = false;

				// スレッドが終了するまで待機
				mGetThread.join();
				// Exceptions from join, such as an interrupt, are only logged, and the code goes
				// on to start a new thread.
				mGetThread = null;

				// スレッド起動フラグをクリアする
				isStart = false;
			}
		} catch (Exception e) {
			PhotoGateUtil.writeLog(TAG, e.toString());
		}

		// 画像取得フラグ ON
		mGetFlg = true;
		// Re-arms stopThrough for the new thread.
		sTarminate = true;

		try {
			// 画像取得・描画スレッドの起動されていなければ起動する
			if (!isStart) {

				// スルー画像取得スレッド作成・起動
				mGetThread = createStackThread();
				// isStart is set only after start() returns, so a failed start leaves it false and
				// the next call retries.
				mGetThread.start();

				// スレッド起動完了フラグをセット
				isStart = true;
			}
		} catch (Exception e) {
			PhotoGateUtil.writeLog(TAG, e.toString());
		}

		// 画面ブラックアウト
		setBlackOut();
	}

	/**
	 * スルー画像の取得停止
	 */
	public void stopThrough() {

		// 画面ブラックアウト
		setBlackOut();

		// 離脱時点でフラグがOFFになっている場合スルーする
		if (!FinderView.sTarminate) {
			// A second stop after the first, with no startThrough in between, only blacks out the
			// screen.
			return;
		}

		// 終了要求のフラグをOFF
		sTarminate = false;
		// スレッド終了フラグを立てる
		mGetFlg = false;
		// Captured now so the watcher can later tell whether startThrough has replaced the thread
		// in the meantime.
		final Thread target = mGetThread;

		// スルー画像取得スレッド強制停止
		Thread th = new Thread(() -> {
			// 画像取得・描画スレッドが起動中であれば終了待機
			if (target != null) {
				// Polls every 500 ms until the draw thread has ended.
				while (true) {
					// Polls every 500 ms on its own thread, so stopThrough returns without
					// blocking the caller.
					if (target.isAlive()) {
						try {
							Thread.sleep(500);
						} catch (Exception e) {
							PhotoGateUtil.writeLog(TAG, e.toString());
						}
					} else {
						// 終了フラグ
						break;
					}
				}
			}

			// 停止対象のスレッドが置き換えられていなければクリアする
			if (mGetThread == target) {
				// If startThrough has installed a newer thread meanwhile, that thread and isStart
				// are left alone.
				mGetThread = null;
				// スレッド起動フラグをクリアする
				isStart = false;
			}
		});
		th.start();
	}

	/**
	 * 画面ブラックアウト
	 */
	private void setBlackOut() {

		// lockCanvas returns null when the surface is not available; in that case nothing is
		// painted.
		SurfaceHolder sh = getHolder();
		if (sh != null) {

			// Canvasロック
			Canvas canvas = sh.lockCanvas();

			if (canvas != null) {
				// 黒で塗りつぶす
				canvas.drawColor(Color.BLACK);

				// Canvasリリース
				sh.unlockCanvasAndPost(canvas);

				// null
				canvas = null;
			}
		}
	}

	/**
	 * スルー画像取得・描画処理スレッド
	 * 
	 * @return
	 */
	@SuppressWarnings("ResultOfMethodCallIgnored")
	private Thread createStackThread() {

		// Body of the fetch-decode-draw loop, which runs until mGetFlg is cleared or an error path
		// returns after starting a replacement thread.
		return new Thread() {
			public void run() {

				PhotoGateUtil.writeLog(TAG,
						"スルー画取得・描画スレッド開始");

				try {

					// スレッド終了フラグをクリアする
					mGetEndFlg = false;

					// スルー画取得戻り値
					long retResult;

					// スルー画取得データ配列
					byte[] received;

					// スルー画像情報保持クラス
					ThroughPictureInfo imgInfo;

					// スルー画取得スレッドループ
					while (mGetFlg) {

						// 一時停止中は画像を取得処理を実行しない
						if( isThroughPause ){
							// While paused, the loop goes straight back to checking mGetFlg and
							// the pause flag; pauseThrough and resumeThrough toggle the flag.
							continue;
						}

						try {

							retResult = 0;

							// スルー画取得データの設定
							received = new byte[1024 * 200];

							// Lazily gets the SDK instance in case init was not called before the
							// thread started.
							if (m_FFIRSDK == null) {
								m_FFIRSDK = ControlFFIR.GetInstance();
							}

							imgInfo = new ThroughPictureInfo();

							try {

								// No fetch is attempted once the SDK reports it is closed, so
								// retResult stays 0.
								if (!ControlFFIR.isClosedFlg()) {
									retResult =
											m_FFIRSDK.GetThroughPicture(
													received,
													200 * 1024,
													sTarminate,
													imgInfo);
								}
							} catch (Exception e) {
								// 例外の場合処理スルーし次のループへ
								PhotoGateUtil.writeLog(TAG, "画像取得失敗");
								Message m = Message.obtain();
								m.what = CameraControlActivity.EVENTTYPE_GET_THROUGH_ERROR;
							}

							// A result that arrives after a stop request is discarded.
							if (mGetFlg) {

								// 画像取得異常時処理
								if (retResult == 25) {
									// 通信切断の場合は失敗
									PhotoGateUtil.writeLog(TAG, "切断により画像取得失敗");
									mGetFlg = false;
									continue;
								} else if (retResult != 0) {
									PhotoGateUtil.writeLog(TAG, "画像取得失敗:" + retResult);
									continue;
								}

								// バイナリデータの抜き出し
								byte[] tmpReceived =
										Arrays.copyOf(received,
												(int) imgInfo.getReceiveDataSize());

								// byteデータ内の画像データデータ部の有無を判定
								// オフセット[0]から4byte分をintで取得
								long imgDataSize = PhotoGateUtil.getInteger(tmpReceived, 0);

								// オフセット[12]から4byte分をintで取得
								long headerDataSize = PhotoGateUtil.getInteger(tmpReceived, 12);

								// スルー画取得時のデータ部の位置を算出
								int startPosition = (int) (
										imgDataSize - (imgDataSize - headerDataSize - 18));

								// オフセットが整合しない場合は処理スルー
								if ((startPosition > tmpReceived.length) || (startPosition <= 0)) {
									continue;
								}

								// デコードオプション生成
								BitmapFactory.Options opt = new BitmapFactory.Options();
								opt.inSampleSize = 1;
								opt.inBitmap = null;
								opt.inMutable = true;

								// スルー画bitmap初期化
								if (mThroughBitmap != null) {
									if (!mThroughBitmap.isRecycled()) {
										mThroughBitmap.recycle();
									}
								}

								// byteから変換後画像配列を生成
								mThroughBitmap = BitmapFactory.decodeByteArray(tmpReceived,
										startPosition, tmpReceived.length - startPosition, opt);

								// スレッド継続確認
								if (!presenter.getStartDrow()) {
									PhotoGateUtil.writeLog(TAG, "スレッド終了");
									if (mThroughBitmap != null && !mThroughBitmap.isRecycled()) {
										mThroughBitmap.recycle();
										mThroughBitmap = null;
									}
									continue;
								}

								Rect src;
								Rect dst;
								Bitmap rotateBitmap = mThroughBitmap;

								// decodeByteArray returns null for data it cannot decode, and that
								// frame is skipped.
								if (rotateBitmap == null) {
									PhotoGateUtil.writeLog(TAG, "Bitmap作成失敗");
									continue;
								} else {
									SurfaceHolder sh = null;
									try {
										Paint paint = new Paint();
										paint.setDither(true);
										src = new Rect(
											0,
											0,
											rotateBitmap.getWidth(),
											rotateBitmap.getHeight()
										);
										// Fits the bitmap into the view width and maxHeight while
										// keeping its ratio. For example, a 640x480 bitmap in a
										// 1080-wide view with maxHeight 810 gets scale 1.6875 and
										// a 1080x810 destination; with a view height of 1500, top
										// is (1500-810)/2 = 345.
										float scale =
											Math.min(
												(float) getWidth() / rotateBitmap.getWidth(),
												maxHeight / rotateBitmap.getHeight()
											);
										float scaleWidth = scale * rotateBitmap.getWidth();
										float scaleHeight = scale * rotateBitmap.getHeight();
										int left =(getWidth()-  (int)scaleWidth) / 2;
										int top = (getHeight() - (int)scaleHeight) / 2;
										dst = new Rect(
											left,
											top,
											left + (int) scaleWidth,
											top + (int) scaleHeight
										);
										sh = getHolder();
										// On a null canvas the frame is skipped; the bitmap is
										// recycled at the start of the next frame.
										mCanvas = sh.lockCanvas();

										if (mCanvas == null) {
											PhotoGateUtil.writeLog(TAG, "Canvasロック失敗");
											continue;
										}

										// Canvasサイズを保持
										if ((mCanvasWidth != mCanvas.getWidth())
												|| (mCanvasHeight != mCanvas.getHeight())) {
											mCanvasWidth = mCanvas.getWidth();
											mCanvasHeight = mCanvas.getHeight();
										}

										// Covers the full width and maxHeight from the origin, not
										// the centered destination rectangle; the focus grid is
										// built from this rectangle.
										mBitmapRect = new Rect(0, 0, getWidth(), (int) maxHeight);
										// The focus area is built once, on the first frame after
										// setS1Value has supplied a nonzero aspect.
										if (!isValidateFocusRect) {
											if (mAspWidth != 0 && mAspHeight != 0) {
												isValidateFocusRect = true;
												// フォーカスエリア作成
												mValidateRect = createForcusArea();
											}
										}
										try {
											// 取得した画像を表示(ScaleFactor分伸縮)
											mCanvas.drawBitmap(rotateBitmap, src, dst, paint);

											// 外枠表示
											if (mBitmapRect != null) {

												// Draws a gray border along the view edges, inset by
												// the line width on the right and bottom so it stays
												// visible.
												paint.setColor(0xFF333333);
												paint.setStrokeWidth(FOCUS_FRAME_LINE_WIDTH);
												mCanvas.drawLine(
													0,
													0,
													getWidth() - FOCUS_FRAME_LINE_WIDTH,
													0,
													paint
												);
												mCanvas.drawLine(
													getWidth() - FOCUS_FRAME_LINE_WIDTH,
													0,
													getWidth() - FOCUS_FRAME_LINE_WIDTH,
													getHeight() - FOCUS_FRAME_LINE_WIDTH,
													paint
												);
												mCanvas.drawLine(
													getWidth() - FOCUS_FRAME_LINE_WIDTH,
													getHeight() - FOCUS_FRAME_LINE_WIDTH,
													0,
													getHeight() - FOCUS_FRAME_LINE_WIDTH,
													paint
												);
												mCanvas.drawLine(
													0,
													0,
													0,
													getHeight() - FOCUS_FRAME_LINE_WIDTH,
													paint
												);
											}
											// 透明枠を作成
											Canvas transparentFrame = setTransparentFinder(
													left,
													top,
													mCanvas
											);

											// エラーの場合は表示更新なし
											if (transparentFrame != null) {
												mCanvas = transparentFrame;
											}

											// フォーカス枠を生成
											if (isExecS1Lock() && mForcusRect != null) {
												if ((mFrameColor != Color.TRANSPARENT) && isS1LockReady) {
													Canvas finder = setFinder(mFrameColor, mCanvas);
													if (finder != null) {
														mCanvas = finder;
													}
												}
											}

											// Canvas描画実行
											sh.unlockCanvasAndPost(mCanvas);
											mCanvas = null;
										} catch (Exception e) {
											PhotoGateUtil.writeLog(TAG, "スルー画表示失敗");
											if (mCanvas != null) {
												sh.unlockCanvasAndPost(mCanvas);
												mCanvas = null;
											}
										} finally {
											// Runs whether drawing succeeded or not, so each
											// frame's bitmap is released before the next fetch.
											if (mThroughBitmap != null && !mThroughBitmap.isRecycled()){
												mThroughBitmap.recycle();
												mThroughBitmap = null;
											}
										}
									} catch (Exception e) {
										// Unlocks a canvas still held when an exception is thrown
										// outside the inner drawing block.
										if (mCanvas != null) {
											if (sh != null) {
												sh.unlockCanvasAndPost(mCanvas);
											}

											mCanvas = null;
										}
										PhotoGateUtil.writeLog(TAG, "描画処理失敗", e, true);
									}
								}
							}
						} catch (OutOfMemoryError err) {
							// OutOfMemoryError log
							PhotoGateUtil.writeLog(TAG, "スルー画取得・表示処理でOutOfMemory発生");
							PhotoGateUtil.writeLog(TAG, err);

							// 接続中ならスルー取得スレッド再起動処理
							if (!ControlFFIR.isClosedFlg()) {
								// On OutOfMemoryError or any other exception, a new thread is
								// started while the SDK is open and this one returns. The new
								// thread is not stored in mGetThread, but it still stops when
								// mGetFlg is cleared.
								createStackThread().start();
							}
							return;
						} catch (Exception e) {
							// 接続中ならスルー取得スレッド再起動処理
							PhotoGateUtil.writeLog(TAG, "スルー画取得・表示処理で例外発生");
							PhotoGateUtil.writeLog(TAG, e);

							if (!ControlFFIR.isClosedFlg()) {
								createStackThread().start();
							}
							return;
						}
					}
				} finally {
					// スレッド終了フラグをセット
					mGetEndFlg = true;

					PhotoGateUtil.writeLog(TAG, "GetThread:End");
				}
			}
		};
	}

	/**
	 * 透明枠を作成
	 * 
	 * @param offsetWidth
	 * @param offsetHeight
	 * @param canvas
	 * @return
	 */
	private Canvas setTransparentFinder(int offsetWidth, int offsetHeight, Canvas canvas) {
		// Returns null, leaving the frame unchanged, when the presenter has no overlay info or its
		// alpha is outside 0 to 100.
		TransparentFrameInfo transInfo = presenter.getMovieTransparentFrameInfo();
		if (transInfo == null) {
			return null;
		}
		// 透明枠描画
		int transAlpha = (int) transInfo.getLAlpha();
		if (transAlpha < 0 || transAlpha > 100) {
			return null;
		}
		Paint transPaint = new Paint();
		// The darkening alpha is the inverse of the percentage, e.g. 40 gives 255 - 102 = 153, and
		// 100 gives 0.
		transPaint.setARGB(
				(int) (ARGB_FULL - (1f * (float) transAlpha / (float) PERCENTAGE_MAX * ARGB_FULL)),
				ARGB_ZERO,
				ARGB_ZERO,
				ARGB_ZERO
		);
		// Overlay coordinates are given in a 1024x1024 space and scaled to the view width and
		// maxHeight; for example, with a width of 1080, an LX of 512 maps to 540 before the left
		// offset is added.
		float baseWidth = 1024;
		float baseHeight = 1024;
		float scaleWidth = getWidth() / baseWidth;
		float scaleHeight = maxHeight / baseHeight;
		float left = transInfo.getLX() * scaleWidth;
		float width = transInfo.getLLength_H() * scaleWidth;
		float top = transInfo.getLY() * scaleHeight;
		float height = transInfo.getLLength_V() * scaleHeight;
		float offsetLeft = offsetWidth + left;
		float offsetTop = offsetHeight + top;
		float right = offsetLeft + width;
		float bottom = offsetTop + height;
		// The inner border is inset by its full stroke width and the outer border by half of its
		// own, so both strokes fall inside the frame.
		float offsetLeftInnerBorder = offsetLeft + STROKE_WIDTH_INNER;
		float offsetTopInnerBorder = offsetTop + STROKE_WIDTH_INNER;
		float offsetRightInnerBorder = right - STROKE_WIDTH_INNER;
		float offsetBottomInnerBorder = bottom - STROKE_WIDTH_INNER;
		float offsetLeftOuterBorder = offsetLeft + (STROKE_WIDTH_OUTER / 2f);
		float offsetTopOuterBorder = offsetTop + (STROKE_WIDTH_OUTER / 2f);
		float offsetRightOuterBorder = right - (STROKE_WIDTH_OUTER / 2f);
		float offsetBottomOuterBorder = bottom - (STROKE_WIDTH_OUTER / 2f);
		// At 100 percent nothing is darkened and only the white inner and black outer borders mark
		// the frame. Drawing goes to mCanvas, which the caller passes in as canvas, and the
		// argument is returned.
		if (transAlpha == 100) {
			// 内線色設定（白）
			Paint innerBorder = new Paint();
			innerBorder.setARGB(INNER_BORDER_ALPHA, INNER_BORDER_COLOR_R, INNER_BORDER_COLOR_G, INNER_BORDER_COLOR_B);
			innerBorder.setStyle(Paint.Style.STROKE);
			innerBorder.setStrokeWidth(STROKE_WIDTH_INNER);
			// 外線色設定（黒）
			Paint outerBorder = new Paint();
			outerBorder.setARGB(OUTER_BORDER_ALPHA, OUTER_BORDER_COLOR_R, OUTER_BORDER_COLOR_G, OUTER_BORDER_COLOR_B);
			outerBorder.setStyle(Paint.Style.STROKE);
			outerBorder.setStrokeWidth(STROKE_WIDTH_OUTER);
			// 内枠表示
			mCanvas.drawRect(
				offsetLeftInnerBorder,
				offsetTopInnerBorder,
				offsetRightInnerBorder,
				offsetBottomInnerBorder,
				innerBorder
			);
			// 外枠表示
			mCanvas.drawRect(
				offsetLeftOuterBorder,
				offsetTopOuterBorder,
				offsetRightOuterBorder,
				offsetBottomOuterBorder,
				outerBorder
			);
		} else {
			mCanvas.save();
			// clipOutRect keeps the darkening outside the frame, from offsetWidth to the view
			// edge; restore removes the clip before later drawing.
			mCanvas.clipOutRect(offsetLeft, offsetTop, right, bottom);
			mCanvas.drawRect(offsetWidth + 0F, 0, getWidth(), getHeight(), transPaint);
			mCanvas.restore();
		}
		return canvas;
	}

	/**
	 * フォーカス枠を生成
	 * 
	 * @param color
	 * @return フォーカス枠
	 */
	private Canvas setFinder(int color, Canvas canvas) {
		// Requires mForcusRect to be non-null (the caller checks). The lines are drawn inset by
		// the line width on the left and top and by one pixel less on the bottom.
		Paint framePaint = new Paint();
		framePaint.setDither(true);
		framePaint.setColor(color);
		framePaint.setStrokeWidth(FOCUS_FRAME_LINE_WIDTH);
		if (canvas == null) {
			return null;
		}
		canvas.drawLine(
			mForcusRect.left + FOCUS_FRAME_LINE_WIDTH,
			mForcusRect.top + FOCUS_FRAME_LINE_WIDTH,
			mForcusRect.right,
			mForcusRect.top + FOCUS_FRAME_LINE_WIDTH,
			framePaint
		);
		canvas.drawLine(
			mForcusRect.right,
			mForcusRect.top + FOCUS_FRAME_LINE_WIDTH,
			mForcusRect.right,
			mForcusRect.bottom - FOCUS_FRAME_LINE_WIDTH + 1,
			framePaint
		);
		canvas.drawLine(
			mForcusRect.right,
			mForcusRect.bottom - FOCUS_FRAME_LINE_WIDTH + 1,
			mForcusRect.left + FOCUS_FRAME_LINE_WIDTH,
			mForcusRect.bottom - FOCUS_FRAME_LINE_WIDTH + 1,
			framePaint
		);
		canvas.drawLine(
			mForcusRect.left + FOCUS_FRAME_LINE_WIDTH,
			mForcusRect.bottom - FOCUS_FRAME_LINE_WIDTH + 1,
			mForcusRect.left + FOCUS_FRAME_LINE_WIDTH,
			mForcusRect.top + FOCUS_FRAME_LINE_WIDTH,
			framePaint
		);
		return canvas;
	}

	/**
	 * フォーカス枠のカラーを設定
	 * 
	 * @param state
	 */
	public void setForcusColor(int state) {
		// 0 is white and unlocked; 1 (green) and 2 (red) are both locked with focus set; any other
		// value changes nothing.
		switch (state) {
		case 0:
			// 白状態
			mFrameColor = Color.WHITE;
			mS1LockState = S1_STATE.UNLOCK;
			// AF非実行
			isForcus = false;
			break;
		case 1:
			// 緑状態
			mFrameColor = Color.GREEN;
			mS1LockState = S1_STATE.LOCK;
			// AF実行
			isForcus = true;
			break;
		case 2:
			// 赤状態
			mFrameColor = Color.RED;
			mS1LockState = S1_STATE.LOCK;
			// AF実行
			isForcus = true;
			break;
		default:
			// 処理を行わない
			break;
		}
	}

	/**
	 * S1ロックを行えるかを判断
	 * 
	 * @return true:行える
	 */
	private boolean isExecS1Lock() {
		// True only when setS1Lock enabled locking, the aspect is known, movie mode is off and the
		// public field of the same name is true. onTouch clears that field after sending a lock.
		boolean isEnableS1Lock = this.isS1Lock;
		if (mAspWidth == 0 || mAspHeight == 0) {
			isEnableS1Lock = false;
		}
		if (isMovie) {
			isEnableS1Lock = false;
		}

		// ロック状態を判断
		if (!isExecS1Lock) {
			return false;
		}
		return isEnableS1Lock;
	}

	/**
	 *  タッチイベント<br>
	 */
	@SuppressWarnings("ResultOfMethodCallIgnored")
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the event unconsumed when locking is not possible.
		if (!isExecS1Lock()) {
			return false;
		}

		// 既に実行中の場合は何もしない
		if (mS1LockState == S1_STATE.PREPA_LOCK) {
			PhotoGateUtil.writeLog(TAG, "ロック準備中のためreturn");
			return false;
		}

		// The analytics event is logged for every action that passes the checks above, not only
		// ACTION_DOWN.
		CameraControlActivity activity = (CameraControlActivity) this.getContext();
		activity.loggingTappedEvent(
			activity.getOrientationScreenID(
				activity.getReleaseModeScreenID()),
				ButtonKind.LiveView.StillShoot.focus.getId()
		);

		// 以下S1ロック準備動作
		boolean retTouch = false;

		// 押下された
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// 状態を変更
			if (!this.isForcus) {
				PhotoGateUtil.writeLog(TAG, "ロック開始");
				// ロック準備状態とする
				this.mS1LockState = S1_STATE.PREPA_LOCK;
				// 現在地のフォーカスを実施
				this.isForcus = true;

				// 画面タッチ位置保持
				mFramePoint.set(event.getX(), event.getY());
				// A false result means the tap was outside the tappable cells; execS1Lock has
				// already reset the state, and it is set again here.
				boolean ret = execS1Lock(mFramePoint);
				if (ret) {
					// Further lock requests stay blocked until the public isExecS1Lock field is
					// set true again from outside this class.
					isExecS1Lock = false; // ロック完了まで実行不可
				} else {
					this.isForcus = false;
					this.mS1LockState = S1_STATE.UNLOCK;
				}
			} else {
				PhotoGateUtil.writeLog(TAG, "アンロック開始");
				// ロック準備状態
				this.mS1LockState = S1_STATE.PREPA_LOCK;
				// フォーカスを解除
				this.isForcus = false;

				if (isS1Lock) {
					PhotoGateUtil.writeLog(TAG, "アンロック決定");
					// AFEXEC状態へ変更
					((CameraControlActivity) this.getContext()).setViewMode(
							CameraControlActivity.VIEW_MODE.AF_EXEC,
							0);
					// フォーカスアンロック
					RemoteAPICall remoteAPI = new RemoteAPICall(RemoteAPICall.METHOD.UNLOCK_S1, m_FFIRSDKHandler);
					remoteAPI.execute();
				}
			}

			// Every ACTION_DOWN that reaches this point is consumed.
			retTouch = true;
		}

		return retTouch;
	}

	/**
	 * S1ロックの設定
	 * 
	 * @param isS1Lock
	 */
	public void setS1Lock(boolean isS1Lock) {
		this.isS1Lock = isS1Lock;
	}

	/**
	 * S1の縦横比、S1対象エリア数を設定
	 *
	 * @param afValue
	 * @param afSplitValue
	 */
	public void setS1Value(int afValue, int afSplitValue) {
		// mS1Value is refreshed on every call, but the grid is decoded only on the first call
		// whose split value is not -1.
		this.mS1Value = afValue;
		// 一度だけの設定
		if (this.isS1LockReady) {
			return;
		}
		// Example: afValue 0x04030000 gives aspect 4:3, and afSplitValue 0x0907 gives 9 columns
		// and 7 rows.
		if (mSplitWidth == 0 || mSplitHeight == 0) {
			if (afSplitValue != -1) {
				// 縦横比と分割数を設定
				mAspWidth = (afValue & 0xFF000000) >> 24;
				mAspHeight = (afValue & 0x00FF0000) >> 16;
				mSplitWidth = (afSplitValue & 0x0000FF00) >>8;
				mSplitHeight = (afSplitValue & 0x000000FF);
				// 設定済みとする
				this.isS1LockReady = true;
			}
		}
	}

	/**
	 * フォーカスエリアの作成
	 * 
	 * @return RectF
	 */
	private RectF createForcusArea() {

		// Works on mBitmapRect, i.e. the full view width by maxHeight.
		float viewWidth = mBitmapRect.right - mBitmapRect.left;
		float viewHeight = mBitmapRect.bottom - mBitmapRect.top;
		float blackBeltWidth = 0f;
		float blackBeltHeight = 0f;

		// 黒帯分の値を計算
		if (mAreaSelectMode == 0) {
			// Mode 0 removes bands so the area matches the aspect. With 1080x810 and 1:1, the side
			// bands are (1080-810)/2 = 135; with 16:9, the top and bottom bands are (810-607.5)/2
			// = 101.25.
			if (mAspWidth <= mAspHeight) {
				blackBeltWidth = (viewWidth - viewHeight / (float) mAspHeight * (float) mAspWidth) / 2f;
			} else {
				blackBeltHeight = (viewHeight - viewWidth / (float) mAspWidth * (float) mAspHeight) / 2f;
			}

		} else if ((mAreaSelectMode == 1) || (mAreaSelectMode == 2)) {
			// Modes 1 and 2 use a fixed height factor; e.g. 810 gives bands of (810-715.5)/2,
			// about 47.25.
			blackBeltHeight = (viewHeight - 0.8833333F * viewHeight) / 2.0F;
			blackBeltWidth = 0F;
		} else {
			// 処理不要
		}

		// フォーカス範囲の縮小分を計算
		float offsetWidth = 0f;
		float offsetHeight = 0f;
		// Insets as a percentage of the area left after the bands: mode 0 uses 10% on each side
		// (810 wide gives 81), mode 1 uses 11.5%, and mode 2 uses 4.5% horizontally and 11.5%
		// vertically; other modes get none.
		if (mAreaSelectMode == 0) {
			offsetWidth = (viewWidth - (blackBeltWidth * 2)) / PERCENTAGE_MAX * 10.0f;
			offsetHeight = (viewHeight - (blackBeltHeight * 2)) / PERCENTAGE_MAX * 10.0f;
		} else if (mAreaSelectMode == 1) {
			offsetWidth = (viewWidth - (blackBeltWidth * 2)) / PERCENTAGE_MAX * 11.5f;
			offsetHeight = (viewHeight - (blackBeltHeight * 2)) / PERCENTAGE_MAX * 11.5f;
		} else if (mAreaSelectMode == 2) {
			offsetWidth = (viewWidth - (blackBeltWidth * 2)) / PERCENTAGE_MAX * 4.5f;
			offsetHeight = (viewHeight - (blackBeltHeight * 2)) / PERCENTAGE_MAX * 11.5f;
		} else {
			// 処理不要
		}

		// フォーカスエリアの作成
		RectF forcusArea = new RectF(
			mBitmapRect.left + offsetWidth + blackBeltWidth,
			mBitmapRect.top + offsetHeight + blackBeltHeight,
			mBitmapRect.right - offsetWidth - blackBeltWidth,
			mBitmapRect.bottom - offsetHeight - blackBeltHeight
		);

		// AF座標が設定されていればフォーカス枠を決定
		if (mS1Value != 0) {
			float afWidth;
			float afHeight;

			// エリア選択モード0〜2以外は固定サイズのセルで中央に配置
			if (mAreaSelectMode != 0
					&& mAreaSelectMode != 1
					&& mAreaSelectMode != 2) {
				// Cells are 7% of the view width, computed in hundredths. With width 1080 and 9
				// columns, afSize is 7560, the cell is 76 after rounding, and the horizontal
				// offset is round((108000-68040)*0.5/100) = 200.
				float afSize = 0.07f * viewWidth * PERCENTAGE_MAX;
				float areaWidth = mSplitWidth * afSize;
				float areaHeight = mSplitHeight * afSize;
				afWidth = Math.round(afSize / PERCENTAGE_MAX);
				afHeight = Math.round(afSize / PERCENTAGE_MAX);
				offsetWidth = Math.round((viewWidth * PERCENTAGE_MAX - areaWidth) * 0.5f / PERCENTAGE_MAX);
				offsetHeight = Math.round((viewHeight * PERCENTAGE_MAX - areaHeight) * 0.5f / PERCENTAGE_MAX);
				// フォーカスエリアの作成
				forcusArea = new RectF(
						mBitmapRect.left + offsetWidth,
						mBitmapRect.top + offsetHeight,
						mBitmapRect.right - offsetWidth,
						mBitmapRect.bottom - offsetHeight
				);
				// 黒帯は無視する
				blackBeltWidth = 0.0f;
				blackBeltHeight = 0.0f;
			} else {
				// In modes 0 to 2, the area is divided evenly by the split counts.
				afWidth = (forcusArea.right - forcusArea.left) / mSplitWidth;
				afHeight = (forcusArea.bottom - forcusArea.top) / mSplitHeight;
			}

			// AFエリアを取得
			int cX = (mS1Value & 0x0000FF00) >> 8;
			int cY = (mS1Value & 0x000000FF);

			// ログ出力
			PhotoGateUtil.writeLog(TAG, String.format("[AFInfo]AreaSelectMode 0x%04d", mAreaSelectMode));
			PhotoGateUtil.writeLog(TAG, String.format("[AFInfo]AF Area Num  (horizontal, vertical)=("
					+ "%d, %d)", mSplitWidth, mSplitHeight));
			PhotoGateUtil.writeLog(TAG, String.format("[AFInfo]aspect Ratio (aspectX, aspectX)=("
					+ "%d, %d)", mAspWidth, mAspHeight));
			PhotoGateUtil.writeLog(TAG, String.format("[AFInfo]Image Rect   (width, height)=(%d,"
					+ " %d)", mBitmapRect.right - mBitmapRect.left, mBitmapRect.bottom - mBitmapRect.top));
			if (mAreaSelectMode == 0
					|| mAreaSelectMode == 1
					|| mAreaSelectMode == 2) {
				PhotoGateUtil.writeLog(TAG, String.format("[AFInfo]Image Validate Rect (width,"
						+ " height)=(%f, %f)", (mBitmapRect.right - mBitmapRect.left - (blackBeltWidth * 2)), (mBitmapRect.bottom - mBitmapRect.top - (blackBeltHeight * 2))));
			}
			PhotoGateUtil.writeLog(TAG, String.format("[AFInfo]AF Cell Size (width, height)=(%f,"
					+ " %f)", afWidth, afHeight));
			PhotoGateUtil.writeLog(TAG, String.format("[AFInfo]AF Rect      (startX, startY)=(%f,"
					+ " %f)", (forcusArea.left - mBitmapRect.left), (forcusArea.top - mBitmapRect.top)));
			PhotoGateUtil.writeLog(TAG, String.format("[AFInfo]             (width , height)=(%f,"
					+ " %f)", (forcusArea.right - forcusArea.left), (forcusArea.bottom - forcusArea.top)));
			PhotoGateUtil.writeLog(TAG, String.format( "[AFInfo](offsetWidth , offsetHeight)=("
					+ "%f, %f)", offsetWidth, offsetHeight));
			PhotoGateUtil.writeLog(TAG, String.format("[AFInfo](blackBeltWidth , blackBeltHeight)"
					+ "=(%f, %f)", blackBeltWidth, blackBeltHeight));
			// Logs the top-left corner of each cell relative to mBitmapRect.
			for (int w = 0; w < mSplitWidth; w++) {
				for (int h = 0; h < mSplitHeight; h++) {
					PhotoGateUtil.writeLog(TAG, String.format("[AFInfo]AF cell (%d, %d) = (%f, %f)",
							w, h,
							((forcusArea.left - mBitmapRect.left) + (w * afWidth)), ((forcusArea.top - mBitmapRect.top)+ (h * afHeight))));
				}
			}
			// AFエリアのフォーカス枠を作成
			float left_r = forcusArea.left + afWidth * (cX - 1);
			float top_r = forcusArea.top + afHeight * (cY - 1);
			float right_r = forcusArea.left + afWidth * cX;
			float bottom_r = forcusArea.top + afHeight * cY;
			mForcusRect = new RectF(left_r,top_r, right_r, bottom_r);
		}
		return forcusArea;
	}

	/**
	 * タップ時のフォーカス枠生成処理
	 * 
	 * @param eventX
	 * @param eventY
	 */
	private void createRect(float eventX, float eventY) {

		// Rectをタップ位置から作成

		// エリア位置を取得
		int areaEvX = (int) ((eventX - mValidateRect.left) / ((mValidateRect.right
				- mValidateRect.left) / mSplitWidth));
		int areaEvY = (int) ((eventY - mValidateRect.top) / ((mValidateRect.bottom
				- mValidateRect.top) / mSplitHeight));

		// 枠の位置を取得
		float left_r = mValidateRect.left + (mValidateRect.right - mValidateRect.left)
				/ mSplitWidth * areaEvX;
		float right_r = mValidateRect.left + (mValidateRect.right - mValidateRect.left)
				/ mSplitWidth * (areaEvX + 1);
		float top_r = mValidateRect.top + (mValidateRect.bottom - mValidateRect.top)
				/ mSplitHeight * areaEvY;
		float bottom_r = mValidateRect.top + (mValidateRect.bottom - mValidateRect.top)
				/ mSplitHeight * (areaEvY + 1);
		mForcusRect = new RectF(left_r,top_r,right_r,bottom_r);
	}

	/**
	 * S1ロック実行処理
	 * 
	 * @param p 画面タッチ時position
	 * @return true:ロック要求を送信した
	 */
	private boolean execS1Lock(PointF p) {
		// エリア制限確認
		if (mValidateRect == null) {
			// 処理しない
			PhotoGateUtil.writeLog(TAG, "ロックエリア未設定");
			this.mS1LockState = S1_STATE.UNLOCK;
			this.isForcus = false;
			return false;
		} else if (p.x < mValidateRect.left || p.x > mValidateRect.right
				|| p.y < mValidateRect.top || p.y > mValidateRect.bottom) {
			PhotoGateUtil.writeLog(TAG, "S1ロック範囲外");
			// 処理しない
			this.mS1LockState = S1_STATE.UNLOCK;
			this.isForcus = false;
			return false;
		}

		// 任意位置計算
		int point_x = (int) ((p.x - mValidateRect.left)
				/ ((mValidateRect.right - mValidateRect.left) / mSplitWidth)) +1;
		int point_y = (int) ((p.y - mValidateRect.top)
				/ ((mValidateRect.bottom - mValidateRect.top) / mSplitHeight)) +1;
		//特殊エリアの場合のエリア数をはじく
		Rect r = getValidatePosition(mAreaSelectMode);

		if (point_x > r.right || point_x < r.left || point_y > r.bottom || point_y < r.top) {
			PhotoGateUtil.writeLog(TAG, "タップ可能エリア外");
			// 処理しない
			this.mS1LockState = S1_STATE.UNLOCK;
			this.isForcus = false;
			return false;
		}

		// フォーカス制御画面へ遷移
		((CameraControlActivity) this.getContext()).setViewMode(
				CameraControlActivity.VIEW_MODE.AF_EXEC,
				0);

		// フォーカスエリア作成
		createRect(p.x, p.y);

		// コマンド送信情報にエリア情報を付加
		String aspStr = String.format("%1$02x", mAspWidth)
				+ String.format("%1$02x", mAspHeight);
		String coordinateStr = String.format("%1$02x", point_x)
				+ String.format("%1$02x", point_y);
		aspStr = aspStr + coordinateStr;

		// コマンド実行
		RemoteAPICall remoteAPI =
				new RemoteAPICall(RemoteAPICall.METHOD.LOCK_S1, m_FFIRSDKHandler);
		remoteAPI.execute(String.valueOf(Integer.parseInt(aspStr, 16)));
		return true;
	}

	/**
	 * Returns the 1-based inclusive cell range as left, top, right, bottom, using Rect only as a
	 * holder of four ints.
	 */
	private Rect getValidatePosition(int areaSelectMode) {
		int sw = mSplitWidth;
		int sh = mSplitHeight;
		int l = 1;
		int t = 1;

		// エリア選択モードと縦横比ごとにタップ可能なエリア範囲(左,上,右,下)を決定
		switch (areaSelectMode) {
		case 1:
			if (mAspWidth == 1 && mAspHeight == 1) {
				sw = sw - 1;
				l = 2;
			}
			break;
		case 2:
			if (mAspWidth == 1 && mAspHeight == 1) {
				sw = sw - 2;
				l = 3;
			}
			break;
		case 3:
			if (mAspWidth == 3 && mAspHeight == 2
					|| mAspWidth == 16 && mAspHeight == 9) {
				sh = sh - 1;
				t = 2;
			} else if (mAspWidth == 1 && mAspHeight == 1) {
				sw = sw - 2;
				l = 3;
			} else if (mAspWidth == 65 && mAspHeight == 24) {
				sh = sh - 2;
				t = 3;
			} else if (mAspWidth == 5 && mAspHeight == 4
					|| mAspWidth == 7 && mAspHeight == 6) {
				sw = sw - 1;
				l = 2;
			}
			break;
		case 4:
		case 7:
			if (mAspWidth == 16 && mAspHeight == 9) {
				sh = sh - 1;
				t = 2;
			} else if (mAspWidth == 1 && mAspHeight == 1) {
				sw = sw - 2;
				l = 3;
			}
			break;
		case 5:
			if (mAspWidth == 16 && mAspHeight == 9) {
				sh = sh - 1;
				t = 2;
			} else if (mAspWidth == 1 && mAspHeight == 1) {
				sw = sw - 2;
				l = 3;
			} else if (mAspWidth == 65 && mAspHeight == 24) {
				sh = sh - 2;
				t = 3;
			} else if (mAspWidth == 5 && mAspHeight == 4
					|| mAspWidth == 7 && mAspHeight == 6) {
				sw = sw - 1;
				l = 2;
			}
			break;
		case 6:
			if (mAspWidth == 16 && mAspHeight == 9) {
				sh = sh - 1;
				t = 2;
			} else if (mAspWidth == 1 && mAspHeight == 1) {
				sw = sw - 2;
				l = 3;
			} else if (mAspWidth == 4 && mAspHeight == 3
					|| mAspWidth == 5 && mAspHeight == 4) {
				sw = sw - 1;
				l = 2;
			}
			break;
		case 8:
			if (mAspWidth == 16 && mAspHeight == 9) {
				sh = sh - 1;
				t = 2;
			} else if (mAspWidth == 1 && mAspHeight == 1) {
				sw = sw - 2;
				l = 3;
			} else if (mAspWidth == 65 && mAspHeight == 24) {
				sh = sh - 2;
				t = 3;
			} else if (mAspWidth == 5 && mAspHeight == 4
					|| mAspWidth == 7 && mAspHeight == 6) {
				sw = sw - 1;
				l = 2;
			} else if (mAspWidth == 3 && mAspHeight == 4) {
				sw = sw - 3;
				l = 4;
			} else if (mAspWidth == 17 && mAspHeight == 6) {
				sh = sh - 3;
				t = 4;
			}
			break;
		case 9:
			if (mAspWidth == 16 && mAspHeight == 9
					|| mAspWidth == 63 && mAspHeight == 40) {
				sh = sh - 1;
				t = 2;
			} else if (mAspWidth == 1 && mAspHeight == 1) {
				sw = sw - 2;
				l = 3;
			} else if (mAspWidth == 3 && mAspHeight == 4) {
				sw = sw - 4;
				l = 5;
			}
			break;
		// Modes not listed, including 0, allow every cell.
		default:
			break;
		}
		return new Rect(l,t,sw, sh);
	}

	/**
     * スルー画の一時停止
     */
    public void pauseThrough(){
        // スルー画像スレッド停止
        this.isThroughPause = true;
    }

    /**
     * スルー画の再開
     */
    public void resumeThrough(){
        // スルー画像スレッド再開
        this.isThroughPause = false;
    }
}
