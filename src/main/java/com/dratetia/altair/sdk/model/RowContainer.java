package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;
/**
 * A row of a table in an aside; its cells in order.
 */
public class RowContainer extends BaseElement {

    /**
     * Cells keep their insertion order and have no setter, so callers fill the returned list.
     */
    private List<BaseElement> cells = new ArrayList<>();

    public List<BaseElement> getCells() {
        return cells;
    }

    @Override
    public int getElementType() {
        return 0;
    }
}
