/*
 * Logs the outcome of each Glide bitmap request without consuming it.
 */
package app.playback

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import android.graphics.Bitmap
import android.util.Log

class BitmapLogListener : RequestListener<Bitmap> {
    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        Log.d("TAG", "$resource")
        // Returning false lets Glide go on to deliver the bitmap to the request's target.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        Log.d("TAG", "$e")
        // False again, so the target's own failure handling still runs.
        return false
    }
}
