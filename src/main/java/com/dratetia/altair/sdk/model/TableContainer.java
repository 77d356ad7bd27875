package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;
/**
 * A table in an aside; its rows in order.
 */
public class TableContainer extends BaseElement {

    /**
     * Rows keep their insertion order and have no setter, so callers fill the returned list.
     */
    private List<RowContainer> rows = new ArrayList<>();

    public List<RowContainer> getRows() {
        return rows;
    }

    @Override
    public int getElementType() {
        return 0;
    }
}
