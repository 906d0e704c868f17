/*
 * Gson-mapped charges response holding a status string plus the charge rows that ChargeAdapter
 * binds, one per row.
 */
package com.dorromex.trade.MoneyTransferBankTransfer.chargesdetails

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ChargesModel(
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("list")
    var list: ArrayList<com.dorromex.trade.MoneyTransferBankTransfer.chargesdetails.List> = arrayListOf()
)
