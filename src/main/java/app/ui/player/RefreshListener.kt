/*
 * Turns a swipe-to-refresh gesture into a refresh signal on the radio data manager.
 */
package app.ui.player

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import radio.data.RadioDataManager

object RefreshListener : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        RadioDataManager.signalRefresh()
    }
}
