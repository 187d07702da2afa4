/*
 * Robolectric test of IconicsCompoundButton built from an attribute set. It checks that the
 * button's StateListDrawable shows the unchecked icon first and the checked one after a click. It
 * also checks that setting checkedIcon swaps in a new drawable showing the new icon.
 */
package radio.taiwan.hichannel.radiotuner

import android.graphics.drawable.StateListDrawable
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import com.mikepenz.iconics.view.R
import iconics.view.IconicsCompoundButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The compound button shows its unchecked icon, then its checked one when toggled. */
@RunWith(RobolectricTestRunner::class)
class IconicsCompoundButtonTest {
    private fun shown(button: IconicsCompoundButton) =
        ((button.buttonDrawable as StateListDrawable).current as IconicsDrawable).icon

    @Test
    fun itShowsTheIconOfItsStateAndRebuildsWhenAnIconIsSet() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.iiv_checked_icon, "gmd-star")
            .addAttribute(R.attr.iiv_unchecked_icon, "gmd-star-border")
            .build()
        val context = RuntimeEnvironment.getApplication()
        Iconics.init(context)
        val button = IconicsCompoundButton(context, attrs)
        button.isClickable = true
        assertEquals(GoogleMaterial.Icon.gmd_star_border, shown(button))
        button.performClick()
        assertEquals(GoogleMaterial.Icon.gmd_star, shown(button))

        val before = button.buttonDrawable
        button.checkedIcon = IconicsDrawable(context, GoogleMaterial.Icon.gmd_favorite)
        // Setting an icon builds a new drawable instead of changing the old one in place.
        assertNotSame(before, button.buttonDrawable)
        assertEquals(GoogleMaterial.Icon.gmd_favorite, shown(button))
    }
}
