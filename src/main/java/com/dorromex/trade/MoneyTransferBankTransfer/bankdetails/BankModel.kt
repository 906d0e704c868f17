/*
 * Holds a bank-list response for Gson: status, message and the BankList entries, which default to
 * an empty list.
 */
package com.dorromex.trade.MoneyTransferBankTransfer.bankdetails

import com.google.gson.annotations.SerializedName

data class BankModel(

    @SerializedName("status") var status : String? = null,
    @SerializedName("message") var message : String? = null,
    @SerializedName("bank_list") var bankList : ArrayList<BankList> = arrayListOf()

)
