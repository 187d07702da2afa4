/*
 * Holds one channel's details plus a nullable array of its program entries.
 */
package radio.taiwan.hichannel.radiotuner.model.schema

/**
 * Only list lacks a default, so every caller must pass it, even as null.
 */
data class RadioProgramList(
    val channel_image: String = "",
    val channel_title: String = "",
    val preDate: String = "",
    val channel_area: String = "",
    val list: Array<RadioProgramEntry>?
) {
}
