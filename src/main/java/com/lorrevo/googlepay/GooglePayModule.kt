/*
 * Exposes Google Pay to React Native JavaScript. setEnvironment must run before isReadyToPay,
 * which reads env and creates the PaymentsClient that requestPayment then uses. requestPayment
 * stores its promise in a field and hands the payment task to AutoResolveHelper. The listener
 * registered in init settles that promise when an activity result with the matching request code
 * arrives. Success resolves a JSON string with token, card network and status, a cancel resolves
 * status "cancel", and errors reject.
 */
package com.lorrevo.googlepay

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONException
import org.json.JSONObject

class GooglePayModule(private val reactContext: ReactApplicationContext) :
	ReactContextBaseJavaModule(reactContext) {

	/**
	 * Stays null until isReadyToPay runs, and requestPayment dereferences it with !!, so that call
	 * must come first.
	 */
	private var paymentsClient: PaymentsClient? = null
	private lateinit var env: String
	/**
	 * Holds the promise of the latest requestPayment call. A later call replaces it, so only the
	 * most recent caller receives the activity result.
	 */
	private lateinit var loadPaymentDataPromise: Promise

	override fun getName(): String {
		return NAME
	}

	companion object {
		private const val NAME = "GooglePayModule"

		/**
		 * Ties the activity result back to loadPaymentData, and the listener ignores results with
		 * other codes.
		 */
		private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

		private fun createPaymentsClient(context: ReactApplicationContext, env: String): PaymentsClient {
			Log.d(NAME, "createPaymentsClient env=${env}")
			// Any value other than exactly "PROD" selects the test environment.
			val environment = if (env == "PROD") WalletConstants.ENVIRONMENT_PRODUCTION
				else WalletConstants.ENVIRONMENT_TEST
			return PaymentsUtil.createPaymentsClient(environment, context.currentActivity)
		}
	}

	init {
		reactContext.addActivityEventListener(
			object : BaseActivityEventListener() {
				override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
					when (requestCode) {
						LOAD_PAYMENT_DATA_REQUEST_CODE -> when (resultCode) {
							Activity.RESULT_OK -> data?.let { intent ->
								try {
									val paymentData = PaymentData.getFromIntent(intent)!!
									val paymentDataJson = paymentData.toJson()
									// Reads paymentMethodData.info.cardNetwork and
									// paymentMethodData.tokenizationData.token. A missing key
									// throws JSONException, which rejects the promise.
									val paymentMethodData = JSONObject(paymentDataJson).getJSONObject(
										"paymentMethodData"
									)
									val cardNetwork = paymentMethodData.getJSONObject("info")
										.getString("cardNetwork")
									val token = paymentMethodData.getJSONObject("tokenizationData")
										.getString("token")

									if (token.isEmpty() || cardNetwork.isEmpty()) {
										loadPaymentDataPromise.reject("loadPaymentData error empty token or cardNetwork")
									}

									val payload = JSONObject()
									payload.put("token", token)
									payload.put("cardNetwork", cardNetwork)
									payload.put("status", "success")

									// The result reaches JavaScript as a JSON string, not a map,
									// so the caller must parse it.
									loadPaymentDataPromise.resolve(payload.toString())
								} catch (e: JSONException) {
									loadPaymentDataPromise.reject(e)
								}
							}
							Activity.RESULT_CANCELED -> {
								val payload = JSONObject()
								payload.put("status", "cancel")
								loadPaymentDataPromise.resolve(payload.toString())
							}
							AutoResolveHelper.RESULT_ERROR -> {
								// Rejects with the Wallet status code, as a string, for the error
								// message.
								AutoResolveHelper.getStatusFromIntent(data)?.let { status ->
									loadPaymentDataPromise.reject("loadPaymentData error", status.statusCode.toString())
								}
							}
						}
					}
				}
			}
		)
	}

	@ReactMethod
	fun isReadyToPay(allowedCardNetworks: ReadableArray, allowedCardAuthMethods: ReadableArray, promise: Promise) {
		// Builds a new client on every readiness check, using the current activity and the
		// environment set earlier.
		paymentsClient = createPaymentsClient(reactContext, env)

		val isReadyToPayJson = try {
			// These unchecked casts assume both arrays hold only strings.
			val allowedCardNetworksArray = allowedCardNetworks.toArrayList() as MutableCollection<String>
			val allowedCardAuthMethodsArray = allowedCardAuthMethods.toArrayList() as MutableCollection<String>
			PaymentsUtil.getIsReadyToPayRequest(allowedCardNetworksArray, allowedCardAuthMethodsArray)
		} catch (e: JSONException) {
			Log.e(NAME, "GooglePay JSONException", e)
			promise.reject(e)
			return
		}

		val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString())
		val readyToPayTask: Task<Boolean> = paymentsClient!!.isReadyToPay(request)
		// Resolves with the Boolean readiness flag, or rejects with the task's exception.
		readyToPayTask.addOnCompleteListener { task ->
			if (task.isSuccessful) {
				promise.resolve(task.result)
			} else {
				promise.reject(task.exception)
			}
		}
	}

	@ReactMethod
	fun requestPayment(requestData: ReadableMap, promise: Promise) {
		val paymentDataRequest = PaymentsUtil.getPaymentDataRequest(requestData)
		val request = try {
			PaymentDataRequest.fromJson(paymentDataRequest.toString())
		} catch (e: JSONException) {
			Log.e(NAME, "loadPaymentData JSONException", e)
			promise.reject(e)
			return
		}

		// The promise is stored before the task starts, so the activity-result listener can settle
		// it.
		loadPaymentDataPromise = promise
		// With no current activity, no payment sheet is launched and the stored promise is not
		// settled here.
		currentActivity?.let {
			val task = paymentsClient!!.loadPaymentData(request)

			AutoResolveHelper.resolveTask(
				task,
				it,
				LOAD_PAYMENT_DATA_REQUEST_CODE
			)
		}
	}

	@ReactMethod
	fun setEnvironment(env: String) {
		// Takes effect on the next isReadyToPay call, since that is where the client is built.
		this.env = env
	}
}
