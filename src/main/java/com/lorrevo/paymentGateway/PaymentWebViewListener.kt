package com.lorrevo.paymentGateway

/**
 * What PaymentWebViewFragment reports of its page: each page start and end, and the payment URL
 * that ends the payment.
 */
interface PaymentWebViewListener {
    fun onPageEvent(url: String?, status: String)

    fun onPaymentUrl(url: String)
}
