/*
 * Checks DynamicSearch: its paging constructor, and how it splits a text search term into quoted
 * phrases and single words. Matching ignores case and by default needs every part, or only one
 * once the junction is OR. The tests also cover when a filter counts as set, and how the content
 * column joins the text search columns. A last test checks the day boundaries from
 * SearchHelperFunctions.
 */
package at.torvaria.search.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;

public class DynamicSearchTest {

	@Test
	public void textSearchSplitsQuotedAndPlainParts() {
		// The arguments are start and offset; the order direction defaults to ascending.
		DynamicSearch search = new DynamicSearch(20, 10);
		assertEquals(20, search.getStart());
		assertEquals(10, search.getOffset());
		assertEquals(DynamicSearch.ORDERDIR_ASC, search.getOrderDir());

		search.setTextSearchTerm("\"red car\" fast");
		assertEquals(Arrays.asList("red car", "fast"), search.getTextSerarchParts());
		assertTrue(search.checkTextsearch("A fast RED CAR"));
		// The default junction needs every part: "a red car" lacks "fast".
		assertFalse(search.checkTextsearch("a red car"));

		search.setJunction(DynamicSearch.JUNCTION_OR);
		assertTrue(search.checkTextsearch("a red car"));
		assertFalse(search.checkTextsearch("a blue bike"));

		search.setTextSearchTerm("slow  \"old bus\"");
		assertEquals(Arrays.asList("old bus", "slow"), search.getTextSerarchParts());
	}

	@Test
	public void filterAndSearchColumns() {
		DynamicSearch search = new DynamicSearch();
		assertFalse(search.hasFilter());
		search.setFilterColumn("name");
		assertFalse(search.hasFilter());
		search.setSearchTerm1("Anna");
		// A filter counts only once both the column and the first search term are set.
		assertTrue(search.hasFilter());

		search.addToTextSearchColumns("title");
		search.setContentColumn("body");
		assertEquals(Arrays.asList("title"), search.getTextSearchColumns());
		search.setSearchContent(true);
		// The content column joins the text search columns, after the others, only while
		// searchContent is true.
		assertEquals(Arrays.asList("title", "body"), search.getTextSearchColumns());
		assertTrue(search.isContentColum("body"));
		assertFalse(search.isContentColum("title"));
		assertFalse(search.isTextSearch());
		search.setTextSearchTerm("anna");
		assertTrue(search.isTextSearch());
	}

	@Test
	public void dayBoundaries() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		// The start is midnight of the same day and the end is midnight of the next, so 10.12.
		// 18:30 gives 10.12. 00:00 and 11.12. 00:00.
		assertEquals(format.parse("10.12.2026 00:00"), SearchHelperFunctions.getStartDayDate(format.parse("10.12.2026 18:30")));
		assertEquals(format.parse("11.12.2026 00:00"), SearchHelperFunctions.getEndDayDate(format.parse("10.12.2026 18:30")));
	}
}
