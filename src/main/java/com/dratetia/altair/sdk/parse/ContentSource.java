package com.dratetia.altair.sdk.parse;

import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.model.BaseElement;

import i.a.m_2;

import java.util.List;

/**
 * Loads the elements for one batch without blocking the caller.
 */
public interface ContentSource {

    m_2<List<BaseElement>> loadBlocks(String batchId, CiteDataSource citeDataSource);
}
