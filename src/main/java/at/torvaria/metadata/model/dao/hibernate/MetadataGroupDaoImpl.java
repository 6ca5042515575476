/*
 * Hibernate DAO for MetadataGroup; BaseDao provides the MetadataGroupDao operations, while this
 * class supplies the entity class and a Criteria that never filters by site.
 */
package at.torvaria.metadata.model.dao.hibernate;

import at.torvaria.metadata.model.MetadataGroup;
import at.torvaria.metadata.model.dao.MetadataGroupDao;
import at.torvaria.model.dao.BaseDao;

import java.io.Serializable;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;

/**
 * MetadataGroup DAO implementation
 *
 */
public class MetadataGroupDaoImpl extends BaseDao<MetadataGroup> implements MetadataGroupDao {

    public MetadataGroupDaoImpl(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    public Class<? extends Serializable> getReferenceClass() {
        return MetadataGroup.class;
    }

    @Override
    public Criteria getCriteria(Class clazz, Integer siteId) {
        // No site restriction is added, whatever siteId is passed.
        Criteria criteria = getSession().createCriteria(clazz);
        return criteria;
    }
}
