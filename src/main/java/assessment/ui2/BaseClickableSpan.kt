package assessment.ui2

import android.text.style.ClickableSpan

/**
* Common base class for the app's clickable spans.
*/
abstract class BaseClickableSpan: ClickableSpan()
