/*
 * Gson maps the JSON keys bank_id, bank_name and ifsc_code onto these nullable fields, each
 * defaulting to an empty string.
 */
package com.dorromex.trade.MoneyTransferBankTransfer.bankdetails

import com.google.gson.annotations.SerializedName

data class BankList(
    @SerializedName("bank_id")
    var bankId: String? = "",
    @SerializedName("bank_name")
    var bankName: String? = "",
    @SerializedName("ifsc_code")
    var ifscCode: String? = ""
)
