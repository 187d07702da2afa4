/*
 * Supplies the ad unit id lists for each screen. Each getter reads a comma-separated Firebase
 * Remote Config string on every access and falls back to a built-in list when that string is
 * empty, so results follow whatever config values are currently active. Interstitial ids are
 * further gated by a remote on/off flag and by a once-per-day check against the last stored
 * interstitial play time.
 */
package ads.admob.observable

import android.text.format.DateUtils
import app.storage.AppPrefs
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object AdUnitConfig {
    val bannerUnitIds =
        listOf(
            "admob|banner|YOUR_ADMOB_AD_UNIT_ID_1",
            "fb|nativebanner|YOUR_FB_PLACEMENT_ID_1",
            "admob|banner|YOUR_ADMOB_AD_UNIT_ID_2",

            "fb|banner|YOUR_FB_PLACEMENT_ID_2",
            "fb|banner|YOUR_FB_PLACEMENT_ID_3",
            "mopub|banner|YOUR_MOPUB_AD_UNIT_ID"
        )

    val nativeBannerUnitIds =
        listOf(
            "fb|nativebanner|YOUR_FB_PLACEMENT_ID_4",
            "fb|banner|YOUR_FB_PLACEMENT_ID_5"
        )

    val interstitialUnitIds =
        listOf(
            "fb|interstitial|YOUR_FB_PLACEMENT_ID_6"
        )


    val mainPageIds: List<String>
        get() {
            val configValue =
                FirebaseRemoteConfig.getInstance().getString("android_mainpage_ids")
            return if (configValue.isEmpty()) {
                bannerUnitIds
            } else {
                // Splits on commas with no trimming, so "a, b" yields "a" and " b", and a trailing
                // comma adds a final empty entry.
                configValue.split(",")
            }

        }

    val interstitialPageIds: List<String>
        get() {
            // Boolean config lookup: the active value first, then the default value; with
            // neither, interstitials are off.
            val allowInterAd = FirebaseRemoteConfig.getInstance().getBoolean("allow_inter_ad")
            if (allowInterAd.not())
                return emptyList()

            // at most once per day
            if (System.currentTimeMillis() - AppPrefs.getLastPlayInterAdTime() < DateUtils.DAY_IN_MILLIS)
                // Example: a last play 20 hours ago gives 72,000,000 ms elapsed, below
                // DAY_IN_MILLIS (86,400,000), so the list stays empty for four more hours.
                return emptyList()

            val configValue =
                FirebaseRemoteConfig.getInstance().getString("android_mainpage_inter_ids")
            return if (configValue.isEmpty()) {
                interstitialUnitIds
            } else {
                configValue.split(",")
            }
        }

    val playbackIds: List<String>
        get() {
            val configValue =
                FirebaseRemoteConfig.getInstance().getString("android_playback_ids")
            return if (configValue.isEmpty()) {
                nativeBannerUnitIds
            } else {
                configValue.split(",")
            }
        }

    /**
     * A fixed id that is never read from remote config.
     */
    val mopubBannerUnitId: String
        get() {
            return "mopub|banner|YOUR_MOPUB_AD_UNIT_ID"
        }
}
