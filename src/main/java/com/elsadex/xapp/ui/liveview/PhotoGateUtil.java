/*
 * Static helpers for the live-view camera screens: logging through Timber, decoding little-endian
 * integers from camera byte buffers, and turning numeric camera property values into display
 * strings and list positions. createPropertyValues and getSortOrder switch on the same
 * CameraControlActivity.CameraProperty codes, one giving a label per value and the other a 1-based
 * position, so a value can have a position without a label. getISOString splits flag bits off an
 * ISO value before formatting it, and getExposureCompensationStr keys its labels by the
 * LIVEVIEW_EXPOSURE_COMPENSATION values. The only shared state is a few public static fields that
 * callers may read or reassign.
 */
package com.elsadex.xapp.ui.liveview;

import android.content.Context;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.Utils;

import java.util.HashMap;

import timber.log.Timber;

public class PhotoGateUtil {

    /**
     * As an int this is Integer.MIN_VALUE (bit 31 only). getISOString first masks a value with
     * 0xC0000000, so AUTO matches only when bit 31 is set and bit 30 is clear.
     */
    public static final int MASK_ISO_AUTO = 0x80000000;     // Bitmask to check if AUTO ISO is set
    /**
     * Bit 30 alone marks the H kind. Because both masks are compared after masking the top two
     * bits, a value with both bits set matches neither.
     */
    public static final int MASK_ISO_H = 0x40000000;

    public static final int CAMERA_CONNECT_TIMEOUT = 5000;  // カメラとの接続タイムアウト時間
    public static final int REMOTE_RECEIVE_FILE_SIZE = 204800;
    public static final int RECEIVE_FILE_SIZE = 12582880;

    /**
     * Not final, unlike the constants above, so any code can reassign it at runtime and every
     * reader sees the change.
     */
    public static int REMOTE_MODE_VERSION = 0x0002000B;

    /**
     * Mutable and static, so one value is shared by every caller in the process.
     */
    public static boolean debugMode = false;

    //ログ書き込み
    public static void writeLog(String tag, String msg) {
        // Logs at debug level with no throwable attached.
        writeLog(tag, msg, null, false);
    }

    /**
     * A null msg returns before anything is logged. When print is false, msg is logged at debug
     * level and throwable is ignored. When print is true, msg is logged at error level with
     * throwable attached, which may be null.
     */
    public static void writeLog(String tag, String msg, Throwable throwable, boolean print) {
        if(null == msg) return;
        if (!print) {
            Timber.tag(tag).d(msg);
        } else {
            Timber.tag(tag).e(throwable, msg);
        }
    }

    /**
     * Always logs at error level. The text is the message when present, otherwise toString(). The
     * throwable passed on is getCause(), not the throwable itself, so any stack trace logged
     * belongs to the cause, and there is none when the cause is null. A null throwable throws
     * NullPointerException at getMessage().
     */
    public static void writeLog(String tag, Throwable throwable) {
        if (throwable.getMessage() == null) {
            writeLog(tag, throwable.toString(), throwable.getCause(),  true);
        } else {
            writeLog(tag, throwable.getMessage().toString(), throwable.getCause(),  true);
        }
    }

    public static String getChannelCameraProduct() {
        return "";
    }

    /**
     * Starts at -1 and is not assigned in this class. Any caller can set it.
     */
    public static float listFontSize = -1;

    public enum IntentKey {
        RECONNECTION,    //再接続に利用
        CAMERA_SSID,     //接続中のSSIDを保持
        THUMBNAIL_SELECTED_NUM, //選択したファイル数を保持
        THUMBNAIL_SELECTED_INDEXES, //選択したインデックスを保持
        REMEMBER_SSID,      //ユーザーが選択した ssid
        THUMBNAIL_NUM, //一覧リスト表示に表示する画像の枚数
        EVENTTYPE,
        THUMBNAIL_DUALSLOT_STATUS, // デュアルスロットカメラの状態
        THUMBNAIL_SELECTED_INDEX ,//追加したインデックスを保持
        THUMBNAIL_SELECTED_SIZE,  //追加した容量を保持
        CURRENT_SLOT_EJECTED,
        IS_PHOTO_VIEW_MODE, //一覧表示タイプの保持
    }

