/*
 * Timer task that posts the given Runnable to the handler, so each timer tick runs it on that
 * handler's thread.
 */
package com.dorromex.trade

import android.os.Handler
import java.util.TimerTask

class ShowBannersTask(
    private val handler: Handler,
    private val update: Runnable
) : TimerTask() {
    override fun run() {
        handler.post(update)
    }
}
