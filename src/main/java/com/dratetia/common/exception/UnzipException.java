/*
 * A checked exception type whose only constructor is private and takes no arguments.
 */
package com.dratetia.common.exception;

public class UnzipException extends Exception
{
    @SuppressWarnings("unused")
    private UnzipException() {}
}
