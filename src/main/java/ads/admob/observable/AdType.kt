/*
 * Names the ad formats; each request puts one into the AdHolder it builds.
 */
package ads.admob.observable

enum class AdType {
    BANNER,
    NATIVE_BANNER,
    NATIVE,
    INTERSTITIAL
}
