/*
 * Builds reader analytics events and hands each one to ReaderSdk.trackEvent together with an
 * EventCategory entry. Each tracker starts from a new string map, or from a Bundle's entries in
 * trackStudy and trackHighlightSelection, and fills its own keys through
 * AnalyticsEventBuilder.putIfNotEmpty. Every tracker except trackStudy then appends the shared
 * keys from addCommonParams. Those shared keys come from the object's mutable fields, so callers
 * must keep contentId, contentTitle, pageId and bookId current before tracking. The nested enums
 * hold the exact strings sent as values and categories.
 */
package com.melvivik.vegareader.analytics

import android.os.Bundle
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.utils.AnalyticsEventBuilder

/**
 * Centralized analytics tracking service
 * Provides core content tracking functionality
 */
object AnalyticsTracker2 {

    // Content Analytics
    var contentId: String = ""
    /**
     * Only trackSearchResultSelected reads this field, as result_content_id. It is not one of the
     * common params.
     */
    var resultContentId: String = ""
    var contentTitle: String = ""
    /**
     * Like the other shared fields, it keeps its value across events until reassigned, so every
     * later event carries it.
     */
    var pageId: String = ""
    var bookId: String = ""

    // ##################################   ANALYTICS INTERNAL  ###################################################

    private fun noteTypeOf(annotation: Annotations?): String {
        // An event with no annotation gets an empty note_type. Custom notes are those with
        // colorName "nocolor" or annotationType "CustomNote", compared ignoring case. Any other
        // annotation is a plain Highlight when noteText is null or empty, otherwise a Highlight
        // Note.
        if (annotation == null) return ""
        // The safe call followed by == true turns a null colorName into false. Both "NoColor" and
        // "NOCOLOR" match.
        val customColor = annotation.colorName?.equals("nocolor", ignoreCase = true) == true
        val isCustom = annotation.annotationType?.equals("CustomNote", ignoreCase = true) == true
        // The custom check runs before the noteText check. An annotation with note text and
        // colorName "nocolor" is therefore still a Custom Note.
        if (customColor || isCustom) return "Custom Note"
        return if (annotation.noteText.isNullOrEmpty()) "Highlight" else "Highlight Note"
    }


    /**
     * This API adds common event parameters to the event request.
     * @param params Additional params used in the current request.
     * */
    private fun addCommonParams(params: HashMap<String, String>) {
        // chapter_id and content_id both carry contentId. All five values come from the shared
        // mutable fields, so they reflect whatever the reader last assigned to them, including the
        // empty default.
        AnalyticsEventBuilder.putIfNotEmpty(params, "chapter_id", contentId)
        AnalyticsEventBuilder.putIfNotEmpty(params, "content_id", contentId)
        AnalyticsEventBuilder.putIfNotEmpty(params, "content_title", contentTitle)
        AnalyticsEventBuilder.putIfNotEmpty(params, "page_id", pageId)
        AnalyticsEventBuilder.putIfNotEmpty(params, "book_id", bookId)
    }

