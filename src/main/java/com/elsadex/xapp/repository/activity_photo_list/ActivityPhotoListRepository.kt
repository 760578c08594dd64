/*
 * Keeps the photo list screen's state in one process-wide object: the still flag, shoot date,
 * display name, gear kind and device info array, all of which any caller can set. It also holds
 * the handle of a coroutine job for fetching image info, which stopGetImageInfoMapThread cancels
 * while holding a lock.
 */
package com.elsadex.xapp.repository.activity_photo_list

import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.activity_photo_list.PhotoListDeviceInfo
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

/*******************************************************************************

Repository class of [ActivityPhotoList]


*******************************************************************************/

object ActivityPhotoListRepository {

    var isStill: Boolean = false
    var shootDate: String = ""
    var displayName: String = ""
    var gearKind: ActivityGearKind = ActivityGearKind.Camera

    var infoList: Array<PhotoListDeviceInfo> = emptyArray()

    // 画像情報取得処理管理
    var getImageInfoMapThread: Job? = null
    /**
     * Makes callers of stopGetImageInfoMapThread take turns, so only one cancels the job at a
     * time.
     */
    private val lockGetImageInfoMapThread: ReentrantLock = ReentrantLock()


    /**
     * 画像情報マップリストの非同期処理停止
     */
    fun stopGetImageInfoMapThread() {

        // Takes the method name from the anonymous object's enclosing method and uses it as the
        // log tag.
        val funcName: String = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        LogUtil.log("ActivityPhotoListRepository", funcName, "----->")

        this.lockGetImageInfoMapThread.withLock {

            runBlocking {

                // If no job is set, nothing happens. cancel only asks the job to stop and does not
                // wait for it to finish. The reference is not cleared afterwards.
                this@ActivityPhotoListRepository.getImageInfoMapThread?.cancel()
            }

            LogUtil.log("ActivityPhotoListRepository", funcName, "<----- Thread Stop.")
        }
    }

}
