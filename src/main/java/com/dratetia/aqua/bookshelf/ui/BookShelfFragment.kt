/*
 * Shows the user's e-text shelf as a card list and turns card taps, pull-to-refresh and dialog
 * choices into calls on a BookshelfViewModel scoped to the activity. onCreateView wires everything
 * once: it inflates the binding, gets the view model, installs LiveData observers tied to the view
 * lifecycle and starts sync. Results come back only through those observers, which rebind the
 * list, patch single cards with progress, launch the reader or restart at the splash screen after
 * logout. A ready flag kept in the view model links pull-to-refresh with the status observer.
 */
package com.dratetia.aqua.bookshelf.ui

import timber.log.Timber

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.core.os.ConfigurationCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.sync.SyncManager
import com.dratetia.ada.carditemsview.model.CardColorScheme
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemLocalization
import com.dratetia.ada.carditemsview.model.CardItemState
import com.dratetia.aqua.EtextUnboxingActivity
import com.dratetia.aqua.accountmenu.CardItemsBinding
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.analytics.ScreenName
import com.dratetia.aqua.analytics.ScreenViewName
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.bookShelf.model.ExtraContentStatus
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.alert.sheet.DownloadBottomSheet
import com.dratetia.aqua.assessment.url.BookShelfViewContract
import com.dratetia.aqua.assessment.url.BookshelfViewModel
import com.dratetia.aqua.network.ContentState
import com.dratetia.aqua.network.ServiceUrls
import com.dratetia.aqua.settings.view.SettingActivity
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.BookShelfUtility
import com.dratetia.aqua.util.alert
import com.dratetia.etext2he.R

/**
 * Acts as the card view's presenter (it passes itself as presenter in setupCardItems), so card
 * callbacks arrive as the overrides below.
 */
class BookShelfFragment : BaseBookShelfFragment(), BookShelfViewContract {

