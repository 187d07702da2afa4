/*
 * Loads a channel's artwork through Glide and hands the decoded Bitmap to the
 * MediaPlaybackPreparer that created the loader. The preparer subscribes the loader to one
 * main-thread emission, and the value emitted is ignored.
 */
package app.playback

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.functions.Consumer

import radio.taiwan.hichannel.radiotuner.OneApplication

class BitmapLoader<T> constructor(val preparer: MediaPlaybackPreparer, val url: String) : Consumer<Int?> {
    override fun accept(t: Int?) {
        val req = Glide.with(OneApplication.getApp())
            .asBitmap()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)

        val listener = BitmapLogListener()
        req.listener(listener)
        req.into(
            object :
                SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // This replaces whatever artwork the preparer holds, and nothing is written if
                    // the load fails.
                    preparer.artwork = resource
                }
            }
        )
    }
}
