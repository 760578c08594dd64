/*
 * Opens a fresh in-memory AppRoomDataBase for each test and runs each DAO through insert, lookup
 * and delete. A query that names a table or column the generated schema lacks therefore fails
 * here. Every test works on its own database, closed in @After, so no rows pass between tests.
 */
package com.elsadex.xapp.model.room

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.elsadex.xapp.model.entity.ConnectHistoryInfo
import com.elsadex.xapp.model.entity.CopyHistoryInfo
import com.elsadex.xapp.model.entity.FilterInfo
import com.elsadex.xapp.model.entity.FilterInfoUByte
import com.elsadex.xapp.model.entity.FilterInfoULong
import com.elsadex.xapp.model.entity.LoginUserInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The DAOs read and write the tables that AppRoomDataBase_Impl creates (a wrong table name throws). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppRoomDataBaseTest {
    private lateinit var db: AppRoomDataBase

    @Before
    fun open() {
        // allowMainThreadQueries lets runBlocking call the DAOs from the test thread without
        // Room's main-thread check rejecting the calls.
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppRoomDataBase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    @Test
    fun loginUserIsStoredAndDeletedByUserId() = runBlocking {
        val dao = db.loginUserDao()
        dao.insert(arrayOf(LoginUserInfo(userId = "u1", token = "t", snsType = 2, nickname = "nick")))
        val stored = dao.getLoginUserInfo(arrayOf("u1")).single()
        assertEquals("nick", stored.nickname)
        // The key is generated on insert, so a stored row has a key above zero.
        assertTrue(stored.key > 0)
        dao.deleteUserInfo(arrayOf("u1"))
        assertTrue(dao.getAllLoginUserInfo().isEmpty())
    }

    @Test
    fun connectHistoryAndFilterInfoAreFoundByTheirKeys() = runBlocking {
        val history = db.connectHistoryDao()
        history.insert(ConnectHistoryInfo("cam-ssid", "00:11:22"))
        // Of the two addresses asked, only the stored one matches; "ff" finds nothing, so exactly
        // one row comes back.
        assertEquals(listOf(ConnectHistoryInfo("cam-ssid", "00:11:22")), history.exist(arrayOf("00:11:22", "ff")))
        history.delete(arrayOf("00:11:22"))
        assertTrue(history.exist(arrayOf("00:11:22"))!!.isEmpty())

        val filters = db.filterInfoDao()
        // ULong.MAX_VALUE checks that the unsigned value passes through the column converters
        // unchanged in both directions.
        val wanted = FilterInfo(3, FilterInfoUByte(1u), FilterInfoULong(ULong.MAX_VALUE))
        filters.insertFilterInfo(wanted)
        filters.insertFilterInfo(FilterInfo(3, FilterInfoUByte(2u), FilterInfoULong(5u)))
        // Both rows share 3, so the UByte value 1 is the only thing that picks the wanted row.
        assertEquals(listOf(wanted), filters.getFilterBitInfo(3, FilterInfoUByte(1u)))
        assertEquals(2, filters.getFilterAllInfo().size)
    }

    @Test
    fun copyHistoryCountsFindsAndOrdersByDate() = runBlocking {
        val dao = db.copyHistoryInfoDao()
        dao.insert(CopyHistoryInfo("a.jpg", 1L))
        dao.insert(CopyHistoryInfo("b.jpg", 2L))
        assertEquals(listOf(CopyHistoryInfo("a.jpg", 1L)), dao.exist(arrayOf("a.jpg")))
        assertEquals(2, dao.count())
        // With the argument 1, only b.jpg comes back, the row with the larger date value, 2.
        assertEquals(listOf("b.jpg"), dao.select(intArrayOf(1))!!.map { it.key })
        dao.delete(CopyHistoryInfo("b.jpg", 2L))
        assertEquals(1, dao.count())
    }
}
