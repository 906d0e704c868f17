/*
 * One charge row deserialized by Gson, with amount, charges and total_amount as nullable integers.
 */
package com.dorromex.trade.MoneyTransferBankTransfer.chargesdetails

import com.google.gson.annotations.SerializedName

data class List(
    @SerializedName("amount")
    var amount: Int? = null,
    @SerializedName("charges")
    var charges: Int? = null,
    @SerializedName("total_amount")
    var totalAmount: Int? = null
)
