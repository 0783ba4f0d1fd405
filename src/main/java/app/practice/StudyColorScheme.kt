package app.practice

/**
 * Colors are held as strings. Only confidenceRatingColors may be null, so callers must handle
 * missing per-rating colors.
 */
class StudyColorScheme(
    val buttonTextColor: String,
    val textPrimaryColor: String,
    val textTitleColor: String,
    val textTertiaryColor: String,
    val widgetFillPrimaryColor: String,
    val widgetFillSecondaryColor: String,
    val matchSummaryTextLightColor: String,
    val textButtonEnableColor: String,
    val newUIWidgetFillPrimaryColor: String,
    val newUIWidgetFillSecondaryColor: String,
    val newUIWidgetFillTertiaryColor: String,
    val newUIWidgetBorderColor: String,
    val newUIWidgetDisableButtonColor: String,
    val percentageLabelColor: String,
    val learnedIndicatorColor: String,
    val notLearnedIndicatorColor: String,
    val learnedIndicatorTextColor: String,
    val confidenceRatingColors: ArrayList<String>?
)
