package com.obtanor.atworkseries.model;

import java.io.Serializable;
import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;

import android.content.Context;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

/**
 * A customer (an entity row). Gender is stored as "1" for male and "2" for female. A parent id
 * above 0 makes this a sub-customer.
 */
public class Customer extends BaseEntity implements Serializable {

    private long id;
    private String prefix;
    private String firstName;
    private String lastName;
    private String name;
    private String email;
    private String age;
    private String gender;
    private Calendar dateOfBirth;
    private String referredBy;
    private String phone1;
    private String phone2;
    private String address;
    private String text1;
    private long parentId;
    private String parentName;
    private boolean parentActive = true;
    private boolean active = true;

    public Customer() {
    }

    public Customer(long id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        refresh();
    }

    /**
     * Rebuilds the name shown by getName from the prefix and the first and last names.
     */
    public void refresh() {
        name = getDisplayName();
    }

    /**
     * First and last name joined by a space. A null part is left out, e.g. "Ann Lee" or "Lee".
     */
    public String getFullName() {
        return (AppUtils.trimString(firstName) + " " + AppUtils.trimString(lastName)).trim();
    }

    /**
     * The full name led by the prefix, when there is one.
     */
    public String getDisplayName() {
        return (AppUtils.trimString(prefix) + " " + getFullName()).trim();
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
        refresh();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
        refresh();
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
        refresh();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isMale() {
        return "1".equals(gender);
    }

    public boolean isFemale() {
        return "2".equals(gender);
    }

    /**
     * The gender as the male or female title, or "" when it is not set.
     */
    public String getGender(Context context) {
        if (isMale()) {
            return context.getString(R.string.title_male);
        }
        if (isFemale()) {
            return context.getString(R.string.title_female);
        }
        return "";
    }

    public Calendar getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Calendar dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * The date of birth in milliseconds, or 0 when it is not set.
     */
    public long getDobMillis() {
        return dateOfBirth != null ? dateOfBirth.getTimeInMillis() : 0L;
    }

    public String getReferredBy() {
        return referredBy;
    }

    public void setReferredBy(String referredBy) {
        this.referredBy = referredBy;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    /**
     * The number to call: phone1, or phone2 when phone1 is blank.
     */
    public String getPhone() {
        return AppUtils.isNotBlank(phone1) ? phone1 : phone2;
    }

    /**
     * Both phones joined by ", ", leaving out blank ones.
     */
    public String getSubtitle() {
        if (AppUtils.isNotBlank(phone1) && AppUtils.isNotBlank(phone2)) {
            return phone1 + ", " + phone2;
        }
        return AppUtils.trimString(getPhone());
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The notes (column en_text1).
     */
    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public boolean hasParent() {
        return parentId > 0;
    }

    /**
     * Only a customer without a parent can have sub-customers.
     */
    public boolean supportsSubCustomers() {
        return !hasParent();
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentActive(boolean parentActive) {
        this.parentActive = parentActive;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isInactive() {
        return !active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
