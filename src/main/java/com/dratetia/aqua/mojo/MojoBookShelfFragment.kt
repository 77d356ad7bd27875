/*
 * Shows the signed-in user's bookshelf and drives every action taken on its cards. When the
 * bookshelf holds exactly one card, that card fills a detail panel; otherwise the cards go to a
 * HomeAdapter list, with active mojo cards in a header section above the rest. Both view models
 * are fetched in onCreateView. onViewCreated must build the list before observeViewModels
 * subscribes, because the observers write into homeAdapter. Progress events from
 * BookshelfViewModel change the matching CardItem in place and then redraw it where it is shown.
 * Card taps, device events, reader configuration and network status are routed to the view models,
 * dialogs or activities.
 */
package com.dratetia.aqua.mojo

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.lzyzsd.circleprogress.DonutProgress
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.sync.SyncManager
import com.dratetia.ada.carditemsview.adapter.InfoAdapter
import com.dratetia.ada.carditemsview.util.hideViews
import com.dratetia.ada.carditemsview.util.ifNotEmpty
import com.dratetia.ada.carditemsview.util.loadImage
import com.dratetia.ada.carditemsview.util.showViews
import com.dratetia.ada.carditemsview.model.CardColorScheme
import com.dratetia.ada.carditemsview.model.CardDetail
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemInfo
import com.dratetia.ada.carditemsview.model.CardItemState
import com.dratetia.ada.carditemsview.util.WrapperGridLayoutManager
import com.dratetia.ada.carditemsview.widget.GridSpacingItemDecoration
import com.dratetia.ada.carditemsview.widget.MojoCardItemView
import com.dratetia.auth.utils.PhoneUtils
import com.dratetia.aqua.EtextUnboxingActivity
import com.dratetia.aqua.R
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.analytics.ScreenName
import com.dratetia.aqua.analytics.ScreenViewName
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.bookShelf.model.LastActivity
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.Progress
import com.dratetia.aqua.canShowMojoSection
import com.dratetia.aqua.accountmenu.BookshelfBinding
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.aqua.isCancelledSubscription
import com.dratetia.aqua.isMojoUser
import com.dratetia.aqua.isPausedSubscription
import com.dratetia.aqua.isStandardSubscription
import com.dratetia.aqua.alert.sheet.DownloadBottomSheet
import com.dratetia.aqua.assessment.url.BookShelfViewContract
import com.dratetia.aqua.assessment.url.BookshelfViewModel
import com.dratetia.aqua.network.ContentState
import com.dratetia.aqua.network.NetworkState2
import com.dratetia.aqua.network.ServiceUrls
import com.dratetia.aqua.auth.vm.UserProfileViewModel
import com.dratetia.aqua.settings.view.PolicyFragment
import com.dratetia.aqua.analytics2.AnalyticsEvents
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.BookShelfUtility
import com.dratetia.aqua.util.hide
import com.dratetia.aqua.util.alert
import com.dratetia.aqua.util.getDeviceHeight
import com.dratetia.aqua.util.getDeviceWidth
import com.dratetia.aqua.util.isVisible
import com.dratetia.aqua.util.show
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The on...Click, onProfileClicked, onSearchClicked, headers, resolveMediaUrl and
 * showPausedSubscriptionAlert overrides are the callbacks through which the adapter and the view
 * contract reach this fragment.
 */
class MojoBookShelfFragment : Fragment(), HomeAdapter.HomeListener, BookShelfViewContract {
    /**
     * Activity-scoped and assigned in onCreateView, so it is shared with the host activity; any
     * use before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var bookshelfViewModel: BookshelfViewModel
    private lateinit var deviceViewModel: DeviceItemViewModel
    /**
     * Created in onCreateView as a non-cancelable "please wait" dialog; until then it is null, and
     * the safe calls in showProgress and hideProgress do nothing.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Replaced with a fresh random UUID on every onResume and passed to trackPageView, so each
     * return to the screen is tracked as a new page-view session.
     */
    private var sessionId: String = ""
    private var snackbar: Snackbar? = null
    private var homeAdapter: HomeAdapter? = null
    /**
     * Set only when the bookshelf holds exactly one card; while it is non-null, the progress
     * observer redraws the detail panel instead of a list row.
     */
    private var singleCardItem: CardItem? = null
    /**
     * The Devices object is passed to the dialog as a Gson JSON string, so the dialog must parse
     * it back; isSwitchDevice = true selects the switch-device variant.
     */
    private fun showSwitchDeviceDialog(deviceList: Devices) {
        val dialog =
            DeviceAlertDialogFragment.newInstance(
                getString(com.dratetia.etext2he.R.string.switch_to_current_device),
                getString(com.dratetia.etext2he.R.string.switch_to_current_dev_des),
                isSwitchDevice = true,
                deviceData = Gson().toJson(deviceList)
            )
        dialog.show(childFragmentManager, "devicedisconnectalert")
    }

    /**
     * Looks the book up in the repository by card id and shows nothing if no book matches;
     * isManage = true replaces the sheet title through its arguments and is also passed to setup.
     */
    private fun showMultimediaSheet(isManage: Boolean, cardId: String) {
        bookshelfViewModel.bookShelfRepo.let { repository ->
            val book = repository.findBook(cardId)
            book?.let { book ->
                val bottomSheetDialogFragment = DownloadBottomSheet.newInstance()
                if (isManage) {
                    val args = Bundle()
                    args.putString(
                        "bottom_sheet_title",
                        getString(com.dratetia.etext2he.R.string.manage_multimedia)
                    )
                    bottomSheetDialogFragment.arguments = args
                }
                // setup receives the book's collected multimedia and selectedChapterList as the
                // callback through which the sheet reports the user's choices.
                context?.let { context ->
                    bottomSheetDialogFragment.setup(
                        context,
                        cardId,
                        bookshelfViewModel.collectMultimedia(book),
                        ::selectedChapterList,
                        isManage
                    )
                }
                bottomSheetDialogFragment.show(childFragmentManager, "bottomSheetDialogFragment")
            }
        }
    }

    /**
     * Callback from the multimedia sheet; either list may be null, in which case the logged size
     * is null, and both are passed unchanged to updateExtraContent for the given card id.
     */
    private fun selectedChapterList(
        selectedId: String,
        selectedChapterList: List<MultimediaEntity>?,
        removedChapterList: List<MultimediaEntity>?,
    ) {
        Timber.tag("selectedChapterList").d("selectedChapterList==%s", selectedChapterList?.size)
        Timber.tag("selectedChapterList").d("removedChapterList==%s", removedChapterList?.size)
        bookshelfViewModel.updateExtraContent(selectedId, selectedChapterList, removedChapterList)
    }

