/*
 * Shows one face of a flashcard for a TermDef. It shows a hero image, a MathML title or an HTML
 * body in a WebView, along with a favourite toggle and an audio button. Call the setters for
 * theme, application type, flags and listeners before setValue, because setValue reads them to
 * pick icons, visibility and the stylesheet. An AudioPlayer exists only while the view is
 * attached, and its callback keeps playbackState current and refreshes the audio button. The audio
 * button in turn reports to the ContentListener, web view taps go to the FlipListener, and
 * favourite check changes go to the CorrectnessListener.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.content.Context
import android.net.Uri
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.card.FlipCard
import com.dratetia.aquila.basics.card.FlashcardTheme
import com.dratetia.aquila.basics.card.FlashcardUtils
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.text.ImageLoader
import com.dratetia.aquila.common.ui.widget.image.CheckableImageView
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.impl.AudioPlayer
import com.dratetia.aquila.media.audio.impl.PlaybackCallbackAdapter

class CardCoverView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, CheckableImageView.OnCheckedChangeListener {

    lateinit var heroImageView: ImageView
    lateinit var titleContainer: ScrollView
    lateinit var titleTextView: MathMlTextView
    lateinit var webView: WebView
    lateinit var favouriteCheckBox: CheckableImageView
    lateinit var audioButton: ImageView

    private var audioPlayer: AudioPlayer? = null
    /**
     * Last PlaybackStateCompat state reported by the player. setValue passes it to
     * updateAudioButton, so a newly bound card starts with the previous card's icon state.
     */
    private var playbackState: Int = 0
    private var favouriteClickListener: FlipCard.CorrectnessListener? = null
    private var webViewCallback: FlipCard.FlipListener? = null
    private var audioCallback: FlipCard.ContentListener? = null
    private var termDef: TermDef? = null
    private var favouriteEnabled: Boolean = false
    /**
     * Set once a track is started from the audio button and never cleared here; until then
     * stopAudioIfPlaying returns at once.
     */
    private var playbackStarted: Boolean = false
    /**
     * Set by the gesture detector's onScroll and cleared on the ACTION_UP that ends that scroll.
     */
    private var scrolling: Boolean = false
    private var applicationType: Int = 0
    private var globalAppEnabled: Boolean = false
    private var theme: FlashcardTheme = FlashcardTheme.LIGHT
    /**
     * Stylesheet URL from FlashcardUtils.getStylesheet; the WebViewClient loads it after each page
     * finishes.
     */
    private var pageUrl : String? = null
    /**
     * onFinished stops the player; each state change first refreshes the audio icon and listener,
     * then stores the new state.
     */
    private val playbackCallback = object : PlaybackCallbackAdapter() {

        override fun onFinished() {
            audioPlayer?.stop()
        }

        override fun onPlaybackStateChanged(compat: PlaybackStateCompat?) {
            updateAudioButton(compat?.state)
            this@CardCoverView.playbackState = compat?.state!!
        }
    }

    /**
     * Only the combination of applicationType 1 and a theme other than DARK selects the black
     * icon; every other case uses the flashcard icon. inActiveAudioImage below follows the same
     * rule.
     */
    private val activeAudioImage: Int
        get() =
            if (applicationType == 1) {
                if (theme == FlashcardTheme.DARK)
                    R.drawable.ic_flashcard_audio_active_24dp
                else
                    R.drawable.ic_aquila_audio_icon_black_active_24dp
            }
            else
                R.drawable.ic_flashcard_audio_active_24dp


    private val inActiveAudioImage: Int
        get() =
            if (applicationType == 1) {
                if (theme == FlashcardTheme.DARK)
                    R.drawable.ic_flashcard_audio_inactive_24dp
                else
                    R.drawable.ic_aquila_audio_icon_black_inactive_24dp
            }
            else
                R.drawable.ic_flashcard_audio_inactive_24dp


    /**
     * Inflating here binds every lateinit view during construction, so the setters that touch
     * views can be called right after the constructor.
     */
    init {
        initViews(context)
    }

    /**
     * A confirmed single tap on the web view calls onFlipFinished. The touch listener always
     * returns false, so the web view still receives every event and can scroll.
     */
    private fun initTouchListener() {
        // Detects single taps and scrolls on the web view.
        val gestureDetector = GestureDetector(
                object : GestureDetector.SimpleOnGestureListener() {

                    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                        scrolling = true
                        return true
                    }

                    override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
                        webViewCallback?.onFlipFinished()
                        return true
                    }
                })
        // When the detector reports an event as handled, performClick is called so the web view's
        // click listener (this view) and accessibility see a click.
        webView.setOnTouchListener { view, event ->
            if (gestureDetector.onTouchEvent(event)) {
                view.performClick()
                return@setOnTouchListener false
            } else if (event.action == MotionEvent.ACTION_UP && scrolling) {
                // Touch released after a scroll
                scrolling = false
            }
            false
        }
    }

    private fun initWebView() {
        FlashcardUtils.configureWebView(webView)
        // After any page finishes, the stored stylesheet URL, if one is set, is loaded into the
        // same web view.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                pageUrl?.let {
                    webView.loadUrl(it)
                }
                super.onPageFinished(view, url)
            }
        }
    }

    private fun initViews(context: Context) {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_flashcard_card_cover, this, true)
        heroImageView = findViewById(R.id.hero)
        titleContainer = findViewById(R.id.title_container)
        webView = findViewById(R.id.web_view)
        titleTextView = findViewById(R.id.title)
        favouriteCheckBox = findViewById(R.id.favourite)
        audioButton = findViewById(R.id.audio)

        titleTextView.setOnClickListener(this)
        audioButton.setOnClickListener(this)
        favouriteCheckBox.setOnClickListener(this)
        webView.setOnClickListener(this)
        // Check-state changes go to onCheckedChanged; clicks on the same view go separately to
        // onClick.
        favouriteCheckBox.onCheckedChangeListener = this
        initWebView()
    }

    /**
     * Shows the active icon only for PLAYING or BUFFERING; for example STATE_PAUSED or null gives
     * the inactive icon. It then tells audioCallback the term id and audio src, using empty
     * strings when these are missing, and sets the button's description and gravity.
     */
    private fun updateAudioButton(integer: Int?) {
        val iconIsActive = integer == PlaybackStateCompat.STATE_PLAYING || integer == PlaybackStateCompat.STATE_BUFFERING
        audioButton.setImageResource(if (iconIsActive) activeAudioImage else inActiveAudioImage)

        audioCallback?.let {
            val termId = termDef?.id ?: ""
            val audio = termDef?.media?.src ?: ""
            it.onContentEdited(termId, audio, iconIsActive)
        }

        audioButton.contentDescription = context.getString(if (iconIsActive) R.string.a11y_flashcard_audio_active else R.string.a11y_flashcard_audio_inactive)

        val lp = audioButton.layoutParams as FrameLayout.LayoutParams
        // Bottom-end placement when applicationType is 1, otherwise top-start; the layout params
        // object is changed in place.
        lp.gravity = if (applicationType == 1) Gravity.BOTTOM or Gravity.END else Gravity.TOP or Gravity.START
    }

    private fun updateFavouriteDescription() {
        val a11yTextId = if (favouriteCheckBox.isChecked)
            R.string.a11y_flashcard_favorited
        else
            R.string.a11y_flashcard_not_favorited

        favouriteCheckBox.contentDescription = context.getString(a11yTextId)
    }

    /**
     * Forward the new state to the listener first, then refresh the spoken description to match
     * it.
     */
    override fun onCheckedChanged(cim: View, checked: Boolean) {
        favouriteClickListener?.onCorrectnessChanged(checked)
        updateFavouriteDescription()
    }

    fun setContentEnabled(enabled: Boolean) {
        titleTextView.isEnabled = enabled
        heroImageView.isEnabled = enabled
    }

    fun sendTitleAccessibilityEvent() {
        titleContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * For card 3 of 10, the description is the flashcard string followed directly by "3 of 10."
     * and then the formatted term string; no space is added after the flashcard string.
     */
    fun updateContentDescription(cardNumber: Int, size: Int) {
        val builder = StringBuilder()
        builder.append(resources.getString(R.string.flashcard)).append(cardNumber).append(" of ")
                .append(size).append('.')

        builder.append(resources.getString(R.string.a11y_flashcard_term, termDef?.term.toString()))

        titleTextView.contentDescription = builder.toString()
    }

    /**
     * Stops only when a track has been started and the last reported state is PLAYING; a track
     * that is buffering is left alone.
     */
    fun stopAudioIfPlaying() {
        if (!playbackStarted) {
            return
        }

        if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
            audioPlayer?.stop()
        }
    }

    /**
     * A fresh player is made on each attach and dropped in onDetachedFromWindow, so audio clicks
     * while detached do nothing.
     */
    override fun onAttachedToWindow() {
        audioPlayer = AudioPlayer(context)
        audioPlayer?.setCallback(playbackCallback)
        super.onAttachedToWindow()
    }

    /**
     * Dispatches by view identity. Title taps go to the parent view, audio taps start playback,
     * and favourite taps become a click on this view.
     */
    override fun onClick(v: View?) {
        val parent = parent
        if (v === titleTextView) {
            if (parent is View) {
                parent.performClick()
            }
        }

        if (v === audioButton) {
            val termDef = this.termDef
            // No track is built when the term has no media source.
            val audioUrl = termDef?.media?.src()

            if (audioUrl != null) {
                // The track id falls back to the term's text when the term has no id.
                val trackId = termDef?.id ?: termDef?.term.toString()
                val track = Track.create(trackId, 0, "", termDef?.term.toString(), "", Uri.parse(audioUrl))
                audioPlayer?.play(track, true, 0)
                playbackStarted = true
            }
        }

        if (v === favouriteCheckBox) {
            performClick()
        }
    }

    override fun onDetachedFromWindow() {
        audioPlayer?.stop()
        audioPlayer = null
        super.onDetachedFromWindow()
    }

    /**
     * The favourite icon is replaced only when applicationType is 1. With global app enabled and a
     * LIGHT or SEPIA theme it uses the global favourites icon, and otherwise the theme's own icon.
     * The checked state is taken from termDef.isStarred when a term is bound.
     */
    fun updateFavouriteVisibility(visible: Boolean) {
        favouriteCheckBox.visibility = if (visible) View.VISIBLE else View.GONE

        if (applicationType == 1) {
            if (globalAppEnabled && (theme == FlashcardTheme.LIGHT || theme == FlashcardTheme.SEPIA)) {
                favouriteCheckBox.setImageResource(R.drawable.ic_flashcard_mojo_global_favourites_light)
            } else {
                favouriteCheckBox.setImageResource(theme.favouriteIcon)
            }
        }
        termDef?.let { t ->
            favouriteCheckBox.isChecked = t.isStarred
        }

        updateFavouriteDescription()
    }

    fun setApplicationType(applicationType: Int) {
        this.applicationType = applicationType
    }

    fun setAudioCallback(callback: FlipCard.ContentListener?) {
        audioCallback = callback
    }

    fun setFavouriteEnabled(enabled: Boolean) {
        favouriteEnabled = enabled
    }

    fun setGlobalAppEnabled(enabled: Boolean) {
        globalAppEnabled = enabled
    }

    fun setOnFavouriteClickListener(listener: FlipCard.CorrectnessListener?) {
        favouriteClickListener = listener
    }

    fun setTextColor(color: Int) {
        titleTextView.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setTheme(theme: FlashcardTheme) {
        this.theme = theme
    }

    fun setWebViewCallback(callback: FlipCard.FlipListener?) {
        webViewCallback = callback
    }

    /**
     * A null value hides the hero and title but still refreshes the favourite and audio state
     * before returning. A non-audio media URL shows the image. Otherwise the term is shown in the
     * web view when its type contains HTML or MEDIA (any case), or as MathML text when it does
     * not.
     */
    fun setValue(value: TermDef?) {
        heroImageView.visibility = if (value != null) View.VISIBLE else View.GONE
        titleContainer.visibility = if (value != null) View.VISIBLE else View.GONE

        termDef = value
        updateFavouriteVisibility(favouriteEnabled)
        updateAudioButton(playbackState)

        // Early exit
        if (value == null) {
            return
        }

        val media = value.media
        // With no media the URL is empty, so control falls to the else branch and the audio button
        // is hidden.
        val mediaUrl = media?.src() ?: ""
        val mediaIsAudio = media?.type == "audio"

        // For example, media of type "image" with a URL loads the hero image, while type "audio"
        // with a URL shows the audio button and renders the term.
        if (!mediaIsAudio && mediaUrl.isNotEmpty()) {
            titleContainer.visibility = View.GONE
            ImageLoader.loadImage(heroImageView, mediaUrl)
        } else {
            // No image: the audio button is shown only for audio media
            audioButton.visibility = if (mediaIsAudio && mediaUrl.isNotEmpty()) View.VISIBLE else View.GONE

            heroImageView.visibility = View.GONE
            val termType = value.term.type
            if (termType != null && (termType.contains("HTML", ignoreCase = true) || termType.contains("MEDIA", ignoreCase = true))) {
                initTouchListener()
                titleContainer.visibility = View.GONE
                titleTextView.visibility = View.GONE
                webView.visibility = View.VISIBLE
                val termText = value.term.text
                if (termText != null) {
                    // Every backslash is removed, so term text `<b>x\</b>` is loaded as
                    // `<b>x</b>`.
                    val content = termText.replace("\\", "")
                    // pageUrl is set before loading, so the onPageFinished that follows this
                    // content loads the theme's stylesheet.
                    pageUrl = FlashcardUtils.getStylesheet(context, theme)
                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
                }
            } else {
                webView.visibility = View.GONE
                titleContainer.visibility = View.VISIBLE
                titleTextView.visibility = View.VISIBLE
                titleTextView.setContent(value.term)
            }
        }
    }
}
