/*
 * Debug logging and small conversion helpers. writeLog does nothing unless the static debugMode
 * flag is on. When it is on, each message starts its own WriteLog thread, which sends it to Timber
 * and then appends a timestamped line through SdLog to a text file under the public Documents
 * directory. The conversion helpers turn a zero-terminated array of 16-bit character codes into a
 * String, format a long as eight hex digits, and parse a dotted IPv4 string into four bytes or one
 * int.
 */
package com.elsadex.xapp.common.ffir;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import timber.log.Timber;

public class PhotoGateUtil {
    /**
     * Read by writeLog on every call; while false, all logging is skipped.
     */
    static public boolean debugMode = false;
    public static String FFDBG_PHONE_NAME = "ffdbg";
    public final static int CREATE_SOCKET_TIMEOUT = 5000;
    public final static int CREATE_SOCKET_LOOP_WAIT_TIME = 500;
    public final static int CAMERA_CONNECT_TIMEOUT = 1000;

    private static class SdLog {
        private static final boolean enable = true;
        private static final String LOGDIR  = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/ffdbg/";
        private static final String SDFILE    = LOGDIR + "PhotoGateLog.txt";

        public static void put(final String msg) {
            // Opened in append mode and closed after each line, so every call opens the file
            // again; if the ffdbg directory does not exist the open fails and the IOException is
            // printed and dropped.
            try (FileOutputStream fos = new FileOutputStream(SDFILE, true);
                 BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8))) {
                Calendar cal = Calendar.getInstance();
                // Calendar months start at zero, hence the +1; fields are not zero padded, so
                // minute 7 prints as 7.
                writer.append(String.valueOf(cal.get(Calendar.YEAR))).append("/")
                        .append(String.valueOf(cal.get(Calendar.MONTH) + 1)).append("/")
                        .append(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))).append(" ")
                        .append(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))).append(":")
                        .append(String.valueOf(cal.get(Calendar.MINUTE))).append(":")
                        .append(String.valueOf(cal.get(Calendar.SECOND))).append(".")
                        .append(String.valueOf(cal.get(Calendar.MILLISECOND))).append("\t")
                        .append(msg).append("\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fields must be set before start; one thread is created per message, so lines from rapid
     * calls are not ordered with respect to each other.
     */
    private static class WriteLog extends Thread {
        public Throwable Throwable = null;
        public boolean isError = false;
        public String msg = null;
        public String Tag = null;

        public void run() {
            StringBuilder sb = new StringBuilder();
            if (isError) {
                sb.append("ERROR [");
            } else {
                sb.append("DEBUG [");
            }
            // The Timber level follows whether a throwable is present, while the ERROR or DEBUG
            // prefix in the file follows isError; with a throwable the file entry also gets its
            // stack trace.
            if (Throwable == null) {
                Timber.tag(Tag).d(msg);
                sb.append(Tag).append("] ").append(msg);
            } else {
                Timber.tag(Tag).e(Throwable, msg);
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                Throwable.printStackTrace(pw);
                sb.append(Tag).append("] ").append(msg).append("\n").append(sw);
            }
            SdLog.put(sb.toString());
        }
    }

    /**
     * @brief デバッグモード取得
     * @return デバッグログ表示可否
     */
    public static boolean getDebugMode() { return debugMode; }

    public static void setDebugMode(boolean isEnable) { debugMode = isEnable;}

    public static void writeLog(final String Tag, final String msg, Throwable throwable, boolean isError) {
        // A null message is dropped even when debug mode is on.
        if (msg == null) return;
        if (PhotoGateUtil.getDebugMode()) {
            WriteLog log = new WriteLog();
            log.Tag = Tag;
            log.msg = msg;
            log.Throwable = throwable;
            log.isError = isError;
            log.start();
        }
    }

    static public void writeLogBuildTypeDebug(final String msg) {
        // Still logged only while debug mode is on, at debug level under the tag "[DEBUG]".
        writeLog("[DEBUG]", msg);
    }

    public static void writeLog(final String Tag, final String msg) {
        writeLog(Tag, msg, null,false);
    }

    public static void writeLog(final String Tag, final Throwable throwable) {
        // A throwable with no message falls back to toString; the throwable itself is passed on
        // as the trace.
        if (throwable.getMessage() == null) {
            writeLog(Tag, throwable.toString(),throwable,true);
        } else {
            writeLog(Tag, throwable.getMessage(),throwable,true);
        }
    }

    public static String getName() {
        return  "ffdbg";
    }

    /**
     *  unsignedのshort型の配列をStringに変換するメソッド
     */
    public static String changeShortToString(short[] srcData){
        String returnStr = null;
        try {
            ArrayList<Byte> listChar = new ArrayList<>();
            for(int i = 0; i < srcData.length; i++){
                // A zero code ends the string like a terminator; codes after it are ignored.
                if(srcData[i] == 0)
                    break;
                // Each code is split big-endian, high byte first; indexes i*2 and i*2+1 are always
                // the end of the list, so the two adds equal appending.
                byte[] copyData = convertShortTobyte(srcData[i]);
                // byteデータの格納
                listChar.add(i * 2, copyData[0]);
                listChar.add(i * 2 + 1, copyData[1]);
            }
            if(listChar.size() != 0){
                byte[] charToByte = new byte[listChar.size()];
                for (int i = 0; i < listChar.size(); i++) {
                    charToByte[i] = listChar.get(i);
                }
                // UTF_16 without a byte order mark decodes big-endian, matching the split above:
                // {0x0041, 0x0042, 0} gives bytes 00 41 00 42 and "AB". An empty array, a leading
                // zero or any exception leaves the result null.
                returnStr = new String(charToByte, StandardCharsets.UTF_16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnStr;
    }

    /**
     * shortのデータをbyte配列に変換して返却するメソッド
     */
    private static byte[] convertShortTobyte(short src){
        ByteBuffer bbuf = ByteBuffer.allocate(2);
        byte[] copyDest = new byte[2];
        bbuf.putShort(src);
        bbuf.rewind();
        bbuf.get(copyDest);

        return copyDest;
    }

    /**
     * Convert Long -> Hexstring
     *
     * @return Hexstring
     */
    public static String getLongToHexStr(long longValue) {
        // The hex digits are padded with eight zeros and only the last eight kept, e.g. 255 gives
        // "ff", then "00000000ff", then "0x000000ff"; longer values keep only their low 32 bits.
        return String.format("0x%s",
                String.format("00000000%s", Long.toHexString(longValue)).substring(
                        String.format("00000000%s", Long.toHexString(longValue)).length() - 8));
    }

    // 「.」は正規表現のメタ文字のためPattern.quoteで分割する
    public static byte[] convertIPAddressFromStringToByteArray(String address) {
        byte[] returnValue = null;
        String[] numbers = null;
        try {
            if (address != null){
                numbers = address.split(Pattern.quote("."));
            }
            if (numbers != null && numbers.length == 4) {
                // The byte cast keeps the low eight bits, so 192 becomes -64; a part that is not a
                // number throws, which is logged and gives null.
                byte[] addressArray =
                        {
                                (byte) Integer.valueOf(numbers[0]).intValue(),
                                (byte) Integer.valueOf(numbers[1]).intValue(),
                                (byte) Integer.valueOf(numbers[2]).intValue(),
                                (byte) Integer.valueOf(numbers[3]).intValue(),
                        };
                returnValue = addressArray;
            }
        } catch (Exception e) {
            writeLog("convertIPAddressFromStringToLong",String.format("Failed Convert Tartget IPAddress(%s)",address),e,true);
        }
        return returnValue;
    }

    // 「.」は正規表現のメタ文字のためPattern.quoteで分割する
    public static int convertIPAddressFromStringToInt(String address) {
        // -1 is returned when the address is null, lacks four parts or fails to parse.
        int returnValue = -1;
        String[] numbers = null;

        try{
            if(address != null){
                numbers = address.split(Pattern.quote("."));
            }

            if(numbers != null && numbers.length == 4){
                returnValue = 0;
                // int型に変換
                for(int i = 0; i < numbers.length; i++){
                    returnValue = returnValue << 8;
                    returnValue |= Integer.parseInt(numbers[i]);
                }
            }
        } catch (Exception e){
            writeLog("convertIPAddressFromStringToLong",String.format("Failed Convert Tartget IPAddress(%s)",address),e,true);
        }

        return returnValue;
    }

}
