/*
 * Checks every MoneyViewModelBankTransfer call against the test server. Each must post to
 * /api/bank-transfer/<path> a form body with api_token first and its fields in declared order,
 * then hand the parsed reply to its LiveData. Another case expects null on every LiveData after a
 * 500 reply, after a bodiless 204, and when the server is shut down. A separate test reads the
 * status list through APIService, with the token sent in the query string.
 */
package com.dorromex.trade

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dorromex.trade.AllTransactionDetail.APIService
import com.dorromex.trade.AllTransactionDetail.StatusIds
import com.dorromex.trade.AllTransactionDetail.idStatus
import com.dorromex.trade.BaseURL.BaseURL
import com.dorromex.trade.MoneyTransferBankTransfer.MoneyViewModelBankTransfer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class BankTransferCallsTest : ServerBase() {
    @Test fun statusTypes() {
        reply("""{"status":[{"status_id":1,"status":"Success"},{"status_id":2,"status":"Failed"}]}""")
        val api = Retrofit.Builder().baseUrl(BaseURL.BASEURL_B2C).addConverterFactory(GsonConverterFactory.create())
            .build().create(APIService::class.java)
        assertEquals(StatusIds(listOf(idStatus(1, "Success"), idStatus(2, "Failed"))), runBlocking { api.getStatusList("tok") })
        // The token must appear as a query parameter on the request path.
        assertEquals("/api/reports/status-type?api_token=tok", server.takeRequest().path)
    }

    /** A view-model call: path, form fields after api_token, LiveData, and how to make it. */
    private class Call(val path: String, fields: String, val live: LiveData<JsonElement?>, val send: (List<String>) -> Unit) {
        /**
         * api_token is put first. Splitting "" gives [""], which the filter drops, so bank-list
         * lists only api_token.
         */
        val fields = listOf("api_token") + fields.split(" ").filter { it.isNotEmpty() }
    }

    private fun calls(vm: MoneyViewModelBankTransfer) = with(vm) {
        // "API_TOKEN" is exactly api_token in capitals, so the expected body built from field
        // names holds for the token too.
        val t = "API_TOKEN"
        listOf(
            Call("sender-by-mobile", "mobile_number", getSenderDetailByMobile()) { mGetSenderDetailsByMobile(t, it[0]) },
            Call("search-by-account", "account_number", getSenderDetailByAccount()) { mGetSenderDetailsByAccount(t, it[0]) },
            Call("add-sender", "mobile_number first_name last_name address state pincode ad1 ad2 dob otp stateresp", getAddSenderResponse()) {
                mAddSender(t, it[0], it[1], it[2], it[3], it[4], it[5], it[6], it[7], it[8], it[9], it[10]) },
            Call("add-sender-resend-otp", "mobile_number first_name last_name address state pincode ad1 ad2", getAddSenderResponse()) {
                mAddSenderResend(t, it[0], it[1], it[2], it[3], it[4], it[5], it[6], it[7]) },
            Call("confirm-sender", "mobile_number otp ad1 ad2", getConfirmAddSenderResponse()) { mConfirmAddSender(t, it[0], it[1], it[2], it[3]) },
            Call("beneficiary-list", "mobile_number name", getBeneficiaryResponse()) { mGetBeneficiaryList(t, it[0], it[1]) },
            Call("bank-list", "", getBankListResponse()) { mGetBankList(t) },
            Call("add-beneficiary", "mobile_number bank_id ifsc_code account_number beneficiary_name", getAddBeneficiary()) {
                mAddBeneficiary(t, it[0], it[1], it[2], it[3], it[4]) },
            Call("confirm-beneficiary", "mobile_number otp dmtbeneficiary_id", getConfirmAddBeneficiary()) { mConfirmAddBeneficiary(t, it[0], it[1], it[2]) },
            Call("delete-beneficiary", "mobile_number beneficiary_id", getDeleteBeneficiaryResponse()) { mDeleteBeneficiary(t, it[0], it[1]) },
            Call("confirm-delete-beneficiary", "mobile_number otp ad1 ad2", getConfirmDeleteBeneficiary()) {
                mConfirmDeleteBeneficiary(t, it[0], it[1], it[2], it[3]) },
            Call("verify-account", "mobile_number bank_id ifsc_code account_number latitude longitude", getVerifyResponse()) {
                mVerifyAccount(t, it[0], it[1], it[2], it[3], it[4], it[5]) },
            Call("transaction", "mobile_number beneficiary_id account_number ifsc_code channel_id amount latitude longitude transaction_pin dupplicate_transaction",
                getTransactionResponse()) { mMakeTransaction(t, it[0], it[1], it[2], it[3], it[4], it[5], it[6], it[7], it[8], it[9]) },
            Call("charges", "amount", getChargeResponse()) { mGetCharges(t, it[0]) },
            Call("aadhaar-otp", "aadhaar", getSubmitAadhaarResponse()) { mSubmitAadhaar(t, it[0]) },
            Call("aadhaar-otp-confirm", "mobile aadhaar access_key otp", getSubmitAadhaarOTPResponse()) { mSubmitAadhaarOTP(t, it[0], it[1], it[2], it[3]) },
        )
    }

    /** Makes [c], each field's value its name in capitals; returns what its LiveData gets next. */
    private fun result(c: Call): JsonElement? {
        var got = false
        var value: JsonElement? = null
        val observer = Observer<JsonElement?> { got = true; value = it }
        c.live.observeForever(observer)
        got = false // observeForever hands over the previous value at once
        // drop(1) skips api_token, which send passes as t. Each other field gets its own name in
        // capitals, such as mobile_number=MOBILE_NUMBER, so the body check tests both order and
        // mapping.
        c.send(c.fields.drop(1).map { it.uppercase() })
        assertTrue(c.path, idleUntil { got })
        // Removing the observer stops later calls in the loop from flipping this call's flags.
        c.live.removeObserver(observer)
        return value
    }

    @Test fun eachCallPostsTheReply() {
        calls(MoneyViewModelBankTransfer()).forEachIndexed { i, c ->
            reply("""{"call":$i}""")
            assertEquals(JsonParser.parseString("""{"call":$i}"""), result(c))
            // Each call makes exactly one request, so takeRequest stays in step with the loop.
            val request = server.takeRequest()
            assertEquals("/api/bank-transfer/${c.path}", request.path)
            // For charges the expected body is api_token=API_TOKEN&amount=AMOUNT; underscores and
            // capitals need no percent-encoding.
            assertEquals(c.fields.joinToString("&") { "$it=${it.uppercase()}" }, request.body.readUtf8())
        }
    }

    @Test fun errorEmptyBodyAndExceptionPostNull() {
        val vm = MoneyViewModelBankTransfer()
        // 0 is no HTTP status here; it marks the pass where the server is shut down, so each call
        // fails to connect.
        for (code in listOf(500, 204, 0)) {
            // The shutdown happens once, before the inner loop, so all sixteen calls in that pass
            // hit a closed server.
            if (code == 0) server.shutdown()
            for (c in calls(vm)) {
                if (code == 500) reply("{}", 500)
                if (code == 204) server.enqueue(MockResponse().setResponseCode(204))
                // One view model is reused across passes. LiveData still dispatches when null
                // replaces null, so each call still sees a fresh value.
                assertNull("${c.path} $code", result(c))
            }
        }
    }
}
