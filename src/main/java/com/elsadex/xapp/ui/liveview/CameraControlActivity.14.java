package com.elsadex.xapp.ui.liveview;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.firebase.ButtonKind;
import com.elsadex.xapp.common.analytics.firebase.ScreenKind;
import com.elsadex.xapp.common.ffir.ControlFFIR;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenterOutput;
import com.elsadex.xapp.ui.common.BaseAppCompatActivity;
import com.elsadex.xapp.ui.common.CustomModalDelegate;
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public class CameraControlActivity extends BaseAppCompatActivity implements
        Handler.Callback,
        View.OnClickListener,
        LiveviewPresenterOutput,
        ScreenTitleViewDelegate,
        CustomModalDelegate {
    private LiveviewPresenter presenter;

    /**
     * The constants are property codes used as keys in the property map. Each instance keeps its
     * own map, which starts empty.
     */
    public class CameraProperty {
        public final static int PROPERTY_AF_SELECT_MODE = 53829;
        public final static int PROPERTY_BATTERY = 20481;
        public final static int PROPERTY_BATTERY_MULTI_STEPS = 53826;
        public final static int PROPERTY_CCD_MODE = 53272;
        public final static int PROPERTY_CURRENT_SHUTTER_TYPE = 53827;
        public final static int PROPERTY_DEVICE_ERROR = 53787;
        public final static int PROPERTY_DRIVE_MODE = 53830;
        public final static int PROPERTY_EXPOSURE = 20487;
        public final static int PROPERTY_EXPOSURE_COLOR = 53288;
        public final static int PROPERTY_EXPOSURE_CORRECTION = 20496;
        public final static int PROPERTY_FILM_SUMILATION = 53249;
        public final static int PROPERTY_FLASH = 20492;
        public final static int PROPERTY_FORCUS_MODE = 20490;
        public final static int PROPERTY_IMAGE_SIZE = 20483;
        public final static int PROPERTY_ISO = 53290;
        public final static int PROPERTY_MACRO = 53277;
        public final static int PROPERTY_MOVIE_ISO = 53291;
        public final static int PROPERTY_MOVIE_TRANSPARENTE_FRAME_INFO = 53943;
        public final static int PROPERTY_PIXEL_SIZE = 53825;
        public final static int PROPERTY_RECMODE_ENABLE = 53273;
        public final static int PROPERTY_REMAINING_SHEET = 53801;
        public final static int PROPERTY_REMAINING_TIME = 53802;
        public final static int PROPERTY_S1_LOCK = 53628;
        public final static int PROPERTY_S1_LOCK_COLOR = 53769;
        public final static int PROPERTY_SHOOTING_MODE = 20494;
        public final static int PROPERTY_SHUTTER_SPEED = 20493;
        /**
         * This has the same value as PROPERTY_EXPOSURE_COLOR, so both names refer to a single
         * entry in the property map.
         */
        public final static int PROPERTY_SHUTTER_SPEED_COLOR = 53288;
        public final static int PROPERTY_SHUTTER_SPEED_EX = 53824;
        public final static int PROPERTY_TIMER = 20498;
        public final static int PROPERTY_WHITE_BALANCE = 20485;
        public final static int PROPERTY_ZOOM = 53616;
        // 指定したIDのプロパティが存在しているか？のチェック
        public boolean chkPropertyExists(int propertyId) {
            // This only reports entries already added through getProperty or addProperty. It does
            // not report what the camera supports.
            return propertys.containsKey(propertyId);
        }

        private HashMap<Integer,PropertysProperty> propertys = new HashMap<Integer,PropertysProperty>();

        public PropertysProperty getProperty(int propertyId) {
            PropertysProperty out;
            // Never returns null: an unknown ID creates a default entry, stores it and returns it.
            // Calling this also makes chkPropertyExists report true for that ID afterwards, so
            // check existence first when a lookup must not add an entry.
            if (propertys.get(propertyId) == null) {
                out = new PropertysProperty();
                out.propertyCode = propertyId;
                propertys.put(propertyId, out);
            } else {
                out = propertys.get(propertyId);
            }
            return out;

        }
        public void addProperty(PropertysProperty inProperty) {
            // The key is taken from inProperty.propertyCode, so an existing entry with the same
            // code is replaced. Set propertyCode before adding.
            propertys.put(inProperty.propertyCode, inProperty);
        }
        public void removeProperty(int propertyId){
            propertys.remove(propertyId);
        }
        public PropertysProperty getPropertyFromIndex(int index) {
            // Negative indexes are not rejected here. Only index values at or above the count
            // return null.
            if (index < propertys.size()) {
                // The index follows HashMap iteration order, not insertion order or property code,
                // so an index is only meaningful while the map is unchanged. Each call copies all
                // values into a new array, so looping over every index this way costs time
                // proportional to the square of the count.
                return (PropertysProperty)(propertys.values().toArray()[index]);
            }
            return null;
        }
        public int getPropertyCount() {
            return propertys.size();
        }
        public Collection<PropertysProperty> getList() {
            // This is a live view of the map, not a copy. Later add, get-with-create and remove
            // calls change what it shows.
            return propertys.values();
        }
    }

    public class PropertysProperty {
        /**
         * A value of -1 means it has not been set yet. valueList stays null until it is assigned,
         * and Arrays.toString prints "null" in that case.
         */
        public long currentValue = -1;
        public long[] valueList;
        public long maxValue = -1;
        public long minValue = -1;
        public boolean isEnabled = false;
        public int propertyCode = 0;
        public int propertyType = 0;
        public int sort = 0;
        public boolean isView = false;

        @Override
        public String toString() {
            return "PropertysProperty{" +
                    "currentValue=" + currentValue +
                    ", valueList=" + Arrays.toString(valueList) +
                    ", maxValue=" + maxValue +
                    ", minValue=" + minValue +
                    ", isEnabled=" + isEnabled +
                    ", propertyCode=" + propertyCode +
                    ", propertyType=" + propertyType +
                    ", sort=" + sort +
                    ", isView=" + isView +
                    '}';
        }
    }
    /**
     * Waits for the given number of milliseconds plus one minute. Then it sends message 107 to the
     * front of the SDK handler queue and calls redumePalling. Cancelling the task sends the same
     * message from onCancelled instead, and redumePalling is skipped.
     */
    private class LongShootAfterTimeThread extends XAppAsyncTask<Long, Long, Boolean> {

        private Context mContext;
        static final long AFTER_LONGSHOOT_TIME = 60000;

        public LongShootAfterTimeThread(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            String MethodName = Utils.INSTANCE.getMethodName(new Object() {
            }.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "ダイアログ用意");

        }

        @Override
        protected Boolean doInBackground(Long... params) {
            String MethodName = Utils.INSTANCE.getMethodName(new Object() {
            }.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "撮影時間タイマー開始");
            // For example, a parameter of 5000 gives a wait of 5000 + 60000 = 65000 ms. At least
            // one parameter must be passed, or params[0] throws.
            long waitMsec = params[0].longValue() + LongShootAfterTimeThread.AFTER_LONGSHOOT_TIME;
            try {
                // An interrupt ends the wait early but still returns true, so onPostExecute runs
                // the normal completion path unless the task was cancelled.
                Thread.sleep(waitMsec);
            } catch (InterruptedException e) {
            }
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "end.");
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean winkflag) {
            String MethodName = Utils.INSTANCE.getMethodName(new Object() {
            }.getClass().getEnclosingMethod());
            // A cancelled task returns here. Its message is already sent by onCancelled, so it
            // must not be sent twice.
            if (isCancelled()) {
                return;
            }
            if (winkflag) {
                LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "撮影時間タイマープログレス削除");
                Message message = Message.obtain();
                message.what = 107;
                // sendMessageAtFrontOfQueue makes this message run before anything already waiting
                // in the SDK handler's queue.
                presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(message);
            }
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "キャプチャコンプ無しで切断処理実行");
            // This runs even when winkflag is false. Only the message send depends on the flag.
            redumePalling();
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "end.");

        }

        @Override
        protected void onCancelled() {
            String MethodName = Utils.INSTANCE.getMethodName(new Object() {
            }.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "撮影時間タイマーキャンセル");
            Message message = Message.obtain();
            message.what = 107;
            presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(message);
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "end.");

        }
    }
    /**
     * The comments give the live view setting each value stands for. NONE means no setting.
     */
    static public enum HISTORY_MODE
    {
        NONE,
        FLASH,						//ライブビュー:フラッシュモード
        TIMER,						//ライブビュー:セルフタイマーモード
        ISO,						//ライブビュー:ISO
        FILM,						//ライブビュー:フィルムシミュレーション
        WB,							//ライブビュー:ホワイトバランス
        MACRO,						//ライブビュー:マクロモード
        MOVIE_ISO,					//ライブビュー:動画ISO
    };

    static public enum EXEC_METHOD_MODE
    {
        CLOSE,						//閉じる
        TRANSITION_CAMERA_VIEW,		//カメラ画面遷移
    };
    //ダイアログ表示後の処理
    public enum DIALOG_EXEC_MODE
    {
        LIVEVIEW_CONTINUE,
        LIVEVIEW_END,
        WLAN_ERROR,
        DISCONNECT_CLOSE,
        DISCONNECT_SYSTEM_ERROR,
    };

    /**
     * These methods take the same error code. The code sets a priority, whether the connection
     * shuts down, the message, the screen ID and the button ID. Add a new code to every switch.
     */
    private static class CheckCameraStatusAlert {
        private static final String className = CheckCameraStatusAlert.class.getSimpleName();

        // エラーの優先順位を取得する。
        public static int getPriority(int type) {
            final String MethodName = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(className, MethodName, "start. errorCode[" + type + "]");

            int result = 0;
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 12:
                case 13:
                case 14:
                case 16:
                    result = 1;
                    break;
                case 15:
                    result = 2;
                    break;
                case 10:
                    result = 3;
                    break;
                case 11:
                    result = 4;
                    break;
                case 9:
                    result = 5;
                    break;
                case 4:
                    result = 6;
                    break;
            }

            LogUtil.INSTANCE.log(className, MethodName, "end. result[" + result + "]");
            return result;

        }

        /**
         * This returns true when the error should end the connection. For codes 7, 11, 13 and 15
         * the result depends on SD hot swap support: true only if it is not supported. Code 4 and
         * codes not listed return false.
         */
        public static boolean isShutdown(int type, final ControlFFIR ffirSDK) {
            final String MethodName = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(className, MethodName, "start. errorCode[" + type + "]");

            boolean result = false;
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 16:
                    result = true;
                    break;
                case 7:
                case 11:
                case 13:
                case 15:
                    // The same hot-swap check decides the message, screen ID and button ID for
                    // these codes. Keep all four switches in step when codes change.
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result = false;
                    } else {
                        result = true;
                    }
                    break;
            }

            LogUtil.INSTANCE.log(className, MethodName, "end. result[" + result + "]");
            return result;

        }

        /**
         * This always returns two elements. An element with no text assigned stays "", and code 4
         * fills only the first. Codes not listed return two empty strings.
         */
        public static String[] getErrorMessage(int type, final Resources res, final ControlFFIR ffirSDK) {
            final String MethodName = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(className, MethodName, "start. errorCode[" + type + "]");

            String[] result = new String[] {"",""};
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 8:
                case 9:
                    // Codes 1, 2, 3, 8 and 9 share this pair of strings and the same screen and
                    // button kinds below.
                    result[0] = res.getString(R.string._12_12B_001);
                    result[1] = res.getString(R.string._12_12B_002);
                    break;
                case 4:
                    result[0] = res.getString(R.string._12_12C_001);
                    break;
                case 5:
                    result[0] = res.getString(R.string._12_12A_001);
                    result[1] = res.getString(R.string._12_12A_002);
                    break;
                case 6:
                    result[0] = res.getString(R.string._12_12A_003);
                    result[1] = res.getString(R.string._12_12A_004);
                    break;
                case 15:
                    // With or without hot swap, the first line is the same. Only the second line
                    // changes between the E and F strings.
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result[0] = res.getString(R.string._12_12E_007);
                        result[1] = res.getString(R.string._12_12E_008);
                    } else {
                        result[0] = res.getString(R.string._12_12E_007);
                        result[1] = res.getString(R.string._12_12F_008);
                    }
                    break;
                case 7:
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result[0] = res.getString(R.string._12_12E_001);
                        result[1] = res.getString(R.string._12_12E_002);
                    } else {
                        result[0] = res.getString(R.string._12_12E_001);
                        result[1] = res.getString(R.string._12_12F_002);
                    }
                    break;
                case 13:
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result[0] = res.getString(R.string._12_12E_003);
                        result[1] = res.getString(R.string._12_12E_004);
                    } else {
                        result[0] = res.getString(R.string._12_12E_003);
                        result[1] = res.getString(R.string._12_12F_004);
                    }
                    break;
                case 11:
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result[0] = res.getString(R.string._12_12E_005);
                        result[1] = res.getString(R.string._12_12E_006);
                    } else {
                        result[0] = res.getString(R.string._12_12E_005);
                        result[1] = res.getString(R.string._12_12F_006);
                    }
                    break;
                case 10:
                    result[0] = res.getString(R.string._12_12D_001);
                    result[1] = res.getString(R.string._12_12D_002);
                    break;
                case 16:
                    result[0] = res.getString(R.string._12_12A_007);
                    result[1] = res.getString(R.string._12_12A_008);
                    break;
                case 14:
                    result[0] = res.getString(R.string._12_12A_005);
                    result[1] = res.getString(R.string._12_12A_006);
                    break;
            }

            // Concatenating an array logs its identity, not the message text.
            LogUtil.INSTANCE.log(className, MethodName, "end. message[" + result + "]");
            return result;

        }

        // エラーに対応するスクリーンIDを返す。
        // 定義していない場合は ScreenKind.Unspecified
        public static ScreenKind getErrorScreenID(int type, final ControlFFIR ffirSDK) {
            final String MethodName = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(className, MethodName, "start. errorCode[" + type + "]");

            ScreenKind result = ScreenKind.Unspecified;

            switch (type) {
                case 1:
                case 2:
                case 3:
                case 8:
                case 9:
                    result = ScreenKind.LiveViewErrorOthers;		// 共通:その他エラー
                    break;
                case 5:
                case 6:
                case 14:
                case 16:
                    result = ScreenKind.LiveViewErrorReboot;		// 再起動してください
                    break;
                case 7:
                case 11:
                case 13:
                case 15:
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result = ScreenKind.LiveViewErrorSDHotSwap;		// SDホットスワップ対応
                    } else {
                        result = ScreenKind.ScreenId_ErrorNonSDHotSwap;	// SDホットスワップ非対応
                    }
                    break;
                case 10:
                    result = ScreenKind.LiveViewErrorMedia;		// メディアエラー
                    break;
                case 4:
                    result = ScreenKind.LiveViewCameraBusy;		// 他デバイス接続中
                    break;
            }

            LogUtil.INSTANCE.log(className, MethodName, "end. screenID[" + result + "]");
            return result;

        }

        public static int getErrorButtonID(int type, final ControlFFIR ffirSDK) {
            final String MethodName = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(className, MethodName, "start. errorCode[" + type + "]");

            // 0 is returned for codes with no button kind, including 4 and any code not listed.
            int result = 0;
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 8:
                case 9:
                    result = ButtonKind.LiveView.Error.othersOK.getId();
                    break;
                case 5:
                case 6:
                case 14:
                case 16:
                    result = ButtonKind.LiveView.Error.rebootOK.getId();
                    break;
                case 7:
                case 11:
                case 13:
                case 15:
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result = ButtonKind.LiveView.Error.sdHotSwapOK.getId();		// SDホットスワップ対応
                    } else {
                        result = ButtonKind.LiveView.Error.nonSDHotSwapOK.getId();	// SDホットスワップ非対応
                    }
                    break;
                case 10:
                    result = ButtonKind.LiveView.Error.mediaOK.getId();
                    break;
            }

            LogUtil.INSTANCE.log(className, MethodName, "end. buttonID[" + result + "]");
            return result;

        }

    }

}
