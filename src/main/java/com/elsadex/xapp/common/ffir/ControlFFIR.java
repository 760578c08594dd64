package com.elsadex.xapp.common.ffir;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import com.elsadex.xapp.MainApplication;
import com.elsadex.xapp.common.CommunicationSpeedCalculator;
import com.elsadex.xapp.common.ImageInformation;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.TimeMeasure;
import com.elsadex.xapp.common.XAppCommon;
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

/**
 * FFIRのLibraryインターフェースクラスです。
 */
@SuppressWarnings("ConstantConditions")
public class ControlFFIR {

    /**
     * Stores the SD hot-swap support flag; only the getter below reads it, and initSDK puts it
     * back to false, so a caller has to set it again after every SDK initialisation.
     */
    public void setIsSupportSDHotSwap(boolean isSupportSDHotSwap) {
        this.isSupportSDHotSwap = isSupportSDHotSwap;
    }

    public boolean isSupportSDHotSwap() {
        return isSupportSDHotSwap;
    }

    private boolean isSupportSDHotSwap = false;

    /**
     * 通信状態の定義
     */
    private enum ConnStatus {
        /**
         * Of these states only connected is tested, by isConnected and getCameraProductName;
         * unconnect is the start value and the value Close leaves, unconnected marks an Open that
         * failed, and connecting and unconnecting are transient values written at the start of
         * Open and Close.
         */
        unconnect,
        connecting,
        unconnected,
        connected,
        unconnecting
    }

    /**
     * CameraのステータスをSetする
     * @param status ステータス
     */
    public synchronized void setStatus(final Status status) {
        // Each change is written to both the general and the debug-build log before the field is
        // updated; the method is synchronized, so concurrent writers are ordered, while getStatus
        // reads the volatile field without taking the lock.
        PhotoGateUtil.writeLog(className, "Wi-Fi Status:" + status);
        PhotoGateUtil.writeLogBuildTypeDebug("Wi-Fi Status:" + status);
        m_Status = status;
    }

    /**
     * Cameraのステータスを返す
     * @return Status
     */
    public Status getStatus() {
        return m_Status;
    }

    /**
     * Camera情報
     */
    public long m_hCamera;
    /**
     * Filled from the model query during Open and reset to "" by initSDK; getCameraProductName
     * hides it unless the state is connected.
     */
    private String mCameraProductName;

    /**
     * 通信状態:ConnStatus
     */
    private ConnStatus m_bConnStatus = ConnStatus.unconnect;

    /**
     * Volatile so that getStatus called on any thread sees the latest value written by setStatus;
     * it starts at STANDBY and only setStatus changes it.
     */
    private volatile Status m_Status = Status.STANDBY;

    /**
     * Written by the socket-creation worker inside InitiateOpenCapture and read by the calling
     * thread after Thread.join, which makes the worker's write visible; a call with
     * isNeedBaseSockCreate false does not reset it, so the outcome of the latest socket creation
     * decides whether phase 2 runs, and it starts false.
     */
    private boolean isCreateSocketSuccess = false;

    /**
     * Set when the camera asks for GPS data and cleared on disconnect, on a successful Open and in
     * Close; no code here makes decisions from it.
     */
    private static boolean m_bIsSetGPSInfoFlg = false;
    /**
     * Becomes true when the native side reports a camera disconnect and false again only after a
     * successful Open; while it is true, StopZoom, TerminateOpenCapture, GetThroughPicture,
     * PausePolling and ResumePolling skip their native calls, and Close does not move the state to
     * unconnecting.
     */
    private static boolean m_bIsClosedRequest = false;
    /**
     * Lets exactly one GET_CAMERA_MODE event reach the handler; Open, Close and
     * clearIsFinishedSetFunctionModeFlg re-arm it so the next such event is forwarded.
     */
    private static boolean m_bIsFinishedSetFunctionModeFlg = false;
    /**
     * Raised by CancelReadImage and consumed by the next RECEIVING callback, which answers 1 to
     * the native side and clears it; RECEIVE_COMPLETE, Open and Close also clear it without
     * answering anything different.
     */
    private static boolean m_bCancelReadImageFlg;
    /**
     * Volatile because CancelFirmwareUpdate sets it on a caller thread while the SENDING callback
     * reads it on the native callback thread; SEND_COMPLETE clears it so a later update can be
     * canceled again.
     */
    private static volatile boolean m_bCancelFirmwareUpdateFlg;
    /**
     * Remembers that a SENDING callback was refused, so the following SEND_COMPLETE reports
     * SDK_CANCEL; only initSDK resets it.
     */
    private static boolean m_bFirmwareUpdateCanceled;
    /**
     * Byte count of the chunk most recently handed over by SetFmPartialObject; the SENDING
     * callback returns it to the native side as the size to send, and initSDK zeroes it.
     */
    private static volatile int m_firmwarePartialDataSize;
    /**
     * The single receiver of every forwarded event; SetHandler replaces it, and while it is null
     * sendMessage drops most events, whereas ERROR and CAMERA_DISCONNECT are held in
     * mResaveMessage instead.
     */
    private static Handler s_handler;

    private static final boolean s_isServiceOnly = false;

    /**
     * True from Close or a camera disconnect until the next Open; TerminateMovieCapture checks it
     * to skip the native stop once the link is gone.
     */
    private static boolean isClosedFlg = false;
    /**
     * Makes the disconnect event reach the handler at most once per Open: the first forwarded
     * disconnect sets it, and a failed SetFunctionMode or SetCameraFunctionMode sets it in advance
     * so a disconnect that follows is not forwarded either; Open clears it.
     */
    private static boolean isNotCallDisconnectFlg = false;

    public static boolean isClosedFlg() {
        return isClosedFlg;
    }

    /**
     * Public so other code can mark the link closed; Open sets it false, while Close and the
     * disconnect callback set it true.
     */
    public static void setClosedFlg(final boolean isClosedFlg) {
        ControlFFIR.isClosedFlg = isClosedFlg;
    }

    private static boolean isNotCallDisconnectFlg() {
        return ControlFFIR.isNotCallDisconnectFlg;
    }

    private static void setNotCallDisconnectFlg(final boolean isNotCallDisconnectFlg) {
        ControlFFIR.isNotCallDisconnectFlg = isNotCallDisconnectFlg;
    }

    /**
     * SDK通信中のフラグ
     */
    public static boolean mSDKCommunication = false;

    /** 動画撮影中 */
    private static boolean mMoving = false;
    /** キャプチャ用ソケットオープン済み */
    private static boolean mCaptuer = false;
    /** ズーム中 */
    private static boolean mZooming = false;

    /**
     * Public flag that initSDK and Close reset to false; this class never sets it to true or reads
     * it.
     */
    public static boolean isRemoteMovie = false;

    /** ハンドラ未登録時に保留したメッセージを再送させるか */
    public static boolean isResaveMessage = false;
    /** 再送させるMessage */
    public static Message mResaveMessage = null;

    /**
     * Monitor used only for the 500 ms pause after a failed socket open in SDK_SetOpenSocket;
     * nothing in this class notifies it, so the pause lasts the full timeout unless the thread is
     * interrupted.
     */
    private static final Object lock = new Object();
    /**
     * Guards the null check and the send in sendMessage so they happen together; SetHandler
     * assigns s_handler without this lock, and the disconnect path calls the handler directly.
     */
    private static final Object lockObj = new Object();

    /**
     * Timer for one log object: logGetThreadFunc restarts it before each object, and
     * receiveCompleteLogTransfer stops it after a good checksum to compute the upload rate.
     */
    private static final TimeMeasure logUploadTimeMeasure = new TimeMeasure();

    /** エミュレータ動作時の指定: set when the system property xapp.camera.address names the camera's address (runs point it at this machine); read at each connect */
    static boolean isEmulator() { return EMULATOR_IP_ADDRESS() != null; }

    /**
     * シングルトン
     */
    private static final ControlFFIR s_ControlFFIR = new ControlFFIR();

    /**
     * ライブラリのロード
     */
    private ControlFFIR() {
        // Both libraries are loaded while the singleton field is initialised, before any native
        // method can be called; a missing library fails class initialisation, so GetInstance never
        // returns.
        System.loadLibrary("FTLPTPIP");
        System.loadLibrary("FFIR");
        // Debug output of the native layer is chosen once per process, from PhotoGateUtil's debug
        // mode at the moment the singleton is built; later changes to that mode are not passed on.
        if (PhotoGateUtil.getDebugMode()) {
            Java_SDK_SetDebugMode(1);
        } else {
            Java_SDK_SetDebugMode(0);
        }
        // This class only ever assigns 0 to the handle, here and at the start of Open; every
        // native call receives whatever value the public field holds.
        m_hCamera = 0;
    }

    /**
     * Returns the one eagerly built instance; all callers share its fields as well as the many
     * static flags.
     */
    public static ControlFFIR GetInstance() {
        return s_ControlFFIR;
    }

    /**
     * 接続中のカメラの製品名を返す
     * @return 製品名（未接続時は空文字）
     */
    public String getCameraProductName() {
        // Returns "" rather than the stored name whenever the state is not connected, so a name
        // read during connecting or after a failed Open is empty.
        if (m_bConnStatus == ConnStatus.connected) {
            return mCameraProductName;
        }
        return "";
    }

    /**
     * ファイナライザー
     */
    @SuppressWarnings("ThrowFromFinallyBlock")
    @Override
    protected void finalize() throws Throwable {
        // Stops a running log transfer before the native layer is released: it creates the stop
        // semaphore, clears isActive so the loop and the receive callbacks wind down, then waits
        // up to LOG_GETTHREAD_STOP_TIMEOUT (30) seconds for logGetThreadFunc to release it on
        // exit.
        try {
            super.finalize();

            if (logTransferThread != null) {
                // The semaphore must exist before isActive is cleared; otherwise the thread could
                // finish, see the field still null and skip its release.
                _logGetThreadStopSemaphore = new Semaphore(0, true);
                logTransferThread.isActive = false;
                if (!_logGetThreadStopSemaphore.tryAcquire(LOG_GETTHREAD_STOP_TIMEOUT, TimeUnit.SECONDS)) {
                    LogUtil.INSTANCE.debugLog("finalize() tryAcquire failed.");
                }
                logTransferThread = null;
            }
        } finally {
            // Placed in finally so Java_SDK_Exit runs even when super.finalize or the wait throws.
            this.dispose();
        }
    }

    /**
     * ライブラリの解放
     */
    private void dispose() {
        // Releases the whole native layer rather than a single camera, so it must come after every
        // other native call.
        Java_SDK_Exit();
    }

    /**
     * DLL初期化
     */
    public void initSDK() {
        // Resets per-session state kept in statics and fields before the native layer is
        // initialised: held messages, product name, firmware cancel state and the hot-swap flag.
        isRemoteMovie = false;
        isResaveMessage = false;
        mResaveMessage = null;
        mCameraProductName = "";
        m_bCancelFirmwareUpdateFlg = false;
        m_bFirmwareUpdateCanceled = false;
        m_firmwarePartialDataSize = 0;

        this.isSupportSDHotSwap = false;

        // Restores the single reconnect attempt and clears isRetryProceeding, so each SDK
        // initialisation gets a fresh retry budget.
        initRetrySetting();
        Java_SDK_Init();
    }

    /**
     * ハンドラを登録し、保留中のメッセージがあれば送信する
     * @param handler ハンドラー
     */
    public void SetHandler(final Handler handler) {
        // The handler is replaced without taking lockObj; from then on sendMessage delivers to it.
        PhotoGateUtil.writeLog(className, "SetHandler:" + handler);
        s_handler = handler;

        // A message held while no handler existed is posted ahead of everything queued; the flags
        // are cleared in finally, so the held message is tried only once even when sending throws.
        if (isResaveMessage) {
            try {
                s_handler.sendMessageAtFrontOfQueue(mResaveMessage);
            } catch (Exception e) {
                PhotoGateUtil.writeLog(className,
                        "ハンドラ登録時にメッセージ送信失敗：" + e.getMessage());
            } finally {
                isResaveMessage = false;
                mResaveMessage = null;
            }
        }
    }

    public void SetActivity(final Activity activity) {}

    public void SetServiceOnly(final boolean isServiceOnly) {}

    /**
     * Re-arms the one-time GET_CAMERA_MODE forwarding so the next such event reaches the handler.
     */
    public void clearIsFinishedSetFunctionModeFlg() {
        m_bIsFinishedSetFunctionModeFlg = false;
    }

