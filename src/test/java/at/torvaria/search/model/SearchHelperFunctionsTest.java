/*
 * Saves three ObjectTypes on a random site with lastModifiedBy values "b", "c" and "a", which
 * serve as the sort key. SearchHelperFunctions is then applied to Hibernate Criteria restricted to
 * that site: counting rows, adding orderings from a DynamicSearch or from explicit columns, and
 * limiting by start and offset. The rows are deleted in finally even when an assertion fails.
 */
package at.torvaria.search.model;

import static org.junit.Assert.assertEquals;

import at.torvaria.TestWebApp;
import at.torvaria.metadata.model.ObjectType;
import at.torvaria.metadata.model.dao.ObjectTypeDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;

public class SearchHelperFunctionsTest {

	private static List<String> names(List<?> types) {
		List<String> names = new ArrayList<String>();
		for (Object type : types) {
			// criteria.list() is untyped, so each row is cast before its sort key is read.
			names.add(((ObjectType) type).getLastModifiedBy());
		}
		return names;
	}

	@Test
	public void sizeLimitAndOrderingOnACriteria() throws Exception {
		ObjectTypeDao dao = TestWebApp.bean(ObjectTypeDao.class);
		int site = 1000 + new Random().nextInt(1000000);
		List<Integer> ids = new ArrayList<Integer>();
		for (String name : new String[] { "b", "c", "a" }) {
			ObjectType type = new ObjectType();
			type.setSiteId(site);
			type.setLastModifiedBy(name);
			ids.add(dao.save(type));
		}

		// The test opens its own session and closes it in finally, before the rows are deleted.
		Session session = TestWebApp.bean(SessionFactory.class).openSession();
		try {
			Criteria criteria = session.createCriteria(ObjectType.class).add(Restrictions.eq("siteId", site));
			// The count is returned as an Integer, hence the boxed 3.
			assertEquals(Integer.valueOf(3), SearchHelperFunctions.getSearchSize(criteria));

			// With start 1 and offset 1, descending order c, b, a skips one row and keeps one,
			// giving "b". This shows that start is the first row index and offset is the row
			// count.
			DynamicSearch search = new DynamicSearch(1, 1);
			search.setOrderCol("lastModifiedBy");
			search.setOrderDir(DynamicSearch.ORDERDIR_DESC);
			SearchHelperFunctions.addOrdering(criteria, search);
			// The added freemarker.title ordering must not change the result or break the query.
			SearchHelperFunctions.addOrdering(criteria, "freemarker.title", DynamicSearch.ORDERDIR_ASC);
			SearchHelperFunctions.setLimit(criteria, search);
			assertEquals(Arrays.asList("b"), names(criteria.list()));

			// A fresh Criteria is needed because the first one already carries a limit and
			// orderings.
			Criteria all = session.createCriteria(ObjectType.class).add(Restrictions.eq("siteId", site));
			// With ignoreLimit set, setLimit restricts nothing, so all three rows come back in
			// ascending order.
			search.setIgnoreLimit(true);
			SearchHelperFunctions.setLimit(all, search);
			SearchHelperFunctions.addOrdering(all, new String[] { "lastModifiedBy" }, DynamicSearch.ORDERDIR_ASC);
			assertEquals(Arrays.asList("a", "b", "c"), names(all.list()));
		} finally {
			session.close();
			for (Integer id : ids) {
				dao.delete(dao.get(id));
			}
		}
	}
}
