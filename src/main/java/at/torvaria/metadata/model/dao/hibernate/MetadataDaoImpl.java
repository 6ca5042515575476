/*
 * Hibernate DAO for Metadata that inherits its MetadataDao operations from BaseDao and supplies
 * only the entity class and an unfiltered Criteria for it.
 */
package at.torvaria.metadata.model.dao.hibernate;

import at.torvaria.metadata.model.Metadata;
import at.torvaria.metadata.model.dao.MetadataDao;
import at.torvaria.model.dao.BaseDao;

import java.io.Serializable;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;

/**
 * Metadata Dao Implementation
 *
 */
public class MetadataDaoImpl extends BaseDao<Metadata> implements MetadataDao {

    public MetadataDaoImpl(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    protected Class<? extends Serializable> getReferenceClass() {
        return Metadata.class;
    }

    @Override
    public Criteria getCriteria(Class clazz, Integer siteId) {
        // The siteId argument is ignored here, so any criteria built through this method span all
        // rows.
        Criteria criteria = getSession().createCriteria(clazz);
        return criteria;
    }
}
