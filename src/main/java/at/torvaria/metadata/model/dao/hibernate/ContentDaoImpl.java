/*
 * Hibernate DAO for Content whose CRUD methods of ContentDao come from the inherited BaseDao; this
 * class only names the entity class and builds the Criteria, which limits results to one site when
 * a positive site id is given.
 */
package at.torvaria.metadata.model.dao.hibernate;

import at.torvaria.metadata.model.Content;
import at.torvaria.metadata.model.dao.ContentDao;
import at.torvaria.model.dao.BaseDao;

import java.io.Serializable;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;

/**
 * ContentDao implementation
 *
 */
public class ContentDaoImpl extends BaseDao<Content> implements ContentDao {

    /**
     * Initialize Dao with SessionFactory.
     * 
     */
    public ContentDaoImpl(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    public Class<? extends Serializable> getReferenceClass() {
        return Content.class;
    }

    @Override
    public Criteria getCriteria(Class clazz, Integer siteId) {
        Criteria criteria = getSession().createCriteria(clazz);
        // Only a positive site id filters, so siteId 5 adds "siteId = 5", while null, 0 or -1
        // leave the criteria unrestricted and match rows of every site.
        if (siteId != null && siteId > 0) {
            criteria.add(Restrictions.eq("siteId", siteId));
        }
        return criteria;
    }
}
