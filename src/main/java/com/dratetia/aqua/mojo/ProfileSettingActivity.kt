/*
 * Runs the account and settings screen, where tapping a section header opens it and closes
 * whichever section was open before. In onCreate the data binding is set up, then the view models,
 * then the device fetch, click wiring and LiveData observers, and later steps rely on that order.
 * Profile, sign-in, fragment, dialog, reader and device-state events come back through
 * observeViewModels and rewrite the views. Every click lands in onClick, which logs an analytics
 * event and then either toggles a section or asks UserProfileViewModel to open an option. Each
 * onResume fetches remote config, and RemoteConfigFetchListener may then show a prompt to update
 * the app.
 */
package com.dratetia.aqua.mojo

import com.dratetia.aqua.util.alert
import com.dratetia.aqua.util.setViewsVisible
import com.dratetia.aqua.util.getAndroidId

import timber.log.Timber

import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melvivik.vegareader.ReaderSdk
import com.dratetia.aqua.BaseColorActivity
import com.dratetia.aqua.R
import com.dratetia.aqua.analytics.AnalyticsEvent
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.analytics.ScreenName
import com.dratetia.aqua.analytics.ScreenViewName
import com.dratetia.aqua.assessment.url.BookshelfViewModel
import com.dratetia.aqua.auth.model.UserProfileEntity
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.auth.vm.UserProfileViewModel
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.config.RemoteConfigManager
import com.dratetia.aqua.accountmenu.MojoDashboardBinding
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.aqua.devicemanagement.repo.DeviceDetailsApi
import com.dratetia.aqua.isCancelledSubscription
import com.dratetia.aqua.isMojoUser
import com.dratetia.aqua.isStandardSubscription
import com.dratetia.aqua.network.ApiClientFactory
import com.dratetia.aqua.settings.view.DeviceAdapter
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.common.widget.LinearLayoutManager
import com.salesforce.android.chat.ui.ChatUIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

class ProfileSettingActivity : BaseColorActivity(), View.OnClickListener {

	private val supportPhone = "1-555-010-0199"
	/**
	 * Counts taps on the version label; onClick resets it to 0 on the fourth tap.
	 */
	private var tapCount = 0
	private lateinit var vm: UserProfileViewModel
	private lateinit var bookshelfViewModel: BookshelfViewModel
	private lateinit var deviceViewModel: DeviceItemViewModel
	/**
	 * currentMenu, currentDivider and currentDropDown are the section that is open now, or all
	 * null when none is; toggleMenu reads and writes the three together.
	 */
	private var currentMenu: ConstraintLayout? = null
	private var currentDivider: View? = null
	private var currentDropDown: ImageView? = null
	private var currentBook: BookShelfEntity? = null
	/**
	 * Copied from the loaded profile, with null read as false, and passed to vm.openOption for the
	 * link items.
	 */
	private var isMojoUser: Boolean = false
	private var chatClient: ChatUIClient? = null
	private var binding: MojoDashboardBinding? = null
	private var source: String? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The binding has to exist before setSectionVisibility runs, because every setter there
		// goes through binding?.
		binding = DataBindingUtil.setContentView<ViewDataBinding>(
			this,
			R.layout.profile_setting_fragment
		) as MojoDashboardBinding

		binding?.setShareEnabled(false)
		setSectionVisibility(
			bookmarkEnabled = false,
			ratingEnabled = false,
			offlineEnabled = false,
			downloadEnabled = false,
			highlightEnabled = false
		)

		// The view models are created before fetchDeviceDetails, bindClickListeners and
		// observeViewModels, all of which use them.
		vm = ViewModelProvider(this).get(UserProfileViewModel::class.java)
		bookshelfViewModel = ViewModelProvider(this).get(BookshelfViewModel::class.java)
		deviceViewModel = ViewModelProvider(this).get(DeviceItemViewModel::class.java)
		// The book the quick walkthrough opens; if it is null, updateQuickWalkThrough keeps that
		// item hidden.
		currentBook = bookshelfViewModel.lastBook

		fetchDeviceDetails()
		bindClickListeners()
		observeViewModels()
		// Fills the device list right away from stored preferences, and it is filled again when
		// the device view state reports loaded or error.
		bindDevices()

