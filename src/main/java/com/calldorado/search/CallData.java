/*
 * Holds the details of one call or search as read-only values. The constructor takes all twelve
 * fields, the getters return them, and toString prints every field. The only derived value is
 * getPhone, which falls back to the formatted number.
 */
package com.calldorado.search;

public class CallData {

    private String phone;
    private String formattedPhoneNumber;
    private String countryZipCode;
    private String contactViewName;
    private int type;
    private boolean isSpam;
    private boolean isManualSearch;
    private boolean isCompletedCall;
    private boolean isBusiness;
    private boolean isIncoming;
    private boolean isInContacts;
    private int phoneState;

    /**
     * The parameter order differs from the field order: type comes before countryZipCode and
     * phoneState comes last, so positional calls must follow this signature.
     */
    public CallData(String phone,
                    String formattedPhoneNumber,
                    int type,
                    String countryZipCode,
                    boolean isSpam,
                    boolean isManualSearch,
                    boolean isCompletedCall,
                    String contactViewName,
                    boolean isBusiness,
                    boolean isIncoming,
                    boolean isInContacts,
                    int phoneState) {

        this.phone = phone;
        this.formattedPhoneNumber = formattedPhoneNumber;
        this.countryZipCode = countryZipCode;
        this.contactViewName = contactViewName;
        this.type = type;
        this.phoneState = phoneState;
        this.isSpam = isSpam;
        this.isManualSearch = isManualSearch;
        this.isCompletedCall = isCompletedCall;
        this.isBusiness = isBusiness;
        this.isIncoming = isIncoming;
        this.isInContacts = isInContacts;
    }

    /**
     * An empty phone returns the formatted number instead; for example, phone "" with formatted
     * "+45 12" gives "+45 12". phone must be non-null because length() is called on it, and a null
     * formatted number is returned as null.
     */
    public String getPhone() {
        if (phone.length() == 0) {
            return getFormattedPhoneNumber();
        } else {
            return phone;
        }
    }

    public String getFormattedPhoneNumber() {
        return formattedPhoneNumber;
    }

    public String getCountryZipCode() {
        return countryZipCode;
    }

    public String getContactViewName() {
        return contactViewName;
    }

    public int getType() {
        return type;
    }

    public int getPhoneState() {
        return phoneState;
    }

    public boolean isSpam() {
        return isSpam;
    }

    public boolean isManualSearch() {
        return isManualSearch;
    }

    public boolean isCompletedCall() {
        return isCompletedCall;
    }

    public boolean isBusiness() {
        return isBusiness;
    }

    public boolean isIncoming() {
        return isIncoming;
    }

    public boolean isInContacts() {
        return isInContacts;
    }

    @Override
    public String toString() {
        // This prints the raw phone field rather than getPhone, so an empty phone shows as '' even
        // when a formatted number exists.
        return "CallData{" +
                "phone='" + phone + '\'' +
                ", formattedPhoneNumber='" + formattedPhoneNumber + '\'' +
                ", countryZipCode='" + countryZipCode + '\'' +
                ", contactViewName='" + contactViewName + '\'' +
                ", type=" + type +
                ", phoneState=" + phoneState +
                ", isSpam=" + isSpam +
                ", isManualSearch=" + isManualSearch +
                ", isCompletedCall=" + isCompletedCall +
                ", isBusiness=" + isBusiness +
                ", isIncoming=" + isIncoming +
                ", isInContacts=" + isInContacts +
                '}';
    }

}
