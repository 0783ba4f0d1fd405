package app.practice

/**
 * Colors are held as strings. Only studyConfidenceRatingColors may be null, so callers must handle
 * missing per-rating colors.
 */
class StudyColorScheme(
    val studyButtonTextColor: String,
    val studyTextPrimaryColor: String,
    val studyTextTitleColor: String,
    val studyTextTertiaryColor: String,
    val studyWidgetFillPrimaryColor: String,
    val studyWidgetFillSecondaryColor: String,
    val studyMatchSummaryTextLightColor: String,
    val studyTextButtonEnableColor: String,
    val studyNewUIWidgetFillPrimaryColor: String,
    val studyNewUIWidgetFillSecondaryColor: String,
    val studyNewUIWidgetFillTertiaryColor: String,
    val studyNewUIWidgetBoarderColor: String,
    val studyNewUIWidgetDisableButtonColor: String,
    val studyPercentageLabelColor: String,
    val studyLearnedIndicatorColor: String,
    val studyNotLearnedIndicatorColor: String,
    val studyLearnedIndicatorTextColor: String,
    val studyConfidenceRatingColors: ArrayList<String>?
)
