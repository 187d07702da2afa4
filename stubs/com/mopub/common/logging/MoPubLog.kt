// Stand-in for MoPub's log levels (see com/mopub/common/MoPub.kt).
package com.mopub.common.logging

object MoPubLog {
    enum class LogLevel { NONE, INFO, DEBUG }
}
