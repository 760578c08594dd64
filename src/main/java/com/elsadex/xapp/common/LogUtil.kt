/*
 * Sends app log messages to Timber and, on devices whose terminal name starts with a debug prefix,
 * also appends them to a text file in the public Documents folder. setupAppLogOutput must run
 * first. It picks and creates the file path in urlFile, turns on PhotoGateUtil debug mode and sets
 * isOutPutAppLog. Each log overload writes its line to Timber at the chosen level. It then appends
 * a timestamped line with the thread name and id, but only if urlFile exists and isOutPutAppLog is
 * true.
 */
package com.elsadex.xapp.common

import android.os.Environment
import com.elsadex.xapp.common.ffir.PhotoGateUtil
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardOpenOption
import java.time.LocalDateTime
import java.util.Locale
import timber.log.Timber

/**
 * A single shared instance, so the file path and output flag set by setupAppLogOutput apply to
 * every caller of log.
 */
object LogUtil {

    /**
     * Chooses which Timber method each log overload calls: e, w, i or d.
     */
    enum class LogLevel {
        ERROR,
        WARNING,
        INFO,
        DEBUG
    }

    /**
     * Terminal name prefix of developer debug devices
     */
    const val FF_DEVDBG_PHONE_NAME = "dev_ffdbg"

    /**
     * Terminal name prefix of debug devices
     */
    private const val FFDBG_PHONE_NAME = "ffdbg"

    /**
     * LogをFileにOutputするFlag。
     */
    private var isOutPutAppLog: Boolean = false

    /**
     * LogをFileにOutputするファイル名の最大番号。
     */
    private const val FILE_NAME_IDENTIFIER = 10000

    /**
     * LogをFileにOutputする出力先
     */
    private const val APP_LOG_OUTPUT_DIR = "/ffdbg/"

    /**
     * Stays true until a debug device has run setupAppLogOutput once, so the file is picked and
     * created only once per process. Later calls only re-check isOutPutAppLog.
     */
    private var appLogOutPutFileInitializeFlag: Boolean = true
    /**
     * Documents folder path plus APP_LOG_OUTPUT_DIR, set only on a debug device.
     */
    private var urlDir: String = ""
    /**
     * Full log file path picked by setupAppLogOutput. Each log overload appends to it only after
     * checking that it exists.
     */
    private var urlFile: String = ""

    /**
     * Puts an eight-digit zero-padded hex error code before the message; an integer rawValue of
     * 255 with text "x" gives "[0x000000ff]x".
     */
    private const val ERROR_CODE_FORMAT = "[0x%08x]%s"

