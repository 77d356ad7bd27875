/*
 * Maps each SemanticsType constant's ordinal to a fixed case number, so code that switches on the
 * type branches on these numbers instead of on the raw ordinals.
 */
package app.glossary.text;

import com.dratetia.ada.glossary.model.SemanticsType;

/**
 * Case numbers used when switching over {@link SemanticsType}.
 */
public final class SemanticsSwitchMap {
    /**
     * The array is sized to the number of constants, so every ordinal is a valid index. Constants
     * not listed below keep the default 0, which matches no case. For example, the ITALIC slot
     * holds 4 and the CODE slot holds 7.
     */
    public static final int[] $SwitchMap$com$dratetia$ada$glossary$model$SemanticsType = new int[SemanticsType.values().length];

    static {
        $SwitchMap$com$dratetia$ada$glossary$model$SemanticsType[SemanticsType.SUPERSCRIPT.ordinal()] = 1;
        $SwitchMap$com$dratetia$ada$glossary$model$SemanticsType[SemanticsType.SUBSCRIPT.ordinal()] = 2;
        $SwitchMap$com$dratetia$ada$glossary$model$SemanticsType[SemanticsType.STRONG.ordinal()] = 3;
        $SwitchMap$com$dratetia$ada$glossary$model$SemanticsType[SemanticsType.ITALIC.ordinal()] = 4;
        $SwitchMap$com$dratetia$ada$glossary$model$SemanticsType[SemanticsType.UNDERLINE.ordinal()] = 5;
        $SwitchMap$com$dratetia$ada$glossary$model$SemanticsType[SemanticsType.STRIKETHROUGH.ordinal()] = 6;
        $SwitchMap$com$dratetia$ada$glossary$model$SemanticsType[SemanticsType.CODE.ordinal()] = 7;
    }
}
