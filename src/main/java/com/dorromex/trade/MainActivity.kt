/*
 * Builds the home screen from a fixed list of twelve tiles, shown three per row, and re-requests
 * the balance each time the screen resumes. The AEPS, eKYC and mATM buttons each send an outlet-id
 * request with their own service word. mShowLoginDetail, mCallAEPS and mCallServices are public
 * entry points that take a server reply or service text. The last two open AEPSList, which shows
 * the non-null extras joined by a space.
 */
package com.dorromex.trade

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.trade.BaseURL.BaseURL
import com.dorromex.trade.ServiceDetailSub.SubServiceAdapter
import com.dorromex.trade.ServiceDetailSub.SubServiceItem
import org.json.JSONException
import org.json.JSONObject

/**
 * The home screen: the login detail, the service tiles, and the AEPS, eKYC and mATM buttons,
 * which check the outlet first.
 */
class MainActivity : AppCompatActivity() {

    lateinit var dialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Most ids are numeric, but the last two tiles use their name as id; only Electricity has
        // bbps "1". Every service_image is empty, so each tile falls back to its drawable.
        val services = listOf(
            SubServiceItem("1", "Mobile Recharge", "", "0", R.drawable.ic_mobile),
            SubServiceItem("2", "DTH Recharge", "", "0", R.drawable.ic_dth),
            SubServiceItem("3", "Data Card", "", "0", R.drawable.ic_datacard),
            SubServiceItem("5", "Electricity", "", "1", R.drawable.ic_electricity),
            SubServiceItem("17", "Money Transfer", "", "0", R.drawable.ic_money_transfer),
            SubServiceItem("18", "Bank Transfer", "", "0", R.drawable.ic_bank_transfer),
            SubServiceItem("19", "AEPS", "", "0", R.drawable.ic_aeps),
            SubServiceItem("20", "Move to Wallet", "", "0", R.drawable.ic_wallet),
            SubServiceItem("21", "Payout", "", "0", R.drawable.ic_payout),
            SubServiceItem("22", "PAN Card", "", "0", R.drawable.ic_pan_card),
            SubServiceItem("Add Member", "Add Member", "", "0", R.drawable.ic_add_member),
            SubServiceItem("Fund Transfer", "Fund Transfer", "", "0", R.drawable.ic_fund_transfer)
        )
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview_services)
        // Three columns lay the twelve tiles out in four rows.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = SubServiceAdapter(this, services)
        findViewById<Button>(R.id.bt_aeps).setOnClickListener { mGetOutletId("aeps") }
        findViewById<Button>(R.id.bt_ekyc).setOnClickListener { mGetOutletId("ekyc") }
        findViewById<Button>(R.id.bt_matm).setOnClickListener { mGetOutletId("matm") }
    }

    /**
     * This runs on every return to the screen, not only on creation, so the balance line is
     * refreshed after any service screen closes.
     */
    override fun onResume() {
        super.onResume()
        // The token is "" until something stores it, and the request is still sent with that
        // value.
        val token = SharePrefManager.getInstance(this).mGetApiToken()
        val builder = Uri.Builder().appendQueryParameter("api_token", token)
        UpdateBalanceCallback(this, builder, BaseURL.BASEURL_B2C + "api/balance", token).execute()
    }

    private fun mGetOutletId(service: String) {
        val token = SharePrefManager.getInstance(this).mGetApiToken()
        val builder = Uri.Builder().appendQueryParameter("api_token", token).appendQueryParameter("service", service)
        // mATM uses its own endpoint and callback, with one extra null argument. AEPS and eKYC
        // share the aeps outlet-id endpoint and differ only in the service field.
        if (service == "matm") {
            MGetOutletIdForMatmCallback(this, builder, BaseURL.BASEURL_B2C + "api/matm/outlet-id", token, service, null).execute()
        } else {
            MGetOutletIdCallback(this, builder, BaseURL.BASEURL_B2C + "api/aeps/outlet-id", token, service).execute()
        }
    }

    /** Shows the name and balance of the server's balance reply; an empty or broken one is left out. */
    fun mShowLoginDetail(s: String) {
        // JSONObject throws on "" (the failure result of CallResAPIPOSTMethod) or malformed text,
        // so the view keeps its old text. optString turns missing keys into "", so {"name":"A"}
        // shows A, then a line holding the Rs string and a space.
        try {
            val json = JSONObject(s)
            findViewById<TextView>(R.id.textview_login_detail).text =
                json.optString("name") + "\n" + getString(R.string.Rs) + " " + json.optString("balance")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun mMakeTransitionAnimation() {
        // This must follow startActivity to apply to that transition.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    fun mCallAEPS(service: String) {
        startActivity(Intent(this, AEPSList::class.java).putExtra("service", service))
        mMakeTransitionAnimation()
    }

    fun mCallServices(service: String?, remark: String?) {
        // Null extras are still put. AEPSList drops them before joining, so a null remark shows
        // just the service.
        startActivity(Intent(this, AEPSList::class.java).putExtra("service", service).putExtra("remark", remark))
        mMakeTransitionAnimation()
    }
}
