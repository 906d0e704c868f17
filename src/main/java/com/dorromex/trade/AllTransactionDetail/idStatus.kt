/*
 * One status entry, which pairs a numeric id with its text label.
 */
package com.dorromex.trade.AllTransactionDetail

data class idStatus(
    val status_id: Int,
    val status: String
)
