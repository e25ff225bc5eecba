/*
 * Runs the app's view models and repository calls against the local Server, which the Backend rule
 * starts before each test. Each test triggers a load, then waitUntil idles the main looper until
 * the watched LiveData is set. The result is compared with the server's fixed data for paging,
 * keyword filtering, rank order, info lists, sheet creation, feedback and an error code. In the
 * sheet test, the login made through the view model leaves UserManager logged in for the later
 * calls.
 */
package com.obsadex.play.repository

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jallenia.base.net.Result
import com.obsadex.play.Backend
import com.obsadex.play.manager.UserManager
import com.obsadex.play.ui.login.viewmodel.SmsLoginActivityViewModel
import com.obsadex.play.ui.mine.viewmodel.FeedbackViewModel
import com.obsadex.play.ui.play.dialog.RingBillDialog
import com.obsadex.play.ui.rank.viewmodel.RankListFragmentViewModel
import com.obsadex.play.ui.search.viewmodel.NewsFragmentViewModel
import com.obsadex.play.ui.search.viewmodel.SearchResultViewModel
import com.obsadex.play.waitUntil
import com.szfrapmo.muenjoyfreer.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.Server

/** The app's view models and repository calls against the backend stand-in (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    /**
     * Starts the server before each test and stops it after, so server-side data such as feedback
     * starts empty in every test.
     */
    @get:Rule
    val backend = Backend()

    @Test
    fun songListPagesAndFiltersByKeyword() {
        val vm = SearchResultViewModel()
        // reload brings the first page of 20 ids; loadCurrentPage then brings the next page, which
        // holds the last 10 of 30.
        vm.reload()
        waitUntil { vm.ringtones.value != null }
        assertEquals((1..20).map { "$it" }, vm.ringtones.value!!.map { it.id })
        vm.loadCurrentPage()
        waitUntil { vm.moreRingtones.value != null }
        assertEquals((21..30).map { "$it" }, vm.moreRingtones.value!!.map { it.id })

        vm.keyword = "singer a"
        vm.reload()
        // The unfiltered list held 20 rows, so a different size shows that the filtered reply has
        // arrived.
        waitUntil { vm.ringtones.value!!.size != 20 }
        val found = vm.ringtones.value!!
        // Every sixth id from 1 carries Singer A: 1, 7, 13, 19 and 25.
        assertEquals(listOf("1", "7", "13", "19", "25"), found.map { it.id })
        // Urls pad the id to two digits, so id 7 must end in /media/song07.mp3.
        assertTrue(found.all { it.singer == "Singer A" && it.url.endsWith("/media/song${it.id.padStart(2, '0')}.mp3") })
    }

    @Test
    fun rankListsComeInTheServersOrder() {
        val vm = RankListFragmentViewModel()
        vm.fetchRankLists()
        waitUntil { vm.getRankListLiveData().value != null }
        val ranks = vm.getRankListLiveData().value!!
        assertEquals(3, ranks.size)
        // The ids are not sorted, so this checks that the list keeps the server's order.
        assertEquals(listOf("3", "11", "7", "19", "2", "25", "14", "30", "9", "21"), ranks[0].map { it.id })
        assertEquals("Song 03", ranks[0][0].musicName)
    }

    @Test
    fun infoListIsChosenByTypeAndLimit() {
        val vm = NewsFragmentViewModel()
        vm.loadBanner()
        vm.loadMusicNews()
        vm.loadNews()
        waitUntil { vm.banner.value != null && vm.musicNews.value != null && vm.news.value != null }
        assertEquals(listOf("Banner 01", "Banner 02", "Banner 03", "Banner 04"), vm.banner.value!!.map { it.title })
        // The three lists come back with 4, 8 and 5 items, each set by the view model's own
        // request.
        assertEquals(8, vm.musicNews.value!!.size)
        assertEquals((1..5).map { "News 0$it" }, vm.news.value!!.map { it.title })
    }

    @Test
    fun ringSheetCreatedThenListedInTheDialog() {
        val login = SmsLoginActivityViewModel()
        // A code must be sent before login; the login with 001234 then succeeds.
        login.sendCode("13800001234")
        waitUntil { login.codeSent.value == true }
        login.login("13800001234", "001234")
        waitUntil { login.loginSuccess.value == true }
        assertTrue(UserManager.isLogin())

        // RingBillDialog's create and add calls, as it makes them
        runBlocking {
            // The new sheet's id comes back inside a map in the Success data. It is passed as
            // sheetId when song 5 is added.
            val created = request { getAdminApi().addRingSheet(hashMapOf("name" to "Morning")) }
            val id = ((created as Result.Success).data as Map<*, *>)["id"].toString()
            request { getAdminApi().addRingSheetItem(hashMapOf("sheetId" to id, "id" to "5")) }
        }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = RingBillDialog()
        dialog.show(activity.supportFragmentManager, "bill")
        val list = { dialog.view?.findViewById<RecyclerView>(R.id.recycler_view) }
        // The dialog fills its list after it is shown, so the test waits for the first row.
        waitUntil { (list()?.childCount ?: 0) > 0 }
        val row = list()!!.getChildAt(0)
        assertEquals("Morning", row.findViewById<TextView>(R.id.tv_title).text.toString())
        // One song was added to the sheet, so the count shows 1.
        assertEquals("1首", row.findViewById<TextView>(R.id.tv_count).text.toString())
    }

    @Test
    fun feedbackIsSent() {
        val vm = FeedbackViewModel()
        vm.submitFeedback("No sound", "me@example.com")
        waitUntil { vm.feedbackResult().value != null }
        assertEquals(true, vm.feedbackResult().value)
        // single() also fails if more than one feedback reached the server.
        assertEquals("No sound", Server.feedback.single()["content"])
        assertEquals("me@example.com", Server.feedback.single()["contact"])
    }

    @Test
    fun serverErrorCodeBecomesFailureAndToast() {
        val vm = SmsLoginActivityViewModel()
        vm.sendCode("13800001234")
        waitUntil { vm.codeSent.value == true }
        // 999999 is a wrong code. The server answers 400, and the view model shows its message as
        // a toast.
        vm.login("13800001234", "999999")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // Calling the repository directly with another wrong code returns the same Failure(400,
        // message).
        assertEquals(
            Result.Failure(400, "验证码错误"),
            runBlocking { AppRepository().doCenterCheckMobileVerifyCode(hashMapOf("mobile" to "13800001234", "code" to "1")) }
        )
        // The failure leaves loginSuccess unset and the user logged out.
        assertNull(vm.loginSuccess.value)
        assertFalse(UserManager.isLogin())
    }
}
