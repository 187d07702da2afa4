package app.playback

import android.graphics.Bitmap

import radio.taiwan.hichannel.radiotuner.OneApplication

class BitmapLoader<T> constructor(val preparer: MediaPlaybackPreparer, val url: String) : g.b.k.b<Int?> {
    /**
     * The emitted value t is ignored; every emission starts a new load of the same url.
     */
    override fun a(t: Int?) {
        val req = a.d.a.b.c(OneApplication.appContext())
            .b()
            .a(url)
            .a(a.d.a.n.n.k_2.c)

        val listener = BitmapLogListener()
        req.H = null
        req.a(listener)
        req.a(
            object :
                a.d.a.r.j.g_2<Bitmap>() {
                override fun a(resource: Bitmap, transition: a.d.a.r.k.b<in Bitmap>?) {
                    // Replaces the preparer's artwork, which is cleared to null before each new
                    // media id is prepared.
                    preparer.artwork = resource
                }
            }
        )
    }
}
