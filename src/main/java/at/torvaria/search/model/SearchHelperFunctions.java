package at.torvaria.search.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;

public class SearchHelperFunctions {

	/**
	 * Returns the total number of elements for a search query using a row count projection.
	 * <br>
	 * Afterwards the projection is removed and the result transformer is reset to the root entity,
	 * so the criteria can still be used to fetch the real result.
	 *	  
	 * @param criteria
	 * @return Number of results
	 */
	public static Integer getSearchSize(final Criteria criteria) {
		return getSearchSize(criteria, null);
	}
	
	/**
	 * Returns the total number of elements for a search query.
	 * 
	 * This version supports a given projection list. In this case the result size does represent the size of the given properties.
	 *
	 * @param criteria
	 * @param projections Will be applied by this function. The list has probably been previously added to the criteria. This will not be done by the function!
	 * @return
	 */
	public static Integer getSearchSize(final Criteria criteria, ProjectionList projections) {
				
		// Create a new projection list if none was given.
		if(projections == null)
		{
			projections = Projections.projectionList();
			projections.add( Projections.rowCount() );
			
			// The row count may come back as Integer or Long, so both are handled below. A null or
			// other result leaves the count at 0.
			final Object result = criteria.setProjection( projections ).uniqueResult();
			// Clearing the projection and restoring ROOT_ENTITY lets the same criteria fetch
			// entities afterwards. Without this, list() would keep returning counts.
			criteria.setProjection( null );
			criteria.setResultTransformer( Criteria.ROOT_ENTITY );
			
			Integer count = 0;
					
			if( result instanceof Integer ) {
				count = (Integer) result;
			} else if( result instanceof Long ) {
				// The Long passes through its string form. Counts above Integer.MAX_VALUE throw
				// NumberFormatException.
				count = Integer.valueOf( ((Long) result).toString() );
			} 
			return count;
		}
		else
		{
			// This fetches all projected rows and counts them in memory. The projection stays set
			// on the criteria, so the caller must reset it before fetching entities.
			@SuppressWarnings("unchecked")
			final List<Object> result = criteria.setProjection(projections).list();						
			return result.size();
		}		
		
	}
	
	/**
	 * Sets the limitation of query results to criteria.
	 * If the search object has the "ignoreLimit" setting enabled, the limit is not set.
	 * 
	 * @param criteria Hibernate query criteria object.
	 * @param search Hibernate search object.
	 */
	public static void setLimit(Criteria criteria, DynamicSearch search) {
		// getIgnoreLimit is unboxed here, so a null value throws a NullPointerException.
		if(!search.getIgnoreLimit())
		{
			// Start is a zero-based row index and offset is the page size. Start 20 with offset 10
			// returns rows 21 to 30.
			criteria.setFirstResult(search.getStart());
			if(search.getOffset() > 0) criteria.setMaxResults(search.getOffset());
		}
	}

	/**
	 * Sets the limitation of query results to criteria.
	 * 
	 * @param criteria Hibernate query criteria object.
	 * @param start
	 * @param offset
	 */	
	public static void setLimit(Criteria criteria, int start, int offset) {
		criteria.setFirstResult(start);
		if(offset > 0) criteria.setMaxResults(offset);
	}
	
	
	/**
	 * Sets the limitation of query results to criteria.
	 * 
	 * @param criteria Hibernate sql-query object.
	 * @param search Hibernate search object.
	 */
	public static void setLimit(Query criteria, DynamicSearch search) {
		if(!search.getIgnoreLimit())
		{
			criteria.setFirstResult(search.getStart());
			if(search.getOffset() > 0) criteria.setMaxResults(search.getOffset());
		}
	}
	
	/**
	 * Add an ordering for a column to the query criteria according to a specific search result object.
	 * The order direction is parsed out of the previously set object.
	 * 
	 * @param criteria Hibernate query criteria object.
	 * @param search Hibernate search object.
	 */
	public static void addOrdering(Criteria criteria, DynamicSearch search) {
		addOrdering(criteria, search.getOrderCol(), search.getOrderDir());
	}
	
	/**
	 * Add an ordering for a column to the query criteria.
	 * The order direction is parsed out of the given order string.
	 * 
	 * @param criteria Hibernate query criteria object.
	 * @param orderCol Column used for sorting.
	 * @param orderDir Direction, asc or desc.
	 */
	public static void addOrdering(Criteria criteria, String orderCol, String orderDir) {
		
		// A null column or direction adds no order at all.
		if( orderCol != null && orderDir != null ) {	
			// Do not add orders which start with freemarker to the criteria. 
			if(orderCol.startsWith("freemarker."))
			{
				return;
			}
			// Only an exact "asc" sorts ascending. Everything else, "ASC" included, sorts
			// descending.
			if( orderDir.equals(DynamicSearch.ORDERDIR_ASC)) {
				criteria.addOrder( Order.asc( orderCol ) );
			} else {
				criteria.addOrder( Order.desc( orderCol ) );
			}
		}	
	}
	
	public static void addOrdering(Criteria criteria, String[] orderCols, String orderDir) {
		// Orders apply in array order, so the first column is the primary sort key.
		for(String orderCol : orderCols)
		{
			addOrdering(criteria, orderCol, orderDir);
		}
	}

    /**
     * Returns the given date truncated to the start of its day.
     */
    public static Date getStartDayDate(final Date date) {

        // SimpleDateFormat holds mutable state, so a new one is made per call rather than shared.
        // Formatting to day precision and parsing back gives midnight in the default time zone, so
        // 14:35 becomes 00:00 of the same day.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        try {

            return formatter.parse(formatter.format(date));
        } catch(ParseException e) {

            e.printStackTrace();
            // This returns null on a parse failure, and getEndDayDate then fails on the null.
            return null;
        }
    }

    /**
     * Returns the start of the day following the given date.
     */
    public static Date getEndDayDate(final Date date) {

        // This is an exclusive upper bound: 14:35 on one day becomes 00:00 of the next.
        return new Date(SearchHelperFunctions.getStartDayDate(date).getTime() + TimeUnit.DAYS.toMillis(1));
    }
}
