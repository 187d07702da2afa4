/*
 * Error handler for the resume pipeline that discards the throwable.
 */
package app.channel.list

object ErrorSwallower : (Throwable) -> Unit {
	override fun invoke(it: Throwable) {}
}
