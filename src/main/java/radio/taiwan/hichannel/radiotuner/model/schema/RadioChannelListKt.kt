package radio.taiwan.hichannel.radiotuner.model.schema

import java.text.SimpleDateFormat

/**
 * The shared SimpleDateFormat is not thread-safe and uses the default time zone.
 */
val hourMinutesFormatter = SimpleDateFormat("HHmm")
