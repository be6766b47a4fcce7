/*
 * Walks up from childView through its parent chain and reports whether parentView appears anywhere
 * above it; a view is never its own descendant.
 */
package com.uxcam.screenshot.viewocclusion

import android.view.View

class ViewHierarchyCheckerImpl : ViewHierarchyChecker {

    override fun isDescendant(parentView: View, childView: View): Boolean {
        var currentParent = childView.parent
        while (currentParent != null) {
            if (currentParent == parentView) {
                return true
            }
            currentParent = currentParent.parent
        }
        return false
    }
}
