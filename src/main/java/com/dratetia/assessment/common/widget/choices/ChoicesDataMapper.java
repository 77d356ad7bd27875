/*
 * Converts a LabelInfo into the ChoicesData used by a choices widget. The question id is always
 * copied; when the label has data, its prompt, selected index and one ChoiceItemData per option
 * are also filled in. A single shared mapper is reached through getInstance and is created lazily
 * by a nested holder class.
 */
package com.dratetia.assessment.common.widget.choices;

import com.dratetia.assessment.common.widget.model.ChoiceItemData;
import com.dratetia.assessment.common.widget.model.ChoicesData;
import com.dratetia.assessment.common.widget.model.LabelData;
import com.dratetia.assessment.common.widget.model.LabelInfo;
import com.dratetia.assessment.common.widget.model.LabelOptions;

public class ChoicesDataMapper {

    public static ChoicesDataMapper getInstance() {
        return ChoicesDataMapper.InstanceHolder.INSTANCE;
    }

    /**
     * With null label data, only the question id is set and the other fields keep their defaults
     * (null, 0); with null options, the item array stays null. The formula flag applies to all
     * options alike: for example, three options with displayAsFormulas true give three items of
     * type "eqlabel".
     */
    public ChoicesData toChoicesData(LabelInfo labelInfo) {
        ChoicesData choicesData = new ChoicesData();
        choicesData.setQuestionId(labelInfo.getId());
        LabelData info = labelInfo.getData();
        if (info != null) {
            choicesData.setChoiceTitle(info.getPrompt());
            choicesData.setChoiceSelectIndex(info.getSelectedIndex());
            LabelOptions[] options = info.getOptions();
            if (options != null) {
                int size = options.length;
                ChoiceItemData[] choiceItemData = new ChoiceItemData[size];
                for(int i = 0; i < size; i++){
                    ChoiceItemData itemData = new ChoiceItemData();
                    itemData.setChoiceLabel(options[i].getLabel());
                    if (info.isDisplayAsFormulas()) {
                        itemData.setChoiceType("eqlabel");
                    } else {
                        itemData.setChoiceType("text");
                    }
                    choiceItemData[i] = itemData;
                }
                choicesData.setChoiceItemData(choiceItemData);
            }
        }
        return choicesData;
    }

    /**
     * The JVM initializes the holder class only on the first getInstance call, so the instance is
     * built once and only when first needed.
     */
    private static class InstanceHolder {
        public static final ChoicesDataMapper INSTANCE = new ChoicesDataMapper();
    }
}
