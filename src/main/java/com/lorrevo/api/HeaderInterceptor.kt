/*
 * Adds values stored in Hawk as headers on each outgoing OkHttp request. The values are read at
 * request time, so anything saved to Hawk applies to the next call. If building the full header
 * set throws, the request goes ahead with only the device id and user agent set.
 */
package com.lorrevo.api

import com.orhanobut.hawk.Hawk
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Only building the headers falls back; a failure of the call itself reaches the caller.
        return chain.proceed(try {
            // Splits on the underscore and upper-cases the first piece, so "sg_prod" gives "SG"
            // and the agent is "WTCSG/(Android)". It is used only when Hawk has no stored
            // user-agent.
            val userAgent =
                "WTC${"sg_prod".split(Regex("\\_")).dropLastWhile { s -> s.isEmpty() }[0].uppercase(
                    Locale.getDefault()
                )}/(Android)"

            val request = chain.request().newBuilder()

            listOf(
                "x-device-id" to Hawk.get<String>("x-device-id"),
                "x-identical-iv" to Hawk.get<String>("x-identical-iv"),
                "x-session-identical" to Hawk.get<String>("x-session-identical"),
                "x-entity-iv" to Hawk.get<String>("x-entity-iv"),
                "x-session-entity" to Hawk.get<String>("x-session-entity"),
                "x-session-card-number" to Hawk.get<String>("x-session-card-number"),
                "x-session-token" to Hawk.get<String>("x-session-token"),
                "accept-language" to Hawk.get<String>("accept-language"),
                "x-app-version" to Hawk.get<String>("x-app-version"),
                "queue-target" to Hawk.get<String>("queue-target"),
                "x-app-name" to Hawk.get<String>("x-app-name"),
                "user-agent" to Hawk.get<String>("user-agent", userAgent),
                "env" to Hawk.get<String>("env")
            ).forEach { header ->
                if(!header.second.isNullOrEmpty()) {
                    // Null or empty values are skipped, so those headers are left off. addHeader
                    // appends rather than replaces, so a header already on the request keeps its
                    // earlier value as well.
                    request.addHeader(header.first, header.second)
                }
            }

            request.build()
        } catch (error: Throwable) {
            val userAgent =
                "WTC${"sg_prod".split(Regex("\\_")).dropLastWhile { s -> s.isEmpty() }[0].uppercase(
                    Locale.getDefault()
                )}/(Android)"
            // header() replaces any existing value. The empty-string default means x-device-id is
            // still sent when nothing is stored.
            chain.request()
                .newBuilder()
                .header("x-device-id", Hawk.get("x-device-id", ""))
                .header("user-agent", Hawk.get("user-agent", userAgent))
                .build()
        })

    }
}
