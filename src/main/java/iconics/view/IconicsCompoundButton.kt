package iconics.view

import a.h.b.b.f.a.vr1
import a.j.a.a as Iconics
import a.j.a.a.a as IconicsBuilder
import a.j.a.g as Icon
import a.j.a.l.a as AnimatableIcon
import a.j.a.m.a as IconStyle
import a.j.a.n.a as IconsHolder
import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.TextView
import com.mikepenz.iconics.view.R
import f.b.a.v

open class IconicsCompoundButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CompoundButton(context, attrs, defStyle) {

    @JvmField
    val icons: IconsHolder = IconsHolder().apply {
        a(context)

        // One TypedArray serves both state icons, so it is recycled only after both have been
        // read; reading it after recycle() fails.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconicsCompoundButton)
        // Each state's icon is built from its own set of styled attributes
        c = IconStyle(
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
        ).run { a(a(null, false), a) }

        // The checked icon, stored in b, reads the checked_ attributes, with the same two zero
        // slots as the unchecked one in c.
        b = IconStyle(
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
        ).run { a(a(null, false), a) }
        typedArray.recycle()

        // The flag defaults to true when the attribute is absent.
        a = context.obtainStyledAttributes(
            attrs,
            R.styleable.IconicsAnimateChanges
        ).run {
            // apply returns the Boolean itself, so the array is recycled right after the read and
            // the value still reaches a.
            getBoolean(R.styleable.IconicsAnimateChanges_iiv_animate_icon_changes, true).apply {
                recycle()
            }
        }

        // Null icons, and icons that are not AnimatableIcon, drop out here, so only animatable
        // ones are attached to this view.
        arrayOf(b, c).filterIsInstance<AnimatableIcon>()
            .forEach { stateIcon -> stateIcon.a(this@IconicsCompoundButton) }
        // Built only after both icons and the flag are set, so the first drawable reflects all of
        // them.
        buttonDrawable = b(context)

        // When v.a returns null, the minimum width and height keep their defaults.
        v.a(this@IconicsCompoundButton)?.also { v ->
            minWidth = v.minimumWidth
            minHeight = v.minimumHeight
        }
    }

    override fun getAccessibilityClassName(): CharSequence {
        return IconicsCompoundButton::class.java.name
    }

    var checkedIcon: Icon?
        get() = icons.b
        set(icon) {
            // Either setter rebuilds the whole button drawable from both icons, not only the one
            // that changed.
            vr1.a(this, icon)
            icons.b = icon
            buttonDrawable = icons.b(context)
        }

    var uncheckedIcon: Icon?
        get() = icons.c
        set(icon) {
            vr1.a(this, icon)
            icons.c = icon
            buttonDrawable = icons.b(context)
        }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // Outside the editor the text is styled with the fonts, keyed by their mapping prefix
        super.setText(
            if (isInEditMode) text else IconicsBuilder().run {
                // associateBy keeps the last font for a repeated prefix. toString() drops any
                // spans already on the text.
                Iconics.a(c.associateBy { it.mappingPrefix }, SpannableString(text.toString()), a, b)
            },
            type
        )
    }
}