    /**
     * Set in onCreateView before any observer or setup call reads it; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: CardItemsBinding
    /**
     * Scoped to the activity, so other fragments of the same activity get this same instance and
     * its state.
     */
    private lateinit var bookshelfViewModel: BookshelfViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.bookshelf_fragment, container, false)
        // Must follow the binding assignment and come before the calls below, because each of them
        // reads binding or bookshelfViewModel.
        bookshelfViewModel = ViewModelProvider(requireActivity()).get(BookshelfViewModel::class.java)
        observeNetworkState()
        setupCardItems()
        setupActionButton()
        observeViewModel()
        bookshelfViewModel.registerPageCallbacks()
        bookshelfViewModel.registerEventListener()
        // Fetching downloaded ids and starting sync are skipped if the fragment has no context at
        // this point.
        context?.let {
            bookshelfViewModel.fetchDownloadedCourseIds()
            SyncManager.startSync(it)
        }
        return binding.root
    }

    override fun onPullToRefresh(isRefresh: Boolean) {
        // Only acts while the flag is false. With isRefresh true the flag becomes true, so the
        // next non-NO_NETWORK status is not bound but clears the flag; the books observer also
        // clears it when a list arrives.
        if (!bookshelfViewModel.getReadyFlag()) {
            bookshelfViewModel.requestBookshelf(true)
            bookshelfViewModel.setReadyFlag(isRefresh)
        }
    }
    override fun onCardSecondary(cardItem : CardItem) {
        super.onCardSecondary(cardItem)
        handleCardAction(cardItem)
    }

    override fun onCardPrimary(cardItem : CardItem) {
        super.onCardPrimary(cardItem)
        handleCardAction(cardItem)
    }


    override fun openItalianHelp() {
        // Uses the first locale of the current configuration; for any language other than Italian
        // this does nothing.
        val locale =
            ConfigurationCompat.getLocales(resources.configuration)[0]
        // Compares the language code case-insensitively, so "it" and "IT" both match.
        if ("IT".equals(locale.language, ignoreCase = true)) {
            val openURL = Intent(Intent.ACTION_VIEW)
            openURL.data =
                Uri.parse(ServiceUrls.italianPlaceUrl())
            startActivity(openURL)
        }
    }

    override fun onManageMultimedia(cardItem: CardItem) {
        // True opens the sheet in manage mode, which gives it the manage_multimedia title.
        showMultimediaSheet(true, cardItem.id)
    }

    // Cancel download action
    override fun onCardRemove(cardItem: CardItem) {
        bookshelfViewModel.cancelDownload(cardItem.id)
    }

    // Delete flow with confirmation
    override fun confirmDelete(cardItem: CardItem) {
        // No dialog is shown if the fragment is detached.
        context?.let {
            it.alert {
                setTitle(getString(R.string.alert))
                setMessage(getString(R.string.Delete_alert_msg))
                setPositiveButton(R.string.delete_etext, { dialogInterface: DialogInterface, _ ->
                    ReaderSdk.getInstance().isProductPurchased(requireContext(), cardItem.id)
                    // Only the positive button resets the download state; the negative button does
                    // nothing, and the alert helper's default handling closes the dialog.
                    bookshelfViewModel.resetDownloadState(cardItem.id)
                })
                setNegativeButton(getString(com.foxit.sdk.R.string.cancel)) { _, _ -> }
            }
        }
    }

    // About this book
    override fun onAboutBook(cardItem: CardItem) {
        super.onAboutBook(cardItem)
        AnalyticsTracker.trackScreenView(
            ScreenName.ABOUT_BOOK.label,
            ScreenViewName.ABOUT_BOOK.label,
            null
        )
    }




    override fun onCardEdit(cardItem: CardItem): Unit =
        TODO("Not yet implemented")

    override fun showNoActiveBooksDialog() {
        val locale =
            ConfigurationCompat.getLocales(resources.configuration)[0]
        val language = locale.language
        Timber.d("Current Locale :$language")
        // Italian users are sent to the support page in a browser instead of getting the sign-out
        // dialog.
        if ("IT".equals(language, ignoreCase = true)) {
            val openURL = Intent(Intent.ACTION_VIEW)
            openURL.data = Uri.parse(ServiceUrls.italianSupportUrl())
            startActivity(openURL)
        } else {
            context?.let {
                it.alert {
                    setMessage(getString(R.string.no_active_books_msg))
                    setPositiveButton(R.string.sign_out, { dialogInterface: DialogInterface, _ ->
                        dialogInterface.dismiss()
                        // Blocks touches and shows the spinner; the logoutStatus observer undoes
                        // this once logout finishes.
                        showProgress()
                        activity?.let { bookshelfViewModel.logoutAsync(it) }
                    })
                    setNegativeButton(com.foxit.sdk.R.string.cancel, { dialogInterface: DialogInterface, _ -> dialogInterface.dismiss() })
                }
            }
        }
    }

    /**
     * Returns an empty map when there is no context or no token; otherwise the map holds the
     * single etext-cdn-token header.
     */
    override fun headers(url: String): Map<String, String> {
        var headerMap = HashMap<String, String>()

            context?.let { context ->
                BookShelfUtility().apply {
                    // Only the second element of the credentials pair is used here; it may be
                    // null.
                    var cdnRequest = readCdnCredentials(context).second
                    cdnRequest?.let { token ->
                        headerMap["etext-cdn-token"] = token
                    }
                }
            }

        return headerMap
    }

    override fun onBackPressed():Boolean {
        // Returns false after closing an open card info panel and true when there was none to
        // close.
        if (binding.cardItemsView.isCardInfoShown()) {
            binding.cardItemsView.dismissCardInfo()
            return false
        }
        return true
    }

    override fun onResume() {
        bookshelfViewModel.fetchRemoteConfig();
        super.onResume()
    }

    override fun onAttachedLoad() {
        super.onAttachedLoad()
        // Skipped when no context is attached.
        context?.let { bookshelfViewModel.prefetchUserAssets(it) }
    }

    private fun showProgress() {
        // Looks the bar up in the fragment's view, so it must run only while the view exists;
        // requireView throws otherwise.
        val progressBar = requireView().findViewById<ProgressBar>(com.dratetia.aqua.R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE stops the window from taking touches until hideProgress clears it.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    // settings
    override fun onAccountClick() {
        super.onAccountClick()
        Timber.tag(getString(R.string.account_title)).d(getString(R.string.Tapped))
        openSettings()
    }

    private fun toSpanned(htmlMessage: String): Spanned {
        // From API 24 (N) the two-argument fromHtml with compact mode is used; older devices use
        // the one-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlMessage, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(htmlMessage)
        }
    }

    /**
     * Maps the card's action icon text to a dialog message, or null when the text matches none of
     * the cases. The first three cases put the book title into the format string. For example,
     * "Subscription expired" with title T gives subscription_expired_msg formatted with T.
     */
    private fun subscriptionMessage(actionIcon : String, title: String): String? {
        var  message :String? = null
        if(actionIcon == "Temporary access ended"){
            message = String.format(getString(R.string.subscription_temp_msg), title)
        }else if(actionIcon == "Verification required" || actionIcon == getString(R.string.subscription_required)){
            message = String.format(getString(R.string.subscription_required_msg), title)
        }else if(actionIcon == "Subscription expired"){
            message = String.format(getString(R.string.subscription_expired_msg), title)
        }else if(actionIcon == "This title is not yet available for mobile."){
            message = getString(R.string.this_title_is_not_available)
        }
        return message
    }

    private fun setupCardItems() {
        // Starts with no cards and "--" as the alternative format label; cards arrive later
        // through the getAllBooks observer.
        binding.cardItemsView.configure(
            presenter = this,
            cardItemList = null,
            allowEdit = false,
            localization = createCardItemLabels("--"),
            placeholder = null,
            pullToRefresh = true,
            showAccountView = true,
            fragmentManager = childFragmentManager
        )
        binding.cardItemsView.setSearchErrorMessage(getString(R.string.empty_search_message))
        bookshelfViewModel.initScheduleReadingContents()
    }
    private fun openSettings(){
        AnalyticsTracker.trackScreenView(ScreenName.SETTINGS.label, ScreenViewName.SETTINGS.label, null)
        startActivity(Intent(activity, SettingActivity::class.java))
    }



    private fun observeNetworkState() {
        // Observed with viewLifecycleOwner, so the observer stops when the view is destroyed and
        // is added again on the next onCreateView.
        bookshelfViewModel.status.observe(viewLifecycleOwner) {
            when (it.status) {
                ContentState.NO_NETWORK -> {
                    context?.let { context ->
                        context.alert {
                            setTitle(getString(R.string.label_network_error))
                            setMessage(getString(R.string.network_connection_error))
                            // The shared singleton listener is used, so no new listener is made
                            // for each alert.
                            val alertPositiveClickListener =
                                AlertPositiveClickListener
                            setPositiveButton("ok", alertPositiveClickListener)
                        }
                    }
                }
                else -> {
                    // A status is bound only when no refresh is pending; otherwise it is dropped
                    // once and the flag is cleared.
                    if (!bookshelfViewModel.getReadyFlag()) {
                        binding.setViewModel(it)
                    } else
                        bookshelfViewModel.setReadyFlag(false)

                }
            }
            // Runs for every status, NO_NETWORK included, so the pull-to-refresh spinner always
            // stops.
            binding.cardItemsView.stopRefreshing()
        }
    }

    /**
     * The callback given to the multimedia bottom sheet; it logs the list sizes (null when a list
     * is absent) and forwards both lists to the view model.
     */
    private fun selectedChapterList(
        bookId: String,
        selectedChapterList: List<MultimediaEntity>?,
        removedChapterList: List<MultimediaEntity>?
    ) {
        Timber.tag("selectedChapterList").d("selectedChapterList==%s", selectedChapterList?.size)
        Timber.tag("selectedChapterList").d("removedChapterList==%s", removedChapterList?.size)
        bookshelfViewModel.updateExtraContent(bookId, selectedChapterList, removedChapterList)
    }


    private fun createCardItemLabels(
        alternativeFormatLabel: String?
    ): CardItemLocalization {
        // Arguments are positional and must follow the constructor's parameter order. The slots
        // without a trailing comment are filled by the cancel download text, the caller's
        // alternative format label and the Italian message.
        return CardItemLocalization(
            getString(R.string.empty_shelf_message),      // EmptyState
            getString(R.string.parent_search_hint),       // SearchHint
            getString(R.string.parent_img_cancel_download),
            getString(R.string.empty_search_message),     // SearchEmptyMessage
            getString(R.string.parent_download),          // Download
            getString(R.string.parent_show),              // Show
            getString(R.string.parent_hide),              // Hide
            getString(R.string.shelf_title),              // ShelfTitle
            getString(R.string.parent_filter_title),      // FilterTitle
            getString(R.string.ally_book_info),           // BookInfoButtonLabel
            alternativeFormatLabel,
            getString(R.string.custom_itally_msg),
            getString(R.string.show_more_btn_label),      // ShowMoreLabel
            getString(R.string.show_less_btn_label)       // ShowLessLabel
        )
    }

    private fun observeViewModel() {
        // Read once when the observers are installed; a change to the preference takes effect only
        // the next time the view is created.
        val isCanadianUser = context?.let { AppPreferences.isCanadianUser(it) } ?: false
        bookshelfViewModel.getAllBooks(viewLifecycleOwner).observe(viewLifecycleOwner) {
            binding.cardItemsView.bindCardItems(
                it as ArrayList<CardItem>,
                if (isCanadianUser) null else bookshelfViewModel.userFullName,
                bookshelfViewModel.allTitlesActive
            )
            // A list arriving also clears any pending refresh flag, so the next status is bound
            // again.
            bookshelfViewModel.setReadyFlag(false)
            bookshelfViewModel.fetchRemoteConfig()
        }

        bookshelfViewModel.progress.observe(viewLifecycleOwner) {
            // Progress for a book that has no visible card is ignored.
            binding.cardItemsView.findCardItem(it.bookId)?.let { cardItem ->
                if (!it.update) {
                    // Error resets the card to its download state: no label, action icon shown,
                    // cancel icon hidden and the navigation button reverted to a yellow Download.
                    if (it.error) {
                        cardItem.labelText = ""
                        cardItem.actionIconText = null
                        cardItem.showActionIcon = true
                        cardItem.showCancelIcon = false
                        cardItem.cardItemInfo?.let { cardItemInfo ->
                            cardItemInfo.navigationBtnLabel = getString(R.string.parent_download)
                            cardItemInfo.navigationBtnType = CardColorScheme.BG_YELLOW
                            cardItemInfo.showBottomBtn = false
                        }
                    } else {
                        cardItem.labelText = getString(R.string.downloading)
                        // The action icon shows the numeric progress as text, for example 42
                        // becomes "42".
                        cardItem.actionIconText = it.progress.toString()
                        cardItem.showActionIcon = false
                    }
                } else {
                    cardItem.labelText = it.progressMsg
                    // The label is compared with localized strings, so the view model must send
                    // exactly these resource texts for a branch to match.
                    when (cardItem.labelText) {
                        getString(R.string.updating) -> {
                            cardItem.isUpdate = true
                            cardItem.isDownloadExtraContent = false
                            cardItem.cardItemInfo?.let { cardItemInfo ->
                                cardItemInfo.showMultimediaBtn = false
                                cardItemInfo.showBottomBtn = true
                            }
                        }
                        getString(R.string.downloading_more),
                        getString(R.string.updating_more) -> {
                            cardItem.isUpdate = false
                            cardItem.isDownloadExtraContent = true
                            cardItem.cardItemInfo?.let { cardItemInfo ->
                                cardItemInfo.showMultimediaBtn = false
                                cardItemInfo.showBottomBtn = false
                            }
                            // The "more" variants mark an extra content download but show the base
                            // text, for example downloading_more becomes downloading.
                            cardItem.labelText = when (it.progressMsg) {
                                getString(R.string.downloading_more) -> getString(R.string.downloading)
                                getString(R.string.updating_more) -> getString(R.string.updating)
                                else -> it.progressMsg
                            }
                        }
                    }
                }
                // Sends only the id, action icon text and label to the view.
                refreshCard(cardItem)
            }
        }

        bookshelfViewModel.readerConfig.observe(viewLifecycleOwner) { readerConfiguration: ReaderConfiguration? ->
            if (readerConfiguration != null && isVisible) {
                context?.let { ctx ->
                    if (!AppPreferences.isUnboxingState(ctx)) {
                        activity?.let {
                            it.startActivityForResult(
                                EtextUnboxingActivity.newIntent(
                                    it, readerConfiguration.bookId, readerConfiguration
                                        .isScheduledReadingEnabled
                                ), 3001
                            )
                        }
                    } else ReaderSdk.getInstance()
                        .launchReader(ctx, readerConfiguration, 333)
                    // Clears the search and closes the card info panel so the shelf is reset when
                    // the user comes back.
                    binding.cardItemsView.clearSearch()
                    if (binding.cardItemsView.isCardInfoShown()) binding.cardItemsView.dismissCardInfo()
                }
            }
        }

        bookshelfViewModel.logoutStatus.observe(viewLifecycleOwner) { logoutRunning: Boolean ->
            if (!logoutRunning) {
                hideProgress()
                val intent = Intent(activity, SplashScreenActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes the existing task stack, so back cannot return
                // to the shelf.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        }

        // Marks a finished extra content download: it shows both buttons again with the label
        // supplied by the view model.
        bookshelfViewModel.extraContentStatus.observe(viewLifecycleOwner) { extraContentStatus: ExtraContentStatus ->
            binding.cardItemsView.findCardItem(extraContentStatus.id)?.let { cardItem ->
                cardItem.isDownloadExtraContent = false
                cardItem.cardItemInfo?.let {
                    it.showBottomBtn = true
                    it.showMultimediaBtn = true
                    it.multimediaBtnLabel = extraContentStatus.multimediaButtonLabel
                }
                binding.cardItemsView.updateCardItem(cardItem)
            }
        }

        bookshelfViewModel.downloadingLiveDataValue.observe(viewLifecycleOwner) { state ->
            binding.cardItemsView.setSubmitReviewVisible(state)

        }

    }

    private fun handleCardAction(cardItem: CardItem) {
        // Active cards start a download, inactive cards may show a subscription message, and other
        // states are ignored.
        when (cardItem.state) {
            CardItemState.ACTIVE -> {
                bookshelfViewModel.startDownload(cardItem.id)
            }
            CardItemState.INACTIVE -> {
                val actionIconText = cardItem.actionIconText
                val title = cardItem.title
                // A null action text becomes an empty string; when no message maps to it, no
                // dialog is shown.
                val message = subscriptionMessage(actionIconText ?: "", title)
                message?.let {
                    context?.let { ctx ->
                        ctx.alert {
                            setMessage(toSpanned(it))
                            setPositiveButton(
                                R.string.label_ok,
                                DismissClickListener
                            )
                        }
                    }
                }
            }
            else -> {}
        }
    }

    private fun refreshCard(cardItem: CardItem) {
        // Uses a safe call on the binding's view before pushing the three card fields.
        binding.cardItemsView?.updateCardStatus(cardItem.id, cardItem.actionIconText, cardItem.labelText)
    }

    private fun setupActionButton() {
        binding.networkStateBinding.retryButton.setOnClickListener {
            // Uses requestBookshelf's default argument, unlike the pull-to-refresh path, which
            // passes true.
            bookshelfViewModel.requestBookshelf()
        }
    }

    private fun showMultimediaSheet(manageMultimedia: Boolean, bookId: String) {
        // Nothing happens if the repository is null or does not know the book.
        bookshelfViewModel.bookShelfRepo?.findBook(bookId)?.let { book ->
            val multimediaBottomSheetFragment = DownloadBottomSheet.newInstance()
            if (manageMultimedia) {
                val bundle = Bundle()
                bundle.putString("bottom_sheet_title", getString(R.string.manage_multimedia))
                multimediaBottomSheetFragment.arguments = bundle
            }
            context?.let {
                // setup is skipped without a context, but the sheet is still shown.
                multimediaBottomSheetFragment.setup(
                    it,
                    bookId,
                    bookshelfViewModel.collectMultimedia(book),
                    this::selectedChapterList,
                    manageMultimedia
                )
            }
            multimediaBottomSheetFragment.show(
                childFragmentManager,
                "bottomSheetDialogFragment"
            )
        }
    }

    private fun hideProgress() {
        // The counterpart of showProgress: it hides the spinner and lets the window take touches
        // again.
        val progressBar = requireView().findViewById<ProgressBar>(com.dratetia.aqua.R.id.progressBar)
        progressBar.visibility = View.GONE
        activity?.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun showCardOptionsDialog(cardItem: CardItem) {
        // Without an activity the builder and dialog are null; clicks still work, and the safe
        // calls make dismiss do nothing.
        val dialogBuilder: AlertDialog.Builder? = activity?.let { AlertDialog.Builder(it) }
        val inflater = layoutInflater
        val alertLayout: View = inflater.inflate(R.layout.alert_dialog, null)
        dialogBuilder?.setView(alertLayout)
        val dialog: AlertDialog? = dialogBuilder?.create()
        dialog?.show()
        // Both options close the dialog. One opens the chapter picker sheet in non-manage mode,
        // the other refreshes all extra content.
        alertLayout.findViewById<View>(R.id.multiMediaByChapterTextView).setOnClickListener {
            dialog?.dismiss()
            showMultimediaSheet(false, cardItem.id)
        }

        alertLayout.findViewById<View>(R.id.allMultiMediaTextView).setOnClickListener {
            bookshelfViewModel.refreshExtraContent(cardItem.id)
            dialog?.dismiss()
        }

        alertLayout.findViewById<View>(R.id.cancelTextView).setOnClickListener(
            CancelDialogClickListener(dialog)
        )
        // The window exists only after show(), so the transparent background is set last.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }


    override fun onCardOptions(cardItem: CardItem) {
        // When the card or its info is missing, nothing is shown.
        binding.cardItemsView.findCardItem(cardItem.id)?.let {
            it.cardItemInfo?.let { cardItemInfo ->
                if (cardItemInfo.multimediaBtnLabel?.contains(getString(R.string.manage_multimedia)) == true) {
                    showMultimediaSheet(true, cardItem.id)
                }
                else {
                    showCardOptionsDialog(cardItem)
                }
            }
        }
    }
}