    /**
     * Enables file log output when the terminal name starts with a debug prefix.
     */
    fun setupAppLogOutput() {

        // Read from app settings; only its prefix decides whether file output is on.
        val terminalName: String = AppSettingRepository.appSettingInfoRepository.terminalName

        // An empty name leaves both flags and the file path untouched, so a later call can still
        // set up the file.
        if (terminalName == "") {
            return
        }
        
        // The flag is cleared only inside the prefix branch, so a non-debug name repeats this
        // check on every call without creating anything.
        if (appLogOutPutFileInitializeFlag) {
            //for ff debug phone
            if (terminalName.startsWith(FF_DEVDBG_PHONE_NAME) || terminalName.startsWith(FFDBG_PHONE_NAME) ) {
                // Turned on only for a debug prefix and never turned off in this method.
                PhotoGateUtil.setDebugMode(true)
                val externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                // The trailing slash of APP_LOG_OUTPUT_DIR lets file names be appended directly.
                urlDir = externalDir.path + APP_LOG_OUTPUT_DIR

                // createDirectory makes one level only. A failure is logged and setup goes on, so
                // createFile below may fail as well.
                if (!Files.exists(Paths.get(urlDir))) {
                    try {
                        Files.createDirectory(Paths.get(urlDir))
                    } catch (e: Exception) {
                        Timber.tag(LogUtil::class.java.simpleName).d(e.message!!)
                    }
                }

                //ファイル名
                for (i in 0..FILE_NAME_IDENTIFIER) {
                    // Tries names from XApp_0000.txt upward; %04d pads i = 7 to "0007", while i =
                    // 10000 takes five digits.
                    urlFile = urlDir + "XApp_" + String.format(Locale.US, "%04d", i) + ".txt"
                    // The loop stops at the first name that is absent or that it manages to
                    // delete, so usually index 0 is reused and the previous file's contents are
                    // discarded. If no name can be freed, urlFile keeps the last index.
                    if (Files.exists(Paths.get(urlFile))) {
                        if (Files.deleteIfExists(Paths.get(urlFile))) {
                            break
                        }
                    } else {
                        break
                    }
                }

                // ログファイル生成
                try {
                    // createFile throws if the file already exists, which is why the loop first
                    // frees a name. A failure is only logged.
                    Files.createFile(Paths.get(urlFile))
                    Timber.tag(LogUtil::class.java.simpleName).d("create logFile:$urlFile")
                } catch (e: Exception) {
                    Timber.tag(LogUtil::class.java.simpleName).d(e.message!!)
                }

                // mark log file as initialized
                appLogOutPutFileInitializeFlag = false
            }
        }

        // Both prefixes are checked because "dev_ffdbg" does not start with "ffdbg". This runs on
        // every call, so file output follows the current terminal name even after setup.
        if (terminalName.startsWith(FF_DEVDBG_PHONE_NAME) || terminalName.startsWith(FFDBG_PHONE_NAME)) {
            // The guard keeps the debug message from repeating on each call.
            if (!isOutPutAppLog) {
                Timber.tag(LogUtil::class.java.simpleName).d("isOutPutAppLog is true.")
                isOutPutAppLog = true
            }
        } else if(terminalName.startsWith(FF_DEVDBG_PHONE_NAME) || terminalName.startsWith(FFDBG_PHONE_NAME)){
            if (!isOutPutAppLog) {
                Timber.tag(LogUtil::class.java.simpleName).d("isOutPutAppLog is true.")
                isOutPutAppLog = true
            }
        }else {
            // Turns file output off but keeps urlFile, so a later debug name resumes appending to
            // the same file.
            Timber.tag(LogUtil::class.java.simpleName).d("isOutPutAppLog is false.")
            isOutPutAppLog = false
        }
    }

