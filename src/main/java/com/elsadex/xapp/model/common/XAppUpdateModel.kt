package com.elsadex.xapp.model.common

import android.os.Build
import com.elsadex.xapp.common.CountryCode
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.jsonentity.XAppUpdateResponse
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * XApp update check class.
 */
object XAppUpdateModel {
	/**
	 * Class name for logging.
	 */
	private val className = this.javaClass.simpleName

	/**
	 * ReentrantLock.
	 */
	private val lock: ReentrantLock = ReentrantLock()

	/**
	 * lateinit XAppUpdateModel object.
	 */
	lateinit var instance: XAppUpdateModel

	init {
		val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

		// As an object, this runs once, so instance always refers to the singleton itself.
		if (!this::instance.isInitialized) {
			instance = this
		}

		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
	}

	/**
	 * XAppUpdateModelDelegate class.
	 */
	var delegate: XAppUpdateModelDelegate? = null

	/**
	 * Thread object.
	 */
	private var threadGetXAppUpdateInfo: Thread? = null

	/**
	 * Date of XApp update information acquisition.
	 */
	private var lastGetXAppUpdateInfo: LocalDateTime? = null

	/**
	 * Interval for XApp update acquisition thread retry.
	 */
	private const val DEFINE_RETRY_THREAD_INTERVAL = 1 * 60 * 60

	/**
	 * XApp update info json data.
	 */
	private var updateInfoJsonData : String? = null

	/**
	 * Update info json file name.
	 */
	private const val updateFileName = "xapp_update_android.json"

	/**
	 * Base url of XApp update.
	 */
	private const val XAppUpdateURL = "https://files.vendor.example/app_update/"

	/**
	 * Target country code(All).
	 */
	private const val targetCountryAll = "all"

	/**
	 * Download XApp update infomation start.
	 */
	fun startGetXAppUpdateInfoThread() {
		val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

		// The check and the thread creation run on a background coroutine, so the caller returns
		// at once.
		CoroutineScope(Dispatchers.Default).launch {
			var created: Thread? = null
			synchronized(this@XAppUpdateModel) {
			if (threadGetXAppUpdateInfo == null) {
				LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: Create GetXAppUpdateInfo thread.")

				// Started only once assigned: the thread body returns at once while the field is null.
				threadGetXAppUpdateInfo = thread(start = false) {
					// Execute process to download information.
					downloadXAppUpdateInfoAsync()
				}
				threadGetXAppUpdateInfo?.start()
				LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: GetXAppUpdateInfo thread start.")
				// The coroutine waits for the thread to finish, then clears the field so that a
				// later call can start a new download.
				created = threadGetXAppUpdateInfo
			} else {
				LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: GetXAppUpdateInfo thread object is exist.")

				// Thread is running.
				if (threadGetXAppUpdateInfo != null) {
					LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: GetXAppUpdateInfo thread is executing.")
				} else {
					// When no thread is running
					LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: GetXAppUpdateInfo thread restart.")
					threadGetXAppUpdateInfo = null
					LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: Create GetXAppUpdateInfo thread.")
					threadGetXAppUpdateInfo = thread {
						// Execute process to download information.
						downloadXAppUpdateInfoAsync()
					}
					threadGetXAppUpdateInfo?.join()
					threadGetXAppUpdateInfo = null
				}
			}
			}
			created?.join()
			if (created != null) synchronized(this@XAppUpdateModel) { threadGetXAppUpdateInfo = null }
		}
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
	}

	/**
	 * Retry download XApp update infomation.
	 * @param [isResetInterval] Flag to reset re - acquisition interval.
	 */
	fun retryGetXAppUpdateInfo(isResetInterval: Boolean = false) {
		val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

		// Clearing the timestamp forces an immediate download regardless of the interval.
		if (isResetInterval) lastGetXAppUpdateInfo = null

		// If XApp update information has never been retrieved
		if (lastGetXAppUpdateInfo == null) {
			startGetXAppUpdateInfoThread()
		} else {
			val nowDate = LocalDateTime.now()
			LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: nowDate->${nowDate}, lastGetXAppUpdateInfo->${lastGetXAppUpdateInfo}")

			// Calculate the elapsed time from the last get to the present.
			val span = ChronoUnit.SECONDS.between(lastGetXAppUpdateInfo, nowDate)
			LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: span->${span}")
			// DEFINE_RETRY_THREAD_INTERVAL is in seconds, so the value 3600 means at most one
			// download per hour through this path.
			if (span >= DEFINE_RETRY_THREAD_INTERVAL) {
				LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: Time has passed.")
				startGetXAppUpdateInfoThread()
			}
		}

		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
	}

