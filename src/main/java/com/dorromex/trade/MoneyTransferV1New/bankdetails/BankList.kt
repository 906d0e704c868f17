/*
 * Gson-mapped bank record holding id, name and IFSC code, each defaulting to an empty string.
 */
package com.dorromex.trade.MoneyTransferV1New.bankdetails

import com.google.gson.annotations.SerializedName

data class BankList (
    @SerializedName("bank_id")
    var bankId:String?="",
    @SerializedName("bank_name")
    var bankName:String?="",
    @SerializedName("ifsc_code")
    var ifscCode:String?="",
)
