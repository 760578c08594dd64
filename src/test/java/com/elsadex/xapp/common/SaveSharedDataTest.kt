/*
 * Registers a fake provider that returns one row, clears the stored id, then runs
 * SaveSharedXhalfIdTask twice under two privacy setting values. After each run it checks the
 * stored id, so the test shows the task's result depends on that setting.
 */
package com.elsadex.xapp.common

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J30: the id that the sister app shares through its ContentProvider is saved only with the user's analytics consent. */
@RunWith(RobolectricTestRunner::class)
class SaveSharedDataTest {

    /** The sister app's shared table with one id. */
    class SisterAppProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every argument is ignored, so any query to this provider gets the same single row in
         * column xhalf_id.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("xhalf_id")).apply { addRow(arrayOf("shared-id-1")) }
        /**
         * These members give no type and no data and report zero rows changed.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun sharedIdIsSavedOnlyWithConsent() {
        // This must run before the task so queries to this authority reach SisterAppProvider.
        Robolectric.setupContentProvider(SisterAppProvider::class.java, "com.elsadex.x_half.common.shared_database.xHalfDataSharedDatabaseContent")
        // Clearing the id first means the first empty-string assertion shows the first run saved
        // nothing, rather than showing an id left from earlier.
        AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_XHALF_ID.rawValue, "")
        AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_PRIVACY_SETTING.rawValue, "[0,1]")
        SaveSharedXhalfIdTask("test").run()
        assertEquals("", AppSettingRepository.appSettingInfoRepository.xhalfId)
        // Only the first element of the privacy value changes, from 0 to 1, so the different
        // result on this run comes from that element alone.
        AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_PRIVACY_SETTING.rawValue, "[1,1]")
        SaveSharedXhalfIdTask("test").run()
        assertEquals("shared-id-1", AppSettingRepository.appSettingInfoRepository.xhalfId)
    }
}
