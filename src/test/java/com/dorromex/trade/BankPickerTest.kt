/*
 * Runs one scenario against all three add-beneficiary screens under Robolectric. It opens the
 * sheet tagged "banks", waits for the list, filters it, clears the filter, taps a row, and checks
 * that the host shows that bank's name and IFSC. Further tests expect a reopened sheet to show
 * only the latest list, entries without ifsc_code to be left out, and a failed reply to keep the
 * previous list and toast "Server not responding". With no active network, nothing may reach the
 * server.
 */
package com.dorromex.trade

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.trade.MoneyTransferBankTransfer.AddBeneficiaryBankTransfer
import com.dorromex.trade.MoneyTransferNewV2.AddBeneficiaryTransferNewV2
import com.dorromex.trade.MoneyTransferV1New.AddBeneficiary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The three bank pickers, one shape. */
@RunWith(RobolectricTestRunner::class)
class BankPickerTest : ServerBase() {
    /**
     * setup() drives the activity through create, start and resume, so its views exist before any
     * click.
     */
    private fun <T : AppCompatActivity> host(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /**
     * Gives null once the sheet has been dismissed and removed.
     */
    private fun sheet(host: AppCompatActivity) = host.supportFragmentManager.findFragmentByTag("banks") as DialogFragment?

    private fun openSheet(host: AppCompatActivity): DialogFragment {
        host.findViewById<TextView>(R.id.textview_bank).performClick()
        // Showing the sheet commits a fragment transaction that is not applied at once, so the
        // test waits for it.
        idleUntil { sheet(host) != null }
        return sheet(host)!!
    }

    /** Waits until the open sheet lists [count] banks and returns their names. */
    private fun shown(host: AppCompatActivity, count: Int): List<String> {
        val list = sheet(host)!!.requireDialog().findViewById<RecyclerView>(R.id.recyclerview_bank_list)
        // The list fills only after the reply arrives, so the row count is polled; the failure
        // message names the host and the expected count.
        assertTrue("$host $count", idleUntil { list.adapter!!.itemCount == count })
        return rowsOf(list).map { it.findViewById<TextView>(R.id.textview_operator).text.toString() }
    }

    private fun picksABank(type: Class<out AppCompatActivity>) {
        reply("""{"bank_list":[{"bank_id":"1","bank_name":"SBI Bank","ifsc_code":"SBIN0000001"},""" +
            """{"bank_id":"2","bank_name":"HDFC Bank","ifsc_code":"HDFC0000002"},{"bank_id":"3","bank_name":"Axis Bank","ifsc_code":"UTIB0000003"}]}""")
        val host = host(type)
        val dialog = openSheet(host).requireDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerview_bank_list)
        val search = dialog.findViewById<EditText>(R.id.edittext_search)
        assertEquals(listOf("SBI Bank", "HDFC Bank", "Axis Bank"), shown(host, 3))
        // Lowercase "sbi" matching "SBI Bank" expects a filter that ignores case; neither other
        // name contains it.
        search.setText("sbi")
        assertEquals(listOf("SBI Bank"), shown(host, 1))
        // Clearing the search must bring back all three rows in the order the server sent them.
        search.setText("")
        assertEquals(listOf("SBI Bank", "HDFC Bank", "Axis Bank"), shown(host, 3))
        // Row 1 is HDFC Bank, so the host must show HDFC Bank and HDFC0000002.
        rowsOf(list)[1].performClick()
        // Waits for both the fragment's removal and the dialog being hidden.
        assertTrue(idleUntil { sheet(host) == null && !dialog.isShowing })
        assertEquals("HDFC Bank", host.findViewById<TextView>(R.id.textview_bank).text.toString())
        assertEquals("HDFC0000002", host.findViewById<TextView>(R.id.textview_ifsc).text.toString())
    }

    @Test fun bankTransferPicker() = picksABank(AddBeneficiaryBankTransfer::class.java)
    @Test fun v1NewPicker() = picksABank(AddBeneficiary::class.java)
    @Test fun newV2Picker() = picksABank(AddBeneficiaryTransferNewV2::class.java)

    /** A reopened sheet shows the held list once, a dismissed one no longer answers, incomplete entries are skipped. */
    @Test fun reopenedSheets() {
        for (type in listOf(AddBeneficiaryBankTransfer::class.java, AddBeneficiary::class.java, AddBeneficiaryTransferNewV2::class.java)) {
            // Resetting keeps the toast check in each pass tied to that pass's toast.
            ShadowToast.reset()
            val host = host(type)
            // Closes through the back icon, waits until the fragment is gone, then opens a new
            // sheet, which must make its own request.
            fun reopen() {
                sheet(host)!!.requireDialog().findViewById<View>(R.id.imageview_back_icon).performClick()
                assertTrue(idleUntil { sheet(host) == null })
                openSheet(host)
            }
            // The first entry has no ifsc_code, so only two rows are expected.
            reply("""{"bank_list":[{"bank_id":"9","bank_name":"No IFSC Bank"},""" +
                """{"bank_id":"1","bank_name":"SBI Bank","ifsc_code":"SBIN0000001"},{"bank_id":"2","bank_name":"HDFC Bank","ifsc_code":"HDFC0000002"}]}""")
            openSheet(host)
            assertEquals(listOf("SBI Bank", "HDFC Bank"), shown(host, 2))
            // The reply is queued before reopening, so the new sheet's request gets it; only Axis
            // must show, with the earlier banks not kept.
            reply("""{"bank_list":[{"bank_id":"3","bank_name":"Axis Bank","ifsc_code":"UTIB0000003"}]}""")
            reopen()
            assertEquals(listOf("Axis Bank"), shown(host, 1))
            // A 500 reply must bring the toast while the sheet still shows the last good list.
            reply("{}", 500)
            reopen()
            assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Server not responding" })
            assertEquals(listOf("Axis Bank"), shown(host, 1))
        }
    }

    @Test fun noConnectionToastsAndSendsNothing() {
        val host = host(AddBeneficiaryBankTransfer::class.java)
        // With no active network, DetectConnection.checkInternetConnection returns false.
        shadowOf(host.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        openSheet(host)
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        // A count of zero shows that opening the sheet sent nothing.
        assertEquals(0, server.requestCount)
    }

    @Test fun serverErrorToasts() {
        reply("{}", 500)
        openSheet(host(AddBeneficiaryBankTransfer::class.java))
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Server not responding" })
    }
}
