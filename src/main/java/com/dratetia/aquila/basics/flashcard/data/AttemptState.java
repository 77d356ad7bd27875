/*
 * Source-retained annotation holding four int constants, 0 to 3, that name the states of an
 * attempt.
 */
package com.dratetia.aquila.basics.flashcard.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AttemptState {
	int UNDEFINED = 0;
	int SUCCESSFUL = 1;
	int UNSUCCESSFUL = 2;
	int SKIPPED = 3;
}
