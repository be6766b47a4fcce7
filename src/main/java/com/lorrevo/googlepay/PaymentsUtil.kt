/*
 * Builds Google Pay API version 2 JSON requests and creates the PaymentsClient. Both requests
 * start from baseRequest and use the same CARD method shape. The payment data request adds gateway
 * tokenization, a FINAL total and the merchant name, all read from the JS map.
 */
package com.lorrevo.googlepay

import android.app.Activity
import com.facebook.react.bridge.ReadableMap
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the Google Pay API (version 2) requests of GooglePayModule and its PaymentsClient.
 * The JS request map of requestPayment carries allowedCardNetworks, allowedCardAuthMethods
 * (arrays), totalPrice, currencyCode, merchantName, gateway and gatewayMerchantId (strings).
 */
object PaymentsUtil {

	/**
	 * environment is a Wallet environment constant such as WalletConstants.ENVIRONMENT_TEST, and
	 * the client is bound to the given activity.
	 */
	fun createPaymentsClient(environment: Int, activity: Activity): PaymentsClient =
		Wallet.getPaymentsClient(activity, Wallet.WalletOptions.Builder().setEnvironment(environment).build())

	fun getIsReadyToPayRequest(allowedCardNetworks: Collection<String>, allowedCardAuthMethods: Collection<String>): JSONObject =
		baseRequest().put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod(allowedCardNetworks, allowedCardAuthMethods)))

	fun getPaymentDataRequest(requestData: ReadableMap): JSONObject {
		val gateway = JSONObject()
			.put("gateway", requestData.getString("gateway"))
			.put("gatewayMerchantId", requestData.getString("gatewayMerchantId"))
		// A missing array arrives here as null and becomes an empty JSON array in the request.
		val cardPaymentMethod = cardPaymentMethod(
			requestData.getArray("allowedCardNetworks")?.toArrayList(),
			requestData.getArray("allowedCardAuthMethods")?.toArrayList()
		).put("tokenizationSpecification", JSONObject().put("type", "PAYMENT_GATEWAY").put("parameters", gateway))
		// totalPrice stays the string it came as, such as "12.50". FINAL tells Google Pay the
		// amount will not change.
		val transactionInfo = JSONObject()
			.put("totalPrice", requestData.getString("totalPrice"))
			.put("totalPriceStatus", "FINAL")
			.put("currencyCode", requestData.getString("currencyCode"))
		return baseRequest()
			.put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod))
			.put("transactionInfo", transactionInfo)
			.put("merchantInfo", JSONObject().put("merchantName", requestData.getString("merchantName")))
	}

	private fun baseRequest() = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)

	/**
	 * Elements are copied as they are, so a JS array ["VISA", "MASTERCARD"] appears unchanged in
	 * allowedCardNetworks.
	 */
	private fun cardPaymentMethod(networks: Collection<*>?, authMethods: Collection<*>?) = JSONObject()
		.put("type", "CARD")
		.put("parameters", JSONObject()
			.put("allowedAuthMethods", JSONArray(authMethods))
			.put("allowedCardNetworks", JSONArray(networks)))
}
