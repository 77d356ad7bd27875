/*
 * Holds two lookup tables, indexed by enum ordinal, that turn DownloadErrorType constants into the
 * case numbers 1 to 7 and MessageType constants into 1 and 2, so that a switch can branch on plain
 * ints. Any constant not assigned a number keeps the array default of 0.
 */
package com.dratetia.aqua;

import com.dratetia.aqua.alert.DownloadErrorType;
import com.dratetia.aqua.alert.MessageType;

final public class EnumSwitchMap{

	/**
	 * Sized to values().length, so every DownloadErrorType ordinal is a valid index.
	 */
	public static final int[] $SwitchMap$com$dratetia$aqua$message$ErrorType = new int[DownloadErrorType.values().length];
	/**
	 * Declared blank final and assigned exactly once, in the static block below.
	 */
	public static final int[] $SwitchMap$com$dratetia$aqua$message$DisplayType;

	static {
		$SwitchMap$com$dratetia$aqua$message$ErrorType[DownloadErrorType.UNAUTHORIZED.ordinal()] = 1;
		$SwitchMap$com$dratetia$aqua$message$ErrorType[DownloadErrorType.DOWNLOAD_OVER_CELLULAR.ordinal()] = 2;
		$SwitchMap$com$dratetia$aqua$message$ErrorType[DownloadErrorType.TITLE_NOT_AVAILABLE.ordinal()] = 3;
		$SwitchMap$com$dratetia$aqua$message$ErrorType[DownloadErrorType.INSUFFICIENT_STORAGE.ordinal()] = 4;
		$SwitchMap$com$dratetia$aqua$message$ErrorType[DownloadErrorType.NO_NETWORK.ordinal()] = 5;
		$SwitchMap$com$dratetia$aqua$message$ErrorType[DownloadErrorType.INSUFFICIENT_STORAGE_EXTRA_CONTENT.ordinal()] = 6;
		$SwitchMap$com$dratetia$aqua$message$ErrorType[DownloadErrorType.DOWNLOAD_LIMIT_EXCEEDS.ordinal()] = 7;
		$SwitchMap$com$dratetia$aqua$message$DisplayType = new int[MessageType.values().length];
		$SwitchMap$com$dratetia$aqua$message$DisplayType[MessageType.TOAST.ordinal()] = 1;
		$SwitchMap$com$dratetia$aqua$message$DisplayType[MessageType.ALERT.ordinal()] = 2;
	}
}
