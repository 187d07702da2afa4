/*
 * Handles choosing a radio category from a dialog: it turns on the refresh spinner, pushes the
 * category into the activity's view model, saves it in preferences, then cancels the dialog.
 */
package app.ui.player

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.storage.AppPrefs
import com.afollestad.materialdialogs.MaterialDialog
import radio.taiwan.hichannel.radiotuner.list.CategoryAdapter
import radio.taiwan.hichannel.radiotuner.model.schema.RadioCategory
import radio.taiwan.hichannel.radiotuner.ui.MainActivity

class CategorySelectHandler(
    val dialog: MaterialDialog,
    val activity: MainActivity,
    categoryAdapter: CategoryAdapter,
    val refreshLayout: SwipeRefreshLayout
) : (RadioCategory) -> Unit {
    override fun invoke(category: RadioCategory) {
        // The spinner is turned on first, and nothing in this handler turns it off again.
        refreshLayout.isRefreshing = true
        activity.viewModel.categoryState.value = category
        AppPrefs.setLastChannelCategory(category)
        dialog.cancel()
    }
}
