/*
 * Immutable value holder for one contact: the constructor sets all five fields, and only getters
 * follow.
 */
package com.calldorado.search.data_models;

/**
 * Class that represents a contact
 * @param id
 * @param personId
 * @param lookupKey
 * @param name
 * @param phone
 */

public class Contact {
    private int id;
    private int personId;
    private String name, phone;
    private String lookupKey;

    /**
     * Arguments go in the order id, personId, lookupKey, name, phone, which differs from the field
     * declarations, so callers must pass lookupKey before name.
     */
    public Contact(int id, int personId, String lookupKey, String name, String phone) {
        this.id = id;
        this.personId = personId;
        this.lookupKey = lookupKey;
        this.name = name;
        this.phone = phone;
    }

    public int getId() {
        return id;
    }

    public int getPersonId() {
        return personId;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
