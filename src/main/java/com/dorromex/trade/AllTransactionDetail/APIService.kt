/*
 * Declares a Retrofit suspend call that fetches the report status types, sending the API token as
 * a query parameter.
 */
package com.dorromex.trade.AllTransactionDetail

import retrofit2.http.GET
import retrofit2.http.Query

interface APIService {


    @GET("api/reports/status-type")
    suspend fun getStatusList(
        @Query("api_token") api_token: String?
    ): StatusIds
}
