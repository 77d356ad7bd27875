/*
 * Stand-in for the section indexer of the "lb.library" pinned-header list library
 * (AndroidDeveloperLB ListViewVariants, a JitPack library the registry does not serve).
 * Only the members the glossary list uses: sections with a name and an item count, mapped to
 * list positions in the order given.
 */
package lb.library;

import android.widget.SectionIndexer;

public class StringArrayAlphabetIndexer implements SectionIndexer {

    /** One section of the list: a name and the number of list items it covers. */
    public abstract static class AlphaBetSection {
        private String name;

        public abstract int getSectionItemsCount();

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final AlphaBetSection[] sections;

    public StringArrayAlphabetIndexer(AlphaBetSection... sections) {
        this.sections = sections == null ? new AlphaBetSection[0] : sections;
    }

    @Override
    public Object[] getSections() {
        String[] names = new String[sections.length];
        for (int i = 0; i < sections.length; i++) {
            names[i] = sections[i].getName();
        }
        return names;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0) {
            return 0;
        }
        int position = 0;
        for (int i = 0; i < sectionIndex && i < sections.length; i++) {
            position += sections[i].getSectionItemsCount();
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < sections.length; i++) {
            int end = start + sections[i].getSectionItemsCount();
            if (position < end) {
                return i;
            }
            start = end;
        }
        return sections.length == 0 ? -1 : sections.length - 1;
    }
}
