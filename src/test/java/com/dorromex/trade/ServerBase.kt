package com.dorromex.trade

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.trade.BaseURL.BaseURL
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** A MockWebServer the app is pointed at before each test builds anything. */
abstract class ServerBase {
    val server = MockWebServer()
    @Before fun startServer() { server.start(); BaseURL.BASEURL_B2C = server.url("/").toString() }
    @After fun stopServer() = server.shutdown()
    fun reply(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))
}

/** Idles the main looper until [done] holds or 5 s pass; returns [done]. */
fun idleUntil(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done() || System.currentTimeMillis() > end) return done()
        Thread.sleep(20)
    }
}

/** Lays [list] out at phone size and returns its row views. */
fun rowsOf(list: RecyclerView): List<View> {
    list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
}