    /**
     * 4バイトのbyte列をInt型に変換する(リトルエンディアン)
     */
    public static int getInteger(byte[] data, int offset) throws IllegalArgumentException{
        // 0 is returned for invalid input and also for four zero bytes, so a result of 0 alone
        // does not show whether the read succeeded.
        int ret = 0;
        // A null array, or one shorter than four bytes, yields 0.
        if(data == null || data.length < 4)             return ret;
        // The offset must leave four readable bytes, so 0 <= offset <= length - 4. For a 10-byte
        // array, offsets 0 to 6 are read and 7 returns 0.
        if(offset < 0 || data.length - 4 < offset)      return ret;

        // Byte i fills bits 8i to 8i+7, so the first byte is least significant. For example,
        // {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513.
        for(int i = 0; i < 4;i++) {
            // The & 0xFF stops sign extension: without it a byte of 0xFF would become -1, and the
            // OR would set every higher bit. A 0x80 in the last byte still yields a negative int,
            // for example {0, 0, 0, 0x80} gives Integer.MIN_VALUE.
            Integer value = (data[ offset + i ] & 0xFF);
            ret |=  value << (8*i);
        }
        return ret;
    }

    /**
     * Builds a new map on each call. Keys are Long, so lookups must pass a long; an Integer key
     * never matches. An unknown code returns null, while the four codes grouped further down
     * return an empty map. Most labels come from string resources through context. The focus,
     * shooting-mode and rec-mode labels are literal strings.
     */
    public static HashMap<Long, String> createPropertyValues(Context context, int code) {
        HashMap<Long, String> map = new HashMap<>();
        switch (code) {
            // These keys are the same white-balance values ordered by getSortOrder. getSortOrder
            // also orders 32776 and 32777, which get no label here.
            case CameraControlActivity.CameraProperty.PROPERTY_WHITE_BALANCE:
                map.put(2L, context.getString(R.string._12_02_161));
                map.put(4L, context.getString(R.string._12_02_167));
                map.put(6L, context.getString(R.string._12_02_173));
                map.put(32769L, context.getString(R.string._12_02_169));
                map.put(32770L, context.getString(R.string._12_02_170));
                map.put(32771L, context.getString(R.string._12_02_171));
                map.put(32774L, context.getString(R.string._12_02_168));
                map.put(32778L, context.getString(R.string._12_02_172));
                map.put(32779L, context.getString(R.string._12_02_166));
                map.put(32780L, context.getString(R.string._12_02_163));
                map.put(32781L, context.getString(R.string._12_02_160));
                map.put(32782L, context.getString(R.string._12_02_162));
                break;
            // Literal labels, so they are not taken from the app's string resources.
            case CameraControlActivity.CameraProperty.PROPERTY_FORCUS_MODE:
                map.put(1L, "MF");
                map.put(32769L, "\u30b7\u30f3\u30b0\u30ebAF");
                map.put(32770L, "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30a2\u30b9AF");
                break;
            // Only two flash values get labels. getSortOrder gives them positions 16 and 17 among
            // seventeen flash values.
            case CameraControlActivity.CameraProperty.PROPERTY_FLASH:
                map.put(32777L, context.getString(R.string._12_02_121));
                map.put(32778L, context.getString(R.string._12_02_120));
                break;
            case CameraControlActivity.CameraProperty.PROPERTY_SHOOTING_MODE:
                // Long.parseLong with radix 16 always yields a non-negative long. "ffff8001"
                // becomes 4294934529L, not the int -32767, so a value read as a signed int must be
                // widened as unsigned before lookup, or these keys miss.
                map.put(Long.parseLong("0001", 16), "Manual(M\u30e2\u30fc\u30c9)");
                map.put(Long.parseLong("0002", 16), "Program(P\u30e2\u30fc\u30c9)");
                map.put(Long.parseLong("0003", 16), "AperturePriority(A\u30e2\u30fc\u30c9)");
                map.put(Long.parseLong("0004", 16), "ShutterPriority(S\u30e2\u30fc\u30c9)");
                map.put(Long.parseLong("0006", 16), "AUTO\u30e2\u30fc\u30c9");
                map.put(Long.parseLong("ffff8001", 16), "EXR\u30e2\u30fc\u30c9");
                map.put(Long.parseLong("ffff8002", 16), "SP\u30e2\u30fc\u30c9");
                map.put(Long.parseLong("ffff8003", 16), "\u52d5\u753b\u30e2\u30fc\u30c9");
                map.put(Long.parseLong("ffff8004", 16), "Adv\u30e2\u30fc\u30c9");
                map.put(Long.parseLong("ffff8005", 16), "SRAUTO");
                map.put(Long.parseLong("ffff8006", 16), "\u30ab\u30b9\u30bf\u30e0\u30e2\u30fc\u30c9");
                map.put(Long.parseLong("ffff8007", 16), "\u30ab\u30b9\u30bf\u30e01\u30e2\u30fc\u30c9");
                map.put(Long.parseLong("ffff8008", 16), "\u30ab\u30b9\u30bf\u30e02\u30e2\u30fc\u30c9");
                break;
            // These four codes fall through to break and return an empty map, unlike the default
            // branch, which returns null.
            case CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE_CORRECTION:
            case CameraControlActivity.CameraProperty.PROPERTY_MACRO:
            case CameraControlActivity.CameraProperty.PROPERTY_ISO:
            case CameraControlActivity.CameraProperty.PROPERTY_MOVIE_ISO:
                break;
            case CameraControlActivity.CameraProperty.PROPERTY_TIMER:
                map.put(0L, context.getString(R.string._12_02_142));
                map.put(2L, context.getString(R.string._12_02_140));
                map.put(4L, context.getString(R.string._12_02_141));
                break;
            case CameraControlActivity.CameraProperty.PROPERTY_FILM_SUMILATION:
                map.put(1L, context.getString(R.string._12_02_050));
                map.put(2L, context.getString(R.string._12_02_051));
                map.put(3L, context.getString(R.string._12_02_052));
                map.put(4L, context.getString(R.string._12_02_064));
                map.put(5L, context.getString(R.string._12_02_068));
                // Key 20 is inserted out of numeric order. HashMap ignores insertion order;
                // display order comes from getSortOrder, where 20 is position 6.
                map.put(20L, context.getString(R.string._12_02_069));
                map.put(6L, context.getString(R.string._12_02_054));
                map.put(7L, context.getString(R.string._12_02_055));
                map.put(8L, context.getString(R.string._12_02_065));
                map.put(9L, context.getString(R.string._12_02_066));
                map.put(10L, context.getString(R.string._12_02_067));
                map.put(11L, context.getString(R.string._12_02_053));
                map.put(17L, context.getString(R.string._12_02_056));
                map.put(16L, context.getString(R.string._12_02_058));
                map.put(12L, context.getString(R.string._12_02_060));
                map.put(13L, context.getString(R.string._12_02_061));
                map.put(14L, context.getString(R.string._12_02_062));
                map.put(15L, context.getString(R.string._12_02_063));
                map.put(18L, context.getString(R.string._12_02_059));
                map.put(19L, context.getString(R.string._12_02_057));
                break;
            case CameraControlActivity.CameraProperty.PROPERTY_RECMODE_ENABLE:
                map.put(0L, "\u52d5\u753b\u64ae\u5f71\u30dc\u30bf\u30f3\u7121");
                map.put(1L, "\u52d5\u753b\u64ae\u5f71\u30dc\u30bf\u30f3\u6709");
                break;
            // Callers must check for null before using the result.
            default:
                map = null;
        }
        return map;
    }

