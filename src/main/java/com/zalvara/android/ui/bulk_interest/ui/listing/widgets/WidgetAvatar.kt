/*
 * A FrameLayout that shows a circle-cropped remote avatar, loaded through Glide, with a round
 * placeholder chosen by the stored user gender. Construction reads the url and elevation
 * attributes and, outside edit mode, injects the preference helper, reads the gender, shows the
 * placeholder view and applies elevation. It then assigns remoteUrl, whose setter runs setData and
 * loadImage. Loads are skipped when no live Activity can be found, and detaching clears the
 * pending request.
 */
package com.zalvara.android.ui.bulk_interest.ui.listing.widgets

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zalvara.android.R.styleable
import com.zalvara.android.data.preference.IPreferenceHelper
import com.zalvara.android.data.preference.getGender
import com.zalvara.android.databinding.WidgetAvatarBulkInterestBinding
import com.zalvara.android.di.AppInjector
import com.zalvara.android.ui.inbox.stack.custom.GlideApp
import com.zalvara.android.ui.inbox.stack.custom.GlideRequests
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.utils.transformation.CircleCropTransformationGlide
import com.tamilshaadi.android.R

class WidgetAvatar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var preferenceHelper: IPreferenceHelper
    /**
     * -1 marks an unset elevation; only values of zero or more are applied.
     */
    private var elevation = -1f
    private val tag = "WidgetAvatar"
    private lateinit var binding: WidgetAvatarBulkInterestBinding
    private var glideRequests: GlideRequests? = null
    var remoteUrl: String? = null
        set(value) {
            field = value
            // The setter calls setData even for null, so clearing the url puts the placeholder
            // drawable into imgAvatar.
            value.let {
                setData(value)
            }
        }
    /**
     * Set only outside edit mode; setData returns early in edit mode, so gender is not read there
     * before it is set.
     */
    private lateinit var gender: GenderEnum

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, styleable.WidgetAvatar, 0, 0)

        // The binding must exist before the remoteUrl assignment below, because the setter loads
        // into binding.imgAvatar.
        binding = WidgetAvatarBulkInterestBinding.inflate(LayoutInflater.from(context), this, true)
        typedArray.getFloat(styleable.WidgetAvatar_factor, 1f)
        val url = typedArray.getString(styleable.WidgetAvatar_url)
        elevation = typedArray.getDimension(styleable.WidgetAvatar_elevation, -1f)
        typedArray.recycle()

        glideRequests = GlideApp.with(context)

        if (!isInEditMode) {
            // Injection has to come before getGender, which reads from the injected
            // preferenceHelper.
            AppInjector.getObjectGraph().inject(this)
            gender = preferenceHelper.getGender()
            applyPlaceholderElevation()
        }
        // Assigned last, so the load started by the setter sees the gender, the binding and
        // glideRequests already set.
        remoteUrl = url
    }

    private fun applyPlaceholderElevation() {
        setPlaceHolderImage(gender)

        // View elevation needs API 21 (Lollipop), so older devices keep the default.
        if (elevation >= 0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.imgAvatar.elevation = elevation
            binding.imgAvatarPlaceholder.elevation = elevation
        }
    }

    fun setData(url: String?) {
        if (isInEditMode) return
        loadImage(url, getPlaceholderDrawable(gender))
    }

    fun setImageDrawable(placeholderDrawable: Drawable?) {
        binding.imgAvatar.setImageDrawable(placeholderDrawable)
    }

    /**
     * Accepts an Activity, or a ContextThemeWrapper whose base context is an Activity; with any
     * other context, such as an application context, it returns false and nothing is loaded.
     */
    private fun isHostAlive(): Boolean {
        val activity = if (context is Activity) {
            context as Activity
        } else if (context is ContextThemeWrapper) {
            (context as ContextThemeWrapper).baseContext as? Activity ?: return false
        } else {
            return false
        }
        return !activity.isDestroyed
    }

    private fun loadImage(url: String?, placeholderDrawable: Drawable?) {
        if (!this.isHostAlive()) {
            return
        }
        if (url == null) {
            if (null != placeholderDrawable) {
                setImageDrawable(placeholderDrawable)
            } else {
                setImageDrawable(null)
            }
        } else {
            // run yields null only when glideRequests is null; the check below then shows the
            // placeholder directly.
            val transformed = glideRequests?.run {
                this.load(url).also {
                    // The same drawable serves as placeholder while loading and as the image on
                    // failure.
                    if (null != placeholderDrawable) it.placeholder(placeholderDrawable)
                    if (null != placeholderDrawable) it.error(placeholderDrawable)
                    it.transform(CircleCropTransformationGlide(1))
                }.dontAnimate().into(binding.imgAvatar)
            }

            if (transformed == null && null != placeholderDrawable) {
                setImageDrawable(placeholderDrawable)
            }
        }
    }

    private fun setPlaceHolderImage(gender: GenderEnum) {
        binding.imgAvatarPlaceholder.let {
            it.visibility = View.VISIBLE
            it.setImageDrawable(getPlaceholderDrawable(gender))
        }
    }

    // The placeholder shows the gender opposite to the logged-in user's.
    private fun getPlaceholderDrawable(gender: GenderEnum): Drawable? {
        // Any value other than MALE, including an unrecognised one, gets the male drawable.
        return when (gender) {
            GenderEnum.MALE -> ContextCompat.getDrawable(context, R.drawable.ic_female_round_placeholder_150dp)
            else -> ContextCompat.getDrawable(context, R.drawable.ic_male_round_placeholder_150dp)
        }
    }

    override fun onDetachedFromWindow() {
        // Cancels any load in flight, so a late result is not written into a view that has left
        // the window.
        glideRequests?.clear(binding.imgAvatar)
        super.onDetachedFromWindow()
    }
}
