/*
 * Turns assessment question content (display items, table cells and text-data lists) into Android
 * spannable text. Plain text is appended as it is, LaTeX-like markup is rendered to inline
 * bitmaps, and answer entries become clickable, underlined or icon-marked spans. A public render
 * method resets the running span counter and walks its list, handing each element to a type switch
 * (appendDisplayItemByType, appendCellByType, appendCellByTypeSimple or appendTextDataByType). The
 * switch routes to an append method that reads the matching FeedBack from the map and picks a
 * style factory. Every caller shares one lazily created instance, so the span counter, break flag,
 * link, compact-layout and answer-shown flags and the Context are shared state, and two renders on
 * different threads would interleave the counter.
 */
package assessment.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.text.HtmlCompat;

import app.assessment.display.QuestionContentHelper;
import app.compat.resources.ThemedResources;
import app.di2.AssessmentSdk;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.FigureConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.FigureObjects;
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TimeLineConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.WebLinkConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.Inputs;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.utils.QuestionClickableSpan;

import latex.LatexRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

public class QuestionTextRenderer {

    /**
     * Flag passed to the equation renderer
     */
    private boolean answerShown = false;
    /**
     * Value used to indicate if compact layout is required
     */
    private boolean compactLayout = false;
    /**
     * Value used to check if the links in the assessment are enabled
     */
    private boolean linkEnabled = true;
    /**
     * Running counter of interactive pieces within one render. Each render entry point sets it to
     * -1, and every append path increments it before building a span, so the first piece gets 0.
     * The value reaches QuestionClickableSpan as its question number or position. Because the
     * instance is shared, any render started elsewhere resets it.
     */
    private int spanIndex;
    /**
     * Set to true by renderDisplayItems and renderCellItems, and to false by
     * renderDisplayItemsNoAnswers and renderDisplayItemsWithContext. It is forwarded as the
     * isAlphaNumeric argument of the type switches and used as the last splitter flag in
     * appendMathText. renderCellItemsWithContext and renderCellItemsWithTitle leave it at its
     * previous value.
     */
    private boolean configBreak;
    /**
     * Resources, colours and drawables are resolved against this Context. The constructor takes
     * the SDK's context, setContext replaces it, and paths that receive a null Context fall back
     * to it.
     */
    private Context context;
    /**
     * Log tag used by both LaTeX conversion helpers when rendering throws.
     */
    public static final String TAG = "d";

    /**
     * Returns the single shared renderer. The holder class is initialised on the first call, so
     * the instance and the constructor's SDK context lookup are created lazily and only once, with
     * no locking needed here.
     */
    public static QuestionTextRenderer getShared() {
        return InstanceHolder.getInstance();
    }

    /**
     * AssessmentSdk must already hold a context before the first getShared call, because it is
     * read once here and kept until setContext replaces it.
     */
    private QuestionTextRenderer() {
        context = AssessmentSdk.getInstance().getContext();
    }

    /**
     * Creates image, underline and clickable spans for an entry.
     *
     * @param imageSpan Inline image span
     * @param questionId Question ID
     * @param contentId Content ID
     * @param questionNumber Question number
     * @param tag Assessment item ID tag
     * @param linkType Text passed to the clickable span
     * @return Array of character styles
     */
    private CharacterStyle[] buildClickableStyles(InlineImageSpan imageSpan, boolean isBold, boolean isCorrect,
                                                 String questionId, String contentId, int questionNumber,
                                                 boolean isLtr, String tag, String linkType) {
        // Create an underline span
        CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(Color.BLACK);

        // Create color span based on isLtr value
        int primaryColor = isLtr
                ? ContextCompat.getColor(context, QuestionContentHelper.getSecondaryTextColorRes())
                : ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes());

        // The click span receives the ids, the number used as its position, linkType as its
        // payload text, and the colour chosen above from isLtr.
        QuestionClickableSpan clickableSpan =
                new QuestionClickableSpan(questionId, contentId, questionNumber, linkType, primaryColor);

        // If the tag is not null, set the assessment item id
        if (tag != null) {
            // A null tag leaves the span's assessment item id unset instead of writing null into
            // it.
            clickableSpan.setAssessmentItemId(tag);
        }