	/**
	 * Check for XApp updates.
	 *
	 * The resulting update URL is notified to the delegate.
	 */
	fun checkXAppUpdate() {
		val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

		CoroutineScope(Dispatchers.Default).launch {
			var updateURL = ""
			try {
				LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: // updateInfoJsonData->${updateInfoJsonData}")
				updateURL = getXAppUpdateTarget(
					AppSettingRepository.appSettingInfoRepository.country,
					AppSettingRepository.appSettingInfoRepository.appVersion
				)
			} finally {
				// The delegate is notified even if the lookup throws. An empty string means no
				// applicable update.
				delegate?.notifyXAppUpdate(updateURL)
				LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
			}
		}

		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
	}

	/**
	 * Download XApp update infomation Thread run.
	 */
	private fun downloadXAppUpdateInfoAsync() {
		val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

		// The download proceeds only while threadGetXAppUpdateInfo is set, which
		// startGetXAppUpdateInfoThread does when it creates the thread.
		if (threadGetXAppUpdateInfo == null) {
			LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: Thread not exist.")
			LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
			return
		}

		// Obtaining destination data.
		try {
			// Earlier data is cleared before the network check. After a failed run,
			// getXAppUpdateTarget sees null and returns "" instead of using stale entries.
			lock.withLock { updateInfoJsonData = null }

			// Check if the network is connected.
			if (!NetworkMonitorRepository.isNetWorkConnect.value) {
				LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: ${ErrorCode.ERROR_NETWORK_NOT_CONNECTED}", LogUtil.LogLevel.ERROR)
				LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
				return
			}
			downloadXAppUpdate()
		} finally {
			// The timestamp is set in finally, so a run that stops early with no network still
			// counts as an attempt. retryGetXAppUpdateInfo then waits the full interval before
			// trying again, unless it is called with isResetInterval.
			lastGetXAppUpdateInfo = LocalDateTime.now()
			// The delegate hears about the end of every run that gets past the thread check,
			// including the no-network return.
			delegate?.notifyDownloadEnd()
		}

		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
	}

	/**
	 * Acquire information on destination URLs that meet the conditions.
	 *
	 * @param country Region where you are registered.
	 * @param appVersion App version.
	 * @return Update destination URL
	 */
	private fun getXAppUpdateTarget(country : String, appVersion: String): String {
		val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

		val xappUpdate = decodeXAppUpdateResponse()
		if (xappUpdate != null) {
			for (response in xappUpdate) {
				// Entries without a required version or a URL are skipped. The first entry that
				// passes every filter wins, so order in the JSON matters.
				if (response.required_version.isEmpty() || response.update_url.isEmpty()) continue
				val xappRequiredVersion = versionAnalysis(response.required_version, 0)
				// Unparsable parts of the app version become Int.MAX_VALUE, while required parts
				// fall back to 0. An unreadable app version therefore never compares as older.
				// Example: app "16.5(100)" gives [16, 5, MAX], and required "17.0" gives [17, 0,
				// 0]. Since 16 < 17, the entry matches.
				val appNumberVer = versionAnalysis(appVersion, Int.MAX_VALUE)
				var ret = versionCheck(appNumberVer, xappRequiredVersion)
				if (!ret) continue

				// Check country support information.
				val targetCountryStr = response.target_country
				if (!targetCountryStr.isNullOrEmpty()) {
					val target = targetCountryStr.lowercase()
					// target_country is a lowercased comma-separated list with no trimming, so
					// entries such as "jp, us" only match when there are no spaces. The value
					// "all" matches any country.
					if (target != targetCountryAll && country !in target.split(",")) continue
				}

				// Compare OS versions.
				val tergetOSVersion = response.target_os_version_or_later
				if (!tergetOSVersion.isNullOrEmpty()) {
					val targetOSVerNumber = versionAnalysis(tergetOSVersion, 0)
					val androidOSVersion = Build.VERSION.RELEASE // Get OS information of smartphone
					ret = versionCheck(versionAnalysis(androidOSVersion, 0), targetOSVerNumber)
					// versionCheck is true when the device OS is older than
					// target_os_version_or_later, so such devices skip this entry. An equal OS
					// version passes.
					if (ret) continue
				}

				// Compare device identifiers(for China).
				val targetDevice = response.target_device_unique_id
				// The device filter applies only when the country is CN. Other countries ignore
				// target_device_unique_id.
				if (!targetDevice.isNullOrEmpty() && country == CountryCode.CN.value) {
					// Only the last character of teaminalUserID is used, as one hex digit from 0
					// to 15. The entry applies when that digit is at most the target value.
					// Example: target "7" covers devices whose IDs end in 0 through 7. A target
					// that is not hex skips the entry.
					val targetDeviceUniqueId = targetDevice.toIntOrNull(16)
					val uuid = AppSettingRepository.getTeaminalUserID().last().digitToIntOrNull(16)
					if (targetDeviceUniqueId == null || uuid == null || targetDeviceUniqueId < uuid) {
						continue
					}
				}
				LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
				return response.update_url
			}
		}

		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
		return ""
	}

