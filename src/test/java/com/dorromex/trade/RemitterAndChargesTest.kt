/*
 * Robolectric tests of SenderDetailBankTransfer's remitter search and of ChargeAdapter, using the
 * queued replies from ServerBase. search queues one reply, opens the screen, saves a token, types
 * an account number and taps search. A matching reply should bring up the "remitters" sheet, where
 * choosing a row closes it and fills the remitter field. Failure and server-error replies should
 * only toast, and charge rows are built from a Gson-parsed model.
 */
package com.dorromex.trade

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.trade.MoneyTransferBankTransfer.SenderDetailBankTransfer
import com.dorromex.trade.MoneyTransferBankTransfer.chargesdetails.ChargeAdapter
import com.dorromex.trade.MoneyTransferBankTransfer.chargesdetails.ChargesModel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The remitter picker and the charge rows. */
@RunWith(RobolectricTestRunner::class)
class RemitterAndChargesTest : ServerBase() {
    /**
     * The reply is queued first because the server serves it to the single request the click
     * makes; the token is saved after setup but before the click that reads it.
     */
    private fun search(body: String, code: Int = 200): SenderDetailBankTransfer {
        reply(body, code)
        val host = Robolectric.buildActivity(SenderDetailBankTransfer::class.java).setup().get()
        SharePrefManager.getInstance(host).mSaveSingleData("api_token", "tok")
        host.findViewById<EditText>(R.id.edittext_account_number).setText("5550001")
        host.findViewById<Button>(R.id.bt_search).performClick()
        return host
    }

    /**
     * Null both before the sheet is added and after it is removed.
     */
    private fun sheet(host: SenderDetailBankTransfer) = host.supportFragmentManager.findFragmentByTag("remitters") as DialogFragment?

    @Test fun pickedRemitterReachesTheScreen() {
        // Both remitters share these account fields and differ only in number and name.
        val row = """"account_number":"5550001","ifsc":"SBIN0000001","bank_name":"SBI Bank""""
        val host = search("""{"beneficiaries":[{"remiter_number":"9876543210",$row,"name":"Ravi"},""" +
            """{"remiter_number":"9123456780",$row,"name":"Meena"}]}""")
        // The reply is handled asynchronously, so the test waits for the sheet to be attached.
        assertTrue(idleUntil { sheet(host) != null })
        // The search is posted form-encoded with the saved token and the typed account number.
        assertEquals("api_token=tok&account_number=5550001", server.takeRequest().body.readUtf8())
        val dialog = sheet(host)!!.requireDialog()
        val rows = rowsOf(dialog.findViewById<RecyclerView>(R.id.recyclerview_remitter_list))
        assertEquals(listOf("Name : Ravi", "Name : Meena"), rows.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        // Picks the second row, Meena, so the result cannot come from simply taking the first
        // entry.
        rows[1].findViewById<Button>(R.id.bt_select).performClick()
        // Waits until the fragment is removed and its dialog is hidden.
        assertTrue(idleUntil { sheet(host) == null && !dialog.isShowing })
        // The chosen remitter shows as its name, a newline, then its number.
        assertEquals("Meena\n9123456780", host.findViewById<TextView>(R.id.textview_remitter).text.toString())
    }

    /**
     * A failure status with an empty list toasts the server's message and never opens the sheet.
     */
    @Test fun noRemitterToastsTheMessage() {
        val host = search("""{"status":"failure","message":"No sender found","beneficiaries":[]}""")
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "No sender found" })
        assertNull(sheet(host))
    }

    /**
     * A 500 reply toasts fixed text whatever the body holds.
     */
    @Test fun serverErrorToasts() {
        val host = search("{}", 500)
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Server not responding" })
        assertNull(sheet(host))
    }

    @Test fun chargeRowsShowRupeeAmounts() {
        // Parsed through Gson so the JSON field names are checked against ChargesModel.
        val model = Gson().fromJson("""{"status":"success","list":[{"amount":100,"charges":10,"total_amount":110}]}""", ChargesModel::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = ChargeAdapter(model.list, activity) }
        activity.setContentView(list)
        val row = rowsOf(list).single()
        // Whole numbers get a rupee prefix with no decimals, so amount 100 shows as "₹ 100".
        assertEquals(listOf("₹ 100", "₹ 10", "₹ 110"), listOf(R.id.tv_amount, R.id.tv_charges, R.id.tv_total).map { row.findViewById<TextView>(it).text.toString() })
    }
}
