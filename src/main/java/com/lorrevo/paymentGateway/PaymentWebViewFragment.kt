/*
 * Shows a payment page in a WebView by posting form data to a URL, and reports page events and
 * result URLs to a listener. The host sets url, postData, httpMethod, referer and title before the
 * view is created, and onViewCreated then sets up the WebView and posts to url. While postData is
 * still set, the first resource request the WebView reports is answered by hand: the form is sent
 * with HttpURLConnection, redirects are followed while cookies are carried between hops and copied
 * into the WebView cookie store, and the last response is returned as the page. When that page
 * finishes loading, a script replaces its history entry with the final URL.
 */
package com.lorrevo.paymentGateway

import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.lorrevo.BaseFragment
import com.lorrevo.ViewIds
import com.lorrevo.sg.android.R

import org.json.JSONObject

import java.io.ByteArrayInputStream
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * The public fields are inputs from the host and are read in setupWebView and in the WebView
 * callbacks, so they must be set before the view is created.
 */
class PaymentWebViewFragment: BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_webview
    var url: String? = null
    /**
     * Sent as the Referer header on the first hop only; each redirect hop sends the URL of the hop
     * before it.
     */
    var referer: String? = null
    var title: String? = null
    /**
     * Form body, used once: shouldInterceptRequest clears it, so only one request is answered by
     * hand.
     */
    var postData: String? = null
    /**
     * Method for the first hop; when it is empty, POST is used.
     */
    var httpMethod: String? = null
    /**
     * Gets onPageEvent with "start" or "end" for every page, and onPaymentUrl for result URLs and
     * custom-scheme links.
     */
    var listener: PaymentWebViewListener? = null
    companion object {
        private const val TAG = "WebViewFragment"
    }

    /**
     * Needs the view to exist because it calls requireView(); it ends by starting the post to url.
     */
    private fun setupWebView() {
        requireView().findViewById<WebView>(ViewIds.wv)?.apply {
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowFileAccess = true
            settings.domStorageEnabled = true
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setSupportZoom(true);
            settings.setTextZoom(100);
            settings.blockNetworkImage = false;
            settings.loadsImagesAutomatically = true;
            webChromeClient = WebChromeClient()
        }

        // Written in shouldInterceptRequest, which WebView calls off the main thread, and read in
        // onPageFinished; it is run once on the next finished page and then cleared.
        var addUrlHistory: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only a debuggable build lets the payment page be inspected
            WebView.setWebContentsDebuggingEnabled((requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }

        requireView().findViewById<WebView>(ViewIds.wv)?.apply {
            webViewClient = object : WebViewClient() {
                // The script result is only logged and is not otherwise used.
                private fun onScriptResult(result: String?) {
                    Log.d(TAG, "URL rewritten")
                }
                override fun onPageFinished(view: WebView, url: String) {
                    Log.i(TAG, "onBackPressed")
                    listener?.onPageEvent(url, "end")
                    // A URL containing any one of these markers counts as a payment result, so a
                    // URL that ends with errorCode=05 is passed on as well.
                    if (url.contains("errorCode=")
                        || url.contains("orderConfirmation")
                        || url.contains("goPaySuccess")
                    ) {
                        listener?.onPaymentUrl(url)
                    }
                    // Try to rewrite URL
                    if (addUrlHistory != null) {
                        // Running the script on the loaded page makes the address and history show
                        // the URL reached after redirects instead of the one first posted to.
                        requireView().findViewById<WebView>(ViewIds.wv)
                            ?.evaluateJavascript(addUrlHistory!!) { result -> onScriptResult(result) }
                        addUrlHistory = null
                    }
                    super.onPageFinished(view, url)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    listener?.onPageEvent(url, "start")
                    super.onPageStarted(view, url, favicon)
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    Log.d(TAG, "onReceivedSslError")
                    // Certificate errors are only accepted in UAT builds
                    if ("sg_prod".contains("uat"))
                        handler?.proceed()
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    Log.d(TAG, "shouldInterceptRequest ${request?.url} params.length = ${postData?.length ?: 0}")
                    // Once postData is empty, every request takes the default path at the end of
                    // this method.
                    if (!TextUtils.isEmpty(postData)) {
                        var response: WebResourceResponse? = null
                        var params: String? = postData
                        // Reset data
                        postData = null
                        try {
                            var method: String? = "POST"
                            if (!TextUtils.isEmpty(httpMethod)) {
                                method = httpMethod
                            }

                            // The response is built from the fragment's url, not from the
                            // intercepted request's URL; initialUrl holds the current hop, used
                            // for resolving relative Location values and as the next Referer.
                            var initialUrl = this@PaymentWebViewFragment.url.orEmpty()
                            var lastUrl = initialUrl
                            var lastReferer = referer
                            if (params == null) {
                                params = ""
                            }
                            var cookies: String = ""

                            var connection: HttpURLConnection? = null
                            // Each pass sends one request: a 3xx status goes round again with the
                            // new Location, and any other status leaves the loop with that
                            // response.
                            do {
                                connection?.disconnect()
                                // After the body has been written once, params is empty, so later
                                // hops are GET; a POST answered with 302 is followed by a GET to
                                // the Location.
                                if (params == "") {
                                    method = "GET"
                                }

                                val url = URL(lastUrl)
                                val baseUrl = "${url.protocol}://${url.authority}"
                                connection = (url.openConnection() as HttpURLConnection).apply {
                                    // Redirects are followed manually below
                                    instanceFollowRedirects = false
                                    doInput = true
                                    doOutput = method != "GET"
                                    useCaches = false
                                    requestMethod = method
                                    setRequestProperty(
                                        "Content-Type",
                                        "application/x-www-form-urlencoded; charset=UTF-8"
                                    )
                                    setRequestProperty("Referer", lastReferer)
                                    if (cookies.isNotEmpty()) {
                                        setRequestProperty(
                                            "Cookie",
                                            cookies
                                        ) // Set a cookie.
                                    }
                                    if (method != "GET") {
                                        val outputStream =
                                            DataOutputStream(this.outputStream)
                                        outputStream.writeBytes(params)
                                        outputStream.flush()
                                        // Clear parameters so that following redirects use GET
                                        params = ""
                                    }
                                }

                                // Reading inputStream sends the request; HttpURLConnection throws
                                // here for 4xx and 5xx statuses, so those end in the catch block
                                // below.
                                val stream = connection.inputStream
                                val statusCode = connection.responseCode
                                Log.d(TAG, "Loading $lastUrl => $statusCode")
                                for (i in connection.headerFields.keys) {
                                    if (i.equals("Set-Cookie", true)) { // Extract the cookies from the response header.
                                        val values: List<String> = connection.headerFields.get(i)!!
                                        // A later hop's cookie replaces the one of the same name, the others stay
                                        cookies = (cookies.split("; ").filter { it.isNotEmpty() } + values.map { it.split(";")[0] })
                                            .associateBy { it.substringBefore("=") }.values.joinToString("; ")
                                        for (cookie in values) {
                                            // Other cookie attributes are dropped and Path=/ is
                                            // set, so the WebView sends these cookies on the
                                            // page's own later requests to this origin.
                                            CookieManager.getInstance().setCookie(
                                                baseUrl,
                                                cookie.split(";")[0] + "; Path=/"
                                            )
                                        }
                                        CookieManager.getInstance().flush()
                                    } else if (i.equals("Location", true)) {
                                        // Only the first Location value is used.
                                        lastUrl =
                                            connection.headerFields.get(i)!![0]
                                        Log.d(TAG, "debug connection.headerFields[i][0] = $lastUrl")
                                        if (lastUrl.startsWith("/")) {
                                            lastUrl = baseUrl + lastUrl
                                        } else if (lastUrl.startsWith("https://")) {
                                            // Absolute URL, used as is
                                        } else if (lastUrl.startsWith("http://")) {
                                            // Absolute URL, used as is
                                        } else {
                                            // Relative to the directory of the current URL
                                            val lastSlash = initialUrl.lastIndexOf('/')
                                            if (lastSlash < 8) {
                                                lastUrl = "$baseUrl/$lastUrl"
                                            } else {
                                                lastUrl =
                                                    initialUrl.substring(0, lastSlash + 1) + lastUrl
                                            }
                                        }
                                    }
                                }
                                // Handle redirection
                                if (statusCode in 300..399) {
                                    // The URL just loaded becomes the next hop's Referer and the
                                    // base for its relative Location.
                                    lastReferer = initialUrl
                                    initialUrl = lastUrl
                                } else {
                                    // Add url into the browser history
                                    if (this@PaymentWebViewFragment.url != lastUrl)
                                        // JSONObject.quote turns the URL into a quoted, escaped
                                        // JavaScript string literal; nothing is set when no
                                        // redirect changed the URL.
                                        addUrlHistory =
                                            "history.replaceState({}, null, ${JSONObject.quote(lastUrl)});"

                                    // Create a response
                                    response = WebResourceResponse(
                                        "text/html",
                                        connection.contentType?.substringAfter("charset=", "")?.ifEmpty { null },
                                        stream
                                    )
                                    // The response built above always has the MIME type text/html;
                                    // its charset is the text after "charset=" in Content-Type, so
                                    // "text/html; charset=UTF-8" gives UTF-8, and a Content-Type
                                    // without it gives null.
                                    break
                                }
                            } while (true)

                        } catch (e: Exception) {
                            // Errors and 4xx/5xx statuses both become the 502 response below,
                            // whose body is the exception text.
                            e.printStackTrace()
                            // The form may have been posted already: show the failure rather than let the page post it again
                            response = WebResourceResponse("text/plain", "UTF-8", 502, "Bad Gateway", null,
                                ByteArrayInputStream(e.toString().toByteArray()))
                        } finally {
                            // Reset data
                            postData = null
                        }

                        if (response != null)
                            return response
                    }
                    // This is the default loading, used for every request once postData is empty.
                    return super.shouldInterceptRequest(view, request)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Links in this custom app scheme go to the listener, and returning true stops
                    // the WebView from loading them.
                    return if (request?.url.toString().startsWith("gojek://")) {
                        listener?.onPaymentUrl(request?.url.toString())
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, request)
                    }
                }
            }

            Log.i(TAG, "url:${this@PaymentWebViewFragment.url}")
            this@PaymentWebViewFragment.url?.let {
                // postUrl starts the navigation, and the interception above answers it by fetching
                // url itself while postData is still set.
                postUrl(it, postData?.toByteArray())
            }
        }
    }

    private fun setupToolbar() {
        // The font is loaded from assets again on every call, because setupToolbar runs each time
        // the view is created.
        val typeface: Typeface = Typeface.createFromAsset(context?.assets, "fonts/Rubik-Medium.ttf")
        requireView().findViewById<TextView>(ViewIds.webViewTitle).typeface = typeface
        requireView().findViewById<TextView>(ViewIds.webViewTitle).text = title

        requireView().findViewById<ImageView>(ViewIds.toolBarBtnBack).setOnClickListener {
            Log.d(TAG, "toolBarBtnBack onBackPressed")
            handleBackPress()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupWebView runs only when getViewReused() returns false, while setupToolbar runs on
        // every view creation.
        if (!getViewReused())
            setupWebView()

        setupToolbar()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns true when the WebView moved back in its own history; otherwise the activity handles
     * back and false is returned. The host must be PaymentGatewayActivity, or the cast throws
     * ClassCastException.
     */
    fun handleBackPress(): Boolean {
        val webView = requireView().findViewById<WebView>(ViewIds.wv)
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            (activity as PaymentGatewayActivity).onBackPressed()
            false
        }
    }

    fun setLoadingState(loading: Boolean) {
    }

    fun onEventLogged(event: String) {
    }
}