	/**
		* Converts version information in "16.5(100)" format to an array of [16, 5, 0].
		* @param versionString version information String.
		* @param errVal Value to set for the conversion failure version.
		* @return Array[Int(major version), Int(lower version), Int(micro version)].
		*/
	private fun versionAnalysis(versionString: String, errVal: Int): Array<Int> {
		val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

		var retArray = arrayOf(errVal, errVal, errVal)
		if (versionString.isEmpty()) {
			return retArray
		}
		var number = 0
		// Text from "(" onward, such as a build number, is ignored. A fourth dotted part would
		// index past the array; the exception is caught and logged, so extra parts are dropped.
		for (verNum in versionString.split("(")[0].split(".")) {
			try {
				// A part that fails to parse keeps errVal and does not shift the parts after it.
				retArray[number] = verNum.toInt()
			} catch (e: Exception) {
				LogUtil.log(className, mName, "Failed toInt version:" + verNum + ". exception:" + e)
			}
			number++
		}

		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
		return retArray
	}

	/**
	 * Check version.
	 * Compare appVersionNumber and requiredVersion.
	 * @param appVersionNumber Version information.
	 * @param requiredVersion Version information.
	 * @return If requiredVersion is newer, true.
	 */
	private fun versionCheck(appVersionNumber: Array<Int>, requiredVersion: Array<Int>): Boolean {
		val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
		var retBool = false
		var number = 0

		for (verNum in appVersionNumber) {
			// Parts are compared from major to micro, and the first difference decides. Equal
			// versions return false, so "required is newer" must be strictly newer.
			if (verNum < requiredVersion[number]) {
				retBool = true
				break
			} else if (verNum > requiredVersion[number]) {
				retBool = false
				break
			}
			number++
		}
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
		return retBool
	}

	/**
	 * Download XApp update information.
	 */
	private fun downloadXAppUpdate() {
		val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

		var isDownload = false

		// Runs in the foreground mode.
		Utils.execAwsAPIInForeground(mName) {
			// Download the update json while holding the lock.
			lock.withLock {
				// The download runs while holding the lock, so decodeXAppUpdateResponse and
				// removeXAppUpdateInfo block until updateInfoJsonData holds the finished result.
				runBlocking {
					updateInfoJsonData = Utils.downloadJsonData(XAppUpdateURL + updateFileName)
					if (updateInfoJsonData != null) isDownload = true
				}
			}
			LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
			// The block reports success only when non-null data was received.
			return@execAwsAPIInForeground isDownload
		}
		if (updateInfoJsonData == null) {
			LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: Failed download XAppUpdate.", LogUtil.LogLevel.ERROR)
		}

		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
	}

	/**
	 * Delete the XApp update confirmation information.
	 */
	fun removeXAppUpdateInfo() {
		val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

		CoroutineScope(Dispatchers.Default).launch {
			// Clearing takes the same lock as the download, so it cannot interleave with a write
			// in progress.
			lock.withLock {
				updateInfoJsonData = null
			}
		}

		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
	}

	/**
	 * Decode XApp update infomation to object.
	 *
	 * @return XAppUpdateResponse
	 */
	private fun decodeXAppUpdateResponse(): Array<XAppUpdateResponse>? {
		val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

		var retXAppUpdate: Array<XAppUpdateResponse>? = null

		lock.withLock {
			if (updateInfoJsonData != null) {
				try {
					// The file may hold a JSON array of entries or a single object. A single
					// object is wrapped into a one-element array so both forms are handled the
					// same way.
					retXAppUpdate = when (updateInfoJsonData!!.startsWith("[")) {
						true -> JSONParseUtils.decode<Array<XAppUpdateResponse>?>(updateInfoJsonData!!)
						false -> arrayOf(JSONParseUtils.decode<XAppUpdateResponse>(updateInfoJsonData!!))
					}
				} catch (e: Exception) {
					LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: Failed get XAppUpdate of aws caused by unknown(2).", LogUtil.LogLevel.ERROR)
				}
				return retXAppUpdate
			}
		}
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: Failed get XAppUpdate of aws caused by unknown(1).", LogUtil.LogLevel.ERROR)
		LogUtil.log(className, mName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")

		return retXAppUpdate
    }
}
