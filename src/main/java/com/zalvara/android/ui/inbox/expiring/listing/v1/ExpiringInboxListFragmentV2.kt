/*
 * Shows the inbox of received interests that are expiring. A child listing fragment fills the
 * placeholder, and the view model's state flow drives this screen's UI. Project events go to the
 * Kafka tracker, and button and header changes go to whichever parent fragment or activity
 * implements the matching interface. Dependencies are injected in onCreate before onCreateView
 * first touches the view model, and the Start action is sent only after the state collector is
 * running.
 */
package com.zalvara.android.ui.inbox.expiring.listing.v1

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zalvara.android.databinding.FragmentExpiringInboxListBinding
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.IPreferenceHelper
import com.zalvara.android.data.preference.getGender
import com.zalvara.android.data.preference.getMemberLogin
import com.zalvara.android.di.AppInjector
import com.zalvara.android.model.PremiumPitchProfileData
import com.zalvara.android.tracking.metadata.SCREEN
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestCase
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.v2.MultiInboxListingFragmentV2
import com.zalvara.android.ui.matches.BaseFragment
import com.zalvara.android.ui.matches.upgrade_to_premium.NewPremiumPitch3
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.utils.PaymentUtils
import com.zalvara.android.utils.tracking.ProjectTracking
import com.zalvara.android.utils.tracking.snow_plow.Schema
import com.zalvara.android.utils.tracking.snow_plow.SnowPlowKafkaTracker
import com.tamilshaadi.android.R
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ExpiringInboxListFragmentV2 : BaseFragment(), ICanAcceptAll {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var projectTracking: ProjectTracking

    @Inject
    lateinit var kafkaTracker: SnowPlowKafkaTracker

    @Inject
    lateinit var expiringInterestCase: ExpiringInterestCase


    lateinit var mBinding: FragmentExpiringInboxListBinding

    /**
     * The delegate is lazy, so the factory is read on the first access to viewModel, in
     * onCreateView. Any access before injection in onCreate would hit the uninitialised lateinit
     * and throw.
     */
    private val viewModel: ExpiringInboxListViewModel by viewModels {
        viewModelFactory
    }

    @Inject
    lateinit var preferenceHelper: IPreferenceHelper

    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These values are only stored in fields here. The keys match the ones written by
        // newInstance.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }

        // Injection has to happen before any lateinit field or the view model is used. That is why
        // it runs in onCreate, ahead of onCreateView.
        AppInjector.getComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mBinding = FragmentExpiringInboxListBinding.inflate(inflater)

        // Collection is tied to the view's lifecycle, so a destroyed view's collector stops. Each
        // `Initialise` state swaps the child list again, sends the availability event and sets the
        // click listener again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.viewState.collect {
                when (it) {
                    is ExpiringInboxListViewModel.ViewState.Error -> TODO()
                    ExpiringInboxListViewModel.ViewState.Idle -> TODO()
                    ExpiringInboxListViewModel.ViewState.Initialise -> {
                        loadListingFragment()
                        trackExpiringProject("accept_all_button_available")
                        mBinding.btnAccept.setOnClickListener {
                            trackExpiringProject("event_accept_all_button_click")
                            // The click only posts an action. The pitch dialog opens later, when
                            // the flow emits a ShowPremiumPitch state.
                            viewModel.setAction(ExpiringInboxListViewModel.Actions.ShowPremiumPitch)
                        }
                    }
                    ExpiringInboxListViewModel.ViewState.ShowInterest -> TODO()
                    is ExpiringInboxListViewModel.ViewState.ShowPremiumPitch -> {
                        showPremiumPitch(it.pitchList, it.pitchTitle)
                    }
                    ExpiringInboxListViewModel.ViewState.HidePremiumPitch -> TODO()
                    ExpiringInboxListViewModel.ViewState.StartPaymentFlow -> TODO()
                    ExpiringInboxListViewModel.ViewState.ShowNonPaidPitch -> TODO()
                }
            }
        }

        // lifecycleScope runs on the main immediate dispatcher, so the launched collector is
        // already suspended in collect when this action is posted.
        viewModel.setAction(ExpiringInboxListViewModel.Actions.Start)

        return mBinding.root
    }

    /**
     * Because the transaction uses replace, a repeated Initialise state swaps out the child in
     * R.id.placeHolder instead of stacking a second copy.
     */
    private fun loadListingFragment() {
        val listingFragment = MultiInboxListingFragmentV2()
        val arg = Bundle().apply {
            // The listing fragment reads its inbox type, its profile-type list and its
            // sticky-header flag from these keys. Here the list holds the single expiring-received
            // type and sticky headers are off.
            putString("inbox_screen", INBOX_SCREEN.EXPIRING.toString())
            putStringArrayList(
                "profile_types",
                arrayListOf(ProfileTypeConstants.received_expiring.name)
            )
            putBoolean("inbox_enable_stickey_headers", false)
        }
        listingFragment.arguments = arg
        childFragmentManager.run {
            beginTransaction().run {
                replace(R.id.placeHolder, listingFragment)
                commit()

            }
        }
    }

    /**
     * The dialog is added to the activity's fragment manager, not the child manager, so its
     * lifetime is not tied to this fragment's view. Only the first value of each pair is passed
     * on, with blank strings turned into null: [("", "a"), ("b", "c")] becomes [null, "b"]. The
     * second values are dropped.
     */
    private fun showPremiumPitch(pitchList: List<Pair<String, String>>, title: String) {
        requireActivity().supportFragmentManager.run {
            beginTransaction()
                .run {
                    val dialogFragment = NewPremiumPitch3.newInstance(
                        PaymentUtils.getPaymentReferralModel(getEventJourney()),
                        preferenceHelper.getGender().name,
                        title,
                        pitchList.map { if (it.first.isBlank()) null else it.first },
                        AppPreferenceHelper.getInstance(requireContext()).getMemberLogin(),
                        PremiumPitchProfileData.PremiumPitchActionType.TYPE_ACCEPT,
                    )
                    dialogFragment.setCancelListener { }
                    dialogFragment.setAcceptListener { }
                    // The fragment is added with an empty tag and no container.
                    // commitAllowingStateLoss lets the transaction run after the activity has
                    // saved its state, but the dialog may then be missing after a restore.
                    add(dialogFragment, "")
                    commitAllowingStateLoss()
                }
        }
    }

    /**
     * Fixed to the expiring received type for this screen. It matches the profile type passed to
     * the listing fragment.
     */
    override fun getProfileType(): ProfileTypeConstants {
        return ProfileTypeConstants.received_expiring
    }

    override fun getScreenID(): SCREEN {
        return SCREEN.INBOX_EXPIRING
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Entry point for ICanAcceptAll. The view model gets the current event journey, and the
     * tracking event is sent after the action is posted.
     */
    override fun acceptAll() {
        viewModel.setAction(ExpiringInboxListViewModel.Actions.AcceptAll(getEventJourney()))
        trackExpiringProject("event_accept_all")
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ExpiringInboxListFragmentV2.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ExpiringInboxListFragmentV2().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    /**
     * Every event shares one schema, one project name and the bucket from expiringInterestCase;
     * only the event string changes between calls.
     */
    private fun trackExpiringProject(event: String) {
        kafkaTracker.track(
            Schema.generic_project_tracking_schema,
            projectTracking.getTrackingPayload(
                ProjectTracking.ProjectNames.expiring_interest_inbox,
                event,
                expiringInterestCase.getBucket()
            )
        )
    }

    /**
     * The parent fragment is checked before the activity. If neither implements
     * IHaveAcceptAllButton, no button is shown, but the event is still tracked. requireActivity
     * throws if the fragment is detached.
     */
    internal fun showAcceptAllButton() {
        if (parentFragment is IHaveAcceptAllButton) {
            (parentFragment as IHaveAcceptAllButton).showButton()
        } else if (requireActivity() is IHaveAcceptAllButton) {
            (requireActivity() as IHaveAcceptAllButton).showButton()
        }
        trackExpiringProject("accept_all_button_shown")
    }

    /**
     * Uses the same lookup order as showAcceptAllButton but sends no tracking event.
     */
    internal fun hideAcceptAllButton() {
        if (parentFragment is IHaveAcceptAllButton) {
            (parentFragment as IHaveAcceptAllButton).hideButton()
        } else if (requireActivity() is IHaveAcceptAllButton) {
            (requireActivity() as IHaveAcceptAllButton).hideButton()
        }
    }

    /**
     * The instruction value is passed through unchanged to the first of parent fragment or
     * activity that implements ICanChangeHeader. If neither does, nothing happens.
     */
    internal fun showDefaultHeader(instruction: Int) {
        if (parentFragment is ICanChangeHeader) {
            (parentFragment as ICanChangeHeader).showDefaultHeading(instruction)
        } else if (requireActivity() is ICanChangeHeader) {
            (requireActivity() as ICanChangeHeader).showDefaultHeading(instruction)
        }
    }

    /**
     * Same lookup as showDefaultHeader, but it switches the header to the accept-all heading.
     */
    internal fun showAcceptAllHeading(heading: Int) {
        if (parentFragment is ICanChangeHeader) {
            (parentFragment as ICanChangeHeader).showAcceptAllHeading(heading)
        } else if (requireActivity() is ICanChangeHeader) {
            (requireActivity() as ICanChangeHeader).showAcceptAllHeading(heading)
        }
    }
}