    /**
     * Logs a formatted message prefixed with the error code.
     */
    @JvmOverloads
    fun log(className: String, methodName: String, errorCode: ErrorCode, format: String, vararg args: String?,
            logLevel: LogLevel = LogLevel.DEBUG) {

        // Uses the default locale. Fewer args than format specifiers makes String.format throw
        // here, before anything is logged.
        val logStr = String.format(format, *args)
        // For example, format "id=%s" with arg "7" and rawValue 1 gives "[0x00000001]id=7".
        val logStrWithErrCode = String.format(ERROR_CODE_FORMAT, errorCode.rawValue, logStr)

        // The Timber line is written on every call, whatever the device. Only the file append
        // below is gated.
        when (logLevel) {
            LogLevel.ERROR -> Timber.tag(className).e("$methodName: $logStrWithErrCode")
            LogLevel.WARNING -> Timber.tag(className).w("$methodName: $logStrWithErrCode")
            LogLevel.INFO -> Timber.tag(className).i("$methodName: $logStrWithErrCode")
            LogLevel.DEBUG -> Timber.tag(className).d("$methodName: $logStrWithErrCode")
        }

        // log
        val strLog = LocalDateTime.now().toString()

        // FileExists
        if (!Files.exists(Paths.get(urlFile))) {
            // No log file, so only the Timber line is written.
            return
        }
        // Checked after the existence test; both must pass before anything is appended.
        if (!isOutPutAppLog) {
            return
        }

        // One line per call: ISO local timestamp, "[name(id)]", class, method and message, ending
        // with a newline.
        val fileStr = "$strLog ${getThreadInfo()} $className: $methodName: $logStrWithErrCode\n"

        //append
        try {
            // APPEND without CREATE needs the file to exist. If it disappears after the check, the
            // exception is caught and only printed.
            Files.write(Paths.get(urlFile), fileStr.toByteArray(Charsets.UTF_8), StandardOpenOption.APPEND)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs a formatted message.
     */
    @JvmOverloads
    fun log(className: String, methodName: String, format: String, vararg args: String?,
            logLevel: LogLevel = LogLevel.DEBUG) {

        // Formatted the same way as the error-code variant, but without the hex prefix.
        val logStr = String.format(format, *args)

        when (logLevel) {
            LogLevel.ERROR -> Timber.tag(className).e("$methodName: $logStr")
            LogLevel.WARNING -> Timber.tag(className).w("$methodName: $logStr")
            LogLevel.INFO -> Timber.tag(className).i("$methodName: $logStr")
            LogLevel.DEBUG -> Timber.tag(className).d("$methodName: $logStr")
        }

        // log
        val strLog = LocalDateTime.now().toString()

        // FileExists
        if (!Files.exists(Paths.get(urlFile))) {
            return
        }
        if (!isOutPutAppLog) {
            return
        }

        // Same line layout as the error-code variant, without the hex prefix.
        val fileStr = "$strLog ${getThreadInfo()} $className: $methodName: $logStr\n"

        //append
        try {
            Files.write(Paths.get(urlFile), fileStr.toByteArray(Charsets.UTF_8), StandardOpenOption.APPEND)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs a formatted message whose arguments come as an array.
     */
    @JvmName("logArray")
    fun log(className: String, methodName: String, format: String, args: Array<String?>, level: LogLevel = LogLevel.DEBUG) =
        log(className, methodName, format, *args, logLevel = level)

    /**
     * Logs a formatted message prefixed with the error code, whose arguments come as an array.
     */
    @JvmName("logArrayWithErrorCode")
    fun log(className: String, methodName: String, errorCode: ErrorCode, format: String, args: Array<String?>,
            level: LogLevel = LogLevel.DEBUG) = log(className, methodName, errorCode, format, *args, logLevel = level)

    /**
     * Logs a plain text prefixed with the error code.
     */
    @JvmOverloads
    fun log(className: String, methodName: String, errorCode: ErrorCode, text: String,
            logLevel: LogLevel = LogLevel.DEBUG) {

        // The text is passed as a %s argument, so percent signs in it are not read as format
        // specifiers.
        val logStrWithErrCode = String.format(ERROR_CODE_FORMAT, errorCode.rawValue, text)

        when (logLevel) {
            LogLevel.ERROR -> Timber.tag(className).e("$methodName: $logStrWithErrCode")
            LogLevel.WARNING -> Timber.tag(className).w("$methodName: $logStrWithErrCode")
            LogLevel.INFO -> Timber.tag(className).i("$methodName: $logStrWithErrCode")
            LogLevel.DEBUG -> Timber.tag(className).d("$methodName: $logStrWithErrCode")
        }

        // log
        val strLog = LocalDateTime.now().toString()

        // FileExists
        if (!Files.exists(Paths.get(urlFile))) {
            return
        }
        if (!isOutPutAppLog) {
            return
        }

        val fileStr = "$strLog ${getThreadInfo()} $className: $methodName: $logStrWithErrCode\n"

        //append
        try {
            Files.write(Paths.get(urlFile), fileStr.toByteArray(Charsets.UTF_8), StandardOpenOption.APPEND)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs a plain text.
     */
    @JvmOverloads
    fun log(className: String, methodName: String, text: String, logLevel: LogLevel = LogLevel.DEBUG) {

        // No formatting and no error code; the text reaches Timber and the file unchanged.
        when (logLevel) {
            LogLevel.ERROR -> Timber.tag(className).e("$methodName: $text")
            LogLevel.WARNING -> Timber.tag(className).w("$methodName: $text")
            LogLevel.INFO -> Timber.tag(className).i("$methodName: $text")
            LogLevel.DEBUG -> Timber.tag(className).d("$methodName: $text")
        }

        // log
        val strLog = LocalDateTime.now().toString()

        // FileExists
        if (!Files.exists(Paths.get(urlFile))) {
            return
        }
        if (!isOutPutAppLog) {
            return
        }

        // Percent signs in text are kept as they are, because no format step runs here.
        val fileStr = "$strLog ${getThreadInfo()} $className: $methodName: $text\n"

        //append
        try {
            Files.write(Paths.get(urlFile), fileStr.toByteArray(Charsets.UTF_8), StandardOpenOption.APPEND)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Debug log output; intentionally does nothing.
     */
    fun debugLog(format: String, vararg args: String?) {
    }

    /**
     * Returns the current thread as "[name(id)]".
     */
    private fun getThreadInfo(): String {
        val t = Thread.currentThread()
        // Describes the calling thread, so a thread named "worker" with id 42 gives
        // "[worker(42)]".
        return String.format("[%s(%d)]", t.name, t.id)
    }
}
