/*
 * Declares a source that loads one batch of content, given by an id and a citation data source, as
 * an Observable list of BaseElements.
 */
package com.dratetia.altair.sdk.parse;

import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.model.BaseElement;

import io.reactivex.Observable;

import java.util.List;

public interface ContentSource {

    Observable<List<BaseElement>> loadBlocks(String batchId, CiteDataSource citeDataSource);
}
