/*
 * Holds one program slot's times, name and on flag, each defaulting when absent.
 */
package radio.taiwan.hichannel.radiotuner.model.schema

data class RadioProgramEntry(
    val start_time: String = "",
    val end_time: String = "",
    val name: String = "",
    val on: Boolean = false)
