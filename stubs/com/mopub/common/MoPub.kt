// Stand-in for the MoPub SDK set-up, not rebuilt here (see ads/standin/StandInAds.kt): initialising
// only reports back that it finished.
package com.mopub.common

import android.content.Context
import com.mopub.common.logging.MoPubLog

interface SdkInitializationListener {
    fun onInitializationFinished()
}

class SdkConfiguration private constructor(val adUnitId: String, val logLevel: MoPubLog.LogLevel) {
    class Builder(private val adUnitId: String) {
        private var logLevel = MoPubLog.LogLevel.NONE
        fun withLogLevel(level: MoPubLog.LogLevel) = apply { logLevel = level }
        fun build() = SdkConfiguration(adUnitId, logLevel)
    }
}

object MoPub {
    @JvmStatic
    fun initializeSdk(context: Context, configuration: SdkConfiguration, listener: SdkInitializationListener?) {
        // Calls back at once without any set-up, while MoPub first initialises asynchronously.
        listener?.onInitializationFinished()
    }
}
