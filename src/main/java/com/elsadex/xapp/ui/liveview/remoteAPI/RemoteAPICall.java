/*
 * Wraps one camera command as a one-shot async task: the METHOD given to the constructor selects
 * which ControlFFIR call doInBackground makes, with string params parsed into numbers. That call's
 * long return code becomes the task result. onPostExecute maps the method to an EVENT_ code, puts
 * the return code under "result" in a Bundle (plus the postview bytes under "data"), and sends it
 * to the front of the caller's Handler queue. The ControlFFIR instance is fetched in onPreExecute,
 * on the thread that calls execute, before background work starts, and clearing isCallBack
 * suppresses the reply message.
 */
package com.elsadex.xapp.ui.liveview.remoteAPI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elsadex.xapp.common.ffir.ControlFFIR;
import com.elsadex.xapp.common.ffir.DevicePropDescAllInfo;
import com.elsadex.xapp.ui.liveview.XAppAsyncTask;

public class RemoteAPICall extends XAppAsyncTask<String, Object, Long> {

    /**
     * doInBackground and onPostExecute each switch on this value, so a new constant needs a case
     * in both to make a call and send a reply.
     */
    public enum METHOD {

        // プロパティ取得（全プロパティ）
        GET_ALL_PROPERTY,
        // ステップズーム
        STEP_ZOOM,
        // スタートズーム
        START_ZOOM,
        // ストップズーム
        STOP_ZOOM,
        // シャッタースピードステップ
        STEP_SHUTTER,
        // 絞り値ステップ
        STEP_EXPOSURE,
        // 露出ステップ
        STEP_EXPOSURE_CORRECTION,
        // 静止画取得
        STILL_IMAGE,
        // 静止画プレビュー
        STILL_PREVIEW,
        // 動画START
        START_MOVE,
        // 動画STOP
        STOP_MOVE,
        // プロパティセット
        SET_PROP,
        // キャプチャストップ
        STOP_CAPTUER,
        // プロパティ取得（単体）
        GET_DEVICE_PROP,
        // プロパティ取得(Device Info)
        GET_DEVICE_INFO,
        // 撮影タイマー中止
        STOP_TIMER,
        // ポーリングストップ
        STOP_POLLING,
        // ポーリングリジューム
        REDUME_POLLING,
        // S1長押し
        LOCK_S1,
        // S1離す
        UNLOCK_S1,
        // 通信切断
        CLOSE,
        // ドライブモード変更
        SEND_DRIVE_MODE
    }

    /**
     * Values for Message.what, one per method and numbered consecutively from 1100; STEP_ZOOM,
     * STEP_SHUTTER and STEP_EXPOSURE reply with the EVENT_START_ names.
     */
    public static final int EVENT_GET_ALL_PROPERTY = 1100;
    public static final int EVENT_START_STEP_ZOOM = 1101;
    public static final int EVENT_START_ZOOM = 1102;
    public static final int EVENT_STOP_ZOOM = 1103;
    public static final int EVENT_GET_STILL_IMAGE = 1104;
    public static final int EVENT_GET_STILL_PREVIEW = 1105;
    public static final int EVENT_START_MOVE = 1106;
    public static final int EVENT_STOP_MOVE = 1107;
    public static final int EVENT_SET_PROP_VALUE = 1108;
    public static final int EVENT_STOP_CAPTUER = 1109;
    public static final int EVENT_GET_DEVICE_PROP = 1110;
    public static final int EVENT_START_SHUTTER = 1111;
    public static final int EVENT_START_EXPOSURE = 1112;
    public static final int EVENT_START_EXPOSURE_COR = 1113;
    public static final int EVENT_GET_DEVICE_INFO = 1114;
    public static final int EVENT_STOP_TIMER = 1115;
    public static final int EVENT_STOP_POLLING = 1116;
    public static final int EVENT_REDUME_POLLING = 1117;
    public static final int EVENT_UNLOCK_S1 = 1118;
    public static final int EVENT_LOCK_S1 = 1119;
    public static final int EVENT_CLOSE = 1120;
    public static final int EVENT_SEND_DRIVE_MODE = 1121;

