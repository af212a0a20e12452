package app.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

/** view 자신과 그 아래 모든 하위 view를 차례로 내놓는 시퀀스 */
internal fun ViewChildrenSequence(view: View) = sequence {
    // The root view comes first, so a view that is not a ViewGroup yields only itself.
    yield(view)
    if (view is ViewGroup) {
        yieldAll(view.descendants)
    }
}
