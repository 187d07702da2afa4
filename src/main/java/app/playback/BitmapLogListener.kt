package app.playback

import a.d.a.n.n.r

import android.graphics.Bitmap
import android.util.Log

/**
 * Only logs each outcome under the tag "TAG"; both callbacks return false and touch nothing else.
 */
class BitmapLogListener : a.d.a.r.e_2<Bitmap> {
    override fun a(resource: Bitmap?, model: Any?, target: a.d.a.r.j.i_2<Bitmap>?, dataSource: a.d.a.n.a_2?, isFirstResource: Boolean): Boolean {
        Log.d("TAG", "$resource")
        return false
    }

    override fun a(e: r?, model: Any?, target: a.d.a.r.j.i_2<Bitmap>?, isFirstResource: Boolean): Boolean {
        Log.d("TAG", "$e")
        return false
    }
}