    /**
     * A value of -1 gets a fixed string. Any other value is classified by its top two bits and
     * formatted with one of two resource sets, chosen by plainText.
     */
    public static String getISOString(Context con, int value, boolean plainText) {
        String isoStr;
        if(value == -1) {
            isoStr = con.getString(R.string._12_01A_053);
        } else {
            int interIso = value;
            // 上位2ビットで AUTO / H / 通常値 を判別する
            if ((value & 0xC0000000) == MASK_ISO_AUTO) { // ISO AUTO
                // Shifting left 16 and then arithmetically right 16 keeps only the low 16 bits,
                // sign-extended, which drops the flag bits. For example, 0x80000190 becomes
                // 0x01900000 and then 400. A low half of 0x8000 or more comes out negative:
                // 0x80008000 gives -32768.
                interIso = interIso << 16;
                interIso = (interIso >> 16);
                if(plainText) {
                    isoStr = Utils.INSTANCE.stringFormatCustom(con.getString(R.string._12_01A_050), interIso);
                }
                else {
                    isoStr = Utils.INSTANCE.stringFormatCustom(con.getString(R.string._12_02_101), interIso);
                }
            } else if ((interIso & 0xC0000000) == MASK_ISO_H) {// ISO H
                // XOR clears bit 30, which is known to be set here, while bit 31 is known to be
                // clear. Bits 0 to 29 are kept whole, unlike in the AUTO branch. For example,
                // 0x40000320 becomes 800.
                interIso = interIso ^ MASK_ISO_H;
                if(plainText) {
                    // Values up to and including 400 use one format resource, and values above it
                    // use another.
                    if(interIso <= 400) {
                        isoStr = Utils.INSTANCE.stringFormatCustom(con.getString(R.string._12_01A_051), interIso);
                    }
                    else {
                        isoStr = Utils.INSTANCE.stringFormatCustom(con.getString(R.string._12_01A_052), interIso);
                    }
                }
                else {
                    if(interIso <= 400) {
                        isoStr = Utils.INSTANCE.stringFormatCustom(con.getString(R.string._12_02_102), interIso);
                    }
                    else {
                        isoStr = Utils.INSTANCE.stringFormatCustom(con.getString(R.string._12_02_103), interIso);
                    }
                }
            }
            else {
                // Reached when both top bits are clear, or both are set (other than -1). In the
                // second case the raw value is formatted as a negative number, because no flag
                // bits are removed.
                if(plainText) {
                    isoStr = Utils.INSTANCE.stringFormatCustom(con.getString(R.string._12_01A_023), interIso);
                }
                else {
                    isoStr = Utils.INSTANCE.stringFormatCustom(con.getString(R.string._12_02_100), interIso);
                }
            }
        }
        return isoStr;
    }

