/*
 * Holds a student's id and name; the names have getters only, so code outside this class cannot
 * set them and they start as null.
 */
package com.dratetia.assessment.models;

/**
 * The student a media-share submission belongs to.
 */
public class UserDetail {
    private String studentId;
    private String firstName;
    private String lastName;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
