/*
 * An OkHttp interceptor that gives each request a User-Agent header when it has none. It uses the
 * shared static ua value when set, otherwise a fixed default.
 */
package com.lorrevo.userAgent;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
    /**
     * An empty value selects the default agent.
     */
    public static String ua="";
    public static String AkamaiSensorData="";

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        // "sg_prod" splits to "sg", which upper-cases to "SG", so the default is
        // "WTCSG/(Android)".
        String[] appName = "sg_prod".split("\\_");
        String envPrefix = appName[0].toUpperCase();
        String defaultUserAgent = "WTC" + envPrefix;

        if (request.headers("User-Agent").isEmpty()) {
            if(!"".equals(ua)){
                builder.removeHeader("User-Agent").addHeader("User-Agent", ua);
            } else {
                builder.removeHeader("User-Agent").addHeader("User-Agent", defaultUserAgent + "/(Android)");
            }
        }
        return chain.proceed(builder.build());
    }
}
