package iconics.view

import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.animation.IconicsAnimatedDrawable
import com.mikepenz.iconics.animation.tryToEnableIconicsAnimation
import com.mikepenz.iconics.context.IconicsAttrsExtractor
import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.TextView
import com.mikepenz.iconics.view.R
import androidx.core.widget.CompoundButtonCompat

open class IconicsCompoundButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CompoundButton(context, attrs, defStyle) {

    @JvmField
    val icons: CheckableIconBundle = CheckableIconBundle().apply {
        createIcons(context)

        // One TypedArray serves both state icons, so it is recycled only after both have been
        // read; reading it after recycle() fails.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconicsCompoundButton)
        // Each state's icon is built from its own set of styled attributes
        uncheckedIcon = IconicsAttrsExtractor(
            context, typedArray,
            R.styleable.IconicsCompoundButton_iiv_unchecked_icon,
            R.styleable.IconicsCompoundButton_iiv_unchecked_size,
            R.styleable.IconicsCompoundButton_iiv_unchecked_color,
            R.styleable.IconicsCompoundButton_iiv_unchecked_padding,
            0,
            0,
            R.styleable.IconicsCompoundButton_iiv_unchecked_contour_color,
            R.styleable.IconicsCompoundButton_iiv_unchecked_contour_width,
            R.styleable.IconicsCompoundButton_iiv_unchecked_background_color,
            R.styleable.IconicsCompoundButton_iiv_unchecked_corner_radius,
            R.styleable.IconicsCompoundButton_iiv_unchecked_background_contour_color,
            R.styleable.IconicsCompoundButton_iiv_unchecked_background_contour_width,
            R.styleable.IconicsCompoundButton_iiv_unchecked_shadow_radius,
            R.styleable.IconicsCompoundButton_iiv_unchecked_shadow_dx,
            R.styleable.IconicsCompoundButton_iiv_unchecked_shadow_dy,
            R.styleable.IconicsCompoundButton_iiv_unchecked_shadow_color,
            R.styleable.IconicsCompoundButton_iiv_unchecked_animations
        ).extractNonNull()

        // The checked icon, stored in checkedIcon, reads the checked_ attributes, with the same two zero
        // slots as the unchecked one in uncheckedIcon.
        checkedIcon = IconicsAttrsExtractor(
            context, typedArray,
            R.styleable.IconicsCompoundButton_iiv_checked_icon,
            R.styleable.IconicsCompoundButton_iiv_checked_size,
            R.styleable.IconicsCompoundButton_iiv_checked_color,
            R.styleable.IconicsCompoundButton_iiv_checked_padding,
            0,
            0,
            R.styleable.IconicsCompoundButton_iiv_checked_contour_color,
            R.styleable.IconicsCompoundButton_iiv_checked_contour_width,
            R.styleable.IconicsCompoundButton_iiv_checked_background_color,
            R.styleable.IconicsCompoundButton_iiv_checked_corner_radius,
            R.styleable.IconicsCompoundButton_iiv_checked_background_contour_color,
            R.styleable.IconicsCompoundButton_iiv_checked_background_contour_width,
            R.styleable.IconicsCompoundButton_iiv_checked_shadow_radius,
            R.styleable.IconicsCompoundButton_iiv_checked_shadow_dx,
            R.styleable.IconicsCompoundButton_iiv_checked_shadow_dy,
            R.styleable.IconicsCompoundButton_iiv_checked_shadow_color,
            R.styleable.IconicsCompoundButton_iiv_checked_animations
        ).extractNonNull()
        typedArray.recycle()

        // The flag defaults to true when the attribute is absent.
        animateChanges = context.obtainStyledAttributes(
            attrs,
            R.styleable.IconicsAnimateChanges
        ).run {
            // apply returns the Boolean itself, so the array is recycled right after the read and
            // the value still reaches animateChanges.
            getBoolean(R.styleable.IconicsAnimateChanges_iiv_animate_icon_changes, true).apply {
                recycle()
            }
        }

        // Null icons, and icons that are not IconicsAnimatedDrawable, drop out here, so only animatable
        // ones are attached to this view.
        arrayOf(checkedIcon, uncheckedIcon).filterIsInstance<IconicsAnimatedDrawable>()
            .forEach { stateIcon -> stateIcon.animateIn(this@IconicsCompoundButton) }
        // Built only after both icons and the flag are set, so the first drawable reflects all of
        // them.
        buttonDrawable = createStates(context)

        // When getButtonDrawable returns null, the minimum width and height keep their defaults.
        CompoundButtonCompat.getButtonDrawable(this@IconicsCompoundButton)?.also { v ->
            minWidth = v.minimumWidth
            minHeight = v.minimumHeight
        }
    }

    override fun getAccessibilityClassName(): CharSequence {
        return IconicsCompoundButton::class.java.name
    }

    var checkedIcon: IconicsDrawable?
        get() = icons.checkedIcon
        set(icon) {
            // Either setter rebuilds the whole button drawable from both icons, not only the one
            // that changed.
            tryToEnableIconicsAnimation(icon)
            icons.checkedIcon = icon
            buttonDrawable = icons.createStates(context)
        }

    var uncheckedIcon: IconicsDrawable?
        get() = icons.uncheckedIcon
        set(icon) {
            tryToEnableIconicsAnimation(icon)
            icons.uncheckedIcon = icon
            buttonDrawable = icons.createStates(context)
        }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // Outside the editor the text is styled with the fonts, keyed by their mapping prefix
        super.setText(
            if (isInEditMode) text else run {
                // Styled with every registered font. toString() drops any
                // spans already on the text.
                Iconics.style(SpannableString(text.toString()))
            },
            type
        )
    }
}
