package com.melvivik.vegareader.analytics;

import com.dratetia.altair.sdk.util.ContentType2;

// Ordinal lookup tables for switch statements over widget types and media events.
public final class MediaSwitchMap {
    /**
     * ContentType2 comes from the altair SDK. The table is built from that enum at class load, so it
     * tracks the SDK's ordinals at runtime. Fourteen types map to cases 1 to 14. A type added to
     * the SDK later reads 0 and goes to the default branch.
     */
    public static final int[] $SwitchMap$com$dratetia$altair$sdk$util$ContentType2 = new int[ContentType2.values().length];
    public static final int[] $SwitchMap$com$dratetia$aquila$common$InteractionEvent;

    static {
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.IMAGE.ordinal()] = 1;
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.AUDIO.ordinal()] = 2;
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.VIDEO.ordinal()] = 3;
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.MCQ.ordinal()] = 4;
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.IMAGEIDENTIFIER.ordinal()] = 5;
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.UCA.ordinal()] = 6;
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.GRAPH.ordinal()] = 7;
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.VIDEO_SLIDESHOW.ordinal()] = 8;
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.IMAGE_SLIDESHOW.ordinal()] = 9;
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.SURVEY.ordinal()] = 10;
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.TIMELINE.ordinal()] = 11;
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.EXTERNALLINKS.ordinal()] = 12;
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.FILL_IN_THE_BLANK.ordinal()] = 13;
        $SwitchMap$com$dratetia$altair$sdk$util$ContentType2[ContentType2.FLASHCARD.ordinal()] = 14;
        // InteractionEvent is written fully qualified because it is not imported. Nine events map to
        // cases 1 to 9, and unlisted events read 0.
        $SwitchMap$com$dratetia$aquila$common$InteractionEvent = new int[com.dratetia.aquila.common.InteractionEvent.values().length];
        $SwitchMap$com$dratetia$aquila$common$InteractionEvent[com.dratetia.aquila.common.InteractionEvent.PLAY.ordinal()] = 1;
        $SwitchMap$com$dratetia$aquila$common$InteractionEvent[com.dratetia.aquila.common.InteractionEvent.PAUSE.ordinal()] = 2;
        $SwitchMap$com$dratetia$aquila$common$InteractionEvent[com.dratetia.aquila.common.InteractionEvent.VIDEO_SCRUB_FORWARD.ordinal()] = 3;
        $SwitchMap$com$dratetia$aquila$common$InteractionEvent[com.dratetia.aquila.common.InteractionEvent.VIDEO_SCRUB_REWIND.ordinal()] = 4;
        $SwitchMap$com$dratetia$aquila$common$InteractionEvent[com.dratetia.aquila.common.InteractionEvent.VIDEO_OPEN.ordinal()] = 5;
        $SwitchMap$com$dratetia$aquila$common$InteractionEvent[com.dratetia.aquila.common.InteractionEvent.VIDEO_CLOSE.ordinal()] = 6;
        $SwitchMap$com$dratetia$aquila$common$InteractionEvent[com.dratetia.aquila.common.InteractionEvent.VIDEO_FULL_SCREEN.ordinal()] = 7;
        $SwitchMap$com$dratetia$aquila$common$InteractionEvent[com.dratetia.aquila.common.InteractionEvent.VIDEO_SPEED.ordinal()] = 8;
        $SwitchMap$com$dratetia$aquila$common$InteractionEvent[com.dratetia.aquila.common.InteractionEvent.CC_TOGGLE.ordinal()] = 9;
    }
}
