package at.torvaria.search.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements a dynamic search class for paged results.
 */
public class DynamicSearch extends PagedSearch  {

/**
 * SearchHelperFunctions compares the direction exactly against "asc". Any other value, including
 * "ASC" or null, does not sort ascending.
 */
public static final String ORDERDIR_ASC = "asc";
public static final String ORDERDIR_DESC = "desc";

/** A and constant */
public static final String JUNCTION_AND = "and";

/** A or constant */
public static final String JUNCTION_OR = "or";

/** Between operator constant */
public static final String TERMS_OPERATOR_BETWEEN = "between";

/** Enables the search filters */
private boolean enableAllFilter = true ;

/** Searchterm 1. This is the first search term */
private String searchTerm1 = null ;

/** Searchterm 2. This is the second search term */
private String searchTerm2 = null ;

/** Searchterms operator.  This is the operator between searchterm 1 and 2. */
private String searchTermsOperator = null ;

/** Filter column. This is the column name to use with the search terms */
private String filterColumn = null ;
	
/** Order column */
private String orderCol ;

/** Order direction */
private String orderDir = ORDERDIR_ASC ;

/** Group by column */
private String groupCol ;

/** Language of search */
private String language = "de";

/** Search term */
private String textSearchTerm = "";

/** Junction of search term use "and" or "or" */
private String junction = "and";

/** Parts of the search term */
private List<String> textSerarchParts ;

/** List of text search columns */
private List<String> textSearchColumns = new ArrayList<String>();

/** Search attribute content true / false */
private Boolean searchContent = false;

/** Name of the column within database which contains the content */
private String contentColumn;

/** Use search in html tag content. */
private Boolean useHtmlTextSearch = true;

/** If true no limit is applied to the query results */
private Boolean ignoreLimit = false; 

/** see {@link #setSearchTitleOnly(boolean)} */
private boolean searchTitleOnly = false;
	
private Date lastEdit;

private Date timeshiftDate;

/**
 * This starts as an empty list, but setSelectedIds may replace it with null.
 */
private List<Integer> selectedIds = new ArrayList<>();
	
/** Map to store custom properties */
private Map<String, Object> propertyMap = new HashMap<String, Object>();

//------------------------------------------------------------------------------------------------------------------------

public DynamicSearch()
{
}

//------------------------------------------------------------------------------------------------------------------------

public DynamicSearch(int start, int offset) {
    // SearchHelperFunctions.setLimit uses start as the first result index and offset as the
    // maximum row count. An offset of 0 or less means no maximum.
    super(start, offset);
    setOrderDir( ORDERDIR_ASC );
}

//------------------------------------------------------------------------------------------------------------------------

@SuppressWarnings("unused")
protected void init()
{
    super.init();
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Get the order column
 * @return String
 */
public String getOrderCol() {
	return orderCol;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Set the order column
 * @param orderCol - Order column
 */
public void setOrderCol(String orderCol) {
	this.orderCol = orderCol;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Get the order direction
 * @return String
 */
public String getOrderDir() {
	return orderDir;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Set the order direction
 * @param orderDir - Order direction
 */
public void setOrderDir(String orderDir) {
	this.orderDir = orderDir;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Get the column for a group by elements
 * @return String
 */
public String getGroupCol() {
	return groupCol;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Set the column for a group by elements
 * @param groupCol - Group by column
 */
public void setGroupCol(String groupCol) {
	this.groupCol = groupCol;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Get the filter column 
 * @return String
 */
public String getFilterColumn() {
	return filterColumn;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Set the filter column 
 * @param filterColumn - Name of the filter column
 */
public void setFilterColumn(String filterColumn) {
	this.filterColumn = filterColumn;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Get language.
 * 
 * @return Language.
 */
public String getLanguage() {
	return language;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Set language.
 * 
 * @param language the language to set
 */
public void setLanguage(String language) {
	this.language = language;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Should search filter be shown.<br>
 * It only shows the checkbox with he label <i>Alles anzeigen</i> in the filter bar 
 *
 * @return enable filter
 */
public boolean isEnableAllFilter() {
	return enableAllFilter;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Should search filter be shown.<br>
 * It only shows the checkbox with he label <i>Alles anzeigen</i> in the filter bar 
 *
 * @param enableAllFilter - enable filter
 */
public void setEnableAllFilter(boolean enableAllFilter) {
	this.enableAllFilter = enableAllFilter;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Is a search term given and is a column for the filter defined.
 *
 * @return true if a filter can be set
 */
public boolean hasFilter() {
	// Only the filter column and the first term are required. searchTerm2 and the operator are not
	// checked here.
	if (StringUtils.isNotEmpty( getFilterColumn() ) && StringUtils.isNotEmpty( getSearchTerm1() ) ) return true ;
	else return false ;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Returns the search term.
 * 
 * @return Searchterm as string.
 */
public String getTextSearchTerm() {
	return textSearchTerm;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Set search term.
 * 
 * @param searchterm The searchterm as string.
 */
public void setTextSearchTerm(String searchterm) {
	this.textSearchTerm = searchterm;
	
	// Clear the search parts. The array will be filled on
	// the next request to getTextSerarchParts.
	textSerarchParts = null;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Extracts and returns the searchterm parts of the text search term.
 * If a part of the searchterm is within quotes, it will be added as full term.
 * The search terms are not filtered, but the result is scanned via a regular expression 
 * to extract all the search parts.
 * 
 * The quoted parts come first, followed by the remaining words split by whitespace.
 * 
 * @return All search parts as String array.
 */
public List<String> getTextSerarchParts(){

	// Return search parts. They were previously generated.
	if(textSerarchParts != null) return textSerarchParts;
	
	// Extract the search words from the search term.
	if(getTextSearchTerm() != null)
	{
		// The list is built once and cached until setTextSearchTerm resets it. Callers get the
		// cached list itself, so changing it changes later results.
		textSerarchParts = new ArrayList<String>();

		// Group 2 is the text between a pair of quotes, and each match consumes everything up to
		// the closing quote. For example, red "big car" blue yields "big car" here. The replaceAll
		// below then leaves "red  blue", which splits into red and blue.
		String regex = "(.*?)\\\"(.*?)\\\"(.*?)";
		
		try {
			
		    Pattern regexPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE ) ;
		    // Get a Matcher based on the target string.
		    Matcher regexMatcher = regexPattern.matcher( getTextSearchTerm() );
		    
		    // Extract the quoted words. They were added as normal words.
		    while (regexMatcher.find()) {
		    	try {
		    		// Empty quotes are skipped, so "" adds no part.
		    		if(!regexMatcher.group(2).isEmpty()) textSerarchParts.add(regexMatcher.group(2));
				} catch (IllegalStateException exception) {} 
		    	  catch (IllegalArgumentException exception) {} 
		    	  catch (IndexOutOfBoundsException exception) {}
		    }

		} catch (PatternSyntaxException ex) {
		    // Syntax error in the regular expression
		}

		// Remove the quoted parts and keep the rest for splitting by whitespace.
		String onlySimpleParts = textSearchTerm.replaceAll(regex, "$1$3");
		
		// Splitting is on single spaces only, so tabs and newlines stay inside a part. Double
		// spaces produce empty strings, which are dropped below. An unpaired quote stays as part
		// of a word, as in "b for the input a "b.
		for(String part : onlySimpleParts.split(" "))
		{
			if(!part.isEmpty()) textSerarchParts.add(part);
		}
	}
	
	// This returns null when the text search term is null. isTextSearch checks for that case;
	// checkTextsearch does not.
	return textSerarchParts;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Returns the junction which can be "and" or "or".
 * And means that all words must match the text.
 * Or means that any of the text parts must match.
 * 
 * @return "and" or "or"
 */
public String getJunction() {
	return junction;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Sets the junction which can be "and" or "or".
 * And means that all words must match the text.
 * Or means that any of the text parts must match.
 * 
 * @param junction Junction 
 */
public void setJunction(String junction) {
	this.junction = junction;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Returns the columns to search in, including the content column
 * if searching within content is enabled.
 * 
 * @return All search columns as String list.
 */
public List<String> getTextSearchColumns(){

	// Copy the saved columns.
	List<String> searchCols = new ArrayList<String>();
	// The stored list is copied, so adding the content column never changes it. Changes to the
	// returned list are not kept either.
	searchCols.addAll(textSearchColumns);
	
	// Add the content column, if needed.
	if(getSearchContent() != null && getSearchContent())
	{
		// The content column is appended last as returned, even when it is null or already among
		// the stored columns.
		searchCols.add(getContentColumn());
	}
	
	return searchCols;
}

public void addToTextSearchColumns(String column){
	// setTextSearchColumns accepts null, so the list is recreated here before adding.
	if(textSearchColumns == null){
		setTextSearchColumns(new ArrayList<String>());
	}
	textSearchColumns.add(column);
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Set the columns which to search in.
 * 
 * @param columns The columns which to search in.
 */
public void setTextSearchColumns(List<String> columns) {
	this.textSearchColumns = columns;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Returns whether the content should be searched as well.
 * 
 * @return true if content should be searched, fasle or null otherwise.
 */
public Boolean getSearchContent() {
	return searchContent;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Set whether the content should be searched as well.
 * 
 * @param searchContent true if content should be searched, fasle or null otherwise.
 */
public void setSearchContent(Boolean searchContent) {
	this.searchContent = searchContent;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Name of the column within database which contains the content.
 * Only needed when searching within content is enabled.
 * @return Column name
 */
public String getContentColumn() {
	return contentColumn;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Name of the column within database which contains the content.
 * Only needed when searching within content is enabled.
 * @param Column name
 */
public void setContentColumn(String contentColumn) {
	this.contentColumn = contentColumn;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Check whether the column is the content column.
 * 
 * @param columName
 * @return true if content column, false otherwise
 */
public boolean isContentColum(String columName)
{
	// A null or empty content column never matches, so no column name, null included, is reported
	// as the content column.
	if(StringUtils.isNotEmpty(getContentColumn()) && getContentColumn().equals(columName))
	{
		return true;
	}
	else
	{
		return false;
	}	
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Checks whether the given text contains the text search terms of this object. <br/>
 * {@see #getTextSerarchParts()}
 * 
 * @param value Text to check
 * @return True if the text contains the search terms, false otherwise.
 */
public boolean checkTextsearch(String value)
{
	// Both value and the text search term must be non-null. Matching is case-insensitive substring
	// search with the default locale. With junction "and" and parts [big car, red], "Red big car"
	// matches.
	for(String searchPart : getTextSerarchParts())
	{
		boolean result = value.toLowerCase().contains(searchPart.toLowerCase());
		
		// "or" returns on the first hit and "and" returns on the first miss. The junction is
		// compared exactly, so any other value never short-circuits and ends false.
		if( getJunction().equals(DynamicSearch.JUNCTION_OR) && result == true )
		{
			return true;
		}
		
		if( getJunction().equals(DynamicSearch.JUNCTION_AND) && result == false )
		{
			return false;
		}
		
	}
	
	// With no parts, "and" gives true and "or" gives false.
	if( getJunction().equals(DynamicSearch.JUNCTION_AND) )
	{
		return true;
	}
	else
	{
		return false;
	}
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Returns true if the search parts and search columns are initialized.
 * 
 * @return True if the columns and parts are avaible, otherwise false.
 */
public boolean isTextSearch()
{
	// Parts are empty when the term is empty, only spaces, or only empty quotes.
	// getTextSearchColumns builds a new, never-null list on each call.
	if(getTextSerarchParts() != null && getTextSerarchParts().size() > 0
	   &&
	   getTextSearchColumns() != null && getTextSearchColumns().size() > 0
	  )
	{
		return true;
	}
	else
	{
		return false;
	}
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Use text elements which are within the tags when searching text content
 * 
 * @return true if html tag content should be used as well, false or null otherwise.
 */
public Boolean getUseHtmlTextSearch() {
	return useHtmlTextSearch;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Set whether he content should be used when searching the text.
 * 
 * @param useHtmlTextSearch Use the content or not.
 */
public void setUseHtmlTextSearch(Boolean useHtmlTextSearch) {
	this.useHtmlTextSearch = useHtmlTextSearch;
}

//------------------------------------------------------------------------------------------------------------------------

/** Get selected ids */
public List<Integer> getSelectedIds() {
	return selectedIds;
}

//------------------------------------------------------------------------------------------------------------------------

/** Set selected ids */
public void setSelectedIds(List<Integer> selectedIds) {
	this.selectedIds = selectedIds;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * If set to true no limit is applied to the query results 
 * @return True if no limit is applied, false otherwise
 */
public Boolean getIgnoreLimit() {
	// This may hold null, but SearchHelperFunctions.setLimit unboxes it, so it must be non-null
	// there.
	return ignoreLimit;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * If set to true no limit is applied to the query results 
 */
public void setIgnoreLimit(Boolean ignoreLimit) {
	this.ignoreLimit = ignoreLimit;
}

//------------------------------------------------------------------------------------------------------------------------

public Date getLastEdit() {
	return lastEdit;
}

//------------------------------------------------------------------------------------------------------------------------

public void setLastEdit(Date lastEdit) {
	this.lastEdit = lastEdit;
}

public void addProperty(final String key, final Object value) {
    // An existing key is replaced, and HashMap allows a null key.
    propertyMap.put(key, value);
}

//------------------------------------------------------------------------------------------------------------------------

public Object getProperty(final String key) {
    // Null is returned both for a missing key and for a key stored with null.
    return propertyMap.get(key);
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Set if only the title should be searched. 
 */
public void setSearchTitleOnly(boolean searchTitleOnly){
	this.searchTitleOnly = searchTitleOnly;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * @return If only the title should be searched.
 */
public boolean getSearchTitleOnly(){
	return this.searchTitleOnly;
}

//------------------------------------------------------------------------------------------------------------------------

/** Date to limit certain result to */
public Date getTimeshiftDate() {
	return timeshiftDate;
}

//------------------------------------------------------------------------------------------------------------------------

/** Date to limit certain result to. Use with care */
public void setTimeshiftDate(Date limitationDate) {
	// The Date reference is stored as given, so later changes to that object are seen here.
	this.timeshiftDate = limitationDate;
}

/**
 * Returns the first search term.
 * This is the first search term to use with the selected search filter.
 *
 * @return String the first search term of the search filter
 */
public String getSearchTerm1(){
	return this.searchTerm1;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Set the first search term.
 * This is the first search term to use with the selected search filter.
 *
 * @param searchTerm1 - The first search term
 */
public void setSearchTerm1(String searchTerm1){
	this.searchTerm1 = searchTerm1;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Returns the second search term.
 * This is the second search term to use with the selected search filter. It can be used
 * in conjunction with the first search term.
 *
 * @return String the second search term of the search filter
 */
public String getSearchTerm2(){
	return this.searchTerm2;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Set the second search term.
 * This is the second search term to use with the selected search filter.
 *
 * @param searchTerm2 - The second search term
 */
public void setSearchTerm2(String searchTerm2){
	this.searchTerm2 = searchTerm2;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Returns the operator between search term 1 and 2.
 * This is the operator between search term 1 and 2
 *
 * @return String the operator between search term 1 and 2
 */
public String getSearchTermsOperator(){
	return this.searchTermsOperator;
}

//------------------------------------------------------------------------------------------------------------------------

/**
 * Set the operator between search term 1 and 2.
 * This is the operator between search term 1 and 2
 * 
 *
 * @param searchTermsOperator - The operator between search term 1 and 2
 */
public void setSearchTermsOperator(String searchTermsOperator){
	this.searchTermsOperator = searchTermsOperator;
}

}
