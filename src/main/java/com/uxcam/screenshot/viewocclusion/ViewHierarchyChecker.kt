/*
 * Declares one test that takes a parent and a child view.
 */
package com.uxcam.screenshot.viewocclusion

import android.view.View

interface ViewHierarchyChecker {
    fun isDescendant(parentView: View, childView: View): Boolean
}
