package com.dratetia.brisabex.core

/**
 * Theme configuration model for the AI Tutor practice screen.
 * 
 * This data class contains all color properties used in the practice question UI.
 * All properties are optional and default to null if not specified.
 * 
 * @param buttonBackgroundColor Background color for primary buttons.
 * @param textColor Main text color
 * @param skipDoneTextColor Text color for Skip and Done buttons.
 * @param radioButtonSelectedColor Color for selected radio button.
 * @param radioButtonUnSelectedColor Color for unselected radio button.
 * @param radioButtonDisabledColor Color for disabled radio button.
 * @param buttonEnabledBorderColor Border color for enabled buttons.
 * @param buttonDisabledBorderColor Border color for disabled buttons.
 * @param backGroundColor Main screen background color.
 * @param textColorDisabled Text color for disabled elements.
 * @param radioButtonCorrectColor Color for correct answer radio button.
 * @param radioButtonInCorrectColor Color for incorrect answer radio button.
 * @param loaderColor Color for loading indicator.
 */ 
data class BrisaBexPracticeTheme(

    val buttonBackgroundColor: Int? = null,

    val textColor: Int? = null,

    val skipDoneTextColor: Int? = null,

    val radioButtonSelectedColor: Int? = null,

    val radioButtonUnSelectedColor: Int? = null,

    val radioButtonDisabledColor: Int? = null,

    val buttonEnabledBorderColor: Int? = null,

    val buttonDisabledBorderColor: Int? = null,

    val backGroundColor: Int? = null,

    val textColorDisabled: Int? = null,

    val radioButtonCorrectColor: Int? = null,

    val radioButtonInCorrectColor: Int? = null,

    val loaderColor: Int? = null
)