        // Order is image, black underline, then click span; callers append all three over the same
        // label text.
        return new CharacterStyle[] {
                imageSpan,
                underlineSpan,
                clickableSpan
        };
    }

    /**
     * Wraps the bitmap in a BitmapDrawable built with the SDK context's resources, so density
     * scaling follows that context rather than the field. Returns a single InlineImageSpan with
     * black colours and both boolean options false.
     */
    public static CharacterStyle[] createImageStyles(Bitmap image) {
        Drawable drawable = new BitmapDrawable(AssessmentSdk.getInstance().getContext()
                .getResources(), image);

        return new CharacterStyle[]{
                new InlineImageSpan(AssessmentSdk.getInstance().getContext(),
                        drawable,
                        android.R.color.black,
                        false,
                        android.R.color.black,
                        false)
        };
    }

    /**
     * Renders markup through the shared LatexRenderer, in plain mode when the whole text matches
     * the alphanumeric pattern, then copies out the output and clears the buffer. Unlike
     * convertLatex, a failure logs only the exception message and returns an empty string, not the
     * input.
     */
    static String convertMarkup(String content) {
        String result = "";
        try {
            LatexRenderer instance = LatexRenderer.getInstance();
            instance.setPlainMode(isAlphanumeric(content));
            instance.render(content);
            result = instance.output.toString();
            // Clearing after reading keeps this text out of the next caller's output, since the
            // same renderer instance is reused by every conversion.
            instance.output.setLength(0);
        } catch (Exception e) {
            AddLogger.logError(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Creates image spans from a bitmap.
     *
     * @param image Bitmap image
     * @param resource Resource ID
     * @param reverseColor Whether to reverse colors
     * @param tint Tint color
     * @return Array of character styles
     */
    private static CharacterStyle[] createBitmapStyles(Bitmap image, int resource, boolean reverseColor, int tint) {

        // resource and tint are forwarded as the span's colour arguments; the mathml path in
        // appendTextDataDetailed passes resolved colour ints for both.
        return new CharacterStyle[] {
                new InlineImageSpan(AssessmentSdk.getInstance().getContext(),
                        image,
                        resource,
                        reverseColor,
                        tint,
                        false)
        };
    }


    /**
     * Copies an HTML-parsed Spanned into the builder run by run. Each run ends at the next
     * CharacterStyle transition, and the styles covering it are reapplied to the plain substring.
     * Example: 'a<b>bc</b>d' parses to 'abcd' with bold over indices 1–3, giving 'a' unstyled,
     * 'bc' bold and 'd' unstyled. Spans that are not CharacterStyle, such as paragraph styles, are
     * not carried over.
     */
    private static void appendSpannedText(Spanned spanned, SpanTextBuilder builder) {
        int start = 0;
        int end;

        // Loop through the text looking for subsets with common formatting
        while (start < spanned.length()) {
            // nextSpanTransition returns the limit when no further change exists, so each pass
            // advances and the loop ends at the text length.
            end = spanned.nextSpanTransition(start, spanned.length(), CharacterStyle.class);

            // getSpans returns every CharacterStyle overlapping the run, including ones that began
            // earlier, so a style spanning several runs is reapplied to each of them.
            CharacterStyle[] spans = spanned.getSpans(start, end, CharacterStyle.class);
            for (CharacterStyle span : spans) {

            }

            // Extract the subset from the spanned text
            String textSubset = spanned.toString().substring(start, end);

            // Apply extracted spans to new text
            if (spans.length > 0) {
                builder.appendText(textSubset, spans);
            } else {
                builder.appendText(textSubset);
            }

            // Update the starting index for the next subset
            start = end;
        }
    }

    /**
     * Null or empty text counts as alphanumeric and returns true without reading resources.
     * Otherwise the pattern in the reg_alphanumeric string resource is compiled on every call and
     * matched against the whole text, not a prefix. A true result puts LaTeX conversion in plain
     * mode and makes the math helpers append text without rendering it.
     */
    public static boolean isAlphanumeric(String text) {
        boolean isAlphaNumeric = true;
        if (!TextUtils.isEmpty(text)) {
            // Regex pattern for alphanumeric text
            String regex = AssessmentSdk.getInstance().getContext().getResources()
                    .getString(R.string.reg_alphanumeric);

            String textStr = text;

            // Compile the pattern
            Pattern pattern = Pattern.compile(regex);

            // Check if the input matches the pattern
            isAlphaNumeric = pattern.matcher(textStr).matches();
        }
        return isAlphaNumeric;
    }

    /**
     * Creates clickable and styled span objects for answer text.
     *
     * @param questionId Question identifier string
     * @param questionType Question type identifier string
     * @param position Position index for clickable span
     * @param isBold Flag for bold/italic styling
     * @param imageSpan Image span to append
     * @param correctAnswer Correct answer text string
     * @return Array of CharacterStyle objects including styles and image
     */
    private CharacterStyle[] createAnswerStyles(String questionId, String questionType, int position, boolean isBold, InlineImageSpan imageSpan, String correctAnswer) {

        // Create a clickable link and apply styles
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Both style spans are created, but only one is returned: bold when isBold is true, italic
        // otherwise.
        StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);

        // The click span carries correctAnswer as its text payload and black as its colour; the
        // caller's image span is added last.
        return new CharacterStyle[]{
                isBold ? boldSpan : italicSpan,
                new QuestionClickableSpan(questionId, questionType, position, correctAnswer, Color.BLACK),
                imageSpan
        };
    }

    /**
     * Creates clickable and styled spans with a tag.
     *
     * @param questionId Question identifier string
     * @param questionType Question type identifier string
     * @param position Position index for clickable span
     * @param isBold Flag for bold/italic styling
     * @param imageSpan Image span to append
     * @param correctAnswer Correct answer text string
     * @param tag Tag string to associate with clickable span
     * @return Array of CharacterStyle objects including styles and image
     */
    private CharacterStyle[] createAnswerStylesWithTag(String questionId, String questionType, int position, boolean isBold, InlineImageSpan imageSpan, String correctAnswer, String tag) {

        // Create a clickable link and apply styles
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);

        StyleSpan styleSpan = isBold ? boldSpan : italicSpan;
        // Same as createAnswerStyles, except that the click span gets the tag as its assessment
        // item id; the tag is set even when null.
        QuestionClickableSpan clickableSpan = new QuestionClickableSpan(questionId, questionType, position, correctAnswer, Color.BLACK);
        clickableSpan.setAssessmentItemId(tag);

        return new CharacterStyle[]{
                styleSpan,
                clickableSpan,
                imageSpan
        };
    }

    /**
     * Appends figure objects to the SpanTextBuilder.
     *
     * Processes a list of FigureObjects from a FigureConfig, appending images
     * as bitmaps and text contents accordingly.
     *
     * @param builder SpanTextBuilder to append content to.
     * @param config Configuration object expected to be FigureConfig containing figure objects.
     */
    private void appendFigureObjects(SpanTextBuilder builder, Config config) {
        // The cast assumes a FigureConfig; appendDisplayItem checks instanceof before calling. A
        // null object list appends nothing.
        FigureConfig figureConfig = (FigureConfig) config;
        List<FigureObjects> objectList = figureConfig.getObjects();
        if (objectList != null) {
            for (FigureObjects figureObject : objectList) {
                // Object types are matched ignoring case, and objects that are neither picture nor
                // text are skipped.
                if ("picture".equalsIgnoreCase(figureObject.getType())) {
                    // Image data must be non-null, because requireNonNull throws otherwise. A
                    // bitmap that fails to decode is skipped; a decoded one is appended over the
                    // placeholder text 'image'.
                    Bitmap bitmap = QuestionContentHelper.decodeBase64Bitmap(
                            Objects.requireNonNull(figureObject.getImageData()),
                            figureObject.getWidth(),
                            figureObject.getHeight());
                    if (bitmap != null) {
                        builder.appendText("image", createImageStyles(bitmap));
                    }
                } else if ("text".equalsIgnoreCase(figureObject.getType())) {
                    builder.appendText(figureObject.getContent());
                }
            }
        }
    }

    /**
     * With a URL, the link text gets a PopupLinkSpan of type weblink, enabled per linkEnabled,
     * plus a foreground colour and a matching underline. With a null or empty URL, only the colour
     * span is returned, so the text is tinted but carries no click span.
     */
    private CharacterStyle[] createWebLinkStyles(Context context, int primaryColorRes, WebLinkConfig config) {
        int primaryColor = ContextCompat.getColor(context, primaryColorRes);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(primaryColor);
        CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(primaryColor);
        String weblink = config.getUrl();
        if (!TextUtils.isEmpty(weblink)) {
            PopupLinkSpan popupSpan = new PopupLinkSpan(weblink, "weblink");
            popupSpan.setEnabled(linkEnabled);
            return new CharacterStyle[]{
                    popupSpan,
                    foregroundSpan,
                    underlineSpan
            };
        }
        return new CharacterStyle[]{foregroundSpan};
    }

    /**
     * Same shape as createWebLinkStyles, but the URL and the link type passed to PopupLinkSpan
     * both come from the cell data.
     */
    private CharacterStyle[] createCellLinkStyles(Context context, int primaryColorRes, CellData cellData) {
        int primaryColor = ContextCompat.getColor(context, primaryColorRes);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(primaryColor);
        CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(primaryColor);
        String weblink = cellData.getUrl();
        if (!TextUtils.isEmpty(weblink)) {
            PopupLinkSpan popupSpan = new PopupLinkSpan(weblink, cellData.getType());
            popupSpan.setEnabled(linkEnabled);
            return new CharacterStyle[]{
                    popupSpan,
                    colorSpan,
                    underlineSpan
            };
        }
        return new CharacterStyle[] {
                colorSpan
        };
    }

    /**
     * Creates popup or informational styled spans.
     *
     * Depending on presence of a popup item, applies colors and underlining,
     * and adds a clickable popup link span.
     *
     * @return CharacterStyle array including a PopupLinkSpan if popupItem is present,
     *         otherwise a single ForegroundColorSpan.
     */
    private static CharacterStyle[] createPopupStyles(Context context, int primaryColorRes, PopupItem popupItem, String questionType, String title) {
        // primaryColorRes is a colour resource ID, resolved here against the supplied context, not
        // the field.
        int primaryColor = ContextCompat.getColor(context, primaryColorRes);

        // Create a clickable link and apply styles
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(primaryColor);

        CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(primaryColor);

        if (popupItem != null) {
            // The popup span gets the title, the parsed popup item and the question type. Without
            // a popup item, only the colour is applied and no click span exists.
            PopupLinkSpan popupSpan = new PopupLinkSpan(title, popupItem, questionType);
            return new CharacterStyle[] {
                    popupSpan,
                    foregroundColorSpan,
                    underlineSpan
            };
        } else {
            return new CharacterStyle[] {
                    foregroundColorSpan
            };
        }
    }

    /**
     * Maps an interaction type to the placeholder string for an unanswered blank. The two
     * text-entry types share one resource, the two inline-choice types share another, and 'blank'
     * has its own. Matching lowercases with the default locale, so the type must be non-null; any
     * other type yields an empty string, which appends an empty placeholder.
     */
    private String getBlankPlaceholder(String type) {
        String blankPlaceholder = "";
        String nullCheckedType = type.toLowerCase(Locale.getDefault());
        switch (nullCheckedType) {
            case "textentryinteraction":
            case "simpletextentryinput":
                blankPlaceholder = context.getResources().getString(R.string.tdx_question_type_answer);
                break;
            case "inlinechoiceinteraction":
            case "inlinechoiceinput":
                blankPlaceholder = context.getResources().getString(R.string.tdx_question_tap_select);
                break;
            case "blank":
                blankPlaceholder = context.getResources().getString(R.string.vocab_question_blank_select);
                break;
        }

        return blankPlaceholder;
    }

    /**
     * Read as spans are built, so the change affects only text rendered afterwards. Disabled links
     * get disabled PopupLinkSpans and grey popup icons.
     */
    public void setLinkEnabled(boolean linkEnabled) {
        this.linkEnabled = linkEnabled;
    }
    /**
     * Renders an equation containing \textentryinteraction{id} placeholders. Each input's
     * placeholder is rewritten from its feedback, the result is split into labels and bitmaps, and
     * each bitmap is appended as a clickable image. isCorrect, isAnswered and entryId are not
     * reset per input, so after the loop the first two hold the last found feedback and entryId
     * the last input's id. Those values drive the colours and styles of every piece.
     */
    private void appendInputsWithLatex(Inputs[] inputs, HashMap<String, FeedBack> feedbackMap, String equation, SpanTextBuilder builder, String type, String cellId,String correctAnswerTag, boolean isAlphaNumeric) {
        // The equation is converted once up front, and each input's substitution then works on the
        // converted text.
        String convertedEquation = convertLatex(equation, isAlphanumeric(equation));
        String entryId = "";
        boolean isCorrect = false;
        boolean isAnswered = false;
        boolean hasEmptyEntry = false;

        for (Inputs input : inputs) {
            String entryType = input.getType();
            String correctAnswer = "";
            Config config = input.getConfig();
            // An input without a config uses an empty id, which matches only feedback stored under
            // an empty key.
            if (config != null) {
                entryId = config.getId();
            } else {
                entryId = "";
            }
            FeedBack feedBack;
            String latexFormat = "";
            if (feedbackMap != null) {
                feedBack = feedbackMap.get(entryId);
                if (feedBack != null) {
                    correctAnswer = feedBack.getCorrectAnswer();
                    latexFormat = feedBack.getLatexFormat();
                    isCorrect = feedBack.isCorrect();
                    isAnswered = feedBack.isAnswered();
                }
            }
            // Only text-entry inputs are substituted; placeholders of other input types are left
            // as they are.
            if ("textentryinteraction".equalsIgnoreCase(entryType)) {
                // With neither a plain answer nor a LaTeX form, the placeholder becomes a
                // current-entry marker when its id equals correctAnswerTag ignoring case, and an
                // empty entry otherwise. Setting hasEmptyEntry makes every piece use the
                // unanswered entry styles later.
                if (TextUtils.isEmpty(correctAnswer) && TextUtils.isEmpty(latexFormat)) {
                    convertedEquation = replaceCurrentTextEntry(convertedEquation, "", entryId, correctAnswerTag);
                    hasEmptyEntry = true;
                } else {
                    String convertedAnswer = TextUtils.isEmpty(correctAnswer)
                            ? latexFormat : convertLatex(correctAnswer, isAlphanumeric(correctAnswer));
                    // By precedence this reads: (phone and not multi-window) or no plain answer.
                    // In that case the converted answer is shown, falling back to the LaTeX form
                    // when the plain answer is empty. On a tablet or in multi-window with a plain
                    // answer, compact layout converts the plain answer; otherwise the feedback's
                    // LaTeX form is kept. Example: tablet, not compact, answer '3', LaTeX
                    // '\frac{6}{2}' shows the fraction.
                    if (!context.getResources().getBoolean(R.bool.isTabletType) && !DeviceDisplayState.INSTANCE.isMultiWindowMode()
                            || TextUtils.isEmpty(correctAnswer)) {
                        latexFormat = convertedAnswer;
                    } else if (getCompactLayout()) {
                        latexFormat = convertLatex(correctAnswer, isAlphanumeric(correctAnswer));
                    }
                    String answerText = null;
                    if (!TextUtils.isEmpty(latexFormat)) {
                        // show icon based on is correct and answered
                        if (isAnswered && !getCompactLayout()) {
                            // Outside compact layout, an answered entry gets two spaces and a
                            // correct or incorrect icon macro, for example 'x=3  \correcticon'.
                            answerText = latexFormat.concat("  ")
                                    .concat(isCorrect ? "\\correcticon" : "\\incorrecticon");
                        } else {
                            answerText = latexFormat;
                        }
                    }
                    if (!TextUtils.isEmpty(convertedEquation)) {
                        // replaceTextEntryResult strips a 'gs_' prefix, or everything up to the
                        // last underscore, before matching, so a feedback key 'q_5' rewrites the
                        // placeholder for '5'.
                        convertedEquation = replaceTextEntryResult(convertedEquation, answerText, entryId, isCorrect, isAnswered);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(convertedEquation)) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            // Both branches of the colour choice resolve to the primary text colour. The splitter
            // fills bitmaps alongside the returned labels.
            List<String> equationLabels = EquationImages.splitEquationLabelsStyled(context, convertedEquation, isAlphaNumeric ? QuestionContentHelper.getPrimaryTextColorRes() : QuestionContentHelper.getPrimaryTextColorRes(), bitmaps, false, true, true, false);
            if (!bitmaps.isEmpty()) {
                // Image colours follow the last isCorrect value: mcq_points_update when true,
                // assessment_past_due_color otherwise.
                List<InlineImageSpan> imageSpans = EquationImages.createDrawablesWith(context, bitmaps, true,
                        isCorrect ? R.color.mcq_points_update : R.color.assessment_past_due_color);
                // Pieces are appended only when every label has an image; on a count mismatch
                // nothing from this equation is appended.
                if (imageSpans.size() == equationLabels.size()) {
                    for (int index = 0; index < imageSpans.size(); index++) {
                        spanIndex++;
                        String label = equationLabels.get(index);
                        CharacterStyle[] styles;
                        // Answered pieces with no empty entry get an image plus a click span keyed
                        // by the last entry id. Otherwise they get tinted entry-image styles whose
                        // click span carries the raw equation.
                        if (!hasEmptyEntry && isAnswered) {
                            styles = createBitmapInputStyles(bitmaps.get(index), "textentryinteraction", entryId, equation, spanIndex);
                        } else {
                            styles = createBitmapEntryStyles("textentryinteraction", false, bitmaps.get(index), "", equation, spanIndex);
                        }
                        builder.appendText(label, styles);
                    }
                }
            } else {
                // When the splitter returned no bitmaps, the original unconverted equation is
                // appended as text with result-colour or fallback styles.
                CharacterStyle[] styles;
                if (isAnswered) {
                    styles = createResultColorStyles(isCorrect, isAnswered);
                } else {
                    styles = createFallbackStyles(type, cellId, spanIndex, convertedEquation);
                }
                builder.appendText(equation, styles);
            }

        }

    }

    /**
     * Black text with an underline in mcq_points_update when answered and correct,
     * assessment_past_due_color when answered and wrong, and black when unanswered.
     */
    private CharacterStyle[] createResultColorStyles(boolean isCorrect, boolean isAnswered) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
        int primaryColor = Color.BLACK;
        CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(isAnswered ? (ContextCompat.getColor(context, isCorrect ? R.color.mcq_points_update : R.color.assessment_past_due_color)) : primaryColor);
        return new CharacterStyle[]{
                colorSpan,
                underlineSpan
        };
    }

    /**
     * Builds an image span for the bitmap and a click span holding the entry type, entry id, -1
     * and the source equation. The position is read from the spanIndex field; callers pass that
     * same field, so the two values agree.
     */
    private CharacterStyle[] createBitmapInputStyles(Bitmap bitmap, String entryType, String entryId, String cellItem, int spanIndex) {
        CharacterStyle[] styles;InlineImageSpan imageSpan = new InlineImageSpan(context, bitmap);
        styles = new CharacterStyle[]{
            imageSpan, new QuestionClickableSpan(entryType, entryId, this.spanIndex, -1, cellItem)};
        return styles;
    }

    /**
     * The popup item must be non-null. Its nested text data is rendered into a separate spannable
     * in the primary text colour. A PopupLinkSpan of type popup, enabled per linkEnabled, is added
     * only when both a title and that content exist; otherwise the text is only coloured.
     */
    private CharacterStyle[] createPopupTextStyles(Context context, int primaryColorRes, TextData textData) {
        PopupItem popupItem = textData.getPopupItem();
        List<TextData> list = popupItem.getTextDataList();
        int primaryColor = ContextCompat.getColor(context, primaryColorRes);

        // Create a clickable link and apply styles
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(primaryColor);
        CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(primaryColor);

        SpannableStringBuilder spanBuilder = null;
        if (list != null && !list.isEmpty()) {
            // The nested list goes through buildSpannable and so through appendTextDataDetailed,
            // which means the popup body can itself hold equations, images and links.
            spanBuilder = buildSpannable(list, ContextCompat.getColor(this.context, QuestionContentHelper.getPrimaryTextColorRes()));
        }

        String title = popupItem.getTitle();


        if (!TextUtils.isEmpty(title) && spanBuilder != null) {
            PopupLinkSpan popupLinkSpan = new PopupLinkSpan(title, spanBuilder, "popup");
            popupLinkSpan.setEnabled(linkEnabled);
            return new CharacterStyle[] {
                    popupLinkSpan,
                    foregroundColorSpan,
                    underlineSpan
            };
        }
        else
        {
            return new CharacterStyle[] {
                    foregroundColorSpan
            };
        }
    }

    /**
     * Handle inputs eqlabel
     */
    private void appendEqLabelInputs(Inputs[] inputs,
                                     HashMap<String, FeedBack> feedbackMap,
                                     String cellItem,
                                     SpanTextBuilder builder,
                                     String type,
                                     String cellId,
                                     boolean isAlphaNumeric) {
        // Display-item and cell counterpart of appendInputsWithLatex. Placeholders are rewritten
        // without the current-entry marker, the icon macro is added whenever the entry is
        // answered, regardless of layout, and a plain answer always wins over the LaTeX form. As
        // there, isCorrect and isAnswered keep the values of the last input that had feedback.
        String equation = convertLatex(cellItem, isAlphanumeric(cellItem));
        boolean isCorrect = false;
        boolean isAnswered = false;
        boolean hasEmptyEntry = false;

        for (Inputs input : inputs) {
            String entryType = input.getType();
            String correctAnswer = "";
            Config config = input.getConfig();
            // The id is reset for each input here, and the final click spans get an empty entry id
            // instead of a carried-over one.
            String entryId = "";
            if (config != null) {
                entryId = config.getId();
            }
            FeedBack feedBack;
            String latexFormat = "";
            if (feedbackMap != null) {
                feedBack = feedbackMap.get(entryId);
                if (feedBack != null) {
                    correctAnswer = feedBack.getCorrectAnswer();
                    latexFormat = feedBack.getLatexFormat();
                    isCorrect = feedBack.isCorrect();
                    isAnswered = feedBack.isAnswered();
                }
            }

            if ("textentryinteraction".equalsIgnoreCase(entryType)) {
                // An entry with no answer of either kind is emptied to \textentryinteraction{} and
                // marks the equation as containing an empty entry.
                if (TextUtils.isEmpty(correctAnswer) && TextUtils.isEmpty(latexFormat)) {
                    equation = replaceTextEntry(equation, "", entryId);
                    hasEmptyEntry = true;
                } else {
                    // A plain answer is converted, in plain mode when it matches the alphanumeric
                    // pattern; otherwise the stored LaTeX form is used unchanged.
                    if (!TextUtils.isEmpty(correctAnswer)) {
                        boolean isNumber= isAlphanumeric(correctAnswer);
                        correctAnswer = convertLatex(correctAnswer, isNumber);
                    } else {
                        correctAnswer = latexFormat;
                    }

                    if (!TextUtils.isEmpty(correctAnswer)) {
                        // show icon based on is correct and answered
                        if (isAnswered) {
                            correctAnswer = correctAnswer.concat("  ")
                                    .concat(isCorrect ? "\\correcticon" : "\\incorrecticon");
                        }
                    } else {
                        // A null replacement is written as an empty entry by
                        // replaceTextEntryResult.
                        correctAnswer = null;
                    }

                    if (!TextUtils.isEmpty(equation)) {
                        equation = replaceTextEntryResult(equation, correctAnswer, entryId, isCorrect, isAnswered);
                    }

                }
            }
        }

        if (!TextUtils.isEmpty(equation)) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            List<String> equationLabels = EquationImages.splitEquationLabelsStyled(context, equation,
                    isAlphaNumeric ? QuestionContentHelper.getPrimaryTextColorRes()
                            : QuestionContentHelper.getPrimaryTextColorRes(), bitmaps, false,
                    true, true, false);
            if (!bitmaps.isEmpty()) {
                // Images are created with the colour chosen by the last isCorrect, and with the
                // second flag false where appendInputsWithLatex passes true.
                List<InlineImageSpan> imageSpans = EquationImages.createDrawablesWith(context, bitmaps, false,
                        isCorrect ? R.color.mcq_points_update : R.color.assessment_past_due_color);
                if (imageSpans.size() == equationLabels.size()) {
                    for (int index = 0; index < imageSpans.size(); index++) {
                        spanIndex++;
                        CharacterStyle[] styles;
                        if (!hasEmptyEntry && isAnswered) {
                            styles = createBitmapInputStyles(bitmaps.get(index), "textentryinteraction", "", cellItem, spanIndex);
                        } else {
                            styles = createBitmapEntryStyles("textentryinteraction", false, bitmaps.get(index), "", cellItem, spanIndex);
                        }
                        // Each image piece is appended over the original cellItem text rather than
                        // its split label, so that text repeats once per piece.
                        builder.appendText(cellItem, styles);
                    }
                }
            } else {
                CharacterStyle[] styles;
                if (isAnswered) {
                    styles = createResultColorStyles(isCorrect, isAnswered);
                } else {
                    styles = createFallbackStyles(type, cellId, spanIndex, equation);
                }
                // Without bitmaps, the original cellItem is appended, not the rewritten equation.
                builder.appendText(cellItem, styles);

            }
        }
    }


    /**
     * Swaps the contents of \textentryinteraction{entryId}: for example,
     * '\textentryinteraction{4}' with replacement '7' becomes '\textentryinteraction{7}'. A null
     * replacement becomes empty, and text without the placeholder is returned unchanged. The id is
     * matched exactly, with no prefix stripping.
     */
    private String replaceTextEntry(String text, String replacement, String entryId) {
        if (text.contains("\\textentryinteraction{" + entryId + "}")) {
            return text.replace("\\textentryinteraction{" + entryId + "}",
                    "\\textentryinteraction{" + (replacement == null ? "" : replacement) + "}");
        }
        return text;
    }

    /**
     * Like replaceTextEntry, but when title equals entryId ignoring case the macro becomes
     * \currenttextentryinteraction, marking the entry in focus. title must be non-null.
     */
    private String replaceCurrentTextEntry(String text, String replacement, String entryId, String title) {
        if (title.equalsIgnoreCase(entryId)) {
            if (text.contains("\\textentryinteraction{" + entryId + "}")) {
                return text.replace("\\textentryinteraction{" + entryId + "}",
                        "\\currenttextentryinteraction{" + (replacement == null ? "" : replacement) + "}");
            }
        } else {
            if (text.contains("\\textentryinteraction{" + entryId + "}")) {
                return text.replace("\\textentryinteraction{" + entryId + "}",
                        "\\textentryinteraction{" + (replacement == null ? "" : replacement) + "}");
            }
        }
        return text;
    }

    /**
     * Normalises the feedback id before matching: 'gs_12' splits into '' and '12' and becomes
     * '12', and 'part_3_7' keeps the text after the last underscore, '7'; other ids are used as
     * they are. When answered, the placeholder is renamed to a correct or incorrect entry; when
     * not, to an output entry. In each case it holds the replacement or nothing.
     */
    private String replaceTextEntryResult(String text, String replacement, String entryId,
                                          boolean isCorrect, boolean isAnswered) {
        if (entryId.startsWith("gs_")) {
            String[] tempList = entryId.split("gs_");
            if (tempList.length > 0) {
                entryId = tempList[1];
            }
        } else if (entryId.contains("_")) {
            entryId = entryId.substring(entryId.lastIndexOf("_") + 1);
        }

        if (text.contains("\\textentryinteraction{" + entryId + "}")) {
            if (isAnswered) {
                return text.replace("\\textentryinteraction{" + entryId + "}",
                        isCorrect ? "\\correcttextentryinteraction{" + (replacement == null ? "" : replacement) + "}" :
                                "\\incorrecttextentryinteraction{" + (replacement == null ? "" : replacement) + "}");
            } else {
                return text.replace("\\textentryinteraction{" + entryId + "}",
                        "\\outputtextentryinteraction{" + (replacement == null ? "" : replacement) + "}");
            }
        }
        return text;
    }

    /**
     * Create result color styles
     */
    private CharacterStyle[] createResultStyles(InlineImageSpan inlineImageSpan,
                                                boolean isBold,
                                                boolean isCorrect,
                                                boolean isAnswered,
                                                boolean isLtr,
                                                String questionId,
                                                String contentId,
                                                int questionNumber,
                                                boolean hasPenalty,
                                                String tag) {
        // Underline colour: when isCorrect is true, mcq_points_update if isBold and
        // assessment_past_due_color if not; when isCorrect is false, black.
        CharacterStyle[] styles;
        // Create an underline span
        CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(isCorrect ?
                ContextCompat.getColor(context,
                        isBold ? R.color.mcq_points_update : R.color.assessment_past_due_color) : Color.BLACK);

        // Create color span based on hasPenalty value
        int primaryColor = hasPenalty
                ? ContextCompat.getColor(context, QuestionContentHelper.getSecondaryTextColorRes())
                : ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes());

        // Create a clickable span for answer result
        QuestionClickableSpan clickableSpan =
                new QuestionClickableSpan(questionId, contentId, questionNumber, primaryColor);
        // A null tag leaves the span's assessment item id unset.
        if (tag != null) {
            clickableSpan.setAssessmentItemId(tag);
        }

        styles = new CharacterStyle[] {
                inlineImageSpan,
                underlineSpan,
                clickableSpan
        };

        return styles;
    }

    /**
     * Used when an answer or equation yields no bitmaps: a primary-coloured underline plus a click
     * span whose payload is the feedback text, so the plain text stays clickable.
     */
    private CharacterStyle[] createFallbackStyles(String qid, String questionId, int index, String feedback) {
        CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(
                ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
        QuestionClickableSpan clickableSpan = new QuestionClickableSpan(
                qid, questionId, index,
                feedback,
                ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
        return new CharacterStyle[] {
                clickableSpan,
                underlineSpan
        };
    }

    /**
     * Returns a placeholder image span and a TranscriptMediaSpan holding the MIME type, the label
     * Video and the transcripts; no preview bitmap is involved.
     */
    public CharacterStyle[] createVideoStyles(String mimetype, ArrayList<VideoTranscript> videoTranscripts) {

        return new CharacterStyle[] {
                new InlineImageSpan(context, android.R.color.black, false,
                        android.R.color.black, false, true, true),
                new TranscriptMediaSpan(mimetype, "Video", null, context, videoTranscripts),
        };
    }

    /**
     * Same pair as createVideoStyles, but the image span draws the given frame bitmap through a
     * BitmapDrawable.
     */
    public CharacterStyle[] createVideoBitmapStyles(Bitmap image, String mimetype, ArrayList<VideoTranscript> videoTranscripts) {

        Drawable drawable = new BitmapDrawable(context.getResources(), image);
        return new CharacterStyle[] {
                new InlineImageSpan(context,
                        drawable,
                        android.R.color.black,
                        false,
                        android.R.color.black,
                        false,
                        true),
                new TranscriptMediaSpan(mimetype, "Video", null, context, videoTranscripts),
        };
    }

    /**
     * Pairs a magnifier icon with an ImageLinkSpan carrying the image URL and alt text; callers
     * place it after an inline image.
     */
    public CharacterStyle[] createImageLinkStyles(String imageUrl, String altText) {

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_magnify);
        return new CharacterStyle[] {
                new InlineImageSpan(context,
                        drawable,
                        android.R.color.black,
                        false,
                        android.R.color.black,
                        false),
                new ImageLinkSpan(imageUrl, "Image", altText, context)
        };
    }

    /**
     * Public link factory that resolves the colour with the SDK context instead of the field. An
     * empty URL yields only the colour span.
     */
    public CharacterStyle[] createLinkStyles(int primaryColorRes, String weblink, String type) {
        int primaryColor = ContextCompat.getColor(AssessmentSdk.getInstance().getContext(), primaryColorRes);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(primaryColor);
        CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(primaryColor);
        if (!TextUtils.isEmpty(weblink)) {
            PopupLinkSpan popupSpan = new PopupLinkSpan(weblink, type);
            popupSpan.setEnabled(linkEnabled);
            return new CharacterStyle[]{
                    popupSpan,
                    foregroundSpan,
                    underlineSpan
            };
        }
        return new CharacterStyle[]{foregroundSpan};
    }

    /**
     * Puts the separator only between elements: ['a','b','c'] with ', ' gives 'a, b, c', a single
     * element gives itself, and an empty array gives ''. A null element is written as 'null' by
     * StringBuilder.
     */
    public String joinWithSeparator(String[] elements, String separator) {
        StringBuilder joinedStringBuilder = new StringBuilder();
        boolean isFirst = true;

        for (String element : elements) {
            if (isFirst) {
                // No separator before the first element
                isFirst = false;
            } else {
                // Append the separator before the next element
                joinedStringBuilder.append(separator);
            }
            joinedStringBuilder.append(element);
        }

        return joinedStringBuilder.toString();
    }

    /**
     * Returns null unless the first argument, compared ignoring case, is one of the four
     * interaction type names; appendPlainAnswer passes the type there. The image border colour is
     * page_indicator_fill_color when showBorder is true, and the primary text colour otherwise.
     */
    public CharacterStyle[] createBitmapAnswerStyles(String questionId, String questionType, int index, boolean isBold, Bitmap bitmap, String altText, boolean isLtr, boolean showBorder) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);

        CharacterStyle[] styles;
        StyleSpan styleSpan = isBold ? boldSpan : italicSpan;

        InlineImageSpan imageSpan = new InlineImageSpan(context,
                bitmap,
                android.R.color.black,
                isLtr,
                showBorder ? R.color.page_indicator_fill_color : QuestionContentHelper.getPrimaryTextColorRes(),
                showBorder);
        if ("textentryinteraction".equalsIgnoreCase(questionId) ||
                "inlinechoiceinteraction".equalsIgnoreCase(questionId) ||
                "inlinechoiceinput".equalsIgnoreCase(questionId) ||
                "simpletextentryinput".equalsIgnoreCase(questionId)) {
            styles = new CharacterStyle[]{
                    styleSpan, new QuestionClickableSpan(questionId, questionType, index, altText, Color.BLACK),
                    imageSpan
            };
        } else {
            styles = null;
        }
        return styles;
    }

    /**
     * Same as createBitmapAnswerStyles, with the tag set as the click span's assessment item id;
     * it also returns null for any non-interaction type.
     */
    public CharacterStyle[] createBitmapAnswerStylesWithTag(String questionId, String questionType, int index, boolean isBold, Bitmap bitmap, String altText, boolean isLtr, boolean showBorder, String tag) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);

        CharacterStyle[] styles;
        StyleSpan styleSpan = isBold ? boldSpan : italicSpan;


        InlineImageSpan imageSpan = new InlineImageSpan(context,
                bitmap,
                android.R.color.black,
                isLtr,
                showBorder ? R.color.page_indicator_fill_color : QuestionContentHelper.getPrimaryTextColorRes(),
                showBorder);
        if ("textentryinteraction".equalsIgnoreCase(questionId) ||
                "inlinechoiceinteraction".equalsIgnoreCase(questionId) ||
                "inlinechoiceinput".equalsIgnoreCase(questionId) ||
                "simpletextentryinput".equalsIgnoreCase(questionId)) {
            QuestionClickableSpan clickableSpan = new QuestionClickableSpan(questionId, questionType, index, altText, Color.BLACK);
            clickableSpan.setAssessmentItemId(tag);
            styles = new CharacterStyle[]{
                    styleSpan, clickableSpan,
                    imageSpan
            };
        } else {
            styles = null;
        }
        return styles;
    }


    public boolean getAnswerShown() {
        return answerShown;
    }

    /**
     * Compact layout drops the correct or incorrect icon macro from answered entries. On tablets
     * or in multi-window, it also shows the correct answer instead of the user response.
     */
    public boolean getCompactLayout() {
        return compactLayout;
    }

    /**
     * Tints the bitmap with the primary text colour through DrawableCompat before wrapping it in
     * an image span; MathML cells use this so formulas match the text colour.
     */
    public CharacterStyle[] createTintedImageStyles(Bitmap imageData) {

        Drawable drawable = new BitmapDrawable(context.getResources(), imageData);
        int primaryColor = ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes());
        DrawableCompat.setTint(DrawableCompat.wrap(drawable), primaryColor);

        return new CharacterStyle[] {
                new InlineImageSpan(context,
                        drawable,
                        android.R.color.black,
                        false,
                        android.R.color.black,
                        false)
        };
    }

    /**
     * Rewrites \textentryinteraction{teCorrectAnswer} in cellItem. When teUserAnswer equals
     * teCorrectAnswer ignoring case, it becomes a current-entry macro. Otherwise an answered entry
     * becomes correct or incorrect, and an unanswered one keeps the plain macro with the user's
     * answer inside. Example: ids '2' and '5', answered and wrong, answer 'x' gives
     * '\incorrecttextentryinteraction{x}'. A null userAnswer becomes empty; teUserAnswer must be
     * non-null.
     */
    public String replaceAnswerPlaceholder(String cellItem, String userAnswer, String teCorrectAnswer, String teUserAnswer, boolean isAnswered, boolean isCorrect) {
        if (teUserAnswer.equalsIgnoreCase(teCorrectAnswer)) {
            // Check if the placeholder for \textentryinteraction{id} exists
            if (cellItem.contains("\\textentryinteraction{" + teCorrectAnswer + "}")) {
                // Replace placeholder with the user's answer
                return cellItem.replace("\\textentryinteraction{" + teCorrectAnswer + "}",
                        "\\currenttextentryinteraction{" + (userAnswer == null ? "" : userAnswer) + "}");
            }
        } else {
            if (isAnswered) {
                return cellItem.replace("\\textentryinteraction{" + teCorrectAnswer + "}",
                        isCorrect ? "\\correcttextentryinteraction{" + (userAnswer == null ? "" : userAnswer) + "}" :
                                "\\incorrecttextentryinteraction{" + (userAnswer == null ? "" : userAnswer) + "}");
            } else {
                return cellItem.replace("\\textentryinteraction{" + teCorrectAnswer + "}",
                        "\\textentryinteraction{" + (userAnswer == null ? "" : userAnswer) + "}");
            }
        }
        return cellItem;
    }

    /**
     * Create entry styles
     */
    public CharacterStyle[] createEntryStyles(String groupId,
                                              String id,
                                              int questionNumber,
                                              boolean isLtr,
                                              boolean isStyledBackground) {

        // Callers pass whether the answer is empty as isLtr, so an empty entry's click span gets
        // the secondary text colour.
        int primaryColor = isLtr ? ContextCompat.getColor(context, QuestionContentHelper.getSecondaryTextColorRes())
                : ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes());
        CharacterStyle temp;
        if (isLtr) {
            temp = new CustomUnderlineSpan(ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
        } else {
            temp = new CustomUnderlineSpan(ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
        }
        // The entry background is bounded to its intrinsic size so the image span can measure it.
        // It is used only when isStyledBackground is true; otherwise the underline marks the
        // blank.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.text_entry_bg);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        InlineImageSpan imageSpan = new InlineImageSpan(context,
                drawable,
                ContextCompat.getColor(context, QuestionContentHelper.getSecondaryTextColorRes()),
                true,
                ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()),
                false);
        // The click span carries the type as group id, the entry id and the running position.
        return new CharacterStyle[]{
                new QuestionClickableSpan(groupId, id, questionNumber, primaryColor),
                isStyledBackground ? imageSpan : temp
        };
    }

    public CharacterStyle[] createEntryStylesWithTag(String groupId,
                                              String id,
                                              int questionNumber,
                                              boolean isLtr,
                                              boolean isStyledBackground,
                                              String tag) {

        int primaryColor = isLtr ? ContextCompat.getColor(context, QuestionContentHelper.getSecondaryTextColorRes())
                : ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes());
        CharacterStyle temp;
        if (isLtr) {
            temp = new CustomUnderlineSpan(ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
        } else {
            temp = new CustomUnderlineSpan(ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
        }
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.text_entry_bg);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        InlineImageSpan imageSpan = new InlineImageSpan(context,
                drawable,
                ContextCompat.getColor(context, QuestionContentHelper.getSecondaryTextColorRes()),
                true,
                ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()),
                false);
        // Identical to createEntryStyles, except that the click span is tagged with the assessment
        // item id of the cell it belongs to.
        QuestionClickableSpan questionClickableSpan = new QuestionClickableSpan(groupId, id, questionNumber, primaryColor);
        questionClickableSpan.setAssessmentItemId(tag);
        return new CharacterStyle[]{
                questionClickableSpan,
                isStyledBackground ? imageSpan : temp
        };
    }


    /**
     * Get entry plain styles
     */
    public CharacterStyle[] createPlainEntryStyles(String groupId,
                                              String id,
                                              int questionNumber,
                                              boolean isLtr,
                                              boolean isStyledBackground) {

        // Like createEntryStyles without the background option: the blank is always underlined,
        // whatever isStyledBackground says.
        int primaryColor = isLtr ? ContextCompat.getColor(context, QuestionContentHelper.getSecondaryTextColorRes())
                : ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes());
        CharacterStyle temp;
        if (isLtr) {
            temp = new CustomUnderlineSpan(ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
        } else {
            temp = new CustomUnderlineSpan(ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
        }

        return new CharacterStyle[]{
                new QuestionClickableSpan(groupId, id, questionNumber, primaryColor),
                temp
        };
    }

    /**
     * Image span with a transparent first colour, used for picture cells; the bitmap is passed
     * straight through without a drawable wrapper.
     */
    public CharacterStyle[] createTransparentImageStyles(Bitmap image) {
        return new CharacterStyle[] {
                new InlineImageSpan(context,
                        image,
                        android.R.color.transparent,
                        false,
                        android.R.color.black,
                        false)
        };
    }

    /**
     * Forwarded to splitEquationLabelsFull on every path that uses the full splitter, so set it
     * before rendering.
     */
    public void setAnswerShown(boolean answerShown) {
        this.answerShown = answerShown;
    }

    /**
     * See getCompactLayout for what this changes; it applies to text rendered after the call.
     */
    public void setCompactLayout(boolean compactLayout) {
        this.compactLayout = compactLayout;
    }

    /**
     * Shrinks text to 80% and colours it gray; 20sp text draws at 16sp.
     */
    public CharacterStyle[] createSmallGrayStyles() {
        return new CharacterStyle[]{
                new RelativeSizeSpan(0.8f),
                new ForegroundColorSpan(Color.GRAY)
        };
    }

    /**
     * Renders an equation label straight into a TextView. The label is split into text and
     * bitmaps, and each bitmap is appended over its label; the raw label is appended when nothing
     * rendered. The sticker colour filter is applied before the text is set as SPANNABLE. It uses
     * its own builder and leaves spanIndex untouched.
     */
    public void setRenderedText(TextView textView, String eqLabel, int primaryColorRes) {
        SpanTextBuilder spanTextBuilder = new SpanTextBuilder();
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        List<String> equationLabels = EquationImages.splitEquationLabels(context, eqLabel, primaryColorRes, bitmaps);
        if (!bitmaps.isEmpty()) {
            List<InlineImageSpan> imageSpans = EquationImages.createDrawables(context, bitmaps);
            // Labels are fetched by image index, so the splitter must return at least as many
            // labels as images.
            for (int index = 0; index < imageSpans.size(); index++) {
                String label = equationLabels.get(index);
                spanTextBuilder.appendText(label, imageSpans.get(index));
            }
        } else {
            spanTextBuilder.appendText(eqLabel);
        }
        SpannableStringBuilder neededText = spanTextBuilder.build();
        // The filter resolves its colour with the SDK context rather than the field.
        QuestionContentHelper.applyStickerColorFilter(neededText, AssessmentSdk.getInstance().getContext(), primaryColorRes);
        textView.setText(neededText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Replaces the Context for later lookups; spans already built keep the context they were
     * given.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public CharacterStyle[] createImageOnlyStyles(Bitmap imageBitmap, String imageData) {
        Drawable drawable = new BitmapDrawable(context.getResources(), imageBitmap);

        return new CharacterStyle[] {
                new InlineImageSpan(context,
                        drawable,
                        android.R.color.black,
                        false,
                        android.R.color.black,
                        false)
        };
    }

    /**
     * isItalic true selects the bold style and false the italic one. The bitmap is tinted with the
     * primary text colour. Styles are returned only when the first argument is one of the four
     * interaction type names, and null otherwise. The click span receives altText, index, -1 and
     * element, the source equation.
     */
    public CharacterStyle[] createBitmapEntryStyles(String questionId, boolean isItalic, Bitmap bitmap, String altText, String element, int index) {
        StyleSpan styleSpan = isItalic ? new StyleSpan(Typeface.BOLD) : new StyleSpan(Typeface.ITALIC);
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        int primaryColor = ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes());
        DrawableCompat.setTint(DrawableCompat.wrap(drawable), primaryColor);
        InlineImageSpan imageSpan = new InlineImageSpan(context, drawable, android.R.color.black, false, android.R.color.black, false);
        CharacterStyle[] styles = null;
        if ("textentryinteraction".equalsIgnoreCase(questionId) ||
                "inlinechoiceinteraction".equalsIgnoreCase(questionId) ||
                "inlinechoiceinput".equalsIgnoreCase(questionId) ||
                "simpletextentryinput".equalsIgnoreCase(questionId)) {
            styles = new CharacterStyle[]{
                    styleSpan, new QuestionClickableSpan(questionId, altText, index, -1, element),
                    imageSpan
            };
        }

        return styles;
    }

    /**
     * equals is true only when tagValue is non-empty and matches teUserAnswer ignoring case, and
     * it feeds the CellResultSpan. With isAnswer true, only the result span is returned. Otherwise
     * a VocabSpan with both answers and the secondary text colour comes first. teUserAnswer must
     * be non-null whenever tagValue is non-empty.
     */
    public CharacterStyle[] createBlankResultStyles(String teCorrectAnswer, String teUserAnswer, int primaryColorRes, boolean isAnswered, String tagValue, boolean isAnswer) {
        int primaryColor = ContextCompat.getColor(context, QuestionContentHelper.getSecondaryTextColorRes());

        boolean equals = false;
        if (!TextUtils.isEmpty(tagValue) && (teUserAnswer.equalsIgnoreCase(tagValue))) {
            equals = true;
        }

        CharacterStyle[] stylesWithAnswer = {};
        CellResultSpan cellResultSpan = new CellResultSpan(context, equals, true,
                isAnswer, false);
        if (isAnswer) {
            stylesWithAnswer = new CharacterStyle[]{
                    cellResultSpan
            };
        } else {
            VocabSpan vocabSpan = new VocabSpan(teCorrectAnswer, teUserAnswer, primaryColorRes, primaryColor);
            stylesWithAnswer = new CharacterStyle[]{
                    vocabSpan, cellResultSpan
            };
        }

        return stylesWithAnswer;
    }

    /** Empty blank result */
    public CharacterStyle[] createEmptyResultStyles() {
        // A single CellResultSpan with the first flag false and the other three true;
        // appendCellItemWithGroup uses it for answered blanks in alphanumeric mode.
        return new CharacterStyle[] {
                new CellResultSpan(context, false, true, true, true),
        };
    }

    /** Create correct answer blank */
    public CharacterStyle[] createCorrectBlankStyles(String teCorrectAnswer, String teUserAnswer, int primaryColorRes, boolean isAnswered, String tagValue, String correctAnswer) {
        // Same tag comparison as createBlankResultStyles. The VocabSpan also gets the correct
        // answer to show, and the result span is built with its answer flags false.
        int primaryColor = ContextCompat.getColor(context, QuestionContentHelper.getSecondaryTextColorRes());

        boolean equals = false;
        // if tag isn't empty check if the user answer and tag are same
        if (!TextUtils.isEmpty(tagValue) && (teUserAnswer.equalsIgnoreCase(tagValue))) {
            equals = true;
        }

        // show check cell result span
        CellResultSpan cellResultSpan = new CellResultSpan(context, equals, false,
                false, false);
        VocabSpan vocabSpan = new VocabSpan(teCorrectAnswer, teUserAnswer, primaryColorRes, primaryColor, correctAnswer);
        return new CharacterStyle[] {
                vocabSpan, cellResultSpan
        };
    }

    public CharacterStyle[] createBlankStyles(String teCorrectAnswer, String teUserAnswer, int primaryColorRes, boolean isAnswered, String tagValue) {
        // Unanswered-blank counterpart: same tag comparison, always a VocabSpan then a
        // CellResultSpan, with no correct answer passed.
        int primaryColor = ContextCompat.getColor(context, QuestionContentHelper.getSecondaryTextColorRes());

        boolean equals = false;
        if (!TextUtils.isEmpty(tagValue) && (teUserAnswer.equalsIgnoreCase(tagValue))) {
            equals = true;
        }

        CellResultSpan cellResultSpan = new CellResultSpan(context, equals, false,
                false, false);
        VocabSpan vocabSpan = new VocabSpan(teCorrectAnswer, teUserAnswer, primaryColorRes, primaryColor);
        return new CharacterStyle[]{
                vocabSpan, cellResultSpan
        };
    }

    /**
     * Render display items
     */
    public SpanTextBuilder renderDisplayItems(List<DisplayItem> displayItems, int primaryColorRes, HashMap<String, FeedBack> feedbackMap, String txIndex) {
        SpanTextBuilder builder = new SpanTextBuilder();
        if (displayItems != null && !displayItems.isEmpty()) {

            // Resetting to -1 makes the first interactive piece number 0. configBreak true is then
            // passed on as the isAlphaNumeric flag of every item.
            spanIndex = -1;
            configBreak = true;

            // A non-empty prefix is written followed by two spaces, and the first item's break is
            // cleared so it stays on the prefix line. This changes the caller's item and requires
            // it to have a display config.
            if (!TextUtils.isEmpty(txIndex)) {
                builder.appendText(txIndex + "  ");
                displayItems.get(0).getDisplayConfig().setConfigBreak(false);
            }

            for (DisplayItem item : displayItems) {
                String type = item.getType();
                // A null context makes the switch use the field, and isSummary false lets chart
                // and table types show the not-supported notice.
                appendDisplayItemByType(null, type, item, builder, primaryColorRes, false, feedbackMap, configBreak);
            }
        }

        return builder;
    }

    /**
     * Cell counterpart of renderDisplayItems using appendCellByTypeSimple. The prefix does not
     * clear any break, so a first cell flagged with a break still gets one after the prefix, since
     * appendCellBreak only checks that the builder is non-empty.
     */
    public SpanTextBuilder renderCellItems(List<CellData> cellDataList, int colorRes, HashMap<String, FeedBack> feedbackMap, String txIndex) {

        SpanTextBuilder builder = new SpanTextBuilder();
        if (cellDataList != null && !cellDataList.isEmpty()) {

            spanIndex = -1;
            configBreak = true;


            if (!TextUtils.isEmpty(txIndex)) {
                builder.appendText(txIndex + "  ");
            }

            for (CellData cellData : cellDataList) {
                String type = cellData.getType();
                appendCellByTypeSimple(null, type, cellData, builder, colorRes, false, feedbackMap, configBreak);
            }
        }

        return builder;
    }

    /**
     * Render display items without feedback
     */
    public SpannableStringBuilder renderDisplayItemsNoAnswers(List<DisplayItem> displayItems, int primaryColorRes) {
        // With no feedback map, every interaction is drawn as its placeholder. configBreak false
        // is forwarded as isAlphaNumeric, so entries are underlined rather than given the
        // background image.
        SpanTextBuilder builder = new SpanTextBuilder();
        if (displayItems != null && !displayItems.isEmpty()) {

            spanIndex = -1;
            configBreak = false;

            for (DisplayItem item : displayItems) {
                String type = item.getType();
                appendDisplayItemByType(null, type, item, builder, primaryColorRes, false, null, configBreak);
            }
        }

        return builder.build();
    }


    /**
     * A null context falls back to the field. isSummary is true, so chart, graph and table items
     * are skipped. Returns null rather than an empty spannable when nothing was appended; the list
     * itself must be non-null.
     */
    public SpannableStringBuilder renderTextDataList(Context context, @NonNull List<TextData> textDataList, int colorRes) {
        SpanTextBuilder builder = new SpanTextBuilder();
        for (TextData textData : textDataList) {
            appendTextDataByType(context != null ? context : this.context, textData, builder, colorRes, true);
        }
        SpannableStringBuilder answerText = null;
        if (builder.hasText()) {
            answerText = builder.build();
        }
        return answerText;
    }

    /**
     * Delegates with a null context so the field is used.
     */
    public SpannableStringBuilder renderTextDataListDefault(@NonNull List<TextData> textDataList, int colorRes) {
        Context context = null;
        return renderTextDataList(context, textDataList, colorRes);
    }

    /**
     * isSummary true drops chart and table items entirely. configBreak is reset to false and
     * passed along as isAlphaNumeric.
     */
    public SpanTextBuilder renderDisplayItemsWithContext(Context context, List<DisplayItem> displayItems, int primaryColorRes, HashMap<String, FeedBack> feedbackMap) {
        SpanTextBuilder builder = new SpanTextBuilder();
        if (displayItems != null && !displayItems.isEmpty()) {

            spanIndex = -1;
            configBreak = false;

            for (DisplayItem item : displayItems) {
                String type = item.getType();
                appendDisplayItemByType(context, type, item, builder, primaryColorRes, true, feedbackMap, configBreak);
            }
        }

        return builder;
    }

    public SpanTextBuilder renderDisplayItemsDefault(List<DisplayItem> displayItems, int primaryColorRes, HashMap<String, FeedBack> feedbackMap) {
        return renderDisplayItemsWithContext(this.context, displayItems, primaryColorRes, feedbackMap);
    }

    /**
     * Only spanIndex is reset; configBreak keeps its last value, and the caller's isAlphaNumeric
     * and correct-answer tag go to every cell instead.
     */
    public SpanTextBuilder renderCellItemsWithContext(Context context, List<CellData> cellDataList, int colorRes, HashMap<String, FeedBack> feedbackMap, boolean isAlphaNumeric, String correcAnsTag) {

        SpanTextBuilder builder = new SpanTextBuilder();
        if (cellDataList != null && !cellDataList.isEmpty()) {

            spanIndex = -1;

            for (CellData cellData : cellDataList) {
                String type = cellData.getType();
                appendCellByType(context, type, cellData, builder, colorRes, true, feedbackMap, isAlphaNumeric, correcAnsTag);
            }
        }

        return builder;
    }

    /**
     * As renderCellItemsWithContext, with an optional title and a space written first. The title
     * counts as builder text, so a first cell flagged with a break gets a break after it.
     */
    public SpanTextBuilder renderCellItemsWithTitle(Context context, List<CellData> cellDataList, int colorRes, HashMap<String, FeedBack> feedbackMap, boolean isAlphaNumeric, String correcAnsTag, String title) {

        SpanTextBuilder builder = new SpanTextBuilder();
        if (!TextUtils.isEmpty(title)) {
            builder.appendText(title + " ");
        }
        if (cellDataList != null && !cellDataList.isEmpty()) {

            spanIndex = -1;

            for (CellData cellData : cellDataList) {
                String type = cellData.getType();
                appendCellByType(context, type, cellData, builder, colorRes, true, feedbackMap, isAlphaNumeric, correcAnsTag);
            }
        }

        return builder;
    }

    /**
     * Build a spannable
     */
    public SpannableStringBuilder buildSpannableDefault(List<TextData> textDataList, int primaryColorRes) {
        // Renders each item through appendTextDataDetailed with primaryColorRes as the equation
        // colour resource and -1 as the selected option.
        return buildSpannableDetailed(textDataList, -1, primaryColorRes);
    }

    /**
     * Always returns a built spannable, empty when the list is null or empty;
     * createPopupTextStyles uses it for popup bodies.
     */
    private SpannableStringBuilder buildSpannable(List<TextData> textDataList, int primaryColor) {
        SpanTextBuilder builder = new SpanTextBuilder();
        if (textDataList != null && !textDataList.isEmpty()) {
            for (TextData textData : textDataList) {
                appendTextData(textData, builder, primaryColor);
            }
        }
        return builder.build();
    }

    private SpannableStringBuilder buildSpannableDetailed(List<TextData> textDataList, int selectedOption, int primaryColorRes) {
        SpanTextBuilder builder = new SpanTextBuilder();
        if (textDataList != null && !textDataList.isEmpty()) {
            for (TextData textData : textDataList) {
                appendTextDataDetailed(textData, builder, selectedOption, primaryColorRes);
            }
        }
        return builder.build();
    }

    public CharacterStyle[] createBoldStyles() {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        return new CharacterStyle[]{ boldSpan };
    }

    /**
     * The icon comes from getPopupIcon, bounded to its intrinsic size and drawn with white
     * colours. The PopupLinkSpan has type button and is enabled per linkEnabled; callers append
     * the pair over the text 'Link:'.
     */
    public CharacterStyle[] createPopupButtonStyles(Context context, PopupItem popupItem) {
        Drawable drawable = getPopupIcon(context, popupItem);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        InlineImageSpan imageSpan = new InlineImageSpan(context, drawable, Color.WHITE, false, Color.WHITE, false);
        PopupLinkSpan popupLinkSpan = new PopupLinkSpan(popupItem, "button");
        popupLinkSpan.setEnabled(linkEnabled);
        return new CharacterStyle[]{
                imageSpan,
                popupLinkSpan
        };
    }

    /**
     * Chooses the icon by the popup's icon type, ignoring case: GRAPHORCHART gives the graph icon,
     * DATATABLE the table icon and REFERENCE the reference icon. Any other type, a null type or a
     * null item gives the info icon. Each icon has a blue variant used when links are enabled and
     * a grey one used when not.
     */
    private Drawable getPopupIcon(Context context, PopupItem popupItem) {
        Drawable drawable = null;
        if (popupItem != null) {
            String typeArray = popupItem.getIconType(); // typeArray GRAPHORCHART etc
            if (typeArray != null) {
                if ("GRAPHORCHART".equalsIgnoreCase(typeArray)) {
                    drawable = ThemedResources.resolveDrawable(context, linkEnabled ? R.drawable.ic_graph_blue : R.drawable.ic_graph_grey);
                } else if  ("DATATABLE".equalsIgnoreCase(typeArray)) {
                    drawable = ThemedResources.resolveDrawable(context, linkEnabled ? R.drawable.ic_table_blue : R.drawable.ic_table_grey);
                } else if ("REFERENCE".equalsIgnoreCase(typeArray)) {
                    drawable = ThemedResources.resolveDrawable(context, linkEnabled ? R.drawable.ic_reference_blue : R.drawable.ic_reference_grey);
                } else {
                    drawable = ThemedResources.resolveDrawable(context, linkEnabled ? R.drawable.ic_info_blue : R.drawable.ic_info_grey);
                }
            } else {
                drawable = ThemedResources.resolveDrawable(context, linkEnabled ? R.drawable.ic_info_blue : R.drawable.ic_info_grey);
            }
        } else {
            drawable = ThemedResources.resolveDrawable(context, linkEnabled ? R.drawable.ic_info_blue : R.drawable.ic_info_grey);
        }
        return drawable;
    }
    /**
     * Create image styles with title
     */
    public CharacterStyle[] createImageWithTitleStyles(Bitmap bitmap, String imageUrl, String altText) {
        // Inline image followed by a TranscriptMediaSpan of kind Image carrying the URL, the alt
        // text and an empty transcript list.
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        return new CharacterStyle[] {
                new InlineImageSpan(context, drawable, android.R.color.black, false, android.R.color.black, false),
                new TranscriptMediaSpan(imageUrl, "Image", altText, context, new ArrayList<>()),
        };
    }


    /**
     * Public counterpart of createPopupStyles. Here PopupLinkSpan receives type, the popup item
     * and linkText, in that order, and linkEnabled is not applied.
     */
    public CharacterStyle[] createPopupLinkStyles(Context context, int primaryColorRes, PopupItem popupItem, String linkText, String type) {
        int primaryColor = ContextCompat.getColor(context, primaryColorRes);

        // Create a clickable link and apply styles
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(primaryColor);

        CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(primaryColor);

        if (popupItem != null) {
            PopupLinkSpan popupSpan = new PopupLinkSpan(type, popupItem, linkText);
            return new CharacterStyle[] {
                    popupSpan,
                    foregroundColorSpan,
                    underlineSpan
            };
        } else {
            return new CharacterStyle[] {
                    foregroundColorSpan
            };
        }
    }
    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialised, which the JVM
     * does once, so getShared needs no synchronisation.
     */
    private static final class InstanceHolder {
        private static final QuestionTextRenderer INSTANCE = new QuestionTextRenderer();

        static QuestionTextRenderer getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Writes a web-link item's header as the visible text. A break is added first only when the
     * item asks for one and something is already written. The URL comes from the data field
     * through createTextDataStyles. An empty header appends nothing.
     */
    private void appendHeader(Context context, TextData textData, SpanTextBuilder builder, int colorRes) {
        String lockedAltText = textData.getHeader();
        if (!TextUtils.isEmpty(lockedAltText)) {
            if (textData.isBreak() && builder.hasText()) {
                builder.appendText("<br/>");
            }
            builder.appendText(lockedAltText, createTextDataStyles(context, colorRes, textData));
        }
    }

    /**
     * popupItem must be non-null. Link text takes precedence; without it, a popup whose link type
     * is button is drawn as an icon over 'Link:', and any other popup appends nothing.
     */
    private void appendPopupText(Context context, TextData textData, SpanTextBuilder builder, int primaryColorRes) {
        PopupItem popupItem = textData.getPopupItem();
        String linkText = popupItem.getLinkText();
        if (!TextUtils.isEmpty(linkText)) {
            if (textData.isBreak() && builder.hasText()) {
                builder.appendText("<br/>");
            }
            builder.appendText(linkText, createPopupTextStyles(context, primaryColorRes, textData));
        } else if ("button".equalsIgnoreCase(popupItem.getLinkType())) {
            if (textData.isBreak() && builder.hasText()) {
                builder.appendText("<br/>");
            }
            builder.appendText("Link:", createPopupButtonStyles(context, popupItem));
        }
    }

    /**
     * A tab cell always starts a new line. Other cells break only when flagged and the builder
     * already has text, so output never begins with a break.
     */
    private void appendCellBreak(String type, CellData cellData, SpanTextBuilder builder) {
        if ("tab".equalsIgnoreCase(type)) {
            builder.appendText("<br/>");
        } else if (cellData.isBreak() && !builder.toString().isEmpty()) {
            builder.appendText("<br/>");
        }
    }

    /**
     * Display-item counterpart; the break flag is read from the display config, which may be null
     * for non-tab items.
     */
    private void appendDisplayBreak(String type, DisplayItem item, SpanTextBuilder builder) {
        Config config = item.getDisplayConfig();
        if ("tab".equalsIgnoreCase(type)) {
            builder.appendText("<br/>");
        } else if (config != null && item.getDisplayConfig().isConfigBreak() && !builder.toString().isEmpty()) {
            builder.appendText("<br/>");
        }
    }

    /**
     * Handles one display item once the type switch has normalised its type. It writes any break,
     * looks up feedback by the config id, then renders an equation, a figure, the not-supported
     * notice, a text value or an answer entry. An item with no config can produce only the
     * not-supported notice.
     */
    private void appendDisplayItem(DisplayItem item, SpanTextBuilder builder, String type, int colorRes, HashMap<String, FeedBack> feedbackMap, boolean isAlphaNumeric) {
        appendDisplayBreak(type, item, builder);
        Config config = item.getDisplayConfig();
        if (config != null) {
            String id = config.getId();
            String correctAnswer = "";
            String userAnswer = "";
            boolean isCorrect = false;
            boolean isAnswered = false;
            if (feedbackMap != null) {
                FeedBack feedBack = feedbackMap.get(id);
                if (feedBack != null) {
                    correctAnswer = feedBack.getCorrectAnswer();
                    userAnswer = feedBack.getUserResponse();
                    isCorrect = feedBack.isCorrect();
                    isAnswered = feedBack.isAnswered();
                }
            }
            // An eqlabel with inputs goes through appendEqLabelInputs so each entry shows its
            // result; without inputs, the markup is drawn as a plain math block.
            if ("eqlabel".equalsIgnoreCase(type) && config instanceof EqLabelConfig) {
                EqLabelConfig eqLabelConfig = (EqLabelConfig) config;
                String equation = eqLabelConfig.getMarkup();
                if (!TextUtils.isEmpty(equation)) {
                    appendBulletBreak(equation, builder);
                    Inputs[] inputs = eqLabelConfig.getInputs();
                    if (inputs != null && inputs.length > 0) {
                        appendEqLabelInputs(inputs, feedbackMap, equation, builder, type, id, isAlphaNumeric);
                    } else {
                        appendMathBlock(equation, builder, colorRes, isAlphaNumeric);
                    }
                }
            } else if (!"textentryinteraction".equalsIgnoreCase(type) &&
                    !"inlinechoiceinteraction".equalsIgnoreCase(type) &&
                    !"inlinechoiceinput".equalsIgnoreCase(type) &&
                    !"simpletextentryinput".equalsIgnoreCase(type)) {
                // Non-entry types: a figure needs a FigureConfig, and only a TextConfig value is
                // appended as text; other configs produce nothing.
                if ("figure".equalsIgnoreCase(type) && config instanceof FigureConfig) {
                    appendFigureObjects(builder, config);
                } else if ("not supported".equalsIgnoreCase(type)) {
                    builder.appendText(" " + context.getResources().getString(R.string.not_supported) + " ");
                } else if (config instanceof TextConfig) {
                    String value = ((TextConfig) config).getValue();
                    if (!TextUtils.isEmpty(value)) {
                        builder.appendText(value);
                    }
                }
            } else {
                // Entry types take the next position. With neither answer, the placeholder is
                // drawn, and because userAnswer is empty the isLtr argument is true, giving the
                // secondary colour. Otherwise the correct answer is shown, or the user response
                // when there is no correct answer.
                spanIndex++;
                if (TextUtils.isEmpty(correctAnswer) && TextUtils.isEmpty(userAnswer)) {
                    builder.appendText(getBlankPlaceholder(type), createEntryStyles(type, id, spanIndex, TextUtils.isEmpty(userAnswer), isAlphaNumeric));
                } else {
                    appendAnswerResult(TextUtils.isEmpty(correctAnswer) ? userAnswer : correctAnswer, builder, isCorrect, isAnswered, isAlphaNumeric,
                            null, type, id, TextUtils.isEmpty(userAnswer), "");
                }
            }
        } else if ("not supported".equalsIgnoreCase(type)) {
            builder.appendText(" " + context.getResources().getString(R.string.not_supported) + " ");
        }
    }

    /**
     * Simpler cell renderer used by renderCellItems. It reads correct and user answers straight
     * from the feedback and handles eqlabel, the four entry types, HTML text and the not-supported
     * notice; other types append nothing beyond a possible break.
     */
    private void appendCellItem(CellData cellData, SpanTextBuilder builder, String type, int colorRes, HashMap<String, FeedBack> feedbackMap, boolean isAlphaNumeric) {
        if (cellData != null) {
            appendCellBreak(type, cellData, builder);
            String cellId = cellData.getMapId();
            String cellItem;
            String correctAnswer = "";
            String userAnswer = "";
            boolean isCorrect = false;
            boolean isAnswered = false;
            if (feedbackMap != null) {
                FeedBack feedBack = feedbackMap.get(cellId);
                if (feedBack != null) {
                    correctAnswer = feedBack.getCorrectAnswer();
                    userAnswer = feedBack.getUserResponse();
                    isCorrect = feedBack.isCorrect();
                    isAnswered = feedBack.isAnswered();
                }
            }
            // The display config is cast without a type check, so an eqlabel cell must carry an
            // EqLabelConfig. The return skips the remaining branches.
            if ("eqlabel".equalsIgnoreCase(type) && cellData.getDisplayConfig() != null) {
                // handle eq label
                EqLabelConfig eqLabelConfig = (EqLabelConfig) cellData.getDisplayConfig();
                String equation = eqLabelConfig.getMarkup();
                if (!TextUtils.isEmpty(equation)) {
                    appendBulletBreak(equation, builder);
                    Inputs[] inputs = eqLabelConfig.getInputs();
                    if (inputs != null && inputs.length > 0) {
                        appendEqLabelInputs(inputs, feedbackMap, equation, builder, type, cellId, isAlphaNumeric);
                    } else {
                        appendMathBlock(equation, builder, colorRes, isAlphaNumeric);
                    }
                }
                return;
            }
            if ("textentryinteraction".equalsIgnoreCase(type) ||
                    "inlinechoiceinteraction".equalsIgnoreCase(type) ||
                    "inlinechoiceinput".equalsIgnoreCase(type) ||
                    "simpletextentryinput".equalsIgnoreCase(type)) {
                spanIndex++;
                if (TextUtils.isEmpty(correctAnswer) && TextUtils.isEmpty(userAnswer)) {
                    // Unanswered entries here always use the underlined style, never the
                    // background image.
                    builder.appendText(getBlankPlaceholder(type), createPlainEntryStyles(type, cellId, spanIndex, TextUtils.isEmpty(userAnswer), isAlphaNumeric));
                } else {
                    cellItem = TextUtils.isEmpty(correctAnswer) ? userAnswer : correctAnswer;
                    appendAnswerResultAlt(cellItem, builder, isCorrect, isAnswered, isAlphaNumeric,
                            null, type, cellId, TextUtils.isEmpty(userAnswer), "");
                }
            } else if ("text".equalsIgnoreCase(type)) {
                cellItem = cellData.getData();
                if (!TextUtils.isEmpty(cellItem)) {
                    // HTML with inline styles is copied run by run after a leading space. Unstyled
                    // text in an instructions group is bolded, and any other text is appended as
                    // the original string.
                    Spanned spanned = AppHelper.fromHtml(cellItem);
                    CharacterStyle[] spans = spanned.getSpans(0, spanned.length(), CharacterStyle.class);
                    if (spans != null && spans.length > 0) {

                        builder.appendText(" ");
                        appendSpannedText(spanned, builder);

                    } else if (cellData.getGroupType() != null && cellData.getGroupType()
                            .equalsIgnoreCase(context.getResources().getString(R.string.group_type_instructions))) {
                        builder.appendText(cellItem, createBoldStyles());
                    } else {
                        builder.appendText(cellItem);
                    }
                }
            } else if ("not supported".equalsIgnoreCase(type)) {
                builder.appendText(" " + context.getResources().getString(R.string.not_supported) + " ");
            }
        } else if ("not supported".equalsIgnoreCase(type)) {
            builder.appendText(" " + context.getResources().getString(R.string.not_supported) + " ");
        }
    }

    /**
     * Creates clickable and underline spans tagged with an assessment item id.
     *
     * @param cellId Unique identifier for the cell.
     * @param cellItem Second identifier passed to the clickable span.
     * @param spanIndex The index of the span.
     * @param feedback Text passed to the clickable span.
     * @param tag Assessment item id.
     * @return CharacterStyle[] Array of styles including underline and clickable span.
     */
    private CharacterStyle[] createSpanWithTag(String cellId, String cellItem, int spanIndex, String feedback, String tag) {
        // Both spans are black, and the tag is set on the click span even when null.
        CustomUnderlineSpan underline = new CustomUnderlineSpan(Color.BLACK);
        QuestionClickableSpan clickableSpan = new QuestionClickableSpan(cellId, cellItem, spanIndex,
                feedback, Color.BLACK);
        clickableSpan.setAssessmentItemId(tag);
        return new CharacterStyle[] {
                clickableSpan,
                underline
        };
    }

    /**
     * Flattens display items into TextData for later rendering. Null items and items with an empty
     * type or no config are skipped; each kept item copies type, break flag and id, and its
     * payload depends on type. Summary mode keeps the entry but leaves graph, table and timeline
     * payloads empty. Returns null, not an empty list, when nothing was kept; the input list must
     * be non-null.
     */
    public List<TextData> convertDisplayItemsToTextData(List<DisplayItem> displayItems, boolean isSummary) {
        List<TextData> textDataList = new ArrayList<>();
        for (DisplayItem item : displayItems) {
            if (item == null) {
                continue;
            }
            String type = item.getType();
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            Config config = item.getDisplayConfig();
            if (config == null) {
                continue;
            }

            TextData textData = new TextData();
            textData.setType(type);
            textData.setBreak(config.isConfigBreak());
            textData.setId(config.getId());
            // A text or eqlabel item whose config is not of the matching class falls to the final
            // branch and becomes not supported.
            if ("text".equalsIgnoreCase(type) && config instanceof TextConfig) {
                textData.setData(((TextConfig)config).getValue());
            } else if ("eqlabel".equalsIgnoreCase(type) && config instanceof EqLabelConfig) {
                textData.setData(((EqLabelConfig)config).getMarkup());
            } else if ("weblink".equalsIgnoreCase(type) && config instanceof WebLinkConfig) {
                // A web link stores its label as the header and its URL as data; appendHeader and
                // createTextDataStyles read them back.
                WebLinkConfig webLinkConfig = (WebLinkConfig) config;
                textData.setHeader(webLinkConfig.getText());
                textData.setData(webLinkConfig.getUrl());
            } else if ("popup".equalsIgnoreCase(type)) {
                textData.setPopupItem(PopupParser.extractPopupItem(item));
            } else if ("figure".equalsIgnoreCase(type) || "xygraph".equalsIgnoreCase(type)) {
                if (!isSummary) {
                    textData.setData(item.getGraphJson());
                }
            } else if ("sdgraph".equalsIgnoreCase(type) ||
                    "xycursor".equalsIgnoreCase(type)) {
                // In summary mode these keep their own type with no data, and appendTextDataByType
                // then skips them.
                if (!isSummary) {
                    textData.setType("not supported");
                }
            } else if ("accountTable".equalsIgnoreCase(type)) {
                if (!isSummary) {
                    // A table that fails to parse is still kept, just without table data.
                    TableData tableData = TableDataParser.getInstance().parseAccountTable(item);
                    if (tableData != null) {
                        textData.setTableData(tableData);
                    }
                }
            } else if ("table".equalsIgnoreCase(type)) {
                if (!isSummary) {
                    TableData tableData = TableDataParser.getInstance().parseTableData(item);
                    if (tableData != null) {
                        textData.setTableData(tableData);
                    }
                }
            } else if ("timeline".equalsIgnoreCase(type) && config instanceof TimeLineConfig) {
                if (!isSummary) {
                    TimeLineConfig timeLineConfig = (TimeLineConfig) config;
                    String[][] timeLineData = timeLineConfig.getTimelineData();
                    // Timeline rows and columns are copied only when the grid exists.
                    if (timeLineData  != null) {
                        textData.setTimelineData(timeLineData, timeLineConfig.getRowCount(), timeLineConfig.getColCount());
                    }
                }
            } else {
                // Any other type, including known ones whose config class does not match, is
                // marked not supported.
                textData.setType("not supported");
            }
            textDataList.add(textData);
        }
        return textDataList.isEmpty() ? null : textDataList;
    }

    private void appendTextData(TextData textData, SpanTextBuilder builder, int colorRes) {
        appendTextDataDetailed(textData, builder, -1, colorRes);
    }

    /**
     * Draws an answered or filled entry. With an inline choice's prebuilt spannable, the content
     * is copied with an underline coloured by the result and followed by a small correct or
     * incorrect icon over 'i'. Otherwise the answer is converted, given the icon macro unless
     * compact, split into bitmaps and appended piece by piece. When nothing renders, the text gets
     * result-colour or black default styles.
     */
    private void appendAnswerResult(String cellItem, SpanTextBuilder builder,
                                    boolean isCorrect, boolean isAnswered, boolean isLtr,
                                    SpannableStringBuilder sbInnerFigureData,
                                    String cellId, String type,
                                    boolean isMcq,
                                    String correctAnswerTag) {
        if (sbInnerFigureData != null) {
            CustomUnderlineSpan underlineSpan;
            // An unanswered choice keeps a black underline.
            if (!isAnswered) {
                underlineSpan = new CustomUnderlineSpan(Color.BLACK);
            } else {
                underlineSpan = new CustomUnderlineSpan(ContextCompat.getColor(context,
                        isCorrect ? R.color.mcq_points_update : R.color.assessment_past_due_color));
            }
            builder.appendSpanned(sbInnerFigureData, new NoOpStyleSpan(), underlineSpan);
            Bitmap resultBitmap = BitmapFactory.decodeResource(context.getResources(),
                    isCorrect ? com.dratetia.aries.R.drawable.ic_correct_small : com.dratetia.aries.R.drawable.ic_incorrect_small);
            InlineImageSpan imageSpan = new InlineImageSpan(context, resultBitmap,
                    ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()), true,
                    isCorrect ? android.R.color.holo_green_dark : android.R.color.holo_red_dark,
                    false);
            builder.appendText("i", imageSpan);
        } else {
            cellItem = convertLatex(cellItem, isAlphanumeric(cellItem));
            // The icon macro is added whether or not the entry was answered; only compact layout
            // leaves it out.
            if(!getCompactLayout()){
                cellItem = cellItem.concat(" ")
                        .concat(isCorrect ? "\\correcticon" : "\\incorrecticon");
            }

            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            List<String> equationLabels = EquationImages.splitEquationLabelsFull(context, cellItem, isLtr
                            ? QuestionContentHelper.getPrimaryTextColorRes() : QuestionContentHelper.getSecondaryTextColorRes(),
                    bitmaps, false, true, true, false, answerShown);
            if (!bitmaps.isEmpty()) {
                // On tablets or in multi-window, the images use the primary text colour; on phones
                // they take the result colour.
                List<InlineImageSpan> imageSpans = EquationImages.createDrawablesWith(context,
                        bitmaps, !isLtr,
                        context.getResources().getBoolean(R.bool.isTabletType) || DeviceDisplayState.INSTANCE.isMultiWindowMode()
                                ? QuestionContentHelper.getPrimaryTextColorRes()
                                : (isCorrect ? R.color.mcq_points_update : R.color.assessment_past_due_color), isLtr);
                // There is no count check here, so each image needs a label at the same index.
                for (int index = 0; index < imageSpans.size(); index++) {
                    spanIndex++;
                    String label = equationLabels.get(index);
                    // Arguments map by position, so createResultStyles sees isCorrect as isBold
                    // and isAnswered as its isCorrect. For an answered piece, the underline is
                    // therefore mcq_points_update when correct and assessment_past_due_color when
                    // wrong, and the click colour follows isMcq.
                    if (isAnswered) {

                        CharacterStyle[] styles = createResultStyles(imageSpans.get(index), isCorrect, isAnswered, true,
                                isLtr, cellId, type, spanIndex, isMcq, correctAnswerTag);
                        builder.appendText(label, styles);
                    } else {
                        // Unanswered pieces get a black underline and a click span coloured by
                        // isMcq, tagged when correctAnswerTag is non-null.
                        CharacterStyle[] styles = createMathStyles(imageSpans.get(index), true, isLtr,
                                cellId, type, spanIndex, isMcq, correctAnswerTag);
                        builder.appendText(label, styles);
                    }
                }
            } else {
                CharacterStyle[] styles;
                if (isAnswered) {
                    styles = createResultColorStyles(isCorrect, isAnswered);
                } else {
                    styles = createDefaultStyles();
                }
                builder.appendText(cellItem, styles);
            }
        }
    }

    /**
     * The underline is always black. The click colour is the secondary text colour when isMcq is
     * true and primary otherwise, and a non-null tag is attached.
     */
    private CharacterStyle[] createMathStyles(InlineImageSpan inlineImageSpan, boolean isCorrect, boolean isLtr, String questionId, String contentId, int questionNumber, boolean isMcq, String tag) {
        CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(Color.BLACK);
        int primaryColor = isMcq
                ? ContextCompat.getColor(context, QuestionContentHelper.getSecondaryTextColorRes())
                : ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes());

        // Create a clickable span with correct styles
        QuestionClickableSpan clickableSpan =
                new QuestionClickableSpan(questionId, contentId, questionNumber, primaryColor);
        if (tag != null) {
            clickableSpan.setAssessmentItemId(tag);
        }

        return new CharacterStyle[] {
                inlineImageSpan,
                underlineSpan,
                clickableSpan
        };
    }

    /**
     * Variant used by appendCellItem. The icon macro depends on isAnswered rather than compact
     * layout and is preceded by two spaces. The equation colour is always the secondary text
     * colour. Unanswered pieces go through buildClickableStyles with the converted answer as the
     * link payload.
     */
    private void appendAnswerResultAlt(String cellItem, SpanTextBuilder builder,
                                    boolean isCorrect, boolean isAnswered, boolean isLtr,
                                    SpannableStringBuilder sbInnerFigureData,
                                    String cellId, String type,
                                    boolean isMcq,
                                    String correctAnswerTag) {
        if (sbInnerFigureData != null) {
            CustomUnderlineSpan underlineSpan;
            if (!isAnswered) {
                underlineSpan = new CustomUnderlineSpan(Color.BLACK);
            } else {
                underlineSpan = new CustomUnderlineSpan(ContextCompat.getColor(context,
                        isCorrect ? R.color.mcq_points_update : R.color.assessment_past_due_color));
            }
            builder.appendSpanned(sbInnerFigureData, new NoOpStyleSpan(), underlineSpan);
            Bitmap resultBitmap = BitmapFactory.decodeResource(context.getResources(),
                    isCorrect ? com.dratetia.aries.R.drawable.ic_correct_small : com.dratetia.aries.R.drawable.ic_incorrect_small);
            InlineImageSpan imageSpan = new InlineImageSpan(context, resultBitmap,
                    ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()), true,
                    isCorrect ? android.R.color.holo_green_dark : android.R.color.holo_red_dark,
                    false);
            builder.appendText("i", imageSpan);
        } else {
            cellItem = convertLatex(cellItem, isAlphanumeric(cellItem));
            if(isAnswered){
                cellItem = cellItem.concat("  ")
                        .concat(isCorrect ? "\\correcticon" : "\\incorrecticon");
            }

            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            List<String> equationLabels = EquationImages.splitEquationLabelsFull(context, cellItem, QuestionContentHelper.getSecondaryTextColorRes()
                    ,
                    bitmaps, false, true, true, false, answerShown);
            if (!bitmaps.isEmpty()) {
                List<InlineImageSpan> imageSpans = EquationImages.createDrawablesWith(context,
                        bitmaps, isLtr,
                        isAnswered ? (isCorrect ? R.color.mcq_points_update : R.color.assessment_past_due_color) : ContextCompat.getColor(context, QuestionContentHelper.getSecondaryTextColorRes()), false);
                for (int index = 0; index < imageSpans.size(); index++) {
                    spanIndex++;
                    String label = equationLabels.get(index);
                    if (isAnswered) {

                        CharacterStyle[] styles = createResultStyles(imageSpans.get(index), isCorrect, isAnswered, true,
                                isLtr, cellId, type, spanIndex, isMcq, correctAnswerTag);
                        builder.appendText(label, styles);
                    } else {
                        // By position, isLtr fills buildClickableStyles' isCorrect and isMcq fills
                        // its isLtr, so the click colour is secondary when isMcq is true;
                        // cellItem, already converted, is the payload.
                        CharacterStyle[] styles = buildClickableStyles(imageSpans.get(index), true, isLtr,
                                cellId, type, spanIndex, isMcq, correctAnswerTag, cellItem);
                        builder.appendText(label, styles);
                    }
                }
            } else {
                CharacterStyle[] styles;
                if (isAnswered) {
                    styles = createResultColorStyles(isCorrect, isAnswered);
                } else {
                    styles = createDefaultStyles();
                }
                builder.appendText(cellItem, styles);
            }
        }
    }

    /**
     * Black text and a black underline for an unanswered answer that produced no bitmaps.
     */
    private CharacterStyle[] createDefaultStyles() {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
        CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(Color.BLACK);
        return new CharacterStyle[]{
                colorSpan,
                underlineSpan
        };
    }

    /**
     * Draws a filled but unanswered entry that belongs to an assessment item. Prebuilt choice
     * content is copied with a click span tagged with the item id and a black underline. Otherwise
     * the answer is split into bitmaps, each piece gets a tagged click span, and plain text gets
     * tagged fallback styles when nothing rendered. The spanIndex parameter shadows the field, so
     * increments here change only the local value.
     */
    private void appendAnswerWithBuilder(String cellItem,
                                         SpanTextBuilder builder,
                                         String cellId,
                                         String type,
                                         int spanIndex,
                                         String linkType,
                                         boolean isLtr,
                                         String assessmentTaskId,
                                         SpannableStringBuilder sbInnerFigureData) {
        if (sbInnerFigureData != null) {
            // Apply styles and append to the builder
            QuestionClickableSpan questionClickableSpan = new QuestionClickableSpan(cellId, type, spanIndex, cellItem, 0);
            questionClickableSpan.setAssessmentItemId(assessmentTaskId);
            CustomUnderlineSpan customUnderlineSpan = new CustomUnderlineSpan(Color.BLACK);
            builder.appendSpanned(sbInnerFigureData, new NoOpStyleSpan(), questionClickableSpan, customUnderlineSpan);
        } else {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            List<String> equationLabels = EquationImages.splitEquationLabelsFull(context, cellItem, isLtr
                            ? QuestionContentHelper.getPrimaryTextColorRes() : QuestionContentHelper.getSecondaryTextColorRes(),
                    bitmaps, false, true, true, false, answerShown);
            if (!bitmaps.isEmpty()) {
                List<InlineImageSpan> imageSpans = EquationImages.createDrawablesWith(context,
                        bitmaps, true,
                        QuestionContentHelper.getPrimaryTextColorRes());
                if (imageSpans.size() == equationLabels.size()) {
                    for (int index = 0; index < imageSpans.size(); index++) {
                        spanIndex++;
                        String label = equationLabels.get(index);
                        CharacterStyle[] styles;
                        // With isLtr true, the bitmap gets a bordered answer image.
                        // createBitmapAnswerStylesWithTag returns null unless cellId holds an
                        // interaction type name, which the caller supplies in that position.
                        if (isLtr) {
                            styles = createBitmapAnswerStylesWithTag(cellId, type, spanIndex, false, bitmaps.get(index),
                                    cellItem, true, true, assessmentTaskId);
                        } else {
                            styles = createAnswerStylesWithTag(cellId, type, spanIndex, false,
                                    imageSpans.get(index), cellItem, assessmentTaskId);
                        }
                        builder.appendText(label, styles);
                    }
                }
            } else {
                CharacterStyle[] styles = createSpanWithTag(cellId, type, spanIndex, cellItem, assessmentTaskId);
                builder.appendText(cellItem, styles);
            }
        }
    }

    /**
     * Untagged counterpart of appendAnswerWithBuilder, with no prebuilt-content branch; it also
     * increments only its own spanIndex parameter. The caller passes the type in the cellId slot
     * and the entry id in type.
     */
    private void appendPlainAnswer(String cellItem, SpanTextBuilder builder,
                                   String cellId, String type,
                                   int spanIndex, String linkType, boolean isLtr) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        List<String> equationLabels = EquationImages.splitEquationLabelsFull(context, cellItem,
                isLtr ? QuestionContentHelper.getPrimaryTextColorRes() : QuestionContentHelper.getSecondaryTextColorRes(),
                bitmaps, false, true, true, false, answerShown);
        if (!bitmaps.isEmpty()) {
            List<InlineImageSpan> imageSpans = EquationImages.createDrawablesWith(context,
                    bitmaps, true,
                    QuestionContentHelper.getPrimaryTextColorRes());
            if (imageSpans.size() == equationLabels.size()) {
                for (int index = 0; index < imageSpans.size(); index++) {
                    spanIndex++;
                    String label = equationLabels.get(index);
                    CharacterStyle[] styles;
                    if (isLtr) {
                        styles = createBitmapAnswerStyles(cellId, type, spanIndex, false, bitmaps.get(index),
                                cellItem, true, false);
                    } else {
                        styles = createAnswerStyles(cellId, type, spanIndex, false, imageSpans.get(index), cellItem);
                    }
                    builder.appendText(label, styles);
                }
            }
        } else {
            // Without bitmaps, the text keeps a primary underline and a click span carrying the
            // answer.
            CharacterStyle[] styles = createFallbackStyles(cellId, type, spanIndex, cellItem);
            builder.appendText(cellItem, styles);
        }
    }

    /**
     * Alphanumeric text, including empty text, is appended as it is. Other markup is split into
     * bitmaps with configBreak as the last splitter flag; the pieces are appended only when label
     * and image counts match, each advancing spanIndex.
     */
    private void appendMathText(String cellItem, SpanTextBuilder builder, int colorRes) {
        if (isAlphanumeric(cellItem)) {
            builder.appendText(cellItem);
        } else if (!TextUtils.isEmpty(cellItem)) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            List<String> equationLabels = EquationImages.splitEquationLabelsStyled(context, cellItem, colorRes, bitmaps, false,
                    true, false, configBreak);
            List<InlineImageSpan> imageSpans = EquationImages.createDrawables(context, bitmaps);
            if (imageSpans.size() == equationLabels.size()) {
                for (int index = 0; index < equationLabels.size(); index++) {
                    spanIndex++;
                    String label = equationLabels.get(index);
                    builder.appendText(label, imageSpans.get(index));
                }
            }
        }
    }

    /**
     * Same as appendMathText, but the last splitter flag comes from the isAlphaNumeric argument
     * instead of configBreak.
     */
    private void appendMathBlock(String cellItem, SpanTextBuilder builder, int colorRes, boolean isAlphaNumeric) {
        if (isAlphanumeric(cellItem)) {
            builder.appendText(cellItem);
        } else if (!TextUtils.isEmpty(cellItem)) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            List<String> equationLabels = EquationImages.splitEquationLabelsStyled(context, cellItem, colorRes, bitmaps, false,
                    true, false, isAlphaNumeric);
            List<InlineImageSpan> imageSpans = EquationImages.createDrawables(context, bitmaps);
            if (imageSpans.size() == equationLabels.size()) {
                for (int index = 0; index < equationLabels.size(); index++) {
                    spanIndex++;
                    String label = equationLabels.get(index);
                    builder.appendText(label, imageSpans.get(index));
                }
            }
        }
    }

    /**
     * Adds a break before an item whose entire markup is the '&bull;' entity, ignoring case, so
     * each bullet begins a new line.
     */
    private static void appendBulletBreak(String cellItem, SpanTextBuilder builder) {
        if (cellItem.equalsIgnoreCase("&bull;")) {
            builder.appendText("<br/>");
        }
    }

    /**
     * Only a PopUpConfig item renders, and spanIndex advances for every such item even when
     * nothing is appended. A link popup needs link text and uses the first parsed popup item with
     * the config's title. A button popup is drawn as the icon over 'Link:'. Other link types
     * append nothing.
     */
    private void appendPopupDisplay(Context context, DisplayItem item, SpanTextBuilder builder, int primaryColorRes, String type) {
        Config config = item.getDisplayConfig();
        if (config instanceof PopUpConfig) {
            PopUpConfig popUpConfig = (PopUpConfig) config;
            spanIndex++;
            String linkText = popUpConfig.getLinkText();
            if ("link".equalsIgnoreCase(popUpConfig.getLinkType()) && !TextUtils.isEmpty(linkText)) {
                if (config.isConfigBreak() && builder.toString().length() > 0) {
                    builder.appendText("<br/>");
                }
                List<PopupItem> popupItemList = PopupParser.extractPopupItems(new DisplayItem[]{item});
                if (popupItemList != null && !popupItemList.isEmpty()) {
                    String title = popUpConfig.getTitle();
                    builder.appendText(linkText, createPopupStyles(context, primaryColorRes, popupItemList.get(0), type, title));
                }
            } else if ("button".equalsIgnoreCase(popUpConfig.getLinkType())) {
                if (config.isConfigBreak() && builder.toString().length() > 0) {
                    builder.appendText("<br/>");
                }
                List<PopupItem> popupItemList = PopupParser.extractPopupItems(new DisplayItem[]{item});
                if (popupItemList != null && !popupItemList.isEmpty()) {
                    builder.appendText("Link:", createPopupButtonStyles(context, popupItemList.get(0)));
                }
            }
        }
    }

    /**
     * Renders one TextData by type: equations become bitmaps, figures are decoded from base64,
     * images are fetched and shown with a magnifier link, MathML uses its fallback image, popups
     * and web links become styled links, and everything else is HTML-aware text.
     */
    private void appendTextDataDetailed(TextData textData, SpanTextBuilder builder, int selectedOption, int primaryColorRes) {
        String type = textData.getType();
        String data = textData.getData();
        String linkText;

        // This local Context shadows the field and comes from the SDK, so spans here use the SDK
        // context even when another one was given to the render call.
        Context context = AssessmentSdk.getInstance().getContext();

        // A flagged item with data gets two break markers, but only when something precedes it.
        if (textData.isBreak() && builder.hasText() && !TextUtils.isEmpty(data)) {
            builder.appendText("<br/>");
            builder.appendText("<br/>");
        }
        if ("eqlabel".equalsIgnoreCase(type)) {
           if (!TextUtils.isEmpty(data)) {
               // Alphanumeric equations are written as text. Others get the bullet break and are
               // split into images, falling back to the raw markup when nothing rendered.
               if (isAlphanumeric(data)) {
                   builder.appendText(data);
               } else {
                   appendBulletBreak(data, builder);
                   ArrayList<Bitmap> bitmaps = new ArrayList<>();
                   List<String> equationLabels = EquationImages.splitEquationLabelsFull(context, data, primaryColorRes, bitmaps, false, true, false, false, answerShown);
                   if (!bitmaps.isEmpty()) {
                       List<InlineImageSpan> imageSpans = EquationImages.createDrawables(context, bitmaps);
                       for (int index = 0; index < imageSpans.size(); index++) {
                           String label = equationLabels.get(index);
                           builder.appendText(label, imageSpans.get(index));
                       }
                   } else {
                       builder.appendText(data);
                   }
               }
           }
        } else if ("figure".equalsIgnoreCase(type)) {
            int width = textData.getWidth();
            int height = textData.getHeight();
            // Figure data is base64-decoded at the stored width and height; a failed decode
            // appends nothing.
            Bitmap bitmap = QuestionContentHelper.decodeBase64Bitmap(data, width, height);
            if (bitmap != null) {
                builder.appendText("image", createImageStyles(bitmap));
                builder.appendText("<br/>");
            }
        } else if ("image".equalsIgnoreCase(type)) {
            // image only
            int width = textData.getWidth();
            int height = textData.getHeight();
            // A fetched Bitmap is shown as a titled image and then a magnifier link with the
            // caption, each followed by a break, with two breaks before them when text already
            // exists. Any other result appends the type string instead.
            Object loader = QuestionContentHelper.fetchScaledImageSync(data, width, height);
            if (loader instanceof Bitmap) {
                if (builder.toString().length() > 0) {
                    builder.appendText("<br/>");
                    builder.appendText("<br/>");
                }
                // Image with title
                builder.appendText("image", createImageWithTitleStyles((Bitmap) loader, data, textData.getCaption()));
                builder.appendText("<br/>");
                builder.appendText("image", createImageLinkStyles(data, textData.getCaption()));
                builder.appendText("<br/>");
            } else {
                builder.appendText(type);
            }
        } else if ("mathml".equalsIgnoreCase(type)) {
            // MathML is drawn from its fallback image source using the primary text colour; on
            // failure, the type string is written.
            Object loader = QuestionContentHelper.fetchImageSync(textData.getFallbackImageSrc());
            if (loader instanceof Bitmap) {
                builder.appendText(textData.getFallbackImageSrc(),
                        createBitmapStyles((Bitmap) loader,
                                ContextCompat.getColor(this.context,
                                QuestionContentHelper.getPrimaryTextColorRes()),
                                false, ContextCompat.getColor(this.context,
                                        QuestionContentHelper.getPrimaryTextColorRes())));
            } else {
                builder.appendText(type);
            }
        } else if ("popup".equalsIgnoreCase(type)) {
            PopupItem popupItem = textData.getPopupItem();
            if (popupItem != null) {
                linkText = popupItem.getLinkText();
                // Only link popups with link text are drawn on this path; button popups append
                // nothing here.
                if ("link".equalsIgnoreCase(popupItem.getLinkType())
                        && !TextUtils.isEmpty(linkText)) {
                    if (textData.isBreak() && builder.toString().length() > 0) {
                        builder.appendText("<br/>");
                    }
                    String title = popupItem.getTitle();
                    // The colour is fixed to link_prob_stat_hint_color here, whatever linkEnabled
                    // says.
                    builder.appendText(linkText, createPopupStyles(context, R.color.link_prob_stat_hint_color, popupItem, type, title));
                }
            }
        } else if ("weblink".equalsIgnoreCase(type)) {
            String weblink = textData.getData();
            if (!TextUtils.isEmpty(weblink)) {
                if (textData.isBreak() && builder.toString().length() > 0) {
                    builder.appendText("<br/>");
                }
                builder.appendText(weblink, createTextDataStyles(context, R.color.link_prob_stat_hint_color, textData));
            }
        } else {
            // text only
            if (!TextUtils.isEmpty(data)) {
                // Text with inline styles is copied run by run after a space; unstyled data is
                // appended as the raw string.
                Spanned spanned = AppHelper.fromHtml(data);
                CharacterStyle[] spans = spanned.getSpans(0, spanned.length(), CharacterStyle.class);
                if (spans != null && spans.length > 0) {
                    builder.appendText(" ");
                    appendSpannedText(spanned, builder);

                } else {
                    builder.appendText(data);
                }
            } else if ("not supported".equalsIgnoreCase(type)) {
                // Empty data of type not supported shows the localised notice.
                builder.appendText(" " + context.getResources().getString(R.string.not_supported) + " ");
            }
        }
    }

    /**
     * Main cell renderer for renderCellItemsWithContext and renderCellItemsWithTitle. It first
     * picks the answer text from the cell's feedback, then dispatches on type: equations with
     * inputs, the four entry types, HTML text, preformatted text, vocabulary blanks and the
     * not-supported notice. Entry types can end as a placeholder, an answered result or a filled
     * but unanswered value.
     */
    private void appendCellItemWithGroup(CellData cellData, SpanTextBuilder builder, String type, int colorRes, HashMap<String, FeedBack> feedbackMap,
                                         boolean isAlphaNumeric, String correctAnswerTag) {
        if (cellData != null) {
            appendCellBreak(type, cellData, builder);
            String cellId = cellData.getMapId();
            String cellItem;
            String correctAnswer = "";
            boolean isCorrect = false;
            boolean isAnswered = false;
            FeedBack feedBack = null;
            if (feedbackMap != null) {
                feedBack = feedbackMap.get(cellId);
                if (feedBack != null) {
                    // With a correct answer, on a tablet or in multi-window, compact layout shows
                    // the correct answer and full layout the user's response; on phones it is the
                    // correct answer. Without one, the LaTeX form is used, or else the user
                    // response converted with convertMarkup. Example: tablet, not compact, correct
                    // '4', response '5' shows '5'.
                    if (feedBack.getCorrectAnswer() != null) {
                        if (context.getResources().getBoolean(R.bool.isTabletType) || DeviceDisplayState.INSTANCE.isMultiWindowMode()) {
                            if (getCompactLayout()) {
                                correctAnswer = feedBack.getCorrectAnswer();
                            } else {
                                correctAnswer = feedBack.getUserResponse();
                            }
                        } else {
                            correctAnswer = feedBack.getCorrectAnswer();
                        }
                    } else if (!TextUtils.isEmpty(feedBack.getLatexFormat())){
                        correctAnswer = feedBack.getLatexFormat();
                    } else if (!TextUtils.isEmpty(feedBack.getUserResponse())) {
                        correctAnswer = feedBack.getUserResponse();
                        correctAnswer = convertMarkup(correctAnswer);
                    }
                    isCorrect = feedBack.isCorrect();
                    isAnswered = feedBack.isAnswered();
                }
            }
            if ("eqlabel".equalsIgnoreCase(type) && cellData.getDisplayConfig() != null) {
                // Equation cells take their markup from the cell data rather than the config, and
                // the config must be an EqLabelConfig. A null tag is passed as an empty string, so
                // the current-entry comparison never runs on null.
                cellItem = cellData.getData();
                if (!TextUtils.isEmpty(cellItem)) {
                    appendBulletBreak(cellItem, builder);
                    EqLabelConfig eqLabelConfig = (EqLabelConfig) cellData.getDisplayConfig();
                    Inputs[] inputs = eqLabelConfig.getInputs();
                    if (inputs != null && inputs.length > 0) {
                        appendInputsWithLatex(inputs, feedbackMap, cellItem, builder, type, cellId,
                                correctAnswerTag != null ? correctAnswerTag : "", isAlphaNumeric);
                    } else {
                        appendMathText(cellItem, builder, colorRes);
                    }
                }
                return;
            }
            if ("textentryinteraction".equalsIgnoreCase(type) ||
                    "inlinechoiceinteraction".equalsIgnoreCase(type) ||
                    "inlinechoiceinput".equalsIgnoreCase(type) ||
                    "simpletextentryinput".equalsIgnoreCase(type)) {
                spanIndex++;
                if ("inlinechoiceinteraction".equalsIgnoreCase(type) ||
                        "inlinechoiceinput".equalsIgnoreCase(type)) {
                    // For an inline choice not yet answered, a selected index inside the option
                    // list replaces the answer text with that option's data, and non-text options
                    // are converted with convertMarkup. The option list must be non-null whenever
                    // feedback exists.
                    if (feedBack != null) {
                        int userIndex = feedBack.getUserIndex();
                        if (userIndex >= 0 && userIndex < cellData.getTextDataList().size()) {
                            if (!isAnswered) {
                                TextData textData = cellData.getTextDataList().get(userIndex);
                                correctAnswer = textData.getData();
                                String dataType = textData.getType();
                                if (!TextUtils.isEmpty(correctAnswer) && !TextUtils.isEmpty(dataType) && !"text".equalsIgnoreCase(dataType)) {
                                    correctAnswer = convertMarkup(correctAnswer);
                                }
                            }
                        }
                    }
                }
                // The selected option's prebuilt spannable, when present, lets formatted choice
                // content be copied rather than re-rendered.
                SpannableStringBuilder sbInnerFigureData = null;
                if ("inlinechoiceinteraction".equalsIgnoreCase(type) ||
                        "inlinechoiceinput".equalsIgnoreCase(type)) {
                    if (feedBack != null) {
                        int userIndex = feedBack.getUserIndex();
                        if (userIndex >= 0 && userIndex < cellData.getTextDataList().size()) {
                            sbInnerFigureData = cellData.getTextDataList().get(userIndex).getCodeSpannableStringBuilder();
                        }
                    }
                }
                // No answer and not answered: the placeholder is drawn, with tagged entry styles
                // when the cell belongs to an assessment item.
                if (TextUtils.isEmpty(correctAnswer) && !isAnswered) {
                    String assessmentItemId = cellData.getAssessmentItemId();
                    if (TextUtils.isEmpty(assessmentItemId)) {
                        builder.appendText(getBlankPlaceholder(type), createEntryStyles(type, cellId, spanIndex, TextUtils.isEmpty(correctAnswer), isAlphaNumeric));
                    } else {
                        builder.appendText(getBlankPlaceholder(type), createEntryStylesWithTag(type, cellId, spanIndex, TextUtils.isEmpty(correctAnswer), isAlphaNumeric, assessmentItemId));
                    }
                } else {
                    // Answered entries get the prebuilt spannable only when the cell has an item
                    // id; the item id is passed as the tag either way.
                    if (isAnswered) {
                        String assessmentItemId = cellData.getAssessmentItemId();
                        if (TextUtils.isEmpty(assessmentItemId)) {
                            appendAnswerResult(correctAnswer, builder, isCorrect, isAnswered, isAlphaNumeric,
                                    null, type, cellId, TextUtils.isEmpty(correctAnswer), cellData.getAssessmentItemId());
                        } else {
                            appendAnswerResult(correctAnswer, builder, isCorrect, isAnswered, isAlphaNumeric,
                                    sbInnerFigureData, type, cellId, TextUtils.isEmpty(correctAnswer), cellData.getAssessmentItemId());
                        }
                    } else {
                        // Filled but unanswered: the untagged plain-answer path, or the tagged
                        // builder path, which can also copy the choice spannable.
                        String assessmentItemId = cellData.getAssessmentItemId();
                        if (TextUtils.isEmpty(assessmentItemId)) {
                            appendPlainAnswer(correctAnswer, builder, type, cellId, spanIndex, "", isAlphaNumeric);
                        } else {
                            appendAnswerWithBuilder(correctAnswer, builder, type, cellId, spanIndex, "", isAlphaNumeric, assessmentItemId, sbInnerFigureData);
                        }
                    }
                }
            } else if ("text".equalsIgnoreCase(type)) {
                cellItem = cellData.getData();
                if (!TextUtils.isEmpty(cellItem)) {
                    Spanned spanned = AppHelper.fromHtml(cellItem);
                    CharacterStyle[] spans = spanned.getSpans(0, spanned.length(), CharacterStyle.class);
                    if (spans != null && spans.length > 0) {

                        builder.appendText(" ");
                        appendSpannedText(spanned, builder);

                    } else if (cellData.getGroupType() != null && cellData.getGroupType()
                            .equalsIgnoreCase(context.getResources().getString(R.string.group_type_instructions))) {
                        builder.appendText(cellItem, createBoldStyles());
                    } else {
                        // Unstyled text outside an instructions group goes through HtmlCompat
                        // here, so entities and tags are interpreted rather than written out.
                        builder.appendSpanned(HtmlCompat.fromHtml(cellItem, 0));
                    }
                }
            } else if ("preformattedtext".equalsIgnoreCase(type)) {
                // Preformatted cells carry a ready spannable, which is copied with a no-op style
                // span.
                Spanned spannedText = cellData.getSpannedText();
                if (!TextUtils.isEmpty(spannedText)) {
                    builder.appendSpanned(spannedText, new NoOpStyleSpan());
                }
            } else if ("blank".equalsIgnoreCase(type)) {
                // Answered blank: alphanumeric mode shows the feedback's correct answer with the
                // empty result style. Otherwise a correct blank shows the chosen answer, and a
                // wrong one shows the user's response or the literal 'empty response'. feedBack is
                // non-null here because isAnswered is set only from a found feedback.
                if (isAnswered) {
                    if (isAlphaNumeric) {
                        builder.appendText(feedBack.getCorrectAnswer(), createEmptyResultStyles());
                    } else {
                        if (isCorrect) {
                            builder.appendText(correctAnswer, createBlankResultStyles(type, cellId, spanIndex, TextUtils.isEmpty(correctAnswer), correctAnswerTag, isCorrect));
                        } else {
                            builder.appendText(!TextUtils.isEmpty(feedBack.getUserResponse()) ? feedBack.getUserResponse() : "empty response", createBlankResultStyles(type, cellId, spanIndex, TextUtils.isEmpty(correctAnswer), correctAnswerTag, isCorrect));
                        }
                    }
                } else if (TextUtils.isEmpty(correctAnswer)) {
                    // Unanswered blank: an empty answer shows the blank placeholder, otherwise the
                    // answer with correct-blank styles.
                    builder.appendText(getBlankPlaceholder(type), createBlankStyles(type, cellId, spanIndex, TextUtils.isEmpty(correctAnswer), correctAnswerTag));
                } else {
                    builder.appendText(correctAnswer, createCorrectBlankStyles(type, cellId, spanIndex, TextUtils.isEmpty(correctAnswer), correctAnswerTag, correctAnswer));
                }
            } else if ("not supported".equalsIgnoreCase(type)) {
                builder.appendText(" " + context.getResources().getString(R.string.not_supported) + " ");
            }
        } else if ("not supported".equalsIgnoreCase(type)) {
            builder.appendText(" " + context.getResources().getString(R.string.not_supported) + " ");
        }
    }


    /**
     * The data field is treated as the URL and the type as the link type. Without a URL, only the
     * colour is applied.
     */
    private CharacterStyle[] createTextDataStyles(Context context, int primaryColorRes, TextData textData) {
        int primaryColor = ContextCompat.getColor(context, primaryColorRes);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(primaryColor);
        CustomUnderlineSpan underlineSpan = new CustomUnderlineSpan(primaryColor);
        String weblink = textData.getData();
        String type = textData.getType();
        if (!TextUtils.isEmpty(weblink)) {
            PopupLinkSpan popupSpan = new PopupLinkSpan(weblink, type);
            popupSpan.setEnabled(linkEnabled);
            return new CharacterStyle[]{
                    popupSpan,
                    foregroundColorSpan,
                    underlineSpan
            };
        }
        return new CharacterStyle[]{foregroundColorSpan};
    }

    /**
     * The cell's data is the visible text, and its URL field drives the link through
     * createCellLinkStyles. Empty data appends nothing, not even a break.
     */
    private void appendCellData(Context context, CellData cellData, SpanTextBuilder builder, int primaryColorRes) {
        String linkText = cellData.getData();
        if (!TextUtils.isEmpty(linkText)) {
            if (cellData.isBreak() && builder.hasText()) {
                builder.appendText("<br/>");
            }
            builder.appendText(linkText, createCellLinkStyles(context, primaryColorRes, cellData));
        }
    }

    /**
     * spanIndex advances only when link text exists.
     */
    private void appendWebLink(Context context, WebLinkConfig webLinkConfig, SpanTextBuilder builder, int primaryColorRes) {
        if (webLinkConfig != null) {
            String linkText = webLinkConfig.getText();
            if (!TextUtils.isEmpty(linkText)) {
                spanIndex++;
                if (webLinkConfig.isConfigBreak() && builder.hasText()) {
                    builder.appendText("<br/>");
                }
                builder.appendText(linkText, createWebLinkStyles(context, primaryColorRes, webLinkConfig));
            }
        }
    }

    /**
     * With a bitmap, the cell shows the image with a media span, a space, a magnifier link and a
     * break; otherwise its alt text, or the word image.
     */
    private void appendCellImage(CellData cellData, SpanTextBuilder builder) {
        String src = cellData.getImgSrc();
        String altText = cellData.getImgAlt();
        Bitmap imageData = cellData.getImgBitmap();
        if (imageData != null) {
            builder.appendText("image", createImageWithTitleStyles(imageData, src, null));
            builder.appendText(" ");
            // show magnify image
            builder.appendText("image", createImageLinkStyles(src, null));
            builder.appendText("<br/>");

        } else if (!TextUtils.isEmpty(altText)) {
            builder.appendText(altText);
        } else {
            builder.appendText("image");
        }
    }

    /**
     * spanIndex advances for every popup cell. A 'link' cell is drawn whatever its link text; a
     * 'contentLink' cell needs non-empty link text. Both use the first popup item and the cell
     * title, and a button cell shows the icon over 'Link:'. Without popup items nothing is
     * appended, though a break may already have been written.
     */
    private void appendCellLink(Context context, CellData cellData, SpanTextBuilder builder, int primaryColorRes, String type) {
        spanIndex++;
        if ("link".equalsIgnoreCase(cellData.getLinkType()) ||
                ("contentLink".equalsIgnoreCase(cellData.getLinkType()) && !TextUtils.isEmpty(cellData.getLinkText()))) {
            if (cellData.isBreak() && builder.toString().length() > 0) {
                builder.appendText("<br/>");
            }
            List<? extends PopupItem> popupItemList = cellData.popupItemList;
            if (popupItemList != null && !popupItemList.isEmpty()) {
                String title = cellData.getTitle();
                builder.appendText(cellData.getLinkText(), createPopupStyles(context, primaryColorRes, popupItemList.get(0), type, title));
            }
        } else if ("button".equalsIgnoreCase(cellData.getLinkType())) {
            if (cellData.isBreak() && builder.toString().length() > 0) {
                builder.appendText("<br/>");
            }
            List<? extends PopupItem> popupItemList = cellData.popupItemList;
            if (popupItemList != null && !popupItemList.isEmpty()) {
                builder.appendText("Link:", createPopupButtonStyles(context, popupItemList.get(0)));
            }
        }
    }



    /**
     * The switch matches the type exactly and case-sensitively, and the type must be non-null.
     * Chart, graph and table items render only outside summary mode. Popups and web links take the
     * enabled or disabled link colour according to linkEnabled, and everything else goes to
     * appendTextDataDetailed.
     */
    private void appendTextDataByType(Context context, final TextData textData, SpanTextBuilder builder, int primaryColorRes,
                                      final boolean isSummary) {
        String type = textData.getType();
        switch (type) {
            case "figure":
            case "table":
            case "accountTable":
            case "xygraph":
            case "sdgraph":
            case "piechart":
            case "barchart":
            case "xycursor":
                if (!isSummary) {
                    appendTextData(textData, builder, primaryColorRes);
                }
                break;
            case "popup":
                appendPopupText(context, textData, builder, linkEnabled ? R.color.link_prob_stat_hint_color : R.color.link_prob_stat_hint_disabled_color);
                break;
            case "weblink":
                appendHeader(context, textData, builder, linkEnabled ? R.color.link_prob_stat_hint_color : R.color.link_prob_stat_hint_disabled_color);
                break;
            default:
                appendTextData(textData, builder, primaryColorRes);
                break;
        }
    }

    /**
     * Routes a display item by its lowercased type, while the matched content cases pass the
     * original spelling on. Types in the first case group show the not-supported notice outside
     * summary mode and nothing inside it. Any unlisted type, including inlinechoiceinput and
     * simpletextentryinput, is rendered as not supported. Popups and web links use the fixed link
     * colour.
     */
    private  void appendDisplayItemByType(Context context, String type, DisplayItem item, SpanTextBuilder builder, int primaryColorRes, boolean isSummary, HashMap<String, FeedBack> feedbackMap, boolean isAlphaNumeric) {
        if (type == null) {
            return;
        }
        context = context == null ? this.context : context;
        String lowerCaseType = type.toLowerCase(Locale.getDefault());
        switch (lowerCaseType) {
            case "timeline":
            case "xygraph":
            case "sdgraph":
            case "piechart":
            case "barchart":
            case "table":
            case "accountTable":
            case "xycursor":
                if (!isSummary) {
                    appendDisplayItem(item, builder, "not supported", primaryColorRes, feedbackMap, isAlphaNumeric);
                }
                break;
            case "figure":
            case "text":
            case "eqlabel":
            case "tab":
            case "textentryinteraction":
            case "inlinechoiceinteraction":
                appendDisplayItem(item, builder, type, primaryColorRes, feedbackMap, isAlphaNumeric);
                break;
            case "not supported":
                appendDisplayItem(item, builder, "not supported", primaryColorRes, feedbackMap, isAlphaNumeric);
                break;
            case "popup":
                appendPopupDisplay(context, item, builder, R.color.link_prob_stat_hint_color, type);
                break;
            case "weblink":
                Config config = item.getDisplayConfig();
                if (config instanceof WebLinkConfig) {
                    appendWebLink(context, (WebLinkConfig)config, builder, R.color.link_prob_stat_hint_color);
                }
                break;
            default:
                appendDisplayItem(item, builder, "not supported", primaryColorRes, feedbackMap, isAlphaNumeric);
                break;
        }
    }

    /**
     * Cell counterpart of appendDisplayItemByType. MathML, web-link, popup, figure, image and
     * picture cells are handled directly; the content types go to appendCellItemWithGroup with
     * their own spelling, and unlisted types as not supported.
     */
    private void appendCellByType(Context context, String type, CellData cellData, SpanTextBuilder builder, int primaryColorRes, boolean isSummary, HashMap<String, FeedBack> feedbackMap, boolean isAlphaNumeric, String correctAnsTag) {
        if (type == null) {
            return;
        }
        context = context == null ? this.context : context;
        String lowerCaseType = type.toLowerCase(Locale.getDefault());
        switch (lowerCaseType) {
            case "timeline":
            case "xygraph":
            case "sdgraph":
            case "piechart":
            case "barchart":
            case "table":
            case "accountTable":
            case "xycursor":
                if (!isSummary) {
                    appendCellItemWithGroup(cellData, builder, "not supported", primaryColorRes, feedbackMap, isAlphaNumeric, correctAnsTag);
                }
                break;
            case "mathml":
                appendCellMathml(cellData, builder);
                break;
            case "text":
            case "eqlabel":
            case "textentryinteraction":
            case "inlinechoiceinteraction":
            case "tab":
            case "audio":
            case "blank":
            case "inlinechoiceinput":
            case "preformattedtext":
            case "simpletextentryinput":
                appendCellItemWithGroup(cellData, builder, type, primaryColorRes, feedbackMap, isAlphaNumeric, correctAnsTag);
                break;
            case "not supported":
                appendCellItemWithGroup(cellData, builder, "not supported", primaryColorRes, feedbackMap, isAlphaNumeric, correctAnsTag);
                break;
            case "weblink":
                appendCellData(context, cellData, builder, R.color.link_prob_stat_hint_color);
                break;
            case "popup":
                appendCellLink(context, cellData, builder, R.color.link_prob_stat_hint_color, type);
                break;
            case "figure":
                // Figure cells show their decoded bitmap, or else their data as text.
                Bitmap imageData = cellData.getImgBitmap();
                if (imageData != null) {
                    builder.appendText("image", createImageStyles(imageData));
                } else if (!TextUtils.isEmpty(cellData.getData())) {
                    builder.appendText(cellData.getData());
                }
                break;
            case "image":
                appendCellImage(cellData, builder);
                break;
            case "picture":
                // Picture cells are always appended as an image over 'image', with the cell bitmap
                // passed through as it is.
                Bitmap bitmap = cellData.getImgBitmap();
                builder.appendText("image", createTransparentImageStyles(bitmap));
                break;
            default:
                appendCellItemWithGroup(cellData, builder, "not supported", primaryColorRes, feedbackMap, isAlphaNumeric, correctAnsTag);
                break;
        }
    }

    /**
     * A rendered MathML bitmap is tinted and followed by a space; without one, the alt text or the
     * word image is written.
     */
    private void appendCellMathml(CellData cellData, SpanTextBuilder builder) {
        Bitmap bitmap = cellData.getImgBitmap();
        String altText = cellData.getImgAlt();
        if (bitmap != null) {
            builder.appendText("image", createTintedImageStyles(bitmap));
            builder.appendText(" ");
        } else if (!TextUtils.isEmpty(altText)) {
            builder.appendText(altText);
        } else {
            builder.appendText("image");
        }
    }

    /**
     * Narrower switch used by renderCellItems. Figures are grouped with the chart types, and only
     * text, eqlabel, the two listed interaction types, tab, popup and picture render their own
     * content. Everything else goes through appendCellItem as not supported.
     */
    private void appendCellByTypeSimple(Context context, String type, CellData cellData, SpanTextBuilder builder, int primaryColorRes, boolean isSummary, HashMap<String, FeedBack> feedbackMap, boolean isAlphaNumeric) {
        if (type == null) {
            return;
        }
        context = context == null ? this.context : context;
        String lowerCaseType = type.toLowerCase(Locale.getDefault());
        switch (lowerCaseType) {
            case "timeline":
            case "xygraph":
            case "figure":
            case "sdgraph":
            case "piechart":
            case "barchart":
            case "table":
            case "accountTable":
            case "xycursor":
                if (!isSummary) {
                    appendCellItem(cellData, builder, "not supported", primaryColorRes, feedbackMap, isAlphaNumeric);
                }
                break;
            case "text":
            case "eqlabel":
            case "textentryinteraction":
            case "inlinechoiceinteraction":
            case "tab":
                appendCellItem(cellData, builder, type, primaryColorRes, feedbackMap, isAlphaNumeric);
                break;
            case "not supported":
                appendCellItem(cellData, builder, "not supported", primaryColorRes, feedbackMap, isAlphaNumeric);
                break;
            case "popup":
                appendCellLink(context, cellData, builder, R.color.link_prob_stat_hint_color, type);
                break;
            case "picture":
                Bitmap bitmap = cellData.getImgBitmap();
                builder.appendText("image", createTransparentImageStyles(bitmap));
                break;
            default:
                appendCellItem(cellData, builder, "not supported", primaryColorRes, feedbackMap, isAlphaNumeric);
                break;
        }
    }

    /**
     * Convert latex
     */
    public String convertLatex(String equation, boolean isAlphaNumericString) {
        // Same renderer sequence as convertMarkup, but the caller supplies the plain-mode flag. A
        // failure logs the full exception and returns the input unchanged, so callers always get
        // text they can display.
        String result = equation;
        try {
            LatexRenderer instance = LatexRenderer.getInstance();
            instance.setPlainMode(isAlphaNumericString);
            instance.render(equation);
            result = instance.output.toString();
            instance.output.setLength(0);
        } catch (Exception e) {
            AddLogger.logError(TAG, e.toString());
        }
        return result;
    }
}
