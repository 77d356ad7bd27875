package com.dratetia.aqua.analytics

import android.os.Bundle
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.util.ViewUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID

/**
 * Turns one telemetry request (a category, a string map and the open book) into one or more
 * analytics events. Each category fills its own bundle with its own keys and event name.
 */
internal class AnalyticsTracker {

    /**
     * params is only read here. A missing key gives null, and putString stores that null under the
     * key rather than leaving the key out. Only the screen-view branch leaves keys out when values
     * are absent. bookShelfEntity supplies book_id and course_section_id in most branches.
     */
    fun sendTelemetryEvent(category: AnalyticsTracker2.EventCategory, params: HashMap<String, String>, bookShelfEntity: BookShelfEntity) {
        // The work runs on the Default dispatcher in GlobalScope, so this call returns at once and
        // the event is built and logged later. The caller never waits for it and cannot cancel it.
        // Any exception thrown while the event is built or logged ends up in the catch at the
        // bottom and is not passed back.
        GlobalScope.launch(Dispatchers.Default) {
            try {
                // This bundle gets the user profile and transaction-time values from the two calls
                // below. Only the SCREEN_VIEW branch and the TOC_BOOKMARK branch use it. Every
                // other branch starts from a new empty Bundle, so those events carry none of these
                // values.
                val bundle = Bundle()
                instance.putUserProfileParams(bundle)
                instance.putTransactionTimes(bundle)
                // Categories are matched by enum name in a single if/else chain. The first match
                // wins, exactly one branch runs, and a category with no branch logs nothing.
                if (category.name == AnalyticsTracker2.EventCategory.SCREEN_VIEW.name) {
                    val pageName = params["PageName"]
                    val pageId = params["page_id"]
                    val contentId = params["content_id"]
                    val chapterId = params["chapter_id"]
                    // A screen view sends the product and business fields that the other events
                    // here never send.
                    bundle.putString("product_id", bookShelfEntity.code)
                    bundle.putString("product_platform_code", instance.productPlatformCode)
                    // product_model_name is left out entirely when courseType is null, rather than
                    // being sent as null.
                    if (bookShelfEntity.courseType != null) {
                        bundle.putString("product_model_name", bookShelfEntity.courseType)
                    }
                    // business_model_code is always present on screen views. It falls back to the
                    // literal "NA" when the entity has no code.
                    if (bookShelfEntity.businessModelCode != null) {
                        bundle.putString("business_model_code", bookShelfEntity.businessModelCode)
                    } else {
                        bundle.putString("business_model_code", "NA")
                    }
                    bundle.putString("book_id", bookShelfEntity.bookId)
                    if (contentId != null) {
                        bundle.putString("content_id", contentId)
                    }
                    // The same courseId goes into both course_id and course_section_id. Both are
                    // left out when it is null.
                    if (bookShelfEntity.courseId != null) {
                        bundle.putString("course_id", bookShelfEntity.courseId)
                        bundle.putString("course_section_id", bookShelfEntity.courseId)
                    }
                    if (instance.subscriptionId != null) {
                        bundle.putString("pearson_subscription_id", instance.subscriptionId)
                    }
                    if (instance.subscriptionTierCode != null) {
                        bundle.putString("pearson_subscription_tier_code", instance.subscriptionTierCode)
                    }
                    // chapter_id is sent only when it holds a real value. Null, an empty string
                    // and the text "null" in any letter case are all dropped. For example, "NULL"
                    // and "" are both left out, while "ch3" is kept.
                    if (chapterId != null && !chapterId.isEmpty() && !chapterId.equals("null", ignoreCase = true)) {
                        bundle.putString("chapter_id", chapterId)
                    }
                    // pageName and pageId are passed separately from the bundle and may be null.
                    instance.logScreenView(pageName, bundle, pageId)
                } else if (category.name == AnalyticsTracker2.EventCategory.LOAD_CONTENT.name) {
                    val pageId = params["page_id"]
                    val contentId = params["content_id"]
                    val contentTitle = params["content_title"]
                    val mBundle = Bundle()
                    mBundle.putString("page_id", pageId)
                    mBundle.putString("content_id", contentId)
                    mBundle.putString("content_title", contentTitle)
                    // These values are copied from the current transaction times, so they hold
                    // whatever putTransactionTimes set above for this call. The copies are made
                    // before the PageValues is created so that the load and the later unload both
                    // report the same load moment.
                    instance.loadDt = instance.transactionDt
                    instance.userLocalLoadDt = instance.transactionLocalDt
                    // A new random id is made on every load, so two loads of the same content get
                    // different ids.
                    instance.timeOnTaskUuid = UUID.randomUUID().toString()
                    instance.appLoadDate = Date()
                    // Each load adds a map with a single entry, keyed by content_id. The key may
                    // be null when params has no content_id, and the matching unload with no
                    // content_id would then find it.
                    val entry = HashMap<String?, PageValues>()
                    val pageValues = PageValues(instance.loadDt, instance.userLocalLoadDt, instance.timeOnTaskUuid, instance.appLoadDate)
                    entry[contentId] = pageValues
                    // When pageHistory is null, nothing is recorded. The later unload then finds
                    // no match and logs with null page values.
                    instance.pageHistory?.add(entry)
                    // true marks this as a load. The same PageValues object is stored in history
                    // and sent with the load event.
                    instance.logContentEvent(bookShelfEntity, true, mBundle, pageValues)
                } else if (category.name == AnalyticsTracker2.EventCategory.UN_LOAD_CONTENT.name) {
                    val pageId = params["page_id"]
                    val contentId = params["content_id"]
                    val contentTitle = params["content_title"]
                    val mBundle = Bundle()
                    mBundle.putString("page_id", pageId)
                    mBundle.putString("content_id", contentId)
                    mBundle.putString("content_title", contentTitle)
                    // find returns the first entry in the list that holds this content_id. If the
                    // same content was loaded twice without an unload in between, unloads pair
                    // with loads oldest first.
                    val foundMap = instance.pageHistory?.find { it.containsKey(contentId) }
                    var pageValues: PageValues? = null
                    if (foundMap != null) {
                        // The entry is removed so that each load is matched by at most one unload.
                        // A second unload for the same content finds nothing and logs null page
                        // values.
                        pageValues = foundMap[contentId]
                        instance.pageHistory?.remove(foundMap)
                    }
                    // false marks an unload. pageValues is null when no earlier load for this
                    // content_id is still in history.
                    instance.logContentEvent(bookShelfEntity, false, mBundle, pageValues)
                } else if (category.name == AnalyticsTracker2.EventCategory.DRAWER.name) {
                    // From here on, every branch builds its own bundle with its own time fields
                    // instead of the shared bundle above.
                    val mBundle = Bundle()
                    // A Calendar in GMT is used only to get the current instant through .time.
                    // Whatever zone the text ends up in is decided by ViewUtils2.formatDate.
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    // timestamp is milliseconds since the epoch as a decimal string. For example,
                    // 1700000000000 is sent as "1700000000000".
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    // The bundle's event_category is a fixed label, while action, label and ids
                    // come from params.
                    mBundle.putString("event_category", "Drawer")
                    mBundle.putString("event_action", params["event_action"])
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    // Orientation and split-screen ratio are added only while a context is set.
                    // Without one, the event is still logged, just without these two keys. The
                    // same guard repeats in every branch below.
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    // Nothing is logged when analytics is not set. The bundle is simply thrown
                    // away.
                    if (instance.analytics != null) instance.analytics?.logEvent("drawerevent", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.ANNOTATION.name || category.name == AnalyticsTracker2.EventCategory.CONTENT_SELECTOR.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Selector")
                    mBundle.putString("event_action", params["event_action"])
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("event_value", params["event_value"])
                    mBundle.putString("color_name", params["color_name"])
                    mBundle.putString("highlight_text", params["highlight_text"])
                    mBundle.putString("annotation_id", params["annotation_id"])
                    // deck_name is always an empty string here. The STUDY "Content Selector" path
                    // below sends the deck_name from params under the same event name.
                    mBundle.putString("deck_name", "")
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    if (instance.analytics != null) instance.analytics?.logEvent("contentselectorevent", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.SCRUBBER.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Scrubber")
                    // The scrubber reads its action from params["action_type"], not
                    // params["event_action"], and sends it as event_action.
                    mBundle.putString("event_action", params["action_type"])
                    mBundle.putString("destination", params["destination"])
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    if (instance.analytics != null) instance.analytics?.logEvent("scrubber", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.TOC_BOOKMARK.name) {
                    // This is the shared bundle, not a copy. TOC bookmark events therefore carry
                    // the user profile and transaction-time keys from above, and get no
                    // transaction_local_dt or timestamp from this branch.
                    val mBundle = bundle
                    mBundle.putString("event_category", "TOC-Bookmarks")
                    mBundle.putString("event_action", params["event_action"])
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    if (instance.analytics != null) instance.analytics?.logEvent("tocbookmarks", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.TOC_CONTENT.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "TOC-Contents")
                    mBundle.putString("event_label", params["event_label"])
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    if (instance.analytics != null) instance.analytics?.logEvent("toccontentsnavigation", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.TOC_HISTORY.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    if (params["action_type"] != "Clear All Recent\u00A0Locations") {
                        mBundle.putString("event_category", "TOC-History")
                        mBundle.putString("destination", "destination")
                        mBundle.putString("book_id", bookShelfEntity.bookId)
                        mBundle.putString("chapter_id", params["chapter_id"])
                        mBundle.putString("course_section_id", bookShelfEntity.courseId)
                        mBundle.putString("content_id", params["content_id"])
                        mBundle.putString("page_id", params["page_id"])
                        if (instance.context != null) {
                            mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                            mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                        }
                        if (instance.analytics != null) instance.analytics?.logEvent("tochistorynavigation", mBundle)
                    } else {
                        // The category here is "History", while the navigation case above uses
                        // "TOC-History".
                        mBundle.putString("event_category", "History")
                        mBundle.putString("event_label", params["event_label"])
                        if (instance.context != null) {
                            mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                            mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                        }
                        if (instance.analytics != null) instance.analytics?.logEvent("clearallrecentlocations", mBundle)
                    }
                } else if (category.name == AnalyticsTracker2.EventCategory.DISPLAY_PREFERENCES.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Display Preferences")
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    // Each action_type gets its own event name. An action_type not listed here, or
                    // none at all, logs nothing, although the common fields have already been put
                    // in the bundle.
                    when (params["action_type"]) {
                        "Change Font Size" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("font_size", params["font_size"])
                            mBundle.putString("font_name", "font_name")
                            mBundle.putString("character_case", "character_case")
                            mBundle.putString("line_space", "line_space")
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("displaypreference_changefontsize", mBundle)
                        }
                        "Change Font Style" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("font_size", params["font_size"])
                            mBundle.putString("font_name", params["font_name"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("displaypreference_changefontstyle", mBundle)
                        }
                        "Change Color Mode" -> {
                            mBundle.putString("color_mode", "color_mode")
                            mBundle.putString("color_title", "color_title")
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("displaypreference_changecolormode", mBundle)
                        }
                        "Change Character Case" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("character_case", params["character_case"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("displaypreference_changecharactercase", mBundle)
                        }
                        "Change Line Spacing" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("line_space", params["line_space"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("displaypreference_changelinespace", mBundle)
                        }
                        "Open" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_action", params["action_type"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("displaypreference_open", mBundle)
                        }
                        "Close" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_action", params["action_type"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("displaypreference_close", mBundle)
                        }
                    }
                } else if (category.name == AnalyticsTracker2.EventCategory.NOTEBOOK.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Notebook")
                    // The event name sent is the same text as params["event_name"]. Names not
                    // listed here log nothing, and the bundle then holds only its time fields and
                    // category.
                    when (params["event_name"]) {
                        "deletenotefrompopup" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("note_id", params["note_id"])
                            mBundle.putString("highlight_text", params["highlight_text"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("deletenotefrompopup", mBundle)
                        }
                        "downloadnotes" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("list_index", params[""])
                            mBundle.putString("file_name", params["file_name"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("downloadnotes", mBundle)
                        }
                        "editnotefromselections" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("selection_type", params["selection_type"])
                            mBundle.putString("update_type", params["update_type"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("editnotefromselections", mBundle)
                        }
                        "exportsfromselections" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("exportsfromselections", mBundle)
                        }
                        "launchnotebook" -> {
                            mBundle.putString("event_action", params["launch_method"])
                            mBundle.putString("launch_method", params["launch_method"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("launchnotebook", mBundle)
                        }
                        "notebookevent" -> {
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("notebookevent", mBundle)
                        }
                        "notebooktagevent" -> {
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("highlight_text", params["highlight_text"])
                            mBundle.putString("tag_name", params["tag_name"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("notebooktagevent", mBundle)
                        }
                        "opennotefromreview" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("note_id", params["note_id"])
                            mBundle.putString("highlight_text", params["highlight_text"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("opennotefromreview", mBundle)
                        }
                        "updatecolorfilter" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("color_name", params["color_name"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("updatecolorfilter", mBundle)
                        }
                        "updatechapterfilter" -> {
                            // putString replaces the earlier value, so event_value ends up holding
                            // the same params value once.
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("updatechapterfilter", mBundle)
                        }
                        "updatecolorfromselections" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("selection_type", params["selection_type"])
                            mBundle.putString("color_name", params["color_name"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("updatecolorfromselections", mBundle)
                        }
                        "updatetagfromselections" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("selection_type", params["selection_type"])
                            mBundle.putString("color_name", params["color_name"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("tag_name", params["tag_name"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("updatetagfromselections", mBundle)
                        }
                    }
                } else if (category.name == AnalyticsTracker2.EventCategory.EXECUTESEARCHFROMFILTER.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("search_term", params["search_term"])
                    mBundle.putString("result_category", params["result_category"])
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    if (instance.analytics != null) instance.analytics?.logEvent("executesearchfromfilter", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.EXECUTESEARCHFROMHISTORY.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("event_action", params["event_action"])
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    if (instance.analytics != null) instance.analytics?.logEvent("executesearchfromhistory", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.SELECTSEARCHRESULT.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("selected_text", params["selected_text"])
                    mBundle.putString("result_category", params["result_category"])
                    mBundle.putString("result_category_index", params["result_category_index"])
                    mBundle.putString("result_index", params["result_index"])
                    mBundle.putString("result_content_id", params["result_content_id"])
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    if (instance.analytics != null) instance.analytics?.logEvent("selectsearchresult", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.CLEARTERMFROMSEARCHHISTORY.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("search_term", params["search_term"])
                    mBundle.putString("event_label", params["event_label"])
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    // Both this category and CLEARSEARCHTERM below are logged under the event name
                    // "clearsearchterm". They differ only in the order in which search_term and
                    // event_label are put.
                    if (instance.analytics != null) instance.analytics?.logEvent("clearsearchterm", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.CLEARALLSEARCHHISTORY.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("event_action", params["event_label"])
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    // This category is logged as "clearallsearchresults".
                    if (instance.analytics != null) instance.analytics?.logEvent("clearallsearchresults", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.CLEARSEARCHTERM.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("search_term", params["search_term"])
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    if (instance.analytics != null) instance.analytics?.logEvent("clearsearchterm", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.SEARCHFAILURE.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("event_label", "event_label")
                    mBundle.putString("error_reason", params["error_reason"])
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    if (instance.analytics != null) instance.analytics?.logEvent("searchfailure", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.STUDY.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)

                    // Only these two event_action values log from this first block. Any other
                    // value falls through to the event_category block alone.
                    when (params["event_action"]) {
                        "Favorite Incorrect" -> {
                            mBundle.putString("event_category", "Studytools - Matching Game")
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("studytools_matchingevent", mBundle)
                        }
                        "Favorite Individual" -> {
                            mBundle.putString("event_category", "Study Practice Summary")
                            mBundle.putString("study_item", params["study_item"])
                            mBundle.putString("action_type", params["action_type"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("favoriteindividual", mBundle)
                        }
                    }

                    // This second switch runs whatever the first one did. An event_category with
                    // no case here adds nothing further.
                    val eventCategory = params["event_category"]
                    when (eventCategory) {
                        "Study" -> {
                            mBundle.putString("event_category", "Study")
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("launch_method", params["launch_method"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("launchstudy", mBundle)
                        }
                        "Study Card List View" -> {
                            mBundle.putString("event_category", "Study Card List View")
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("filter_type", params["filter_type"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("studycard_launchactivity", mBundle)
                            // The second log in this case reuses a bundle that has already been
                            // logged once. Its contents match the first event except for the
                            // re-set device fields.
                            if (params["event_action"] == "Filter Favorites") {
                                mBundle.putString("event_category", "Study Card List View")
                                if (instance.context != null) {
                                    mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                    mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                                }
                                if (instance.analytics != null) instance.analytics?.logEvent("studycard_ filterfavorites", mBundle)
                            }
                        }
                        "Studytools - MCQ" -> {
                            mBundle.putString("event_category", "Studytools - MCQ")
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("question_id", params["question_id"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("studytools_mcqevent", mBundle)
                        }
                        "Studytools - Flashcard", "studytools_flashcardevent" -> {
                            mBundle.putString("event_category", "Studytools - Flashcard")
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("card_id", params["card_id"])
                            mBundle.putString("deck_id", params["deck_id"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            // Deck actions log only a new bundle, so the card_id, event_label and
                            // event_value just put into mBundle are not sent for them. Card
                            // actions and anything else log mBundle.
                            when (params["event_action"]) {
                                "Edit Deck" -> {
                                    // deck events are sent in a fresh bundle
                                    val deckBundle = Bundle()
                                    val date1 = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                                    val dt1 = ViewUtils2.formatDate(date1)
                                    val timeStamps = System.currentTimeMillis().toString()
                                    deckBundle.putString("transaction_local_dt", dt1)
                                    deckBundle.putString("timestamp", timeStamps)
                                    deckBundle.putString("event_category", "Studytools - Flashcard")
                                    deckBundle.putString("deck_id", params["deck_id"])
                                    if (instance.context != null) {
                                        deckBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                        deckBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                                    }
                                    if (instance.analytics != null) instance.analytics?.logEvent("studytools_flashcardeditdeck", deckBundle)
                                }
                                "Create Deck" -> {
                                    // Create Deck matches Edit Deck except that it also sends
                                    // event_action.
                                    val deckBundle = Bundle()
                                    val date1 = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                                    val dt1 = ViewUtils2.formatDate(date1)
                                    val timeStamps = System.currentTimeMillis().toString()
                                    deckBundle.putString("transaction_local_dt", dt1)
                                    deckBundle.putString("event_action", params["event_action"])
                                    deckBundle.putString("timestamp", timeStamps)
                                    deckBundle.putString("event_category", "Studytools - Flashcard")
                                    deckBundle.putString("deck_id", params["deck_id"])
                                    if (instance.context != null) {
                                        deckBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                        deckBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                                    }
                                    if (instance.analytics != null) instance.analytics?.logEvent("studytools_flashcardcreatedeck", deckBundle)
                                }
                                "Add to Deck" -> {
                                    mBundle.putString("card_method", params["card_method"])
                                    if (instance.context != null) {
                                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                                    }
                                    if (instance.analytics != null) instance.analytics?.logEvent("studytools_flashcardaddtodeck", mBundle)
                                }
                                "Create Card" -> {
                                    mBundle.putString("card_method", params["card_method"])
                                    if (instance.context != null) {
                                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                                    }
                                    if (instance.analytics != null) instance.analytics?.logEvent("studytools_flashcardcreate", mBundle)
                                }
                                else -> {
                                    if (instance.context != null) {
                                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                                    }
                                    if (instance.analytics != null) instance.analytics?.logEvent("studytools_flashcardevent", mBundle)
                                }
                            }
                        }
                        "Studytools - Practice" -> {
                            // Practice logs only for these two actions. Any other action adds
                            // nothing in this block.
                            when (params["event_action"]) {
                                "Close Practice" -> {
                                    mBundle.putString("event_category", "Study Practice Summary")
                                    mBundle.putString("event_label", params["event_label"])
                                    mBundle.putString("event_value", params["event_value"])
                                    mBundle.putString("mastery", params["mastery"])
                                    if (instance.context != null) {
                                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                                    }
                                    if (instance.analytics != null) instance.analytics?.logEvent("closepracticesummary", mBundle)
                                }
                                "Favorite Individual" -> {
                                    mBundle.putString("event_category", "Study Practice Summary")
                                    mBundle.putString("study_item", params["study_item"])
                                    mBundle.putString("action_type", params["action_type"])
                                    if (instance.context != null) {
                                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                                    }
                                    if (instance.analytics != null) instance.analytics?.logEvent("favoriteindividual", mBundle)
                                }
                            }
                        }
                        "studytools_flashcardplayaudio" -> {
                            mBundle.putString("event_category", "Studytools - Flashcard")
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("event_label", params["event_label"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("studytools_flashcardplayaudio", mBundle)
                        }
                        "Content Selector" -> {
                            mBundle.putString("event_category", "Content Selector")
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("highlight_text", params["highlight_text"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("deck_name", params["deck_name"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            mBundle.putString("page_id", params["page_id"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("contentselectorevent", mBundle)
                        }
                        "Studytools - Matching Game" -> {
                            mBundle.putString("event_category", "Studytools - Matching Game")
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("card_id", params["card_id"])
                            mBundle.putString("deck_id", params["deck_id"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("studytools_matchingevent", mBundle)
                        }
                        "Studytools - Text Input" -> {
                            mBundle.putString("event_category", "Studytools - Text Input")
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("question_id", params["question_id"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("studytools_textinput", mBundle)
                        }
                        "Study Deck View" -> {
                            mBundle.putString("event_category", "Study Deck View")
                            mBundle.putString("deck_id", params["deck_id"])
                            mBundle.putString("deck_type", params["deck_type"])
                            if (instance.context != null) {
                                mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                                mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                            }
                            if (instance.analytics != null) instance.analytics?.logEvent("studydeck_opendeck", mBundle)
                        }
                    }
                } else if (category.name == AnalyticsTracker2.EventCategory.NAVIGATION.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_action", params["event_action"])
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    if (instance.analytics != null) instance.analytics?.logEvent("navigation", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.AUDIO_BOOK.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Audio Book")
                    mBundle.putString("event_action", params["event_action"])
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("event_value", params["event_value"])
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    if (instance.analytics != null) instance.analytics?.logEvent("audioevent", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.VIDEO_PLAYER.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = ViewUtils2.formatDate(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Video Player")
                    mBundle.putString("event_action", params["event_action"])
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    mBundle.putString("content_title", params["content_title"])
                    mBundle.putString("cc_status", params["cc_status"])
                    mBundle.putString("video_timestamp", params["video_timestamp"])
                    if (instance.context != null) {
                        mBundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(instance.context!!))
                        mBundle.putString("split_screen_ratio", instance.splitScreenRatio)
                    }
                    if (instance.analytics != null) instance.analytics?.logEvent("videoplayerevent", mBundle)
                }
            } catch (ex: Exception) {
                // The failure is written only as a debug log under this tag, and nothing else is
                // done with it.
                Timber.tag("FET#sendEvent").d(ex)
            }
        }
    }
}
