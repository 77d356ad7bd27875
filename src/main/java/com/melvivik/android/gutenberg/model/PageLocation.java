/*
 * PageLocation records a place in a page by wrapping a Location subtype and copying its single
 * value into the matching public field (anchor, progress, selector or position), leaving the
 * others at their defaults. The deprecated constructors turn raw values into a Location, and the
 * four-value one first checks them with ensureValid. toString reports the public fields, not the
 * wrapped Location.
 */
package com.melvivik.android.gutenberg.model;

public class PageLocation {
	public Page page; // page this location points to
	public float progress;// percent scrolled of page when stored
	public int position;// position when stored
	public String anchor;// anchor of the page when stored
	public String selector;// css selector of the page when stored
	private Location location;
	private String selectedHighlightId;
	
	public PageLocation(Page page) {
		// A page with no given place starts at the top, a scroll of 0.
		this(page, new ScrollLocation(0f));
	}
	
	public PageLocation(Page page, Location location ) {
		this.page = page;
		this.location = location;
		// Only the branch for the runtime type is copied, so an XPathLocation or other subtype is
		// kept in location but fills none of the public fields.
		if (location instanceof AnchorLocation) {
			anchor = ((AnchorLocation) location).anchor;
		} else if (location instanceof ScrollLocation) {
			progress = ((ScrollLocation) location).scrollPercent;
		} else if (location instanceof CSSLocation){
			selector = ((CSSLocation) location).selector;
		} else if (location instanceof PositionLocation){
			position = ((PositionLocation) location).position;
		}
	}
	
	@Deprecated
	public PageLocation(Page page, float progress) {
		this(page, new ScrollLocation(progress));
	}

    @Deprecated
    public PageLocation(Page page, String anchor) {
        this(page, new AnchorLocation(anchor));
    }


	@Deprecated
	public PageLocation(Page page, String anchor, String selector, float progress) {
		// ensureValid either throws or returns true, so the assignments always run once it passes.
		if (ensureValid(page, anchor, selector, progress)) {
			this.page = page;
			this.anchor = anchor;
			this.selector = selector;
			this.progress = progress;
		}
		// Anchor is preferred over selector, and selector over progress. With no anchor or
		// selector and a negative progress, location stays null.
		if ( anchor != null ){
			location = new AnchorLocation(anchor);
		}else if ( selector != null ){
			location = new CSSLocation(selector);
		}else if ( progress >= 0 ){
			location = new ScrollLocation(progress);
		}
	}

	// at least two of anchor, selector and progress must be left unspecified
	private boolean ensureValid(Page page, String anchor, String selector, float progress){
		if (page == null)
            throw new IllegalArgumentException("Page object can not be null when constructing a PageLocation object");

		int variableNullCount = 0;

		if (anchor == null)
			variableNullCount++;

		if (selector == null)
			variableNullCount++;

		// A progress outside 0..1 counts as not given, so anchor "a", selector null and progress
		// -1 gives a count of 2 and passes.
		if (progress < 0 || progress > 1)
			variableNullCount++;

		// Giving both anchor and selector leaves a count of at most 1, so this throws.
		if (variableNullCount < 2)
			throw new IllegalArgumentException("Conflicted when constructing PageLocation object, it can be specified by at one parameter, either, anchor, selector or progress");

        return true;
	}
	
	public Location getLocation(){
		return location;
	}

   public String getSelectedHighlightId() {
		return selectedHighlightId;
	}

	public void setSelectedHighlightId(String selectedHighlightId) {
		this.selectedHighlightId = selectedHighlightId;
	}

    @Override
	public String toString() {
		return "PageLocation{" +
				"page=" + page +
				", progress=" + progress +
				", position=" + position +
				", anchor='" + anchor + '\'' +
				", selector='" + selector + '\'' +
				'}';
	}

}
