/*
 * Forwards a chosen package name to the activity's TV promotion handler and always reports it
 * handled.
 */
package app.ui.player

import radio.taiwan.hichannel.radiotuner.ui.MainActivity

class PackageSelectHandler(val activity: MainActivity) : (String) -> Boolean {
    override fun invoke(pkgName: String): Boolean {
        MainActivity.forwardTvPromo(activity, pkgName)
        return true
    }
}
