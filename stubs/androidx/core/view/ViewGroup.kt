/*
 * Stand-in for androidx.core's ViewGroup.descendants (core-ktx is served only as an AAR): every
 * view below the group, depth first, each before its own children.
 */
package androidx.core.view

import android.view.View
import android.view.ViewGroup

val ViewGroup.descendants: Sequence<View>
    get() = sequence {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            yield(child)
            if (child is ViewGroup) yieldAll(child.descendants)
        }
    }
