// Firebase Remote Config under the name the app calls (see the stand-in in
// com/google/firebase/remoteconfig/FirebaseRemoteConfig.kt).
package a.h.c.l

typealias a_2 = com.google.firebase.remoteconfig.FirebaseRemoteConfig
