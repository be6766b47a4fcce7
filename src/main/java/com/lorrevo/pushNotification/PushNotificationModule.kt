/*
 * Exposes a React Native module named PushNotification whose saveHeader method copies push
 * settings and request header values from a JavaScript map into Hawk key-value storage. Hawk is
 * built in the constructor and, if still unbuilt, again before writing, so a save works even if
 * the first build failed. Each value is stored under the same key it has in the incoming map.
 */
package com.lorrevo.pushNotification

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.orhanobut.hawk.Hawk

class PushNotificationModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
        /**
         * Building only when isBuilt is false keeps storage that is already set up; any failure is
         * printed and swallowed, so it never stops the module from being created.
         */
        init {
                try {
                    if (!Hawk.isBuilt()) {
                        Hawk.init(reactContext).build()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

    override fun getName(): String {
        return "PushNotification"
    }

    @ReactMethod
    private fun saveHeader(data: ReadableMap) {
        // These reads run before the try block, so any exception they raise reaches the caller
        // instead of being printed.
        val isEnablePushTracking = data.getBoolean("isEnablePushTracking")
        val inboxType = data.getString("inboxType")
        val domain = data.getString("domain")
        // Without a header map the method returns before anything is stored, so the flag,
        // inboxType and domain are not saved either.
        val headerData = data.getMap("header") ?: return
        val deviceId = headerData.getString("x-device-id")
        val identicalIv = headerData.getString("x-identical-iv")
        val sessionIdentical = headerData.getString("x-session-identical")
        val entityIv = headerData.getString("x-entity-iv")
        val sessionEntity = headerData.getString("x-session-entity")
        val sessionCardNumber = headerData.getString("x-session-card-number")
        val sessionToken = headerData.getString("x-session-token")
        val acceptLanguage = headerData.getString("accept-language")
        val appVersion = headerData.getString("x-app-version")
        val queueTarget = headerData.getString("queue-target")
        val appName = headerData.getString("x-app-name")
        val userAgent = headerData.getString("user-agent")
        val env = headerData.getString("env")
        
        try {
            if (!Hawk.isBuilt()) {
                Hawk.init(reactContext).build()
            }
            
            // Save isEnablePushTracking flag, inboxType and domain
            Hawk.put("isEnablePushTracking", isEnablePushTracking)
            // Unlike the header values, inboxType and domain are written even when they are null
            // or empty.
            Hawk.put("inboxType", inboxType)
            Hawk.put("domain", domain)
            
            // Save header values
            saveIfNotEmpty("x-device-id", deviceId)
            saveIfNotEmpty("x-identical-iv", identicalIv)
            saveIfNotEmpty("x-session-identical", sessionIdentical)
            saveIfNotEmpty("x-entity-iv", entityIv)
            saveIfNotEmpty("x-session-entity", sessionEntity)
            saveIfNotEmpty("x-session-card-number", sessionCardNumber)
            saveIfNotEmpty("x-session-token", sessionToken)
            saveIfNotEmpty("accept-language", acceptLanguage)
            saveIfNotEmpty("x-app-version", appVersion)
            saveIfNotEmpty("queue-target", queueTarget)
            saveIfNotEmpty("x-app-name", appName)
            saveIfNotEmpty("user-agent", userAgent)
            saveIfNotEmpty("env", env)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Null and empty strings are skipped, so the value already stored under that key stays; for
     * example, an empty x-session-token leaves the previous token in storage.
     */
    private fun saveIfNotEmpty(key: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            Hawk.put(key, value)
        }
    }
}
