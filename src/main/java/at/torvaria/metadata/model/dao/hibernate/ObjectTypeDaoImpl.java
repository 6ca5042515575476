/*
 * Hibernate DAO for ObjectType built on BaseDao, which supplies get, load, save, update and
 * delete. getCriteria adds a site filter only for positive ids, and findAll overrides the listing
 * so that unassigned and shared types appear alongside those of the requested site.
 */
package at.torvaria.metadata.model.dao.hibernate;

import at.torvaria.metadata.model.ObjectType;
import at.torvaria.metadata.model.dao.ObjectTypeDao;
import at.torvaria.model.dao.BaseDao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;

/**
 * ObjectType DAO Implementation
 *
 */
public class ObjectTypeDaoImpl extends BaseDao<ObjectType> implements ObjectTypeDao {

    public ObjectTypeDaoImpl(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    public Class<? extends Serializable> getReferenceClass() {
        return ObjectType.class;
    }

    @Override
    public Criteria getCriteria(Class clazz, Integer siteId) {
        Criteria criteria = getSession().createCriteria(clazz);
        if (siteId != null && siteId > 0) {
            criteria.add(Restrictions.eq("siteId", siteId));
        }
        return criteria;
    }

    /**
     * {@inheritDoc}
     *
     * @see at.torvaria.metadata.model.dao.ObjectTypeDao#findAll(java.lang.Integer)
     */
    @Override
    public List<ObjectType> findAll(Integer siteId) {
        // Null is passed so getCriteria adds no "siteId = x" restriction, which would be ANDed
        // with the disjunction below and exclude null and -1 rows; for siteId 7 the query returns
        // types whose siteId is null, 7 or -1.
        Criteria criteria = getCriteria(ObjectType.class, null);
        // types without a site, of the given site, or shared (-1)
        criteria.add(Restrictions.disjunction()
                                .add(Restrictions.isNull("siteId"))
                                .add(Restrictions.eq("siteId", siteId)).add(Restrictions
                    .eq("siteId", -1)));

        // The raw list from Criteria is returned unchecked as List<ObjectType>, matching the
        // ObjectType.class the criteria were created for.
        return criteria.list();
    }
}
