/*
 * Runs a POST through CallResAPIPOSTMethod and shows a non-cancelable progress dialog while the
 * request is in flight. onPreExecute stores that dialog on the activity, and onPostExecute
 * dismisses it, so the two depend on each other through mainActivity.dialog. On a "success"
 * status, the reply's icici_agent_id and outlet_id are saved to SharePrefManager, and the service
 * name goes on to mainActivity.mCallAEPS. Any other status shows the server message as a toast, or
 * a generic one if the message is absent.
 */
package com.dorromex.trade

import android.app.ProgressDialog
import android.net.Uri
import android.util.Log
import android.widget.Toast
import org.json.JSONException
import org.json.JSONObject

class MGetOutletIdCallback(
    private val mainActivity: MainActivity,
    builder: Uri.Builder,
    sendingUrl: String,
    token: String,
    private val service: String?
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
        // This overwrites any dialog reference the activity already holds, so only this request's
        // dialog is dismissed later.
        mainActivity.dialog = ProgressDialog(mainActivity)
        mainActivity.dialog.setMessage("Please wait...")
        mainActivity.dialog.show()
        mainActivity.dialog.setCancelable(false)
    }

    override fun onPostExecute(s: String) {
        super.onPostExecute(s)
        // The dialog is dismissed before the empty check, so an empty reply closes it without any
        // toast.
        mainActivity.dialog.dismiss()
        Log.e("response", "id $s")
        if (s != "") {
            // Both values default to empty, so a reply without "status" falls into the failure
            // branches.
            var status = ""
            var message = ""
            try {
                val jsonObject = JSONObject(s)
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status")
                }
                if (jsonObject.has("message")) {
                    message = jsonObject.getString("message")
                }
                if (status.equals("success", ignoreCase = true)) {
                    if (jsonObject.has("icici_agent_id")) {
                        SharePrefManager.getInstance(mainActivity)
                            .mSaveSingleData("icici_agent_id", jsonObject.getString("icici_agent_id"))
                    }
                    if (jsonObject.has("outlet_id")) {
                        SharePrefManager.getInstance(mainActivity)
                            .mSaveSingleData("outlet_id", jsonObject.getString("outlet_id"))
                    }
                    // eKYC needs no AEPS call once the outlet is registered
                    if (!service.equals("ekyc",ignoreCase = true)){
                        // With a null service, the Kotlin nullable equals returns false, the
                        // negation lets the block run, and ?.let then skips the AEPS call. With
                        // "EKYC" in any case, the block is skipped.
                        service?.let { mainActivity.mCallAEPS(it) }
                    }

                } else if (message != "") {
                    Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(
                        mainActivity,
                        "Something went wrong",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: JSONException) {
                // A reply that is not valid JSON ends here, and the user sees the generic toast.
                e.printStackTrace()
                Toast.makeText(mainActivity, "Something went wrong", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
