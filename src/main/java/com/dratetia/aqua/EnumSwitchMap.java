package com.dratetia.aqua;

import com.dratetia.aqua.message.DisplayType;
import com.dratetia.aqua.message.ErrorType;

/**
 * Maps each enum constant's ordinal to a stable case number starting at 1, so switches do not
 * depend on declaration order.
 */
final public class EnumSwitchMap{

	/**
	 * Sized from values() so every ordinal is a valid index; unlisted constants stay 0 and fall to
	 * a switch's default branch.
	 */
	public static final int[] $SwitchMap$com$dratetia$aqua$message$ErrorType = new int[ErrorType.values().length];
	public static final int[] $SwitchMap$com$dratetia$aqua$message$DisplayType;

	static {
		$SwitchMap$com$dratetia$aqua$message$ErrorType[ErrorType.UNAUTHORIZED.ordinal()] = 1;
		$SwitchMap$com$dratetia$aqua$message$ErrorType[ErrorType.DOWNLOAD_OVER_CELLULAR.ordinal()] = 2;
		$SwitchMap$com$dratetia$aqua$message$ErrorType[ErrorType.TITLE_NOT_AVAILABLE.ordinal()] = 3;
		$SwitchMap$com$dratetia$aqua$message$ErrorType[ErrorType.INSUFFICIENT_STORAGE.ordinal()] = 4;
		$SwitchMap$com$dratetia$aqua$message$ErrorType[ErrorType.NO_NETWORK.ordinal()] = 5;
		$SwitchMap$com$dratetia$aqua$message$ErrorType[ErrorType.INSUFFICIENT_STORAGE_EXTRA_CONTENT.ordinal()] = 6;
		$SwitchMap$com$dratetia$aqua$message$ErrorType[ErrorType.DOWNLOAD_LIMIT_EXCEEDS.ordinal()] = 7;
		// Assigned inside the static block so it is set before the entries below are written.
		$SwitchMap$com$dratetia$aqua$message$DisplayType = new int[DisplayType.values().length];
		$SwitchMap$com$dratetia$aqua$message$DisplayType[DisplayType.TOAST.ordinal()] = 1;
		$SwitchMap$com$dratetia$aqua$message$DisplayType[DisplayType.ALERT.ordinal()] = 2;
	}
}
