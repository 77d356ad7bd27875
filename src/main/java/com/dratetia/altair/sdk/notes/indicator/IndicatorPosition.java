package com.dratetia.altair.sdk.notes.indicator;

/**
 * Where in a highlight spanning several resources a resource sits: its id and whether it is the
 * first or the last of them.
 */
public class IndicatorPosition {
    private final String resourceId;
    private final boolean start;
    private final boolean end;

    public IndicatorPosition(String resourceId, boolean start, boolean end) {
        this.resourceId = resourceId;
        this.start = start;
        this.end = end;
    }

    public String getResourceId() {
        // Joined to the highlight id to form the icon's tag, so each highlight gets one icon per
        // resource.
        return resourceId;
    }

    public boolean isStart() {
        return start;
    }

    public boolean isEnd() {
        return end;
    }
}
