/*
 * Holds a culture id and a reloadNew string, both fixed once in the constructor, plus a
 * NavigationInfo that can be set or replaced later. Only navigationInfo has accessors; toString is
 * the only place that reads the two final fields.
 */
package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

public class Extra {

    private final String cultureId;
    private final String reloadNew;
    private NavigationInfo navigationInfo;

    public Extra(String cultureId, String reloadNew) {
        this.cultureId = cultureId;
        this.reloadNew = reloadNew;
    }

    public NavigationInfo getNavigationInfo() {
        return navigationInfo;
    }

    public void setNavigationInfo(NavigationInfo navigationInfo) {
        this.navigationInfo = navigationInfo;
    }

    @NonNull
    @Override
    public String toString() {
        return "Extra [navigationInfo = " + navigationInfo + ", cultureId = " + cultureId + ", reloadNew = " + reloadNew + "]";
    }

}
