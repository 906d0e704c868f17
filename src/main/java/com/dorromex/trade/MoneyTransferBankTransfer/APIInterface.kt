/*
 * Declares sixteen form-encoded POST endpoints under api/bank-transfer/. The paths have no leading
 * slash, so they resolve onto the path of whatever base URL the Retrofit instance uses, such as
 * BASEURL_B2C, which ends in "/". Returning Response<JsonElement> keeps the status apart from the
 * body: body() is null for a non-2xx reply and for 204, so a caller can spot those without
 * catching an exception.
 */
package com.dorromex.trade.MoneyTransferBankTransfer

import com.google.gson.JsonElement
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The bank-transfer server calls, in the order MoneyViewModelBankTransfer makes them. Each posts a
 * form with api_token first and hands back the reply's JSON as it came.
 */
interface APIInterface {
    @FormUrlEncoded
    @POST("api/bank-transfer/sender-by-mobile")
    suspend fun mCheckSenderByMobile(@Field("api_token") apiToken: String, @Field("mobile_number") mobileNumber: String): Response<JsonElement>

    @FormUrlEncoded
    @POST("api/bank-transfer/search-by-account")
    suspend fun mCheckSenderByAccount(@Field("api_token") apiToken: String, @Field("account_number") accountNumber: String): Response<JsonElement>

    /**
     * Takes eleven fields after api_token; dob, otp and stateresp at the end are what set it apart
     * from the resend call below.
     */
    @FormUrlEncoded
    @POST("api/bank-transfer/add-sender")
    suspend fun mAddSender(
        @Field("api_token") apiToken: String, @Field("mobile_number") mobileNumber: String,
        @Field("first_name") firstName: String, @Field("last_name") lastName: String,
        @Field("address") address: String, @Field("state") state: String, @Field("pincode") pincode: String,
        @Field("ad1") ad1: String, @Field("ad2") ad2: String, @Field("dob") dob: String,
        @Field("otp") otp: String, @Field("stateresp") stateresp: String
    ): Response<JsonElement>

    /**
     * Uses the same first eight fields as mAddSender, without dob, otp or stateresp.
     */
    @FormUrlEncoded
    @POST("api/bank-transfer/add-sender-resend-otp")
    suspend fun mAddSenderResendOTP(
        @Field("api_token") apiToken: String, @Field("mobile_number") mobileNumber: String,
        @Field("first_name") firstName: String, @Field("last_name") lastName: String,
        @Field("address") address: String, @Field("state") state: String, @Field("pincode") pincode: String,
        @Field("ad1") ad1: String, @Field("ad2") ad2: String
    ): Response<JsonElement>

    /**
     * Takes the same four fields as mConfirmDeleteBeneficiary (mobile_number, otp, ad1, ad2), but
     * posts to a different path.
     */
    @FormUrlEncoded
    @POST("api/bank-transfer/confirm-sender")
    suspend fun mConfirmAddSender(
        @Field("api_token") apiToken: String, @Field("mobile_number") mobileNumber: String,
        @Field("otp") otp: String, @Field("ad1") ad1: String, @Field("ad2") ad2: String
    ): Response<JsonElement>

    @FormUrlEncoded
    @POST("api/bank-transfer/beneficiary-list")
    suspend fun mGetBeneficiaryList(@Field("api_token") apiToken: String, @Field("mobile_number") mobile: String, @Field("name") name: String): Response<JsonElement>

    /**
     * Sends api_token as its only field.
     */
    @FormUrlEncoded
    @POST("api/bank-transfer/bank-list")
    suspend fun mGetBankList(@Field("api_token") apiToken: String): Response<JsonElement>

    @FormUrlEncoded
    @POST("api/bank-transfer/add-beneficiary")
    suspend fun mGetAddBeneficiary(
        @Field("api_token") apiToken: String, @Field("mobile_number") mobileNumber: String,
        @Field("bank_id") bankId: String, @Field("ifsc_code") ifscCode: String,
        @Field("account_number") accountNumber: String, @Field("beneficiary_name") beneficiaryName: String
    ): Response<JsonElement>

    /**
     * The id goes out under the key dmtbeneficiary_id.
     */
    @FormUrlEncoded
    @POST("api/bank-transfer/confirm-beneficiary")
    suspend fun mGetConfirmAddBeneficiary(
        @Field("api_token") apiToken: String, @Field("mobile_number") mobileNumber: String,
        @Field("otp") otp: String, @Field("dmtbeneficiary_id") dmtbeneficiaryId: String
    ): Response<JsonElement>

    @FormUrlEncoded
    @POST("api/bank-transfer/delete-beneficiary")
    suspend fun mDeleteBeneficiary(@Field("api_token") apiToken: String, @Field("mobile_number") mobileNumber: String, @Field("beneficiary_id") beneficiaryId: String): Response<JsonElement>

    @FormUrlEncoded
    @POST("api/bank-transfer/confirm-delete-beneficiary")
    suspend fun mConfirmDeleteBeneficiary(
        @Field("api_token") apiToken: String, @Field("mobile_number") mobileNumber: String,
        @Field("otp") otp: String, @Field("ad1") ad1: String, @Field("ad2") ad2: String
    ): Response<JsonElement>

    @FormUrlEncoded
    @POST("api/bank-transfer/verify-account")
    suspend fun mAccountVerify(
        @Field("api_token") apiToken: String, @Field("mobile_number") mobileNumber: String,
        @Field("bank_id") bankId: String, @Field("ifsc_code") ifscCode: String,
        @Field("account_number") accountNumber: String, @Field("latitude") latitude: String, @Field("longitude") longitude: String
    ): Response<JsonElement>

    @FormUrlEncoded
    @POST("api/bank-transfer/transaction")
    suspend fun mTransaction(
        @Field("api_token") apiToken: String, @Field("mobile_number") mobileNumber: String,
        @Field("beneficiary_id") beneficiaryId: String, @Field("account_number") accountNumber: String,
        @Field("ifsc_code") ifscCode: String, @Field("channel_id") channelId: String, @Field("amount") amount: String,
        @Field("latitude") latitude: String, @Field("longitude") longitude: String,
        @Field("transaction_pin") transactionPin: String, @Field("dupplicate_transaction") duplicateTransaction: String
    ): Response<JsonElement>

    @FormUrlEncoded
    @POST("api/bank-transfer/charges")
    suspend fun mGetCharges(@Field("api_token") apiToken: String, @Field("amount") amount: String): Response<JsonElement>

    @FormUrlEncoded
    @POST("api/bank-transfer/aadhaar-otp")
    suspend fun mSendAadhaarOTP(@Field("api_token") apiToken: String, @Field("aadhaar") aadhaar: String): Response<JsonElement>

    /**
     * Unlike the other calls, this one sends the number under "mobile", not mobile_number.
     */
    @FormUrlEncoded
    @POST("api/bank-transfer/aadhaar-otp-confirm")
    suspend fun mConfirmAadhaarOTP(
        @Field("api_token") apiToken: String, @Field("mobile") mobile: String, @Field("aadhaar") aadhaar: String,
        @Field("access_key") accessKey: String, @Field("otp") otp: String
    ): Response<JsonElement>
}
