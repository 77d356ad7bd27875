/*
 * onCreateView wires the graph page's listeners and configures its web view, and onViewCreated
 * loads the media item or closes the activity. The page then calls onGraphLoaded, onExecuteCommand
 * and onNativeDialogRequested. Each command becomes a service request built from mediaItem's
 * current state and settings. The presenter answers through handleGraphAction or hideProgress, and
 * handleGraphAction writes the new values back into mediaItem, so mediaItem carries the graph
 * state from one command to the next. The presenter's disposables are cleared when the view is
 * destroyed.
 */
package com.dratetia.assessment.tdxassessment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.GraphView
import com.dratetia.assessment.common.view.base.ToolbarFragment
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.interactivegraph.Arguments
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity
import com.dratetia.assessment.models.interactivegraph.InteractiveServiceRequest
import com.dratetia.assessment.practice.graph.InteractiveGraphPresenter
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.utils.ViewUtils2
import de.greenrobot.event.EventBus

/**
 * Full screen interactive xy graph. The graph page asks for plot commands; each is sent with the
 * graph's current state and settings to the TDX graph service, the answer goes back into the page,
 * and the new state and settings are posted as an [InteractiveGraphEntity] for the question that
 * opened the graph.
 */
class InteractiveGraphFragment : ToolbarFragment(), GraphView.GraphLoadedListener, GraphView.GraphDataLoadedListener {

    private var mediaItem: MediaItem? = null
    private var folderOptions: SingleDisplayItem? = null
    private var graphView: GraphView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Created with the fragment itself, so it exists before any view and outlives each view it
     * serves.
     */
    private val presenter = InteractiveGraphPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mediaItem = it.getParcelable(KEY_MEDIA_DATA)
            folderOptions = it.getParcelable(KEY_FOLDER_OPTIONS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.view_media_graph, container, false)
        graphView = rootView.findViewById(R.id.graph_webview)
        progressBar = rootView.findViewById(R.id.graph_load_progressbar)
        graphView?.setOnGraphLoadedListener(this)
        graphView?.setOnGraphDataLoadedListener(this)
        // The web view is configured before onViewCreated loads the media item into it.
        graphView?.configureWebView()
        // Shown until onGraphLoaded reports a successful load.
        ViewUtils2.showView(progressBar)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("")
        val item = mediaItem
        // Without a media item there is nothing to plot, so the whole host activity is closed.
        if (item != null) {
            graphView?.loadMediaItem(item, true)
        } else {
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        // Cleared before the view is torn down, since the presenter's answers write into graphView
        // and progressBar.
        presenter.clearDisposable()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes the activity rather than popping this fragment.
        if (item.itemId == android.R.id.home) {
            activity?.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onGraphLoaded(isLoaded: Boolean) {
        // On a failed load the graph is hidden while the progress bar stays visible.
        if (isLoaded) {
            ViewUtils2.showView(graphView)
            ViewUtils2.hideView(progressBar)
        } else {
            ViewUtils2.hideView(graphView)
        }
    }

    /**
     * A command message names the service command (the plot animation when absent) and its
     * arguments: graph id, curve index and parameters.
     */
    override fun onExecuteCommand(command: String) {
        try {
            // Input that is not a JSON object throws into the catch, which only logs, so the
            // command is dropped before any progress is shown.
            val json = JsonParser().parse(command).asJsonObject
            val request = InteractiveServiceRequest()
            // A missing or non-string command falls back to plot, so an object holding only
            // arguments becomes a plot request.
            request.command = json.get("command")?.takeIf { it.isJsonPrimitive }?.asString
                ?: InteractiveServiceRequest.NATIVE_WEBVIEW_COMMAND_PLOT
            // The key arguments is tried first and args second; if neither holds an object, the
            // request goes out without arguments.
            val args = json.get("arguments") ?: json.get("args")
            if (args != null && args.isJsonObject) {
                request.arguments = Gson().fromJson(args, Arguments::class.java)
            }
            // Every command carries the latest state and settings, as last updated by
            // handleGraphAction.
            request.state = mediaItem?.status
            request.settings = mediaItem?.settings
            ViewUtils2.showView(progressBar)
            presenter.loadUpdatedGraph(request)
        } catch (e: Exception) {
            DebugLog.logError(TAG, e.toString())
        }
    }

    override fun onNativeDialogRequested(message: String) {
        // Without a context no dialog can be built, so the request is ignored.
        val context = context ?: return
        var title: String? = null
        // A message that is not JSON is shown as plain text with no title; a JSON object without a
        // message string falls back to the raw JSON text.
        var text: String? = message
        try {
            val json = JsonParser().parse(message).asJsonObject
            title = json.get("title")?.takeIf { it.isJsonPrimitive }?.asString
            text = json.get("message")?.takeIf { it.isJsonPrimitive }?.asString ?: text
        } catch (e: Exception) {
            DebugLog.logError(TAG, e.toString())
        }
        // The dialog is always built and shown on the UI thread, whatever thread delivered the
        // message.
        activity?.runOnUiThread {
            AlertDialog.Builder(ContextThemeWrapper(context, R.style.AssessmentAppCompatAlertDialogStyle))
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.alert_label_ok) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    fun hideProgress() {
        ViewUtils2.hideView(progressBar)
    }

    /**
     * Hands the service answer to the graph page and passes on the state and settings it carries.
     */
    fun handleGraphAction(result: String) {
        // The raw answer goes to the page before any parsing, so the page is updated even when the
        // answer is not JSON.
        graphView?.sendNativeResponse(result)
        try {
            val json: JsonObject = JsonParser().parse(result).asJsonObject
            // A string value is kept as it is, while an object or array is kept as its JSON text,
            // so a state of {"x":1} is stored as the text {"x":1}; a JSON null becomes the text
            // null.
            val state = json.get("state")?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
            val settings = json.get("settings")?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
            // Fields absent from the answer keep their previous values.
            if (state != null) mediaItem?.setStatus(state)
            if (settings != null) mediaItem?.setSettings(settings)
            // The entity is posted for every parsed answer, even one without state or settings, so
            // subscribers always get the current values under the dependent item id.
            val entity = InteractiveGraphEntity()
            entity.setDependentId(mediaItem?.dependentItemId)
            entity.setState(mediaItem?.status)
            entity.setSettings(mediaItem?.settings)
            EventBus.getDefault().post(entity)
        } catch (e: Exception) {
            DebugLog.logError(TAG, e.toString())
        }
    }

    companion object {
        private const val TAG = "InteractiveGraphFragment"
        private const val KEY_MEDIA_DATA = "keyMediaData"
        private const val KEY_FOLDER_OPTIONS = "KEY_FOLDER_OPTIONS"

        @JvmStatic
        fun newInstance(mediaItem: MediaItem?, folderOptions: SingleDisplayItem?): InteractiveGraphFragment {
            val fragment = InteractiveGraphFragment()
            val args = Bundle()
            args.putParcelable(KEY_MEDIA_DATA, mediaItem)
            args.putParcelable(KEY_FOLDER_OPTIONS, folderOptions)
            fragment.arguments = args
            return fragment
        }
    }
}
