// Replacement for the swipe-reveal layouts' binder (the library is not served): it keeps the bound
// rows by id and closes the open one when another row opens.
package com.chauthai.swipereveallayout

class ViewBinderHelper {
    private val layouts = HashMap<String, SwipeRevealLayout>()

    fun bind(layout: SwipeRevealLayout, id: String) {
        layouts[id] = layout
        // Always closes other open rows; the library's helper does so only after
        // setOpenOnlyOne(true).
        layout.onOpened = { opened -> layouts.values.filter { it !== opened && it.isOpened }.forEach { it.close(true) } }
    }
}
