/*
 * Shows a stop page that greets the member by name, shows their profile photo or a default icon,
 * and offers a plans button and a skip option. onCreateView inflates the binding, injects the
 * preference helper, registers this fragment as the click listener for both buttons, then fills
 * the views from the stored member info. The photo status chooses among the real picture, a
 * coming-soon icon and a plain placeholder, and gender chooses the female or male variant. Both
 * buttons end by finishing the host activity.
 */
package com.zalvara.android.ui.stoppage

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import com.facebook.FacebookSdk
import com.zalvara.android.R
import com.zalvara.android.databinding.PremiumStopPageBinding
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.di.AppInjector
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.custom.morphButton.CircularProgressButton
import com.zalvara.android.ui.matches.BaseFragment
import com.zalvara.android.utils.PaymentUtils
import com.zalvara.android.utils.ZalvaraUtils
import com.squareup.picasso.Picasso
import javax.inject.Inject

class PremiumStopPageFrag : BaseFragment(), View.OnClickListener {

    @Inject
    lateinit var iPreferenceHelper: AppPreferenceHelper
    lateinit var binding: PremiumStopPageBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection has to come before setupViews, because the bind methods read
        // iPreferenceHelper, which is a lateinit field until inject runs.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_premium_stop_page, container, false)
        val view = binding.root
        AppInjector.getAppComponent().inject(this)

        // Both clicks go to onClick, which tells them apart by view id.
        view.findViewById<CircularProgressButton>(R.id.btnViewPlans).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.clSkip).setOnClickListener(this)
        setupViews()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.clSkip -> {
                activity?.finish()
            }
            R.id.btnViewPlans -> {
                // The journey tags the payment screen as opened from this stop page. The host
                // activity then finishes, so the page is not left behind it.
                val currentJourney = EventJourney(eventClickOn = "premium-proposition-stoppage",
                        category = "app_stoppage", subCategory = "app_stoppage", viaSource = "premium-proposition-stoppage")
                ZalvaraUtils.showPaymentActivityReferral(FacebookSdk.getApplicationContext(), "premium-proposition-stoppage", "", PaymentUtils.getPaymentReferralModel(currentJourney, "viewplan"))
                activity?.finish()
            }
        }
    }

    private fun setupViews() {
        bindUserName()
        bindProfileImage()
    }

    private fun bindUserName() {
        // The !! throws if no member info is stored, so this page assumes a member is already
        // saved. A null display name falls back to "User", giving "Hi User, ".
        val memberPreferenceEntry = iPreferenceHelper.memberInfo!!
        var name = memberPreferenceEntry.displayName
        if (name == null) {
            name = "User"
        }

        binding.tvName.text = "Hi $name, "
    }

    private fun bindProfileImage() {
        var defaultFemaleIcon: Drawable? = null
        var defaultMaleIcon: Drawable? = null
        context?.let {
            defaultFemaleIcon = ResourcesCompat.getDrawable(it.resources, R.drawable.dashboard_female_icon, null)
            defaultMaleIcon = ResourcesCompat.getDrawable(it.resources, R.drawable.dashboard_male_icon, null)
        }

        val gender = iPreferenceHelper.memberInfo!!.gender
        val userProfilePicture = iPreferenceHelper.memberInfo!!.imagePath
        val status = iPreferenceHelper.memberInfo!!.photoGraphStatus
        // Kotlin's nullable equals returns false for a null status, so a missing status reaches
        // the real-photo branch. For example, "Coming_Soon" matches the second check (case is
        // ignored) and shows the coming-soon icon, while "NONE" falls through to the plain
        // placeholder.
        if (!status.equals("none", true) && !status.equals("add_photo", true)
                && !status.equals("photo_request", true)) {
            if (!status.equals("comingsoon", true) && !status.equals("coming_soon", true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Gender must be exactly "Female", case included. Any other value, null too,
                    // picks the male icon.
                    val defaultImage = if (gender == "Female") {
                        R.drawable.dashboard_female_icon
                    } else R.drawable.dashboard_male_icon
                    loadImage(defaultImage, userProfilePicture)
                } else {
                    // Below Lollipop the placeholders are Drawables fetched from context earlier.
                    // If context was null at that point, both stay null.
                    val defaultIcon = if (gender == "Female") defaultFemaleIcon else defaultMaleIcon
                    val imgLoader = Picasso.with(context).load(userProfilePicture)
                    imgLoader.placeholder(defaultIcon)
                    imgLoader.error(defaultIcon)
                    imgLoader.centerCrop()
                    imgLoader.resize(ZalvaraUtils.getPixels(80f), ZalvaraUtils.getPixels(80f))
                    imgLoader.into(binding.imgProfile)
                }
            } else {
                val defaultImage = if (gender == "Female") {
                    R.drawable.dashboard_female_coming_soon_icon
                } else R.drawable.dashboard_male_coming_soon_icon
                loadImage(defaultImage, userProfilePicture)
            }
        } else {
            // No photo to show: the request cannot load, so the placeholder stays
            val defaultPlaceHolder = if (gender == "Female") R.drawable.wrapped_ic_female_round_placeholder else R.drawable.wrapped_ic_male_round_placeholder
            loadImage(defaultPlaceHolder, defaultPlaceHolder.toString())
        }
    }

    /**
     * The placeholder resource also serves as the error image, so a failed load keeps the default
     * icon. The image is center-cropped into a square whose two sides both come from
     * ZalvaraUtils.getPixels(80f).
     */
    private fun loadImage(placeholder: Int, imagePath: String) {
        val imgLoader = Picasso.with(context).load(imagePath)
        imgLoader.placeholder(placeholder)
        imgLoader.error(placeholder)
        imgLoader.centerCrop()
        imgLoader.resize(ZalvaraUtils.getPixels(80f), ZalvaraUtils.getPixels(80f))
        imgLoader.into(binding.imgProfile)
    }
}
