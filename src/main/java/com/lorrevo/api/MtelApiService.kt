package com.lorrevo.api

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface MtelApiService {
    /** Reports inbox events (e.g. IMPRESSION) of push messages; the body is an EncryptedObject's. */
    @POST("inbox/update")
    fun postInboxUpdate(@Header("x-iv") iv: String, @Body body: String): Call<EncryptedResponse>
}
