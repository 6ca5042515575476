package at.torvaria.search.model;

import java.io.Serializable;

/**
 * Class does describe generic structure of a paged result.
 * 
 * A paged result contains a container of data objects allocated in
 * template {@link PagedResult#setEntries(Object)} <code>entries</code> 
 * together with number of all entries held in the database but not returned in the current search result due to
 * pagination.
 */
public class PagedResult<T> implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 193939393019237374L;

	/** Container of all pages' entries */
	private T entries ;
	
	/** total number of entries of a search */
	private int totalSize = 0 ;
	
	/** 
	 * Get pages' entries.
	 * 
	 * @return Container of all pages' entries
	 */
	public T getEntries() {
		return entries;
	}
	
	/**
	 * Set pages' entries.
	 * 
	 * @param entries the entries to set
	 */
	public void setEntries(T entries) {
		// T is the container type, for example a List of entries, not the element type.
		this.entries = entries;
	}
	
	/** 
	 * Returns total number of entries of a search i. e. independent of a search's current page
	 *   
	 * @return total number of entries of a search
	 */
	public int getTotalSize() {
		return totalSize;
	}
	
	/**
	 * Sets total number of entries of a search i. e. independent of a search's current page.
	 * 
	 * @param totalSize 
	 */
	public void setTotalSize(int totalSize) {
		// This is the count across all pages. For page 3 of 57 rows with 10 per page, entries
		// holds 10 while this is 57. Nothing checks it against entries.
		this.totalSize = totalSize;
	}
	
}