    /**
     * Offers three choices for a card's multimedia: per chapter (opens the sheet in non-manage
     * mode), all multimedia (refreshExtraContent), or cancel; with no activity the builder and
     * dialog are null, so nothing appears.
     */
    private fun showChapterDialog(cardItem: CardItem) {
        val alertDialogBuilder = activity?.let { activity ->
            AppCompatAlertDialog.Builder(activity)
        }
        val view = layoutInflater.inflate(com.dratetia.etext2he.R.layout.alert_dialog, null)
        alertDialogBuilder?.setView(view)
        val alertDialog = alertDialogBuilder?.create()
        alertDialog?.show()
        // The listeners are attached after show(); they still work because they sit on the same
        // inflated view the dialog displays.
        view.findViewById<View>(com.dratetia.etext2he.R.id.multiMediaByChapterTextView)
            .setOnClickListener {
                alertDialog?.dismiss()
                showMultimediaSheet(false, cardItem.id)
            }
        view.findViewById<View>(com.dratetia.etext2he.R.id.allMultiMediaTextView)
            .setOnClickListener {
                bookshelfViewModel.refreshExtraContent(cardItem.id)
                alertDialog?.dismiss()
            }
        view.findViewById<View>(com.dratetia.etext2he.R.id.cancelTextView)
            .setOnClickListener(DismissClickListener(alertDialog))
        // A transparent window background lets the custom layout's own shape and corners show
        // instead of the default dialog frame.
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
    /**
     * Holds a nullable dialog so that it can be wired to the cancel option even when no dialog was
     * built.
     */
    private class DismissClickListener(private val dialog: AppCompatAlertDialog?) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog?.dismiss()
        }
    }
    /**
     * requireActivity throws when the fragment is detached, and the catch swallows that as well as
     * any error from show(), so a call at the wrong time does nothing; the dialog shows only while
     * the activity is not finishing and the fragment is visible.
     */
    private fun showProgress() {
        try {
            val activity: Activity = requireActivity()
            if (!activity.isFinishing && isVisible) {
                progressDialog?.show()
            }
        } catch (ignored: Exception) {
        }
    }
    /**
     * Same guards as showProgress; the dismiss is launched on the main dispatcher in
     * lifecycleScope, so it runs only while the fragment's lifecycle has not been destroyed.
     */
    private fun hideProgress() {
        try {
            val activity: Activity = requireActivity()
            if (!activity.isFinishing && isVisible) {
                lifecycleScope.launch(Dispatchers.Main) {
                    progressDialog?.dismiss()
                }
            }
        } catch (ignored: Exception) {
        }
    }
    /**
     * Request code 101 is the one onActivityResult checks to force a bookshelf reload once search
     * returns.
     */
    private fun launchSearch() {
        val intent = Intent(requireActivity(), SearchActivity::class.java)
        startActivityForResult(intent, 101)
        requireActivity().overridePendingTransition(
            com.dratetia.etext2he.R.anim.activity_slide_to_top,
            com.dratetia.etext2he.R.anim.activity_stay
        )
    }
    /**
     * Started without a result; the profile icon disabled in onProfileClicked is enabled again in
     * onResume.
     */
    private fun launchProfileSettings() {
        val profileSettingActivity = Intent(requireActivity(), ProfileSettingActivity::class.java)
        startActivity(profileSettingActivity)
        requireActivity().overridePendingTransition(
            com.dratetia.etext2he.R.anim.activity_slide_to_top,
            com.dratetia.etext2he.R.anim.activity_stay
        )
    }
    /**
     * Opened from onMoreInfoClicked for users whose subscription is not paused.
     */
    private fun showSmarthinkingAlert() {
        val dialog = MojoAlertDialogFragment.newInstance(
            getString(com.dratetia.etext2he.R.string.smarthinking_title),
            getString(com.dratetia.etext2he.R.string.smarthinking_desc),
            showCloseButton = true
        )
        dialog.show(childFragmentManager, "mojoAlertDialogFragment")
    }
    /**
     * Example: for cards [A mojo ACTIVE, B mojo INACTIVE, C non-mojo], A goes to activeMojoCards
     * and C to otherCardList, while B reaches neither adapter list; an empty cardList takes this
     * branch with both lists empty and no header.
     */
    private fun updateCardList(cardList: List<CardItem>) {
        if (cardList.size == 1) {
            requireView().findViewById<FrameLayout>(R.id.flSingleCardView).show()
            singleCardItem = cardList[0]
            showBookInfo(cardList[0])
        } else {
            singleCardItem = null
            requireView().findViewById<FrameLayout>(R.id.flSingleCardView).hide()
            val myListCardList: MutableList<CardItem> = ArrayList()
            val otherCardList: MutableList<CardItem> = ArrayList()
            for (cardItem in cardList) {
                if (cardItem.isMojoCard) {
                    myListCardList.add(cardItem)
                } else {
                    otherCardList.add(cardItem)
                }
            }
            val activeMojoCards: MutableList<CardItem> = ArrayList()
            for (cardItem in myListCardList) {
                if (cardItem.state == CardItemState.ACTIVE) {
                    activeMojoCards.add(cardItem)
                }
            }
            // The mojo header and the "my list" title need both canShowMojoSection and at least
            // one active mojo card; otherwise the title is "my eTexts".
            val includeHeader =
                (requireContext().canShowMojoSection() && activeMojoCards.isNotEmpty())
            val appTitle = requireView().findViewById<TextView>(R.id.tvAppTitle)
            appTitle.text = getString(
                if (includeHeader) com.dratetia.etext2he.R.string.my_list else com.dratetia.etext2he.R.string.my_eTexts
            )
            if (includeHeader) {
                // Copies are handed to the adapter, so later changes to these local lists do not
                // reach it.
                homeAdapter?.setMojoCards(ArrayList(activeMojoCards))
            }

            homeAdapter?.updateWithHeader(includeHeader, ArrayList(otherCardList))
        }
    }
    /**
     * Redraws a mojo card inside the header's MojoCardItemView, matched by id; nothing happens
     * when the adapter or that view is absent.
     */
    private fun updateCardView(cardItem: CardItem) {
        if (homeAdapter != null) {
            val mojoCardItemView: MojoCardItemView? = homeAdapter!!.mojoCardItemView
            mojoCardItemView?.updateItemState(
                cardItem.id,
                cardItem.actionIconText,
                cardItem.labelText
            )
        }
    }
    /**
     * With null info nothing changes. Otherwise the action button is shown and the progress and
     * updating views are hidden; the cancel/update button shows only when isCancelIconAvailable is
     * true, and the label is replaced only when non-empty.
     */
    private fun updateBookInfoButtons(cardItemInfo: CardItemInfo?, isCancelIconAvailable: Boolean = false) {
        if (cardItemInfo != null) {
            val btnActionBtnInfo =
                requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn)
            showViews(btnActionBtnInfo)
            val btnProgress = requireView().findViewById<View>(R.id.progress_layout)
            val updatingInfo = requireView().findViewById<TextView>(R.id.updatingInfo)
            hideViews(btnProgress, updatingInfo)
            if (isCancelIconAvailable) {
                val imgCancel =
                    requireView().findViewById<AppCompatButton>(R.id.infoBookUpdateAvailable)
                showViews(imgCancel)
            } else {
                val imgCancel =
                    requireView().findViewById<AppCompatButton>(R.id.infoBookUpdateAvailable)
                hideViews(imgCancel)
            }
            // An empty navigationBtnLabel keeps whatever text the button already had.
            if (!TextUtils.isEmpty(cardItemInfo.navigationBtnLabel)) {
                val actionButton = requireView().findViewById<Button>(R.id.bookInfoActionBtn)
                actionButton.text = cardItemInfo.navigationBtnLabel
            }
            val context = context
            // Colours are applied only while a context exists. YELLOW gives black text on yellow
            // and hides the extra-download text; BLUE gives white text on blue; any other type
            // leaves the colours as they are.
            context?.let { ctx ->
                when (cardItemInfo.navigationBtnType) {
                    CardColorScheme.BG_YELLOW -> {
                        // The cast requires the button's background to be a GradientDrawable; any
                        // other background throws ClassCastException here.
                        val btn: GradientDrawable =
                            requireView().findViewById<Button>(R.id.bookInfoActionBtn).background as GradientDrawable
                        requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn).setTextColor(
                            ContextCompat.getColor(ctx, com.dratetia.etext2he.R.color.ada_black_true)
                        )
                        btn.setColor(
                            ContextCompat.getColor(
                                ctx,
                                com.dratetia.etext2he.R.color.ada_btn_bg_yellow
                            )
                        )
                        val responseText = requireView().findViewById<TextView>(R.id.downloadExtraProgressInfo)
                        hideViews(responseText)
                    }
                    CardColorScheme.BG_BLUE -> {
                        val btnActionBtn =
                            requireView().findViewById<Button>(R.id.bookInfoActionBtn)

                        val btn: GradientDrawable =
                            btnActionBtn.background as GradientDrawable
                        requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn).setTextColor(
                            ContextCompat.getColor(ctx, com.dratetia.etext2he.R.color.ada_white_true)
                        )
                        btn.setColor(
                            ContextCompat.getColor(
                                ctx,
                                com.dratetia.etext2he.R.color.ada_btn_bg_blue
                            )
                        )
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Redraws a regular list row by id, using the card's current percent and label text.
     */
    private fun updateCard(cardItem: CardItem) {
        homeAdapter?.updateCardById(
            cardItem.id,
            cardItem.actionIconText,
            cardItem.labelText
        )
    }

    /**
     * The "no results" layout is updated only while the search field is visible. It shows only
     * when the filtered list is empty and the search text is non-empty; otherwise it is GONE.
     */
    override fun onEmptyStateChanged(isEmpty: Boolean) {
        val searchEditText = requireView().findViewById<EditText>(R.id.search_bar_edit_text)
        if (searchEditText.isVisible()) {
            requireView().findViewById<FrameLayout>(R.id.filter_empty_bookshelf).visibility =
                if (isEmpty && searchEditText.text.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Fills the single-card detail panel and hides the search bar. For a null card no listeners
     * are bound, the title is null and the state switch does nothing.
     */
    private fun showBookInfo(cardItem: CardItem?) {
        requireView().findViewById<FrameLayout>(R.id.fl_search_bar).hide()
        if (cardItem != null) {
            setupBookInfoActions(cardItem)
        }
        val topDragDown = requireView().findViewById<ImageView>(R.id.dragDownView)
        topDragDown.show()
        val bkTitle = requireView().findViewById<TextView>(R.id.bookInfoTitle)
        bkTitle.text = cardItem?.title
        // Set the item info detail data here
        val infoMap = cardItem?.cardItemInfo?.infoMap
        // Runs only when the info map is non-empty; the cast requires the value to be an ArrayList
        // of CardDetail at runtime.
        ifNotEmpty(infoMap) { infoList ->
            val infoAdapter = context?.let { ctx -> InfoAdapter(infoList as ArrayList<CardDetail>, ctx) }
            val linearLayoutManager = LinearLayoutManager(context)
            val bookInfoRecyclerView =
                requireView().findViewById<RecyclerView>(R.id.bookInfoRecyclerView)
            bookInfoRecyclerView.layoutManager = linearLayoutManager
            bookInfoRecyclerView.isNestedScrollingEnabled = true
            bookInfoRecyclerView.adapter = infoAdapter
        }
        val cardItemInfo = cardItem?.cardItemInfo
        val statusText = cardItem?.labelText
        // Example: labelText "Downloading" gives "Downloading..."; a null or blank label is used
        // as it is.
        val progressText = if (!statusText.isNullOrBlank()) {
            "${cardItem?.labelText}..."
        } else {
            cardItem?.labelText
        }
        when (cardItem?.state) {
            CardItemState.ACTIVE -> {
                val activeStatus = requireView().findViewById<TextView>(R.id.bookInfoStatus)
                activeStatus.visibility = View.INVISIBLE
                // Extra content is downloading: the action button and the extra-download text stay
                // visible, the donut progress is hidden, and progressText goes under the button.
                if (cardItem!!.isDownloadExtraContent) {
                    val btnProgress = requireView().findViewById<View>(R.id.progress_layout)
                    val updatingInfo =
                        requireView().findViewById<TextView>(R.id.updatingInfo)
                    hideViews(
                        btnProgress,
                        updatingInfo
                    )
                    val btnActionBtnInfo =
                        requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn)
                    val info =
                        requireView().findViewById<TextView>(R.id.downloadExtraProgressInfo)
                    showViews(btnActionBtnInfo, info)
                    val progressTxt =
                        requireView().findViewById<TextView>(R.id.downloadExtraProgressInfo)
                    progressTxt.text = progressText
                } else {
                    val info =
                        requireView().findViewById<TextView>(R.id.downloadExtraProgressInfo)
                    hideViews(info)
                }
                // Checked after the extra-content branch, so an updating card always ends with the
                // action button hidden and the "updating" text shown.
                if (cardItem.isUpdate) {
                    // Show the updating info and hide the action button
                    val btnProgress = requireView().findViewById<View>(R.id.progress_layout)
                    val btnActionBtnInfo =
                        requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn)
                    hideViews(btnProgress, btnActionBtnInfo)
                    val info = requireView().findViewById<TextView>(R.id.updatingInfo)
                    showViews(info)
                    val progressTxt = requireView().findViewById<TextView>(R.id.updatingInfo)
                    progressTxt.text = progressText
                }
                // actionIconText holds the download percent as text, written by the progress
                // observer. No percent with the action icon gives the default buttons; the cancel
                // icon gives the update button labelled with labelText; a percent without the
                // action icon gives the donut.
                val subtitle = cardItem.actionIconText
                if (cardItem.showActionIcon && subtitle.isNullOrEmpty()) {
                    updateBookInfoButtons(cardItemInfo)
                } else if (cardItem.showCancelIcon) {
                    val updateAvailableButton =
                        requireView().findViewById<Button>(R.id.infoBookUpdateAvailable)
                    updateAvailableButton.text = cardItem.labelText
                    showViews(
                        requireView().findViewById<AppCompatButton>(R.id.infoBookUpdateAvailable)
                    )
                    updateBookInfoButtons(cardItemInfo, cardItem.showCancelIcon)
                } else if (!cardItem.showActionIcon) {
                    if (!subtitle.isNullOrEmpty()) {
                        try {
                            // Example: "42" gives 42.0, the donut at 42 and the text
                            // "Downloading...42%"; at exactly 100 the views are left as they were.
                            // Non-numeric text throws NumberFormatException, which is swallowed
                            // and leaves the panel unchanged.
                            val dProgress = cardItem.actionIconText?.toFloat() ?: 0.0F
                            val progresView =
                                requireView().findViewById<DonutProgress>(R.id.infoProgressView)
                            progresView.progress = dProgress
                            if (dProgress.toInt() != 100) {
                                val btnActionBtnInfo =
                                    requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn)
                                val imgCancel =
                                    requireView().findViewById<AppCompatButton>(R.id.infoBookUpdateAvailable)
                                hideViews(btnActionBtnInfo, imgCancel)
                                showViews(requireView().findViewById<View>(R.id.progress_layout))
                                val progressTxt =
                                    requireView().findViewById<TextView>(R.id.infoProgressTitle)
                                progressTxt.text = progressText + cardItem.actionIconText + "%"
                            }
                        } catch (e: NumberFormatException) {
                        }
                    } else {
                        updateBookInfoButtons(cardItemInfo)
                    }
                }
                val btnBookInfoDeleteButton =
                    requireView().findViewById<TextView>(R.id.bookInfoDeleteButton)
                // setTextOrHide makes these INVISIBLE rather than GONE, so the panel keeps its
                // layout when a button is not offered.
                setTextOrHide(
                    btnBookInfoDeleteButton,
                    cardItemInfo?.showBottomBtn,
                    cardItemInfo?.bottomBtnLabel
                )

                val btnAddMultimediaTextView =
                    requireView().findViewById<TextView>(R.id.addMultimediaTextView)
                setTextOrHide(
                    btnAddMultimediaTextView,
                    cardItemInfo?.showMultimediaBtn,
                    cardItemInfo?.multimediaBtnLabel
                )
            }
            // Inactive cards show no action or progress; the status line shows actionIconText
            // instead.
            CardItemState.INACTIVE -> {
                val bookInfoActionBtn = requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn)
                val progressLayout = requireView().findViewById<View>(R.id.progress_layout)
                val updatingInfo = requireView().findViewById<TextView>(R.id.updatingInfo)

                hideViews(bookInfoActionBtn, progressLayout, updatingInfo)
                var subTitTxtLength = 0
                cardItem!!.actionIconText?.let { txt ->
                    subTitTxtLength = txt.length
                }
                val btnProgress = requireView().findViewById<TextView>(R.id.bookInfoStatus)
                showViews(btnProgress)
                val progressTxt = requireView().findViewById<TextView>(R.id.bookInfoStatus)
                progressTxt.text = cardItem.actionIconText
            }
            else -> {
            }
        }
    }

    /**
     * Each call rebinds the listeners to this cardItem, so the panel's buttons act on the card
     * most recently passed to showBookInfo.
     */
    private fun setupBookInfoActions(cardItem: CardItem) {
        requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn).setOnClickListener {
            onActionClick(cardItem)
        }
        requireView().findViewById<TextView>(R.id.bookInfoDeleteButton).setOnClickListener {
            onDeleteClick(cardItem)
        }
        requireView().findViewById<ImageView>(R.id.infoImgCancelIcon).setOnClickListener {
            onCancelClick(cardItem)
        }
        // The update-available button gets an empty listener, so tapping it does nothing here.
        requireView().findViewById<AppCompatButton>(R.id.infoBookUpdateAvailable).setOnClickListener { }
        val imageUrl = cardItem.coverImage
        if (imageUrl != null) {
            resolveMediaUrl(imageUrl)
            val bookInfoCover = requireView().findViewById<ImageView>(R.id.bookInfoCover)
            // The cover request carries the CDN token header built by headers().
            bookInfoCover.loadImage(imageUrl, headers = headers(imageUrl))
        }
        requireView().findViewById<TextView>(R.id.bookInfoDeleteButton).setOnClickListener {
            onDeleteClick(cardItem)
        }
        requireView().findViewById<TextView>(R.id.addMultimediaTextView).setOnClickListener {
            onMultimediaClick(cardItem)
        }
    }

    /**
     * Clears the card's download state through the view model and logs the removal; it runs only
     * after the user confirms in onDeleteClick.
     */
    private fun removeFromDevice(cardItem: CardItem) {
        val readerSdk = ReaderSdk.getInstance()
        readerSdk.isProductPurchased(requireContext(), cardItem.id)
        bookshelfViewModel.resetDownloadState(cardItem.id)
        AnalyticsTracker.trackAction("Remove From Device")
    }

    /**
     * A null show flag counts as false, so the view becomes INVISIBLE and its text is left
     * untouched.
     */
    private fun setTextOrHide(textView: TextView, show: Boolean?, textToSet: String?) {
        if (show == true) {
            showViews(textView)
            textView.text = textToSet
        } else {
            textView.visibility = View.INVISIBLE
        }
    }

    /**
     * The icon stays disabled until onResume enables it again, which stops a second tap from
     * launching the screen twice.
     */
    override fun onProfileClicked() {
        val imgProfile = requireView().findViewById<ImageView>(R.id.profile_icon)
        imgProfile.isEnabled = false
        launchProfileSettings()
    }

    /**
     * A paused subscription blocks search before connectivity is checked; with no network an
     * OK-only error dialog appears instead.
     */
    override fun onSearchClicked() {
        if (requireContext().isPausedSubscription()) {
            showPausedSubscriptionAlert()
        } else {
            if (PhoneUtils.isNetworkAvailable(requireContext())) {
                // Disabled until the fragment resumes, to avoid double taps
                val imgSearch = requireView().findViewById<ImageView>(R.id.search_button)
                imgSearch.isEnabled = false
                launchSearch()
            } else {
                val message = getString(com.dratetia.etext2he.R.string.no_internet)
                showErrorDialog(message)
            }
        }
    }

    /**
     * Opens the downloaded book in study mode and logs the STUDY interaction.
     */
    override fun onStudyClick(cardItem: CardItem) {
        bookshelfViewModel.openDownloadedBook(cardItem.id, LastActivity.STUDY)
        // Log analytics event
        AnalyticsTracker.trackInteraction(LastActivity.STUDY.value)
    }


    /**
     * Cancelable, with one OK button that only dismisses the dialog.
     */
    private fun showErrorDialog(errorMsg: String?) {
        val alertCloseResetPasswordBuilder = AppCompatAlertDialog.Builder(
            requireContext(),
            com.dratetia.etext2he.R.style.AppCompatAlertDialogStyle
        )
        alertCloseResetPasswordBuilder.setCancelable(true)
        alertCloseResetPasswordBuilder.setMessage(errorMsg)
        alertCloseResetPasswordBuilder.setPositiveButton(
            getString(com.dratetia.etext2he.R.string.dialog_ok),
            DismissClickListener2()
        )
        alertCloseResetPasswordBuilder.create()
        alertCloseResetPasswordBuilder.show()
    }

    /**
     * Users with a cancelled subscription never see the device-management dialog.
     */
    private fun showDeviceManagement() {
        val isCancelledCTypeUser = requireContext().isCancelledSubscription()
        if (!isCancelledCTypeUser) {
            val dialog = DeviceManagementDialogFragment.newInstance()
            dialog.show(childFragmentManager, "deviceManagement")
        }
    }

    /**
     * Must run after setupHomeList, because the card-list and progress observers write into
     * homeAdapter. Every subscription uses viewLifecycleOwner, so each one stops when the view is
     * destroyed.
     */
    private fun observeViewModels() {
        val refreshDataListener = SwipeRefreshLayout.OnRefreshListener {
            // Pull-to-refresh forces a bookshelf request; the status observer stops the spinner
            // once the state is no longer RUNNING.
            bookshelfViewModel.requestBookshelf(true)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener(refreshDataListener)
        // The scroll listener is added only when the empty-state scroll view exists and is visible
        // at this moment.
        if (requireView().findViewById<ScrollView?>(R.id.emptyScrollView) != null &&
            requireView().findViewById<FrameLayout?>(R.id.flEmptyBookshelf)?.visibility == View.VISIBLE
        ) {
            requireView().findViewById<ScrollView?>(R.id.emptyScrollView)
                ?.viewTreeObserver?.addOnScrollChangedListener(object :
            ViewTreeObserver.OnScrollChangedListener {
                // The listener removes itself on its first scroll event, so it changes
                // pull-to-refresh only once: enabled if the view is at the top (scrollY 0),
                // otherwise disabled.
                override fun onScrollChanged() {
                    view?.findViewById<ScrollView?>(R.id.emptyScrollView)
                        ?.viewTreeObserver?.removeOnScrollChangedListener(this)
                    view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_container)?.let { swipeRefresh ->
                        swipeRefresh.isEnabled =
                            view?.findViewById<ScrollView?>(R.id.emptyScrollView)?.scrollY == 0
                    }
                }
            })
        }
        /*
         * Observe whether the device management dialog needs to be shown.
         */
        bookshelfViewModel.paywallEvent.observe(
            viewLifecycleOwner
        ) { launchDeviceMgmnt: Boolean ->
            if (launchDeviceMgmnt) {
                // A true paywall event opens device management, subject to the
                // cancelled-subscription check.
                showDeviceManagement()
            }
        }
        /**
         * Live Data flow for Show progress
         */
        bookshelfViewModel.logoutStatus.observe(viewLifecycleOwner) {
                showProgress ->
            if (showProgress) {
                showProgress()
            } else {
                hideProgress()
            }
        }

        /**
         * All card items data are observed here
         */
        bookshelfViewModel.getAllBooks(viewLifecycleOwner)
            .observe(viewLifecycleOwner) { cardItems ->
                context?.let { AnalyticsEvents.sendEvent(it, AnalyticsEvents.bookshelfSelected) }
                updateCardList(cardItems)
            }

        // The card is looked up in order: the single card, then the header's mojo view, then the
        // list adapter. fromListView records that the list adapter's copy was found, and the
        // CardItem is changed in place before it is redrawn.
        bookshelfViewModel.progress.observe(viewLifecycleOwner) { msg: Progress ->
            var cardItem: CardItem?
            cardItem = this.singleCardItem
            if (cardItem == null) {
                cardItem = homeAdapter?.mojoCardItemView?.findItemById(msg.bookId)
            }
            var fromListView = false
            if (cardItem == null) {
                cardItem = homeAdapter?.findCardById(msg.bookId)
                fromListView = true
            }
            if (cardItem != null) {
                if (!msg.update) {
                    // A failed download resets the card to its downloadable state: no percent,
                    // action icon shown, yellow "download" button and no delete button.
                    if (msg.error) {
                        cardItem.labelText = ""
                        cardItem.actionIconText = null
                        cardItem.showActionIcon = true
                        cardItem.showCancelIcon = false
                        cardItem.cardItemInfo?.let { cardItemInfo ->
                            cardItemInfo.navigationBtnLabel = getString(com.dratetia.etext2he.R.string.parent_download)
                            cardItemInfo.navigationBtnType = CardColorScheme.BG_YELLOW
                            cardItemInfo.showBottomBtn = false
                        }
                    } else {
                        // Example: progress 42 gives actionIconText "42" with the action icon
                        // hidden, which makes showBookInfo take the donut branch.
                        cardItem.labelText = getString(com.dratetia.etext2he.R.string.downloading)
                        cardItem.actionIconText = msg.progress.toString()
                        cardItem.showActionIcon = false
                    }
                } else {
                    // Update messages are matched against localized strings, so progressMsg must
                    // equal the current locale's text exactly; a message that matches none of them
                    // only sets the label.
                    cardItem.labelText = msg.progressMsg
                    val statusText = cardItem.labelText
                    if (statusText == getString(com.dratetia.etext2he.R.string.updating)) {
                        cardItem.isUpdate = true
                        cardItem.isDownloadExtraContent = false
                        cardItem.cardItemInfo?.let { cardItemInfo ->
                            cardItemInfo.showMultimediaBtn = false
                            cardItemInfo.showBottomBtn = true
                        }
                    } else if (statusText == getString(com.dratetia.etext2he.R.string.downloading_more) ||
                        statusText == getString(com.dratetia.etext2he.R.string.updating_more)
                    ) {
                        cardItem.isUpdate = false
                        cardItem.isDownloadExtraContent = true
                        cardItem.cardItemInfo?.let { cardItemInfo ->
                            cardItemInfo.showMultimediaBtn = false
                            cardItemInfo.showBottomBtn = false
                        }
                        // Example: a "downloading more" message becomes the plain "downloading"
                        // label, and "updating more" becomes "updating", while
                        // isDownloadExtraContent stays true.
                        cardItem.labelText =
                            if (msg.progressMsg == getString(com.dratetia.etext2he.R.string.downloading_more)
                            ) getString(com.dratetia.etext2he.R.string.downloading) else if
                                    (msg.progressMsg == getString(com.dratetia.etext2he.R.string.updating_more))
                                getString(com.dratetia.etext2he.R.string.updating) else msg.progressMsg
                    }
                }
                // When singleCardItem is set, the lookup above returned that same object, so
                // redrawing singleCardItem shows the changes just made.
                when (singleCardItem) {
                    null -> if (fromListView) {
                        updateCard(cardItem)
                    } else {
                        updateCardView(cardItem)
                    }
                    else -> showBookInfo(singleCardItem!!)
                }
            }
        }
        bookshelfViewModel.logoutStatus.observe(viewLifecycleOwner) { isSuccess: Boolean ->
            if (!isSuccess) {
                // The new-task and clear-task flags clear the current task, so the user cannot go
                // back to the bookshelf after a failed logout status.
                val splashScreenActivity = Intent(activity, SplashScreenActivity::class.java)
                splashScreenActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(splashScreenActivity)
            }
        }
        // A null configuration is ignored, and nothing launches while the fragment is not visible.
        bookshelfViewModel.readerConfig.observe(viewLifecycleOwner, object :
            Observer<ReaderConfiguration?> {
            override fun onChanged(configuration: ReaderConfiguration?) {
                if (configuration == null) {
                    return
                }
                if (isVisible) {
                    context?.let { context ->
                        if (!AppPreferences.isUnboxingState(context)) {
                            activity?.let { activity ->
                                activity.startActivityForResult(
                                    EtextUnboxingActivity.newIntent(
                                        activity,
                                        configuration.bookId,
                                        configuration.isScheduledReadingEnabled
                                    ),
                                    3001
                                )
                            }
                        } else {
                            // Else launch directly
                            val readerSdk = ReaderSdk.getInstance()
                            readerSdk.launchReader(
                                context,
                                configuration,
                                333
                            )
                        }
                    }
                }
            }

        })

    }

    /**
     * Used by showErrorDialog so that OK simply closes the dialog.
     */
    private class DismissClickListener2 : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Sets the initial title before any data arrives; updateCardList later picks the title again
     * from the active mojo cards.
     */
    private fun setupHomeList() {
        val appTitle = requireView().findViewById<TextView>(R.id.tvAppTitle)
        appTitle.text = getString(
            if (requireContext().canShowMojoSection()) com.dratetia.etext2he.R.string.my_list
            else com.dratetia.etext2he.R.string.my_eTexts
        )
        homeAdapter = HomeAdapter(requireContext(), this)
        val homeList = requireView().findViewById<RecyclerView>(R.id.homeList)
        homeList.adapter = homeAdapter
        // Removing the item animator means in-place updates by id redraw rows without change
        // animations.
        homeList.itemAnimator = null
        setupTabletGrid()
    }

    /**
     * Only tablets get a grid; phones keep the layout manager set elsewhere.
     */
    private fun setupTabletGrid() {
        val isTablet: Boolean =
            resources.getBoolean(com.dratetia.etext2he.R.bool.isTablet)
        if (isTablet) {
            // Example: a 1600 px wide device with a 400 px card_min_width gives 4 columns.
            val spanCount = calculateColumnCount()
            val layoutManager: GridLayoutManager = WrapperGridLayoutManager(
                requireContext(),
                spanCount
            )
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Items of view type 2 take one column; every other type, such as the header,
                    // spans the whole row.
                    return if (homeAdapter?.getItemViewType(position) == 2) 1 else spanCount
                }
            }

            val spacingDimen = resources.getDimensionPixelSize(
                com.dratetia.etext2he.R.dimen.card_min_width
            )
            requireView().findViewById<RecyclerView>(R.id.homeList).addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    spacingDimen
                )
            )

            // Before the first layout the height is still 0, so the list's minimum height is set
            // to the device height.
            if (requireView().findViewById<RecyclerView>(R.id.homeList).height <= 0) {
                requireView().findViewById<RecyclerView>(R.id.homeList).minimumHeight =
                    resources.getDeviceHeight()
            }
            requireView().findViewById<RecyclerView>(R.id.homeList).layoutManager = layoutManager
        }
    }

    override fun onCardItemEvent(id: Int, cardItem: CardItem) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Starts the card's download through the view model; a shown snackbar is not dismissed by this
     * check.
     */
    fun onSelectedCardItem(cardItem: CardItem) {
        if (snackbar == null || !snackbar!!.isShown) {
            snackbar?.dismiss()
        }
        bookshelfViewModel.startDownload(cardItem.id)
    }

    override fun onActionClick(cardItem: CardItem) {
        onSelectedCardItem(cardItem)
    }

    /**
     * Nothing is removed until the user confirms; cancelling only logs the undo action.
     */
    override fun onDeleteClick(cardItem: CardItem) {
        context?.let { context ->
            context.alert {
                setTitle(getString(com.dratetia.etext2he.R.string.alert))
                setMessage(getString(com.dratetia.etext2he.R.string.Delete_alert_msg))
                setPositiveButton(com.foxit.sdk.R.string.remove) { _, _ ->
                    removeFromDevice(cardItem)
                }
                setNegativeButton(getString(com.foxit.sdk.R.string.cancel)) { _, _ ->
                    AnalyticsTracker.trackAction("Undo Remove From Device")
                }
            }
        }
    }

    /**
     * Opens the downloaded book in read mode and logs the READ interaction.
     */
    override fun onReadClick(cardItem: CardItem) {
        bookshelfViewModel.openDownloadedBook(cardItem.id, LastActivity.READ)
        // Log Analytics event
        AnalyticsTracker.trackInteraction(LastActivity.READ.value)
    }

    /**
     * Opens the book in audio mode; the literal "Listen" is logged instead of the AUDIO value.
     */
    override fun onListenClick(cardItem: CardItem) {
        bookshelfViewModel.openDownloadedBook(cardItem.id, LastActivity.AUDIO)
        // Log Analytics event
        AnalyticsTracker.trackInteraction("Listen")
    }

    /**
     * A label containing the localized "manage multimedia" text opens the manage sheet directly;
     * any other label opens the chooser dialog; a card with no info does nothing.
     */
    override fun onMultimediaClick(cardItem: CardItem) {
        cardItem.cardItemInfo?.let { item ->
            val manageTxt = getString(com.dratetia.etext2he.R.string.manage_multimedia)
            if (item.multimediaBtnLabel?.contains(manageTxt) == true) {
                showMultimediaSheet(
                    true,
                    cardItem.id
                )
            } else {
                showChapterDialog(cardItem)
            }
        }
    }

    /**
     * Cancels the card's download through the view model; this is wired to the cancel icon in the
     * detail panel.
     */
    override fun onCancelClick(cardItem: CardItem) {
        bookshelfViewModel.cancelDownload(cardItem.id)
    }

    /**
     * A paused subscription gets the paused alert instead of the info alert.
     */
    override fun onMoreInfoClicked() {
        if (requireContext().isPausedSubscription()) {
            showPausedSubscriptionAlert()
        } else {
            showSmarthinkingAlert()
        }
    }

    override fun onSupportClick() {
        showSupportLinks()
    }

    /**
     * The PolicyFragment transaction is added to the back stack, so onBackPressed can pop it when
     * it hides the container.
     */
    fun showSupportLinks() {
        if (PhoneUtils.isNetworkAvailable(context)) {
            requireView().findViewById<FrameLayout>(R.id.linksContainer).visibility = View.VISIBLE
            val supportFrag: Fragment = PolicyFragment()
            val args = Bundle()
            args.putString("launchType", getString(com.dratetia.etext2he.R.string.empty_bookshelf_support))
            supportFrag.arguments = args
            val fr = childFragmentManager.beginTransaction()
            fr.addToBackStack(null)
            fr.replace(
                com.dratetia.etext2he.R.id.linksContainer,
                supportFrag
            )
            fr.commit()
        } else {
            val message = getString(com.dratetia.etext2he.R.string.no_internet)
            showErrorDialog(message)
        }
    }

    /**
     * Integer division truncates: a 1000 px width with 400 px cards gives 2 columns, and a width
     * below card_min_width gives 0.
     */
    fun calculateColumnCount(): Int {
        val spacingDimen = resources.getDimensionPixelSize(
            com.dratetia.etext2he.R.dimen.card_min_width
        )
        return resources.getDeviceWidth() / spacingDimen
    }


    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a return from search (request code 101) forces a bookshelf reload; other results
        // are ignored here.
        if (requestCode == 101) {
            bookshelfViewModel.requestBookshelf(true)
        }
    }

    /**
     * Returns false after closing a visible support-links container and popping its fragment;
     * returns true otherwise, leaving the view unchanged.
     */
    override fun onBackPressed(): Boolean {
        return if (requireView().findViewById<FrameLayout>(R.id.linksContainer).visibility == View.VISIBLE) {
            requireView().findViewById<FrameLayout>(R.id.linksContainer).visibility = View.GONE
            childFragmentManager.popBackStack()
            false
        } else {
            true
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The binding starts with setEmpty(false); the status observer below then keeps its
        // viewModel in step with the network state.
        val homeBinding = BookshelfBinding.inflate(inflater, container, false)
        homeBinding.setEmpty(false)

        val vm = ViewModelProvider(this).get(UserProfileViewModel::class.java)
        bookshelfViewModel = ViewModelProvider(requireActivity()).get(BookshelfViewModel::class.java)
        bookshelfViewModel.status.observe(viewLifecycleOwner) { networkState: NetworkState2 ->
            if (networkState.status == ContentState.NO_DATA) {
                val text =
                    requireView().findViewById<TextView>(R.id.descEmpty)
                text.text = Html.fromHtml(
                    getString(com.dratetia.etext2he.R.string.book_shelf_empty_desc)
                )

                requireView().findViewById<TextView>(R.id.descEmpty).setOnClickListener {
                    showNoActiveBooksDialog()
                }

                requireView().findViewById<TextView>(R.id.emptySubTitle).setOnClickListener {
                    openItalianLinkIfNeeded()
                }

                requireView().findViewById<FrameLayout>(R.id.etext_global_empty_bookshelf)
                    .show()
            } else {
                requireView().findViewById<FrameLayout>(R.id.etext_global_empty_bookshelf).hide()
            }
            requireView().findViewById<FrameLayout>(R.id.etext_global_state_layout).visibility =
                if (networkState != NetworkState2.success() && networkState.status != ContentState.NO_DATA) View.VISIBLE else View.GONE
            // The binding is reassigned only when the state differs, which avoids rebinding for a
            // repeated state.
            if (homeBinding.viewModel != networkState) {
                homeBinding.viewModel = networkState
            }
            // Any state other than RUNNING stops the pull-to-refresh spinner.
            if (networkState.status != ContentState.RUNNING) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
            }

        }
        // Also activity-scoped; the registration check runs only while preferences do not mark the
        // device as registered.
        deviceViewModel = ViewModelProvider(requireActivity()).get(DeviceItemViewModel::class.java)
        // Registers the device only when it is not stored as registered yet.
        if (!AppPreferences.isDeviceRegistered(requireContext())) {
            deviceViewModel.checkIfDeviceRegistered()
        }
        observeDeviceViewModel()
        progressDialog = ProgressDialog(activity)
        progressDialog?.setMessage(getString(com.dratetia.etext2he.R.string.please_wait))
        progressDialog?.setCancelable(false)
        return homeBinding.root
    }

    /**
     * The pair holds the chosen device and a flag. With true, the device is swapped at once,
     * skipped when deviceId is null; with false, a confirmation dialog is shown first.
     */
    private fun observeDeviceViewModel() {
        deviceViewModel.getSelectedDevice().observe(viewLifecycleOwner) {
            val device: Devices = it.first
            if (it.second) {
                device.deviceId?.let { deviceId ->
                    deviceViewModel.swapDevice(deviceId)
                }
            } else {
                showSwitchDeviceDialog(device)
            }
        }
        // The swap-limit event shows an alert; device management goes through the
        // cancelled-subscription check; other events are ignored.
        deviceViewModel.getViewState().observe(viewLifecycleOwner) {
            when (it) {
                DeviceItemViewModel.DeviceEvent.LAUNCH_DEVICE_MANAGEMENT -> {
                    showDeviceManagement()
                }
                DeviceItemViewModel.DeviceEvent.DEVICE_SWAP_LIMIT_REACHED -> {
                    showSwapLimitAlert()
                }
                else -> {}
            }
        }
    }

    private fun showSwapLimitAlert() {
        val dialog =
            DeviceAlertDialogFragment.newInstance(
                getString(com.dratetia.etext2he.R.string.already_swaped_title),
                getString(com.dratetia.etext2he.R.string.already_swaped_desc)
            )
        dialog.show(childFragmentManager, "devicelimitation")
    }

    /**
     * Listeners and remote config are registered again on every resume, and the icons disabled on
     * tap are enabled again.
     */
    override fun onResume() {
        super.onResume()
        bookshelfViewModel.registerEventListener()
        bookshelfViewModel.fetchRemoteConfig()
        requireView().findViewById<ImageView>(R.id.profile_icon).isEnabled = true
        requireView().findViewById<ImageView>(R.id.search_button).isEnabled = true
        AnalyticsTracker.setUserProperties(requireContext())
        // New session id for the analytics tracking
        sessionId = UUID.randomUUID().toString()
        AnalyticsTracker.trackScreenView(
            ScreenName.BOOKSHELF.label,
            ScreenViewName.BOOKSHELF.label,
            null
        )
        AnalyticsTracker.trackPageView(sessionId)
    }

    /**
     * The order matters: listeners first, then setupHomeList so that homeAdapter exists, then
     * observeViewModels, then view-model registration and the download and sync start.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.search_button).setOnClickListener {
            onSearchClicked()
        }

        // The search button is visible only for standard-subscription users who can see the mojo
        // section.
        requireView().findViewById<ImageView>(R.id.search_button).visibility =
            if (requireContext().isStandardSubscription()) (if (requireContext().canShowMojoSection()) View.VISIBLE else View.GONE) else View.GONE
        requireView().findViewById<ImageView>(R.id.profile_icon).setOnClickListener {
            onProfileClicked()
        }

        // Init the contact support btn
        requireView().findViewById<AppCompatButton>(R.id.contactSupportBtn).setOnClickListener {
            onSupportClick()
        }

        setupHomeList()
        observeViewModels()
        bookshelfViewModel.registerPageCallbacks()
        bookshelfViewModel.registerEventListener()
        bookshelfViewModel.fetchRemoteConfig()
        // Downloaded course ids and sync are requested only while a context exists.
        context?.let {
            bookshelfViewModel.fetchDownloadedCourseIds()
            SyncManager.startSync(it)
        }

        // Clearing the text fires the watcher below, which resets the adapter filter and the clear
        // icon.
        requireView().findViewById<TextView>(R.id.searchAgainBtn).setOnClickListener { requireView().findViewById<EditText>(R.id.search_bar_edit_text).setText("") }
        requireView().findViewById<ImageView>(R.id.iv_search_clear).setOnClickListener { requireView().findViewById<EditText>(R.id.search_bar_edit_text).setText("") }
        // The inline search bar is shown only to non-mojo users.
        requireView().findViewById<FrameLayout>(R.id.fl_search_bar).visibility = if (!requireContext().isMojoUser()) View.VISIBLE else View.GONE

        requireView().findViewById<EditText>(R.id.search_bar_edit_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Every keystroke sends the full current text to the adapter's filter.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { homeAdapter?.setSearchText(s.toString()) }
            override fun afterTextChanged(s: Editable) {
                // Pull-to-refresh is disabled while the field has text, and the clear icon shows
                // only when the field is non-empty.
                requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_container)?.let { swipeRefresh ->
                    swipeRefresh.isEnabled =
                        requireView().findViewById<EditText>(R.id.search_bar_edit_text).text.length == 0
                }
                requireView().findViewById<ImageView>(R.id.iv_search_clear).visibility =
                    if (requireView().findViewById<EditText>(R.id.search_bar_edit_text).text.length != 0) View.VISIBLE else View.GONE
            }
        })
    }

    /**
     * Shared by the search and more-info paths whenever the subscription is paused.
     */
    override fun showPausedSubscriptionAlert() {
        val dialog = MojoAlertDialogFragment.newInstance(
            getString(com.dratetia.etext2he.R.string.paused_subscription_title),
            getString(com.dratetia.etext2he.R.string.paused_subscription_desc),
            showCloseButton = true
        )
        dialog.show(childFragmentManager, "pausedSubscriptionAlert")
    }

    fun openItalianLinkIfNeeded() {
        // Uses the first configured locale; the language match ignores case, and only Italian
        // opens the place URL, so any other language does nothing.
        val locale = ConfigurationCompat.getLocales(resources.configuration)[0]

        if ("IT".equals(locale.language, ignoreCase = true)) {
            val limitIntent = Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrls.italianPlaceUrl()))
            startActivity(limitIntent)
        }
    }

    /**
     * Italian users go to the support URL; everyone else gets an alert that offers sign-out
     * through logoutAsync or cancel.
     */
    fun showNoActiveBooksDialog() {
        val locale = ConfigurationCompat.getLocales(resources.configuration)[0]
        val language = locale.language
        Timber.d("Current Locale :$language")
        if ("IT".equals(language, ignoreCase = true)) {
            val limitIntent = Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrls.italianSupportUrl()))
            startActivity(limitIntent)
        } else {
            context?.let { context ->
                context.alert {
                    setMessage(getString(com.dratetia.etext2he.R.string.no_active_books_msg))
                    setPositiveButton(com.dratetia.etext2he.R.string.sign_out) { dialog, _ ->
                        dialog.dismiss()
                        activity?.let { activity ->
                            bookshelfViewModel.logoutAsync(activity)
                        }
                    }
                    setNegativeButton(com.foxit.sdk.R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Builds a new map on every call, holding the second value of the stored CDN credentials under
     * etext-cdn-token. The map is empty when the fragment is detached or the token is null.
     */
    override fun headers(url: String): Map<String, String> {
        val newMap: MutableMap<String, String> = HashMap()
        context?.let { context ->
            val refreshToken: String? = BookShelfUtility().readCdnCredentials(context).second
            refreshToken?.let { refreshToken ->
                newMap["etext-cdn-token"] = refreshToken
            }
        }
        return newMap
    }

    /**
     * Returns the URL unchanged.
     */
    override fun resolveMediaUrl(mediaUrl: String): String {
        return mediaUrl
    }

}
