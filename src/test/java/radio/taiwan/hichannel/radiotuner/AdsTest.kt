/*
 * Robolectric tests of the ad and promotion features against the test backend. They cover the
 * banner waterfall on the main activity, AdLoader on its own, the interstitial on first play, the
 * internal ad card, the promotion menu items, the rate dialog, and the AdPicker and AdUnitConfig
 * rules. The tests share static state through StandInAds, AppPrefs, FirebaseRemoteConfig and
 * FirebaseAnalytics.loggedEvents. reset therefore clears the failing ids and the config defaults
 * after each test.
 */
package radio.taiwan.hichannel.radiotuner

import ads.admob.observable.AdLoadState
import ads.admob.observable.AdUnitConfig
import ads.internal.AdPicker
import ads.standin.StandInAds
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import app.storage.AppPrefs
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import common.core.app.feature.ads.AdLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** Ads, the options menu and the rate dialog, and the rules beneath them. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    init {
        // Reading TestApp.backend only forces its initialisation before any test runs.
        TestApp.backend
    }

    @After
    fun reset() {
        StandInAds.failingUnitIds.clear()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
    }

    private fun bannerShown(activity: radio.taiwan.hichannel.radiotuner.ui.MainActivity) =
        activity.findViewById<RelativeLayout>(R.id.adContainer).visibility == View.VISIBLE

    @Test
    fun theFirstBannerThatLoadsIsShownInTheAdContainer() {
        // With these two ids failing, the winning banner is expected to be the second admob id. A
        // single child in the container shows that AdHolder.show cleared the old content first.
        StandInAds.failingUnitIds += listOf("YOUR_ADMOB_AD_UNIT_ID_1", "YOUR_FB_PLACEMENT_ID_1")
        val activity = TestApp.launch()
        TestApp.waitFor { bannerShown(activity) }
        assertEquals("YOUR_ADMOB_AD_UNIT_ID_2", activity.bannerAd?.unitId)
        assertEquals(1, activity.findViewById<RelativeLayout>(R.id.adContainer).childCount)
    }

    @Test
    fun theWaterfallPassesOverWhatNoRequestServesAndEndsInFlowFailed() {
        StandInAds.failingUnitIds += listOf("A", "B")
        // The mopub entry has no request and is dropped, so exactly three values arrive: A and B
        // failed in list order, then the flow_failed holder with an empty unitId.
        val states = AdLoader.load(RuntimeEnvironment.getApplication(), listOf("admob|banner|A", "mopub|banner|M", "fb|native|B"))
            .map { it.unitId to it.adLoadState }.test()
        TestApp.waitFor { states.valueCount() == 3 }
        assertEquals(listOf("A" to AdLoadState.failed, "B" to AdLoadState.failed, "" to AdLoadState.flow_failed), states.values())
    }

    @Test
    fun theFirstPlayAfterAPickShowsTheInterstitialAndThePlaybackAd() {
        // allow_inter_ad turns interstitials on. With no recent play interstitial stored, the
        // page's interstitial ids are the default ones.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("allow_inter_ad" to true))
        val activity = TestApp.launchWithChannels()
        // Row 0 is the internal ad card, so row 1 is the first channel.
        TestApp.rows(activity)[1].findViewById<View>(R.id.layout_middle).performClick()
        // The longer wait covers two loads: the interstitial and the playback banner.
        TestApp.waitFor(20) { activity.interstitialAd != null && activity.bannerAd?.unitId == "YOUR_FB_PLACEMENT_ID_4" }
        assertEquals("YOUR_FB_PLACEMENT_ID_6", activity.interstitialAd?.unitId)
        // Showing it stamps the time. The last test shows that this stamp keeps further
        // interstitials away for a day.
        assertTrue(System.currentTimeMillis() - AppPrefs.getLastPlayInterAdTime() < 60_000)
    }

    @Test
    fun theAdCardOpensThePromotedAppsStorePage() {
        val activity = TestApp.launchWithChannels()
        val card = TestApp.rows(activity)[0]
        // Row 0 is the ad card, titled with the promoted app that AdPicker chose.
        assertEquals("Radio One: 台灣電台", card.findViewById<TextView>(R.id.channel_name).text.toString())
        card.findViewById<View>(R.id.layout_middle).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The store link carries the card's package as id, and the click is logged as an event
        // named after that package.
        assertEquals("radio.tunein.fm.mytuner.go.radioone", intent.data?.getQueryParameter("id"))
        assertTrue("list_promote_tv_clicked_radio.tunein.fm.mytuner.go.radioone" in FirebaseAnalytics.loggedEvents)
    }

    @Test
    fun theMenuSendsFeedbackAndOpensThePromotedApps() {
        val activity = TestApp.launch()
        // Each menu item starts one activity, read back in order with nextStartedActivity.
        shadowOf(activity).clickMenuItem(R.id.send_feedback_item)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The feedback mail is wrapped in a chooser. The real intent is its EXTRA_INTENT,
        // addressed to one recipient.
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("feedback@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)?.single())

        shadowOf(activity).clickMenuItem(R.id.app_usage_tracker)
        assertEquals("app.usage.tracker.screen.time", shadowOf(activity).nextStartedActivity.data?.getQueryParameter("id"))
        shadowOf(activity).clickMenuItem(R.id.qr_code_reader)
        assertEquals("qr_code_reader2.qrcode.onelab.qrcode", shadowOf(activity).nextStartedActivity.data?.getQueryParameter("id"))
        assertTrue(FirebaseAnalytics.loggedEvents.containsAll(listOf("menu_promote_appusage_clicked", "menu_promote_qrcode_clicked")))
    }

    @Test
    fun theRateDialogIsShownOnceAfterADayAndItsFormLogsFeedback() {
        val activity = TestApp.launch()
        val packageInfo = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
        // Installed just now is less than a day ago, so no RatingDialog appears.
        packageInfo.firstInstallTime = System.currentTimeMillis()
        activity.showRateDialog()
        assertFalse(ShadowDialog.getLatestDialog() is RatingDialog)

        // 25 hours ago passes the one-day threshold.
        packageInfo.firstInstallTime = System.currentTimeMillis() - 25 * 60 * 60 * 1000
        activity.showRateDialog()
        val dialog = ShadowDialog.getLatestDialog() as RatingDialog
        // A rating of 2 brings up the feedback form. Submitting it with text logs a "feedback"
        // event.
        dialog.ratingBarView.rating = 2f
        // The feedback field is read through reflection, by its field name in the library's
        // dialog.
        ReflectionHelpers.getField<EditText>(dialog, "etFeedback").setText("more stations")
        dialog.formSumbitTextView.performClick()
        assertTrue("feedback" in FirebaseAnalytics.loggedEvents)

        // A third call shows nothing new: the latest dialog is still the same one.
        activity.showRateDialog()
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun theAdCardPicksTheFirstPromotedAppNotInstalledPreferringTheGivenOne() {
        val context = RuntimeEnvironment.getApplication()
        // An uninstalled app named as the first argument is returned as it is.
        assertEquals("onelab.lottery.lotto", AdPicker.pickAd(context, "onelab.lottery.lotto", "").packageName)
        assertEquals("game.fourplus.puzzle.engine", AdPicker.pickAd(context, "", "radio.tunein.fm.mytuner.go.radioone").packageName)
        for (name in listOf("radio.tunein.fm.mytuner.go.radioone", "game.fourplus.puzzle.engine", "onelab.lottery.lotto", "tv.taiwan.program.tube.video.epg")) {
            // Installing through the shadow package manager makes these packages count as
            // installed for AdPicker.
            shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = name })
        }
        assertEquals("game.fourplus.puzzle.engine", AdPicker.pickAd(context, "onelab.lottery.lotto", "").packageName)
    }

    @Test
    fun adIdsComeFromRemoteConfigOrTheDefaultsAndInterstitialsOnlyWhenAllowedOnceADay() {
        // Without remote values, the main-page ids fall back to the banner ids and the
        // interstitial list is empty.
        assertEquals(AdUnitConfig.bannerUnitIds, AdUnitConfig.mainPageIds)
        assertEquals(emptyList<String>(), AdUnitConfig.interstitialPageIds)
        // The remote value is one comma-separated string, split into entries. The string "true"
        // also counts as allowing interstitials.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("android_mainpage_ids" to "admob|banner|X,fb|banner|Y", "allow_inter_ad" to "true"))
        assertEquals(listOf("admob|banner|X", "fb|banner|Y"), AdUnitConfig.mainPageIds)

        // One hour since the last play interstitial is within the day, so none are given. 25 hours
        // allows the default ids again.
        AppPrefs.setLastPlayInterAdTime(System.currentTimeMillis() - 60 * 60 * 1000)
        assertEquals(emptyList<String>(), AdUnitConfig.interstitialPageIds)
        AppPrefs.setLastPlayInterAdTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000)
        assertEquals(AdUnitConfig.interstitialUnitIds, AdUnitConfig.interstitialPageIds)
    }
}
