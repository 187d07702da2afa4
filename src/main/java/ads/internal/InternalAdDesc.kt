/*
 * Holds the package, drawable resource id and texts that AdPicker uses to describe one ad.
 */
package ads.internal

data class InternalAdDesc(
    val packageName: String,
    val icon: Int,
    val title: String,
    val description: String,
    val cta: String
)
