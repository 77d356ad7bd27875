/*
 * Declares no fields or methods; bindings only hold instances and forward them.
 */
package com.dratetia.aries.util;

public class MathModel {
}
