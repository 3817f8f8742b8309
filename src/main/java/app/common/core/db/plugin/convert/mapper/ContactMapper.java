/*
 * Copies a contact field by field between ContactWrapper and ContactEntity. Both directions copy
 * the same nine fields, so a field added to the classes must also be added to toEntity and
 * toWrapper, or a round trip loses it. Each call builds a new object that shares only the field
 * values with its source.
 */
package app.common.core.db.plugin.convert.mapper;

import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts contacts between the app's wrapper and the database entity.
 */
public class ContactMapper {

    public ContactEntity toEntity(ContactWrapper wrapper) {
        // Each value goes across exactly as the getter returns it, with no conversion or default
        // filled in here.
        ContactEntity entity = new ContactEntity();
        entity.setContactId(wrapper.getContactId());
        entity.setName(wrapper.getName());
        entity.setGender(wrapper.getGender());
        entity.setCalendarType(wrapper.getCalendarType());
        entity.setBirthday(wrapper.getBirthday());
        entity.setDefaultHour(wrapper.getDefaultHour());
        entity.setTimeZone(wrapper.getTimeZone());
        entity.setIsExample(wrapper.getIsExample());
        entity.setAppId(wrapper.getAppId());
        return entity;
    }

    public List<ContactEntity> toEntities(List<ContactWrapper> wrappers) {
        // Returns a new list in input order; an empty input gives an empty list, and a null list
        // or a null element throws NullPointerException.
        List<ContactEntity> entities = new ArrayList<>();
        for (ContactWrapper wrapper : wrappers) {
            entities.add(toEntity(wrapper));
        }
        return entities;
    }

    public ContactWrapper toWrapper(ContactEntity entity) {
        ContactWrapper wrapper = new ContactWrapper();
        wrapper.setContactId(entity.getContactId());
        wrapper.setName(entity.getName());
        wrapper.setGender(entity.getGender());
        wrapper.setCalendarType(entity.getCalendarType());
        wrapper.setBirthday(entity.getBirthday());
        wrapper.setDefaultHour(entity.getDefaultHour());
        wrapper.setTimeZone(entity.getTimeZone());
        wrapper.setIsExample(entity.getIsExample());
        wrapper.setAppId(entity.getAppId());
        return wrapper;
    }
}
