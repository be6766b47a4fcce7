/*
 * A Fragment base class that inflates its layout once and returns the same root view whenever the
 * view is created again, after detaching it from any old parent. Subclasses supply the layout id
 * and may override restoreState, which runs in onViewCreated when a bundle is pending. viewCache
 * is cleared each time the view is destroyed.
 */
package com.lorrevo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    private var rootView: View? = null
    val viewCache = mutableMapOf<Int, View>()
    private var viewReused = false
    private var pendingBundle: Bundle? = null

    fun getViewReused() = viewReused

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // the root view is inflated once and reused on later calls
        if (rootView == null && getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        } else {
            // This branch runs on every later call while a root exists. It also runs when
            // getLayoutId returns 0 and nothing is inflated.
            viewReused = true
        }
        // A reused root may still be attached to the container of the earlier view, and a View can
        // have only one parent, so it is detached before being returned.
        if (rootView?.parent != null) {
            (rootView!!.parent as? ViewGroup)?.removeView(rootView)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pendingBundle?.let {
            restoreState(it)
            // The bundle is cleared so it is applied only once.
            pendingBundle = null
        }
    }

    open fun restoreState(bundle: Bundle) {}

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    companion object {
    }
}
