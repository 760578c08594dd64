/*
 * Checks that the preferences repository gives each product name its own numbered folder, stored
 * through the Room DAO.
 */
package com.elsadex.xapp.common.dao

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.repository.common.XAppPreferencesRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each camera product keeps its numbered folder (XAppPreferencesRepository over MainApplication.dataBase). */
@RunWith(RobolectricTestRunner::class)
class ProductFolderInfoDaoTest {

    @Test
    fun productsGetTheLowestFreeFolderAndKeepIt() {
        // Emptying the table first means the numbering starts from 001, whatever earlier tests
        // stored.
        runBlocking { MainApplication.dataBase.productFolderInfoDao().clear() }
        assertEquals("001", XAppPreferencesRepository.getProductNameToFolder("CAM-A"))
        assertEquals("002", XAppPreferencesRepository.getProductNameToFolder("CAM-B"))
        // A repeated lookup returns the stored folder instead of taking 003.
        assertEquals("001", XAppPreferencesRepository.getProductNameToFolder("CAM-A"))
        // Two rows show that the repeated lookup added no duplicate entry.
        assertEquals(2, runBlocking { MainApplication.dataBase.productFolderInfoDao().getAll() }.size)
    }
}
