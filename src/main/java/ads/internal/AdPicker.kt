/*
 * Chooses one in-app ad from a fixed list of four. It skips apps already installed on the device
 * and the app named by filterPkg, and it favours the app named by preferPkg when that app is still
 * eligible. The result is never null: when every candidate is excluded, it falls back to the
 * second ad in the list.
 */
package ads.internal

import android.content.Context
import android.content.pm.PackageManager
import radio.taiwan.hichannel.radiotuner.R

object AdPicker {
    fun pickAd(context: Context, preferPkg: String, filterPkg: String): InternalAdDesc {
        val ads = listOf(
            InternalAdDesc(
                "radio.tunein.fm.mytuner.go.radioone",
                R.drawable.ic_ad_radio_one,
                "Radio One: 台灣電台",
                "(ad) 整合全世界 120 個國家超過 5 萬個電台",
                "Install"
            ),
            InternalAdDesc(
                "game.fourplus.puzzle.engine",
                R.drawable.ic_ad_four_plus,
                "Four More Game (ad)",
                "挑戰看看可以連結多少 4 個以上方塊",
                "Install"
            ),
            InternalAdDesc(
                "onelab.lottery.lotto",
                R.drawable.ic_ad_onelab_logo,
                "樂透研究院 (ad)",
                "秒中選號 #遺漏數/連號/連莊分析",
                "Install"
            ),
            InternalAdDesc(
                "tv.taiwan.program.tube.video.epg",
                R.drawable.ic_ad_epg,
                "電視看到飽 (ad)",
                "台灣新聞直播 & 電視劇 & 綜藝線上看",
                "Install"
            )
        )
        // An ad is kept only when the package lookup throws NameNotFoundException, which means the
        // app is not installed.
        val notInstalledAds = ads.filter { ad ->
            try {
                context.packageManager.getPackageInfo(ad.packageName, 0)
                false
            } catch (e: PackageManager.NameNotFoundException) {
                true
            }
        }
        val adExcludedSelf = notInstalledAds.filter { it.packageName != filterPkg }
        val preferPkgAds = adExcludedSelf.filter { it.packageName == preferPkg }
        // Example: if preferPkg names an installed app, preferPkgAds is empty, so the first
        // remaining ad in list order wins.
        return when {
            preferPkgAds.isNotEmpty() -> preferPkgAds[0]
            adExcludedSelf.isEmpty() -> ads[1]
            else -> adExcludedSelf[0]
        }
    }
}
