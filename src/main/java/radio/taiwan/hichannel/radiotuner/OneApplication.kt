/*
 * Sets up the app process at startup: it finds the current process's name, gives each process its
 * own WebView data directory, and only in the main process starts Firebase, fetches and activates
 * remote config, initializes the MoPub, AdMob and Audience Network SDKs, and starts the radio data
 * refresh loop. The singleton is set in the constructor, so getApp() returns this instance from
 * then on.
 */
package radio.taiwan.hichannel.radiotuner

import android.app.ActivityManager
import android.app.Application
import android.os.Build
import android.os.Process
import android.util.Log
import android.webkit.WebView

import app.storage.CompletionListener
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.common.logging.MoPubLog
import radio.data.RadioDataManager

class OneApplication: Application() {
    companion object{
        /**
         * Assigned in init rather than onCreate; calling getApp() before the Application is
         * constructed throws UninitializedPropertyAccessException.
         */
        private lateinit var sApp: OneApplication
        fun getApp(): OneApplication{
            return sApp
        }
    }
    init{
        sApp = this
    }

    override fun onCreate() {
        super.onCreate()

        val pid = Process.myPid()
        val activityManager : ActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        var processName = ""
        // A name like "pkg:player" becomes "player", and a name with no colon becomes "Main". If
        // no entry matches the pid, processName stays "", so isMainProcess is false and the suffix
        // is "webview_data_".
        for (process in activityManager.runningAppProcesses){
            if (process.pid != pid) { continue }
            processName = process.processName

            if (processName.contains(":")){
                processName = processName.split(":")[1]
            }else{
                processName = "Main"
            }
            break
        }

        val isMainProcess = processName.equals("Main")
        val processDir = "webview_data_$processName"

        // From API 28, processes of one app may not share a WebView data directory, and the suffix
        // must be set before the process uses any WebView.
        if (Build.VERSION.SDK_INT >= 28) {
            WebView.setDataDirectorySuffix(processDir)
        }

        //Remote Config Setting
        if (isMainProcess) {
            // Only the main process reaches this block, so the SDKs and the refresh loop start
            // once, not in every process.
            FirebaseApp.initializeApp(getApp())

            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // fetch, then activate the fetched config
            remoteConfig.fetchAndActivate().addOnCompleteListener(CompletionListener)

            //MoPub init
            val sdkConfig = SdkConfiguration.Builder("mopub|banner|00000000000000000000000000000000")
                    .withLogLevel(MoPubLog.LogLevel.INFO)
                    .build()
            MoPub.initializeSdk(this, sdkConfig, SdkInitListener())
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
            AudienceNetworkAds.initialize(this)
            RadioDataManager.startRefreshLoop()
        }
    }
    private class SdkInitListener() : SdkInitializationListener {
        override fun onInitializationFinished() {
            Log.d("MoPub", "SDK Initialized --- ")
        }
    }


}
