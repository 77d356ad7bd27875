/*
 * Settings screen that shows the account row, notification and download options, and legal or
 * support pages. onCreate sets up the window, inflates the layout, gets the view model, binds
 * listeners and subscribes to the view model's LiveData streams. Those streams then drive the
 * toolbar title, the policy fragment container, the alert dialogs, the saved preferences and a
 * jump to the splash screen when auth fails. Each resume starts a remote config check through
 * ForceUpdateChecker. Each pause writes the current switch and spinner states back through the
 * view model, keyed by the identity captured when the account row was bound.
 */
package com.dratetia.aqua.settings.view

import timber.log.Timber

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.dratetia.aqua.BaseColorActivity
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.model.UserProfileEntity
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.auth.vm.UserProfileViewModel
import com.dratetia.aqua.config.RemoteConfigManager
import com.dratetia.aqua.settings.model.AccountRowItem
import com.dratetia.aqua.settings.model.AccountUserRow
import com.dratetia.aqua.settings.model.PreferenceEntity
import com.dratetia.aqua.settings.model.SettingHeader
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.isTablet
import kotlinx.android.synthetic.main.account_fragment.*
import java.util.Calendar

class SettingActivity : BaseColorActivity(),
    View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Assigned in onCreate and also used by ForceUpdateChecker, so reading it before onCreate
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var vm: UserProfileViewModel
    private var loggingOut: Boolean = false
    /**
     * Set only in bindAccountRows. While it is null, savePreferences stores nothing.
     */
    private var identityId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val context = applicationContext
        // On tablets the screen acts like a floating window that closes on an outside touch.
        // requestWindowFeature has to run before setContentView, and setTheme before
        // super.onCreate, so that both take effect.
        if(isTablet(context))
        {
            setFinishOnTouchOutside(true)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }else{
            setTheme(R.style.AppTheme)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_fragment)
        // The synthetic view references only resolve after setContentView, so every view access
        // comes after this line.
        setSupportActionBar(toolbarHeader)
        this.toolbarHeader.setNavigationIcon(R.drawable.ic_close_24dp)
        vm = ViewModelProvider(this).get(UserProfileViewModel::class.java)

        bindClickListeners()
        observeViewModel()
    }

    override fun onResume() {
        // Running the fetch on every resume lets a force-update flag published while the app was
        // in the background show up when the user returns.
        fetchRemoteConfig()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Saving on every pause keeps the on-screen switch and spinner state even when the user
        // leaves without pressing back.
        savePreferences()
    }

    override fun onBackPressed() {
        // Resets the title and hides the policy container before super pops the fragment back
        // stack or finishes the activity.
        toolbarHeader.title = getString(R.string.settings_title)
        policy_view_container.visibility = View.GONE
        hideProgress()
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun fetchRemoteConfig() {
        // When no remote config instance is available, no fetch runs and no update prompt can
        // appear.
        RemoteConfigManager.getRemoteConfig()?.let {
            it.fetchAndActivate().addOnCompleteListener(ForceUpdateChecker(it, this))
        }
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                // Each option row passes only a display string to the view model. The screen
                // reacts to it through the observed LiveData streams, not directly here.
                R.id.layoutTerm -> {
                    val message = getString(R.string.legal_notice_text)
                    vm.openOption(message)
                }

                R.id.layoutPrivacy -> {
                    val message = getString(R.string.privacy_policy)
                    vm.openOption(message)
                }

                R.id.layoutPermission -> {
                    val message = getString(R.string.permission)
                    vm.openOption(message)
                }

                R.id.layoutSupport -> {
                    val message = getString(R.string.support)
                    vm.openOption(message)
                }

                R.id.layoutLogout -> {
                    val message = getString(R.string.etext_logout)
                    vm.openOption(message)
                }

                R.id.switchNotification -> {
                    // On a switch, the click listener runs after the tap has toggled it, so
                    // isChecked already holds the new state.
                    switchNotification.let { switch ->
                        setNotificationEnabled(switch.isChecked)
                    }
                }

                // This switch only logs here; its state is read when preferences are saved.
                R.id.switchDownloading -> Timber.d("Switch")
            }
        }
    }

    /**
     * Greys out both alert rows and locks the spinners when notifications are off. Even when they
     * are on, the second spinner stays locked while the first is at position 0. Example: enabled
     * with the first spinner at 0 gives white rows, the first spinner enabled and the second
     * disabled.
     */
    private fun setNotificationEnabled(isEnabled: Boolean) {
        val color = when (isEnabled) {
            true -> ContextCompat.getColor(this, R.color.white)
            else -> ContextCompat.getColor(this, R.color.dark_gray)
        }
        layoutFirstAlert.setBackgroundColor(color)
        layoutSecondAlert.setBackgroundColor(color)

        notificationSpinnerOne.isEnabled = isEnabled
        notificationSpinnerSecond.isEnabled = isEnabled

        if (isEnabled && notificationSpinnerOne.selectedItemPosition == 0)
            notificationSpinnerSecond.isEnabled = false
    }

    /**
     * Both spinners share this listener, and they are told apart by their prompt text. Only the
     * spinner whose prompt matches the alert string drives the second spinner.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (parent as Spinner).let {
            if (it.prompt == getString(R.string.alert)) {
                updateSecondSpinner(position)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        Timber.d("Nothing selected")
    }

    private fun bindAccountRows(
        userProfile: UserProfileEntity?
    ) {
        val list: MutableList<AccountRowItem> = mutableListOf()
        userProfile?.let {

            val fname = it.firstName
            val lname = it.lastName
            val email = it.userName

            if (!((fname.isNullOrEmpty()) && (lname.isNullOrEmpty())) && !(email.isNullOrEmpty())) {
                list += SettingHeader( resources.getString(R.string.account_title))
                val fullName =
                    "${fname?.capitalize() ?: ""} ${lname ?: ""}".trim()
                val userId = if (email.isNullOrEmpty())
                    fname
                else
                    email

                // Initials are the first letters of the first and last names, leaving out a blank
                // one. Example: "Ann Lee" gives "AL", and a last name "Lee" alone gives "L".
                val initials = "${if (fname.isNullOrBlank()) "" else fname[0].toString()}${if (lname.isNullOrBlank()) "" else lname[0].toString()}".capitalize()
                // The identity from the bound profile becomes the key that savePreferences writes
                // under.
                identityId = it.identityId

                list += AccountUserRow(
                    userCapital = initials,
                    userName = fullName,
                    email = userId ?: "--"
                )
            }
        }

        recyclerView.run {
            adapter = AccountAdapter(
                context = this@SettingActivity,
                items = ArrayList(list)
            )
        }
    }

    private fun bindClickListeners() {
        layoutSupport.setOnClickListener(this)
        layoutTerm.setOnClickListener(this)
        layoutPrivacy.setOnClickListener(this)
        layoutPermission.setOnClickListener(this)
        layoutLogout.setOnClickListener(this)

        switchNotification.setOnClickListener(this)
        switchDownloading.setOnClickListener(this)

        notificationSpinnerOne.onItemSelectedListener = this
        notificationSpinnerSecond.onItemSelectedListener = this
    }

    private fun observeViewModel() {
        // The account list is set up and shown only for users who are not flagged as Canadian. For
        // the others the recycler is left as laid out and identityId stays null.
        if (!AppPreferences.isCanadianUser(this)) {
            recyclerView.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            vm.getUserProfile("").observe(this, androidx.lifecycle.Observer {
                it?.let { profile ->
                    bindAccountRows(profile)
                }
            })
            recyclerView.visibility = View.VISIBLE
        }

        // A false auth result ends the session on this screen: touches are unblocked and the
        // splash screen starts with NEW_TASK and CLEAR_TASK. Those flags drop this activity and
        // its task, so back cannot return here.
        vm.getAuthLiveData().observe(this, androidx.lifecycle.Observer { isSuccess ->
            if (!isSuccess) {
                hideProgress()
                Intent(this@SettingActivity, SplashScreenActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(this)
                }
            }
        })

        // The fragment is added to the back stack so that back pops it. onBackPressed then hides
        // the container and restores the title.
        vm.getFragmentLiveData().observe(this, androidx.lifecycle.Observer {
            it?.let { targetFragment->
                policy_view_container.visibility = View.VISIBLE

                supportFragmentManager.beginTransaction().run {
                    addToBackStack(null)
                    replace(R.id.policy_view_container, targetFragment)
                    commit()
                }
            }
        })

        // 1: logout confirmation, 2: no connection
        vm.getNavigationEvent().observe(this, androidx.lifecycle.Observer { nav_id ->
            when (nav_id) {
                1 -> {
                    val message = getString(R.string.logout_message)
                    showAlertDialog(message, true)
                }
                2 -> {
                    val message = getString(R.string.no_internet)
                    showAlertDialog(message, false)
                }
            }
        })

        vm.getOptionLiveData().observe(this, Observer { option ->
            toolbarHeader.title = option
        })

        vm.getPreferenceLiveData().observe(this, Observer { pref ->
            applyPreferences(pref)
        })

        val vName = resources.getString(R.string.version_number)

        // Fills the version resource pattern with fixed values rather than reading them from the
        // package.
        app_info_version.text = String.format(vName, "4.2.119", 1132)

        val copyright = resources.getString(R.string.account_copyright_info)

        app_info_copyright.text =
            String.format(copyright, Calendar.getInstance().get(Calendar.YEAR))
    }

    /**
     * Missing values fall back to notifications on, alert positions 1 and 2, and downloads on.
     * Setting isChecked in code does not fire the switch's click listener, so
     * setNotificationEnabled is called directly to match the view state.
     */
    private fun applyPreferences(preference: PreferenceEntity?) {
        val notification = preference?.notificationOnOff ?: true
        setNotificationEnabled(notification)
        switchNotification.isChecked = notification
        // Spinner positions are stored as raw indices, so these selections restore the indices
        // that savePreferences wrote.
        notificationSpinnerOne.setSelection(preference?.notificationAlertOne ?: 1)
        notificationSpinnerSecond.setSelection(preference?.notificationAlertTwo ?: 2)
        switchDownloading.isChecked = preference?.downloadOverCellular ?: true
    }

    /**
     * Position 0 on the first spinner disables the second spinner and resets it to 0. Any other
     * position enables it again.
     */
    private fun updateSecondSpinner(position: Int) {
        when {
            position == 0 -> {
                notificationSpinnerSecond.isEnabled = false
                notificationSpinnerSecond.setSelection(0)
            }
            else -> notificationSpinnerSecond.isEnabled = true
        }
    }

    /**
     * setCancelable(true) lets back or an outside tap close the dialog with no action taken. Only
     * the logout variant has a button that acts.
     */
    private fun showAlertDialog(message: String, isLogout: Boolean) {
        val dialogBuilder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        dialogBuilder.setCancelable(true)
        dialogBuilder.setMessage(message)
        when (isLogout) {
            true -> {
                // Shows the progress overlay after starting the logout. It blocks touches until
                // the auth stream reports failure and hideProgress runs.
                dialogBuilder.setPositiveButton(getString(R.string.etext_logout)) { dialog, _ ->
                    loggingOut = false
                    dialog.dismiss()
                    vm.logoutAsync(this@SettingActivity)
                    showProgress()
                }
                dialogBuilder.setNegativeButton(getString(R.string.cancel), CancelClickListener)
            }
            else -> {
                dialogBuilder.setPositiveButton(getString(R.string.dialog_ok), OkClickListener)
            }
        }
        dialogBuilder.create()
        dialogBuilder.show()
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches until hideProgress clears it, so
     * each call must be matched by a hideProgress.
     */
    private fun showProgress() {
        progressBar.visibility = View.VISIBLE
        window.setFlags(
            (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE),
            (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        )
    }

    private fun hideProgress() {
        progressBar.visibility = View.GONE
        window.clearFlags(
            (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        )
    }

    /**
     * Nothing is saved until an account row has supplied identityId. The spinner values are saved
     * as positions, not as the items shown.
     */
    private fun savePreferences() {
        identityId?.let {
            val pref = PreferenceEntity(
                id = it,
                notificationOnOff = switchNotification.isChecked,
                notificationAlertOne = notificationSpinnerOne.selectedItemPosition,
                notificationAlertTwo = notificationSpinnerSecond.selectedItemPosition,
                downloadOverCellular = switchDownloading.isChecked
            )
            vm.updatePreference(pref)
        }
    }
}
