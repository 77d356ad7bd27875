/*
 * Shows a single tool panel in its own activity and sends the outcome back to the caller as an
 * activity result. onCreate reads which tool to open and whether the screen came from a content
 * selector. It then wires ToolLayoutView with callback objects and shows that tool. Requests from
 * the tool to open other screens are not started here: the intent becomes this activity's
 * RESULT_OK data and the activity closes. A study deck change is carried in isDeckUpdated and
 * reported as IS_DECK_UPDATE. Font settings are saved on pause except when leaving with back.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.reader.ComponentContainerViewModel
import com.melvivik.vegareader.studytools.model.StudyGuideBook
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.RepositoryProvider
import com.dratetia.study.model.enums.StudyExpandMode
import java.io.Serializable

class ComponentContainerActivity : AppCompatActivity() {
    companion object {
        private const val IS_LAUNCHED_FROM_CONTENT_SELECTOR = "IS_LAUNCHED_FROM_CONTENT_SELECTOR"
        private const val EXTRA_TOOL_OPTION = "Tool_Option"

        @JvmField
        val intentBuilder = IntentBuilder()
    }

    class IntentBuilder internal constructor() {
        /**
         * The passed intent is filled in place and returned as the same instance. Book, course,
         * user and index ids are taken from DataManager at the moment of the call.
         */
        fun createSearchIntent(searchIntent: Intent, bookTitle: String, bookType: Int?, searchQuery: String, pageLabelList: ArrayList<String>): Intent {
            searchIntent.putExtra("BOOK_ID", DataManager.productId)
            searchIntent.putExtra("BOOK_TITLE", bookTitle)
            // Casting to Serializable? selects the Serializable overload of putExtra, since a
            // nullable Int cannot go to putExtra(String, Int).
            searchIntent.putExtra("BOOK_TYPE", bookType as Serializable?)
            searchIntent.putExtra("Query", searchQuery)
            searchIntent.putExtra("context_id", DataManager.courseId)
            searchIntent.putExtra("user_id", DataManager.userId)
            searchIntent.putExtra("index_id", DataManager.indexId)
            searchIntent.putStringArrayListExtra("page_label_list", pageLabelList)
            return searchIntent
        }
    }

    /**
     * Only the exit animation is set here, and it takes effect because every caller has just
     * called finish() or super.onBackPressed().
     */
    private fun finishWithTransition() {
        overridePendingTransition(
            R.anim.activity_stay,
            R.anim.activity_slide_to_bottom
        )
    }

    private fun finishWithResult(intent: Intent?) {
        // The result is set before finish() so the caller receives it.
        setResult(Activity.RESULT_OK, intent)
        finish()
        finishWithTransition()
    }

    /**
     * The view model is assigned in onCreate before setupToolView. The callbacks that use it,
     * onColorModeChanged and dismiss, therefore need that order.
     */
    private lateinit var componentContainerViewModel: ComponentContainerViewModel

    // Set when the screen is left with back, so onPause skips the font settings call
    private var backPressed = false
    private var launchedFromContentSelector = false
    /**
     * toolOption comes from the Tool_Option extra. The cast in onCreate throws if the launching
     * intent omits that extra.
     */
    lateinit var toolOption: ToolLayoutView.ToolOption
    private fun setupToolView() {
        val toolView = findViewById<ToolLayoutView>(R.id.toolView)
        toolView.setCallbacks(supportFragmentManager, object : ToolLayoutView.DataCallback {
            override fun getStudyGuideBook(): StudyGuideBook? {
                // A StudyGuideBook is built only when study tools are enabled; otherwise the tool
                // receives null.
                return if (DataManager.isStudyToolsEnabled) BookDataHelper.buildStudyGuideBook(this@ComponentContainerActivity) else null
            }

            override fun isLaunchedFromContentSelector(): Boolean {
                return launchedFromContentSelector
            }

            override fun getLaunchIntent(): Intent {
                return intent
            }
        }, object : NavigationHost {
            override fun close() {
                finish()
                finishWithTransition()
            }

            override fun navigateTo(searchQuery: String) {}

            // Navigation is not performed here. The intent is returned as this activity's result
            // and the screen closes, and requestCode is ignored.
            override fun openForResult(intent: Intent, requestCode: Int) {
                finishWithResult(intent)
            }
        }, object : IntentLauncher {
            override fun finishPlayer() {}
            override fun close() {
                finish()
                finishWithTransition()
            }

            override fun startForResult(intent: Intent, requestCode: Int) {
                finishWithResult(intent)
            }
        }, object : ActivityResultHost {
            override fun close() {
                finish()
                finishWithTransition()
            }

            override fun openForResult(intent: Intent, requestCode: Int) {
                finishWithResult(intent)
            }
        }, object : PreferenceListener {
            override fun onColorModeChanged(colorMode: Int?) {
                if (colorMode != null) {
                    // A theme change is flagged only when a non-null mode differs from
                    // DataManager.currentTheme. For example, with currentTheme 1, a colorMode of 2
                    // sets the flag while a colorMode of 1 or null does nothing.
                    if (DataManager.currentTheme != colorMode) componentContainerViewModel.setThemeChanged(true)
                }
            }

            // The individual font and layout changes are not acted on here. They are saved as a
            // whole in onPause through saveFontSettings.
            override fun onFontSizeChanged(size: Int) {}
            override fun onHyphenationChanged(enabled: Boolean) {}
            override fun onMarginsChanged(enable: Boolean) {}
            override fun onLineSpacingChanged(index: Int) {}
            override fun onFontStyleChanged(index: Int) {}
            override fun onBoldChanged(enabled: Boolean) {}
            override fun onScrollModeChanged(enable: Boolean) {}
            override fun onCharCaseChanged(index: Int) {}
            override fun onFinishWithResult(preferenceConfig: Intent) {
                setResult(Activity.RESULT_OK, preferenceConfig)
                finish()
                finishWithTransition()
            }

            override fun close() {
                finish()
                finishWithTransition()
            }
        }, object : StudyPanelListener {
            override fun dismiss() {
                // Closing the study panel copies the view model's deck flag, which close and
                // onBackPressed then read.
                isDeckUpdated = componentContainerViewModel.isDeckUpdated()
            }

            override fun setExpandMode(expandMode: StudyExpandMode) {}
            override fun close() {
                // When no deck was updated no result is set, so the caller receives the default
                // RESULT_CANCELED.
                if (isDeckUpdated) {
                    val returnIntent = Intent()
                    returnIntent.putExtra("IS_DECK_UPDATE", true)
                    setResult(Activity.RESULT_OK, returnIntent)
                }
                finish()
                finishWithTransition()
            }
        }, EmptyToolListener())
    }

    /**
     * Every playback callback is a no-op, and it is passed as the last listener to setCallbacks.
     */
    class EmptyToolListener : PlaybackListener {
        override fun setCaptionsEnabled(enabled: Boolean) {}
        override fun refreshAudioState() {}
        override fun close() {
        }

        override fun onIndexChanged(index: Int) {
        }

        override fun onSeek(index: Int) {
        }

        override fun onMediaEvent(
            title: String,
            courseId: Long?,
            event: String
        ) {
        }

    }

    /**
     * The flag starts false and is set only by the study panel's dismiss callback.
     */
    private var isDeckUpdated = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request codes 1 to 6 are forwarded to the tool view; any other code reaches
            // only the superclass.
            1, 2, 3, 4, 5, 6 -> {
                val toolView = findViewById<ToolLayoutView>(R.id.toolView)
                toolView.forwardActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        // The result must be set before super.onBackPressed() finishes the activity.
        if (isDeckUpdated) {
            val returnIntent = Intent()
            returnIntent.putExtra("IS_DECK_UPDATE", true)
            setResult(Activity.RESULT_OK, returnIntent)
        }
        super.onBackPressed()
        finishWithTransition()
        // This still runs before onPause, because the pause is dispatched on the main thread after
        // this method returns. That lets onPause skip the save.
        backPressed = true
    }

    /**
     * Android calls this only for changes the activity handles itself. In that case the font
     * settings tool is shown again with the second argument true, while other tools are left as
     * they are.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (toolOption == ToolLayoutView.ToolOption.FONT_SETTINGS) {
            val toolView = findViewById<ToolLayoutView>(R.id.toolView)
            toolView.showTool(toolOption, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_component_container)
        val application: Application = application
        componentContainerViewModel = ViewModelProviders.of(this, RepositoryProvider.createReadingController(application)).get(ComponentContainerViewModel::class.java)
        if (!resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        launchedFromContentSelector = intent.getBooleanExtra(IS_LAUNCHED_FROM_CONTENT_SELECTOR, false)
        // This must run before setupToolView and showTool, which both depend on toolOption being
        // set.
        toolOption = intent.getSerializableExtra(EXTRA_TOOL_OPTION) as ToolLayoutView.ToolOption
        setupToolView()
        // Callbacks are registered before showTool, so the tool can use them as soon as it
        // appears.
        val toolView = findViewById<ToolLayoutView>(R.id.toolView)
        toolView.showTool(toolOption)
    }

    override fun onPause() {
        super.onPause()
        // Font settings are saved on every other pause, including closing through a tool callback,
        // which calls finish() without setting backPressed.
        if (!backPressed) {
            if (toolOption == ToolLayoutView.ToolOption.FONT_SETTINGS) {
                componentContainerViewModel.saveFontSettings()
            }
        }
    }
}
