/*
 * One remitter or beneficiary record; each field defaults to an empty string.
 */
package com.dorromex.trade.MoneyTransferBankTransfer

data class Beneficiaries(
    var mobileNumber: String = "",
    var accountNumber: String = "",
    var ifscCode: String = "",
    var bankName: String = "",
    var beneficiaryName: String = ""
)
