/*
 * Holds a checkable view's two icons and its animation flag, and builds one StateListDrawable from
 * them. createIcons replaces both icons with empty IconicsDrawables for the context. createStates
 * passes the unchecked icon before the checked one.
 */
package iconics.view

import android.content.Context
import android.graphics.drawable.StateListDrawable
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.IconicsUtils

/**
 * A compound button's checked and unchecked icons, and whether switching between them animates.
 */
class CheckableIconBundle {
    var animateChanges = false
    var checkedIcon: IconicsDrawable? = null
    var uncheckedIcon: IconicsDrawable? = null

    fun createIcons(context: Context) {
        checkedIcon = IconicsDrawable(context)
        uncheckedIcon = IconicsDrawable(context)
    }

    fun createStates(context: Context): StateListDrawable =
        IconicsUtils.getCheckableIconStateList(context, uncheckedIcon, checkedIcon, animateChanges)
}
