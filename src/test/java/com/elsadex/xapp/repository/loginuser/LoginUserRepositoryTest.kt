/*
 * Points LoginUserRepository at the current test's database, then writes, reads and deletes the
 * user through LoginUserModel. It also drives LoginViewModel's login wait with Robolectric's
 * main-looper clock. LoginUserRepository is a single object, so @Before swaps its DAO and clears
 * it, and no user or flag carries over from another test.
 */
package com.elsadex.xapp.repository.loginuser

import android.os.Looper
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.common.LoginUserModel
import com.elsadex.xapp.model.entity.LoginUserInfo
import com.elsadex.xapp.ui.login.LoginViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The logged-in user as LoginUserModel and LoginViewModel use it: one row of the Room
 * LoginUserInfo table of MainApplication.dataBase, mirrored in LoginUserRepository.
 */
@RunWith(RobolectricTestRunner::class)
class LoginUserRepositoryTest {
    private val dao get() = MainApplication.dataBase.loginUserDao()

    @Before
    fun useThisTestsDataBase() {
        // The object keeps the DAO of the first application the JVM made; each Robolectric test
        // makes a new application and database, as one app process would make only once.
        val field = LoginUserRepository::class.java.getDeclaredField("loginUserDao")
        // Unsafe writes the value at the static field's offset, which skips the access checks that
        // Field.set would apply.
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe")
            .apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), dao)
        // Clears the user kept in memory, so each test starts logged out.
        LoginUserRepository.clear()
    }

    @Test
    fun aWrittenUserReplacesTheStoredOneAndIsReadBackAsLoggedIn() {
        LoginUserModel().writeLoginUserFile(LoginUserInfo(userId = "old", snsType = 3))
        // The second write takes the place of the first, so only u1 stays stored.
        LoginUserModel().writeLoginUserFile(LoginUserInfo(userId = "u1", token = "t1", snsType = 6, nickname = "nick"))

        val rows = runBlocking { dao.getAllLoginUserInfo() }
        assertEquals(listOf("u1"), rows.map { it.userId })
        assertEquals(6, rows.single().snsType)

        // A new model has to read the row from the table, not from the writer's memory.
        val reader = LoginUserModel()
        assertTrue(reader.readLoginUserFile())
        val read = reader.getLoginUserInfo()
        assertEquals(listOf("u1", "t1", "nick"), listOf(read.userId, read.token, read.nickname))
        assertEquals(6, read.snsType)
        assertTrue(reader.isLogin())
    }

    @Test
    fun logoutEmptiesTheTableTheUserAndItsStatus() {
        val model = LoginUserModel()
        model.writeLoginUserFile(LoginUserInfo(userId = "u1", snsType = 3))
        // Set by hand, so the check below shows that logout clears it.
        LoginUserRepository.userStatus.value = "active"

        assertTrue(model.deleteLoginUserInfo())

        assertTrue(runBlocking { dao.getAllLoginUserInfo() }.isEmpty())
        assertEquals("", LoginUserRepository.userUID)
        assertEquals("", LoginUserRepository.userStatus.value)
        val reader = LoginUserModel()
        reader.readLoginUserFile()
        // After logout nothing is read back, so no user is logged in.
        assertFalse(reader.isLogin())
    }

    @Test
    fun aLoginWithoutCallbackIsGivenUpAfterTheTimeout() {
        LoginUserRepository.isExecuteLogin = true
        LoginUserRepository.isEnableTryLogin.value = false

        LoginViewModel().waitForLoginCallback()
        // At 2.9 s the login is still waiting, and the extra 0.2 s below crosses the timeout, so
        // the timeout falls between 2.9 s and 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS)
        assertTrue(LoginUserRepository.isExecuteLogin)
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)

        assertFalse(LoginUserRepository.isExecuteLogin)
        // Giving up also turns the login button back on.
        assertTrue(LoginUserRepository.isEnableTryLogin.value)
    }

    @Test
    fun aLoginEndedByItsCallbackKeepsTheButtonAsTheCallbackLeftIt() {
        LoginUserRepository.isExecuteLogin = true
        LoginUserRepository.isEnableTryLogin.value = false

        LoginViewModel().waitForLoginCallback()
        // Plays a callback that ends the login before the timeout.
        LoginUserRepository.isExecuteLogin = false
        shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS)

        // Once the login is no longer executing, the timeout leaves the button off, as the
        // callback set it.
        assertFalse(LoginUserRepository.isEnableTryLogin.value)
    }
}
