/*
 * On an error, disposes whatever subscription the shared reference holds at that moment, if any.
 */
package app.channel.list

import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref

class DisposeOnErrorAction(
		private val disposable: Ref.ObjectRef<Disposable?>
) : (Throwable) -> Unit {
	override fun invoke(it: Throwable) {
		disposable.element?.dispose()
	}
}