    /**
     * This API  is used to track search history analytics like Selecting search result via position.
     * @param query - Word or phrase searched by the user.
     * @param category - The category of the search result.
     * @param categoryIndex - Index to represent Index of search result belonging to a particular category of search result.
     * @param resultIndex - Index representing the position of the search result.
     * */
    fun trackSearchResultSelected(
        query: String, category: String,
        categoryIndex: String, resultIndex: String
    ) {
        // Each call builds its own map, so nothing from one event carries into the next.
        val params = HashMap<String, String>()
        // All seven search trackers send this same event_category. They differ in the category
        // passed to trackEvent and in their own keys.
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", SearchEventCategory.CONTENT_SEARCH.value)
        // The query goes out as selected_text, not as search_term as in the other search events.
        AnalyticsEventBuilder.putIfNotEmpty(params, "selected_text", query)
        AnalyticsEventBuilder.putIfNotEmpty(params, "result_category", category)
        // Both indices arrive as strings and are passed on exactly as given.
        AnalyticsEventBuilder.putIfNotEmpty(params, "result_category_index", categoryIndex)
        AnalyticsEventBuilder.putIfNotEmpty(params, "result_index", resultIndex)
        // resultContentId is read from the shared field, so it must be set before this call.
        AnalyticsEventBuilder.putIfNotEmpty(params, "result_content_id", resultContentId)
        // Common params are added after the event-specific ones. If AnalyticsEventBuilder.putIfNotEmpty
        // overwrites existing keys, the shared content_id, content_title, page_id and book_id take
        // precedence.
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.SELECTSEARCHRESULT, params)
    }

    /**
     * This API is used to track clearing of the whole search history.
     * @param event_label Description of the action.
     * */
    fun trackClearAllSearchHistory(event_label: String) {
        val params = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", SearchEventCategory.CONTENT_SEARCH.value)
        // Apart from the common params, only event_category and the label are sent.
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", event_label)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.CLEARALLSEARCHHISTORY, params)
    }

    /**
     * This API is used to track removal of a single term from the search history.
     * @param history The removed history term.
     * */
    fun trackClearTermFromSearchHistory(history: String) {
        val params = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", SearchEventCategory.CONTENT_SEARCH.value)
        // The removed term is the label itself. Unlike trackClearSearchTerm, no search_term key is
        // sent.
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", history)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.CLEARTERMFROMSEARCHHISTORY, params)
    }

    /**
     * This API is used to track clearing of the current search term.
     * @param event_label Description of the action.
     * @param searchTerm The cleared search term.
     * */
    fun trackClearSearchTerm(event_label: String, searchTerm: String) {
        val params = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", SearchEventCategory.CONTENT_SEARCH.value)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", event_label)
        // The cleared text travels apart from the label, so the description and the term stay in
        // separate keys.
        AnalyticsEventBuilder.putIfNotEmpty(params, "search_term", searchTerm)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.CLEARSEARCHTERM, params)
    }

    /**
     * This API is used to track a search executed from a result category filter.
     * @param event_labe Description of the action.
     * @param searchTerm The searched term.
     * @param resultCategory The selected result category.
     * */
    fun trackExecuteSearchFromFilter(event_labe: String, searchTerm: String, resultCategory: String) {
        val params = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", SearchEventCategory.CONTENT_SEARCH.value)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", event_labe)
        AnalyticsEventBuilder.putIfNotEmpty(params, "search_term", searchTerm)
        // The filter's category goes out as result_category, the same key that
        // trackSearchResultSelected uses for the selected result's category.
        AnalyticsEventBuilder.putIfNotEmpty(params, "result_category", resultCategory)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.EXECUTESEARCHFROMFILTER, params)
    }

    /**
     * This API is used to track a search executed from the search history.
     * @param event_label Description of the action.
     * @param itemName The history item that was searched.
     * */
    fun trackExecuteSearchFromHistory(event_label: String, itemName: String) {
        val params = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", SearchEventCategory.CONTENT_SEARCH.value)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", event_label)
        // The history entry is sent as search_term, the key the other search events use for the
        // term.
        AnalyticsEventBuilder.putIfNotEmpty(params, "search_term", itemName)
        // event_action is fixed here, unlike the other search events.
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_action", "Execute Search from History")
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.EXECUTESEARCHFROMHISTORY, params)
    }

    /**
     * This API is used to track a failed search.
     * @param event_label Reason of the failure, also sent as the event label.
     * */
    fun trackSearchFailure(event_label: String) {
        val params = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", SearchEventCategory.CONTENT_SEARCH.value)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", event_label)
        // The failure reason is sent twice, as both the label and error_reason.
        AnalyticsEventBuilder.putIfNotEmpty(params, "error_reason", event_label)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.SEARCHFAILURE, params)
    }

    /**
     * Screen views carry no event_category. Only the screen name and the common params are sent,
     * under SCREEN_VIEW.
     */
    fun trackScreenView(screenName: String) {
        val params = HashMap<String, String>()
        // The key is "PageName", which differs in casing from the snake_case keys used elsewhere.
        AnalyticsEventBuilder.putIfNotEmpty(params, "PageName", screenName)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.SCREEN_VIEW, params)
    }

    /**
     * This API is used to track analytics when any action on  the page scrubber is performed.
     * @param eventActionType Value representing action performed on the page scrubber.
     * @param eventLabel Description of the action.
     * */
    fun trackScrubber(eventActionType: PageNavigationAction, eventLabel: String) {
        val params = HashMap<String, String>()
        // The action value uses the key action_type, not event_action.
        AnalyticsEventBuilder.putIfNotEmpty(params, "action_type", eventActionType.value)
        // destination and event_label both carry the same eventLabel.
        AnalyticsEventBuilder.putIfNotEmpty(params, "destination", eventLabel)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", eventLabel)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.SCRUBBER, params)
    }

    /**
     * This API is used to track analytics when a toc item is selected by the user from the toc navigation.
     * @param eventActionType Value representing action performed on the toc item in question.
     * @param eventLabel Description of the action.
     * */
    fun trackTocContent(eventActionType: TocPageAction, eventLabel: String) {
        val params = HashMap<String, String>()
        // The keys are the same as in trackScrubber, except that no destination is sent.
        AnalyticsEventBuilder.putIfNotEmpty(params, "action_type", eventActionType.value)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", eventLabel)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.TOC_CONTENT, params)
    }

    /**
     * This API is to track video events and some parameter changes at times.
     **/
    fun trackVideoEvent(
        videoEventAction: VideoAction,
        playbackRate: String? = null,
        videoProgress: String? = null,
        ccEnabled: Boolean? = null,
    ) {
        val params = HashMap<String, String>()
        // The category written here is the same VIDEO_PLAYER entry that is passed to trackEvent at
        // the end.
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", EventCategory.VIDEO_PLAYER.value)
        // The action value comes from VideoAction, and PROGRESS_VIDEO and PLAYBACK_RATE also
        // decide event_value below.
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_action", videoEventAction.value)
        // cc_status is sent only when ccEnabled is given. It is sent as "enabled" or "disabled".
        if (ccEnabled != null) {
            AnalyticsEventBuilder.putIfNotEmpty(
                params,
                VideoParameter.CC_STATUS.value,
                if (ccEnabled) VideoParameter.CC_ENABLED.value else VideoParameter.CC_DISABLED.value
            )
        }
        // event_value is sent only for PLAYBACK_RATE and PROGRESS_VIDEO. Each of these uses its
        // own argument, and every other action leaves event_value out.
        when (videoEventAction) {
            VideoAction.PLAYBACK_RATE -> {
                // When the caller leaves playbackRate out, its default null is what putIfNotEmpty
                // receives.
                AnalyticsEventBuilder.putIfNotEmpty(params, "event_value", playbackRate)
            }

            VideoAction.PROGRESS_VIDEO -> {
                AnalyticsEventBuilder.putIfNotEmpty(params, "event_value", videoProgress)
            }

            else -> {}
        }
        // The timestamp is in wall-clock epoch milliseconds, taken when the event is built.
        val videoTimeStamp: String = System.currentTimeMillis().toString()
        // The key name comes from VideoParameter rather than a literal string.
        AnalyticsEventBuilder.putIfNotEmpty(params, VideoParameter.VIDEO_TIMESTAMP.value, videoTimeStamp)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.VIDEO_PLAYER, params)
    }

    /**
     * This API is used to track notebook analytics.
     * @param eventName Name of the notebook event.
     * @param noteAction Value representing action performed on the note.
     * @param uiAction Value representing action performed on the UI
     * @param annotations Annotation object
     * @param launchMethod Value representing resource navigated
     * @param eventValue Any extra value to be sent with the event
     * @param updateType value representing the update type
     * @param tagName Tag name associated with the annotation in concern
     * @param fileName Name of the file link for exporting notebook data
     * @param annotationId ID of the annotation associated, falls back to the annotation's highlight id
     * @param colorName Name of the color associated with the annotation, falls back to the annotation's color name
     * */
    fun trackNotebookEvent(
        eventName: NotebookEvent,
        noteAction: NoteAction? = null,
        uiAction: UiAction? = null,
        annotations: Annotations? = null,
        launchMethod: LaunchMethod? = null,
        eventValue: String? = "",
        updateType: String? = "",
        tagName: String? = "",
        fileName: String? = "",
        annotationId: String? = "",
        colorName: String? = ""
    ) {
        val parameters = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "event_name", eventName.value)
        // A null noteAction or uiAction passes null to putIfNotEmpty for event_action or
        // event_label.
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "event_action", noteAction?.value)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "event_label", uiAction?.value)
        // With no annotation, the note id is sent as an empty string rather than left out.
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "note_id", annotations?.id?.toString() ?: "")
        // An explicit annotationId takes precedence, and a null or empty one falls back to the
        // annotation's highlightId. For example, "" with highlightId "h1" sends "h1", while "a9"
        // sends "a9" whatever the annotation holds.
        AnalyticsEventBuilder.putIfNotEmpty(
            parameters,
            "annotation_id",
            if (annotationId.isNullOrEmpty()) annotations?.highlightId else annotationId
        )
        // highlight_text, and note_type through noteTypeOf, come only from the annotation. No
        // argument can override them.
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "highlight_text", annotations?.highlightText)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "launch_method", launchMethod?.value)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "note_type", noteTypeOf(annotations))
        // selection_type is "Individual" whenever an annotation is passed, and empty when none is.
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "selection_type", annotations?.let { "Individual" } ?: "")
        // These four values are sent as given. Their defaults are empty strings, not null.
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "tag_name", tagName)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "update_type", updateType)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "event_value", eventValue)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "file_name", fileName)
        // The fallback is the same as for annotation_id: a null or empty colorName uses the
        // annotation's own colorName.
        AnalyticsEventBuilder.putIfNotEmpty(
            parameters,
            "color_name",
            if (colorName.isNullOrEmpty()) annotations?.colorName else colorName
        )

        addCommonParams(parameters)
        // The event is sent under NOTEBOOK, and no event_category key is set.
        ReaderSdk.trackEvent(EventCategory.NOTEBOOK, parameters)
    }


    /**
     * This builds the same parameters as trackNotebookEvent, plus an event_category, and sends
     * them under CONTENT_SELECTOR instead of NOTEBOOK. Changes to one parameter set usually belong
     * in both.
     */
    fun trackNotebookContentSelector(
        eventName: NotebookEvent,
        noteAction: NoteAction? = null,
        uiAction: UiAction? = null,
        annotations: Annotations? = null,
        launchMethod: LaunchMethod? = null,
        eventValue: String? = "",
        updateType: String? = "",
        tagName: String? = "",
        fileName: String? = "",
        annotationId: String? = "",
        colorName: String? = ""
    ) {
        val parameters = HashMap<String, String>()
        // event_category is only set here. trackNotebookEvent sends no event_category.
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "event_category", EventCategory.CONTENT_SELECTOR.value)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "event_name", eventName.value)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "event_action", noteAction?.value)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "event_label", uiAction?.value)
        // From here on, the keys and fallbacks match trackNotebookEvent key for key.
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "note_id", annotations?.id?.toString() ?: "")
        AnalyticsEventBuilder.putIfNotEmpty(
            parameters,
            "annotation_id",
            if (annotationId.isNullOrEmpty()) annotations?.highlightId else annotationId
        )
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "highlight_text", annotations?.highlightText)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "launch_method", launchMethod?.value)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "note_type", noteTypeOf(annotations))
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "selection_type", annotations?.let { "Individual" } ?: "")
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "tag_name", tagName)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "update_type", updateType)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "event_value", eventValue)
        AnalyticsEventBuilder.putIfNotEmpty(parameters, "file_name", fileName)
        AnalyticsEventBuilder.putIfNotEmpty(
            parameters,
            "color_name",
            if (colorName.isNullOrEmpty()) annotations?.colorName else colorName
        )

        addCommonParams(parameters)
        // Sent under the same CONTENT_SELECTOR entry that supplied event_category above.
        ReaderSdk.trackEvent(EventCategory.CONTENT_SELECTOR, parameters)
    }

    /**
     * This API to track content load or unload.
     **/
    fun trackContentLoad(load: Boolean) {
        // Only the shared fields travel with these events, so they must describe the content being
        // loaded or left at the moment of the call.
        val params = HashMap<String, String>()
        addCommonParams(params)
        // Load and unload send only the common params. The choice between them is made by category
        // alone.
        ReaderSdk.trackEvent(if (load) EventCategory.LOAD_CONTENT else EventCategory.UN_LOAD_CONTENT, params)
    }

    /**
     * This API is used to track study module launches.
     * @param extras Event parameters of the launch
     * */
    fun trackStudy(extras: Bundle) {
        // The bundle entries become the event parameters as they are. Unlike the other trackers,
        // common params are not added here, so only practice launches carry a content_id.
        val params = AnalyticsTracker.bundleToMap(extras)
        // event_action must be present in the bundle, or the non-null assertion throws before any
        // event is sent. Practice launches get the current contentId written over any content_id
        // the caller put in the bundle.
        if (params["event_action"]!!.contains("Launch Practice")) {
            // For example, an event_action of "Launch Practice Quiz" gets content_id set here.
            // This is a direct assignment, not putIfNotEmpty, so even an empty contentId is
            // written.
            params["content_id"] = contentId
        }
        // Nothing here adds event_category, so any category key must come from the bundle.
        ReaderSdk.trackEvent(EventCategory.STUDY, params)
    }


    /**
     * This API is used to track analytics for search results clicks.
     * @param index Index of the selected result.
     * @param searchTerm Word or phrase searched by the user.
     * */
    fun trackSearchSelection(index: Int, searchTerm: String) {
        val params = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", EventCategory.CONTENT_SELECTOR.value)
        // The action text is fixed, and the search term goes out as highlight_text rather than
        // search_term.
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_action", "Search Selection")
        // The index is sent as decimal text, for example 3 is sent as "3".
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_value", index.toString())
        AnalyticsEventBuilder.putIfNotEmpty(params, "highlight_text", searchTerm)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.CONTENT_SELECTOR, params)
    }


    /**
     * This API is used to track content selection analytics for opening/creating/editing annotations.
     * @param extras Event parameters of the action
     * @param highlight Highlight that is associated with the action being performed
     * */
    fun trackHighlightSelection(extras: Bundle, highlight: Highlight?) {
        // Bundle entries come first. If AnalyticsEventBuilder.putIfNotEmpty overwrites existing keys,
        // the event_category, annotation_id and common params written afterwards replace bundle
        // keys with the same name.
        val params = AnalyticsTracker.bundleToMap(extras)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", EventCategory.CONTENT_SELECTOR.value)
        // annotation_id is the highlight's id, or is passed as null when no highlight is given.
        AnalyticsEventBuilder.putIfNotEmpty(params, "annotation_id", highlight?.id)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.CONTENT_SELECTOR, params)
    }

    /**
     * This API is used to track content selection analytics for actions performed on an annotation.
     * @param eventAction Action performed by the user on the annotation
     * @param annotation Annotation object that is associated with the action being performed
     * @param eventName Name of the event, if any
     * */
    fun trackAnnotationSelection(
        eventAction: AnnotationAction,
        annotation: Annotations,
        eventName: NotebookEvent? = null
    ) {
        val params = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", EventCategory.CONTENT_SELECTOR.value)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_action", eventAction.value)
        // eventName defaults to null, and that null is what putIfNotEmpty receives for event_name
        // when it is left out.
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_name", eventName?.value)
        // COLOR events label the event with the annotation's color. All other actions use the
        // highlighted text.
        if (eventAction == AnnotationAction.COLOR) {
            // COLOR reads annotation.color, while the notebook trackers read colorName for
            // color_name.
            AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", annotation.color)
        } else {
            AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", annotation.highlightText)
        }
        // The annotation's id is sent as text, not its highlightId.
        AnalyticsEventBuilder.putIfNotEmpty(params, "annotation_id", annotation.id.toString())
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.CONTENT_SELECTOR, params)
    }

    /**
     * This API is used to track annotation analytics.
     * @param eventAction Action performed by the user on the annotation
     * @param annotation Annotation object that is associated with the action being performed
     * */
    fun trackAnnotation(eventAction: AnnotationAction, annotation: Annotations) {
        val params = HashMap<String, String>()
        // Unlike trackAnnotationSelection, this method has no eventName parameter, so no
        // event_name key is ever sent.
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_action", eventAction.value)
        // This uses the same label rule as trackAnnotationSelection, but sends under ANNOTATION
        // with no event_category.
        if (eventAction == AnnotationAction.COLOR) {
            AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", annotation.color)
        } else {
            AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", annotation.highlightText)
        }
        AnalyticsEventBuilder.putIfNotEmpty(params, "annotation_id", annotation.id.toString())
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.ANNOTATION, params)
    }

    /**
     * This API is used to track all/selected audio related events.
     * @param audioEventAction Action performed to interact with the audio
     * @param audioScope Scope of the audio, sent as the event label
     * @param speed Playback speed, sent for speed changes
     * @param numericValue Value sent for other actions, skipped when -1
     * @param track Whether the event is tracked at all
     * @param isEmbedded Value to track which resource interacted with. Embedded audio or audio book
     * */
    fun trackAudioEvent(
        audioEventAction: AudioAction,
        audioScope: AudioScope? = null,
        speed: String? = null,
        numericValue: Long? = -1,
        track: Boolean = false,
        isEmbedded: Boolean
    ) {
        // When track is false, nothing is built or sent. Callers must pass true explicitly,
        // because the default is false.
        if (track) {
            val params = HashMap<String, String>()
            if (isEmbedded) {
                // isEmbedded selects one of two categories, and false files the event as an audio
                // book event.
                AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", EventCategory.EMBEDDED_AUDIO.value)
            } else {
                AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", EventCategory.AUDIO_BOOK.value)
            }
            AnalyticsEventBuilder.putIfNotEmpty(params, "event_action", audioEventAction.value)
            // event_label is set only when a scope is given. Without one, putIfNotEmpty is not
            // called for that key.
            audioScope?.let {
                AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", audioScope.value)
            }

            // Speed changes send the speed text, even when it is null. Every other action sends
            // numericValue instead.
            when (audioEventAction) {
                AudioAction.CHANGE_SPEED -> {
                    AnalyticsEventBuilder.putIfNotEmpty(params, "event_value", speed)
                }

                else -> {
                    // -1 is the default and means "no value", so nothing is sent for it. A null
                    // passes this check and is sent as the text "null". For example, 5 sends "5"
                    // and -1 sends no event_value.
                    if (numericValue == null || -1L != numericValue) {
                        AnalyticsEventBuilder.putIfNotEmpty(params, "event_value", numericValue.toString())
                    }
                }
            }

            addCommonParams(params)
            // The category sent here must match the event_category set above, so both follow
            // isEmbedded.
            if (isEmbedded)
                ReaderSdk.trackEvent(EventCategory.EMBEDDED_AUDIO, params)
            else
                ReaderSdk.trackEvent(EventCategory.AUDIO_BOOK, params)
        }
    }

    /**
     * This API is used to track display preference analytics.
     * @param eventActionType Action performed on the display preferences
     * @param fontSize Selected font size
     * @param themeName Selected theme name
     * @param characterCase Selected character case
     * @param fontName Selected font
     * @param lineSpacing Selected line spacing
     * @param colorMode Selected color mode
     * @param colorTitle Title of the selected color
     * */
    fun trackDisplayPreference(
        eventActionType: DisplayPreferenceAction,
        fontSize: String = "",
        themeName: String = "",
        characterCase: String? = "",
        fontName: String? = "",
        lineSpacing: String? = "",
        colorMode: String? = "",
        colorTitle: String? = ""
    ) {
        val params = HashMap<String, String>()
        // It starts as an empty string, but every branch of the when below assigns it, so that
        // initial value is never sent.
        var eventLabel: String? = ""
        // The label follows the action. OPEN and CLOSE use fixed labels, and every change action
        // uses its matching argument. Because the when covers every enum entry, a new action will
        // not compile until it is added here.
        when (eventActionType) {
            // For example, CHANGE_FONT_SIZE with fontSize "18" sends event_label "18", and
            // font_size "18" as well.
            DisplayPreferenceAction.CHANGE_COLOR_MODE ->
                eventLabel = colorMode

            DisplayPreferenceAction.CHANGE_FONT_SIZE ->
                eventLabel = fontSize

            DisplayPreferenceAction.CHANGE_CHAR_CASE ->
                eventLabel = characterCase

            DisplayPreferenceAction.CHANGE_LINE_SPACING ->
                eventLabel = lineSpacing

            DisplayPreferenceAction.CHANGE_FONT_STYLE ->
                eventLabel = fontName

            // The fixed labels equal the OPEN and CLOSE enum values, so event_label and
            // action_type carry the same text for these two actions.
            DisplayPreferenceAction.OPEN ->
                eventLabel = "Open"

            DisplayPreferenceAction.CLOSE ->
                eventLabel = "Close"

        }
        // A null label, which can come from the nullable arguments, is handed to putIfNotEmpty as
        // is.
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", eventLabel)
        AnalyticsEventBuilder.putIfNotEmpty(params, "action_type", eventActionType.value)
        // All preference values are sent on every event, not only the one being changed. themeName
        // is not sent.
        AnalyticsEventBuilder.putIfNotEmpty(params, "font_size", fontSize)
        AnalyticsEventBuilder.putIfNotEmpty(params, "character_case", characterCase)
        AnalyticsEventBuilder.putIfNotEmpty(params, "font_name", fontName)
        AnalyticsEventBuilder.putIfNotEmpty(params, "line_space", lineSpacing)
        // course_section_id is read from DataManager at call time.
        AnalyticsEventBuilder.putIfNotEmpty(params, "course_section_id", DataManager.courseId)
        AnalyticsEventBuilder.putIfNotEmpty(params, "color_mode", colorMode)
        // colorTitle appears only in this key and is never chosen as the label.
        AnalyticsEventBuilder.putIfNotEmpty(params, "color_title", colorTitle)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.DISPLAY_PREFERENCES, params)
    }

    /**
     * This API is used to track analytics for when the drawer is manipulated.
     * @param eventActionType Value representing action performed with the drawer.
     * @param eventLabel Word description of the action.
     * */
    fun trackDrawer(eventActionType: DrawerAction, eventLabel: String) {
        val params = HashMap<String, String>()
        // Drawer events carry no event_category, only the action, the label and the common params.
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_action", eventActionType.value)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", eventLabel)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.DRAWER, params)
    }

    /**
     * This API is used to track analytics for when the page backward or forward button is pressed.
     * @param contentDescription Description of the icon when navigating to the next section.
     * */
    fun trackNavigation(eventAction: NavigationDirection, contentDescription: String) {
        val params = HashMap<String, String>()
        // The direction value, Previous or Next, becomes the event_action.
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_action", eventAction.value)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", contentDescription)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.NAVIGATION, params)
    }

    /**
     * This API is used to track analytics for any manipulation on the embedded audio player.
     * @param audioEventAction Value representing action performed on the embedded player.
     * @param eventLabel Label sent for play and pause.
     * @param seekLabel Label sent for seeking.
     * */
    fun trackEmbeddedAudio(
        audioEventAction: AudioAction,
        eventLabel: String? = null,
        seekLabel: String? = null
    ) {
        val params = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_category", EventCategory.EMBEDDED_AUDIO.value)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_action", audioEventAction.value)

        // Holds the label chosen by the when below, and every branch assigns it.
        var seekDetails: String? = null
        // PLAY and PAUSE are labelled with eventLabel, and SEEK_AUDIO with seekLabel. Any other
        // action sends a null label.
        when (audioEventAction) {
            AudioAction.PLAY -> {
                seekDetails = eventLabel
            }

            AudioAction.PAUSE -> {
                seekDetails = eventLabel
            }

            AudioAction.SEEK_AUDIO -> {
                seekDetails = seekLabel
            }

            else -> {
                seekDetails = null
            }
        }

        // The chosen label, or null, goes to putIfNotEmpty. No event_value is sent for embedded
        // audio here.
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", seekDetails)
        addCommonParams(params)
        // The category is always EMBEDDED_AUDIO, matching the event_category set above.
        // trackAudioEvent with isEmbedded true uses the same entry.
        ReaderSdk.trackEvent(EventCategory.EMBEDDED_AUDIO, params)
    }

    /**
     * This API is used to track analytics for action performed on the toc history icon.
     * @param eventActionType Value representing action performed with the toc history.
     * @param eventLabel Word description of the action.
     * */
    fun trackTocHistory(eventActionType: TocHistoryAction, eventLabel: String) {
        val params = HashMap<String, String>()
        // As in trackScrubber, the action goes out as action_type.
        AnalyticsEventBuilder.putIfNotEmpty(params, "action_type", eventActionType.value)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", eventLabel)
        // destination is added only for navigation from recent TOC entries.
        if (eventActionType == TocHistoryAction.NAVIGATE_RECENT_TOC)
            AnalyticsEventBuilder.putIfNotEmpty(params, "destination", eventLabel)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.TOC_HISTORY, params)
    }

    /**
     * This API is used to track analytics for action performed on the toc bookmarks icon.
     * @param eventActionType Value representing action performed with the toc bookmarks.
     * @param eventLabel Word description of the action.
     * */
    fun trackBookmark(eventActionType: BookmarkAction, eventLabel: String) {
        val params = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_action", eventActionType.value)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", eventLabel)
        // Unlike trackTocHistory, destination is sent for every bookmark action and always equals
        // the label.
        AnalyticsEventBuilder.putIfNotEmpty(params, "destination", eventLabel)
        addCommonParams(params)
        ReaderSdk.trackEvent(EventCategory.TOC_BOOKMARK, params)
    }

    // ---------------------------------------- Analytics Event Category -----------------------------------------------

    enum class DrawerAction(val value: String) {
        /**
         * trackDrawer sends these values as event_action.
         */
        EXPAND_DRAWER("Expand"),
        MINIMIZE_DRAWER("Minimize"),
        HIDE_DRAWER("Hide")
    }


    enum class BookmarkAction(val value: String) {
        /**
         * trackBookmark sends these values as event_action.
         */
        ADD_BOOKMARK("Add Bookmark"),
        REMOVE_INDIVIDUAL_BOOKMARK("Remove Individual Bookmark"),
        REMOVE_ALL_BOOKMARK("Remove All Bookmark"),
        UNDO_BOOKMARK("Undo Remove Bookmark"),
        CLICK_BOOKMARK("Click Bookmark"),
    }

    enum class TocHistoryAction(val value: String) {
        /**
         * trackTocHistory sends these values as action_type, and NAVIGATE_RECENT_TOC also adds
         * destination.
         */
        NAVIGATE_RECENT_TOC("Navigate From Recent TOC"),
        /**
         * The value contains a non-breaking space, which is sent as part of the string. Replacing
         * it with a normal space changes the value sent.
         */
        CLEAR_ALL_RECENT_LOCATIONS("Clear All Recent\u00A0Locations"),
    }

    enum class PageNavigationAction(val value: String) {
        /**
         * trackScrubber sends these values as action_type.
         */
        FORWARD("Forward"),
        BACKWARD("Backward"),
        NAVIGATE_VIA_PAGE_NO("Navigate Via Page Number"),
        NAVIGATE_VIA_RECENT_HISTORY("Navigate Via Recent History Icon"),
        NAVIGATE_VIA_BOOKMARK("Navigate Via Bookmark")
    }

    enum class DisplayPreferenceAction(val value: String) {
        /**
         * trackDisplayPreference sends these values as action_type, and each entry also decides
         * which argument becomes the event_label.
         */
        CHANGE_COLOR_MODE("Change Color Mode"),
        OPEN("Open"),
        CLOSE("Close"),
        CHANGE_FONT_SIZE("Change Font Size"),
        CHANGE_FONT_STYLE("Change Font Style"),
        CHANGE_CHAR_CASE("Change Character Case"),
        CHANGE_LINE_SPACING("Change Line Spacing")
    }

    enum class TocPageAction(val value: String) {
        /**
         * This is the only entry, and trackTocContent sends it as action_type.
         */
        NAVIGATE_TO_PAGE("Navigate to Page")
    }

    enum class NoteAction(val value: String) {
        /**
         * The two notebook trackers send these values as event_action.
         */
        CREATE_CUSTOM_NOTE("Create Custom Note"),
        EDIT_CUSTOM_NOTE("Edit Custom Note"),
        RESIZE_WINDOW("Resize Window"),
        CREATE_TAG("Create Tag"),
        ASSOCIATE_TAG("Associate Tag"),
        DISASSOCIATE_TAG("Disassociate Tag"),
        SHARE_NOTE("Share Note"),
        CREATE_NOTE("New Note"),
        EDIT_NOTE("Edit Note")
    }


    /**
     * CREATE, UPDATE and DELETE send the same values as CREATE_HIGHLIGHT, UPDATE_HIGHLIGHT and
     * DELETE_HIGHLIGHT. Events from the two entries of each pair cannot be told apart by value.
     */
    enum class AnnotationAction(val value: String) {
        /**
         * These values are sent as event_action. Only COLOR changes how the event_label is chosen.
         */
        CREATE("Create Highlight"),
        UPDATE("Update Highlight"),
        DELETE("Delete Highlight"),
        COLOR("Annotation Color"),
        CREATE_HIGHLIGHT("Create Highlight"),
        UPDATE_HIGHLIGHT("Update Highlight"),
        DELETE_HIGHLIGHT("Delete Highlight"),
        DELETE_HIGHLIGHT_AND_NOTE("Delete Highlight and Note"),
        NEW_FLASHCARD_IN_NEW_DECK("New Flashcard in New Deck"),
        NEW_FLASHCARD_IN_EXISTING_DECK("New Flashcard in Existing Deck")
    }

    enum class NoteProperty(val value: String) {
        TAG("Tag"),
        COLOR_NAME("Color Name"),
        Note("Note")
    }

    enum class UiAction(val value: String) {
        /**
         * The notebook trackers send these values as event_label.
         */
        SAVE("Save"),
        CANCEL("Cancel"),
        CLICK_TEXT("Click Text"),
        EDIT("Edit"),
        TAG("Tag"),
        DOWNLOAD("Download"),
        UPDATE("Update"),
        RESET("Reset"),
        DELETE("Delete"),
        EXPORT("Export"),
        SELECT("Select"),
        EXPAND("Expand"),
        COLLAPSE("Collapse")
    }

    enum class LaunchMethod(val value: String) {
        /**
         * The notebook trackers send these values as launch_method.
         */
        BOOKSHELF("Bookshelf"),
        CONTENT("Content"),
        SEARCH("Search"),
        NAVIGATION("Navigation")
    }

    /**
     * The values are lowercase identifiers sent as event_name. Casing is kept exactly as written.
     */
    enum class NotebookEvent(val value: String) {
        NOTEBOOK_EVENT("notebookevent"),
        OPEN_NOTE_FROM_REVIEW("opennotefromreview"),
        DELETE_NOTE_FROM_POPUP("deletenotefrompopup"),
        DELETE_NOTE_FROM_SELECTIONS("deletenotefromselections"),
        EDIT_NOTE_FROM_SELECTIONS("editnotefromselections"),
        UPDATE_COLOR_FROM_SELECTIONS("updatecolorfromselections"),
        UPDATE_TAG_FROM_SELECTIONS("updatetagfromselections"),
        UPDATE_TAG_FILTER("updatetagfilter"),
        UPDATE_CHAPTER_FILTER("updatechapterfilter"),
        UPDATE_COLOR_FILTER("updatecolorfilter"),
        NOTEBOOK_TAG_EVENT("notebooktagevent"),
        EXPORTS_FROM_SELECTIONS("exportsfromselections"),
        DOWNLOAD_NOTES("downloadnotes"),
        LAUNCH_NOTEBOOK("launchnotebook"),
        CONTENT_SELECTOR("contentSelector")
    }

    enum class AudioAction(val value: String) {
        /**
         * CHANGE_SPEED decides whether trackAudioEvent sends speed or numericValue. PLAY, PAUSE
         * and SEEK_AUDIO decide the label in trackEmbeddedAudio.
         */
        PLAY("Play Audio"),
        PAUSE("Pause Audio"),
        SEEK_AUDIO("Seek Audio"),
        OPEN_PLAYLIST("Open Playlist"),
        SEEK_DISCRETE("Seek Discrete"),
        CHANGE_VOLUME("Change Volume"),
        /**
         * The values describe a ten-second skip. The step length itself is not decided here.
         */
        FORWARD("Forward Ten Seconds"),
        REWIND("Rewind Ten Seconds"),
        CHANGE_SPEED("Change Speed"),
        /**
         * The value starts with a space, and that space is sent as is.
         */
        COLLAPSE_PLAYLIST(" Collapse Playlist")
    }

    enum class AudioScope(val value: String) {
        /**
         * trackAudioEvent sends these values as event_label when a scope is given.
         */
        FULL("Full"),
        PARTIAL("Partial")

    }

    enum class SearchEventCategory(val value: String) {
        /**
         * This single entry is the event_category of every search tracker.
         */
        CONTENT_SEARCH("Content Search")
    }

    enum class VideoAction(val value: String) {
        PLAY("Play"),
        PAUSE("Pause"),
        SCRUB_FORWARD("Scrub Forward"),
        SCRUB_BACKWARD("Scrub Backward"),
        TOGGLE_CC("Toggle CC"),
        CHANGE_VOLUME("Change Volume"),
        /**
         * PROGRESS_VIDEO and PLAYBACK_RATE are the only actions that add event_value in
         * trackVideoEvent.
         */
        PROGRESS_VIDEO("Progress Video"),
        PLAYBACK_RATE("Playback Rate"),
        OPEN_VIDEO_PLAYER("Open Video Player"),
        CLOSE_VIDEO_PLAYER("Close Video Player"),
        OPEN_FULL_SCREEN("Open Full Screen"),
        ATTEMPT("Attempt"),
    }

    /**
     * CC_ENABLED and CC_DISABLED are the values sent under the CC_STATUS key, not keys themselves.
     */
    enum class VideoParameter(val value: String) {
        CONTENT_TITLE("content_title"),
        /**
         * trackVideoEvent uses VIDEO_TIMESTAMP and CC_STATUS as keys.
         */
        VIDEO_TIMESTAMP("video_timestamp"),
        CC_STATUS("cc_status"),
        CC_ENABLED("enabled"),
        CC_DISABLED("disabled"),
    }

    enum class EventCategory(val value: String) {
        /**
         * NOTEBOOK is passed only by trackNotebookEvent.
         */
        NOTEBOOK("Notebook"),
        /**
         * These values are the event names passed to ReaderSdk.trackEvent. Renaming a value
         * changes the event that is reported.
         */
        SCREEN_VIEW("screenview"),
        /**
         * trackContentLoad chooses between LOAD_CONTENT and UN_LOAD_CONTENT with its flag.
         */
        LOAD_CONTENT("LoadContent"),
        UN_LOAD_CONTENT("UnloadContent"),
        ANNOTATION("Annotation"),
        DRAWER("Drawer"),
        /**
         * trackTocHistory, trackBookmark and trackTocContent use these three entries in that
         * order.
         */
        TOC_HISTORY("History"),
        TOC_BOOKMARK("TOC-Bookmarks"),
        TOC_CONTENT("TOC-Contents"),
        SCRUBBER("Scrubber"),
        DISPLAY_PREFERENCES("Display Preferences"),
        NAVIGATION("Navigation"),
        EMBEDDED_AUDIO("Embedded Audio"),
        /**
         * This entry has the same value as VIDEO_PLAYER. Both send the category "Video Player".
         */
        VIDEO_PLAYER_EVENT("Video Player"),
        STUDY("Study"),
        /**
         * These seven entries belong to the seven search trackers, one each.
         */
        SELECTSEARCHRESULT("selectsearchresult"),
        CLEARALLSEARCHHISTORY("clearallsearchhistory"),
        EXECUTESEARCHFROMHISTORY("executesearchfromhistory"),
        SEARCHFAILURE("searchfailure"),
        EXECUTESEARCHFROMFILTER("executesearchfromfilter"),
        CLEARSEARCHTERM("clearsearchterm"),
        CLEARTERMFROMSEARCHHISTORY("cleartermfromsearchhistory"),
        /**
         * Four trackers use this entry both as their event_category value and as the category
         * passed to trackEvent.
         */
        CONTENT_SELECTOR("Content Selector"),
        /**
         * trackAudioEvent chooses this entry when isEmbedded is false.
         */
        AUDIO_BOOK("Audio Book"),
        /**
         * trackVideoEvent uses this entry both for its event_category and for its trackEvent
         * category.
         */
        VIDEO_PLAYER("Video Player")
    }

    enum class NavigationDirection(val value: String) {
        /**
         * trackNavigation sends these values as event_action.
         */
        PREVIOUS("Previous"),
        NEXT("Next")
    }

}
