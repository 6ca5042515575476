package at.torvaria.search.model;

/**
 * Search for one page of results: the first entry and the number of entries.
 */
public class PagedSearch {

	/** Index of the first entry */
	private int start;

	/** Number of entries, 0 for all */
	private int offset;

	public PagedSearch() {
		init();
	}

	public PagedSearch(int start, int offset) {
		this.start = start;
		this.offset = offset;
		init();
	}

	/**
	 * Method to be overridden to initialize a search.
	 */
	protected void init() {
		// do nothing, overwrite if desired
	}

	public int getStart() {
		return start;
	}

	public int getOffset() {
		return offset;
	}
}
