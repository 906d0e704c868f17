/*
 * Wraps the list of status entries that the status-type call returns.
 */
package com.dorromex.trade.AllTransactionDetail

data class StatusIds(
    val status: List<idStatus>
)
