// Stand-in for Remote Config's value lookup, under the name the app calls (see
// com/google/firebase/remoteconfig/FirebaseRemoteConfig.kt): a(values, key, type) is the value
// stored under key, if any; c and d match the strings read as true and as false.
package a.h.b.b.f.f

import java.util.regex.Pattern

object m3 {
    @JvmField val c: Pattern = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE)
    @JvmField val d: Pattern = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE)

    @JvmStatic fun a(values: Map<String, String>, key: String, type: String): String? = values[key]
}
