/*
 * Builds a market URI for the package with the referrer URL-encoded, so its "=" stays inside one
 * parameter. NEW_TASK lets any Context start it.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the store page of [packageName], tagging the visit with [campaign] as its referrer.
 */
fun openStorePage(context: Context, packageName: String, campaign: String) {
    val uri = Uri.parse("market://details?id=$packageName&referrer=utm_source%3D$campaign")
    context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
