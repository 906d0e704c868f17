/*
 * Robolectric tests drive MainActivity against the MockWebServer from ServerBase, whose dispatcher
 * answers /api/balance with a fixed name and balance and every other path with whatever
 * outletReply holds at that moment. press swaps that reply before clicking an outlet-check button,
 * then waits for the progress dialog to close. storedIds and assertOpened read back the shared
 * preferences and the next started intent. Together they check the header, the stored ids, toasts,
 * extras and transitions for each button and service tile, the location-permission request, the
 * banner task's thread and the receipt layout.
 */
package com.dorromex.trade

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dorromex.trade.AddMemberDetails.AddMember
import com.dorromex.trade.MemberDetail.MemberList
import com.dorromex.trade.MoneyTransferBankTransfer.SenderDetailBankTransfer
import com.dorromex.trade.MoneyTransferV1New.SenderDetail
import com.dorromex.trade.PayoutServices.PayoutMoveToWallet
import com.dorromex.trade.PayoutServices.PayoutNew
import com.dorromex.trade.ProviderDetail.Operator
import com.dorromex.trade.ReceiptDetail.ReceiptNew
import com.dorromex.trade.ServiceDetailSub.SubServiceItem
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest : ServerBase() {
    /**
     * MockWebServer calls the dispatcher on its own thread while the test thread swaps this reply,
     * so the write must be visible across threads; until a press sets it, non-balance paths get an
     * empty 200 reply.
     */
    @Volatile private var outletReply = MockResponse()
    private val ok = """{"status":"success","icici_agent_id":"AG7","outlet_id":"OUT9"}"""

    @Before fun dispatch() {
        server.dispatcher = object : Dispatcher() {
            // Every balance call gets the same reply however often the screen resumes, so the
            // order of requests never matters.
            override fun dispatch(request: RecordedRequest) = if (request.path == "/api/balance")
                MockResponse().setBody("""{"status":"success","name":"Asha","balance":"250.00"}""") else outletReply
        }
    }

    /**
     * setup() drives create, start and resume, and the resume test shows that this already fires
     * the balance request.
     */
    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Presses an outlet-check button and waits until its callback has dismissed the dialog. */
    private fun press(home: MainActivity, button: Int, reply: MockResponse) {
        // Set before the click, because the dispatcher reads the field only when the request
        // arrives.
        outletReply = reply
        home.findViewById<Button>(button).performClick()
        // Dismissal of the dialog is taken as the sign that the reply was handled; after the 5 s
        // limit in idleUntil the next assertion fails instead of hanging.
        idleUntil { !home.dialog.isShowing }
        assertFalse(home.dialog.isShowing)
    }

    private fun json(body: String) = MockResponse().setBody(body)

    /**
     * Mode 0 is MODE_PRIVATE; missing keys come back null, so a screen that stored nothing yields
     * [null, null].
     */
    private fun storedIds() = RuntimeEnvironment.getApplication().getSharedPreferences("dorromex_trade", 0)
        .let { listOf(it.getString("icici_agent_id", null), it.getString("outlet_id", null)) }

    /**
     * nextStartedActivity pops the queued intent, so each call consumes one; with none, the class
     * name is null and the first assertion fails.
     */
    private fun assertOpened(home: MainActivity, screen: KClass<*>) = shadowOf(home).nextStartedActivity.also {
        assertEquals(screen.java.name, it?.component?.className)
        assertEquals(android.R.anim.slide_in_left, shadowOf(home).pendingTransitionEnterAnimationResourceId)
    }

    /**
     * rowsOf lays the list out at 1080x1920, so the tile at this adapter position must be bound on
     * screen or the lookup throws.
     */
    private fun tapTile(home: MainActivity, position: Int) =
        rowsOf(home.findViewById(R.id.recyclerview_services))[position].performClick()

    @Test fun resumeShowsNameAndBalance() {
        val home = home()
        // The first request on the server is the balance call made during resume.
        assertEquals("/api/balance", server.takeRequest().path)
        val header = home.findViewById<TextView>(R.id.textview_login_detail)
        // The reply is applied asynchronously, so the header is polled until it is filled.
        idleUntil { header.text.isNotEmpty() }
        assertEquals("Asha\n₹ 250.00", header.text.toString())
    }

    @Test fun aepsButtonPostsOutletCheckStoresIdsAndOpensAepsList() {
        // Saved before the activity is built so the outlet request can carry the token.
        SharePrefManager.getInstance(RuntimeEnvironment.getApplication()).mSaveSingleData("api_token", "tok")
        val home = home()
        press(home, R.id.bt_aeps, json(ok))
        assertEquals("aeps", assertOpened(home, AEPSList::class).getStringExtra("service"))
        assertEquals(listOf("AG7", "OUT9"), storedIds())
        // Skips any number of balance calls; the sequence ends when takeRequest times out and
        // returns null, and first then throws if no outlet request came.
        val request = generateSequence { server.takeRequest(5, TimeUnit.SECONDS) }.first { it.path != "/api/balance" }
        assertEquals("POST /api/aeps/outlet-id", "${request.method} ${request.path}")
        assertEquals("Bearer tok", request.getHeader("Authorization"))
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"))
        assertEquals("api_token=tok&service=aeps", request.body.readUtf8())
    }

    /**
     * eKYC stores the ids like the other buttons but starts no screen.
     */
    @Test fun ekycButtonStoresIdsAndOpensNothing() {
        val home = home()
        press(home, R.id.bt_ekyc, json(ok))
        assertEquals(listOf("AG7", "OUT9"), storedIds())
        assertNull(shadowOf(home).nextStartedActivity)
    }

    /**
     * Started intents stay queued until popped, so the single check on 111 covers all three
     * presses.
     */
    @Test fun outletCheckFailureToastsMessageOrGenericAndEmptyReplyDoesNothing() {
        val home = home()
        // A 500 reply shows no toast at all.
        press(home, R.id.bt_aeps, MockResponse().setResponseCode(500))
        assertEquals(0, ShadowToast.shownToastCount())
        press(home, R.id.bt_aeps, json("""{"status":"failure","message":"Outlet not registered"}"""))
        assertEquals("Outlet not registered", ShadowToast.getTextOfLatestToast())
        // Without a message field, the generic text is shown.
        press(home, R.id.bt_aeps, json("""{"status":"failure"}"""))
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).nextStartedActivity)
        assertEquals(listOf(null, null), storedIds())
    }

    /**
     * mATM opens the same list as AEPS, with service "matm" and no remark extra.
     */
    @Test fun matmButtonStoresIdsAndOpensAepsListWithoutRemark() {
        val home = home()
        press(home, R.id.bt_matm, json(ok))
        val intent = assertOpened(home, AEPSList::class)
        assertEquals("matm", intent.getStringExtra("service"))
        assertNull(intent.getStringExtra("remark"))
        assertEquals(listOf("AG7", "OUT9"), storedIds())
    }

    @Test fun eachTileOpensItsScreenWithTransition() {
        // Granted first because tile 11 otherwise asks for location permission instead of opening
        // MemberList.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        val operator = { name: String -> Operator::class to mapOf("from" to "home", "DATA" to name) }
        // List order equals tile position, so index i is checked against the tile at adapter
        // position i.
        val routes = listOf(
            operator("Mobile Recharge"), operator("DTH Recharge"), operator("Data Card"), operator("Electricity"),
            SenderDetail::class to mapOf(), SenderDetailBankTransfer::class to mapOf("service_name" to "Bank Transfer"),
            AEPSList::class to mapOf("DATA" to "AEPS"), PayoutMoveToWallet::class to mapOf(), PayoutNew::class to mapOf(),
            PanCard::class to mapOf(), AddMember::class to mapOf(), MemberList::class to mapOf())
        val home = home()
        routes.forEachIndexed { position, (screen, extras) ->
            @Suppress("DEPRECATION") home.overridePendingTransition(0, 0)
            tapTile(home, position)
            val intent = assertOpened(home, screen)
            // A SubServiceItem extra is replaced by its service_name, so an item named "AEPS"
            // compares equal to the expected string.
            val shown = intent.extras?.let { b -> b.keySet().associateWith { k -> @Suppress("DEPRECATION") b.get(k).let { (it as? SubServiceItem)?.service_name ?: it } } }
            // An intent with no extras counts as an empty map.
            assertEquals("tile $position", extras, shown ?: mapOf<String, Any>())
        }
    }

    @Test fun fundTransferWithoutLocationPermissionsRequestsThemAndOpensNothing() {
        val home = home()
        // Tile 11 is the fund-transfer tile, the last entry in the route list.
        tapTile(home, 11)
        // The only screen started is the system's permission request, not MemberList.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).nextStartedActivity.action)
        // A second pop returning null proves nothing else was started.
        assertNull(shadowOf(home).nextStartedActivity)
        val request = shadowOf(home).lastRequestedPermission
        assertArrayEquals(arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION), request.requestedPermissions)
        assertEquals(1, request.requestCode)
    }

    @Test fun bannerTaskRunsUpdateOnHandlerThread() {
        var ranOn: Thread? = null
        val timer = Timer()
        // The Timer runs the task on its own thread, so recording the main looper's thread shows
        // the update went through the given Handler.
        timer.schedule(ShowBannersTask(Handler(Looper.getMainLooper())) { ranOn = Thread.currentThread() }, 0)
        // The posted callback runs only when the test idles the main looper.
        idleUntil { ranOn != null }
        // Stops the Timer thread so it does not outlive the test.
        timer.cancel()
        assertSame(Looper.getMainLooper().thread, ranOn)
    }

    @Test fun receiptOpensWithItsLayout() {
        val receipt = Robolectric.buildActivity(ReceiptNew::class.java).setup().get()
        // The first child of the content frame is the receipt's root layout, whose first child is
        // expected to be the title.
        val layout = receipt.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals("Receipt", (layout.getChildAt(0) as TextView).text.toString())
    }
}
