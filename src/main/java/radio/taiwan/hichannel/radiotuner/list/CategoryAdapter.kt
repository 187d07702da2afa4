/*
 * Shows radio categories as rows, each with a shared radio icon, the category's localized name and
 * a check mark on the category that AppPrefs reports as last chosen. The caller assigns categories
 * and a click callback. Binding reads AppPrefs each time a row is bound, so after the stored
 * category changes, the marks only move once the caller notifies the adapter.
 */
package radio.taiwan.hichannel.radiotuner.list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.storage.AppPrefs

import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import com.mikepenz.iconics.view.IconicsCheckBox

import radio.taiwan.hichannel.radiotuner.OneApplication
import radio.taiwan.hichannel.radiotuner.R
import radio.taiwan.hichannel.radiotuner.model.schema.RadioCategory

class CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the RecyclerView, so the caller must call a notify
     * method afterwards or the rows keep showing the old list.
     */
    var categories: List<RadioCategory> = emptyList()
    var categoryClickListener: ((RadioCategory) -> Unit)? = null

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Rows whose holder is of any other type are left unbound.
        val holder: CategoryViewHolder = viewHolder as? CategoryViewHolder ?: return

        val category = categories[position]
        holder.nameView.text = holder.itemView.context.getString(category.textRes)
        // The mark appears only on a row whose category equals the stored one, and it is set to
        // GONE on every other row so a recycled row drops a stale mark.
        holder.checkBox.visibility = if(AppPrefs.getLastChannelCategory() == category) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The listener is set again on every bind so that a recycled row reports the category it
        // shows now, not the one it showed before.
        holder.itemView.setOnClickListener { categoryClickListener?.invoke(category) }
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.list_item_channel_logo)
        val nameView: TextView = itemView.findViewById(R.id.category_name)
        val checkBox: IconicsCheckBox = itemView.findViewById(R.id.category_checkbox)

        init {
            // Every holder gets the single companion drawable here, once at creation, because
            // binding never changes the icon.
            icon.setImageDrawable(placeholderIcon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryViewHolder(inflater.inflate(R.layout.category_item, parent, false))
    }

    companion object {
        /**
         * Built once per process from the application context.
         */
        val placeholderIcon = IconicsDrawable(
            OneApplication.getApp(),
            GoogleMaterial.Icon.gmd_radio
        ).apply {
            size(IconicsSize.dp(8))
            color(IconicsColor.colorInt(Color.WHITE))
        }

        /**
         * Lazy, so OneApplication.getApp() is read on first inflation rather than at class load.
         */
        val inflater: LayoutInflater by lazy {
            LayoutInflater.from( OneApplication.getApp())
        }
    }
}
