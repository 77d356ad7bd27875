/*
 * Mutable holder for two SingleDisplayItem values shown together, plus a selected index and a
 * count. Nothing is set at construction, so the items stay null and both numbers stay 0 until the
 * matching setters are called.
 */
package com.dratetia.assessment.attempt;

import com.dratetia.assessment.models.SingleDisplayItem;

public class DisplayPair {

    private int selectedIndex;

    private SingleDisplayItem first;

    private SingleDisplayItem second;

    private int count;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public SingleDisplayItem getFirst() {
        return first;
    }

    public SingleDisplayItem getSecond() {
        return second;
    }

    public int getCount() {
        return count;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setFirst(SingleDisplayItem first) {
        this.first = first;
    }

    public void setSecond(SingleDisplayItem second) {
        this.second = second;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
