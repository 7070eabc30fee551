/*
 * Plain mutable holder for one contact's details: a tag, name, address parts, phone, email,
 * website, region, company, title, note, an attribute map and a list of phone numbers. It has no
 * logic and no checks, so any value, null included, is stored as given. Getters return the stored
 * references, so the Map and ArrayList are shared with whoever passed them in or read them out.
 * Tag, website, region, company and note have setters but no getters here, so this class cannot
 * read them back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

public class ContactInfo {

    private String tag;
    private String lastName;
    private String address;
    private String city;
    private String zipCode;
    private String country;
    private String state;
    private String phone;
    private String email;
    private String website;
    private String region;
    private String company;
    private String title;
    private String note;
    /**
     * Raw Map, so key and value types are unchecked; getAttributes hands out this same object, and
     * changes a caller makes to it show up here.
     */
    private Map attributes;
    /**
     * Raw ArrayList with unchecked element type; the setter keeps the caller's list itself, not a
     * copy.
     */
    private ArrayList phoneNumbers;

    /**
     * Every field starts null until its setter runs.
     */
    public ContactInfo() {
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Map getAttributes() {
        return this.attributes;
    }

    public void setAttributes(Map attributes) {
        this.attributes = attributes;
    }

    public ArrayList getPhoneNumbers() {
        return this.phoneNumbers;
    }

    public void setPhoneNumbers(ArrayList phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * There is no getter for tag in this class, so the value can only be read through reflection
     * or subclass-free field access elsewhere.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
