/*
 * Feeds a RecyclerView of radio channels mixed with footer and internal ad rows, where each item
 * is a Triple of channel, favorite flag and row type. getItemViewType passes the type's value to
 * onCreateViewHolder, which inflates the matching layout and registers channel rows with a
 * ViewBinderHelper for swiping. onBindViewHolder fills channel rows with a logo, title, current
 * program, favorite star and a playing animation, and it fills ad rows from AdPicker. Clicks and
 * swipe actions leave through the nullable callbacks. Changing items or playbackState redraws
 * nothing by itself, and refreshSignal.signal() rebinds every row.
 */
package radio.taiwan.hichannel.radiotuner.list

import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import com.mikepenz.iconics.view.IconicsImageView

import de.hdodenhof.circleimageview.CircleImageView

import com.chauthai.swipereveallayout.ViewBinderHelper

import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize

import app.storage.AppPrefs

import ads.internal.AdPicker

import radio.taiwan.hichannel.radiotuner.OneApplication
import radio.taiwan.hichannel.radiotuner.R
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo

class ChannelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * onCreateViewHolder compares against value, and any value other than FOOTER or
     * INTERNAL_AD_CARD builds a channel row.
     */
    enum class ViewType(val value: Int) {
        RADIO_CHANNEL(0), FOOTER(1), INTERNAL_AD_CARD(2)
    }

    /**
     * Tracks whether each swipe row is open or closed, under the key given to it in
     * onCreateViewHolder.
     */
    private val viewBinder = ViewBinderHelper()

    /**
     * first is the channel, second whether it shows as a favorite, and third the row type; footer
     * and ad rows read only third.
     */
    var items: List<Triple<RadioBaseChannelInfo, Boolean, ViewType>> = emptyList()
    var onAdClick: ((String) -> Boolean)? = null
    var onLeftSwipe: ((RadioBaseChannelInfo) -> Boolean)? = null
    var onFavoriteCheck: ((RadioBaseChannelInfo) -> Boolean)? = null
    var onItemClick: ((RadioBaseChannelInfo) -> Unit)? = null
    /**
     * Read on every bind of a channel row to decide whether its animation runs, so assigning it
     * alone changes nothing on screen.
     */
    var playbackState: PlaybackStateCompat? = null

    /**
     * Signalled when the playing channel or state changes, so that every row is bound again.
     */
    val refreshSignal = RefreshSignal()
    val status = Status()

    inner class RefreshSignal {
        // Rebinds every row, which re-reads playbackState, AppPrefs.lastActiveChannel and the
        // favorite flag of each item.
        fun signal() = notifyDataSetChanged()
    }

    /**
     * ready is set once the first list of items has been handed over.
     */
    class Status {
        var ready = false
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class AdViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: ConstraintLayout = itemView.findViewById(R.id.layout_middle)
        val logo: CircleImageView = itemView.findViewById(R.id.list_item_channel_logo)
        val titleView: TextView = itemView.findViewById(R.id.channel_name)
        val subtitleView: TextView = itemView.findViewById(R.id.channel_current_program)
    }

    class ChannelViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: ConstraintLayout = itemView.findViewById(R.id.layout_middle)
        val logo: CircleImageView = itemView.findViewById(R.id.list_item_channel_logo)
        val titleView: TextView = itemView.findViewById(R.id.channel_name)
        val subtitleView: TextView = itemView.findViewById(R.id.channel_current_program)
        val favoriteIcon: IconicsImageView = itemView.findViewById(R.id.layout_left_action_favorite_icon)
        val leftAction: LinearLayout = itemView.findViewById(R.id.layout_left_action)
        val visibilityIcon: IconicsImageView = itemView.findViewById(R.id.layout_right_action_icon)
        val rightAction: LinearLayout = itemView.findViewById(R.id.layout_right_action)
        val audioAnimation: LottieAnimationView = itemView.findViewById(R.id.audio_animation)
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].third.value
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as? ChannelViewHolder)?.let {holder ->
            val channel = items[position].first

            // Shows the default radio icon until the channel image arrives; loading into the same
            // ImageView replaces any earlier request for it, so a recycled row does not end up
            // with the old channel's logo.
            Glide.with(viewHolder.itemView)
                .load(channel.channel_image)
                .placeholder(R.drawable.default_radio_icon)
                .into(holder.logo)

            // A recycled row may still be swiped open, so it is closed without animation and the
            // new channel appears closed.
            val isOpened = (viewHolder.itemView as SwipeRevealLayout).isOpened
            if(isOpened) {
                (viewHolder.itemView as SwipeRevealLayout).close(false)
            }

            holder.titleView.text = channel.channel_title
            holder.subtitleView.text = channel.getCurrentProgram()
            val isFavorite = items[position].second
            // The star follows the item's flag: filled when true, outlined when false, drawn at 25
            // dp in the primary dark color.
            val icon =  IconicsDrawable(viewHolder.itemView.context)
                .also {
                    icon -> icon.icon(if(isFavorite) GoogleMaterial.Icon.gmd_star else GoogleMaterial.Icon.gmd_star_border)
                    icon.size(IconicsSize.dp(25))
                    icon.color(IconicsColor.colorRes(R.color.colorPrimaryDark))
                }
            holder.favoriteIcon.icon = icon

            holder.container.setOnClickListener {
                onItemClick?.invoke(channel)
            }
            holder.leftAction.setOnClickListener {
                // Nothing happens if no callback is set, because the result is then null.
                // Otherwise the callback's answer picks the star, with true showing the outlined
                // star and false the filled one, and then the row slides closed with animation.
                onFavoriteCheck?.invoke(channel)?.let {
                    val icon =  IconicsDrawable(viewHolder.itemView.context)
                        .also {
                                icon -> icon.icon(if(it) GoogleMaterial.Icon.gmd_star_border else GoogleMaterial.Icon.gmd_star)
                            icon.size(IconicsSize.dp(25))
                            icon.color(IconicsColor.colorRes(R.color.colorPrimaryDark))
                        }
                    holder.favoriteIcon.icon = icon
                    (viewHolder.itemView as? SwipeRevealLayout)?.close(true)
                }

            }

            holder.rightAction.setOnClickListener {
               // let runs even when onLeftSwipe is null, but the row closes only when the callback
               // returned a value, whether true or false.
               onLeftSwipe?.invoke(channel).let {
                   if(it != null) {
                       (viewHolder.itemView as? SwipeRevealLayout)?.close(true)
                   }
               }
            }
            // animate only the active channel while it is playing or buffering
            val currState = playbackState
            // Example: a row whose channel_id matches lastActiveChannel and whose state is
            // STATE_BUFFERING plays the animation, while STATE_PAUSED or a null playbackState
            // sends it to the else branch.
            if(items[position].first.channel_id == AppPrefs.lastActiveChannel &&
                currState != null && ( (currState.state  == PlaybackStateCompat.STATE_BUFFERING) || (currState.state  == PlaybackStateCompat.STATE_PLAYING ))) {
                holder.audioAnimation.playAnimation()
                holder.audioAnimation.visibility = View.VISIBLE
            } else {
                // Hidden with GONE as well as paused, so a recycled row does not keep showing
                // another channel's animation.
                holder.audioAnimation.pauseAnimation()
                holder.audioAnimation.visibility = View.GONE
            }
        }

        (viewHolder as? AdViewHolder)?.let { holder ->
            val ad = AdPicker.pickAd(holder.logo.context, "radio.tunein.fm.mytuner.go.radioone", "")
            // pickAd is called again on every bind with a fixed package name and an empty string;
            // when it returns null, the row keeps whatever the layout or an earlier bind left in
            // it.
            ad?.let {
                holder.logo.setImageResource(it.icon)
                holder.titleView.text = it.title
                holder.subtitleView.text =  it.description
                // The ad's package name goes to onAdClick, and its result is ignored.
                holder.container.setOnClickListener{
                    onAdClick?.invoke(ad.packageName)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {
        /**
         * Built from the application context on first use and shared by every instance of this
         * adapter.
         */
        val inflater: LayoutInflater by lazy {
            LayoutInflater.from( OneApplication.getApp())
        }
    }

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == ViewType.FOOTER.value) {
            // Footer rows are inflated here and receive no data when bound.
            return ChannelAdapter.FooterViewHolder(inflater.inflate(R.layout.footer_item, parent, false))
        } else if(viewType == ViewType.INTERNAL_AD_CARD.value) {
            return ChannelAdapter.AdViewHolder(inflater.inflate(R.layout.ad_card, parent, false))
        } else {
            val holder = ChannelAdapter.ChannelViewHolder(inflater.inflate(R.layout.list_item, parent, false))
            // The key is the row view's hash code, so each inflated view keeps its own swipe state
            // and the key stays the same when that view is recycled.
            viewBinder.bind(holder.itemView as SwipeRevealLayout, holder.itemView.hashCode().toString())
            return holder
        }
    }
}
