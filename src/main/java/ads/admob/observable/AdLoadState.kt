/*
 * The states an AdHolder's adLoadState takes during one request or a waterfall.
 */
package ads.admob.observable

/**
 * Where an ad request stands; flow_failed means every request of a waterfall failed.
 */
enum class AdLoadState {
    loading,
    loaded,
    failed,
    flow_failed
}
