/*
 * Registers GooglePayModule with React Native. Each request for native modules returns one new
 * module bound to the given context, and the package supplies no view managers.
 */
package com.lorrevo.googlepay

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class GooglePayPackage : ReactPackage {

	override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
		return emptyList()
	}

	override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
		val modules: MutableList<NativeModule> = ArrayList()
		modules.add(GooglePayModule(reactContext))
		return modules
	}
}
