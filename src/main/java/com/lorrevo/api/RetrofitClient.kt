package com.lorrevo.api

import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private val client by lazy { OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).build() }

    /** Built on each call, so that a "domain" saved later (saveHeader) is the base URL. */
    fun getMtelApiService(): MtelApiService = Retrofit.Builder()
        .baseUrl(Hawk.get<String>("domain"))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .build()
        .create(MtelApiService::class.java)
}
