/*
 * Plain user record; toString prints id, then last name, then first name, with unset fields shown
 * as null.
 */
package com.dratetia.assessment.revelassessment.model;

import androidx.annotation.NonNull;

public class User {
    public String id;

    // user's detail info
    public String firstName;
    public String lastName;

    @NonNull
    @Override
    public String toString() {
        return "User {" +
                "id='" + id + '\'' +
                ", lastName='" + lastName + '\'' +
                ", firstName='" + firstName + '\'' +
                '}';
    }
}
