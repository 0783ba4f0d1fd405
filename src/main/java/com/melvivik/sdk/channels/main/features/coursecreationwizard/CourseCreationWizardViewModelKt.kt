/*
 * Declares one private string constant that only code in this file can use.
 */
package com.melvivik.sdk.channels.main.features.coursecreationwizard

private const val TAG = "CourseCreationWizardViewModel"
