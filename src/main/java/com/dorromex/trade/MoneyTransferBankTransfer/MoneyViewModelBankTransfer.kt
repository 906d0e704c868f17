/*
 * Wraps a remote money-transfer service in an Android ViewModel, turning each request into a
 * LiveData result that screens observe. Each public action method launches a coroutine in
 * viewModelScope and passes its string arguments to one APIInterface method. It then posts either
 * the parsed JSON body or null to a MutableLiveData, which a matching getter exposes read-only.
 * The state shared across calls is one HTTP client and those result holders, and the add-sender
 * and resend-OTP calls write to the same holder. No method here checks that earlier steps, such as
 * an OTP confirmation, happened before a later one is called.
 */
package com.dorromex.trade.MoneyTransferBankTransfer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonElement
import com.dorromex.trade.BaseURL.BaseURL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The client, Retrofit instance and every result holder are created once per ViewModel instance,
 * so results survive configuration changes for as long as the ViewModel lives.
 */
class MoneyViewModelBankTransfer: ViewModel() {
    // Request bodies carry tokens, OTPs and transaction PINs, so they are not logged
    private val loggingInterceptor: HttpLoggingInterceptor =
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)

    /**
     * A connect or read that stalls past 90 seconds throws a timeout IOException inside the action
     * method's try block, which turns it into a posted null rather than a crash.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .readTimeout(90, TimeUnit.SECONDS)
        .connectTimeout(90, TimeUnit.SECONDS)
        .addInterceptor(loggingInterceptor)
        .build()

    /**
     * Built eagerly at construction, so an invalid base URL fails when the ViewModel is created,
     * not at the first request; Gson parses every response body into a generic JsonElement instead
     * of a typed model.
     */
    private val apiInterface = Retrofit.Builder()
        .baseUrl(BaseURL.BASEURL_B2C)
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient)
        .build()
        .create(APIInterface::class.java)

    /**
     * Holds the latest sender lookup by mobile number; a freshly attached observer immediately
     * receives whatever was last posted, including a null from an earlier failed call.
     */
    private val mutableSenderDetailByMobile = MutableLiveData<JsonElement?>()
    /**
     * Returns the same instance as the mutable field, typed as LiveData so callers can observe but
     * not post.
     */
    fun getSenderDetailByMobile(): LiveData<JsonElement?> {
        return mutableSenderDetailByMobile
    }
    /**
     * Success is an HTTP 2xx with a non-empty body, posted as is; everything else posts null, so
     * observers must read the JSON themselves to learn whether the lookup found a sender.
     */
    fun mGetSenderDetailsByMobile(apiToken: String, mobile_number: String) {
        println("sending mobile number is " + mobile_number)
        // viewModelScope cancels this coroutine when the ViewModel is cleared, so a lookup still
        // in flight then never posts a server result.
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mCheckSenderByMobile(apiToken, mobile_number)
                println("search by mobile $infoResponse")
                println("search by mobile ${infoResponse.raw()}")
                // Both checks are needed because a 2xx response with an empty body gives a null
                // body. For example, a 200 with JSON content is posted, while a 401 or a 204 posts
                // null.
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableSenderDetailByMobile.postValue(infoResponse.body())
                } else {
                    // The error body is dropped here, so an HTTP error and a network exception
                    // look the same to observers: both arrive as null.
                    mutableSenderDetailByMobile.postValue(null)
                }
            } catch (e: Exception) {
                // Catching Exception also covers Gson parse failures and timeouts, so an observer
                // gets exactly one value per call whatever went wrong.
                mutableSenderDetailByMobile.postValue(null)
                e.printStackTrace()
            }
        }
    }

    /**
     * Separate from the mobile-number holder, so a lookup by account never overwrites the last
     * lookup by mobile.
     */
    private val mutableSenderDetailByAccount = MutableLiveData<JsonElement?>()
    fun getSenderDetailByAccount(): LiveData<JsonElement?> {
        return mutableSenderDetailByAccount
    }
    /**
     * Follows the same 2xx-and-body rule as the mobile lookup and posts null on any HTTP error,
     * empty body or exception.
     */
    fun mGetSenderDetailsByAccount(apiToken: String, account_number: String) {
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mCheckSenderByAccount(apiToken, account_number)
                println("search by account $infoResponse")
                println("search by account ${infoResponse.raw()}")
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableSenderDetailByAccount.postValue(infoResponse.body())
                } else {
                    mutableSenderDetailByAccount.postValue(null)
                }
            } catch (e: Exception) {
                mutableSenderDetailByAccount.postValue(null)
                e.printStackTrace()
            }
        }
    }

    /**
     * Shared by mAddSender and mAddSenderResend, so an observer cannot tell which of the two
     * produced a value. If both are in flight, the one that completes last decides what stays in
     * the holder.
     */
    private val mutableAddSenderResponse = MutableLiveData<JsonElement?>()
    fun getAddSenderResponse(): LiveData<JsonElement?> {
        return mutableAddSenderResponse
    }
    /**
     * Passes all twelve strings unchanged and in this order to the API; neither the OTP nor any
     * other field is validated here, so an empty string is sent as it is.
     */
    fun mAddSender(apiToken: String, mobile_number: String, first_name: String, last_name: String, address: String, state: String, pincode: String, ad1: String, ad2: String, dob: String, otp: String, stateresp: String) {
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mAddSender(apiToken, mobile_number, first_name, last_name, address, state, pincode, ad1, ad2, dob, otp, stateresp)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableAddSenderResponse.postValue(infoResponse.body())
                } else {
                    mutableAddSenderResponse.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableAddSenderResponse.postValue(null)
            }
        }
    }
    /**
     * Resends the OTP for a sender being added, using the same details as mAddSender minus dob,
     * otp and stateresp. The reply lands in the holder shared with mAddSender.
     */
    fun mAddSenderResend(apiToken: String, mobile_number: String, first_name: String, last_name: String, address: String, state: String, pincode: String, ad1: String, ad2: String) {
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mAddSenderResendOTP(apiToken, mobile_number, first_name, last_name, address, state, pincode, ad1, ad2)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    // postValue hands the value to the main thread. If several posts land before
                    // it runs, observers see only the last one.
                    mutableAddSenderResponse.postValue(infoResponse.body())
                } else {
                    mutableAddSenderResponse.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableAddSenderResponse.postValue(null)
            }
        }
    }

    /**
     * Holds the reply to the OTP confirmation that completes adding a sender, kept apart from the
     * add-sender holder so the two steps can be observed separately.
     */
    private val mutableConfirmSenderResponse = MutableLiveData<JsonElement?>()
    fun getConfirmAddSenderResponse(): LiveData<JsonElement?> {
        return mutableConfirmSenderResponse
    }
    /**
     * Sends the mobile number and OTP together with ad1 and ad2 unchanged; the result, or null on
     * any failure, goes to the confirm-sender holder.
     */
    fun mConfirmAddSender(apiToken: String, mobile_number: String, otp: String, ad1: String, ad2: String) {
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mConfirmAddSender(apiToken, mobile_number, otp, ad1, ad2)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableConfirmSenderResponse.postValue(infoResponse.body())
                } else {
                    mutableConfirmSenderResponse.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableConfirmSenderResponse.postValue(null)
            }
        }
    }

    /**
     * Holds the latest beneficiary list as raw JSON; a later call replaces it, and a failed call
     * replaces it with null.
     */
    private val mutableBeneficiaryList = MutableLiveData<JsonElement?>()
    fun getBeneficiaryResponse(): LiveData<JsonElement?> {
        return mutableBeneficiaryList
    }
    /**
     * Fetches beneficiaries for the given mobile number and name, following the same success and
     * failure rules as the other action methods.
     */
    fun mGetBeneficiaryList(apiToken: String, mobile: String, name: String) {
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mGetBeneficiaryList(apiToken, mobile, name)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableBeneficiaryList.postValue(infoResponse.body())
                } else {
                    mutableBeneficiaryList.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableBeneficiaryList.postValue(null)
            }
        }
    }

    /**
     * Holds the bank list; it is fetched with only the token, so it does not depend on which
     * sender is selected.
     */
    private val mutableBankListResponse = MutableLiveData<JsonElement?>()
    fun getBankListResponse(): LiveData<JsonElement?> {
        return mutableBankListResponse
    }
    /**
     * Posts the raw bank-list JSON, or null on failure. Each call makes a fresh request, since
     * nothing here keeps an earlier successful list.
     */
    fun mGetBankList(apiToken: String) {
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mGetBankList(apiToken)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableBankListResponse.postValue(infoResponse.body())
                } else {
                    mutableBankListResponse.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableBankListResponse.postValue(null)
            }
        }
    }

    /**
     * Holds the reply to the first step of adding a beneficiary, which mConfirmAddBeneficiary
     * completes with an OTP.
     */
    private val mutableAddBeneficiary = MutableLiveData<JsonElement?>()
    fun getAddBeneficiary(): LiveData<JsonElement?> {
        return mutableAddBeneficiary
    }
    /**
     * Sends bankIt, ifscCode, accountNumber and beneficiaryName as given, with no format checks,
     * and posts the reply or null.
     */
    fun mAddBeneficiary(apiToken: String, mobile_number: String, bankIt: String, ifscCode: String, accountNumber: String, beneficiaryName: String) {
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mGetAddBeneficiary(apiToken, mobile_number, bankIt, ifscCode, accountNumber, beneficiaryName)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableAddBeneficiary.postValue(infoResponse.body())
                } else {
                    mutableAddBeneficiary.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableAddBeneficiary.postValue(null)
            }
        }
    }

    /**
     * Kept apart from the add-beneficiary holder so the request step and the OTP-confirmation step
     * each have their own observed value.
     */
    private val mutableConfirmAddBeneficiary = MutableLiveData<JsonElement?>()
    fun getConfirmAddBeneficiary(): LiveData<JsonElement?> {
        return mutableConfirmAddBeneficiary
    }
    /**
     * Confirms an added beneficiary by sending the OTP with dmtbeneficiary_id, posting the raw
     * reply or null.
     */
    fun mConfirmAddBeneficiary(apiToken: String, mobile_number: String, otp: String, dmtbeneficiary_id: String) {
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mGetConfirmAddBeneficiary(apiToken, mobile_number, otp, dmtbeneficiary_id)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableConfirmAddBeneficiary.postValue(infoResponse.body())
                } else {
                    mutableConfirmAddBeneficiary.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableConfirmAddBeneficiary.postValue(null)
            }
        }
    }

    /**
     * Holds the reply to a beneficiary delete request, which mConfirmDeleteBeneficiary completes
     * with an OTP.
     */
    private val mutableDeleteBeneficiary = MutableLiveData<JsonElement?>()
    fun getDeleteBeneficiaryResponse(): LiveData<JsonElement?> {
        return mutableDeleteBeneficiary
    }
    /**
     * Identifies the beneficiary by mobile number and beneficiaryId and posts the reply, or null
     * on any failure.
     */
    fun mDeleteBeneficiary(apiToken: String, mobileNumber: String, beneficiaryId: String) {
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mDeleteBeneficiary(apiToken, mobileNumber, beneficiaryId)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableDeleteBeneficiary.postValue(infoResponse.body())
                } else {
                    mutableDeleteBeneficiary.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableDeleteBeneficiary.postValue(null)
            }
        }
    }

    /**
     * Holds the reply to the OTP step of deleting a beneficiary, separate from the delete-request
     * holder.
     */
    private val confirmMutableDeleteBeneficiary = MutableLiveData<JsonElement?>()
    fun getConfirmDeleteBeneficiary(): LiveData<JsonElement?> {
        return confirmMutableDeleteBeneficiary
    }
    /**
     * Sends the OTP with ad1 and ad2 unchanged and posts the result to
     * confirmMutableDeleteBeneficiary.
     */
    fun mConfirmDeleteBeneficiary(apiToken: String, mobile_number: String, otp: String, ad1: String, ad2: String) {
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mConfirmDeleteBeneficiary(apiToken, mobile_number, otp, ad1, ad2)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    confirmMutableDeleteBeneficiary.postValue(infoResponse.body())
                } else {
                    confirmMutableDeleteBeneficiary.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                confirmMutableDeleteBeneficiary.postValue(null)
            }
        }
    }

    /**
     * Holds the latest account-verification reply; it is replaced on each call, including with
     * null on failure.
     */
    private val mutableVerifyResponse = MutableLiveData<JsonElement?>()
    fun getVerifyResponse(): LiveData<JsonElement?> {
        return mutableVerifyResponse
    }
    /**
     * Sends the latitude and longitude as strings with the bank, IFSC and account details, and
     * posts the verification reply or null.
     */
    fun mVerifyAccount(apiToken: String, mobile_number: String, bank_id: String, ifsc_code: String, account_number: String, latitude: String, longitude: String) {
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mAccountVerify(apiToken, mobile_number, bank_id, ifsc_code, account_number, latitude, longitude)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableVerifyResponse.postValue(infoResponse.body())
                } else {
                    mutableVerifyResponse.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableVerifyResponse.postValue(null)
            }
        }
    }

    /**
     * Holds the latest transfer reply. A null here means only that no 2xx body was received, not
     * that the transfer failed on the server.
     */
    private val mutableTransactionResponse = MutableLiveData<JsonElement?>()
    fun getTransactionResponse(): LiveData<JsonElement?> {
        return mutableTransactionResponse
    }
    /**
     * Forwards all eleven strings in this order, including amount, transaction_pin and
     * dupplicate_transaction. The amount is sent as text with no numeric check, so "0" or "" go to
     * the server unchanged.
     */
    fun mMakeTransaction(apiToken: String, mobile_number: String, beneficiaryId: String, account_number: String, ifsc_code: String, chanel_id: String, amount: String, latitude: String, longitude: String, transaction_pin: String, dupplicate_transaction: String) {
        viewModelScope.launch {
            try {
                // Nothing here retries the call, so a timeout after 90 seconds results in a single
                // null post, and the transfer is never resent automatically.
                val infoResponse = apiInterface.mTransaction(apiToken, mobile_number, beneficiaryId, account_number, ifsc_code, chanel_id, amount, latitude, longitude, transaction_pin, dupplicate_transaction)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableTransactionResponse.postValue(infoResponse.body())
                } else {
                    mutableTransactionResponse.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableTransactionResponse.postValue(null)
            }
        }
    }

    /**
     * Holds the fee quote for an amount; a later call with a different amount replaces the earlier
     * quote.
     */
    private val mutableChargeResponse = MutableLiveData<JsonElement?>()
    fun getChargeResponse(): LiveData<JsonElement?> {
        return mutableChargeResponse
    }
    /**
     * The amount string goes to the server unparsed, so any formatting rules are applied remotely.
     * The raw charge JSON, or null, is posted.
     */
    fun mGetCharges(apiToken: String, amount: String) {
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mGetCharges(apiToken, amount)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableChargeResponse.postValue(infoResponse.body())
                } else {
                    mutableChargeResponse.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableChargeResponse.postValue(null)
            }
        }
    }

    /**
     * Holds the reply to the request that sends an OTP for an Aadhaar number.
     */
    private val mutableSubmitAadhaarResponse = MutableLiveData<JsonElement?>()
    fun getSubmitAadhaarResponse(): LiveData<JsonElement?> {
        return mutableSubmitAadhaarResponse
    }
    /**
     * Posts the reply from mSendAadhaarOTP, or null; observers read any access key or status from
     * the raw JSON themselves.
     */
    fun mSubmitAadhaar(apiToken: String, aadhaar: String) {
        viewModelScope.launch {
            try {
                val infoResponse = apiInterface.mSendAadhaarOTP(apiToken, aadhaar)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableSubmitAadhaarResponse.postValue(infoResponse.body())
                } else {
                    mutableSubmitAadhaarResponse.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableSubmitAadhaarResponse.postValue(null)
            }
        }
    }

    /**
     * Holds the reply to the Aadhaar OTP confirmation, kept apart from the send-OTP holder.
     */
    private val mutableSubmitAadhaarOTPResponse = MutableLiveData<JsonElement?>()
    fun getSubmitAadhaarOTPResponse(): LiveData<JsonElement?> {
        return mutableSubmitAadhaarOTPResponse
    }
    /**
     * Expects the caller to supply access_key, presumably read from the earlier Aadhaar send-OTP
     * reply, since this class stores nothing between the two calls.
     */
    fun mSubmitAadhaarOTP(apiToken: String, mobile: String, aadhaar: String, access_key: String, otp: String) {
        viewModelScope.launch {
            try {
                // The five strings are passed in this order. The reply, or null on any HTTP error,
                // empty body or exception, is posted to the Aadhaar OTP holder.
                val infoResponse = apiInterface.mConfirmAadhaarOTP(apiToken, mobile, aadhaar, access_key, otp)
                if (infoResponse.isSuccessful && infoResponse.body() != null) {
                    mutableSubmitAadhaarOTPResponse.postValue(infoResponse.body())
                } else {
                    mutableSubmitAadhaarOTPResponse.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mutableSubmitAadhaarOTPResponse.postValue(null)
            }
        }
    }
}
