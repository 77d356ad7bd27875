/*
 * Callbacks for account tables: reporting a loaded table with its id, mapping an id to a URL, and
 * reporting a selected page.
 */
package com.dratetia.altair.sdk.cite.callbacks;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.reader.cite.model.PageTextHolder;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;

public interface AccountTableListener {
	void onAccountTableLoaded(@NonNull AccountTable table, @NonNull String tableId);
	String resolveAccountTableUrl(String id);
	void onAccountTableSelected(@NonNull PageTextHolder page);
}
