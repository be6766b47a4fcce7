package com.lorrevo.paymentGateway

import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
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
        val userAgent = intent.getStringExtra("userAgent")
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (!userAgent.isNullOrEmpty()) v.findViewById<WebView>(ViewIds.wv).settings.userAgentString = userAgent
            }
        }, false)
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