    /**
     * SDKからのイベントコールバック
     * @param hCamera           未使用
     * @param eventType         イベントの種類を示す
     * @param param1            イベントごとのパラメータ1
     * @param param2            イベントごとのパラメータ2
     * @param strReceiveFilter  プロパティ系イベントの値
     * @param param4            受信サイズ(4GB以上の場合)
     * @return int              SDKへの戻り値
     */
    public static int SDKCallBackFunc(final int hCamera,
                                      final int eventType,
                                      final int param1,
                                      final int param2,
                                      final String strReceiveFilter,
                                      final long param4) {

        // Value returned to the native caller; it stays 0 except for a canceled RECEIVING chunk,
        // and several cases return their own value directly instead.
        int result = 0;
        // Taken from the shared Message pool for every event even when a case never sends it; an
        // ERROR or DISCONNECT held for later uses a separate Message.
        Message msg = Message.obtain();
        // Built for every event, though only the two receive cases log it; it prints param1 and
        // param4 in decimal and in hex.
        String param1Param4 = String.format(Locale.JAPAN, "param1 [%d(0x%08x)], param4[%d(0x%016x)]", param1, param1, param4, param4);
        switch (eventType) {
            // Both events pass just param1, in arg1.
            case ControlFFIR.SDK_EVENTTYPE_RESERVED_OBJECT_COUNT:
            case ControlFFIR.SDK_EVENTTYPE_REQUEST_REMOTE:
                msg.what = eventType;
                msg.arg1 = param1;
                sendMessage(msg);
                break;
            // While startRetryOpenSequence runs, errors caused by its teardown and reopen are only
            // logged and never reach the handler.
            case ControlFFIR.SDK_EVENTTYPE_ERROR:
                if (isRetryProceeding) {
                    PhotoGateUtil.writeLog(className, "Retry Sequence is Running.");
                } else {
                    // With no handler registered the error is held; a later held ERROR or
                    // DISCONNECT overwrites it, so SetHandler delivers only the latest one.
                    if (s_handler == null) {
                        mResaveMessage = Message.obtain();
                        mResaveMessage.what = eventType;
                        mResaveMessage.arg1 = param1;
                        isResaveMessage = true;
                    } else {
                        msg.what = eventType;
                        msg.arg1 = param1;
                        sendMessage(msg);
                    }
                }
                break;
            // These three events carry no arguments.
            case ControlFFIR.SDK_EVENTTYPE_ADDIMAGE:
            case ControlFFIR.SDK_EVENTTYPE_DEVICEINFOCHANGED:
            case ControlFFIR.SDK_EVENTTYPE_AFCAPTUER:
                msg.what = eventType;
                sendMessage(msg);
                break;
            // While the log thread is alive every RECEIVING chunk belongs to the log transfer;
            // receivingLogTransfer's answer goes straight to the native side and no message is
            // posted.
            case ControlFFIR.SDK_EVENTTYPE_RECEIVING:
                // ログ転送中はログ受信処理へ
                if (logTransferThread != null
                        && logTransferThread.isAlive()
                ) {
                    return receivingLogTransfer();
                }

                // The cancel request is consumed here: this chunk answers 1 and the flag is
                // cleared, so later chunks answer 0 again unless CancelReadImage is called anew.
                if (m_bCancelReadImageFlg) {
                    result = 1;
                    m_bCancelReadImageFlg = false;
                }

                msg.what = eventType;
                // The received size arrives in three forms. With param1 == -1 it comes in param4,
                // split into high and low 32 bits: param4 0x1_0000_0010 gives arg1 1 and arg2 16.
                // Any other negative param1 is split into 16-bit halves: 0x80000010 gives arg1
                // 0x8000 and arg2 0x0010, since >> binds tighter than & and the mask strips the
                // sign extension. Otherwise arg1 is the size and arg2 is -1 as a marker.
                if (param1 == -1) {
                    msg.what = ControlFFIR.SDK_EVENTTYPE_RECEIVING_OVER_4GB;
                    msg.arg1 = (int) (param4 >> 32);
                    msg.arg2 = (int) param4;
                } else if (param1 < 0) {
                    msg.what = ControlFFIR.SDK_EVENTTYPE_RECEIVING_OVER_2GB;
                    msg.arg1 = param1 >> 16 & 0xffff;
                    msg.arg2 = param1 & 0xffff;
                } else {
                    msg.arg1 = param1;
                    msg.arg2 = -1;
                }

                PhotoGateUtil.writeLog(className, param1Param4);

                // ハンドラ側の処理が終わるまで最大5秒待つ
                Object oRec = new Object();
                // A fresh lock object per chunk travels in msg.obj; for this callback to return
                // before the 5 second limit, the handler has to synchronize on msg.obj and call
                // notify.
                msg.obj = oRec;

                // The monitor is held before sendMessage, so the handler's notify cannot come
                // before the wait starts.
                synchronized (oRec) {
                    sendMessage(msg);
                    try {
                        PhotoGateUtil.writeLog(className, "lock start");
                        // wait releases oRec so the handler can take it; after 5000 ms the
                        // callback returns regardless, and an interrupt is only logged.
                        oRec.wait(5000);
                    } catch (InterruptedException e) {
                        PhotoGateUtil.writeLog(className, "InterruptedException");
                    }
                }

                PhotoGateUtil.writeLog(className, "return");
                // Returned directly, skipping the shared return at the end; it is 1 only when this
                // chunk was canceled.
                return result;
            // Mirrors RECEIVING: log transfers are diverted and the size is split the same three
            // ways into the OVER_4GB, OVER_2GB or plain event, but the handler is not waited on
            // and a pending cancel is merely cleared.
            case ControlFFIR.SDK_EVENTTYPE_RECEIVE_COMPLETE:
                // ログ転送中はログ受信完了処理へ
                if (logTransferThread != null
                        && logTransferThread.isAlive()
                ) {
                    return receiveCompleteLogTransfer();
                }

                if (m_bCancelReadImageFlg) {
                    m_bCancelReadImageFlg = false;
                }

                msg.what = eventType;
                if (param1 == -1) {
                    msg.what = ControlFFIR.SDK_EVENTTYPE_RECEIVE_COMPLETE_OVER_4GB;
                    msg.arg1 = (int) (param4 >> 32);
                    msg.arg2 = (int) param4;
                } else if (param1 < 0) {
                    msg.what = ControlFFIR.SDK_EVENTTYPE_RECEIVE_COMPLETE_OVER_2GB;
                    msg.arg1 = param1 >> 16 & 0xffff;
                    msg.arg2 = param1 & 0xffff;
                } else {
                    msg.arg1 = param1;
                    msg.arg2 = -1;
                }

                LogUtil.INSTANCE.log(className, "handleMessage(SDK_EVENTTYPE_RECEIVE_COMPLETE)", param1Param4);

                sendMessage(msg);
                break;
            case ControlFFIR.SDK_EVENTTYPE_CAMERA_DISCONNECT:

                // Marks the link as closed by the camera, which makes Close skip the unconnecting
                // state and several capture and polling calls return early; the connection state
                // itself is not changed here, since this static method cannot reach it.
                m_bIsClosedRequest = true;
                PhotoGateUtil.writeLog(className, "Receive Disconnect");
                ControlFFIR.setClosedFlg(true);

                if (m_bIsSetGPSInfoFlg) {
                    m_bIsSetGPSInfoFlg = false;
                }

                // Held without arg1; the once-per-Open rule of isNotCallDisconnectFlg is not
                // applied to a held message.
                if (s_handler == null) {
                    mResaveMessage = Message.obtain();
                    mResaveMessage.what = eventType;
                    isResaveMessage = true;
                } else {
                    // Forwarded once per Open and placed ahead of queued messages, so the handler
                    // sees the disconnect before pending receive or property events; it calls the
                    // handler directly, outside lockObj.
                    if (!isNotCallDisconnectFlg()) {
                        setNotCallDisconnectFlg(true);
                        msg.what = eventType;
                        msg.arg1 = param1;
                        s_handler.sendMessageAtFrontOfQueue(msg);
                    }
                }
                break;
            case ControlFFIR.SDK_EVENTTYPE_IMAGE_VIEW:
            case ControlFFIR.SDK_EVENTTYPE_SET_GPSINFO:
            case ControlFFIR.SDK_EVENTTYPE_IMAGE_RECEIVE:
                msg.what = eventType;
                msg.arg1 = param1;
                sendMessage(msg);
                break;
            case ControlFFIR.SDK_EVENTTYPE_GET_CAMERA_MODE:
                // Function Mode取得は最初の1回だけ通知する
                if (!m_bIsFinishedSetFunctionModeFlg) {
                    // Between re-arms by Open, Close or clearIsFinishedSetFunctionModeFlg, later
                    // GET_CAMERA_MODE events are dropped.
                    m_bIsFinishedSetFunctionModeFlg = true;

                    msg.what = eventType;
                    msg.arg1 = param1;
                    sendMessage(msg);
                }
                break;
            case SDK_EVENTTYPE_CAMERA_REQUEST_GPS:

                // Recorded so Close, Open and the disconnect path can clear it; the request itself
                // is forwarded like other events.
                m_bIsSetGPSInfoFlg = true;

                msg.what = eventType;
                msg.arg1 = param1;
                sendMessage(msg);
                break;

            case SDK_EVENTTYPE_CAPTURE_START:
            case SDK_EVENTTYPE_CAPTURE_COMPLETE:
                msg.what = eventType;
                msg.arg1 = param1;
                sendMessage(msg);
                break;

            // The only case apart from the property events that forwards param2, as arg2.
            case SDK_EVENTTYPE_POSTVIEW_COMPLETE:
                msg.what = eventType;
                msg.arg1 = param1;
                msg.arg2 = param2;
                sendMessage(msg);
                break;

            // strReceiveFilter travels in the message data under the key "event"; a failure while
            // sending is printed rather than passed to the native caller.
            case ControlFFIR.SDK_EVENTTYPE_PROPVALUE:
                msg.what = eventType;
                msg.arg1 = param1;
                msg.arg2 = param2;

                Bundle bundlePV = new Bundle();
                bundlePV.putString("event", strReceiveFilter);
                msg.setData(bundlePV);
                try {
                    sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Same payload as PROPVALUE, but send failures are swallowed without any output.
            case SDK_EVENTTYPE_BEGIN_PROPVALUE:
            case SDK_EVENTTYPE_END_PROPVALUE:
                msg.what = eventType;
                msg.arg1 = param1;
                msg.arg2 = param2;

                Bundle bundleProp = new Bundle();
                bundleProp.putString("event", strReceiveFilter);
                msg.setData(bundleProp);
                try {
                    sendMessage(msg);
                } catch (Exception e) {
                    // 何もしない
                }
                break;

            // While the update is being canceled each SENDING callback answers SDK_ERROR (-1) to
            // the native side, and the cancel is recorded for SEND_COMPLETE.
            case SDK_EVENTTYPE_SENDING:
                if (m_bCancelFirmwareUpdateFlg) {
                    m_bFirmwareUpdateCanceled = true;
                    PhotoGateUtil.writeLog(className, "Firmware update canceling.");
                    return SDK_ERROR;
                } else {
                    // 次に送るデータがセットされるまで最大5秒待つ
                    msg.what = eventType;
                    msg.arg1 = param1;
                    // As with RECEIVING, the callback waits up to 5000 ms on msg.obj for the
                    // handler to supply the next chunk through SetFmPartialObject and notify, then
                    // returns m_firmwarePartialDataSize; after a timeout that is still the size of
                    // the previous chunk.
                    Object oSen = new Object();
                    msg.obj = oSen;
                    synchronized (oSen) {
                        sendMessage(msg);
                        try {
                            PhotoGateUtil.writeLog(className, "Firmware write lock start");
                            oSen.wait(5000);
                            PhotoGateUtil.writeLog(className, "Firmware write lock end");
                        } catch (InterruptedException e) {
                            PhotoGateUtil.writeLog(className, "InterruptedException");
                        }
                    }
                    return m_firmwarePartialDataSize;
                }
            case SDK_EVENTTYPE_SEND_COMPLETE:
                // フラグリセット（ファームアップキャンセルを許可）
                m_bCancelFirmwareUpdateFlg = false;

                // arg1 is SDK_CANCEL (1) when a SENDING callback in this session was refused,
                // otherwise SDK_COMPLETE (0).
                msg.what = eventType;

                if (m_bFirmwareUpdateCanceled) {
                    msg.arg1 = SDK_CANCEL;
                } else {
                    msg.arg1 = SDK_COMPLETE;
                }

                sendMessage(msg);
                break;
            // Event types without a case, such as SDK_EVENTTYPE_SENDING_START, are ignored and
            // answered with 0.
            default:
                break;
        }
        return result;
    }

    /**
     * HANDLERにMessageを送る
     * @param msg メッセージ
     */
    private static void sendMessage(final Message msg) {
        // The check and the send happen together under lockObj; when no handler is set the message
        // is only logged and lost, unlike the held ERROR and DISCONNECT messages.
        synchronized (lockObj) {
            if (s_handler != null) {
                s_handler.sendMessage(msg);
            } else {
                PhotoGateUtil.writeLog(className, "sendMessage(No handler)");
            }
        }
    }


    /**
     * 接続
     * @param strSmartPhoneID スマートフォンのID
     * @param timeOutMs タイムアウト時間
     * @return エラー番号
     */
    public long Open(final String strSmartPhoneID, final int timeOutMs) {

        ModelInfo modelInfo;
        int nIPAddr;

        // The state becomes connecting before any network work, and the disconnect guards and
        // closed flag are reset so events of the new session are forwarded.
        m_bConnStatus = ConnStatus.connecting;
        m_bIsFinishedSetFunctionModeFlg = false;
        ControlFFIR.setClosedFlg(false);
        ControlFFIR.setNotCallDisconnectFlg(false);

        long result = 0;

        LogUtil.INSTANCE.log(className, "Open", "OS Over Lollipop.");
        LogUtil.INSTANCE.log(className, "Open", "SDK_SetOpenSocket Start.");
        // The base-port socket must be open before the native open; if it fails, Open returns
        // SDK_ERROR_OPEN_SOCKET (-2) at once and the state stays connecting.
        int sockResult = SDK_SetOpenSocket(SOCKET_PORT_NO.PORT_BASE_SOCK.getPortNo());
        LogUtil.INSTANCE.log(className, "Open", String.format("SDK_SetOpenSocket returned=[%d].", sockResult));
        if (sockResult != 0) {
            LogUtil.INSTANCE.log(className, "Open", "Failed Create Socket.");
            return SDK_ERROR_OPEN_SOCKET;
        }

        int nOpenRet = 0;
        try {
            // Zeroed before every attempt, including the reopen inside startRetryOpenSequence.
            m_hCamera = 0;

            // The native open takes the address as an int; with the property set it is converted
            // from its dotted string form by PhotoGateUtil, otherwise the constant below is used.
            if (isEmulator()) {
                nIPAddr = PhotoGateUtil.convertIPAddressFromStringToInt(ControlFFIR.EMULATOR_IP_ADDRESS());
            } else {
                // 192.168.0.1
                nIPAddr = -1062731775;
            }

            LogUtil.INSTANCE.log(className, "Open", "[Java_SDK_Open Start]");
            nOpenRet = Java_SDK_Open(nIPAddr, strSmartPhoneID, timeOutMs);
            LogUtil.INSTANCE.log(className, "Open", String.format("[Java_SDK_Open End -- result : %d]", nOpenRet));
            // Only SDK_ERROR counts as failure; the exception routes control to the catch, where
            // the detailed code is fetched.
            if (nOpenRet == SDK_ERROR) {
                throw new Exception();
            } // エラーだったら例外

            modelInfo = new ModelInfo();
            // The model query's return code is not checked, so Open succeeds even when it fails
            // and the product name keeps whatever ModelInfo starts with.
            GetDeviceModelInfo(modelInfo);
            mCameraProductName = modelInfo.getProductNameWithNoSpace();

            // Per-connection flags are reset and held messages discarded only after the open has
            // worked; the state turns connected last.
            m_bCancelReadImageFlg = false;
            m_bIsSetGPSInfoFlg = false;
            m_bIsClosedRequest = false;
            m_bConnStatus = ConnStatus.connected;
            isResaveMessage = false;
            mResaveMessage = null;

        } catch (Exception ex) {
            // An SDK_ERROR from the native open returns the detailed error number; any other
            // exception in the try returns SDK_ERRCODE_COMMUNICATION (0x2001).
            if (nOpenRet == SDK_ERROR) {
                result = GetErrorNumber();
            } else {
                result = SDK_ERRCODE_COMMUNICATION;
            }

            // unconnected, not unconnect, records a failed attempt; isConnected is false either
            // way.
            m_bConnStatus = ConnStatus.unconnected;
        }

        return result;
    }

    // region Retry Connect

    /**
     * Retry Connectの試行回数
     */
    private static int retryFFIROpenCount = ControlFFIR.FFIR_RETRY_OPEN_COUNT;

    /**
     * True only while startRetryOpenSequence closes and reopens; SDKCallBackFunc then only logs
     * ERROR events.
     */
    private static boolean isRetryProceeding = false;

    /**
     * Retry Connectに必要な変数を初期化
     */
    private void initRetrySetting() {
        // The budget comes from FFIR_RETRY_OPEN_COUNT, which is 1.
        retryFFIROpenCount = FFIR_RETRY_OPEN_COUNT;
        isRetryProceeding = false;
    }

    /**
     * Retry判定を実行。
     *
     * @return retryするかどうか
     */
    public boolean checkRetryConnect() {

        // Synchronized on the instance so two callers cannot both take the last retry. Each true
        // result spends one: with a budget of 1 the first failing call gets true and leaves 0, and
        // every later call returns false until initSDK restores the budget.
        synchronized (this) {
            PhotoGateUtil.writeLog("---> Retry Check",
                    "isWifiConnected Start(retry cnt = " + retryFFIROpenCount + " )");

            if (retryFFIROpenCount != 0) {
                retryFFIROpenCount--;
                PhotoGateUtil.writeLog("<--- Retry Check", "is Need ReTry");
                return true;
            } else {
                PhotoGateUtil.writeLog("<--- Retry Check", "is Not Need ReTry");
            }
        }
        return false;
    }
    // endregion

    /**
     * 切断
     *
     * @return エラー番号
     */
    public long Close() {

        // Starts at -1 and is replaced by the native close result or, if that throws, by the
        // detailed error number.
        long result = -1;

        // After a camera-side disconnect the state is left as it is; otherwise it becomes
        // unconnecting while the native close runs.
        if (!m_bIsClosedRequest) {
            m_bConnStatus = ConnStatus.unconnecting;
        }

        // Dropping held messages here means an ERROR or DISCONNECT captured before a handler was
        // registered is never delivered after Close.
        isResaveMessage = false;
        mResaveMessage = null;
        isRemoteMovie = false;

        mCaptuer = false;
        m_bIsFinishedSetFunctionModeFlg = false;

        // The closed flag is raised before the native close, so TerminateMovieCapture skips its
        // native call from here on.
        setClosedFlg(true);
        try {
            if (m_bCancelReadImageFlg) {
                m_bCancelReadImageFlg = false;
            }

            if (m_bIsSetGPSInfoFlg) {
                m_bIsSetGPSInfoFlg = false;
            }
            // 切断
            PhotoGateUtil.writeLog(className, "Close  -- start");
            result = Java_SDK_Close(m_hCamera);
            PhotoGateUtil.writeLog(className, "Close  -- end");
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        // Whatever the native result, the state ends as unconnect.
        m_bConnStatus = ConnStatus.unconnect;

        // Sets the log count back to -1 so the next log transfer queries the camera again.
        ResetNumberOfLogs();

        return result;
    }

    /**
     * エラー番号の取得
     *
     * @return エラー番号
     */
    public long GetErrorNumber() {
        long errNumber;
        // The native layer fills a fresh ErrorNumberInfo for the current handle; almost every
        // wrapper calls this from its catch block to turn a bare failure into a specific code.
        ErrorNumberInfo errNumberInfo = new ErrorNumberInfo();

        Java_SDK_GetErrorNumber(m_hCamera, errNumberInfo);
        errNumber = errNumberInfo.getErrCode();

        return errNumber;
    }

    /**
     * アプリ機能を設定する
     *
     * @param mode 機能モード
     * @return エラー番号
     */
    public long SetFunctionMode(final int mode) {
        // Unlike most wrappers, any non-zero native result counts as failure here, and a failure
        // also stops the next disconnect event from being forwarded.
        long result = 0;

        try {
            PhotoGateUtil.writeLogBuildTypeDebug("[Java_SDK_SetFunctionMode] mode : " + PhotoGateUtil.getLongToHexStr(mode));

            int compResult = Java_SDK_SetFunctionMode(m_hCamera, mode);
            PhotoGateUtil.writeLogBuildTypeDebug("[Java_SDK_SetFunctionMode] result =  " + PhotoGateUtil.getLongToHexStr(compResult));

            if (compResult != 0) {
                ControlFFIR.setNotCallDisconnectFlg(true);
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        return result;
    }

    /**
     * カメラの機能モードを設定する。
     *
     * @param mode 機能モード
     * @return エラー番号（通信中の場合は1）
     */
    public long SetCameraFunctionMode(final int mode) {
        long result = 0;

        // Returns 1 at once when another gated call is running, without waiting; the gate is a
        // static boolean set and cleared around the native call.
        if (mSDKCommunication) {
            PhotoGateUtil.writeLog(className, "SetDevicePropValue : Cancel");
            return 1L;
        } else {
            mSDKCommunication = true;
        }

        try {
            // 0 means success; any other value marks the next disconnect as not to be forwarded
            // and is turned into the detailed error number.
            int compResult = Java_SDK_SetCameraFunctionMode(m_hCamera, mode);

            if (compResult != 0) {
                ControlFFIR.setNotCallDisconnectFlg(true);
                throw new Exception();
            }

        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        // Cleared after both success and failure, because the catch does not leave the method.
        mSDKCommunication = false;

        return result;
    }

    /**
     * 指定した機能のバージョン情報を取得する。
     *
     * @param mode   機能モード
     * @return エラー番号, バージョン情報
     */
    public ArrayList<Long> GetFunctionVersion(final int mode) {
        // Returns a two-element list: index 0 holds the error number (0 on success) and index 1
        // the version, which stays 0 when nothing could be read.
        long result = 0;
        long version = 0L;
        FunctionVersionInfo functionVersionInfo;
        ArrayList<Long> GetFunctionVersionData = new ArrayList<Long>();

        try {
            functionVersionInfo = new FunctionVersionInfo();
            int getVersionRet = Java_SDK_GetFunctionVersion(m_hCamera, mode, functionVersionInfo);

            // Any non-zero result takes the reconnect path, not only SDK_ERROR.
            if (getVersionRet != 0) {
                throw new Exception();
            } else {
                version = functionVersionInfo.getVersion();
            }
        } catch (Exception e) {
            // Reconnects through startRetryOpenSequence and, if the reopen returned 0, asks once
            // more on the new connection; otherwise the reopen result, -1 when no retry is
            // allowed, becomes the result.
            long retryRetCode = startRetryOpenSequence(mode);
            if (retryRetCode == 0) {    // 再接続に成功したので再取得する
                functionVersionInfo = new FunctionVersionInfo();
                result = Java_SDK_GetFunctionVersion(m_hCamera, mode, functionVersionInfo);
                if (result == 0) {
                    version = functionVersionInfo.getVersion();
                }
            } else {
                result = retryRetCode;
            }
            // Any remaining non-zero value, whether from the second attempt or the reopen, is
            // replaced by the detailed error number, so the -1 of a refused retry never reaches
            // the caller as such.
            if (result != 0) {
                result = GetErrorNumber();
            }
        }

        GetFunctionVersionData.add(0, result);
        GetFunctionVersionData.add(1, version);
        return GetFunctionVersionData;
    }

    /**
     * 指定した機能のバージョン情報を設定する。
     *
     * @param mode   機能モード
     * @param version   バージョン
     * @return エラー番号
     */
    public long SetFunctionVersion(final int mode, final int version) {
        // Delegates with versionRequest false, so failures go through the reconnect path.
        return SetFunctionVersion(mode, version, false);
    }

    /**
     * 指定した機能のバージョン情報を設定する。
     *
     * @param mode   機能モード
     * @param version   バージョン
     * @param versionRequest trueの場合、失敗時はリトライせずSDKの戻り値を返す
     * @return エラー番号
     */
    public long SetFunctionVersion(final int mode, final int version, final boolean versionRequest) {
        long result = 0;

        try {
            long setFunctionVersion = Java_SDK_SetFunctionVersion(m_hCamera, mode, version);

            // With versionRequest true a failure returns the raw native code straight from the try
            // block, skipping both the reconnect and GetErrorNumber.
            if (setFunctionVersion != 0 && versionRequest) {
                return setFunctionVersion;
            }
            if (setFunctionVersion != 0) {
                throw new Exception();
            }
        } catch (Exception e) {
            // Same reconnect-and-repeat as GetFunctionVersion: one repeat on a fresh connection,
            // then any non-zero result turned into the detailed error number.
            long retryRetCode = startRetryOpenSequence(mode);
            if (retryRetCode == 0) {    // 再接続に成功したので再設定する
                result = Java_SDK_SetFunctionVersion(m_hCamera, mode, version);
            } else {
                result = retryRetCode;
            }
            if (result != 0) {
                result = GetErrorNumber();
            }
        }

        return result;
    }

    /**
     * 必要に応じ、Retryシーケンスを実行。
     * mode値に応じ、リトライ対象.
     *
     * @param mode 目的のモード(リトライ対象モードか判定するのに使用)
     * @return エラー番号 -1はエラー(retryしても復旧しない場合と、Retryすべきでない場合)
     */
    public long startRetryOpenSequence(final int mode) {
        // The order matters: the retry budget is checked first, then errors are muted, the old
        // session closed, and only for supported modes reopened. Example: budget 1, mode
        // Fpcsh_VersionRemote, connected: checkRetryConnect returns true, the native close runs,
        // Open is called and its result (0 on success) is returned; a second failure in the same
        // session returns -1 at once without touching the connection.
        PhotoGateUtil.writeLog(className, "---> startRetryOpenSequence Start.");
        final int START_RETRY_TOP_ERR = -1;

        // Retry不要判定
        if (!checkRetryConnect()) {
            PhotoGateUtil.writeLog(className, "<--- startRetryOpenSequence is not Need Start Retry Sequence.");
            return START_RETRY_TOP_ERR;
        }
        isRetryProceeding = true;

        // Disconnect
        if (isConnected()) {
            // Calls the native close directly rather than Close, so handler state, held-message
            // flags and the log count stay as they are.
            PhotoGateUtil.writeLog(className, "Close  -- start");
            Java_SDK_Close(m_hCamera);
            PhotoGateUtil.writeLog(className, "Close  -- end");
        }
        // Stays -1 for modes outside the supported list, where the session has been closed but is
        // not reopened.
        long retryRet = START_RETRY_TOP_ERR;

        // リトライ対象Modeの確認
        if (isSupportRetryFunction(mode)) {
            // Reopens with the name from PhotoGateUtil.getName and a 1000 ms timeout; Open itself
            // sets the state to connected or unconnected.
            retryRet = Open(PhotoGateUtil.getName(), 1000);
        }
        isRetryProceeding = false;
        PhotoGateUtil.writeLog(className, "<--- startRetryOpenSequence Finish. [ ret = " + retryRet + " ]");

        return retryRet;
    }

    /**
     * 対応しているModeであるかの対象リスト。
     *
     * @param mode 目的のモード(リトライ対象モードか判定するのに使用)
     * @return リトライ対応しているModeであるかどうか
     */
    private boolean isSupportRetryFunction(final int mode) {
        // Only these four version codes may reconnect; every other mode, including the other
        // Fpcsh_Version constants, makes startRetryOpenSequence return -1.
        switch (mode) {
            case Fpcsh_VersionPhotoView :
            case Fpcsh_VersionPhotoReceive :
            case Fpcsh_VersionRemote :
            case Fpcsh_VersionGPSSet :
                return true;

            default:
                return false;
        }
    }

    /**
     * 撮影画像の属性情報を取得する。<br>
     * FFIRのReadImageInfoを呼び出す
     *
     * @param nImageIndex 画像番号
     * @param imageInfo イメージ情報
     * @return エラー番号
     */
    public long ReadImageInfo(final int nImageIndex, ImageInformation imageInfo) {
        // Passes an empty receive filter; only SDK_ERROR counts as failure, so other non-zero
        // native results come back as 0.
        long result = 0;
        int nReadImageRet;

        try {
            nReadImageRet = Java_SDK_ReadImageInfo(m_hCamera, nImageIndex, "", imageInfo);

            if (nReadImageRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        return result;
    }

    /**
     * 拡張オブジェクトの属性情報を取得する。
     *
     * @param nImageIndex            画像番号
     * @param strReceiveFilter       受信フィルタ
     * @param imageInfoEx 画像情報の構造体
     * @return エラー番号
     */
    public long getExtensionObjectInfo(final int nImageIndex, final String strReceiveFilter, final ImageInformation imageInfoEx) {
        // Same pattern as ReadImageInfo but with the caller's filter; the log thread calls it with
        // null and a negative log index.
        long result = 0;
        int getObjectInfoRet;

        try {
            LogUtil.INSTANCE.log(className, "   Java_SDK_GetExtensionObjectInfo", "Start");
            getObjectInfoRet = Java_SDK_GetExtensionObjectInfo(m_hCamera, nImageIndex, strReceiveFilter, imageInfoEx);
            LogUtil.INSTANCE.log(className, "   Java_SDK_GetExtensionObjectInfo", "End (result:" + getObjectInfoRet + ")");
            if (getObjectInfoRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "Java_SDK_GetExtensionObjectInfo", "ErrorNumber:" + result);
        }

        return result;
    }

    /**
     * 指定したオブジェクトを部分転送モードで受信する。
     *
     * @param nImageIndex            画像番号
     * @param partialObj             読み込みバイト配列参照オブジェクト
     * @param nBufSize               readするバッファサイズ
     * @param format                 画像フォーマット
     * @return エラー番号
     */
    public long getExtensionPartialObject(final int nImageIndex, final byte[] partialObj, final long nBufSize, final int format) {
        // logGetThreadFunc passes the full object size as nBufSize together with the 1 MB
        // logPartialData, whose contents the receive callbacks parse chunk by chunk.
        long result = 0;
        int getThroughPictureRet;

        try {
            PhotoGateUtil.writeLog(className, "   Java_SDK_GetExtensionPartialObject Start");
            getThroughPictureRet = Java_SDK_GetExtensionPartialObject(m_hCamera, nImageIndex, partialObj, nBufSize, format);
            PhotoGateUtil.writeLog(className, "   Java_SDK_GetExtensionPartialObject End (result:" + getThroughPictureRet + ")");
            if (getThroughPictureRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "getExtensionPartialObject", "ret:" + result);
        }

        return result;
    }

    /**
     * 拡張オブジェクトのサムネイル情報を取得する。
     *
     * @param nImageIndex             画像番号
     * @param thumbBuf                読み込みバイト配列参照オブジェクト
     * @param nMaxThumbBufSize        readするバッファサイズ
     * @return エラー番号
     */
    public long getExtensionThumb(final int nImageIndex, final byte[] thumbBuf, final int nMaxThumbBufSize) {
        // The caller owns thumbBuf and chooses its length; nMaxThumbBufSize tells the native side
        // how much may be written.
        long result = 0;
        int readTnumbnailRet;

        try {
            PhotoGateUtil.writeLog(className, "   Java_SDK_GetExtensionThumb Start");
            readTnumbnailRet = Java_SDK_GetExtensionThumb(m_hCamera, nImageIndex, thumbBuf, nMaxThumbBufSize);
            PhotoGateUtil.writeLog(className, "   Java_SDK_GetExtensionThumb End (result:" + readTnumbnailRet + ")");
            if (readTnumbnailRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "getExtensionThumb", "ret:" + result);
        }

        return result;
    }

    /**
     * 検索条件の記述情報を取得する。
     *
     * @param searchModeDescAllInfo     取得結果の格納先
     * @param timeOutMs                 タイムアウトms
     * @return エラー番号
     */
    public long getSearchModeDescAll(final DevicePropDescAllInfo searchModeDescAllInfo, final int timeOutMs) {
        // Fills a DevicePropDescAllInfo holder; the public CreateDevicePropInfo, Add and Set
        // methods below work on the same type by list index.
        long result = 0;

        try {
            LogUtil.INSTANCE.log(className, "getSearchModeDescAll", "Start");
            int getSearchModeDescRet = Java_SDK_GetSearchModeDescAll(m_hCamera, searchModeDescAllInfo, timeOutMs);
            LogUtil.INSTANCE.log(className, "getSearchModeDescAll", "End(result:" + getSearchModeDescRet + ")");
            if (getSearchModeDescRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "getSearchModeDescAll", "ret:" + result);
        }

        return result;
    }

    /**
     * 現在のオブジェクトのHandleIdを取得する。
     *
     * @param handleImageInfo 取得結果の格納先
     * @param timeOutMs       タイムアウトms
     * @return エラー番号
     */
    public long getCurrentObjectHandle(final HandleImage handleImageInfo, final int timeOutMs) {
        // The log line reads the handle from handleImageInfo before the result is checked, so on
        // failure it shows whatever the holder already contained.
        long result = 0;

        try {
            LogUtil.INSTANCE.log(className, "getCurrentObjectHandle", "Start");
            int getCurrentImageHndlRet = Java_SDK_GetCurrentObjectHandle(m_hCamera, handleImageInfo, timeOutMs);
            LogUtil.INSTANCE.log(className, "getCurrentObjectHandle", "End(result:" + getCurrentImageHndlRet + " handleImageInfo:" + handleImageInfo.getHandleImage() + ")");
            if (getCurrentImageHndlRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "getCurrentObjectHandle", "ret:" + result);
        }

        return result;
    }

    /**
     * 本体に保存されている画像数を日付ごとに取得する。
     *
     * @param offset                        offset
     * @param maxObjectCount                count
     * @param objectCountByDateAllInfo      取得結果の格納先
     * @param timeOutMs                     タイムアウトms
     * @return エラー番号
     */
    public long getSpecifiedObjectCountGroupByDate(final int offset, final int maxObjectCount, final ObjectCountByDateAllInfo objectCountByDateAllInfo, final int timeOutMs) {
        // The public CreateObjectCountByDateInfo, SetDateValue1 and SetNumberOfImages act on the
        // same holder type by index, so entries must be created before they are set.
        long result = 0;

        try {
            LogUtil.INSTANCE.log(className, "getSpecifiedObjectCountGroupByDate", "Start");
            int getObjectCountRet = Java_SDK_GetSpecifiedObjectCountGroupByDate(m_hCamera, offset, maxObjectCount, objectCountByDateAllInfo, timeOutMs);
            LogUtil.INSTANCE.log(className, "getSpecifiedObjectCountGroupByDate", "End (objectCountByDateAllInfo:" + objectCountByDateAllInfo + "result:" + getObjectCountRet + ")");
            if (getObjectCountRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "getSpecifiedObjectCountGroupByDate", "ret:" + result);
        }

        return result;
    }

    /**
     * 本体に保存されている画像数を取得する。
     *
     * @param numberOfImageInfo 取得結果の格納先
     * @param timeOutMs         タイムアウトms
     * @return エラー番号
     */
    public long getSpecifiedObjectCount(final NumberOfImageInfo numberOfImageInfo, final int timeOutMs) {
        // The count arrives in numberOfImageInfo; only SDK_ERROR is turned into the detailed error
        // number.
        long result = 0;

        try {
            LogUtil.INSTANCE.log(className, "getSpecifiedObjectCount", "Start");
            int getObjectCountRet = Java_SDK_GetSpecifiedObjectCount(m_hCamera, numberOfImageInfo, timeOutMs);
            LogUtil.INSTANCE.log(className, "getSpecifiedObjectCount", "End (numberOfImageInfo:" + numberOfImageInfo + "result:" + getObjectCountRet + ")");
            if (getObjectCountRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "getSpecifiedObjectCount", "ret:" + result);
        }

        return result;
    }

    /**
     * 指定したHandleIdの配列を受け取る。
     *
     * @param handleImages    取得結果の格納先
     * @param handleCountInfo 取得件数の格納先
     * @param timeOutMs    タイムアウトms
     * @return エラー番号
     */
    public long getSpecifiedObjectHandles(final HandleImages handleImages, final HandleCount handleCountInfo, final int timeOutMs) {
        // Handles are collected in handleImages; SetHandleImages appends to the same list in call
        // order.
        long result = 0;

        try {
            LogUtil.INSTANCE.log(className, "getSpecifiedObjectHandles", "Start");
            final int getImgHndlsRet = Java_SDK_GetSpecifiedObjectHandles(m_hCamera, handleImages, handleCountInfo, timeOutMs);
            LogUtil.INSTANCE.log(className, "getSpecifiedObjectHandles", "End -- result : " + PhotoGateUtil.getLongToHexStr(getImgHndlsRet));
            if (getImgHndlsRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "getSpecifiedObjectHandles", "ret:" + result);
        }

        return result;
    }

    /**
     * 拡張オブジェクトのサイズを取得する。
     *
     * @param extensionObjectSizeInfo 取得結果の格納先
     * @param timeOutMs            タイムアウトms
     * @return エラー番号
     */
    public long getExtensionObjectSize(final ExtensionObjectSize extensionObjectSizeInfo, final int timeOutMs) {
        // The size is written into the caller's holder; the return value is only the error number.
        long result = 0;

        try {
            LogUtil.INSTANCE.log(className, "getExtensionObjectSize", "Start");
            final int getExObjectSizeRet = Java_SDK_GetExtensionObjectSize(m_hCamera, extensionObjectSizeInfo, timeOutMs);
            LogUtil.INSTANCE.log(className, "getExtensionObjectSize", "End (result:" + getExObjectSizeRet + ")");
            if (getExObjectSizeRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "getExtensionObjectSize", "ret:" + result);
        }

        return result;
    }

    /**
     * カメライベントを設定する
     *
     * @param cameraEvent cameraEvent
     * @return エラー番号
     */
    public long setCameraEvent(final CameraEvent cameraEvent) {
        // The CameraEvent subtype decides which value is carried; GetCameraEventValueToLong and
        // GetCameraEventValueToStr cast to CameraEventLong or CameraEventStr to read it back.
        long result = 0;

        try {
            LogUtil.INSTANCE.log(className, "setCameraEvent", "Start");
            int setCameraEventRet = Java_SDK_SetCameraEvent(m_hCamera, cameraEvent);
            LogUtil.INSTANCE.log(className, "setCameraEvent", "End (result:" + setCameraEventRet + ")");
            if (setCameraEventRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "setCameraEvent", "ret:" + result);
        }

        return result;
    }

    /**
     * 検索条件を設定する。
     *
     * @param inputSearchDataAll 設定する検索条件
     * @param timeOutMs       timeout
     * @return エラー番号
     */
    public long setSearchModeAll(final SearchModeAllInfo inputSearchDataAll, final int timeOutMs) {
        // Conditions are built beforehand with CreateSearchModeAllInfo, AddSearchModeAllInfo and
        // the SetSearchMode methods, one list entry per condition.
        long result = 0;

        try {
            LogUtil.INSTANCE.log(className, "setSearchModeAll", "Start");
            final int setSearchModeAllRet = Java_SDK_SetSearchModeAll(m_hCamera, inputSearchDataAll, timeOutMs);
            LogUtil.INSTANCE.log(className, "setSearchModeAll", "End (result:" + setSearchModeAllRet + ")");
            if (setSearchModeAllRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "setSearchModeAll", "ret:" + result);
        }

        return result;
    }

    /**
     * 検索条件を取得する。
     *
     * @param outputSearchDataAll 取得結果の格納先
     * @param timeOutMs        timeout
     * @return エラー番号
     */
    public long getSearchModeAll(final SearchModeAllInfo outputSearchDataAll, final int timeOutMs) {
        long result = 0;

        try {
            LogUtil.INSTANCE.log(className, "getSearchModeAll", "Start");
            final int getSearchModeAllRet = Java_SDK_GetSearchModeAll(m_hCamera, outputSearchDataAll, timeOutMs);
            LogUtil.INSTANCE.log(className, "getSearchModeAll", "End (result:" + getSearchModeAllRet + ")");
            if (getSearchModeAllRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            PhotoGateUtil.writeLog(className, "   Java_SDK_GetSearchModeAll ErrorNumber[" + result + "]");
            LogUtil.INSTANCE.log(className, "getSearchModeAll", "ret:" + result);
            // After a failure the detailed API and error codes are fetched purely for debug
            // output; result was already taken, so a failing second query does not change what is
            // returned.
            SdkAPINumberInfo apiNumberInfo = new SdkAPINumberInfo();
            SdkErrorNumberInfo errorNumberInfo = new SdkErrorNumberInfo();
            GetSdkErrorNumber(apiNumberInfo, errorNumberInfo);
            LogUtil.INSTANCE.debugLog(className, "[apiCode]:" + Integer.toHexString(apiNumberInfo.getAPICode()));
            LogUtil.INSTANCE.debugLog(className, "[errorCode]:" + Integer.toHexString(errorNumberInfo.getErrorCode()));
        }

        return result;
    }

    /**
     * ログオブジェクトの件数を取得する。
     *
     * @param numberOfLogsInfo 取得結果の格納先
     * @param timeOutMs        timeout
     * @return エラー番号
     */
    public long getLogObjectHandles(final NumberOfLogs numberOfLogsInfo, final int timeOutMs) {

        // The count arrives in numberOfLogsInfo's numberOfImage field; logGetThreadFunc masks off
        // its top bit before using it.
        long result = 0;

        try {
            LogUtil.INSTANCE.log(className, "   Java_SDK_GetLogObjectHandles", "Start");
            final int getLogObjectHandlesRet = Java_SDK_GetLogObjectHandles(m_hCamera, numberOfLogsInfo, timeOutMs);
            LogUtil.INSTANCE.log(className, "   Java_SDK_GetLogObjectHandles", "End (numberOfLogs:0x" + Integer.toHexString(numberOfLogsInfo.getNumberOfImage()) + " timeout:" + timeOutMs + " result:" + getLogObjectHandlesRet + ")");
            if (getLogObjectHandlesRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "   Java_SDK_GetLogObjectHandles", "ErrorNumber[" + result + "]");
        }

        return result;
    }

    /**
     * ログ転送結果をカメラへ通知する。
     *
     * @param logTransferResult XLOG転送結果
     * @param timeOutMs TIMEOUT
     * @return エラー番号
     */
    public long setLogTransferResult(final int logTransferResult, final int timeOutMs) {
        // The log thread calls this after each object with LOG_TRANSFER_RESULT_OK (1), NG (0) or
        // CANCEL (2).
        long result = 0;
        try {
            LogUtil.INSTANCE.log(className, "   Java_SDK_GetLogTransferResult", "Start");
            final int getLogTransferResultRet = Java_SDK_SetLogTransferResult(m_hCamera, logTransferResult, timeOutMs);
            LogUtil.INSTANCE.log(className, "   Java_SDK_GetLogTransferResult", "End (transferResult:" + logTransferResult + " timeout:" + timeOutMs + " result:" + getLogTransferResultRet + ")");
            if (getLogTransferResultRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "   Java_SDK_GetLogTransferResult", "ErrorNumber[" + result + "]");
        }

        return result;
    }

    /**
     * Only SDK_ERROR counts as failure; the size is passed unchanged.
     */
    public long setPartialObjectSize(final int partialObjectSize) {
        long result = 0;

        try {
            LogUtil.INSTANCE.log(className, "setPartialObjectSize", "Start");
            int setPartialObjectSizeRet = Java_SDK_SetPartialObjectSize(m_hCamera, partialObjectSize);
            LogUtil.INSTANCE.log(className, "setPartialObjectSize", "End (size:" + partialObjectSize + "result:" + setPartialObjectSizeRet + ")");
            if (setPartialObjectSizeRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "setPartialObjectSize", "ret:" + result);
        }

        return result;
    }

    /**
     * 本体ファームウェアファイル名を取得する。
     *
     * @param  bodyFWName 取得結果の格納先
     * @return エラー番号
     */
    public long getCurrentBodyFirmwareFilename(final char[] bodyFWName) {
        // bodyFWName is allocated by the caller, and its length bounds what the native call can
        // write.
        long result = 0;
        try {
            final int curBodyFWFilenameRet = Java_SDK_GetCurrentBodyFirmwareFilename(m_hCamera, bodyFWName);
            if (curBodyFWFilenameRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "getCurrentBodyFirmwareFilename", "ret:" + result);
        }

        return result;
    }

    /**
     * SDKの詳細エラー情報を取得する。
     *
     * @param  sdkAPINumberInfo API番号の格納先
     * @param  sdkErrorNumberInfo エラー番号の格納先
     * @return エラー番号
     */
    public long GetSdkErrorNumber(final SdkAPINumberInfo sdkAPINumberInfo, final SdkErrorNumberInfo sdkErrorNumberInfo) {
        // On failure this falls back to GetErrorNumber, so the caller gets a code even when the
        // detailed query itself failed.
        long result = 0;

        try {
            LogUtil.INSTANCE.log(className, "GetSdkErrorNumber", "Start");
            final int getSdkErrRet = Java_SDK_GetSdkErrorNumber(m_hCamera, sdkAPINumberInfo, sdkErrorNumberInfo);
            LogUtil.INSTANCE.log(className, "GetSdkErrorNumber", "End (sdkAPINumber:" + sdkAPINumberInfo.getAPICode() + "sdkErrorNumber:" + sdkErrorNumberInfo.getErrorCode() + "result:" + getSdkErrRet + ")");
            if (getSdkErrRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            LogUtil.INSTANCE.log(className, "GetSdkErrorNumber", "ret:" + result);
        }
        return result;
    }

    /**
     * サムネイルイメージを読み込む
     *
     * @param imageIndex    画像番号
     * @param thumbBuf      読み込みバイト配列参照オブジェクト
     * @param nMaxThumbBufSize    readするバッファサイズ
     * @return エラー番号
     */
    public long ReadThumbnail(final int imageIndex, final byte[] thumbBuf, final int nMaxThumbBufSize) {
        // Same shape as getExtensionThumb, for ordinary images; only SDK_ERROR counts as failure.
        long result = 0;
        int readTnumbnailRet;

        try {
            readTnumbnailRet = Java_SDK_ReadThumbnail(m_hCamera, imageIndex, thumbBuf, nMaxThumbBufSize);
            if (readTnumbnailRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        return result;
    }

    /**
     * 画像を読み込む。
     *
     * @param imageIndex 画像番号
     * @param partialObj  読み込みバイト配列参照オブジェクト
     * @param nBufSize    readするバッファサイズ
     * @param format      画像フォーマット
     * @return エラー番号
     */
    public long ReadImage(final int imageIndex, final byte[] partialObj, final long nBufSize, final int format) {
        long result = 0;
        int getThroughPictureRet;

        PhotoGateUtil.writeLog(className, "---> ControlFFIR.ReadImage");

        try {
            PhotoGateUtil.writeLog(className, "   Java_SDK_ReadImage( hCamera:" + m_hCamera + " imageIndex:" + imageIndex + " )");
            getThroughPictureRet = Java_SDK_ReadImage(m_hCamera, imageIndex, partialObj, nBufSize, format);
            PhotoGateUtil.writeLog(className, "   Java_SDK_ReadImage return[" + getThroughPictureRet + "]");
            // Any non-zero native result counts as failure here, stricter than the extension
            // readers, which only check SDK_ERROR.
            if (getThroughPictureRet != 0) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
            PhotoGateUtil.writeLog(className, "   Java_SDK_ReadImage ErrorNumber[" + result + "]");
        }

        return result;
    }

    /**
     * 画像の読み取り動作をキャンセルする。
     *
     * @return 常にSDK_ERRCODE_NOERR
     */
    public long CancelReadImage() {
        // No native call is made; the cancel takes effect at the next RECEIVING callback of a
        // normal image transfer.
        m_bCancelReadImageFlg = true;
        return SDK_ERRCODE_NOERR;
    }

    /**
     * ファームウェア更新をキャンセルする。
     *
     * @return 常にSDK_ERRCODE_NOERR
     */
    public long CancelFirmwareUpdate() {
        // The next SENDING callback answers SDK_ERROR, and the later SEND_COMPLETE reports
        // SDK_CANCEL.
        m_bCancelFirmwareUpdateFlg = true;
        return SDK_ERRCODE_NOERR;
    }

    /**
     * 画像の強制圧縮モードを設定する。
     *
     * @param imageSpecifier 圧縮モード
     * @return エラー番号
     */
    public long SetImageForceCompression(final int imageSpecifier) {

        // The mode is passed through unchanged, for example SDK_COMPRESSION_OFF,
        // SDK_COMPRESSION_ON or SDK_COMPRESSION_FULL.
        long result = 0;
        try {
            int getThroughPictureRet = Java_SDK_SetImageForceCompression(m_hCamera, imageSpecifier);

            if (getThroughPictureRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }
        return result;
    }

    /**
     * 圧縮画像の実情報モードを設定する。
     *
     * @param imageSpecifier モード
     * @return エラー番号
     */
    public long SetImageCompressionRealInfo(final int imageSpecifier) {
        // SDK_COMPRESSION_REAL_INFO_OFF (0) is the only named value for this setting; only
        // SDK_ERROR counts as failure.
        long result = 0;

        try {
            int getThroughPictureRet = Java_SDK_SetImageCompressionRealInfo(m_hCamera, imageSpecifier);

            if (getThroughPictureRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        return result;
    }

    /**
     * 接続状態を取得する。
     *
     * @return bool
     */
    public boolean isConnected() {
        // A camera-side disconnect does not change the state, which only Open and Close write, so
        // this can stay true after a disconnect event until Close runs.
        return m_bConnStatus == ConnStatus.connected;
    }

// region メソッド <デバイス情報取得メソッド群>

    /**
     * デバイスプロパティのリストを生成する。
     *
     * @param devicePropDescAllInfo 対象
     */
    public void CreateDevicePropInfo(final DevicePropDescAllInfo devicePropDescAllInfo) {
        // Resets the list to empty; AddDevicePropInfo must then be called once per property before
        // any index-based setter, since the setters address entries by list position.
        PhotoGateUtil.writeLog(className, "GetDevicePropDescAll");
        devicePropDescAllInfo.setDevicePropList(new ArrayList<>());
    }

    /**
     * データ型に応じたデバイスプロパティを追加する。
     *
     * @param devicePropDescAllInfo 対象
     * @param i_type type
     */
    public void AddDevicePropInfo(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_type) {
        PhotoGateUtil.writeLog(className, "GetDevicePropDescAll_type : " + i_type);
        // The three listed type codes create a DevicePropStr and every other code a DeviceProp;
        // the numeric setters below cast to DeviceProp and the Str setters to DevicePropStr, so
        // the wrong setter for an entry throws ClassCastException.
        DevicePropBase addInput;
        // 文字列型のプロパティ
        if (i_type == 65543 || i_type == 131079 || i_type == 7) {
            addInput = new DevicePropStr();
        } else {
            addInput = new DeviceProp();
        }
        devicePropDescAllInfo.getDevicePropList().add(addInput);

    }

    /**
     * プロパティコードを設定する。
     *
     * @param devicePropDescAllInfo     target
     * @param i_index   index
     * @param value value
     */
    public void SetDevicePropertyCode(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final int value) {
        PhotoGateUtil.writeLog(className, "SetDevicePropertyCode_index : " + i_index + ", value " + value);
        // Works on either entry type because it goes through DevicePropBase; an index past the
        // list size throws IndexOutOfBoundsException.
        devicePropDescAllInfo.getDevicePropList().get(i_index).setDevicePropertyCode(value);
    }

    /**
     * データタイプを設定する。
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetDataType(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final int value) {
        PhotoGateUtil.writeLog(className, "SetDataType_index : " + i_index + ", value " + value);
        // Stores the data type as given; it does not change which subtype the entry was created
        // as.
        devicePropDescAllInfo.getDevicePropList().get(i_index).setDataType(value);
    }

    /**
     * GetSetを設定する。
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetGetSet(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final int value) {
        PhotoGateUtil.writeLog(className, "SetGetSet_index : " + i_index + ", value " + value);
        // The GetSet value is stored unchanged on the entry at i_index.
        devicePropDescAllInfo.getDevicePropList().get(i_index).setGetSet(value);
    }

    /**
     * 工場出荷値を設定する（数値）
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetFactoryDefaultValue(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final int value) {
        // Numeric entries only; the cast fails for an entry created as DevicePropStr.
        PhotoGateUtil.writeLog(className, "SetFactoryDefaultValue_index : " + i_index + ", value " + value);
        ((DeviceProp) devicePropDescAllInfo.getDevicePropList().get(i_index)).setFactoryDefaultValue(value);
    }

    /**
     * 工場出荷値を設定する（文字列）
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetFactoryDefaultValueStr(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final String value) {
        // String entries only; the cast fails for an entry created as DeviceProp.
        PhotoGateUtil.writeLog(className, "SetFactoryDefaultValue_index : " + i_index + ", value " + value);
        ((DevicePropStr) devicePropDescAllInfo.getDevicePropList().get(i_index)).setFactoryDefaultValueStr(value);
    }

    /**
     * 現在値を設定する（数値）
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetCurrentValue(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final int value) {
        PhotoGateUtil.writeLog(className, "SetCurrentValue_index : " + i_index + ", value " + value);
        ((DeviceProp) devicePropDescAllInfo.getDevicePropList().get(i_index)).setCurrentValue(value);
    }

    /**
     * 現在値を設定する（文字列）
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetCurrentValueStr(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final String value) {
        PhotoGateUtil.writeLog(className, "SetCurrentValue_index : " + i_index + ", value " + value);
        ((DevicePropStr) devicePropDescAllInfo.getDevicePropList().get(i_index)).setCurrentValueStr(value);
    }

    /**
     * 最小値を設定する（数値）
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetMinimumValue(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final int value) {
        PhotoGateUtil.writeLog(className, "SetMinimumValue_index : " + i_index + ", value " + value);
        ((DeviceProp) devicePropDescAllInfo.getDevicePropList().get(i_index)).setMinimumValue(value);
    }

    /**
     * 最小値を設定する（文字列）
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetMinimumValueStr(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final String value) {
        PhotoGateUtil.writeLog(className, "SetMinimumValue_index : " + i_index + ", value " + value);
        ((DevicePropStr) devicePropDescAllInfo.getDevicePropList().get(i_index)).setMinimumValueStr(value);
    }

    /**
     * 最大値を設定する（数値）
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetMaximumValue(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final int value) {
        PhotoGateUtil.writeLog(className, "SetMaximumValue_index : " + i_index + ", value " + value);
        ((DeviceProp) devicePropDescAllInfo.getDevicePropList().get(i_index)).setMaximumValue(value);
    }

    /**
     * 最大値を設定する（文字列）
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetMaximumValueStr(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final String value) {
        PhotoGateUtil.writeLog(className, "SetMaximumValue_index : " + i_index + ", value " + value);
        ((DevicePropStr) devicePropDescAllInfo.getDevicePropList().get(i_index)).setMaximumValueStr(value);
    }

    /**
     * ステップ幅を設定する（数値）
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetStepSize(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final int value) {
        PhotoGateUtil.writeLog(className, "SetStepSize_index : " + i_index + ", value " + value);
        ((DeviceProp) devicePropDescAllInfo.getDevicePropList().get(i_index)).setStepSize(value);
    }

    /**
     * ステップ幅を設定する（文字列）
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetStepSizeStr(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final String value) {
        PhotoGateUtil.writeLog(className, "SetStepSize_index : " + i_index + ", value " + value);
        ((DevicePropStr) devicePropDescAllInfo.getDevicePropList().get(i_index)).setStepSizeStr(value);
    }

    /**
     * 値の個数を設定し、値の配列を確保する（数値）
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetNumberOfValues(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final int value) {
        ((DeviceProp) devicePropDescAllInfo.getDevicePropList().get(i_index)).setNumberOfValues(value);

        //memory確保
        PhotoGateUtil.writeLog(className, "SetNumberOfValues_value : " + value);
        // Allocates a fresh zero-filled array of exactly value slots, replacing any earlier one,
        // so SetDevicePropValues for this entry must use index2 from 0 to value-1; a negative
        // count throws NegativeArraySizeException.
        long[] memory = new long[value];
        ((DeviceProp) devicePropDescAllInfo.getDevicePropList().get(i_index)).setValues(memory);
    }

    /**
     * 値の個数を設定し、値の配列を確保する（文字列）
     *
     * @param devicePropDescAllInfo target
     * @param i_index   index
     * @param value value
     */
    public void SetNumberOfValuesStr(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index, final int value) {
        ((DevicePropStr) devicePropDescAllInfo.getDevicePropList().get(i_index)).setNumberOfValues(value);

        //memory確保
        PhotoGateUtil.writeLog(className, "SetNumberOfValues_value : " + value);
        // Same for strings; the slots stay null until SetDevicePropValuesStr fills them.
        String[] memory = new String[value];
        ((DevicePropStr) devicePropDescAllInfo.getDevicePropList().get(i_index)).setValuesStr(memory);
    }

    /**
     * 値の配列に16進文字列の値を設定する（下位8桁を使用）
     *
     * @param devicePropDescAllInfo    target
     * @param i_index1  index1
     * @param i_index2  index2
     * @param value value
     */
    public void SetDevicePropValues(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index1, final int i_index2, final String value) {
        PhotoGateUtil.writeLog(className, "SetDevicePropValues_value : " + value);
        // Keeps only the last eight hex digits before parsing: "1FFFFFFFF" becomes "FFFFFFFF",
        // stored as 4294967295; eight hex digits always fit in a long, but a non-hex character
        // throws NumberFormatException.
        if (value.length() > 8) {
            String convValue = value.substring(value.length() - 8);
            PhotoGateUtil.writeLog(className, "SetDevicePropValues_convValue : " + convValue);
            ((DeviceProp) devicePropDescAllInfo.getDevicePropList().get(i_index1)).getValues()[i_index2] = Long.parseLong(convValue, 16);
        } else {
            ((DeviceProp) devicePropDescAllInfo.getDevicePropList().get(i_index1)).getValues()[i_index2] = Long.parseLong(value, 16);
        }
    }

    /**
     * 値の配列に文字列を設定する（下位8桁を使用）
     *
     * @param devicePropDescAllInfo target
     * @param i_index1  index1
     * @param i_index2  index2
     * @param value value
     */
    public void SetDevicePropValuesStr(final DevicePropDescAllInfo devicePropDescAllInfo, final int i_index1, final int i_index2, final String value) {
        PhotoGateUtil.writeLog(className, "SetDevicePropValues_value : " + value);
        // Keeps the last eight characters as they are, for example "ABCDEFGHIJ" becomes
        // "CDEFGHIJ"; shorter strings are stored unchanged.
        if (value.length() > 8) {
            String convValue = value.substring(value.length() - 8);
            PhotoGateUtil.writeLog(className, "SetDevicePropValues_convValue : " + convValue);
            ((DevicePropStr) devicePropDescAllInfo.getDevicePropList().get(i_index1)).getValuesStr()[i_index2] = convValue;
        } else {
            ((DevicePropStr) devicePropDescAllInfo.getDevicePropList().get(i_index1)).getValuesStr()[i_index2] = value;
        }
    }

    /**
     * CreateObjectCountByDateInfo
     *
     * @param objectCountByDateAllInfo  target
     * @param cnt   cnt
     */
    public void CreateObjectCountByDateInfo(final ObjectCountByDateAllInfo objectCountByDateAllInfo, final int cnt) {
        LogUtil.INSTANCE.log(className, "CreateObjectCountByDateInfo", "GetObjectCountByDateAllInfo_cnt : " + cnt);
        // Creates cnt empty entries up front, replacing the previous list, so SetDateValue1 and
        // SetNumberOfImages need an index below cnt; a cnt of 0 or less gives an empty list.
        List<ObjectCountByDate> objectCountByDateList = new ArrayList<>();
        for (int i = 0; i < cnt; i++) {
            objectCountByDateList.add(new ObjectCountByDate());
        }
        objectCountByDateAllInfo.setDevicePropValues(objectCountByDateList);
    }

    /**
     * 日付
     *
     * @param objectCountByDateAllInfo       target
     * @param index      index
     * @param processDate processDate
     */
    public void SetDateValue1(final ObjectCountByDateAllInfo objectCountByDateAllInfo, final int index, final String processDate) {
        LogUtil.INSTANCE.log(className, "SetDateValue1", "index : " + index + ", value " + processDate);
        // Overwrites the date of an entry that CreateObjectCountByDateInfo must already have made.
        objectCountByDateAllInfo.getDevicePropValues().get(index).setDateValue1(processDate);
    }

    /**
     * 画像数
     *
     * @param objectCountByDateAllInfo       target
     * @param index      index
     * @param nImageCount nImageCount
     */
    public void SetNumberOfImages(final ObjectCountByDateAllInfo objectCountByDateAllInfo, final int index, final int nImageCount) {
        LogUtil.INSTANCE.log(className, "SetNumberOfImages", "index : " + index + ", value " + nImageCount);
        objectCountByDateAllInfo.getDevicePropValues().get(index).setNumberOfImages(nImageCount);
    }

    /**
     * イメージＩＤ
     *
     * @param handleImagesInfo target
     * @param index index             (ログ出力のみ)
     * @param i_value  i_value
     */
    public void SetHandleImages(final HandleImages handleImagesInfo, final int index, final int i_value) {
        LogUtil.INSTANCE.log(className, "SetHandleImages", "index : " + index + ", value " + i_value);
        // Appends, so the index appears only in the log; the position in the list is decided by
        // the order of calls.
        handleImagesInfo.getHandleImages().add(i_value);
    }

    /**
     * GetHandleImageToInt
     *
     * @param handleCountInfo target
     * @return int
     */
    public int GetHandleImageToInt(final HandleCount handleCountInfo) {
        // Reads the count written into the holder by getSpecifiedObjectHandles.
        int nHandleCnt = handleCountInfo.getHandleCount();
        LogUtil.INSTANCE.log(className, "GetHandleImageToInt", "value " + nHandleCnt);
        return nHandleCnt;
    }

    /**
     * デバイスプロパティ記述をまとめて取得する
     *
     * @param devicePropDescAllInfo 取得結果の格納先
     * @return エラー番号
     */
    public long GetDevicePropDescAll(final DevicePropDescAllInfo devicePropDescAllInfo) {
        long result = 0;
        try {
            PhotoGateUtil.writeLog(className, "GetDevicePropDescAll  -- start");
            // Only SDK_ERROR counts as failure; the end log line is written on both paths.
            int getDevicePropDescAllRet = Java_SDK_GetDevicePropDescAll(m_hCamera, devicePropDescAllInfo);
            if (getDevicePropDescAllRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }
        PhotoGateUtil.writeLog(className, "GetDevicePropDescAll  -- end");

        return result;
    }

    /**
     * カメラパラメータの設定
     *
     * @param propCode プロパティコード
     * @param type タイプ
     * @param value 値
     * @return エラー番号
     */
    public long SetDevicePropValue(final int propCode, final int type, final long value) {
        // During movie capture the request is dropped and 0 is returned, so the caller sees
        // success although nothing was sent; a busy gate returns 1.
        if (mMoving) {
            return 0;
        }
        if (mSDKCommunication) {
            PhotoGateUtil.writeLog(className, "SetDevicePropValue : Cancel");
            return 1L;
        } else {
            mSDKCommunication = true;
        }

        long result = 0;
        try {
            int setDevicePropRet = Java_SDK_SetDevicePropValue(m_hCamera, propCode, type, value);
            if (setDevicePropRet == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        mSDKCommunication = false;
        return result;
    }

    /**
     * デバイス情報
     *
     * @return 通信中の場合は1、それ以外は0
     */
    public long GetDeviceInfo() {
        // Makes no native call; it only reports 1 while another gated call is running and 0
        // otherwise.
        if (mSDKCommunication) {
            PhotoGateUtil.writeLog(className, "GetDeviceInfo : Cancel");
            return 1L;
        }

        return 0L;
    }

    /**
     * 1段ごとにズーム動作を行う
     *
     * @param zoomDirection ズーム方向
     * @param zoomSpeed     速度
     * @return エラー番号
     */
    public long StepZoom(final long zoomDirection, final long zoomSpeed) {
        // Refused while any gated call or a zoom is in progress; both flags are set before the
        // single step and cleared after it, whatever the result.
        if (mSDKCommunication || mZooming) {
            PhotoGateUtil.writeLog(className, "zoomDirection : Cancel");
            return 1L;
        }
        mSDKCommunication = true;
        mZooming = true;

        long result = 0;
        int  returnCode = 0;

        try {
            PhotoGateUtil.writeLog(className, "StepZoom  -- start");
            returnCode = Java_SDK_StepZoom(m_hCamera, zoomDirection, zoomSpeed);
            if (returnCode == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "StepZoom  -- finish, returnCode : " + returnCode);

        mSDKCommunication = false;
        mZooming = false;

        return result;
    }

    /**
     * 連続してズーム動作を行う
     *
     * @param zoomDirection ズーム方向
     * @param zoomSpeed     速度
     * @return エラー番号
     */
    public long StartZoom(final long zoomDirection, final long zoomSpeed) {
        // キャンセルのチェック
        if (mSDKCommunication || mZooming) {
            PhotoGateUtil.writeLog(className, "StartZoom : Cancel");
            return 1L;
        }
        // Unlike StepZoom, mZooming stays true after return, even on failure, so StepZoom and
        // StartZoom keep returning 1 until StopZoom clears it.
        mSDKCommunication = true;
        mZooming = true;

        long result = 0;
        int returnCode = 0;

        try {
            PhotoGateUtil.writeLog(className, "StartZoom  -- start");
            returnCode = Java_SDK_StartZoom(m_hCamera, zoomDirection, zoomSpeed);
            if (returnCode == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "StartZoom  -- finish, returnCode : " + returnCode);

        // ズーム中フラグはStopZoomで解除する
        mSDKCommunication = false;

        return result;
    }

    /**
     * 実行中のズーム動作を停止する
     *
     * @return エラー番号
     */
    public long StopZoom() {
        // The busy check looks only at mSDKCommunication, so this runs while a continuous zoom
        // holds mZooming.
        if (mSDKCommunication) {
            PhotoGateUtil.writeLog(className, "StopZoom : Cancel");
            return 1L;
        }
        mSDKCommunication = true;

        long result = 0;
        int returnCode = 0;

        // The native stop is sent only for an active zoom on a link the camera has not closed; in
        // every case both flags end cleared, so StopZoom also unblocks zooming after a disconnect.
        if (mZooming && !m_bIsClosedRequest) {
            try {
                PhotoGateUtil.writeLog(className, "StopZoom  -- start");
                returnCode = Java_SDK_StopZoom(m_hCamera);
                if (returnCode == SDK_ERROR) {
                    throw new Exception();
                }
            } catch (Exception ex) {
                result = GetErrorNumber();
            }

            PhotoGateUtil.writeLog(className, "StopZoom  -- finish, returnCode : " + returnCode);

            mSDKCommunication = false;
            mZooming = false;
        } else {
            mZooming = false;
            mSDKCommunication = false;
        }

        return result;
    }

    /**
     * キャプチャ用ソケットを開いた状態にする
     *
     * @param isNeedBaseSockCreate スルー画像用・イベント用ソケットの作成が必要かどうか.
     * @return エラー番号
     */
    public long InitiateOpenCapture(final boolean isNeedBaseSockCreate) {
        // Already open returns 0 without touching the busy gate; otherwise the sequence is phase
        // 1, optional creation of the extra sockets, then phase 2, each phase with
        // SDK_INITIATE_OPEN_CAPTURE_TIMEOUT (30000 ms).
        if (mCaptuer) {
            return 0;
        }

        if (mSDKCommunication) {
            PhotoGateUtil.writeLog(className, "InitiateOpenCapture : Cancel");
            return 1L;
        } else {
            mSDKCommunication = true;
        }

        long result = 0;
        int returnCode = 0;

        try {
            PhotoGateUtil.writeLog(className, "InitiateOpenCapture  -- start");

            PhotoGateUtil.writeLog(className, "InitiateOpenCapturePhase1 Start");
            returnCode = Java_SDK_InitiateOpenCapturePhase1(m_hCamera, SDK_INITIATE_OPEN_CAPTURE_TIMEOUT);

            PhotoGateUtil.writeLog(className, String.format(Locale.US, "InitiateOpenCapturePhase1 return [0x%04d]", returnCode));

            // The extra sockets and phase 2 are attempted only after phase 1 returned 0.
            if (returnCode == 0) {
                if (isNeedBaseSockCreate) {
                    PhotoGateUtil.writeLog(className, "Start Set socket portNo[55741], [55742]");

                    // ベースポート以外（スルー画像用・イベント用）のソケットを別スレッドで作成する
                    final int NOT_MODIFIED_PORT_NO = SOCKET_PORT_NO.PORT_BASE_SOCK.getPortNo();
                    // The worker walks SOCKET_PORT_NO in declaration order, skipping the base port
                    // that Open already opened, so it opens 55741 and then 55742 and stops at the
                    // first failure with the flag false.
                    Thread threadCreateSocket = new Thread(() -> {
                        isCreateSocketSuccess = true;
                        for (SOCKET_PORT_NO portNo : SOCKET_PORT_NO.values()) {
                            if (portNo.getPortNo() != NOT_MODIFIED_PORT_NO) {
                                PhotoGateUtil.writeLog(className, String.format(Locale.US, "Start SDK_SetOpenSocket portNo[%d]", portNo.getPortNo()));
                                if (SDK_SetOpenSocket(portNo.getPortNo()) != 0) {
                                    PhotoGateUtil.writeLog(className, "Failed Creat Socket");
                                    isCreateSocketSuccess = false;
                                    break;
                                }
                            }
                        }
                    });
                    // The caller blocks on join right after start, so the call stays synchronous;
                    // an interrupt during join ends in the catch with the detailed error number.
                    threadCreateSocket.start();
                    threadCreateSocket.join();
                }
                // SockCreate成功.
                if (isCreateSocketSuccess) {
                    PhotoGateUtil.writeLog(className, "InitiateOpenCapturePhase2 Start");
                    returnCode = Java_SDK_InitiateOpenCapturePhase2(m_hCamera, SDK_INITIATE_OPEN_CAPTURE_TIMEOUT);
                    PhotoGateUtil.writeLog(className, String.format(Locale.US, "InitiateOpenCapturePhase2 return [0x%04d]", returnCode));
                }
            }

            // A socket failure returns -1 and does not call GetErrorNumber. mCaptuer is not set
            // on this path.
            if (!isCreateSocketSuccess) {
                returnCode = SDK_ERROR;
                result = -1;
            } else if (returnCode == SDK_ERROR) {
                throw new Exception();
            } else {
                // Records that capture is open; TerminateOpenCapture clears it on success or after
                // a camera-side disconnect, and Close clears it too.
                mCaptuer = true;
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "InitiateOpenCapture  -- finish, returnCode : " + returnCode);

        // The busy gate is released on every path that got past it, since the catch does not
        // return.
        mSDKCommunication = false;

        return result;
    }

    /**
     * キャプチャ用ソケットを閉じる
     *
     * @return エラー番号
     */
    public long TerminateOpenCapture() {
        // Nothing to close returns 0; after a camera-side disconnect the flag is simply dropped
        // without a native call.
        if (!mCaptuer) {
            return 0;
        }

        if (m_bIsClosedRequest) {
            mCaptuer = false;
            return 0;
        }

        if (mSDKCommunication) {
            PhotoGateUtil.writeLog(className, "TerminateOpenCapture : Cancel");
            return 1L;
        } else {
            mSDKCommunication = true;
        }

        long result = 0;
        int  returnCode = 0;

        try {
            PhotoGateUtil.writeLog(className, "TerminateOpenCapture  -- start");
            returnCode = Java_SDK_TerminateOpenCapture(m_hCamera);
            if (returnCode == SDK_ERROR) {
                throw new Exception();
            }
            // Cleared only after the native close succeeded, so a failed attempt can be made
            // again.
            mCaptuer = false;
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "TerminateOpenCapture  -- finish, returnCode : " + returnCode);

        mSDKCommunication = false;

        return result;
    }

    /**
     * スルー画像の取得
     *
     * @param partialObj        読み込みバイト配列参照オブジェクト
     * @param nBufSize          readするバッファサイズ
     * @param bNonBlocking      待機指定
     * @param throughPictureInfo スルー画像情報の格納先
     * @return SDKの戻り値
     */
    public long GetThroughPicture(final byte[] partialObj, final long nBufSize, final boolean bNonBlocking, final ThroughPictureInfo throughPictureInfo) {
        // Not gated by mSDKCommunication, and returns the raw native value: SDK_ERROR comes back
        // as -1 rather than the detailed number, and a link closed by the camera gives 0.
        if (m_bIsClosedRequest) {
            return 0;
        }
        long result = 0;

        try {
            result = Java_SDK_GetThroughPicture(m_hCamera, nBufSize, partialObj, bNonBlocking, throughPictureInfo);
            if (result == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            // SDKの戻り値をそのまま返す
        }

        return result;
    }

    /**
     * ムービー撮影（キャプチャー）を終了する
     *
     * @return エラー番号
     */
    public long TerminateMovieCapture() {
        // The busy flag is taken first and released again if the link is closed; on that path and
        // after the native call mMoving is cleared, so the movie gate always ends once the call
        // gets past the busy check.
        if (mSDKCommunication) {
            PhotoGateUtil.writeLog(className, "TerminateMovieCapture : Cancel");
            return 1L;
        } else {
            mSDKCommunication = true;
        }
        if (isClosedFlg()) {
            mSDKCommunication = false;
            mMoving = false;
            return 0;
        }

        long result = 0;
        int  returnCode = 0;

        try {
            PhotoGateUtil.writeLog(className, "TerminateMovieCapture  -- start");
            returnCode = Java_SDK_TerminateMovieCapture(m_hCamera);
            if (returnCode == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "TerminateMovieCapture  -- finish, returnCode : " + returnCode);

        mSDKCommunication = false;
        mMoving = false;

        return result;
    }

    /**
     * ムービー撮影(キャプチャー)を開始する
     *
     * @return エラー番号
     */
    public long InitiateMovieCapture() {
        // mMoving becomes true whatever the native result; from then on InitiateCapture,
        // CancelInitiateCapture, GetPostview, the S1 lock calls and the Step exposure calls return
        // 0 without effect, and SetDevicePropValue drops its request.
        if (mSDKCommunication) {
            PhotoGateUtil.writeLog(className, "InitiateMovieCapture : Cancel");
            return 1L;
        } else {
            mSDKCommunication = true;
        }

        long result = 0;
        int  returnCode = 0;

        try {
            PhotoGateUtil.writeLog(className, "InitiateMovieCapture  -- start");
            returnCode = Java_SDK_InitiateMovieCapture(m_hCamera);
            if (returnCode == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "InitiateMovieCapture  -- finish, returnCode : " + returnCode);

        mSDKCommunication = false;
        mMoving = true;

        return result;
    }

    /**
     * キャプチャーを開始する
     *
     * @return エラー番号
     */
    public long InitiateCapture() {
        // Skipped with a 0 result during movie capture; otherwise gated like the other capture
        // calls.
        if (mMoving) {
            return 0L;
        }

        if (mSDKCommunication) {
            PhotoGateUtil.writeLog(className, "InitiateCapture : Cancel");
            return 1L;
        } else {
            mSDKCommunication = true;
        }

        long result = 0;
        int returnCode = 0;

        try {
            PhotoGateUtil.writeLog(className, "InitiateCapture  -- start");
            returnCode = Java_SDK_InitiateCapture(m_hCamera);
            if (returnCode == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "InitiateCapture  -- finish, returnCode : " + returnCode);

        mSDKCommunication = false;

        return result;
    }

    /**
     * キャプチャーをキャンセルする
     *
     * @return エラー番号
     */
    public long CancelInitiateCapture() {
        // Movie mode again yields 0 without a native call; when busy the int 1 is widened to the
        // long result.
        if (mMoving) {
            return 0L;
        }
        if (mSDKCommunication) {
            PhotoGateUtil.writeLog(className, "CancelInitiateCapture : Cancel");
            return 1;
        } else {
            mSDKCommunication = true;
        }

        long result = 0;
        int  returnCode = 0;

        try {
            PhotoGateUtil.writeLog(className, "CancelInitiateCapture  -- start");
            returnCode = Java_SDK_CancelInitiateCapture(m_hCamera);
            if (returnCode == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "CancelInitiateCapture  -- finish, returnCode : " + returnCode);

        mSDKCommunication = false;

        return result;
    }

    /**
     * ポストビューの取得
     *
     * @param partialObj        読み込みバイト配列参照オブジェクト
     * @param nBufSize          readするバッファサイズ
     * @return エラー番号
     */
    public long GetPostview(final byte[] partialObj, final long nBufSize) {
        // キャンセルのチェック
        if (mMoving) {
            // nBufSize is passed through as the limit for partialObj; the movie gate and the busy
            // gate apply as for InitiateCapture.
            return 0L;
        }
        if (mSDKCommunication) {
            PhotoGateUtil.writeLog(className, "GetPostview : Cancel");
            return 1L;
        } else {
            mSDKCommunication = true;
        }

        long result = 0;
        int returnCode = 0;
        PhotoGateUtil.writeLog(className, "GetPostview  -- start");

        try {
            returnCode = Java_SDK_GetPostview(m_hCamera, partialObj, nBufSize);
            if (returnCode == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "GetPostview  -- finish, returnCode : " + returnCode);

        mSDKCommunication = false;

        return result;
    }

    /**
     * AFのロックをかける
     *
     * @param value AFエリア
     * @return エラーコード
     */
    public long LockS1Lock(long value) {
        // キャンセルのチェック
        if (mMoving) {
            // Only the movie gate applies; mSDKCommunication is neither checked nor set, so this
            // can run alongside gated calls.
            return 0L;
        }

        long result = 0L;
        long returnCode = 0L;

        try {
            PhotoGateUtil.writeLog(className, "LockS1Lock  -- start");
            returnCode = Java_SDK_LockS1Lock(m_hCamera, value);
            if (returnCode == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "LockS1Lock  -- finish, returnCode : " + returnCode);

        return result;
    }

    /**
     * S1ロックを解除する
     *
     * @return エラーコード
     */
    public long UnlockS1Lock() {
        // キャンセルのチェック
        if (mMoving) {
            // Same gating as LockS1Lock; the returned code comes from GetErrorNumber only when the
            // native result is SDK_ERROR.
            return 0L;
        }

        long result = 0L;
        long returnCode = 0L;

        try {
            PhotoGateUtil.writeLog(className, "UnlockS1Lock  -- start");
            returnCode = Java_SDK_UnlockS1Lock(m_hCamera);
            if (returnCode == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "UnlockS1Lock  -- finish, returnCode : " + returnCode);

        return result;
    }

    /**
     * シャッター速度を変更する
     *
     * @param value 方向
     * @return エラーコード
     */
    public long StepShutterSpeed(long value) {
        // キャンセルのチェック
        if (mMoving) {
            // The direction value is passed unchanged; only SDK_ERROR becomes the detailed error
            // number, and like the S1 lock calls this ignores the busy gate.
            return 0L;
        }

        long result = 0;
        int returnCode = 0;

        try {
            PhotoGateUtil.writeLog(className, "StepShutterSpeed  -- start");
            returnCode = Java_SDK_StepShutterspeed(m_hCamera, value);
            if (returnCode == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "StepShutterSpeed  -- finish, returnCode : " + returnCode);

        return result;
    }

    /**
     * F値を変更する
     *
     * @param value 方向
     * @return エラー番号
     */
    public long StepFnumber(long value) {
        // キャンセルのチェック
        if (mMoving) {
            // Same shape as StepShutterSpeed for the F-number: movie mode returns 0 and the busy
            // gate is not used.
            return 0L;
        }

        long result = 0;
        int returnCode = 0;

        try {
            PhotoGateUtil.writeLog(className, "StepFnumber  -- start");
            returnCode = Java_SDK_StepFnumber(m_hCamera, value);
            if (returnCode == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "StepFnumber  -- finish, returnCode : " + returnCode);

        return result;
    }

    /**
     * 露出補正を変更する
     *
     * @param value 方向
     * @return エラー番号
     */
    public long StepExposureBias(long value) {
        // キャンセルのチェック
        if (mMoving) {
            // Same shape as StepShutterSpeed for exposure bias: movie mode returns 0 and the busy
            // gate is not used.
            return 0L;
        }

        long result = 0;
        int returnCode = 0;

        try {
            PhotoGateUtil.writeLog(className, "StepExposureBias  -- start");
            returnCode = Java_SDK_StepExposureBias(m_hCamera, value);
            if (returnCode == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "StepExposureBias  -- finish, returnCode : " + returnCode);

        return result;
    }

    /**
     * 実行中のPollingを一時停止させる
     *
     * @return エラー番号
     */
    public long PausePolling() {
        // The native call returns nothing, so the result is 0 unless it throws; after a
        // camera-side disconnect nothing is sent.
        if (m_bIsClosedRequest) {return 0;}

        long result = 0;

        try {
            PhotoGateUtil.writeLog(className, "PausePolling  -- start");
            Java_SDK_PausePolling(m_hCamera);
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "PausePolling  -- finish, returnCode : " + result);

        return result;
    }

    /**
     * ポーリングを再開させる
     *
     * @return エラー番号
     */
    public long ResumePolling() {
        // Pairs with PausePolling and follows the same return rules.
        if (m_bIsClosedRequest) {return 0;}

        long result = 0;

        try {
            PhotoGateUtil.writeLog(className, "ResumePolling  -- start");
            Java_SDK_ResumePolling(m_hCamera);
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        PhotoGateUtil.writeLog(className, "ResumePolling  -- finish, returnCode : " + result);

        return result;
    }

    /**
     * デバイスモデルの取得
     *
     * @param modelInfo カメラモデル情報
     * @return エラー番号
     */
    public long GetDeviceModelInfo(ModelInfo modelInfo) {
        long result;

        try {
            PhotoGateUtil.writeLog(className, "SDK_GetDeviceModelInfo -- start");
            // The native call fills the two arrays inside modelInfo; any non-zero return counts as
            // failure.
            result = Java_SDK_GetDeviceModelInfo(m_hCamera, modelInfo.vendorExtensionDesc, modelInfo.wProductNameCharCode);
            if (result != 0) {
                throw new Exception();
            }
            // A first char code of 0 means no name was delivered and the product name is left
            // unchanged; otherwise the short codes are converted to a String.
            if (modelInfo.wProductNameCharCode[0] != 0) {
                modelInfo.setProductName(PhotoGateUtil.changeShortToString(modelInfo.wProductNameCharCode));
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        // The log line runs on both paths and reads the name without spaces.
        PhotoGateUtil.writeLog(className, String.format("SDK_GetDeviceModelInfo productName[%s] -- end", modelInfo.getProductNameWithNoSpace()));

        return result;
    }

    /**
     * Public setter that starts or ends the movie gate without any native call.
     */
    public static void setmMoving(boolean f) {
        mMoving = f;
    }

    /**
     * Wi-Fi経由でカメラへのソケットを接続し、そのディスクリプタをSDKへ渡す
     *
     * @param portNo ポート番号
     * @return SDKの戻り値（失敗時は-1）
     */
    public int SDK_SetOpenSocket(final int portNo) {
        LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket", "SetOpenSocket Called.");
        // The process is bound to each Wi-Fi network found, and the last one supplies the socket
        // factory; with no Wi-Fi network the default factory is used and no binding happens.
        ConnectivityManager connectivityManager = getConnectivityManager();
        Network[] allNetworks = connectivityManager.getAllNetworks();
        SocketFactory socketFactory = SocketFactory.getDefault();
        // Wi-Fiネットワークにプロセスをバインドし、そのソケットファクトリを使う
        for (Network network : allNetworks) {
            if (connectivityManager.getNetworkCapabilities(network).hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                boolean isBound = connectivityManager.bindProcessToNetwork(network);
                LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket", "bindProcessToNetwork:" + isBound);
                socketFactory = network.getSocketFactory();
            }
        }

        // Starts as SDK_ERROR so every path that does not reach the native hand-over returns -1.
        int result = SDK_ERROR;
        Socket socket = null;
        try {
            LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket", "socketFactory.createSocket Start.");
            InetAddress cameraAddress;
            if (isEmulator()) {
                cameraAddress = InetAddress.getByAddress(PhotoGateUtil.convertIPAddressFromStringToByteArray(EMULATOR_IP_ADDRESS()));
            } else {
                // 192.168.0.1
                cameraAddress = InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 0, 1});
            }
            // The factory comes from the bound network, so the socket is routed over Wi-Fi even
            // when another network is the default; connect waits at most 5000 ms.
            socket = socketFactory.createSocket();
            socket.connect(new InetSocketAddress(cameraAddress, portNo), 5000);
            LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket", String.format("isConnected : %s", socket.isConnected()));
            LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket",
                    String.format(Locale.US, "IPAddress :[%s], portNo:[%d], isConnected : %s", cameraAddress.getHostAddress(), portNo, socket.isConnected()));
            LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket",
                    String.format(Locale.US, "IPAddress :[%s], portNo:[%d]", socket.getLocalAddress(), socket.getLocalPort()));
            if (socket.isConnected()) {
                PhotoGateUtil.writeLog(className, "Socket is Connected.");
                // The ParcelFileDescriptor holds a duplicate of the socket's descriptor; detachFd
                // gives that duplicate to the native layer, and closing the Java socket right
                // after only closes the original.
                ParcelFileDescriptor descriptor = ParcelFileDescriptor.fromSocket(socket);
                LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket", String.format("isConnected : %s", socket.isConnected()));
                int setOpenSocketRet = Java_SDK_SetOpenSocket(m_hCamera, descriptor.detachFd(), portNo);
                socket.close();
                LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket",
                        String.format(Locale.US, "Java_SDK_SetOpenSocket return [%d]", setOpenSocketRet));
                result = setOpenSocketRet;
            } else {
                LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket", "Socket is not Connected.");
            }
        } catch (UnknownHostException e) {
            LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket", "UnknownHostException");
            LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket", Objects.requireNonNull(e.getLocalizedMessage()));
        } catch (Exception e) {
            LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket", Objects.requireNonNull(e.getLocalizedMessage()));
        }

        LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket", String.format(Locale.US, "SetOpenSocket Return[%d]", result));

        // On any non-zero result the socket is closed and the thread pauses up to 500 ms before
        // returning, so each failed attempt adds that delay.
        if (result != 0) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket", "CLose IOException occurred.");
                }
            }
            LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket", "Wait Create Socket.");
            try {
                synchronized (lock) {
                    lock.wait(500L);
                }
            } catch (InterruptedException e) {
                LogUtil.INSTANCE.log(className, "SDK_SetOpenSocket", "Failed Wait Create Socket.");
            }
        }

        return result;
    }

    /**
     * デュアルスロットの状態を取得する
     *
     * @return エラー番号, 状態
     */
    public ArrayList<Long> GetDualSlotStatus() {
        // The list is [error number, status], with status 0 on failure; on success index 0 holds
        // the raw native result, which may be a non-zero value other than SDK_ERROR.
        ArrayList<Long> dualSlotStatusData = new ArrayList<>();
        long result;
        int dualSlotStatus;

        try {
            DualSlotStatusInfo dualSlotStatusInfo = new DualSlotStatusInfo();
            result = Java_SDK_GetDualSlotStatus(m_hCamera, dualSlotStatusInfo);
            if (result == SDK_ERROR) {
                throw new Exception();
            }
            dualSlotStatus = dualSlotStatusInfo.getDualSlotStatus();
        } catch (Exception ex) {
            result = GetErrorNumber();
            dualSlotStatus = 0;
        }

        dualSlotStatusData.add(0, result);
        dualSlotStatusData.add(1, (long) dualSlotStatus);
        return dualSlotStatusData;
    }

    /**
     * デュアルスロットの状態を設定する
     *
     * @param status 状態
     * @return エラー番号
     */
    public long SetDualSlotStatus(final int status) {
        long result;

        try {
            // Returns the native result unchanged unless it is SDK_ERROR.
            result = Java_SDK_SetDualSlotStatus(m_hCamera, status);
            if (result == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        return result;
    }

    /**
     * ドライブモードを取得する
     *
     * @return エラー番号, ドライブモード
     */
    public ArrayList<Long> GetDriveMode() {
        // Same list layout as GetDualSlotStatus: [error number, drive mode], with the mode 0 on
        // failure.
        ArrayList<Long> driveModeData = new ArrayList<>();
        long result;
        int driveMode;

        try {
            DriveModeInfo driveModeInfo = new DriveModeInfo();
            result = Java_SDK_GetDriveMode(m_hCamera, driveModeInfo);
            if (result == SDK_ERROR) {
                throw new Exception();
            }
            driveMode = driveModeInfo.getDriveMode();
        } catch (Exception ex) {
            result = GetErrorNumber();
            driveMode = 0;
        }

        driveModeData.add(0, result);
        driveModeData.add(1, (long) driveMode);
        return driveModeData;
    }

    /**
     * ドライブモードを設定する
     *
     * @param status ドライブモード
     * @return エラー番号
     */
    public long SetDriveMode(final int status) {
        long result;

        try {
            // Returns the native result unchanged unless it is SDK_ERROR.
            result = Java_SDK_SetDriveMode(m_hCamera, status);
            if (result == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        return result;
    }

    /**
     * ファームウェアのオブジェクト情報を送信する
     *
     * @param internalName ファイル名
     * @param dataSize データサイズ
     * @return SDKの戻り値
     */
    public long FmSendObjectInfo(final String internalName, final int dataSize) {
        long result;

        try {
            // The native result is returned as is, SDK_ERROR included; GetErrorNumber is used only
            // if the call throws.
            result = Java_SDK_FmSendObjectInfo(m_hCamera, internalName, dataSize);
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        return result;
    }

    /**
     * ファームウェアデータを送信する
     *
     * @param data データ
     * @param dataSize データサイズ
     * @return SDKの戻り値
     */
    public long FmSendPartialObject(final byte[] data, final int dataSize) {
        long result;

        try {
            // Same as FmSendObjectInfo: the raw native result, with GetErrorNumber only on an
            // exception.
            result = Java_SDK_FmSendPartialObject(m_hCamera, data, dataSize);
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        return result;
    }

    /**
     * 次に送信するファームウェアデータをセットする
     *
     * @param data データ
     * @param dataSize データサイズ
     * @return SDKの戻り値
     */
    public long SetFmPartialObject(final byte[] data, final int dataSize) {
        long result;

        try {
            // The size is stored before the native call so that a waiting SENDING callback returns
            // this chunk's size.
            m_firmwarePartialDataSize = dataSize;
            result = Java_SDK_SetFmPartialObject(m_hCamera, data, dataSize);
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        return result;
    }

    /**
     * 数値型のデバイスプロパティ値を取得する
     *
     * @param propCode プロパティコード
     * @return エラー番号, 値
     */
    public ArrayList<Long> GetDevicePropValueInt(final long propCode) {
        // The list is [error number, value]; the value is read as an int and widened, and is 0 on
        // failure.
        ArrayList<Long> propValueData = new ArrayList<>();
        long result;
        int propValue;

        try {
            DevicePropValueInfo devicePropValueInfo = new DevicePropValueInfo();
            result = Java_SDK_GetDevicePropValueInt(m_hCamera, propCode, devicePropValueInfo);
            if (result == SDK_ERROR) {
                throw new Exception();
            }
            propValue = devicePropValueInfo.getPropValue();
        } catch (Exception ex) {
            result = GetErrorNumber();
            propValue = 0;
        }

        propValueData.add(0, result);
        propValueData.add(1, (long) propValue);
        return propValueData;
    }

    /**
     * オブジェクト圧縮設定を取得する
     *
     * @return エラー番号, 圧縮設定
     */
    public ArrayList<Long> GetObjectCompressionSetting() {
        ArrayList<Long> compressionData = new ArrayList<>();
        long result;
        int compression;

        try {
            CompressionInfo compressionInfo = new CompressionInfo();
            // Same list layout as GetDevicePropValueInt, with the compression setting as the
            // value.
            result = Jave_SDK_GetObjectCompressionSetting(m_hCamera, compressionInfo);
            if (result == SDK_ERROR) {
                throw new Exception();
            }
            compression = compressionInfo.getCompression();
        } catch (Exception ex) {
            result = GetErrorNumber();
            compression = 0;
        }

        compressionData.add(0, result);
        compressionData.add(1, (long) compression);
        return compressionData;
    }

    /**
     * オブジェクト圧縮設定を設定する
     *
     * @param compression 圧縮設定
     * @return エラー番号
     */
    public long SetObjectCompressionSetting(final int compression) {
        long result;

        try {
            // Returns the native result unchanged unless it is SDK_ERROR.
            result = Jave_SDK_SetObjectCompressionSetting(m_hCamera, compression);
            if (result == SDK_ERROR) {
                throw new Exception();
            }
        } catch (Exception ex) {
            result = GetErrorNumber();
        }

        return result;
    }

    private ConnectivityManager getConnectivityManager() {
        // Needs MainApplication.context to be set before any socket is opened, since
        // SDK_SetOpenSocket gets its network list from here.
        return (ConnectivityManager) MainApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

// endregion メソッド <デバイス情報取得メソッド群>

// region 取得値操作メソッド

    /**
     * カメライベントの数値を取得
     *
     * @param cameraEventLong CameraEventLong
     * @return  value
     */
    public long GetCameraEventValueToLong(final CameraEvent cameraEventLong) {
        // Casts to CameraEventLong; a CameraEventStr argument throws ClassCastException.
        return ((CameraEventLong) cameraEventLong).getValueLong();
    }

    /**
     * カメライベントの文字列を取得
     *
     * @param cameraEventStr CameraEventStr
     * @return  ValueStr
     */
    public String GetCameraEventValueToStr(final CameraEvent cameraEventStr) {
        // Casts to CameraEventStr; a CameraEventLong argument throws ClassCastException.
        return ((CameraEventStr) cameraEventStr).getValueStr();
    }

    /**
     * 検索条件のデータ数
     *
     * @param searchModeAllInfo 検索データ
     * @return 検索データ数
     */
    public int GetSearchDataNum(final SearchModeAllInfo searchModeAllInfo) {
        // Number of entries; valid indexes for the getters below run from 0 to this count minus
        // one.
        return searchModeAllInfo.getSearchModeList().size();
    }

    /**
     * 検索プロパティコードの取得
     *
     * @param searchModeAllInfo     目的の検索データ
     * @param i_index   index
     * @return プロパティコード
     */
    public int GetSearchPropertyCode(final SearchModeAllInfo searchModeAllInfo, final int i_index) {
        return searchModeAllInfo.getSearchModeList().get(i_index).getPropertyCode();
    }

    /**
     * 検索データタイプの取得
     *
     * @param searchModeAllInfo 目的の検索データ
     * @param i_index   index
     * @return データタイプ
     */
    public int GetSearchDataType(final SearchModeAllInfo searchModeAllInfo, final int i_index) {
        return searchModeAllInfo.getSearchModeList().get(i_index).getDataType();
    }

    /**
     * SDKから受け取った検索プロパティ値（long）を取得する
     *
     * @param searchModeAllInfo 目的の検索データ
     * @param i_index   index
     * @return 検索プロパティ値
     */
    public long GetSearchPropertyValueToLong(final SearchModeAllInfo searchModeAllInfo, final int i_index) {
        // Casts to SearchModeLong; the subtype was fixed when AddSearchModeAllInfo created the
        // entry.
        return ((SearchModeLong) searchModeAllInfo.getSearchModeList().get(i_index)).getPropertyValueLong();
    }

    /**
     * SDKから受け取った検索プロパティ値（str）を取得する
     *
     * @param searchModeAllInfo 目的の検索データ
     * @param i_index   index
     * @return 検索プロパティ値
     */
    public String GetSearchPropertyValueToStr(final SearchModeAllInfo searchModeAllInfo, final int i_index) {
        return ((SearchModeStr) searchModeAllInfo.getSearchModeList().get(i_index)).getPropertyValueStr();
    }
// endregion 取得値操作メソッド


// region 設定値操作メソッド

    /**
     * 検索条件の生成
     *
     * @param searchModeAllInfo 設定対象の検索条件
     */
    public void CreateSearchModeAllInfo(final SearchModeAllInfo searchModeAllInfo) {
        PhotoGateUtil.writeLog(className, "CreateSearchModeAllInfo");
        // Replaces the list with an empty one; AddSearchModeAllInfo then appends entries whose
        // positions become the indexes for the setters.
        searchModeAllInfo.setSearchModeList(new ArrayList<>());
    }

    /**
     * 検索条件のAdd
     *
     * @param searchModeAllInfo     設定対象の検索条件
     * @param i_type    type
     */
    public void AddSearchModeAllInfo(final SearchModeAllInfo searchModeAllInfo, final int i_type) {
        PhotoGateUtil.writeLog(className, "AddDeviceSearchModeAllInfo_type : " + i_type);
        SearchMode setSearchMode;
        // Only SDK_DATATYPE_STR (0x0004) creates a string entry; every other type code creates a
        // long entry, so the matching SetSearchModePropertyValue method must follow.
        if (i_type == SDK_DATATYPE_STR) {
            setSearchMode = new SearchModeStr();
        } else {
            setSearchMode = new SearchModeLong();
        }

        searchModeAllInfo.getSearchModeList().add(setSearchMode);
    }

    /**
     * 検索条件のプロパティコードの設定
     *
     * @param searchModeAllInfo     設定対象の検索条件
     * @param i_index   index
     * @param i_value   value
     */
    public void SetSearchModeDevicePropertyCode(final SearchModeAllInfo searchModeAllInfo, final int i_index, final int i_value) {
        PhotoGateUtil.writeLog(className, "SetSearchModeDevicePropertyCode_index : " + i_index + ", value " + i_value);
        searchModeAllInfo.getSearchModeList().get(i_index).setPropertyCode(i_value);
    }

    /**
     * 検索条件のデータタイプの設定
     *
     * @param searchModeAllInfo 設定対象の検索条件
     * @param i_index   index
     * @param i_value   value
     */
    public void SetSearchModeDataType(final SearchModeAllInfo searchModeAllInfo, final int i_index, final int i_value) {
        PhotoGateUtil.writeLog(className, "SetSearchModeDataType_index : " + i_index + ", value " + i_value);
        searchModeAllInfo.getSearchModeList().get(i_index).setDataType(i_value);
    }

    /**
     * 検索条件のプロパティ値(Long)の設定
     *
     * @param searchModeAllInfo 設定対象の検索条件
     * @param i_index   index
     * @param nValue nValue
     */
    public void SetSearchModePropertyValueLong(final SearchModeAllInfo searchModeAllInfo, final int i_index, final long nValue) {
        // Long entries only; the cast fails for an entry created as SearchModeStr.
        PhotoGateUtil.writeLog(className, "SetSearchModePropertyValueLong_index : " + i_index + ", value " + nValue);
        ((SearchModeLong) searchModeAllInfo.getSearchModeList().get(i_index)).setPropertyValueLong(nValue);
    }

    /**
     * 検索条件のプロパティ値（str）の設定
     *
     * @param searchModeAllInfo     設定対象の検索条件
     * @param i_index   index
     * @param strValue strValue
     */
    public void SetSearchModePropertyValueStr(final SearchModeAllInfo searchModeAllInfo, final int i_index, final String strValue) {
        // String entries only; the cast fails for an entry created as SearchModeLong.
        PhotoGateUtil.writeLog(className, "SetSearchModePropertyValueStr_index : " + i_index + ", value " + strValue);
        ((SearchModeStr) searchModeAllInfo.getSearchModeList().get(i_index)).setPropertyValueStr(strValue);
    }

    // endregion 設定値操作メソッド

    // region XLOG読み込みスレッド

    /**
     * LogFileを受信する
     */
    public static void logGetThreadFunc() {
        // A fresh fair semaphore with no permits is made for each run; the receive callbacks
        // release it once per object, and the loop takes it after requesting each object.
        _logGetSemaphore = new Semaphore(0, true);

        LogUtil.INSTANCE.log(className, "logGetThreadFunc", "===== XLOG Transfer START =====");

        while (true) {
            // Checked once per outer pass; a cleared flag ends the run without posting the
            // completion message.
            if (!logTransferThread.isActive) {
                LogUtil.INSTANCE.log(className, "logGetThreadFunc", "XLOG transfer thread cancel.");
                break;
            }

            try {
                // The count is fetched only when it is -1, the start value and what Close and
                // ResetNumberOfLogs set; a failed query ends the transfer.
                if (mNumberOfLogs == -1) {
                    NumberOfLogs numberOfLogsInfo = new NumberOfLogs();
                    numberOfLogsInfo.setNumberOfImage(0);
                    long ret = ControlFFIR.GetInstance().getLogObjectHandles(numberOfLogsInfo, COMMUNICATION_TIMEOUT);
                    if (ret != ControlFFIR.SDK_ERRCODE_NOERR) {
                        break;
                    }
                    // A raw value of 0x80000003 gives 3 logs to fetch.
                    mNumberOfLogs = numberOfLogsInfo.getNumberOfImage() & 0x7FFFFFFF; // 最上位ビットを0にする
                }

                if (mNumberOfLogs > 0) {
                    LogUtil.INSTANCE.debugLog("XLOG Number of Logs: %s", String.valueOf(mNumberOfLogs));
                    // 保存に成功するとmNumberOfLogsが減るため、開始時の件数で回す
                    int numberOfLogs = mNumberOfLogs;
                    int i = 0;
                    while (i < numberOfLogs) {
                        logUploadTimeMeasure.reStart();
                        // Log objects use negative indexes counted from -Integer.MAX_VALUE: i = 0
                        // gives -2147483647, i = 1 gives -2147483646.
                        int index = i - Integer.MAX_VALUE;
                        // イメージのプロパティを取得する
                        ImageInformation info = new ImageInformation();
                        // A failure here stops the inner loop and falls through to the completion
                        // message.
                        long rxErrCode = ControlFFIR.GetInstance().getExtensionObjectInfo(index, null, info);
                        if (rxErrCode != SDK_ERRCODE_NOERR) {
                            LogUtil.INSTANCE.debugLog("XLOG SDK_GetExtensionObjectInfo Failed. errorCode=0x%s", String.valueOf(ControlFFIR.GetInstance().GetErrorNumber()));
                            break;
                        }

                        // Allocated at the reported size so the callbacks find a non-null buffer
                        // and pass the logReadSize <= length check; the first chunk replaces it
                        // with an array exactly as long as the data received so far.
                        logData = new byte[(int) info.getDataSize()];

                        // 受信バッファを用意してから受信を開始する
                        logPartialData = new byte[GET_PARTIAL_OBJ_BYTES_ONE_TIME];
                        // The receive buffer must be in place before the request, since the
                        // callbacks for this object parse it; logReadSize restarts at 0, and
                        // logReadResult at -1 so an object whose final chunk never validates
                        // counts as failed.
                        logReadSize = 0;
                        logReadResult = -1;
                        rxErrCode = ControlFFIR.GetInstance().getExtensionPartialObject(index, logPartialData, info.getDataSize(), info.getFormat());
                        if (rxErrCode != SDK_ERRCODE_NOERR) {
                            LogUtil.INSTANCE.log(className, "logGetThreadFunc", "XLOG SDK_GetExtensionPartialObject Failed. errorCode=0x%s", String.valueOf(ControlFFIR.GetInstance().GetErrorNumber()));
                            break;
                        }

                        // 受信完了を最大120秒待つ
                        boolean isSemCancel = false;
                        try {
                            // Waits up to 120 s for receiveCompleteLogTransfer or a canceled
                            // RECEIVING to release the semaphore; an interrupt is only printed,
                            // and the current logReadResult is then used.
                            if (!_logGetSemaphore.tryAcquire(120L, TimeUnit.SECONDS)) {
                                // timeout
                                logReadResult = SDK_ERRCODE_TIMEOUT;
                                LogUtil.INSTANCE.log(className, "logGetThreadFunc", "XLOG SDK_GetExtensionPartialObject TIMEOUT.");
                                // A timeout while still active goes through the failure branch
                                // with SDK_ERRCODE_TIMEOUT; a timeout after cancellation skips the
                                // result handling.
                                isSemCancel = !logTransferThread.isActive;
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (!isSemCancel) {
                            // Good data is saved, which also reports OK to the camera; a cancel
                            // reports LOG_TRANSFER_RESULT_CANCEL; anything else reports NG.
                            if (logReadResult == SDK_ERRCODE_NOERR) {
                                saveXLogFile(UUID.randomUUID().toString());
                            } else if (logReadResult == SDK_CANCEL) {
                                ControlFFIR.GetInstance().setLogTransferResult(ControlFFIR.LOG_TRANSFER_RESULT_CANCEL, COMMUNICATION_TIMEOUT);
                            } else {
                                LogUtil.INSTANCE.log(className, "logGetThreadFunc", "XLOG data receiving failed. result:" + logReadResult);
                                ControlFFIR.GetInstance().setLogTransferResult(ControlFFIR.LOG_TRANSFER_RESULT_NG, COMMUNICATION_TIMEOUT);
                            }
                            if (logData != null) {
                                logData = null;
                            }
                            if (logPartialData != null) {
                                logPartialData = null;
                            }

                            // Stops at the first failed or canceled object; the remaining objects
                            // of this run are not requested.
                            if (!logTransferThread.isActive || logReadResult != SDK_ERRCODE_NOERR) {
                                LogUtil.INSTANCE.log(className, "logGetThreadFunc", "XLOG Cancel or Error.");
                                break;
                            }
                        }
                        i++;
                    }
                    // After a cancel the outer loop restarts and its first check breaks, so the
                    // completion message is skipped.
                    if (!logTransferThread.isActive) {
                        continue;
                    }
                }

                // Posted after all objects, after a failed object, and when there were none, so
                // the handler learns in each of these cases that the transfer ended.
                Message msg = Message.obtain();
                msg.what = SDK_EVENTTYPE_COMPLETE_XLOG_TRANSFER;
                sendMessage(msg);
            } catch (Exception ex) {
                // An exception restarts the outer loop, which checks isActive and, if
                // mNumberOfLogs is still -1, queries the count again.
                LogUtil.INSTANCE.log(className, "logGetThreadFunc", Objects.requireNonNull(ex.getLocalizedMessage()));
                continue;
            }
            // A normal pass runs the loop body once.
            break;
        }

        // Cleanup in this order: mark inactive, release a waiting finalize, then drop the static
        // reference so StartLogTransfer builds a new thread and the receive callbacks stop
        // diverting chunks.
        logTransferThread.isActive = false;
        if (_logGetThreadStopSemaphore != null) {
            _logGetThreadStopSemaphore.release();
        }
        logTransferThread = null;

        LogUtil.INSTANCE.log(className, "logGetThreadFunc", "===== XLOG Transfer END =====");
        LogUtil.INSTANCE.log(className, "logGetThreadFunc", "end");
    }

    /**
     * 受信したログを一時ファイルに書き出してからリネームして保存する
     * @param uuidStr ファイル名
     */
    private static void saveXLogFile(final String uuidStr) {
        // Only non-empty data is written; a missing or empty buffer reports NG to the camera
        // instead.
        if (logData != null
                && logData.length > 0
        ) {
            String dirPath = XAppCommon.INSTANCE.xLogFolderPath();
            String fileExtension = XLOG_EXTENTION;
            String fileName = uuidStr + fileExtension;
            // Data goes to a temporary name first and is renamed afterwards, so the final name
            // appears only for a completely written file.
            String tmpFileName = uuidStr + ".__";
            File file = Paths.get(dirPath).resolve(Paths.get(fileName)).toFile();

            // A name clash switches the target to the first free "(n)" variant; if none is found
            // the original name is kept.
            if (file.exists()) {
                String extraProcessFileName = saveXLogPath(file.toString());
                if (extraProcessFileName != null) {
                    file = new File(extraProcessFileName);
                }
            }
            File tmpFile = Paths.get(dirPath).resolve(Paths.get(tmpFileName)).toFile();

            try {
                File cacheFile2 = new File(tmpFile.toString());
                // A leftover temporary file of the same name is deleted first; if that fails, the
                // stream below overwrites it anyway.
                if (cacheFile2.exists()) {
                    if (!cacheFile2.delete()) {
                        // delete failed
                        LogUtil.INSTANCE.log(className, "saveXLogFile", "XLOG temp file delete failed. file=" + cacheFile2);
                    }
                }
                // try-with-resources closes the stream even when the write throws; the outer catch
                // then deletes the temporary file and returns without reporting a result to the
                // camera.
                try (FileOutputStream fos = new FileOutputStream(cacheFile2)) {
                    fos.write(logData);
                }
            } catch (Exception ex) {
                LogUtil.INSTANCE.log(className, "saveXLogFile", "XLOG file save failed");
                if (!tmpFile.delete()) {
                    LogUtil.INSTANCE.log(className, "saveXLogFile", "XLOG temp file delete failed at:" + tmpFile);
                }
                return;
            }

            try {
                // OK is reported to the camera and the remaining count lowered only after the
                // rename succeeds; a failed rename deletes the temporary file and reports nothing.
                if (!tmpFile.renameTo(file)) {
                    LogUtil.INSTANCE.log(className, "saveXLogFile", "XLOG rename failed at:" + tmpFile + "to:" + file);
                    if (!tmpFile.delete()) {
                        LogUtil.INSTANCE.log(className, "saveXLogFile", "XLOG temp file delete failed at:" + tmpFile);
                    }
                } else {
                    ControlFFIR.GetInstance().setLogTransferResult(ControlFFIR.LOG_TRANSFER_RESULT_OK, COMMUNICATION_TIMEOUT);
                    mNumberOfLogs--;
                }
            } catch (Exception ex) {
                LogUtil.INSTANCE.log(className, "saveXLogFile", Objects.requireNonNull(ex.getLocalizedMessage()));
                LogUtil.INSTANCE.log(className, "saveXLogFile", "XLOG rename failed at:" + tmpFile + "to:" + file);
                if (!tmpFile.delete()) {
                    LogUtil.INSTANCE.log(className, "saveXLogFile", "XLOG temp file delete failed at:" + tmpFile);
                }
            }

        } else {
            LogUtil.INSTANCE.log(className, "saveXLogFile", "XLOG data receiving failed. logData = nil");
            ControlFFIR.GetInstance().setLogTransferResult(ControlFFIR.LOG_TRANSFER_RESULT_NG, COMMUNICATION_TIMEOUT);
        }
    }

    /**
     * 同名ファイルがある場合に "名前(番号).gz" 形式の未使用パスを返す
     * @param path 元のパス
     * @return 未使用のパス（見つからない場合はnull）
     */
    private static String saveXLogPath(final String path) {
        // Builds a pattern from everything before the last dot plus "(%d)" and the .gz extension,
        // then tries numbers from 2 upward: "/x/a.gz" gives "/x/a(2).gz", then "/x/a(3).gz",
        // returning the first that does not exist. A path without a dot returns null.
        String filePathIntNumberBeforeExtension = null;
        int saveIndex = 2;
        int saveIndexLimit = Integer.MAX_VALUE;
        int indexOfExtention = path.lastIndexOf(".");

        if (indexOfExtention != -1) {
            filePathIntNumberBeforeExtension = path.substring(0, indexOfExtention) + "(%d)" + XLOG_EXTENTION;

        }
        while (saveIndex < saveIndexLimit) {
            if (filePathIntNumberBeforeExtension == null) {
                break;
            }
            String tempPath = String.format(filePathIntNumberBeforeExtension, saveIndex);
            File tempFile = new File(tempPath);
            if (!tempFile.exists()) {
                return tempPath;
            }
            saveIndex++;
        }
        return null;
    }

    /**
     * XLOG転送スレッドを開始する
     */
    public void StartLogTransfer() {
        // A thread object is created only when none is stored; logGetThreadFunc clears the field
        // when it ends, so a finished transfer is followed by a fresh thread.
        if (logTransferThread == null) {
            logTransferThread = new LogTransferThread();
        }
        if (!logTransferThread.isAlive()) {
            logTransferThread.start();
        }
    }

    /**
     * ログを転送しているスレッドが存在しているならフラグをfalseにする
     * （キャンセルする）
     */
    public void StopLogTransfer() {
        // Only asks the thread to stop; the loop and the receive callbacks notice the cleared
        // flag, and the next RECEIVING callback answers SDK_CANCEL.
        if (isLogTransfer()) {
            logTransferThread.isActive = false;
        }
    }

    /**
     * XLOG転送スレッドが実行中かを返す
     * @return boolean 実行中かどうか
     */
    public boolean isLogTransfer() {
        // True only when the thread exists, has not been asked to stop, and is still running.
        if (ControlFFIR.logTransferThread == null) {
            return false;
        }
        return ControlFFIR.logTransferThread.isActive && ControlFFIR.logTransferThread.isAlive();
    }

    /**
     * 「SDK_EVENTTYPE_RECEIVING」でコールバックされた処理
     * @return int SDKへの戻り値（キャンセル時はSDK_CANCEL）
     */
    public static int receivingLogTransfer() {
        int result = SDK_ERRCODE_NOERR;
        // When the transfer thread has been deactivated, the buffers are dropped and the waiting
        // thread is woken. Returning SDK_CANCEL tells the SDK to stop sending. logReadResult is
        // also set to SDK_CANCEL, which is what the thread checks for.
        if (!logTransferThread.isActive) {
            // 終了
            if (logData != null) {
                logData = null;
            }
            if (logPartialData != null) {
                logPartialData = null;
            }
            logReadResult = SDK_CANCEL;
            //sem free
            _logGetSemaphore.release();
            result = SDK_CANCEL;

            LogUtil.INSTANCE.log(className, "receivingLogTransfer", "SDK_EVENTTYPE_RECEIVING return CANCEL");
        } else {
            // Without buffers the chunk is only marked failed, and 0 is returned so the native
            // side keeps going.
            if (ControlFFIR.logPartialData == null || logData == null) {
                logReadResult = -1;
                LogUtil.INSTANCE.log(className, "receivingLogTransfer", "SDK_EVENTTYPE_RECEIVING logData memory is nil.");
                return result;
            }

            // 先頭2バイト: シーケンス（-1で最終）、続く4バイト: ペイロードサイズ
            short seqLength = ByteBuffer.wrap(Arrays.copyOfRange(logPartialData, 0, 2)).order(ByteOrder.LITTLE_ENDIAN).getShort();
            // Header example: bytes FF FF 0A 00 00 00 read little-endian give sequence -1 and size
            // 10; for the final chunk the size includes a two-byte checksum, so 8 payload bytes
            // sit at offsets 6 to 13 and the checksum at 14 and 15.
            int payloadSize = ByteBuffer.wrap(Arrays.copyOfRange(logPartialData, 2, 6)).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (seqLength == -1) {
                payloadSize = payloadSize - 2;//CheckSum(short16 bit)
            }
            // An out-of-range size marks the object failed without touching logData; the semaphore
            // is not released here, which is left to the RECEIVE_COMPLETE callback.
            if (!isValidLogChunk(seqLength, payloadSize)) {
                logReadResult = -1;
                LogUtil.INSTANCE.log(className, "receivingLogTransfer", "SDK_EVENTTYPE_RECEIVING invalid payload size:" + payloadSize);
                return result;
            }

            // Grows the data by copying: with 100 bytes received and a 50-byte chunk, a new
            // 150-byte array holds the old 100 bytes followed by bytes 6 to 55 of the chunk.
            ByteBuffer tempByteBuffer = ByteBuffer.allocate(logReadSize + payloadSize).put(Arrays.copyOfRange(logData, 0, logReadSize));
            logData = tempByteBuffer.put(Arrays.copyOfRange(logPartialData, 6, 6 + payloadSize)).array();

            logReadSize += payloadSize;

            // last one?
            if (seqLength == -1) {
                // The checksum adds every received byte as an unsigned value and keeps the low 16
                // bits, so bytes 0xFF and 0x02 give 0x0101; it is compared with the little-endian
                // short stored after the payload.
                short checksumCal = 0;
                short checksum = ByteBuffer.wrap(Arrays.copyOfRange(logPartialData, 6 + payloadSize, 6 + payloadSize + 2)).order(ByteOrder.LITTLE_ENDIAN).getShort();

                // 全バイトの符号なし加算によるチェックサム
                int i = 0;
                while (i < logReadSize) {
                    checksumCal = (short) (checksumCal + Short.toUnsignedInt((short) (logData[i] & 0xFF)));
                    i++;
                }
                ///チェックサム比較
                if (checksumCal == checksum) {
                    // 受信OK
                    logReadResult = SDK_ERRCODE_NOERR;
                } else {
                    // 受信チェックサムエラー
                    logReadResult = -1;
                }
            }
        }

        // Always 0 except on cancel, so a bad chunk does not stop the native transfer; failure is
        // reported only through logReadResult.
        return result;
    }

    /**
     * 「SDK_EVENTTYPE_RECEIVE_COMPLETE」でコールバックされた処理
     * @return int SDKへの戻り値
     */
    public static int receiveCompleteLogTransfer() {
        // Without buffers the object counts as failed and 0 goes back to the native side.
        if (ControlFFIR.logPartialData == null || logData == null) {
            logReadResult = -1;
            LogUtil.INSTANCE.log(className, "receiveCompleteLogTransfer", "SDK_EVENTTYPE_RECEIVING logData memory is nil.");
            return SDK_ERRCODE_NOERR;
        }
        // The final chunk is parsed with the same header rules as in receivingLogTransfer.
        short seqLength = ByteBuffer.wrap(Arrays.copyOfRange(logPartialData, 0, 2)).order(ByteOrder.LITTLE_ENDIAN).getShort();
        int payloadSize = ByteBuffer.wrap(Arrays.copyOfRange(logPartialData, 2, 6)).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (seqLength == -1) {
            payloadSize = payloadSize - 2;//CheckSum(short16 bit)
        }
        // An invalid size fails the object but still releases the semaphore, so the log thread
        // resumes at once.
        if (!isValidLogChunk(seqLength, payloadSize)) {
            logReadResult = -1;
            LogUtil.INSTANCE.log(className, "receiveCompleteLogTransfer", "SDK_EVENTTYPE_RECEIVE_COMPLETE invalid payload size:" + payloadSize);
            //sem free
            _logGetSemaphore.release();
            return SDK_ERRCODE_NOERR;
        }

        // Appends the final payload exactly as receivingLogTransfer does, so the checksum covers
        // every byte of the object.
        ByteBuffer tempByteBuffer = ByteBuffer.allocate(logReadSize + payloadSize).put(Arrays.copyOfRange(logData, 0, logReadSize));
        logData = tempByteBuffer.put(Arrays.copyOfRange(logPartialData, 6, 6 + payloadSize)).array();
        logReadSize += payloadSize;

        // last one?
        if (seqLength == -1) {
            short checksumCal = 0;
            short checksum = ByteBuffer.wrap(Arrays.copyOfRange(logPartialData, 6 + payloadSize, 6 + payloadSize + 2)).order(ByteOrder.LITTLE_ENDIAN).getShort();

            int i = 0;
            while (i < logReadSize) {
                // 全バイトの符号なし加算によるチェックサム
                checksumCal = (short) (checksumCal + Short.toUnsignedInt((short) (logData[i] & 0xFF)));
                i++;
            }

            ///チェックサム比較
            if (checksumCal == checksum) {
                // 受信OK
                logReadResult = SDK_ERRCODE_NOERR;
                //Stop
                logUploadTimeMeasure.stop();
                // On a good checksum the time since the thread restarted the timer and the byte
                // count feed one CommunicationSpeedCalculator; its rate, divided by 1000, goes to
                // AnalyticsDataCollector.
                CommunicationSpeedCalculator calculator = new CommunicationSpeedCalculator();
                calculator.addCommunicationResult(logUploadTimeMeasure.getDiffTimeSec(), logReadSize);
                double average = calculator.calcBpsForAllResult().component1();
                average = average / 1000.0;
                AnalyticsDataCollector.INSTANCE.successLogUploadWlan(average);
            } else {
                // 受信チェックサムエラー
                logReadResult = -1;
            }
        }

        //sem free
        _logGetSemaphore.release();
        // The release above wakes the log thread, which then acts on logReadResult; 0 is always
        // returned to the native side.
        return SDK_ERRCODE_NOERR;
    }

    /**
     * 部分受信データのペイロードサイズが受信バッファ内に収まるかを判定する
     * @param seqLength シーケンス
     * @param payloadSize ペイロードサイズ
     * @return 範囲内かどうか
     */
    private static boolean isValidLogChunk(final short seqLength, final int payloadSize) {
        // A chunk is accepted when its size is non-negative, fits in the receive buffer after the
        // 6-byte header and, for the final chunk, the 2-byte checksum, cannot push logReadSize
        // past Integer.MAX_VALUE, and logReadSize is within logData. With the 1 MB buffer a final
        // chunk may carry at most 1048576 - 6 - 2 = 1048568 bytes.
        int trailerSize = seqLength == -1 ? 2 : 0;
        return payloadSize >= 0
                && payloadSize <= logPartialData.length - 6 - trailerSize
                && payloadSize <= Integer.MAX_VALUE - logReadSize
                && logReadSize <= logData.length;
    }

    /**
     * -1 means unknown; the log thread queries the camera when it sees this value.
     */
    public static void ResetNumberOfLogs() {
        mNumberOfLogs = -1;
    }

    /**
     * Returns -1 before the first query or after Close, otherwise the number of logs still left,
     * lowered by one for each saved file.
     */
    public static int GetNumberOfLogs() {
        return mNumberOfLogs;
    }

    // endregion XLOG読み込みスレッド

    /**
     * ログを受信するスレッド
     */
    static class LogTransferThread extends Thread {
        /**
         * Cleared to stop the transfer. The receive callbacks and the loop read it on other
         * threads, so it is volatile.
         */
        private volatile boolean isActive = true;

        /**
         * run delegates to the static loop, which reads the thread through the static
         * logTransferThread field, so the object must be stored there before start, as
         * StartLogTransfer does.
         */
        @Override
        public void run() {
            logGetThreadFunc();
        }
    }

    /** LogTransferThread */
    public static LogTransferThread logTransferThread;
    /**
     * Recreated at the start of each run; the receive callbacks release it to hand one finished
     * object back to the loop.
     */
    private static Semaphore _logGetSemaphore;
    /**
     * Created only by finalize; logGetThreadFunc releases it on exit when it exists.
     */
    private static Semaphore _logGetThreadStopSemaphore;

    // XLOG transfer thread result
    private static int logReadResult;
    // XLOG file data
    private static byte[] logData;
    // XLOG 部分受信バッファ
    private static byte[] logPartialData;
    /**
     * Bytes of the current object collected so far; reset to 0 before each object and grown by
     * each valid chunk.
     */
    private static int logReadSize;
    // XLOG Number of logs
    private static int mNumberOfLogs = -1;

    /**
     * Tag used for every log line of this class.
     */
    private static final String className = "ControlFFIR";

// region CameraEvent関連
    /** 切断 */
    public static final int SDK_EVENTTYPE_CAMERA_DISCONNECT = 7;
    /** 受信中 */
    public static final int SDK_EVENTTYPE_RECEIVING = 5;
    /** 受信完了 */
    public static final int SDK_EVENTTYPE_RECEIVE_COMPLETE = 6;
    /** 受信中(2GB～4GB) */
    public static final int SDK_EVENTTYPE_RECEIVING_OVER_2GB = 53;
    /** 受信完了(2GB～4GB) */
    public static final int SDK_EVENTTYPE_RECEIVE_COMPLETE_OVER_2GB = 54;
    /** 受信中(4GB以上) */
    public static final int SDK_EVENTTYPE_RECEIVING_OVER_4GB = 55;
    /** 受信完了(4GB以上) */
    public static final int SDK_EVENTTYPE_RECEIVE_COMPLETE_OVER_4GB = 56;

    /**
     * Event codes arriving as eventType in SDKCallBackFunc; SENDING_START has no case there and is
     * ignored.
     */
    public static final int SDK_EVENTTYPE_GET_CAMERA_MODE = 11;
    public static final int SDK_EVENTTYPE_IMAGE_VIEW = 12;
    public static final int SDK_EVENTTYPE_REQUEST_REMOTE = 17;
    public static final int SDK_EVENTTYPE_IMAGE_RECEIVE = 15;
    public static final int SDK_EVENTTYPE_SENDING = 49;
    public static final int SDK_EVENTTYPE_SENDING_START = 48;
    public static final int SDK_EVENTTYPE_SEND_COMPLETE = 50;

    public static final int SDK_EVENTTYPE_SET_GPSINFO = 14;
    public static final int SDK_EVENTTYPE_CAMERA_REQUEST_GPS = 13;

    /**
     * Shares the value -1 with SDK_ERROR but belongs to the event code space.
     */
    public static final int SDK_EVENTTYPE_ERROR = -1;
    public static final int SDK_EVENTTYPE_ADDIMAGE = 1;

    public static final int SDK_EVENTTYPE_PROPVALUE = 40;
    public static final int SDK_EVENTTYPE_BEGIN_PROPVALUE = 44;
    public static final int SDK_EVENTTYPE_END_PROPVALUE = 45;

    public static final int SDK_EVENTTYPE_AFCAPTUER = 43;
    public static final int SDK_EVENTTYPE_POSTVIEW_COMPLETE = 32;
    public static final int SDK_EVENTTYPE_CAPTURE_START = 30;
    public static final int SDK_EVENTTYPE_CAPTURE_COMPLETE = 31;

    /**
     * Not received from the native side in this class; logGetThreadFunc posts it when a log run
     * ends.
     */
    public static final int SDK_EVENTTYPE_COMPLETE_XLOG_TRANSFER = 51;
    public static final int SDK_EVENTTYPE_RESERVED_OBJECT_COUNT = 47;
    public static final int SDK_EVENTTYPE_DEVICEINFOCHANGED = 41;
    // endregion CameraEvent関連

    public static final int SDK_GET_IMAGE_ERROR = 25;
    // XLOG Transfer結果
    private static final int LOG_TRANSFER_RESULT_OK = 1;
    /**
     * Values passed to setLogTransferResult, once per log object.
     */
    private static final int LOG_TRANSFER_RESULT_NG = 0;
    private static final int LOG_TRANSFER_RESULT_CANCEL = 2;

    /**
     * Seconds finalize waits for the log thread to stop.
     */
    private static final int LOG_GETTHREAD_STOP_TIMEOUT = 30;

    // region Return
    public static final int SDK_ERROR = -1;
    /**
     * Returned only by Open when the base socket cannot be opened, so it never collides with
     * SDK_ERROR.
     */
    public static final int SDK_ERROR_OPEN_SOCKET = -2;

    /**
     * SDK_COMPLETE and SDK_CANCEL appear as arg1 of SEND_COMPLETE; SDK_CANCEL is also the
     * RECEIVING answer for a canceled log chunk.
     */
    public static final int SDK_COMPLETE = 0;
    public static final int SDK_CANCEL = 1;
    public static final int SDK_ERRCODE_NOERR = 0;
    /**  APIが利用できない状態 */
    public static final int SDK_ERRCODE_BUSY = 0x00001006;
    /** Store No Available */
    public static final int SDK_ERRCODE_STORE_NOT_AVAILABLE = 0x00003005;
    /**  通信エラー */
    public static final int SDK_ERRCODE_COMMUNICATION = 0x00002001;
    /** タイムアウト  */
    public static final int SDK_ERRCODE_TIMEOUT = 0x00002002;
    /**
     * Error numbers that callers compare with GetErrorNumber results; Open returns
     * SDK_ERRCODE_COMMUNICATION itself for non-SDK exceptions, and the log loop uses
     * SDK_ERRCODE_TIMEOUT for its own timeout.
     */
    public static final int SDK_ERRCODE_INTERNAL = 0x00009001;

    public static final int SDL_ERRCODE_FTL_CLOSE_REQUEST = 0x0000001F;
    public static final int SDK_APICODE_READ_IMAGE_INFO = 0x00003101;

    public static final int SDK_PTP_DEVICE_BUSY = 0x003B;
    public static final int SDK_PTP_ACCESS_DENIED = 0x0031;
    public static final int SDK_PTP_STORE_NOT_AVAILABLE = 0x0035;
    public static final int SDK_ERRCODE_STORE_FULL = 0x00003002;
    public static final int SDK_ERRCODE_PROTECT_CARD = 0x00003003;
    public static final int SDK_ERRCODE_SYSTEMERROR = 0x00003001;
    // endregion Return

    // 検索条件のデータタイプ(文字列)
    private static final int SDK_DATATYPE_STR = 0x0004;

    /** IMAGE一覧取得 */
    public static final int SDK_MODE_IMAGE_RECEIVE = 0x0001;
    /** RemoteMode */
    public static final int SDK_MODE_REMOTE = 0x0005;
    /**
     * Mode codes passed by callers to SetFunctionMode and SetCameraFunctionMode.
     */
    public static final int SDK_MODE_NEUTRAL20 = 0x0006;
    /** ファームウェア転送 */
    public static final int SDK_MODE_FIRMWARE_DATA_TRANSFER = 0x0013;
    public static final int SDK_MODE_IMAGE_VIEW_V2 = 0x0014;
    public static final int SDK_MODE_RESERVED_PHOTO_RECEIVED20 = 0x0015;
    public static final int SDK_MODE_IMAGE_LIVE_VIEW = 0x0016;

    // 回転方向
    public static final int SDK_ORIENTATION_0 = 1;
    public static final int SDK_ORIENTATION_90 = 2;
    public static final int SDK_ORIENTATION_180 = 3;
    public static final int SDK_ORIENTATION_270 = 4;

    // イメージ圧縮機能
    public static final int SDK_COMPRESSION_OFF = 0;
    public static final int SDK_COMPRESSION_ON = 1;
    public static final int SDK_COMPRESSION_FULL = 2;
    public static final int SDK_COMPRESSION_REAL_INFO_OFF = 0;

    /** 本体ファームウェアファイル名 */
    public static final int FPCSH_CURRENT_BODY_FIRMWARE_FILENAME = 0xD22F;

    /**
     * Of these version codes, only Fpcsh_VersionPhotoView, Fpcsh_VersionPhotoReceive,
     * Fpcsh_VersionRemote and Fpcsh_VersionGPSSet allow a reconnect in startRetryOpenSequence.
     */
    public static final int Fpcsh_VersionFirmwareDataTransfer = 0xDF27;
    public static final int Fpcsh_Version_RemotePhotoView = 0xDF25;
    public static final int Fpcsh_VersionRemote = 0xDF24;
    public static final int Fpcsh_VersionPhotoReceive = 0xDF21;
    public static final int Fpcsh_VersionPhotoView = 0xDF22;
    public static final int Fpcsh_VersionRemotePhotoViewEx = 0xDF28;
    public static final int Fpcsh_VersionRemoteEx = 0xDF2A;
    public static final int FPCSH_VERSION_RESERVED_PHOTO_RECEIVED_EX = 0xDF29;
    public static final int Fpcsh_VersionGPSSet = 0xDF31;

    // SDK 画像検索タイムゾーン
    public static final int FPCSH_SEACH_MODE_TIMEZONE = 0xD600;
    // SDK 画像検索日付
    public static final int FPCSH_SEACH_MODE_DATE = 0xD601;
    // SDK 画像検索フォルダ
    public static final int FPCSH_SEACH_MODE_FOLDER = 0xD602;
    // SDK 画像検索レーティング
    public static final int FPCSH_SEACH_MODE_RATING = 0xD603;
    // SDK 画像検索オブジェクトフォーマット
    public static final int FPCSH_SEACH_MODE_OBJECT_FORMAT = 0xD604;
    // SDK 画像検索サブジェクト
    public static final int FPCSH_SEACH_MODE_SUBJECT = 0xD605;

    // function version
    public static final int VERSION_MODE_FIRMWARE_DATA_TRANSFER = 1;
    public static final int VERSION_MODE_REM0OTE_PHOTE_VIEWEX = 2;
    public static final int VERSION_MODE_REMOTE_PHOTE_RAW = 3;
    public static final int VERSION_MODE_RESERVED_PHOTO_RECEIVE = 3;

    /**
     * Used both for new log files and for the "(n)" names built by saveXLogPath.
     */
    private static final String XLOG_EXTENTION = ".gz";

    // 部分受信バッファサイズ(1MB)
    private static final int GET_PARTIAL_OBJ_BYTES_ONE_TIME = 1024 * 1024;

    /**
     * Timeout in milliseconds for both phases of InitiateOpenCapture.
     */
    private static final int SDK_INITIATE_OPEN_CAPTURE_TIMEOUT = 30000;

    /**
     * Timeout in milliseconds for every native call made by the log transfer.
     */
    private static final int COMMUNICATION_TIMEOUT = 7000;

    /**
     * One reconnect per SDK initialisation.
     */
    private static final int FFIR_RETRY_OPEN_COUNT = 1;

    /** エミュレータ接続時のIPアドレス: the system property xapp.camera.address; unset, the camera is at 192.168.0.1 */
    public static String EMULATOR_IP_ADDRESS() { return System.getProperty("xapp.camera.address"); }

    /** ソケットのポートNo */
    private enum SOCKET_PORT_NO {
        /**
         * Open uses the base port; InitiateOpenCapture opens the other two in declaration order.
         */
        PORT_BASE_SOCK(55740),
        PORT_THROUGH_SOCK(55741),   // スルー画像用
        PORT_EVENT_SOCK(55742);     // イベント用

        private final int portNo;
        SOCKET_PORT_NO(final int portNo) {
            this.portNo = portNo;
        }
        public int getPortNo() { return this.portNo; }
    }

    /**
     * Stored by setStatus and read by getStatus; this class itself assigns only STANDBY, at start.
     */
    public enum Status {
        STANDBY, //スタンバイ
        SEARCHING, //サーチング
        SEARCH_COMPLETE, //サーチ完了
        CONNECT_COMPLETE, //接続完了
    }

    /**
     * Native entry points; most wrappers compare the int result to SDK_ERROR, and a few treat any
     * non-zero value as failure.
     */
    private native int Java_SDK_CancelInitiateCapture(long hCamera);

    private native int Java_SDK_Close(long hCamera);

    private native int Java_SDK_Exit();

    private native int Java_SDK_FmSendObjectInfo(long hCamera, String internalName, int dataSize);

    private native int Java_SDK_FmSendPartialObject(long hCamera, byte[] data, int dataSize);

    private native int Java_SDK_GetCurrentBodyFirmwareFilename(long hCamera, char[] bodyFWName);

    private native int Java_SDK_GetCurrentObjectHandle(long hCamera, HandleImage handleImage, int timeout);

    private native int Java_SDK_GetDeviceModelInfo(long hCamera, char[] vendorExtensionDesc, short[] productNameCharCode);

    private native int Java_SDK_GetDevicePropDescAll(long hCamera, DevicePropDescAllInfo devicePropDescAllInfo);

    private native int Java_SDK_GetDevicePropValueInt(long hCamera, long propCode, DevicePropValueInfo devicePropValueInfo);

    private native int Java_SDK_GetDriveMode(long hCamera, DriveModeInfo driveModeInfo);

    private native int Java_SDK_GetDualSlotStatus(long hCamera, DualSlotStatusInfo dualSlotStatusInfo);

    private native int Java_SDK_GetErrorNumber(long hCamera, ErrorNumberInfo errorNumberInfo);

    private native int Java_SDK_GetExtensionObjectInfo(long hCamera, int imageIndex, String receiveFilter, ImageInformation imageInfo);

    private native int Java_SDK_GetExtensionObjectSize(long hCamera, ExtensionObjectSize extensionObjectSize, int timeout);

    private native int Java_SDK_GetExtensionPartialObject(long hCamera, int imageIndex, byte[] data, long dataSize, int objectFormat);

    private native int Java_SDK_GetExtensionThumb(long hCamera, int imageIndex, byte[] data, int dataSize);

    private native int Java_SDK_GetFunctionVersion(long hCamera, int mode, FunctionVersionInfo functionVersionInfo);

    private native int Java_SDK_GetLogObjectHandles(long hCamera, NumberOfLogs numberOfLogs, int timeout);

    private native int Java_SDK_GetPostview(long hCamera, byte[] data, long dataSize);

    private native int Java_SDK_GetSdkErrorNumber(long hCamera, SdkAPINumberInfo sdkAPINumber, SdkErrorNumberInfo sdkErrorNumber);

    private native int Java_SDK_GetSearchModeAll(long hCamera, SearchModeAllInfo searchModeAllInfo, int timeout);

    private native int Java_SDK_GetSearchModeDescAll(long hCamera, DevicePropDescAllInfo searchModeDescAllInfo, int timeout);

    private native int Java_SDK_GetSpecifiedObjectCount(long hCamera, NumberOfImageInfo numberOfImageInfo, int timeout);

    private native int Java_SDK_GetSpecifiedObjectCountGroupByDate(long hCamera, int offset, int count, ObjectCountByDateAllInfo objectCountByDateAllInfo,
            int timeout);

    private native int Java_SDK_GetSpecifiedObjectHandles(long hCamera, HandleImages handleImages, HandleCount handleCount, int timeout);

    private native int Java_SDK_GetThroughPicture(long hCamera, long dataSize, byte[] data, boolean wait, ThroughPictureInfo throughPictureInfo);

    private native int Java_SDK_Init();

    private native int Java_SDK_InitiateCapture(long hCamera);

    private native int Java_SDK_InitiateMovieCapture(long hCamera);

    private native int Java_SDK_InitiateOpenCapture(long hCamera, int timeout);

    private native int Java_SDK_InitiateOpenCapturePhase1(long hCamera, int timeout);

    private native int Java_SDK_InitiateOpenCapturePhase2(long hCamera, int timeout);

    private native int Java_SDK_LockS1Lock(long hCamera, long afArea);

    /**
     * The only native call besides the global ones that takes no handle; the address arrives as an
     * int.
     */
    private native int Java_SDK_Open(int ipAddress, String smartPhoneID, int timeout);

    private native void Java_SDK_PausePolling(long hCamera);

    private native int Java_SDK_ReadImage(long hCamera, int imageIndex, byte[] data, long dataSize, int objectFormat);

    private native int Java_SDK_ReadImageInfo(long hCamera, int imageIndex, String receiveFilter, ImageInformation imageInfo);

    private native int Java_SDK_ReadThumbnail(long hCamera, int imageIndex, byte[] data, int dataSize);

    private native void Java_SDK_ResumePolling(long hCamera);

    private native int Java_SDK_SetCameraEvent(long hCamera, CameraEvent cameraEvent);

    private native int Java_SDK_SetCameraFunctionMode(long hCamera, int mode);

    private native int Java_SDK_SetDebugMode(int debugMode);

    private native int Java_SDK_SetDevicePropValue(long hCamera, int propCode, int type, long value);

    private native int Java_SDK_SetDriveMode(long hCamera, int driveMode);

    private native int Java_SDK_SetDualSlotStatus(long hCamera, int status);

    private native int Java_SDK_SetFmPartialObject(long hCamera, byte[] data, int dataSize);

    private native int Java_SDK_SetFunctionMode(long hCamera, int mode);

    private native int Java_SDK_SetFunctionVersion(long hCamera, int mode, int version);

    private native int Java_SDK_SetImageCompressionRealInfo(long hCamera, int mode);

    private native int Java_SDK_SetImageForceCompression(long hCamera, int mode);

    private native int Java_SDK_SetLogTransferResult(long hCamera, int transferResult, int timeout);

    private static native int Java_SDK_SetOpenSocket(long hCamera, int fd, int portNo);

    private native int Java_SDK_SetPartialObjectSize(long hCamera, int size);

    private native int Java_SDK_SetSearchModeAll(long hCamera, SearchModeAllInfo searchModeAllInfo, int timeout);

    private native int Java_SDK_StartZoom(long hCamera, long zoomDirection, long zoomSpeed);

    private native int Java_SDK_StepExposureBias(long hCamera, long direction);

    private native int Java_SDK_StepFnumber(long hCamera, long direction);

    private native int Java_SDK_StepShutterspeed(long hCamera, long direction);

    private native int Java_SDK_StepZoom(long hCamera, long zoomDirection, long zoomSpeed);

    private native int Java_SDK_StopZoom(long hCamera);

    private native int Java_SDK_TerminateMovieCapture(long hCamera);

    private native int Java_SDK_TerminateOpenCapture(long hCamera);

    private native int Java_SDK_UnlockS1Lock(long hCamera);

    private native int Jave_SDK_GetObjectCompressionSetting(long hCamera, CompressionInfo compressionInfo);

    private native int Jave_SDK_SetObjectCompressionSetting(long hCamera, int compression);
}
