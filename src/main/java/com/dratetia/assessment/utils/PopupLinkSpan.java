/*
 * Clickable text span, drawn without underline, whose tap action depends on actionType. "popup"
 * shows the PopupItem in a popup sheet, "weblink" opens the url in FullScreenModalActivity, and
 * "button" either hands an interactive graph's id and data to the ItemActionListener or falls back
 * to the popup. For buttons the span subscribes to the default EventBus. The next
 * InteractiveGraphEntity it receives passes its settings and state to the listener and ends the
 * subscription.
 */
package com.dratetia.assessment.utils;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dratetia.assessment.attempt.BooleanState;
import com.dratetia.assessment.common.view.FullScreenModalActivity;
import com.dratetia.assessment.common.view.ItemActionListener;
import com.dratetia.assessment.common.widget.popup.PopupSheetHelper;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class PopupLinkSpan extends ClickableSpan {
    private ItemActionListener actionListener;
    private String actionType;
    private String url;
    private PopupItem popupItem;
    /**
     * When false, taps are ignored; defaults to true.
     */
    private boolean clickable = true;

    PopupLinkSpan(PopupItem popupItem, String actionType) {
        this.popupItem = popupItem;
        this.actionType = actionType;
    }

    /**
     * Returns the data of the first non-null entry whose type, trimmed, equals "xygraph" ignoring
     * case, or null when no entry matches.
     */
    private String findGraphData(List<TextData> textDataList) {
        for (TextData textData : textDataList) {
            if (textData != null) {
                final String type = textData.getType();
                if (type != null && "xygraph".equalsIgnoreCase(type.trim())) {
                    return textData.getData();
                }
            }
        }
        return null;
    }

    private void openWebLink(Context context) {
        Intent intent = new Intent(context, FullScreenModalActivity.class);
        intent.putExtra("type", "type_web_link");
        intent.putExtra("web_url", url);
        context.startActivity(intent);
    }

    /**
     * The graph data must be JSON with a "config" object whose "hasInteractions" is true; then its
     * "id" is returned. A missing key or invalid JSON throws JSONException and yields null, as do
     * a false flag and the absence of a graph entry.
     */
    private String getInteractionId(PopupItem item) {
        try {
            final List<TextData> textDataList = item.getTextDataList();
            if (textDataList == null || textDataList.isEmpty()) {
                return null;
            }
            final String interactiveGraphData = findGraphData(textDataList);
            if (interactiveGraphData == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(interactiveGraphData);
            JSONObject graphObject = jsonObject.getJSONObject("config");
            if (graphObject != null) {
                if (graphObject.getBoolean("hasInteractions")) {
                    return graphObject.getString("id");
                }
            }
        } catch (JSONException ex) {
            // Invalid graph JSON is treated as having no interaction id
            return null;
        }
        return null;
    }

    /**
     * The isRegistered check keeps repeated clicks from registering the same span twice.
     */
    private void registerForEvents() {
        final EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    private void unregisterForEvents() {
        final EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    public void setClickable(boolean link) {
        this.clickable = link;
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View view) {
        if (!clickable) {
            return;
        }
        final Context context = view.getContext();
        if ("popup".equalsIgnoreCase(actionType)) {
            // Posts BooleanState(true) before showing the sheet, the same as the button fallback
            // below.
            EventBus.getDefault().post(new BooleanState(true));
            PopupSheetHelper popupSheetPresenter = new PopupSheetHelper(context);
            popupSheetPresenter.showPopup(popupItem);
        } else if ("weblink".equalsIgnoreCase(actionType)) {
            if (!TextUtils.isEmpty(url)) {
                openWebLink(context);
            }
        } else if ("button".equalsIgnoreCase(actionType)) {
            // Subscribes before the id lookup, so even the popup fallback leaves the span
            // registered until an InteractiveGraphEntity event arrives.
            registerForEvents();
            final String id = getInteractionId(popupItem);
            if (id != null) {
                if (actionListener != null) {
                    final String graphData = findGraphData(popupItem.getTextDataList());
                    actionListener.onLinkOpened(id, graphData);
                }
            } else {
                EventBus.getDefault().post(new BooleanState(true));
                PopupSheetHelper sheetHelper = new PopupSheetHelper(context);
                sheetHelper.showPopup(popupItem);
            }
        }
    }

    /**
     * EventBus calls this for InteractiveGraphEntity posts. State and settings must both be
     * non-null to reach the listener, which receives settings first. The span unsubscribes on
     * every event, including null or incomplete ones, so each click handles only one entity.
     */
    public void onEvent(InteractiveGraphEntity entity) {
        if (entity != null) {
            final String state = entity.getState();
            final String settings = entity.getSettings();
            if (state != null && settings != null) {
                if (actionListener != null) {
                    actionListener.onTextAnswered(settings, state);
                }
            }
        }
        unregisterForEvents();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    /**
     * Web-link form: stores url and actionType and leaves popupItem null.
     */
    PopupLinkSpan(String url, String actionType) {
        this.url = url;
        this.actionType = actionType;
    }

    /**
     * Stores popupItem and actionType; the id argument is not kept.
     */
    PopupLinkSpan(String id, PopupItem popupItem, String actionType) {
        this.popupItem = popupItem;
        this.actionType = actionType;
    }

    /**
     * Stores only actionType; title and text are not kept, so popupItem and url stay null.
     */
    PopupLinkSpan(String title, SpannableStringBuilder text, String actionType) {
        this.actionType = actionType;
    }
}
