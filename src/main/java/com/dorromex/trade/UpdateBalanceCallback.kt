/*
 * Runs a POST through CallResAPIPOSTMethod without showing any progress dialog. It passes the raw
 * response text, including an empty string, unchanged to mainActivity.mShowLoginDetail, so all
 * parsing and error handling happens there.
 */
package com.dorromex.trade

import android.net.Uri
import android.util.Log

class UpdateBalanceCallback(
    private val mainActivity: MainActivity,
    builder: Uri.Builder,
    sendingUrl: String,
    token: String
) :
    CallResAPIPOSTMethod(
        mainActivity,
        builder,
        sendingUrl,
        true,
        "POST",
        token
    ) {
    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onPostExecute(s: String) {
        super.onPostExecute(s)
        Log.e("response", "balance \n\n\n" + "data " + s)
        mainActivity.mShowLoginDetail(s)
    }
}
