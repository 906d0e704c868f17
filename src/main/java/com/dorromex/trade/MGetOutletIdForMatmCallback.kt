/*
 * Runs a POST through CallResAPIPOSTMethod behind a non-cancelable progress dialog that is kept in
 * mainActivity.dialog. onPostExecute dismisses that same dialog and then parses the JSON reply. A
 * "success" status saves icici_agent_id and outlet_id to SharePrefManager when they are present.
 * It then calls mainActivity.mCallServices with the service and remark given to the constructor.
 * Other statuses show the server message as a toast, or a generic one when the message is empty.
 */
package com.dorromex.trade

import android.app.ProgressDialog
import android.net.Uri
import android.util.Log
import android.widget.Toast
import org.json.JSONException
import org.json.JSONObject

class MGetOutletIdForMatmCallback(
    private val mainActivity: MainActivity,
    builder: Uri.Builder,
    sendingUrl: String,
    token: String,
    private val service: String?,
    private val remark: String?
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
        // The dialog is put on the activity so that onPostExecute can reach and dismiss it.
        mainActivity.dialog = ProgressDialog(mainActivity)
        mainActivity.dialog.setMessage("Please wait...")
        mainActivity.dialog.show()
        mainActivity.dialog.setCancelable(false)
    }

    override fun onPostExecute(s: String) {
        super.onPostExecute(s)
        // The dismiss runs before the empty check, so an empty reply just closes the dialog with
        // no feedback.
        mainActivity.dialog.dismiss()
        Log.e("response", "id $s")
        if (s != "") {
            // Both values start empty, so a missing "status" key counts as failure.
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

                        // This runs on every success with no filter on the service name, and it
                        // may pass null service or remark as they are.
                        mainActivity.mCallServices(service, remark)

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
                // Malformed JSON shows the generic toast and skips saving any IDs.
                e.printStackTrace()
                Toast.makeText(mainActivity, "Something went wrong", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
