/*
 * Sends an account-number search through MoneyViewModelBankTransfer and reacts to each value its
 * LiveData then holds. Null gives a toast, and a non-empty beneficiaries array opens the remitter
 * sheet with the whole reply as its "data" argument. Anything else toasts the reply's message.
 * mGetSelectedRemitter writes a chosen remitter's name and mobile to the screen.
 */
package com.dorromex.trade.MoneyTransferBankTransfer

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.dorromex.trade.DetectConnection
import com.dorromex.trade.MoneyTransferBankTransfer.selectremitterdetails.RemitterListBottomSheetDialogBankTransfer
import com.dorromex.trade.R
import com.dorromex.trade.SharePrefManager
import org.json.JSONObject

/**
 * Bank transfer: finds the remitters holding an account number and lets the user pick one.
 */
class SenderDetailBankTransfer : AppCompatActivity() {

    lateinit var viewModel: MoneyViewModelBankTransfer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sender_detail_bank_transfer)
        // The title changes only when the extra is present; otherwise the existing title stays.
        intent.getStringExtra("service_name")?.let { title = it }
        // The view model is scoped to this activity. When the observer becomes active again,
        // LiveData hands it the last held value.
        viewModel = ViewModelProvider(this)[MoneyViewModelBankTransfer::class.java]
        viewModel.getSenderDetailByAccount().observe(this) {
            if (it == null) {
                Toast.makeText(this, "Server not responding", Toast.LENGTH_SHORT).show()
                return@observe
            }
            // Gson's JsonElement is turned back into JSON text so org.json can read it.
            // optJSONArray gives null when the key is missing or holds no array.
            val json = JSONObject(it.toString())
            val beneficiaries = json.optJSONArray("beneficiaries")
            if (beneficiaries != null && beneficiaries.length() > 0) {
                val sheet = RemitterListBottomSheetDialogBankTransfer()
                sheet.arguments = Bundle().apply { putString("data", it.toString()) }
                sheet.show(supportFragmentManager, "remitters")
            } else {
                // optString gives "" when message is absent, so the toast can be blank.
                Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show()
            }
        }
        val accountField = findViewById<EditText>(R.id.edittext_account_number)
        findViewById<Button>(R.id.bt_search).setOnClickListener {
            // When offline nothing is sent and no LiveData value follows.
            if (DetectConnection.checkInternetConnection(this)) {
                // The field is read at click time, so an empty field still sends an empty
                // account_number.
                viewModel.mGetSenderDetailsByAccount(SharePrefManager.getInstance(this).mGetApiToken(), accountField.text.toString())
            } else {
                Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun mGetSelectedRemitter(remitter: Beneficiaries) {
        findViewById<TextView>(R.id.textview_remitter).text = remitter.beneficiaryName + "\n" + remitter.mobileNumber
    }
}
