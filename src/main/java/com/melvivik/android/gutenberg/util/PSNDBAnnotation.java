/*
 * Runtime field marker read by DBManager: columnName replaces the field name as the column, and
 * ignoreField makes writes skip the field.
 */
package com.melvivik.android.gutenberg.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface PSNDBAnnotation {
	public final static String UNASSIGNED = "[unassigned]";
	public String columnName() default UNASSIGNED;
	public boolean ignoreField() default false;
}
