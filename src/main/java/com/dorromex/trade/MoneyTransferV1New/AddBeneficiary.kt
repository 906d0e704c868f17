/*
 * Hosts the bank picker sheet tagged "banks" and fills the bank and IFSC fields from a chosen
 * bank. Its BankList and sheet both come from its own bankdetails package, unlike the other two
 * add-beneficiary screens. The picker tests expect the same behaviour from all three.
 */
package com.dorromex.trade.MoneyTransferV1New

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorromex.trade.MoneyTransferV1New.bankdetails.BankList
import com.dorromex.trade.MoneyTransferV1New.bankdetails.BankListBottomSheetDialogFragment
import com.dorromex.trade.R

/** Adds a beneficiary: the bank field opens the bank picker. */
class AddBeneficiary : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_beneficiary)
        findViewById<TextView>(R.id.textview_bank).setOnClickListener {
            // Every tap shows a new sheet; the tests look it up by "banks".
            BankListBottomSheetDialogFragment().show(supportFragmentManager, "banks")
        }
    }

    fun mShowBankName(bank: BankList) {
        findViewById<TextView>(R.id.textview_bank).text = bank.bankName
        findViewById<TextView>(R.id.textview_ifsc).text = bank.ifscCode
    }
}
