/*
 * Lookup table indexed by FileSource ordinal, in which LocalFile maps to 1 and every other source
 * keeps the default 0.
 */
package com.dratetia.assessment.mediashare.filepicker.baseController.view.activity;

import com.dratetia.assessment.files.source.FileSource;

public final class FilePickerSwitchMap {
    public static final int[] $SwitchMap$com$dratetia$assessment$media$filepicker$data$model$FileSource = new int[FileSource.values().length];

    static {
        $SwitchMap$com$dratetia$assessment$media$filepicker$data$model$FileSource[FileSource.LocalFile.ordinal()] = 1;
    }
}
