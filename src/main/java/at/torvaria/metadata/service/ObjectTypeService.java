/*
 * Service for ObjectType that saves, updates, deletes and lists entities through an injected
 * ObjectTypeDao and sends a CREATE, UPDATE or DELETE message through the inherited emitMessage on
 * each change. setObjectTypeDao must be called before any other method, since every operation
 * reads the field through getObjectTypeDao.
 */
package at.torvaria.metadata.service;

import at.torvaria.messaging.ActionType;
import at.torvaria.messaging.BaseMessageService;
import at.torvaria.metadata.model.ObjectType;
import at.torvaria.metadata.model.dao.ObjectTypeDao;

import java.util.Date;
import java.util.List;

/**
 * ObjectType Service
 *
 */
public class ObjectTypeService extends BaseMessageService<ObjectType> {

    private ObjectTypeDao objectTypeDao;

    /**
     * Save or update the ObjectType
     *
     * @param objectType
     */
    public void saveOrUpdate(ObjectType objectType) {

        objectType.setEditDate(new Date());

        // A negative id marks an unsaved object; id 0 and positive ids take the update branch, and
        // only the create branch sets a creation date, which is a separate Date taken just after
        // the edit date.
        if (objectType.getId() < 0) {
            objectType.setCreationDate(new Date());
            getObjectTypeDao().save(objectType);

            // The message is sent only after the DAO call returns, so a failing save or update
            // emits nothing.
            emitMessage(objectType, ActionType.CREATE);
        } else {
            getObjectTypeDao().update(objectType);

            emitMessage(objectType, ActionType.UPDATE);
        }

    }

    /**
     * Delete the ObjectType
     *
     * @param objectType
     */
    public void delete(ObjectType objectType) {

        // emit message before deletion
        emitMessage(objectType, ActionType.DELETE);

        getObjectTypeDao().delete(objectType);

    }

    /**
     * Find all ObjectTypes for the given site.
     */
    public List<ObjectType> findAll(Integer siteId) {
        // The DAO returns List<? extends ObjectType>; the cast is unchecked and narrows it for
        // callers.
        return (List<ObjectType>) getObjectTypeDao().findAll(siteId);
    }

    /**
     * Get the ObjectType by id
     *
     * @param id
     */
    public ObjectType get(Integer id) {
        return getObjectTypeDao().get(id);
    }

    public ObjectTypeDao getObjectTypeDao() {
        return objectTypeDao;
    }

    public void setObjectTypeDao(ObjectTypeDao objectTypeDao) {
        this.objectTypeDao = objectTypeDao;
    }
}
