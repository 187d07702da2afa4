// Stand-in for AdMob's native ad and its options (see com/google/android/gms/ads/MobileAds.kt):
// the ad carries the unit id it was loaded for.
package com.google.android.gms.ads.formats

import com.google.android.gms.ads.VideoOptions

class UnifiedNativeAd(val unitId: String) {
    interface OnUnifiedNativeAdLoadedListener { fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) }
}

/**
 * Holds only video options, while AdMob's builder also takes image and AdChoices settings.
 */
class NativeAdOptions private constructor(val videoOptions: VideoOptions?) {
    class Builder {
        private var videoOptions: VideoOptions? = null
        fun setVideoOptions(videoOptions: VideoOptions) = apply { this.videoOptions = videoOptions }
        fun build() = NativeAdOptions(videoOptions)
    }
}
