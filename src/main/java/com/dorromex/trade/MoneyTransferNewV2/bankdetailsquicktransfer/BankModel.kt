/*
 * Describes a bank list response for Gson, mapping status, message and bank_list. Keys that are
 * absent keep null or an empty list.
 */
package com.dorromex.trade.MoneyTransferNewV2.bankdetailsquicktransfer

import com.dorromex.trade.MoneyTransferBankTransfer.bankdetails.BankList
import com.google.gson.annotations.SerializedName

data class BankModel (
    @SerializedName("status") var status: String ?= null,
    @SerializedName("message") var message: String ?= null,
    @SerializedName("bank_list") var bankList: ArrayList<BankList> = arrayListOf()
)