		intent?.getStringExtra("from")?.let {
			source = it
		}

		// The feedback flow starts on its own only when the launching intent's "from" extra equals
		// this exact value.
		if (!source.isNullOrEmpty() && source.equals("apptentive_push_notif_click")) {
			bookshelfViewModel.sendFeedback()
		}
	}

	/**
	 * Sets all five section flags on the binding in one call; each header click passes the inverse
	 * of its own current flag and false for the other four.
	 */
	private fun setSectionVisibility(
		bookmarkEnabled: Boolean?,
		ratingEnabled: Boolean,
		offlineEnabled: Boolean,
		downloadEnabled: Boolean,
		highlightEnabled: Boolean
	) {
		binding?.setBookmarkEnabled(bookmarkEnabled)
		binding?.setRatingEnabled(ratingEnabled)
		binding?.setOfflineEnabled(offlineEnabled)
		binding?.setDownloadEnabled(downloadEnabled)
		binding?.setHighlightEnabled(highlightEnabled)

	}

	private fun fetchRemoteConfig() {
		val remoteConfig = RemoteConfigManager.getRemoteConfig()
		remoteConfig?.let {
			// The listener holds the config instance so it can read values once activation
			// finishes.
			it.fetchAndActivate()
				.addOnCompleteListener(RemoteConfigFetchListener(it, this))
		}
	}

	/**
	 * Used for users who are not mojo users or whose subscription is cancelled, so the account,
	 * devices, walkthrough, accessibility-support and feedback entries are hidden together with
	 * their dividers.
	 */
	private fun hideMenuItems() {
		findViewById<ConstraintLayout>(R.id.lytMyAccount).visibility = View.GONE
		findViewById<ConstraintLayout>(R.id.lytDevices).visibility = View.GONE
		findViewById<View>(R.id.chatWithUsDivider).visibility = View.GONE
		findViewById<TextView>(R.id.txtQuickWalkThrough).visibility = View.GONE
		findViewById<View>(R.id.pearsonAccessibilityDivider).visibility = View.GONE
		findViewById<TextView>(R.id.txtAccessibilitySupport).visibility = View.GONE
		findViewById<View>(R.id.feedbackDivider).visibility = View.GONE
		findViewById<TextView>(R.id.txtSubmitFeedback).visibility = View.GONE
	}

	private fun fetchDeviceDetails() {
		// The fetch runs only for mojo users. Any exception from building the service or fetching
		// is logged under the tag and not shown to the user.
		if ((this as Context).isMojoUser()) {
			CoroutineScope(Dispatchers.Main).launch {
				try {
					val api = ApiClientFactory.get(application)
						.getService(DeviceDetailsApi::class.java)
					deviceViewModel.fetchDeviceDetails(api, false)
				} catch (e: Exception) {
					Timber.tag("DeviceManagement").d(e)
				}
			}
		}
	}

	private fun hideLoading() {
		findViewById<ProgressBar>(R.id.profileProgressbar).visibility = View.GONE
		// Clears the untouchable flag that showLoading set, so touches reach the window again.
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
	}

	private fun dialSupport() {
		// Opens the dialer with the support number filled in. If no activity can handle the
		// intent, an alert shows the number as text.
		try {
			val callIntent = Intent(Intent.ACTION_DIAL)
			callIntent.data = Uri.parse("tel:$supportPhone")
			startActivity(callIntent)

		} catch (e: Exception) {
			this.alert(true, true) {
				setMessage(getString(R.string.mojo_support) + " $supportPhone")
				setPositiveButton(getString(R.string.ok), null)
			}
		}
	}

	private fun bindUserProfile(profile: UserProfileEntity) {
		// The let on identityId ignores its value. The name is first and last name joined by one
		// space; a missing part is left out, with its space.
		findViewById<TextView>(R.id.txtName).text =
			profile.identityId
				.let {
					// For example, firstName "ann" and lastName null give "Ann " before trim and
					// "Ann" after it.
					StringBuilder()
						.append(profile.firstName?.capitalize() ?: "")
						.append(" ")
						.append(profile.lastName?.capitalize() ?: "")
						.toString().trim()
				}

		findViewById<TextView>(R.id.txtUsername).text = profile.userName
		findViewById<TextView>(R.id.txtSubscriptionStatus).text =
			if (this.isStandardSubscription())
				// Standard subscriptions show the multi text, and all others show the single text.
				getString(R.string.subscription_multi) else getString(R.string.subscription_single)

		isMojoUser = profile.isMojoUser ?: false

		val txtChatWithUs = findViewById<TextView>(R.id.txtChatWithUs)
		txtChatWithUs.text = getString(R.string.contact_support)

		// The menu entries are hidden when either condition is true, and nothing is made visible
		// again if a later profile passes.
		if (!isMojoUser || this.isCancelledSubscription()) {
			hideMenuItems()
		}
	}

	private fun bindDevices() {
		val devices = AppPreferences.getDevices(this)?.toMutableList()
		val deviceLimit = AppPreferences.getDeviceLimit(this)

		// With a limit of 0 or less, the description is blank.
		findViewById<TextView>(R.id.txtDeviceDescription).text =
			if (deviceLimit > 0) {
				String.format(
					resources.getString(R.string.devices_description),
					deviceLimit
				)
			} else {
				""
			}

		if (!devices.isNullOrEmpty()) {
			// The entry for this device is moved to the end of the list, or added there if it is
			// missing. For example, [A, B, C] with this device's id equal to B becomes [A, C, B].
			// An empty or null stored list skips all of this, so the adapter is left unchanged.
			val matchedDevice = devices.firstOrNull { it.deviceId == getAndroidId(this) }

			if (matchedDevice == null) {
				devices.add(Devices(getAndroidId(this)))
			} else {
				devices.remove(matchedDevice)
				devices.add(matchedDevice)
			}

			findViewById<RecyclerView>(R.id.devicesRecyclerView).layoutManager =
				LinearLayoutManager(this)
			findViewById<RecyclerView>(R.id.devicesRecyclerView).adapter =
				DeviceAdapter(this, devices)
		}
	}

	private fun bindClickListeners() {
		findViewById<Button>(R.id.btnSignOut).setOnClickListener(this)
		findViewById<ImageView>(R.id.imgCancel).setOnClickListener(this)
		findViewById<ConstraintLayout>(R.id.lytMyAccount).setOnClickListener(this)
		findViewById<ConstraintLayout>(R.id.lytHelpAndSupport).setOnClickListener(this)
		findViewById<ConstraintLayout>(R.id.lytDevices).setOnClickListener(this)
		findViewById<ConstraintLayout>(R.id.lytLegal).setOnClickListener(this)
		findViewById<ConstraintLayout>(R.id.lytAccessibility).setOnClickListener(this)
		findViewById<TextView>(R.id.txtChatWithUs).setOnClickListener(this)
		findViewById<TextView>(R.id.app_info_version).setOnClickListener(this)
		findViewById<TextView>(R.id.txtTermOfUse).setOnClickListener(this)
		findViewById<TextView>(R.id.txtPrivacyNotice).setOnClickListener(this)
		findViewById<TextView>(R.id.txtPearsonAccessibility).setOnClickListener(this)
		findViewById<TextView>(R.id.txtAccessibilitySupport).setOnClickListener(this)
		findViewById<TextView>(R.id.txtQuickWalkThrough).setOnClickListener(this)
		findViewById<TextView>(R.id.txtSubmitFeedback).setOnClickListener(this)
		// Registers the reader callbacks along with the click wiring, so both happen once in
		// onCreate.
		bookshelfViewModel.registerPageCallbacks()
		bookshelfViewModel.registerEventListener()
	}

	private fun observeViewModels() {

		// Null profiles are skipped, so the views keep their last values until real data arrives.
		vm.getUserProfile("").observe(this, {
			if (it != null) {
				bindUserProfile(it)
			}
		})

		vm.getAuthLiveData().observe(this, {
			// A false auth value means the session is over: the loading block is removed and a
			// fresh task starts at the splash screen, which clears this activity from the back
			// stack.
			if (!it) {
				hideLoading()
				val intent = Intent(this, SplashScreenActivity::class.java)
				intent.addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
				)
				startActivity(intent)
			}
		})

		vm.getFragmentLiveData().observe(this, {
			if (it != null) {
				findViewById<FrameLayout>(R.id.linksContainer).visibility = View.VISIBLE
				// The fragment is added to the back stack, so pressing back pops it, and
				// onBackPressed also hides the container.
				val transaction = this@ProfileSettingActivity.supportFragmentManager.beginTransaction()
				transaction.addToBackStack(null)
				transaction.replace(R.id.linksContainer, it)
				transaction.commit()
			}
		})

		vm.getNavigationEvent().observe(this, {
			// Event 1 asks for sign-out confirmation with sign-out buttons, and event 2 shows a
			// plain OK notice. Any other value does nothing.
			when (it) {
				1 -> {
					showAlertDialog(
						getString(R.string.signout_message),
						true
					)
				}
				2 -> {
					showAlertDialog(
						getString(R.string.no_internet),
						false
					)
				}
			}
		})

		findViewById<TextView>(R.id.app_info_version).text =
		String.format(resources.getString(R.string.version_number), "4.2.119", 1132)

		bookshelfViewModel.readerConfig.observe(this, { readerConfig ->
			if (readerConfig == null) return@observe

			// A null config is skipped, so the reader is launched only for a config that is set.
			ReaderSdk.getInstance().launchReader(this, readerConfig, 333)
		})

		deviceViewModel.getViewState().observe(this, {
			when (it) {
				DeviceItemViewModel.DeviceEvent.DEVICE_DETAILS_LOADED,
				DeviceItemViewModel.DeviceEvent.ERROR -> {
					bindDevices()
				}
				else -> Unit
			}
		})
	}

	private fun showAlertDialog(description: String, isMojo: Boolean) {
		val alertDialog =
			AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
		alertDialog.setCancelable(true)
		alertDialog.setMessage(description)

		// Only the sign-out variant gets a confirm button that does work. The other variant just
		// dismisses.
		if (isMojo) {
			alertDialog.setPositiveButton(
				getString(R.string.etext_signout),
				object : DialogInterface.OnClickListener {
					override fun onClick(dialog: DialogInterface, which: Int) {
						dialog.dismiss()
						// Ends any open chat session before logging out. The screen then stays
						// untouchable through showLoading until the auth observer sees false or
						// the user presses back.
						chatClient?.endChatSession()
						vm.logoutAsync(this@ProfileSettingActivity)
						showLoading()
					}
				})
			alertDialog.setNegativeButton(
				getString(R.string.cancel)
			) { dialog, _ -> dialog.dismiss() }
		} else {
			alertDialog.setPositiveButton(
				getString(R.string.dialog_ok)
			) { dialog, _ -> dialog.dismiss() }
		}

		alertDialog.create()
		alertDialog.show()
	}

	/**
	 * Closes the open section first. If the tapped menu is that same section, the state is cleared
	 * and everything stays closed, so a second tap collapses it. Otherwise the tapped section
	 * opens, its arrow turns to 0 degrees, and it becomes the current one. For example, tapping
	 * Legal while Devices is open closes Devices and opens Legal.
	 */
	private fun toggleMenu(dropDown: ImageView, menu: ConstraintLayout, divider: View) {
		currentMenu?.visibility = View.GONE
		currentDivider?.visibility = View.GONE
		currentDropDown?.rotation = 270F
		currentDropDown?.setImageResource(R.drawable.ic_down_black_24dp)

		if (currentMenu?.id == menu.id) {
			currentMenu = null
			currentDivider = null
			currentDropDown = null
		} else {
			menu.visibility = View.VISIBLE
			divider.visibility = View.VISIBLE
			dropDown.rotation = 0F
			dropDown.setImageResource(R.drawable.ic_down_selected_24dp)
			currentMenu = menu
			currentDivider = divider
			currentDropDown = dropDown
		}
	}

	private fun showLoading() {
		findViewById<ProgressBar>(R.id.profileProgressbar).visibility = View.VISIBLE
		// The flag stops all touches on the window while sign-out is running, and only hideLoading
		// clears it.
		window.setFlags(
			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
		)
	}

	private fun updateQuickWalkThrough() {
		setViewsVisible(arrayOf(findViewById<TextView>(R.id.txtQuickWalkThrough)), currentBook != null)
	}

	override fun onBackPressed() {
		// Hides the links container and removes any loading block before the normal back handling
		// pops a fragment or finishes the activity.
		findViewById<FrameLayout>(R.id.linksContainer).visibility = View.GONE
		hideLoading()
		super.onBackPressed()
		overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
	}

	override fun onClick(v: View) {
		when (v.id) {
			R.id.btnSignOut -> {
				AnalyticsTracker.trackAccountSetting(AnalyticsEvent.SIGN_OUT)
				vm.openOption(getString(R.string.etext_logout))
			}
			R.id.lytMyAccount -> {
				AnalyticsTracker.trackAccountSetting(AnalyticsEvent.MY_ACCOUNT)
				toggleMenu(
					findViewById(R.id.imgDropDownMyAccount),
					findViewById(R.id.lytMyAccountMenu),
					findViewById(R.id.myAccountDivider)
				)

				// Flips the bookmark flag and clears the others. Starting from false, the first
				// tap sets it true and a second tap sets it false; tapping another header then
				// sets this flag false.
				setSectionVisibility(
					bookmarkEnabled = binding?.getBookmarkEnabled() != true,
					ratingEnabled = false,
					offlineEnabled = false,
					downloadEnabled = false,
					highlightEnabled = false
				)
			}
			R.id.lytDevices -> {
				AnalyticsTracker.trackAccountSetting(AnalyticsEvent.DEVICES)
				toggleMenu(
					findViewById(R.id.imgDropDownDevices),
					findViewById(R.id.lytDevicesMenu),
					findViewById(R.id.deviceDivider)
				)

				setSectionVisibility(
					bookmarkEnabled = false,
					ratingEnabled = false,
					offlineEnabled = binding?.getOfflineEnabled() != true,
					downloadEnabled = false,
					highlightEnabled = false
				)
			}
			R.id.lytLegal -> {
				AnalyticsTracker.trackAccountSetting(AnalyticsEvent.LEGAL)
				toggleMenu(
					findViewById(R.id.imgDropDownLegal),
					findViewById(R.id.lytLegalMenu),
					findViewById(R.id.legalDivider)
				)

				setSectionVisibility(
					bookmarkEnabled = false,
					ratingEnabled = false,
					offlineEnabled = false,
					downloadEnabled = binding?.getDownloadEnabled() != true,
					highlightEnabled = false
				)
			}
			R.id.imgCancel -> onBackPressed()
			R.id.txtPrivacyNotice -> {
				AnalyticsTracker.trackAccountSetting(AnalyticsEvent.PRIVACY_POLICY)
				vm.openOption(getString(R.string.privacy_notice_profile), isMojoUser)
			}
			R.id.txtTermOfUse -> {
				AnalyticsTracker.trackAccountSetting(AnalyticsEvent.TERM_OF_USE)
				vm.openOption(getString(R.string.terms_of_use_profile), isMojoUser)
			}
			R.id.txtChatWithUs -> {
				AnalyticsTracker.trackAccountSetting(AnalyticsEvent.CHAT_WITH_US)
				// Here the choice comes from the Context extension, not from the profile field,
				// which picks between the dialer for mojo users and the chat option for everyone
				// else.
				if ((this as Context).isMojoUser()) {
					dialSupport()
				} else {
					vm.openOption(getString(R.string.chat_with_us), isMojoUser)
				}
			}
			R.id.lytHelpAndSupport -> {
				AnalyticsTracker.trackAccountSetting(AnalyticsEvent.HELP_AND_SUPPORT)
				toggleMenu(
					findViewById(R.id.imgDropDownHelpAndSupport),
					findViewById(R.id.lytHelpAndSupportMenu),
					findViewById(R.id.helpAndSupportDivider)
				)
				// Shows the walkthrough item only when there is a last book, and always hides the
				// feedback item and its divider.
				updateQuickWalkThrough()
				setViewsVisible(
					arrayOf(findViewById<View>(R.id.feedbackDivider),
					findViewById<TextView>(R.id.txtSubmitFeedback)),
					false
				)
				setSectionVisibility(
					bookmarkEnabled = false,
					ratingEnabled = binding?.getRatingEnabled() != true,
					offlineEnabled = false,
					downloadEnabled = false,
					highlightEnabled = false
				)
			}
			R.id.txtQuickWalkThrough -> {
				// Nothing happens when there is no last book.
				currentBook?.run {
					bookshelfViewModel.launchVegaReader(this.id, keepPreviousLocation = false, showCoachMark = true)
				}
			}
			R.id.txtSubmitFeedback -> {
				bookshelfViewModel.sendFeedback()
			}
			R.id.lytAccessibility -> {
				AnalyticsTracker.trackAccountSetting(AnalyticsEvent.ACCESSIBILITY)
				toggleMenu(
					findViewById(R.id.imgDropDownAccessibility),
					findViewById(R.id.lytAccessibilityMenu),
					findViewById(R.id.accessibilityDivider)
				)
				setSectionVisibility(
					bookmarkEnabled = false,
					ratingEnabled = false,
					offlineEnabled = false,
					downloadEnabled = false,
					highlightEnabled = binding?.getHighlightEnabled() != true
				)
			}
			R.id.txtPearsonAccessibility -> {
				AnalyticsTracker.trackAccountSetting(AnalyticsEvent.PEARSON_ACCESSIBILITY)
				vm.openOption(getString(R.string.pearson_accessibility), isMojoUser)
			}
			R.id.txtAccessibilitySupport -> {
				AnalyticsTracker.trackAccountSetting(AnalyticsEvent.ACCESSIBILITY_SUPPORT)
				vm.openOption(getString(R.string.accessibility_support), isMojoUser)
			}
			R.id.app_info_version -> {
				// Taps one to three only increase the counter. The fourth tap finds tapCount at 3,
				// sets it back to 0 and calls onVersionTapsComplete, after which the cycle starts
				// again.
				if (tapCount < 3) {
					tapCount++
					return
				}
				tapCount = 0
				onVersionTapsComplete()
			}
			else -> Unit
		}
	}

	override fun onResume() {
		// Remote config is fetched on every resume, so the update prompt can show again each time
		// the screen comes to the front.
		fetchRemoteConfig()
		AnalyticsTracker.setUserProperties(this)
		val viewUUID = UUID.randomUUID().toString()
		AnalyticsTracker.trackScreenView(ScreenName.BOOKSHELF.label, ScreenViewName.BOOKSHELF.label, null)
		AnalyticsTracker.trackPageView(viewUUID)
		super.onResume()
	}

	private fun onVersionTapsComplete() {
	}

	// Shows a force-update prompt once the remote config has been fetched and activated.
	private class RemoteConfigFetchListener(
		private val firebaseRemoteConfig: FirebaseRemoteConfig,
		private val activity: ProfileSettingActivity
	) : OnCompleteListener<Boolean> {

		/**
		 * Runs when fetchAndActivate finishes. A failed task is only logged, and no prompt is
		 * shown.
		 */
		override fun onComplete(task: Task<Boolean>) {
			if (task.isSuccessful) {
				Timber.i("fetchAndActivate() success")
				// parseForceUpdate returns a pair: first decides whether to prompt, and second
				// decides whether the update button also logs the user out.
				val forceUpdateConfig = firebaseRemoteConfig.getString("forceUpdateConfig_Android")
				// Skips the alert if the activity is finishing, so no dialog is attached to a
				// screen that is going away.
				if (RemoteConfigManager.parseForceUpdate(forceUpdateConfig).first && !activity.isFinishing) {
					activity.alert {
						setMessage(activity.getString(R.string.force_update_msg))
						setPositiveButton(activity.getString(R.string.update)) { _, _ ->
							if (RemoteConfigManager.parseForceUpdate(forceUpdateConfig).second) {
								// The logout is started before the store page opens, and the store
								// page opens either way.
								activity.vm.logoutAsync(activity)
							}
							// Opens the app's store listing with a view intent.
							val intent = Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.dratetia.etext2he")
							)
							activity.startActivity(intent)
						}
					}
				}
			} else {
				Timber.i("fetchAndActivate() failed")
			}
		}
	}
}
