/*
 * Contract that supplies page details, book assets, asset text and account tables, looked up by id
 * or URL. It also receives notifications: a page's assets to show, a tapped asset, and a load
 * failure as a Throwable. getAssetIndex maps an asset to an int position chosen by the
 * implementer.
 */
package com.dratetia.altair.sdk.cite.callbacks;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.JournalItem;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.altair.sdk.reader.cite.model.PageTextHolder;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;

import java.util.List;

public interface CiteDataSource {
	PageTextHolder getPageDetails(@NonNull String pageId);
	JournalItem getBookAsset(@NonNull String assetId);
	String getAssetText(@NonNull String url);
	AccountTable getAccountTable2(@NonNull String id);

	void showPageAssets(@NonNull List<BaseElement> assets, @NonNull CITBookPage page);

	int getAssetIndex(@NonNull ContentItem2 asset);

	void onAssetTapped(@NonNull ContentItem2 asset);

	void onLoadFailed(@NonNull Throwable throwable);


}
