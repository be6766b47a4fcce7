package com.lorrevo.paymentGateway

import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.lorrevo.ViewIds

/**
 * The payment screen that RNModule.paymentGateway starts for result: shows the payment page in a
 * PaymentWebViewFragment, reports its page events to the caller's ResultReceiver ("value" = url,
 * "value2" = status) and ends with the payment URL as its result ("url").
 */
class PaymentGatewayActivity : AppCompatActivity(), PaymentWebViewListener {

    private var receiver: ResultReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        receiver = intent.getParcelableExtra("listner")
        val fragment = PaymentWebViewFragment().apply {
            referer = intent.getStringExtra("referer")
            title = intent.getStringExtra("fragmentTitle")
            url = intent.getStringExtra("paymentUrl")
            httpMethod = intent.getStringExtra("httpMethod")
            postData = intent.getStringExtra("body")
            listener = this@PaymentGatewayActivity
        }
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    override fun onStart() {
        super.onStart()
        // the fragment's view exists once the activity has started
        val userAgent = intent.getStringExtra("userAgent")
        if (!userAgent.isNullOrEmpty()) findViewById<WebView>(ViewIds.wv).settings.userAgentString = userAgent
    }

    override fun onPageEvent(url: String?, status: String) {
        receiver?.send(RESULT_OK, Bundle().apply {
            putString("value", url)
            putString("value2", status)
        })
    }

    override fun onPaymentUrl(url: String) {
        setResult(RESULT_OK, Intent().putExtra("url", url))
        finish()
    }
}
