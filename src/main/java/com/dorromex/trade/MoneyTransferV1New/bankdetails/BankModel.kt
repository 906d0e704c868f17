/*
 * Gson fills these fields from a response's status, message and bank_list keys, and absent keys
 * keep the defaults shown.
 */
package com.dorromex.trade.MoneyTransferV1New.bankdetails

import com.google.gson.annotations.SerializedName

data class BankModel(
    @SerializedName("status") var status: String? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("bank_list") var bankList: ArrayList<BankList> = arrayListOf()

)
