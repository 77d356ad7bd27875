/*
 * Source-retained annotation holding int constants for the study view mode: undefined, all or
 * favorite.
 */
package com.dratetia.study.model.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StudyViewMode {
    int UNDEFINED = -1;
    int ALL = 0;
    int FAVORITE = 1;
}
