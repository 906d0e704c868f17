package com.dorromex.trade

import android.os.Looper
import android.widget.TextView
import com.dorromex.trade.BaseURL.BaseURL
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val server = MockWebServer()

    @Before fun start() { server.start(); BaseURL.BASEURL_B2C = server.url("/").toString() }
    @After fun stop() = server.shutdown()

    @Test fun resumeShowsNameAndBalance() {
        server.enqueue(MockResponse().setBody("""{"status":"success","name":"Asha","balance":"250.00"}"""))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val request = server.takeRequest()
        assertEquals("/api/balance", request.path)
        val deadline = System.currentTimeMillis() + 5000
        val header = activity.findViewById<TextView>(R.id.textview_login_detail)
        while (header.text.isEmpty() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals("Asha\n₹ 250.00", header.text.toString())
    }
}