    /**
     * Builds a new map of 41 entries on each call. The int exposure values are cast to long, so
     * lookups must use long keys. Each two-thirds step exists in two rounded forms that share one
     * label; for example, -4667 and -4666 both map to _12_02_949.
     */
    public static HashMap<Long, String> getExposureCompensationStr(Context con) {
        HashMap<Long, String> map = new HashMap<Long, String>();
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M5_M5000.getExposure(),con.getString(R.string._12_02_950));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M4_2_3_M4667.getExposure(),con.getString(R.string._12_02_949));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M4_2_3_M4666.getExposure(),con.getString(R.string._12_02_949));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M4_1_3_M4333.getExposure(),con.getString(R.string._12_02_948));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M4_M4000.getExposure(),con.getString(R.string._12_02_947));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M3_2_3_M3667.getExposure(),con.getString(R.string._12_02_946));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M3_2_3_M3666.getExposure(),con.getString(R.string._12_02_946));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M3_1_3_M3333.getExposure(),con.getString(R.string._12_02_945));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M3_M3000.getExposure(),con.getString(R.string._12_02_944));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M2_2_3_M2667.getExposure(),con.getString(R.string._12_02_943));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M2_2_3_M2666.getExposure(),con.getString(R.string._12_02_943));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M2_1_3_M2333.getExposure(),con.getString(R.string._12_02_942));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M2_M2000.getExposure(),con.getString(R.string._12_02_941));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M1_2_3_M1667.getExposure(),con.getString(R.string._12_02_940));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M1_2_3_M1666.getExposure(),con.getString(R.string._12_02_940));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M1_1_3_M1333.getExposure(),con.getString(R.string._12_02_939));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M1_M1000.getExposure(),con.getString(R.string._12_02_938));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M0_2_3_M667.getExposure(),con.getString(R.string._12_02_937));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M0_2_3_M666.getExposure(),con.getString(R.string._12_02_937));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.M0_1_3_M333.getExposure(),con.getString(R.string._12_02_936));
        // Zero compensation has its own single entry.
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.ZERO.getExposure(),con.getString(R.string._12_02_935));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P0_1_3_P333.getExposure(),con.getString(R.string._12_02_934));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P0_2_3_P666.getExposure(),con.getString(R.string._12_02_933));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P0_2_3_P667.getExposure(),con.getString(R.string._12_02_933));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P1_P1000.getExposure(),con.getString(R.string._12_02_932));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P1_1_3_P1333.getExposure(),con.getString(R.string._12_02_931));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P1_2_3_P1666.getExposure(),con.getString(R.string._12_02_930));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P1_2_3_P1667.getExposure(),con.getString(R.string._12_02_930));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P2_P2000.getExposure(),con.getString(R.string._12_02_929));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P2_1_3_P2333.getExposure(),con.getString(R.string._12_02_928));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P2_2_3_P2666.getExposure(),con.getString(R.string._12_02_927));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P2_2_3_P2667.getExposure(),con.getString(R.string._12_02_927));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P3_P3000.getExposure(),con.getString(R.string._12_02_926));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P3_1_3_P3333.getExposure(),con.getString(R.string._12_02_925));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P3_2_3_P3666.getExposure(),con.getString(R.string._12_02_924));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P3_2_3_P3667.getExposure(),con.getString(R.string._12_02_924));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P4_P4000.getExposure(),con.getString(R.string._12_02_923));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P4_1_3_P4333.getExposure(),con.getString(R.string._12_02_922));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P4_2_3_P4666.getExposure(),con.getString(R.string._12_02_921));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P4_2_3_P4667.getExposure(),con.getString(R.string._12_02_921));
        map.put((long)LIVEVIEW_EXPOSURE_COMPENSATION.P5_P5000.getExposure(),con.getString(R.string._12_02_920));

        return map;
    }

    /**
     * Each value is the step times 1000, rounded. For example, -4 2/3 is -4.667, stored as both
     * -4667 and -4666 so that a value rounded either way is recognised, while one-third steps such
     * as -4333 appear once.
     */
    public enum LIVEVIEW_EXPOSURE_COMPENSATION {
        M5_M5000(                   -5000), //-5.0
        M4_2_3_M4667(               -4667),//-4.7
        M4_2_3_M4666(               -4666),//-4.7
        M4_1_3_M4333(               -4333), //-4.3
        M4_M4000(                   -4000), //-4.0
        M3_2_3_M3667(               -3667),//-3.7
        M3_2_3_M3666(               -3666),//-3.7
        M3_1_3_M3333(               -3333),//-3.3
        M3_M3000(                   -3000),//-3.0
        M2_2_3_M2667(               -2667),//-2.7
        M2_2_3_M2666(               -2666),//-2.7
        M2_1_3_M2333(               -2333),//-2.3
        M2_M2000(                   -2000), //-2.0
        M1_2_3_M1667(               -1667),//-1.7
        M1_2_3_M1666(               -1666),//-1.7
        M1_1_3_M1333(               -1333),//-1.3
        M1_M1000(                   -1000),//-1.0
        M0_2_3_M667(                -667),//-0.7
        M0_2_3_M666(                -666),//-0.7
        M0_1_3_M333(                -333),//-0.3
        ZERO(                       0),   //0
        P0_1_3_P333(                333),  //0.3
        P0_2_3_P666(                666),//0.7
        P0_2_3_P667(                667),//0.7
        P1_P1000(                   1000),//1.0
        P1_1_3_P1333(               1333),//1.3
        P1_2_3_P1666(               1666),//1.7
        P1_2_3_P1667(               1667),//1.7
        P2_P2000(                   2000),//2.0
        P2_1_3_P2333(               2333),//2.3
        P2_2_3_P2666(               2666),//2.7
        P2_2_3_P2667(               2667),//2.7
        P3_P3000(                   3000),//3.0
        P3_1_3_P3333(               3333),//3.3
        P3_2_3_P3666(               3666),//3.7
        P3_2_3_P3667(               3667),//3.7
        P4_P4000(                   4000),//4.0
        P4_1_3_P4333(               4333),//4.3
        P4_2_3_P4666(               4666),//4.7
        P4_2_3_P4667(               4667),//4.7
        P5_P5000(                   5000);//5.0

        private final int exposure;
        LIVEVIEW_EXPOSURE_COMPENSATION(int exposure) {
            this.exposure = exposure;
        }

        public int getExposure() {
            return this.exposure;
        }
    }


    // Android SDK バージョン番号
    public static class VERSION_CODES {
        public static final int Q = 29;
        public static final int R = 30;
    }

    /**
     * プロパティ位置を取得する
     */
    public static int getSortOrder(int code, long prop ) {
        int order = 0;
        switch (code){
            case CameraControlActivity.CameraProperty.PROPERTY_WHITE_BALANCE:
                // Positions differ from numeric order. For example, 32781 is first, 2 is second
                // and 32782 is third.
                switch ( (int)prop ) {
                    case 2: order = 2; break;
                    case 4: order = 8; break;
                    case 6: order = 13; break;
                    case 32769: order = 10; break;
                    case 32770: order = 11; break;
                    case 32771: order = 12; break;
                    case 32774: order = 9; break;
                    case 32776: order = 5; break;
                    case 32777: order = 6; break;
                    case 32778: order = 14; break;
                    case 32779: order = 7; break;
                    case 32780: order = 4; break;
                    case 32781: order = 1; break;
                    case 32782: order = 3; break;
                }
                break;
            case CameraControlActivity.CameraProperty.PROPERTY_FLASH:
                // Flash values 0 to 6 and 32769 to 32778 are interleaved into positions 1 to 17.
                switch ( (int)prop ) {
                    case 0: order = 1; break;
                    case 1: order = 2; break;
                    case 2: order = 12; break;
                    case 3: order = 13; break;
                    case 4: order = 4; break;
                    case 5: order = 14; break;
                    case 6: order = 15; break;
                    case 32769: order = 5; break;
                    case 32770: order = 3; break;
                    case 32771: order = 6; break;
                    case 32772: order = 8; break;
                    case 32773: order = 10; break;
                    case 32774: order = 7; break;
                    case 32775: order = 9; break;
                    case 32776: order = 11; break;
                    case 32777: order = 16; break;
                    case 32778: order = 17; break;
                }
                break;
            case CameraControlActivity.CameraProperty.PROPERTY_TIMER:
                switch ( (int)prop ) {
                    case 0: order = 3; break;
                    case 1: order = 4; break;
                    case 2: order = 1; break;
                    case 3: order = 5; break;
                    case 4: order = 2; break;
                }
                break;
            case CameraControlActivity.CameraProperty.PROPERTY_FILM_SUMILATION:
                // Value 0 is given a position, but createPropertyValues gives it no label; 20
                // lands at position 6, between 11 (5) and 6 (7).
                switch ( (int)prop ) {
                    case 0: order = 1; break;
                    case 1: order = 2; break;
                    case 2: order = 3; break;
                    case 3: order = 4; break;
                    case 4: order = 17; break;
                    case 5: order = 21; break;
                    case 6: order = 7; break;
                    case 7: order = 8; break;
                    case 8: order = 18; break;
                    case 9: order = 19; break;
                    case 10: order = 20; break;
                    case 11: order = 5; break;
                    case 12: order = 13; break;
                    case 13: order = 14; break;
                    case 14: order = 15; break;
                    case 15: order = 16; break;
                    case 16: order = 11; break;
                    case 17: order = 9; break;
                    case 18: order = 12; break;
                    case 19: order = 10; break;
                    case 20: order = 6; break;
                }
                break;
            // The order is reversed: value 3 comes first and value 1 last.
            case CameraControlActivity.CameraProperty.PROPERTY_MACRO:
                switch ( (int)prop ) {
                    case 1: order = 3; break;
                    case 2: order = 2; break;
                    case 3: order = 1; break;
                }
                break;
            case CameraControlActivity.CameraProperty.PROPERTY_MOVIE_ISO:
                // Higher ISO values come first, from 1600 at position 1 down to 100 at position
                // 11, with -1 last at 12. getISOString treats the same -1 as a special case.
                switch ((int)prop) {
                    case -1:order = 12;break;
                    case 100:order = 11;break;
                    case 200:order = 10;break;
                    case 250:order = 9;break;
                    case 320:order = 8;break;
                    case 400:order = 7;break;
                    case 500:order = 6;break;
                    case 640:order = 5;break;
                    case 800:order = 4;break;
                    case 1000:order = 3;break;
                    case 1250:order = 2;break;
                    case 1600:order = 1;break;
                }
                break;

            // Sets 0 explicitly for any unhandled code. This is the same value as the initial
            // order, so an unknown code or value is indistinguishable from an unlisted one.
            default: order = 0; break;
        }
        return order;
    }

}