    private METHOD mMethod;
    private Handler mHandler;
    private ControlFFIR mFFIR = null;
    /**
     * Filled on the worker thread and handed whole to the reply message in onPostExecute.
     */
    private byte[] mPostImgData = null;
    /**
     * Read only in onPostExecute, so it may be changed any time before the task finishes; when
     * false, no message is sent.
     */
    private boolean isCallBack = true;

    public boolean isCallBack() {
        return isCallBack;
    }

    public void setCallBack(boolean callBack) {
        isCallBack = callBack;
    }

    /**
     * method fixes the command this instance runs; since the base class allows one execution per
     * instance, each command needs a new instance.
     */
    public RemoteAPICall(METHOD method, Handler handler) {
        mMethod = method;
        mHandler = handler;
    }

    @Override
    protected void onPreExecute() {
        //インスタンス生成
        mFFIR = ControlFFIR.GetInstance();
    }

    /**
     * バックグランドメソッド
     *
     * @return Long
     * コマンドエラーコード
     */
    @Override
    protected Long doInBackground(String... params) {
        // Stays 0 for a method with no case below, so such a method reports 0 as its result.
        long result = 0L;

        switch (mMethod) {
            case GET_ALL_PROPERTY:
                // The filled DevicePropDescAllInfo is not kept after the call; only the return
                // code reaches the handler.
                DevicePropDescAllInfo allinfo = new DevicePropDescAllInfo();
                result = mFFIR.GetDevicePropDescAll(allinfo);
                break;
            case START_MOVE:
                result = mFFIR.InitiateMovieCapture();
                break;
            case STOP_MOVE:
                result = mFFIR.TerminateMovieCapture();
                break;
            case STILL_IMAGE:
                result = mFFIR.InitiateCapture();
                break;
            case STILL_PREVIEW:
                // The same length is passed as the buffer size, so the two values must change
                // together.
                mPostImgData = new byte[0x00BFFFE0];
                result = mFFIR.GetPostview(mPostImgData, 0x00BFFFE0);
                break;
            case STEP_ZOOM:
                // params[0] and params[1] are parsed as speed and direction, e.g. {"2", "1"} gives
                // StepZoom(2, 1). A non-numeric or missing param throws here; the base class then
                // marks the task cancelled, so the empty onCancelled runs and no reply is sent.
                // spd and direction are declared in this case and reused by later ones, so this
                // case must stay above them.
                int spd = Integer.valueOf(params[0]);
                int direction = Integer.valueOf(params[1]);
                result = mFFIR.StepZoom(spd, direction);
                break;
            case START_ZOOM:
                spd = Integer.valueOf(params[0]);
                direction = Integer.valueOf(params[1]);
                result = mFFIR.StartZoom(spd, direction);
                break;
            case STOP_ZOOM:
                result = mFFIR.StopZoom();
                break;
            case SET_PROP:
                // For example {"5", "2", "100"} calls SetDevicePropValue(5, 2, 100L); the third
                // value is parsed as a long.
                int code = Integer.valueOf(params[0]);
                int type = Integer.valueOf(params[1]);
                long value = Long.valueOf(params[2]);
                result = mFFIR.SetDevicePropValue(code, type, value);
                break;
            case STOP_CAPTUER:
                result = mFFIR.TerminateOpenCapture();
                break;
            case STEP_SHUTTER:
                direction = Integer.valueOf(params[0]);
                result = mFFIR.StepShutterSpeed(direction);
                break;
            case STEP_EXPOSURE:
                direction = Integer.valueOf(params[0]);
                result = mFFIR.StepFnumber(direction);
                break;
            case STEP_EXPOSURE_CORRECTION:
                direction = Integer.valueOf(params[0]);
                result = mFFIR.StepExposureBias(direction);
                break;
            case GET_DEVICE_INFO:
                result = mFFIR.GetDeviceInfo();
                break;
            case STOP_TIMER:
                result = mFFIR.CancelInitiateCapture();
                break;
            case STOP_POLLING:
                result = mFFIR.PausePolling();
                break;
            case REDUME_POLLING:
                result = mFFIR.ResumePolling();
                break;
            case LOCK_S1:
                // The single argument is parsed into the shared direction local, as in the other
                // one-argument cases.
                direction = Integer.valueOf(params[0]);
                result = mFFIR.LockS1Lock(direction);
                break;
            case UNLOCK_S1:
                result = mFFIR.UnlockS1Lock();
                break;
            case CLOSE:
                result = mFFIR.Close();
                break;
            case SEND_DRIVE_MODE:
                direction = Integer.valueOf(params[0]);
                result = mFFIR.SetDriveMode(direction);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Empty, so a cancelled task, or one whose doInBackground threw, sends no reply to the
     * handler.
     */
    @Override
    protected void onCancelled() {
    }

    /**
     * Runs on the base class's callback looper only for a task that was not cancelled, so result
     * holds the return code from doInBackground.
     */
    @Override
    protected void onPostExecute(Long result) {
        Message message = Message.obtain();
        if (!isCallBack){
            return;
        }

        // Every reply carries the return code under "result", and receivers tell replies apart by
        // message.what. b is declared in the first case and reused by the rest, so that case must
        // stay first.
        switch (mMethod) {
            case GET_ALL_PROPERTY:
                message.what = EVENT_GET_ALL_PROPERTY;
                Bundle b = new Bundle();
                b.putLong("result", result);
                message.setData(b);
                break;
            case START_MOVE:
                message.what = EVENT_START_MOVE;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case STOP_MOVE:
                message.what = EVENT_STOP_MOVE;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case STILL_IMAGE:
                message.what = EVENT_GET_STILL_IMAGE;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case STILL_PREVIEW:
                message.what = EVENT_GET_STILL_PREVIEW;
                b = new Bundle();
                b.putLong("result", result);
                // byte[] is Serializable, so the entire buffer goes into the Bundle whatever
                // number of bytes GetPostview filled.
                b.putSerializable("data", mPostImgData);

                message.setData(b);
                break;

            case STEP_ZOOM:
                message.what = EVENT_START_STEP_ZOOM;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case START_ZOOM:
                message.what = EVENT_START_ZOOM;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case STOP_ZOOM:
                message.what = EVENT_STOP_ZOOM;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case SET_PROP:
                message.what = EVENT_SET_PROP_VALUE;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case STOP_CAPTUER:
                message.what = EVENT_STOP_CAPTUER;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case GET_DEVICE_PROP:
                message.what = EVENT_GET_DEVICE_PROP;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case STEP_SHUTTER:
                message.what = EVENT_START_SHUTTER;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case STEP_EXPOSURE:
                message.what = EVENT_START_EXPOSURE;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case STEP_EXPOSURE_CORRECTION:
                message.what = EVENT_START_EXPOSURE_COR;
                b = new Bundle();
                b.putLong("result", result);
                message.setData(b);
                break;
            case GET_DEVICE_INFO:
                message.what = EVENT_GET_DEVICE_INFO;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case STOP_TIMER:
                message.what = EVENT_STOP_TIMER;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case STOP_POLLING:
                message.what = EVENT_STOP_POLLING;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case REDUME_POLLING:
                message.what = EVENT_REDUME_POLLING;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case LOCK_S1:
                message.what = EVENT_LOCK_S1;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case UNLOCK_S1:
                message.what = EVENT_UNLOCK_S1;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case CLOSE:
                message.what = EVENT_CLOSE;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            case SEND_DRIVE_MODE:
                message.what = EVENT_SEND_DRIVE_MODE;
                b = new Bundle();
                b.putLong("result", result);

                message.setData(b);
                break;
            // Reached only by a METHOD constant added without a case here; the message then goes
            // out with what left at 0 and no data.
            default:
                break;
        }

        // Puts this reply ahead of messages already waiting on the handler, so it is handled
        // before them.
        mHandler.sendMessageAtFrontOfQueue(message);
    }
}
