package com.dratetia.altair.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.AsideElement;
import com.dratetia.altair.sdk.model.AsideWorkedExampleElement;
import com.dratetia.altair.sdk.model.Audio;
import com.dratetia.altair.sdk.model.BlockQuote;
import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.CommonElement;
import com.dratetia.altair.sdk.model.DialogueElement;
import com.dratetia.altair.sdk.model.DivAsideSideBarElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Figure;
import com.dratetia.altair.sdk.model.GraphElement;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.HtmlTableElement;
import com.dratetia.altair.sdk.model.InlineImageParams;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.ListItem;
import com.dratetia.altair.sdk.model.MathParams;
import com.dratetia.altair.sdk.model.PoetryElement;
import com.dratetia.altair.sdk.model.SlideShow;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.Timeline;
import com.dratetia.altair.sdk.model.UCAElement;
import com.dratetia.altair.sdk.model.Video;
import com.dratetia.altair.sdk.model.WorkedExampleDivElement;
import com.dratetia.altair.sdk.model.puf.Credit;
import com.dratetia.altair.sdk.model.puf.InlineContent;
import com.dratetia.altair.sdk.model.puf.Term;
import com.dratetia.altair.sdk.view.DialogueView;
import com.dratetia.altair.sdk.view.ElementViewHolder;
import com.dratetia.altair.sdk.view.FigureView;
import com.dratetia.altair.sdk.view.GraphView;
import com.dratetia.altair.sdk.view.HtmlTableView;
import com.dratetia.altair.sdk.view.MathImageLoader;
import com.dratetia.altair.sdk.view.PoetryView;
import com.dratetia.altair.sdk.view.ShowHideCiteViewHolder;
import com.dratetia.altair.sdk.view.SlideShowView;
import com.dratetia.altair.sdk.view.SurveyView;
import com.dratetia.altair.sdk.view.TimelineView;
import com.dratetia.altair.sdk.view.UcaView;
import com.dratetia.altair.sdk.view.VideoView;
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView;

import app.selection.SelectionActionListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.content.view.CiteConstants;
import app.content.view.CiteLogger;
import app.content.view.ColorSpan;
import app.content.view.HighlightBackgroundSpan;
import app.content.view.HighlightDrawableSpan;
import app.content.view.ParseUtils;
import app.content.view.SyleVikSpotlight;
import app.content.view.RomanNumerals;
import app.content.view.SpanTagHandler;
import app.content.view.StringIntPair;

import app.audio.playlist.AudioPlayerTheme;
import gl.CursorStateListener;
import app.design.DesignVariant;
import ml.ReaderView;
import cite.reader.GlobalState;
import app.util2.StringUtils2Kt;
import assessment.ui2.ProgramKind;

import chatbot.listeners.BookPathProvider;
import chatbot.listeners.ElementLookup;
import chatbot.listeners.ItemClickListener;
import chatbot.listeners.StudyToolListener;
import chatbot.listeners.TextSelectionListener;

import org.jetbrains.annotations.NotNull;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Helpers shared by the SDK views for building, styling and measuring content views.
 */
public class ViewUtils {

    /**
     * Appended after every credit field in creditToText, so each field gets its own line once the
     * string is rendered as html.
     */
    private static String lineBreakTag = "<br>";

    /**
     * Set on each addListItems call and used for every row that call adds; being per instance, it
     * always points at the container of the most recent call.
     */
    private LinearLayout container;

    /**
     * One counter per numbering style, seven for the Uno style classes and seven for the Eins
     * ones. resetListCounters zeroes all fourteen at the start of each ListItem, countListItem may
     * restore one from the per-level record, and the style branches pre-increment them, so the
     * first text in a fresh style is numbered 1.
     */
    private int decorationValueUnoCount = 0;
    private int decorationValueNumeroUnoCount = 0;
    private int upperRomanUnoCount = 0;
    private int lowerRomanUnoCount = 0;
    private int upperAlphabetUnoCount = 0;
    private int lowerAlphabetUnoCount = 0;
    private int noNumberedListUnoCount = 0;
    /**
     * Eins counterparts of the seven counters above, driven by the same three methods.
     */
    private int decorationValueEinsCount = 0;
    private int decorationValueNumeroEinsCount = 0;
    private int upperRomanEinsCount = 0;
    private int lowerRomanEinsCount = 0;
    private int upperAlphabetEinsCount = 0;
    private int lowerAlphabetEinsCount = 0;
    private int noNumberedListEinsCount = 0;


    /**
     * Used for social-post highlights in getHighlightColor: mode 2 gives soft sky, mode 3 soft
     * slate, and every other mode, including 0 and 1, soft blue.
     */
    private static int highlightColorForMode(int mode) {
        if (mode == 2) {
            return CiteConstants.colorSoftSky;
        } else if (mode == 3) {
            return CiteConstants.colorSoftSlate;
        } else {
            return CiteConstants.colorSoftBlue;
        }
    }

    /**
     * Focus listener body installed by setFocusBackground. The background is set only when focus
     * is gained and a keyboard is attached; losing focus does not restore the earlier background.
     */
    private static void applyFocusBackground(Context context, View view, int backgroundRes, View v, boolean hasFocus) {
        if (hasFocus && hasHardwareKeyboard(context)) {
            view.setBackground(ContextCompat.getDrawable(context, backgroundRes));
        }
    }

    /**
     * Concatenates each non-null term's name wrapped as a glossary link, with no separator between
     * terms; a null or empty list gives "".
     */
    private static String glossaryTermsText(List<Term> list) {

        StringBuilder sb = new StringBuilder();

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    sb.append(wrapGlossaryTerm(list.get(i).getName()));
                }
            }
        }

        return sb.toString();
    }

    /**
     * Loads the url into target with Glide, caching both source and transformed images on disk, a
     * 10 second timeout, and the placeholder shown while loading and on error. With
     * isOnlyRetrieveFromCache true, a cache miss goes to the error placeholder instead of the
     * network.
     */
    public static void loadImage(Context context, final String imageUrl, ImageView target, final int placeholderImageId, final ImageView tealImageView, boolean isOnlyRetrieveFromCache) {

        Glide.with(context)
                .load(imageUrl).listener(new RequestListener<Drawable>() {
            // Returning false lets Glide still show the error drawable.
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            // Returning false lets Glide set the drawable on target itself; this listener only
            // tints the separate teal view as a side effect, and only once an image has arrived.
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (tealImageView != null) {
                    ViewUtils.tintImageView(tealImageView);
                }
                return false;
            }
        })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderImageId)
                .onlyRetrieveFromCache(isOnlyRetrieveFromCache)
                .error(placeholderImageId)
                .timeout(10000)
                .into(target);
        // Made visible at once rather than on success, since the request finishes later; the
        // placeholder fills the view until then.
        target.setVisibility(View.VISIBLE);

    }

    public static String creditToText(Credit credit) {

        StringBuilder sb = new StringBuilder();

        if (credit != null) {

            List<Credit.AuthorGroup> authorGroups = credit.getAuthorGroup();

            if (authorGroups != null && !authorGroups.isEmpty()) {
                for (Credit.AuthorGroup authorGroup : authorGroups) {

                    if (authorGroup != null) {
                        if (authorGroup.getFullName() != null) {
                            sb.append(authorGroup.getFullName());
                            sb.append(lineBreakTag);
                        }

                        if (authorGroup.getAffiliation() != null) {
                            sb.append(authorGroup.getAffiliation());
                            sb.append(lineBreakTag);
                        }
                    }
                }
            }

            if (credit.getCopyrightHolder() != null) {
                sb.append(credit.getCopyrightHolder());
                sb.append(lineBreakTag);
            }

            if (credit.getCopyrightYear() != null) {
                sb.append(credit.getCopyrightYear());
                sb.append(lineBreakTag);
            }

            if (credit.getEdition() != null) {
                sb.append(credit.getEdition());
                sb.append(lineBreakTag);
            }

            if (credit.getPublisherLocation() != null) {
                sb.append(credit.getPublisherLocation());
                sb.append(lineBreakTag);
            }

            if (credit.getPublisherName() != null) {
                sb.append(credit.getPublisherName());
                sb.append(lineBreakTag);
            }

            List<Credit.Title> titles = credit.getTitle();

            if (titles != null && !titles.isEmpty()) {
                // Title entries are not null-checked, unlike author groups, so every entry of the
                // title list must be non-null.
                for (Credit.Title title : titles) {
                    sb.append(title.getText());
                    sb.append(lineBreakTag);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Runs the full pipeline for one Text: tokenised markup stored on the model, then tokens in
     * the view turned into images and answer icons. The token passes each search the view's
     * current text and record offsets, so they must run in this order: math, inline images, answer
     * lines, then links.
     */
    public static void bindTextView(Context context, Text text, MathMlTextView textView, ElementViewHolder viewHolder) {
        // A null text leaves the view untouched, including its visibility.
        if (text.getText() != null) {

            // These lists receive the attributes and offsets found by the placeholder passes
            // below, which only append, so they must exist before those passes run.
            if (text.getMathParams() == null) {
                text.setMathParams(new ArrayList<MathParams>());
            }

            if (text.getImageList() == null) {
                text.setImageList(new ArrayList<InlineImageParams>());
            }

            if (text.getMarkers() == null) {
                text.setMarkers(new ArrayList<Integer>());
            }


            textView.setText(text);

            String html = replaceMathWithPlaceholders(text.getText(), text.getMathParams());
            html = replaceImagesWithPlaceholders(html, text.getImageList());

            // Empty answer-line spans become "#answerLineContent"; markers gets one entry per
            // span, and later only its size is used.
            String answerLineHtml = markAnswerLines(html, text.getMarkers());

            // The model keeps the tokenised, footnote-numbered markup; the passes below fall back
            // to this value when the view's text is empty.
            text.setText(processFootnotes(answerLineHtml, viewHolder.elementLookup));


            String text2 = textView.getText().toString();
            // Each "#math" found in the view is paired with the next MathParams in list order; its
            // offset keys mathParamsMap for the loader.
            processMath(context, viewHolder, text.getText(), text.mathParamsMap, textView, text.getMathParams(), viewHolder.getThemeMode(), viewHolder.studyToolListener, true, viewHolder.bookPathProvider);
            // Runs after processMath, which has already shrunk the math tokens to one character,
            // so the image offsets found here agree with the final text.
            processInlineImages(context, viewHolder, text.getText(), text.inlineImages, textView, text.getImageList(), viewHolder.getThemeMode(), viewHolder.studyToolListener, true, viewHolder.bookPathProvider);
            // Replaces one answer-line token per recorded marker and draws the answer icon at
            // each.
            addAnswerLineSpans(context, viewHolder, text.getText(), text.getMarkers(), viewHolder.getThemeMode(), textView);
            // Receives the markup from before the answer-line pass, footnote-numbered again; it
            // only reads anchor classes and refreshes spans when a hyperlink-type anchor (type 5)
            // is present.
            addHyperLinks(context, processFootnotes(html, viewHolder.elementLookup), textView, viewHolder.getThemeMode(), viewHolder.studyToolListener);

            // Sentence and word offsets are mapped only when the element has math, inline images
            // or the U+25F3 glyph that applyLinkDecorations appends after popover links, and also
            // carries MathML text.
            if ((text.getMathParams().size() > 0 || textView.getText().toString().contains("◳") || text.getImageList().size() > 0) && text.getMathml() != null && text.getMathml().getMathmlText() != null) {

                SyleVikSpotlight.mapMathOffsets(text.getMathml(), text2, text.getMathParams());

                SyleVikSpotlight.mapSentences(text2, text.getMathml().getMathmlText(), text);

                // The ranges computed by mapSentences are given to the view, so its sentence and
                // word offsets line up with the MathML text.
                textView.setOffset(text.getStartRange());
                textView.setSyleVikWordOffset(text.getIndexMap());
                textView.setSentenceMathmlOffset(text.getEndRange());
            }


            textView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same choice as the starting color in getHighlightColor: sky blue for DESIGN_1, overlay blue
     * for every other variant.
     */
    public static int defaultSelectionColor(DesignVariant appDesignType) {
        return appDesignType == DesignVariant.DESIGN_1 ? CiteConstants.colorSkyBlue : CiteConstants.colorOverlayBlue;
    }

    /**
     * The parser must already sit on the img start tag, as replaceImagesWithPlaceholders leaves it
     * after next(); the raw tag text is stored along with the attributes.
     */
    private static void parseInlineImage(String line, XmlPullParser xpp, ArrayList<InlineImageParams> inlineImages) {
        String source = ParseUtils.getAttributeValue(xpp, "src");

        String width = ParseUtils.getAttributeValue(xpp, "width");

        String height = ParseUtils.getAttributeValue(xpp, "height");

        String altText = ParseUtils.getAttributeValue(xpp, "alt");

        inlineImages.add(new InlineImageParams(line, source, width, height, altText));
    }

    /**
     * Yields a tag only for views that are shown and overlap the screen: the resource id tag when
     * it is a String, else the tagged element's label, else its element id. Anything else,
     * including off-screen views, gives "", and a label wins over an id when both exist.
     */
    private static String getViewTagText(View view) {
        if (isOnScreen(view)) {
            if (view.getTag(R.string.resource_id) != null
                    || view.getTag(R.string.tag_element) != null) {
                // The resource id tag is checked first, so a String id set on a row (as
                // bindAudioRow and addListItems do) wins over a tagged element.
                if (view.getTag(R.string.resource_id) instanceof String)
                    return view.getTag(R.string.resource_id).toString();
                else if (view.getTag(R.string.tag_element) instanceof Element
                        && ((Element) view.getTag(R.string.tag_element)).getLabel() != null)
                    return ((Element) view.getTag(R.string.tag_element)).getLabel();
                else if (view.getTag(R.string.tag_element) instanceof Element
                        && ((Element) view.getTag(R.string.tag_element)).getElementId() != null)
                    return ((Element) view.getTag(R.string.tag_element)).getElementId();
            }
        }
        return "";
    }

    /**
     * altimg is preferred and data-src is the fallback; replaceMathWithPlaceholders calls this
     * only when one of the two is present, so source is non-null from there.
     */
    private static void parseMathParams(String line, XmlPullParser xpp, ArrayList<MathParams> mathParams) {
        String source = ParseUtils.getAttributeValue(xpp, "altimg");

        if (source == null) {
            source = ParseUtils.getAttributeValue(xpp, "data-src");
        }

        String width = ParseUtils.getAttributeValue(xpp, "altimg-width");
        String height = ParseUtils.getAttributeValue(xpp, "altimg-height");

        String altText = ParseUtils.getAttributeValue(xpp, "alttext");

        mathParams.add(new MathParams(line, source, width, height, altText));
    }

    /**
     * All setters run before bind, so the figure binds with its final design, scale, highlight and
     * listener settings. The view is returned but not added to any parent.
     */
    public static FigureView createFigureView(Context context, ElementViewHolder eventListener, Figure figure, boolean canOpenVideoInFullscreen, ElementLookup el, SelectionActionListener textSelectionListener, TextSelectionListener customViewHighlightListener, float lineLength, HighlightConfig highlightConfig, Integer aiStudyToolIconResourceId,
                                             boolean isHallOfFame) {
        FigureView figureView = new FigureView(context);
        figureView.setCanOpenVideoInFullscreen(canOpenVideoInFullscreen);
        figureView.setTextSelectionListerner(textSelectionListener);
        figureView.setCustomViewHighlightListener(customViewHighlightListener);
        figureView.setScaleValue(lineLength);
        figureView.setHighlightConfig(highlightConfig);
        figureView.setParseListener(el);
        figureView.setAppDesignType(eventListener.getDesignVariant());
        figureView.setAiStudyToolIconResourceId(aiStudyToolIconResourceId);
        figureView.setHallOfFame(isHallOfFame);
        // Binding is the last step; settings made after it would not reach the content bound here.
        figureView.bind(eventListener, figure);
        return figureView;
    }


    /**
     * Divides by scaledDensity, which includes the user's font scale; e.g. 42 px at scaledDensity
     * 3.0 gives 14 sp. setTextSize(float) takes sp, so feeding the result back reproduces the same
     * pixel size.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /**
     * Order matters: existing href attributes are first renamed to content, then data-uri is
     * renamed to href, so the link target becomes the data-uri value. Example: '<a href="x"
     * data-uri="y">' becomes '<a content="x" href="y">'; with the steps swapped both would end up
     * as content.
     */
    public static String convertLinkAttributes(String data) {

        // A plain text replace, so any attribute whose name ends in "href" is renamed as well.
        data = data.replace("href=", "content=");

        data = data.replace("data-uri=", "href=");

        return data;
    }

    /**
     * The listed pairs map case-insensitively to fixed names, either dropping the " mathml" suffix
     * or turning spaces and hyphens into underscores. Any other value containing " mathml" loses
     * that suffix and then all spaces, so "a b mathml" becomes "ab". Null or empty input is
     * returned unchanged.
     */
    public static String normalizeStyleClass(String styleClass) {
        if (!TextUtils.isEmpty(styleClass)) {
            if ("paragraphNumeroUno mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "paragraphNumeroUno";
            } else if ("pearson-component ewl".equalsIgnoreCase(styleClass)) {
                styleClass = "pearson_component_ewl";
            } else if ("pearson-component mdi".equalsIgnoreCase(styleClass)) {
                styleClass = "pearson_component_mdi";
            } else if ("pearson-component pdf".equalsIgnoreCase(styleClass)) {
                styleClass = "pearson_component_pdf";
            } else if ("pearson-component 3pi".equalsIgnoreCase(styleClass)) {
                styleClass = "pearson_component_3pi";
            } else if ("pearson-component graph".equalsIgnoreCase(styleClass)) {
                styleClass = "pearson_component_graph";
            } else if ("heading1NummerEins mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "heading1NummerEins";
            } else if ("heading2NummerEins mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "heading2NummerEins";
            } else if ("heading3NummerEins mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "heading3NummerEins";
            } else if ("heading4NummerEins mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "heading4NummerEins";
            } else if ("heading5NummerEins mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "heading5NummerEins";
            } else if ("heading6NummerEins mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "heading6NummerEins";
            } else if ("paragraphNummerEins mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "paragraphNummerEins";
            } else if ("heading4Image50TextNumberLabel mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "heading4Image50TextNumberLabel";
            } else if ("heading4Image50TextTitle mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "heading4Image50TextTitle";
            } else if ("figcaptionImage50Text mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "figcaptionImage50Text";
            } else if ("paragraphImage50TextCredit mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "paragraphImage50TextCredit";
            } else if ("heading4TextNumberLabel mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "heading4TextNumberLabel";
            } else if ("heading4TextTitle mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "heading4TextTitle";
            } else if ("paragraphTextCredit mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "paragraphTextCredit";
            } else if ("heading2learningObjectiveItem mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "heading2learningObjectiveItem";
            } else if ("learningObjectiveItem mathml".equalsIgnoreCase(styleClass)) {
                styleClass = "learningObjectiveItem";
            } else if (styleClass.contains(" mathml")) {
                styleClass = styleClass.replace(" mathml", "");
                styleClass = styleClass.replace(" ", "");
            }

        }
        return styleClass;
    }

    /**
     * Looks a fragment up by the tag "f" + index, e.g. index 2 gives "f2"; it finds only fragments
     * added under tags of that form and returns null otherwise.
     */
    public static Fragment findFragmentByIndex(FragmentManager fm, int index) {
        String tag = "f" + index;
        return fm.findFragmentByTag(tag);
    }

    /**
     * Replaces each empty answer line span with the "#answerLineContent" placeholder
     * and records where each replaced span started.
     *
     * @param htmlFragment The html content
     * @param indices      Receives the start index of every replaced span
     * @return String of html with the placeholders
     */
    public static String markAnswerLines(String htmlFragment, ArrayList<Integer> indices) {
        // Empty or null input gives "" and leaves indices untouched.
        if (TextUtils.isEmpty(htmlFragment)) {
            return "";
        }
        String tag = "span";
        String cssClass = "answerLineContent";
        // Matches a span start tag with whitespace after "span", a class attribute that is exactly
        // answerLineContent, and nothing but whitespace before its closing tag. '<span
        // class="answerLineContent"></span>' matches; a span with text inside, or one with extra
        // class names, does not.
        String classPatternStr = "<" + Pattern.quote(tag) + "\\s[^>]*\\bclass=\"" + Pattern.quote(cssClass) + "\"[^>]*>\\s*</" + Pattern.quote(tag) + ">";

        Pattern pattern = Pattern.compile(classPatternStr);
        Matcher matcher = pattern.matcher(htmlFragment);
        StringBuffer resultString = new StringBuffer();

        while (matcher.find()) {
            // The offset is into the input string; each replacement changes the length, so it is
            // not a position in the returned string. addAnswerLineSpans uses only the number of
            // entries.
            int startIndex = matcher.start();
            matcher.appendReplacement(resultString, "#answerLineContent");
            indices.add(startIndex);
        }
        // Copies the text after the last match; without it everything after the final span would
        // be dropped.
        matcher.appendTail(resultString);
        htmlFragment = resultString.toString();
        return htmlFragment;
    }


    public static Pair<Integer, Integer> getLineBoundsOnScreen(TextView textView, int lineSpanStart, int lineSpanEnd) {

        Layout layout = textView.getLayout();
        // Before the first layout pass there is no Layout, and (0, 0) is returned.
        if (layout == null) return new Pair<>(0, 0);

        int startLine = layout.getLineForOffset(lineSpanStart);
        int endLine = layout.getLineForOffset(lineSpanEnd);

        int top = 0;
        int bottom = 0;

        // The line above the span's first line, or on the first line one line-height above the
        // text top.
        if (startLine > 0) {
            top = layout.getLineTop(startLine-1);
        } else {
            top = layout.getLineTop(startLine) - layout.getLineBottom(0);
        }


        // The line below the span's last line, or on the last line one first-line height below it.
        if (endLine+1 < layout.getLineCount()) {
            bottom = layout.getLineBottom(endLine+1);
        } else {
            bottom = layout.getLineBottom(endLine) + layout.getLineBottom(0);
        }



        // Layout coordinates are relative to the text area, so the view's screen y is added to
        // both edges.
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        int screenTop = location[1];

        top += screenTop;
        bottom += screenTop;

        return new Pair<>(top, bottom);
    }

    /**
     * Turns 'singleTag="true" ></tag>' into '/>', so an element closed explicitly becomes
     * self-closing and loses the marker attribute. Example: '<img src="a" singleTag="true"
     * ></img>' becomes '<img src="a" />'. tagName is used as regex text.
     */
    public static String removeSingleTagClosing(String originalString, String tagName) {

        return originalString.replaceAll("singleTag=\"true\" ></" + tagName + ">", "/>");
    }

    /**
     * Turns a dfn into a bold, colored anchor whose href is the former data-uri. The color
     * attribute is written with literal backslashes before its quotes; getLinkComponentType strips
     * backslashes before parsing such markup.
     */
    public static String convertDfnToLink(String sentence) {
        sentence = sentence.replace("data-uri=", "href=");
        sentence = sentence.replace("<dfn", "<b><font color=\\\"#007FA3\\\"><a");
        sentence = sentence.replace("</dfn>", "</a></font></b>");

        return sentence;
    }

    /**
     * Removes Audio elements whose url matches an entry of audioRefs, ignoring case, at the top
     * level and inside the children of aside containers. Null or empty lists do nothing.
     */
    public static void removeExcludedAudio(List<Element> elements, List<String> audioRefs) {
        if (audioRefs != null && !audioRefs.isEmpty() && elements != null && !elements.isEmpty()) {
            // Walks backwards, so a removal never shifts an index that is still to be visited.
            for (int i = elements.size() - 1; i >= 0; --i) {
                Element e = elements.get(i);
                if (e instanceof Audio) {
                    // A null url never matches, since equalsIgnoreCase(null) is false for every
                    // entry.
                    if (containsIgnoreCase(((Audio) elements.get(i)).getUrl(), audioRefs)) {
                        elements.remove(i);
                    }
                } else if (e instanceof AsideWorkedExampleElement) {
                    AsideWorkedExampleElement tmp = (AsideWorkedExampleElement) elements.get(i);

                    removeAudioFromContainers(audioRefs, tmp.getElements());
                } else if (e instanceof AsideElement) {
                    AsideElement tmp = (AsideElement) elements.get(i);

                    removeAudioFromContainers(audioRefs, tmp.getElements());
                }
            }
        }

    }

    /**
     * -1 means no color: returned for labels not starting with "#" and for labels Color.parseColor
     * rejects, such as "#12". Opaque white ("#FFFFFF" or "#FFFFFFFF") also parses to 0xFFFFFFFF,
     * which equals -1, so callers treat it as unparsed. colorLabel must be non-null.
     */
    private static int parseHexColor(String colorLabel) {
        int color = -1;

        if (colorLabel.startsWith("#")) {
            try {
                color = Color.parseColor(colorLabel);
            } catch (IllegalArgumentException ex) {
                CiteLogger.logThrowable("ViewUtils", "Exception", ex);
            }
        }
        return color;
    }

    /**
     * Looks one level into each WorkedExampleDivElement or DivAsideSideBarElement child and
     * removes matching Audio from its children. Audio placed directly in elements and anything
     * nested deeper are left alone, and each children list must be non-null.
     */
    private static void removeAudioFromContainers(List<String> audioRefs, List<Element> elements) {
        for (int j = 0; j < elements.size(); ++j) {
            Element e2 = elements.get(j);
            List<Element> children = null;
            boolean isWorkedExample = e2 instanceof WorkedExampleDivElement;
            if (isWorkedExample || e2 instanceof DivAsideSideBarElement) {
                if (isWorkedExample) {
                    children = ((WorkedExampleDivElement) e2).getChildren();
                } else {
                    children = ((DivAsideSideBarElement) e2).getChildren();
                }
                // Backwards for the same reason as in removeExcludedAudio.
                for (int i = children.size() - 1; i >= 0; --i) {
                    Element e = children.get(i);
                    if (e instanceof Audio) {
                        if (containsIgnoreCase(((Audio) e).getUrl(), audioRefs)) {
                            children.remove(i);
                        }
                    }
                }
            }
        }
    }


    /**
     * Priority: a non-blank color that parses as "#" hex wins outright; any other non-blank color
     * goes through getColorByName, where unknown names fall to amber. With no color, a socialpost
     * type uses highlightColorForMode; otherwise the design default stays. Example: color "Blue"
     * with DESIGN_2 and mode 3 gives colorHighlightSky.
     */
    public static int getHighlightColor(CITHighlight annots, DesignVariant appDesignType, int mode) {
        int color = appDesignType == DesignVariant.DESIGN_1 ? CiteConstants.colorSkyBlue : CiteConstants.colorOverlayBlue;


        // A blank or whitespace-only color counts as absent and falls through to the type check.
        if (annots.getColor() != null && annots.getColor().trim().length() > 0) {
            int parsedColor = parseHexColor(annots.getColor());
            if (parsedColor != -1) {
                return parsedColor;
            }
            // Reached for names such as "yellow" and for "#" labels that failed to parse, which
            // land in getColorByName's default.
            color = getColorByName(annots.getColor(),appDesignType,mode);
        } else if (!TextUtils.isEmpty(annots.getType()) && annots.getType().equalsIgnoreCase(CITHighlight.CITContentSelectorType.socialpost.toString())) {
            color = highlightColorForMode(mode);
        }
        return color;
    }

    /**
     * Strips markup with the same tag handler the views use, so custom tags are treated the same
     * way; entities are decoded by Html.fromHtml.
     */
    public static String htmlToPlainText(String html) {
        CharSequence plainText = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler());
        return plainText.toString();
    }

    /**
     * "text" items get their formatting wrappers, "mathExpression" items their raw MathML, and
     * "glossaryTerm" items their term links; any other type gives "" and a null item gives null.
     * type must be non-null.
     */
    private static String inlineContentToString(InlineContent ic) {
        if (ic != null) {
            StringBuilder sb = new StringBuilder();

            // Type names are compared ignoring case.
            if (ic.getType().equalsIgnoreCase("text")) {
                if (ic.getInlineMarkup() != null && ic.getInlineMarkup().size() > 0) {
                    sb.append(wrapFormatting(ic.getInlineMarkup(), ic.getText()));
                } else {
                    sb.append(ic.getText());
                }
            } else if (ic.getType().equalsIgnoreCase("mathExpression")) {
                sb.append(ic.getMathml());
            } else if (ic.getType().equalsIgnoreCase("glossaryTerm")) {
                sb.append(glossaryTermsText(ic.getTerms()));
            }

            return sb.toString();
        }

        // The null return is what lets inlineContentListToString skip null items.
        return null;
    }

    /**
     * Removes the first indentLineN prefix that matches, tested in order 1, 2, 3,
     * case-insensitively; getIndentPixels maps the same prefixes to dimensions.
     */
    public static String stripIndentLineClass(String indentStrToStrip) {
        if (StringUtils2Kt.startsWithIgnoreCase(indentStrToStrip, "indentLine1")) {
            return StringUtils2Kt.replaceIgnoreCase(indentStrToStrip, "indentLine1", "");
        } else if (StringUtils2Kt.startsWithIgnoreCase(indentStrToStrip, "indentLine2")) {
            return StringUtils2Kt.replaceIgnoreCase(indentStrToStrip, "indentLine2", "");
        } else if (StringUtils2Kt.startsWithIgnoreCase(indentStrToStrip, "indentLine3")) {
            return StringUtils2Kt.replaceIgnoreCase(indentStrToStrip, "indentLine3", "");
        }


        return indentStrToStrip;
    }

    /**
     * Joins each item's markup with no separator; null or empty input gives "".
     */
    public static String inlineContentListToString(List<InlineContent> list) {

        StringBuilder sb = new StringBuilder();

        if (list != null && list.size() > 0) {
            for (InlineContent ic : list) {
                String s = inlineContentToString(ic);

                if (s != null) {
                    sb.append(s);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Applies a text element's span list to its markup. The parsers only ever create that list
     * empty, so the markup passes through unchanged.
     */
    public static String applySpans(String text, List<Object> spans) {
        return text;
    }

    /**
     * Applies a text element's anchor list to its markup. The parsers only ever create that list
     * empty, so the markup passes through unchanged.
     */
    public static String applyAnchors(String text, List<Object> anchors) {
        return text;
    }

    /** The element text is already markup; null gives the empty string. */
    public static String toHtml(String text) {
        return text == null ? "" : text;
    }

    /** Writes each no-break space character of the markup as the &nbsp; entity. */
    public static String replaceNonBreakingSpaces(String text) {
        return text.replace("\u00a0", "&nbsp;");
    }

    public static String replaceMathWithPlaceholders(String input, ArrayList<MathParams> mathparams) {
        if (TextUtils.isEmpty(input)) return "";
        String replacedQuotes = input;
        // This exact bevelled fraction, 2 over 2, is deleted outright, so it yields neither a
        // token nor a MathParams entry.
        if (input.contains("<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>")) {
            replacedQuotes = input.replaceAll("<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>", "");
        }
        // &nbsp; entities become plain spaces first; the no-break spaces around tokens are real
        // characters added afterwards.
        replacedQuotes = replacedQuotes.replace("&nbsp;", " ");
        // Each pass removes one "<math", so the loop ends once every math element is tokenised or
        // a break occurs.
        while (replacedQuotes.contains("<math")) {
            int startTagPosition = replacedQuotes.indexOf("<math");
            int endTagPosition = replacedQuotes.indexOf("math>") + 5;

            String mathLine;
            try {
                mathLine = replacedQuotes.substring(startTagPosition, endTagPosition);
                // A fresh namespace-aware parser reads just the cut element; next() moves it to
                // the math start tag so its attributes can be read.
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                final XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(mathLine));
                xpp.next();

                // Either attribute counts as an image source; parseMathParams prefers altimg when
                // both exist.
                if ((ParseUtils.getAttributeValue(xpp, "altimg") != null) || (ParseUtils.getAttributeValue(xpp, "data-src") != null)) {
                    replacedQuotes = (replacedQuotes.substring(0, startTagPosition) + "\u00A0#math\u00A0" + replacedQuotes.substring(endTagPosition, replacedQuotes.length()));
                    parseMathParams(mathLine, xpp, mathparams);

                } else {
                    // Without a source the loop could not advance, because the next pass would
                    // find the same "<math", so it stops here.
                    break;
                }
            } catch (XmlPullParserException e1) {
                CiteLogger.logThrowable("ViewUtils", "Exception", e1);
                break;
            } catch (IOException e2) {
                CiteLogger.logThrowable("ViewUtils", "Exception", e2);
                break;
            } catch (Exception e3) {
                CiteLogger.logThrowable("ViewUtils", "Exception", e3);
                break;
            }
        }
        // Lang-bearing spans are renamed only in this path; replaceImagesWithPlaceholders does not
        // rename them.
        replacedQuotes = wrapLangSpans(replacedQuotes);

        return replacedQuotes;

    }

    /**
     * Dimensions come back in pixels for the current density. Prefixes are tested in order, so
     * "indentLine12" counts as level 1; any other value gives 0.
     */
    public static float getIndentPixels(Context context, String indentClass) {
        if (StringUtils2Kt.startsWithIgnoreCase(indentClass, "indentLine1")) {

            return context.getResources().getDimension(R.dimen.cite_indent1);
        } else if (StringUtils2Kt.startsWithIgnoreCase(indentClass, "indentLine2")) {
            return context.getResources().getDimension(R.dimen.cite_indent2);
        } else if (StringUtils2Kt.startsWithIgnoreCase(indentClass, "indentLine3")) {
            return context.getResources().getDimension(R.dimen.cite_indent3);
        } else {
            return 0;
        }
    }

    public static String replaceImagesWithPlaceholders(String input, ArrayList<InlineImageParams> inlineImages) {
        if (TextUtils.isEmpty(input)) return "";

        // &nbsp; entities become plain spaces here too, so input that skipped the math pass is
        // handled the same way.
        String replacedQuotes = input.replace("&nbsp;", " ");

        while (replacedQuotes.contains("<img")) {
            int startTagPosition = replacedQuotes.indexOf("<img");
            // The cut ends at the first "img>" plus 4, so an img must be closed with "</img>";
            // otherwise the cut is not one whole element, the parse or substring fails, and the
            // loop stops with the tag left in place.
            int endTagPosition = replacedQuotes.indexOf("img>") + 4;

            String imgLine;
            try {
                imgLine = replacedQuotes.substring(startTagPosition, endTagPosition);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                final XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(imgLine));
                xpp.next();

                // Only src is required; width, height and alt may be absent.
                if (ParseUtils.getAttributeValue(xpp, "src") != null) {

                    replacedQuotes = (replacedQuotes.substring(0, startTagPosition) + "\u00A0#inlineimg\u00A0" + replacedQuotes.substring(endTagPosition, replacedQuotes.length()));

                    parseInlineImage(imgLine, xpp, inlineImages);
                } else {
                    // Stops rather than looping forever on an img that would be found again.
                    break;
                }
            } catch (XmlPullParserException e1) {
                CiteLogger.logThrowable("ViewUtils", "Exception", e1);
                break;
            } catch (IOException e2) {
                CiteLogger.logThrowable("ViewUtils", "Exception", e2);
                break;
            } catch (Exception e3) {
                CiteLogger.logThrowable("ViewUtils", "Exception", e3);
                break;
            }
        }

        return replacedQuotes;
    }

    /**
     * Finds an anchor whose href equals url ignoring case and classifies it by its class: 1
     * popover link, 2 footnote, 3 glossary term, 4 page link, 5 hyperlink. -1 means no such
     * anchor, an unknown class, or a parse failure. html must be non-null, since the replace below
     * is outside the caught exception types.
     */
    private static int getLinkComponentType(String html, String url) {
        String className = "";
        String refUrl = "";
        int linkType = -1;
        try {
            // Wrap HTML with <html> for proper parsing
            html = html.replace("\\", "");
            String wrappedHtml = "<html>" + html + "</html>";
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser xpp = factory.newPullParser();
            // Relaxed mode lets html that is not well-formed XML, such as unclosed br tags, still
            // yield start tags.
            xpp.setFeature(Xml.FEATURE_RELAXED, true);
            xpp.setInput(new StringReader(wrappedHtml));

            int event = xpp.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();
                    if ("A".equalsIgnoreCase(tagName)) {
                        refUrl = ParseUtils.getAttributeValue(xpp, "href");
                        className = ParseUtils.getAttributeValue(xpp, "class");
                        // Anchors with another href, or a matching href with an unknown class,
                        // keep the scan going; once a type is set the loop ends, so the first
                        // classified match wins.
                        if (refUrl != null && refUrl.equalsIgnoreCase(url)) {
                            if ("pearson-component popoverLink".equalsIgnoreCase(className)) {
                                linkType = 1;
                            } else if ("Pearson-Component paragraphNumeroUnoFootnote".equalsIgnoreCase(className)) {
                                linkType = 2;
                            } else if ("Pearson-Component GlossaryTerm".equalsIgnoreCase(className)) {
                                linkType = 3;
                            } else if ("pearson-component pageLink".equalsIgnoreCase(className)) {
                                linkType = 4;
                            } else if ("pearson-component hyperLink".equalsIgnoreCase(className)) {
                                linkType = 5;
                            }

                        }
                    }
                }

                // Checked before next(), so parsing stops on the matching tag and later malformed
                // markup cannot raise an exception.
                if (linkType != -1) {
                    break;
                }
                event = xpp.next();
            }
        } catch ( XmlPullParserException e) {
            CiteLogger.logThrowable("ViewUtils", "Exception", e);
        } catch (IOException e) {
            CiteLogger.logThrowable("ViewUtils", "Exception", e);

        }

        return linkType;
    }

    /**
     * Removes one trailing copy of a: "abcbc" with "bc" gives "abc". An empty a matches every s
     * and removes nothing.
     */
    public static String removeSuffix(String s, String a) {
        if (s.endsWith(a)) {
            s = s.substring(0, s.length() - a.length());
        }

        return s;
    }

    public static void addAnswerLineSpans(Context context, ElementViewHolder eventListener, String text, ArrayList<Integer> inlineAnswerlineIndices, int mode, MathMlTextView textView) {
        ArrayList<Integer> replacement = new ArrayList<>();
        // The raw text is only a fallback for the contains test; the replacements are always made
        // on the view's own text.
        String copyText = textView.getText().toString().trim();

        if (copyText.equals("")) {
            copyText = text;
        }

        String textToSearch = "#answerLineContent";

        if (copyText.contains(textToSearch)) {

            SpannableStringBuilder inlineContent = new SpannableStringBuilder(textView.getText());

            // At most one token per marker is replaced; extra tokens stay as text.
            for (int i = 0; i < inlineAnswerlineIndices.size(); i++) {

                String inlineText = inlineContent.toString();

                int index = inlineText.indexOf(textToSearch);
                if (index >= 0) {
                    replacement.add(index);

                    // The 18-character token shrinks to one character, so each later offset is 17
                    // less than it was in the original; indexOf runs on a fresh string each time.
                    inlineContent.replace(index, index + textToSearch.length(), "\u00A0");

                }
            }

            textView.setText(inlineContent);

            // Set whenever the token appears, even when markers is empty and nothing was replaced.
            textView.setHasAnswerLine(true);

            if (!replacement.isEmpty()) {
                // One loader serves every icon, each drawn in the view's current text color.
                MathImageLoader loader = new MathImageLoader(context, textView, mode, null, false, null);

                for (int i = 0; i < replacement.size(); i++) {
                    int xOffset = replacement.get(i);
                    loader.insertAnswerIcon(xOffset, textView.getCurrentTextColor(), eventListener.getDesignVariant(), textView.getResourceId());
                }
            }
        }
    }

    public static String replaceSpacesInSpans(String line) {
        // Regex to match spans
        String spanRegex = "<span.*?>(.*?)</span>";
        Pattern pattern = Pattern.compile(spanRegex);
        Matcher matcher = pattern.matcher(line);

        StringBuilder result = new StringBuilder(line);

        // The matcher runs over the unchanged original, while the edits go to the same-length
        // copy.
        while (matcher.find()) {
            String innerContent = matcher.group(1); // Get the text inside <span>...</span>
            String replacedContent = innerContent.replaceAll(" ", "\u00A0"); // Replace spaces with non-breaking spaces

            // Replace the old inner content with the modified content
            result.replace(matcher.start(1), matcher.end(1), replacedContent);
        }

        return result.toString();
    }

    /**
     * Parses the html only to find its anchors; the parsed text is discarded and the view's text
     * is not changed here. For every anchor classified as hyperlink (5), a MathImageLoader is
     * created that refreshes the view's spans before its next draw, one loader per such link.
     */
    public static void addHyperLinks(Context context, String text, MathMlTextView textView, int mode, StudyToolListener studyToolListener) {

        CharSequence sequence = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler());

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        // Classification re-parses the full html for every link, matching on that link's URL.
        for (URLSpan span : urls) {
            int linkType = getLinkComponentType(text, span.getURL());
            if (linkType == 5) {
                MathImageLoader loader = new MathImageLoader(context, textView, mode, studyToolListener, true, null);
                loader.refreshSpansOnPreDraw(textView.getResourceId());
            }
        }
    }

    /**
     * Exact, case-sensitive mapping from a component class to a short content-type name; any other
     * value, or null, gives null, and applyLinkSpan then routes the tap by link type.
     */
    private static String mapComponentToName(String input) {
        if (input == null) return null;

        switch (input) {
            case "pearson-component pdf":
                return "pdf";
            case "pearson-component ewl":
                return "ewl";
            case "pearson-component mdi":
                return "mdi";
            case "pearson-component 3pi":
                return "3pi";
            default:
                return null;
        }
    }


    /**
     * Same footnote numbering, with positions taken from the reader view instead of an element
     * lookup.
     */
    public static String processSuperscripts(String htmlContent, ReaderView readerView) {
        return processFootnotesWithListener(htmlContent, null, readerView);
    }

    /**
     * int1 for DESIGN_1; int2 for every other variant, including null.
     */
    public static int selectByDesign(DesignVariant v, int int1, int int2) {
        if (v == DesignVariant.DESIGN_1) {
            return int1;
        } else {
            return int2;
        }
    }

    /**
     * The lookup is the only source of positions on this path; with a null lookup the first
     * footnote throws, and the outer catch returns the text numbered so far.
     */
    public static String processFootnotes(String text, ElementLookup elementLookup) {
        return processFootnotesWithListener(text, elementLookup, null);
    }

    /**
     * int1 for DESIGN_1, int2 for DESIGN_2, int3 for every other variant, including null.
     */
    public static int selectByDesignThree(DesignVariant v, int int1, int int2, int int3) {
        if (v == DesignVariant.DESIGN_1) {
            return int1;
        } else if (v == DesignVariant.DESIGN_2) {
            return int2;
        } else {
            return int3;
        }
    }

    /**
     * Numbers footnote links: for each superscript holding an anchor with the footnote class, that
     * anchor's inner text is replaced by "<small>N</small>", where N is the href's position from
     * readerView or elementLookup. html is consumed from the front one superscript at a time,
     * while edits go to strBuilder, a separate copy of the whole text. Any exception returns what
     * has been built so far.
     */
    public static String processFootnotesWithListener(String html, ElementLookup elementLookup, ReaderView readerView) {

        // Walk the content superscript by superscript and number the footnote links
        StringBuilder strBuilder = null;
        int supBeginIndex = -1;
        String targetLine = "";
        String line2Search = "";
        final String af = "/sup>";
        int finish = -1;
        String strBegin = "<sup";

        boolean firstFootNote = false;
        int numFNs = 0;
        try {
            // Empty or null input gives "".
            if (TextUtils.isEmpty(html)) return "";
            // Lines are joined first so a superscript split over lines becomes one string;
            // joinLines keeps a space at dfn, sup and em edges.
            html = joinLines(html);

            strBuilder = new StringBuilder(html);

            // Each pass cuts html to just past the current superscript, so the loop ends once no
            // "<sup" remains.
            while (html.contains("<sup")) {
                supBeginIndex = html.indexOf(strBegin);
                // finish lies just past the first "/sup>", so targetLine runs from the first
                // "<sup" through the first closing. An opening without a later closing makes
                // substring throw, which the outer catch turns into the partial result.
                finish = html.indexOf(af) + af.length();
                targetLine = html.substring(supBeginIndex, finish);
                // split on "<sup" gives one more piece than there are openings, so a lone
                // superscript counts 2, and more than 2 means a second superscript opens before
                // the first closes.
                int occurs = countSupTags(targetLine);
                if (occurs > 2) {
                    finish = html.indexOf(af, html.indexOf(af) + 1) + af.length();
                    line2Search = html.substring(supBeginIndex, finish);

                    // For nested superscripts the window is widened to the second closing, and
                    // targetLine becomes the innermost element, from the last "<sup" to the first
                    // "</sup>".
                    targetLine = line2Search.substring(line2Search.lastIndexOf("<sup"), line2Search.indexOf("</sup>") + 6);
                }

                // Superscripts without the footnote class are dropped from html unchanged.
                if (targetLine.contains("Pearson-Component paragraphNumeroUnoFootnote") == false) {
                    html = html.substring(finish);
                } else {

                    try {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(new StringReader(targetLine));
                        try {
                            // The first next() reaches the sup start tag and the second the
                            // following token; a whitespace-only text is skipped once, so
                            // attributes are read from the anchor start tag that follows.
                            xpp.next();

                            if (xpp.next() == XmlPullParser.TEXT) {
                                if (xpp.isWhitespace()) {
                                    xpp.next();
                                }
                            }

                            String className = ParseUtils.getAttributeValue(xpp, "class");
                            String href = ParseUtils.getAttributeValue(xpp, "href");
                            String footnoteValue = ParseUtils.readInnerText(xpp, true);
                            // html advances before the class check, so the loop progresses even
                            // when this superscript is left unchanged.
                            html = html.substring(finish);
                            if (className != null) {
                                if (className.equalsIgnoreCase("Pearson-Component paragraphNumeroUnoFootnote")) {
                                    // True only when this superscript begins the remaining html
                                    // and an earlier footnote was numbered, that is, two footnotes
                                    // back to back. Example: "<sup>…</sup><sup>…</sup>": once the
                                    // first is cut off, the second starts at 0 with numFNs 1. It
                                    // gets a leading &nbsp; so the two numbers do not run
                                    // together.
                                    firstFootNote = (supBeginIndex == 0 && numFNs > 0);
                                    numFNs++;
                                    int position=-1;
                                    // A reader view, when given, takes priority over the element
                                    // lookup.
                                    if(readerView!=null){
                                        position=readerView.getPositionOf(href);
                                    }else{
                                        position=elementLookup.getElementIndex(href);
                                    }

                                    // The search is for the anchor text between tags, e.g. ">*<";
                                    // with position 12 it becomes "><small>12</small><".
                                    // replaceFirst acts on the first such place in the whole
                                    // document.
                                    String strToSearch = ">" + footnoteValue + "<";
                                    if (firstFootNote) {
                                        String replacementText = "<small>" + position + "</small>";

                                        Pattern p = Pattern.compile(Pattern.quote(strToSearch));
                                        // strBuilder is rebuilt from the replaced string, so later
                                        // footnotes search text that already holds earlier
                                        // numbers.
                                        strBuilder = new StringBuilder(p.matcher(strBuilder.toString()).replaceFirst(">&nbsp;" + replacementText + "<"));
                                    } else {
                                        String replacementText = "<small>" + position + "</small>";
                                        Pattern p = Pattern.compile(Pattern.quote(strToSearch));
                                        strBuilder = new StringBuilder(p.matcher(strBuilder.toString()).replaceFirst(">" + replacementText + "<"));
                                    }

                                }
                            }
                        } catch (XmlPullParserException e1) {
                            CiteLogger.logThrowable("ViewUtils", "Exception", e1);
                            // A parse error stops numbering; the superscripts not yet reached keep
                            // their original text.
                            break;
                        } catch (IOException e2) {
                            CiteLogger.logThrowable("ViewUtils", "Exception", e2);
                            break;
                        }

                    } catch (XmlPullParserException e) {
                        CiteLogger.logThrowable("ViewUtils", "Exception", e);
                        break;
                    }
                }
            }

            // Reached when the loop finishes normally; the text holds every footnote numbered so
            // far.
            String result = strBuilder.toString();

            return result;

        } catch (Exception ex) {
            // Any other failure, such as a missing closing tag, returns the edits made so far.
            return strBuilder != null ? strBuilder.toString() : html;
        }
    }

    /**
     * Read from system resources, so the value does not depend on a Context.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Removes one iconColor marker and one fontStyle marker, then trims. Numbered forms are tried
     * first because the bare word is a prefix of them; removing it first would leave the digit
     * behind. Example: "listItemNumeroUno iconColor2 fontStyle1" gives "listItemNumeroUno". str
     * must be non-null.
     */
    private String stripIconAndFontStyles(String str) {
        if (str.contains("iconColor1"))
            str = str.replace("iconColor1", "");
        else if (str.contains("iconColor2"))
            str = str.replace("iconColor2", "");
        else if (str.contains("iconColor3"))
            str = str.replace("iconColor3", "");
        else if (str.contains("iconColor4"))
            str = str.replace("iconColor4", "");
        else if (str.contains("iconColor"))
            str = str.replace("iconColor", "");
        // Only the first fontStyle form present is removed, each replace taking every copy of that
        // form.
        if (str.contains("fontStyle1"))
            str = str.replace("fontStyle1", "");
        else if (str.contains("fontStyle2"))
            str = str.replace("fontStyle2", "");
        else if (str.contains("fontStyle3"))
            str = str.replace("fontStyle3", "");
        else if (str.contains("fontStyle4"))
            str = str.replace("fontStyle4", "");
        else if (str.contains("fontStyle"))
            str = str.replace("fontStyle", "");

        // Trimming removes the spaces left where the markers were.
        return str.trim();


    }

    /**
     * Same source as getScreenHeight.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Renames each span with a lang attribute to langspan, keeping attributes and content;
     * Html.fromHtml passes unknown tags like this to its TagHandler. Example: '<span
     * lang="fr">oui</span>' gives '<langspan lang="fr">oui</langspan>'. Null gives "".
     */
    public static String wrapLangSpans(String html) {
        if (html == null) return "";

        StringBuilder result = new StringBuilder();
        // Lazy and DOTALL: content may span lines, but a span ends at the first "</span>", so in
        // nested spans the outer opening pairs with the inner closing.
        Pattern pattern = Pattern.compile("<span([^>]*)>(.*?)</span>", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(html);
        int lastEnd = 0;

        while (matcher.find()) {
            String fullMatch = matcher.group(0);
            String attributes = matcher.group(1);
            String content = matcher.group(2);
            // Copies the text between the previous match and this one unchanged.
            result.append(html, lastEnd, matcher.start());

            if (attributes.contains("lang=")) {
                result.append("<langspan").append(attributes).append(">").append(content).append("</langspan>");
            } else {
                result.append(fullMatch);
            }
            lastEnd = matcher.end();
        }

        // Appends whatever follows the last span.
        result.append(html.substring(lastEnd));
        return result.toString();
    }

    /**
     * getWindowVisibleDisplayFrame gives the window area not covered by system decorations such as
     * the status bar; its top edge is returned in pixels.
     */
    public static int getVisibleTop(Activity activity) {
        Rect rect = new Rect();
        View v = activity.getWindow().getDecorView();
        v.getWindowVisibleDisplayFrame(rect);
        // rect now holds the part of the window that is still visible.
        return rect.top;
    }

    /**
     * Replaces every occurrence in place, so spans outside the replaced ranges stay attached. The
     * swaps to a one-character marker and back in processMath and processInlineImages restore the
     * text only if that marker character was not already present.
     */
    private static void replaceAllInBuilder(
            SpannableStringBuilder builder,
            String toFind,
            String replaceWith) {
        int index = builder.toString().indexOf(toFind);
        while (index != -1) {
            builder.replace(index, index + toFind.length(), replaceWith);

            // The search resumes after the inserted text, so a replacement that contains toFind
            // cannot loop forever.
            index = builder.toString().indexOf(toFind, index
                    + replaceWith.length());
        }
    }

    /**
     * Plain text replace, so any tag beginning with "<sub" is wrapped in small as well.
     */
    public static String wrapSubscripts(String text) {
        text = text.replace("<sub", "<small><sub");
        text = text.replace("</sub>", "</sub></small>");

        return text;
    }

    /**
     * Called at the start of every ListItem; numbering carries over between items only through
     * countListItem restoring one counter from the per-level record.
     */
    private void resetListCounters() {

        decorationValueUnoCount = 0;
        decorationValueNumeroUnoCount = 0;
        upperRomanUnoCount = 0;
        lowerRomanUnoCount = 0;
        upperAlphabetUnoCount = 0;
        lowerAlphabetUnoCount = 0;
        noNumberedListUnoCount = 0;


        decorationValueEinsCount = 0;
        decorationValueNumeroEinsCount = 0;
        upperRomanEinsCount = 0;
        lowerRomanEinsCount = 0;
        upperAlphabetEinsCount = 0;
        lowerAlphabetEinsCount = 0;
        noNumberedListEinsCount = 0;
    }


    /**
     * Plain text replace, so any tag beginning with "<sup" is wrapped in small as well.
     */
    public static String wrapSuperscripts(String text) {
        text = text.replace("<sup", "<small><sup");
        text = text.replace("</sup>", "</sup></small>");

        return text;
    }

    /**
     * Scales text through a view tree. Numeric mode multiplies the base text size in sp, margins
     * and padding by lineLength; otherwise lineLength picks a fixed sp offset from a table of
     * steps from 0.0 to 2.0. Example: numeric 1.5 on a 14 sp view gives 21 sp; non-numeric 1.2
     * adds 4 sp.
     */
    public static void scaleViewText(View v, float lineLength,
                                     boolean isNumeric) {
        ViewGroup.LayoutParams lineLayoutParam = v
                .getLayoutParams();

        // Text views are scaled here; any view that is also a ViewGroup still recurses below.
        if (v instanceof TextView) {
            if (v.getId() == R.id.socialpostcommentcount)
                return;

            float incomingFontSize;
            // Custom text views supply getDefaultFontSize as the base; a plain TextView starts
            // from its current size, so scaling it twice compounds.
            if (v instanceof MathMlTextView)
                incomingFontSize = ((MathMlTextView) v).getDefaultFontSize();
            else if (v instanceof SelectableTextView)
                incomingFontSize = ((SelectableTextView) v).getDefaultFontSize();
            else
                incomingFontSize = ((TextView) v).getTextSize();

            // The size is converted to sp first because setTextSize(float) takes sp.
            if (isNumeric) {
                float val = pixelsToSp(v.getContext(), incomingFontSize);
                ((TextView) v).setTextSize(val * lineLength);
                // Margins are int fields multiplied in place and truncated, e.g. 10 px at 1.25
                // becomes 12; there is no stored base, so each call multiplies the result of the
                // previous one.
                if (lineLayoutParam instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lineLayoutParam).leftMargin *= lineLength;
                    ((ViewGroup.MarginLayoutParams) lineLayoutParam).topMargin *= lineLength;
                    ((ViewGroup.MarginLayoutParams) lineLayoutParam).rightMargin *= lineLength;
                    ((ViewGroup.MarginLayoutParams) lineLayoutParam).bottomMargin *= lineLength;
                }
                // Setting the params again makes the parent lay the view out with the new margins.
                v.setLayoutParams(lineLayoutParam);
                v.setPadding(
                        (int) (v.getPaddingLeft() * lineLength),
                        (int) (v.getPaddingTop() * lineLength),
                        (int) (v.getPaddingRight() * lineLength),
                        (int) (v.getPaddingBottom() * lineLength));
            } else {
                // Switches on the float's text, so only exact steps match; 1.2f prints "1.2", but
                // a computed 0.6000001f falls to the default offset 0.
                switch (String.valueOf(lineLength)) {

                    case "0.0":
                        setTextSizeOffset(-6, v, incomingFontSize);
                        break;
                    case "0.2":
                        setTextSizeOffset(-5, v, incomingFontSize);
                        break;
                    case "0.4":
                        setTextSizeOffset(-4, v, incomingFontSize);
                        break;
                    case "0.6":
                        setTextSizeOffset(-3, v, incomingFontSize);
                        break;
                    case "0.8":
                        setTextSizeOffset(-2, v, incomingFontSize);
                        break;
                    case "1.0":
                        setTextSizeOffset(0, v, incomingFontSize);
                        break;
                    case "1.2":
                        setTextSizeOffset(4, v, incomingFontSize);
                        break;
                    case "1.4":
                        setTextSizeOffset(6, v, incomingFontSize);
                        break;
                    case "1.6":
                        setTextSizeOffset(8, v, incomingFontSize);
                        break;
                    case "1.8":
                        setTextSizeOffset(12, v, incomingFontSize);
                        break;
                    case "2.0":
                        setTextSizeOffset(16, v, incomingFontSize);
                        break;
                    default:
                        setTextSizeOffset(0, v, incomingFontSize);
                        break;
                }

            }
        }

        if (v instanceof ViewGroup
                && ((ViewGroup) v).getId() != R.id.audio_root // Don't change the audio player layouts
                && ((ViewGroup) v).getId() != R.id.contextual_audio_player
                && ((ViewGroup) v).getId() != R.id.audio_player
                && ((ViewGroup) v).getId() != R.id.contextual_audio_player_tablet) {
            // this is a view group and not a scrubber in an
            // Audio Player

            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                scaleViewText(((ViewGroup) v).getChildAt(i),
                        lineLength,
                        isNumeric);

        }
    }

    /**
     * The typeface's style bits (NORMAL, BOLD, ITALIC or BOLD_ITALIC), or NORMAL when the view or
     * its typeface is null.
     */
    public static int getTypefaceStyle(SelectableTextView selectableTextView) {
        return (selectableTextView != null && selectableTextView.getTypeface() != null ? selectableTextView.getTypeface().getStyle() : Typeface.NORMAL);
    }

    /**
     * mode 2 sepia, mode 3 dark, any other light; getBackgroundColor splits modes the same way.
     */
    public static AudioPlayerTheme themeForMode(int mode) {
        return mode == 2
                ?
                AudioPlayerTheme.SEPIA
                : mode == 3
                ?
                AudioPlayerTheme.DARK
                : AudioPlayerTheme.LIGHT;
    }

    /**
     * Returns the number of VISIBLE children and child's index among them, or -1 when child is
     * absent or not visible; INVISIBLE and GONE children count in neither. Example: A visible, B
     * gone, C visible, asking for C gives (2, 1).
     */
    public static Pair<Integer, Integer> getVisibleChildPosition(ViewGroup parent, View child) {
        int numChildren = 0;
        int posn = -1;

        if (parent != null) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i).getVisibility() == View.VISIBLE) {
                    if (child != null) {
                        if (parent.getChildAt(i) == child) {
                            posn = numChildren;

                        }
                    }
                    numChildren++;
                }
            }
        }
        return new Pair<>(numChildren, posn);
    }

    /**
     * Applies to the view and every descendant TextView; other views are only walked through.
     */
    public static void setAllCapsRecursive(View v, boolean isAllCaps) {

        if (v instanceof TextView) {
            ((TextView) v).setAllCaps(isAllCaps);
        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                setAllCapsRecursive(((ViewGroup) v).getChildAt(i), isAllCaps);
            }
        }

    }

    /**
     * Package-level access to getViewTagText.
     */
    static String getElementTagForView(View view) {
        return getViewTagText(view);
    }

    /**
     * Inflates an audio row and fills its header, subheader, caption and credit from the Audio
     * element, hiding each part whose source is missing or blank. Only view type 1004 is bound as
     * Audio; any other element still adds the unfilled row, which is then styled.
     */
    public static void bindAudioRow(Context context, LayoutInflater inflater, Element element, ElementViewHolder eventListener, LinearLayout rootContainer, View itemView, StudyToolListener studyToolListener) {
        // Inflated without a parent, so the row's root layout attributes are not applied until it
        // is added below.
        View audioRowView = inflater.inflate(R.layout.page_row_audio, null, false);
        MathMlTextView headerText1 = (MathMlTextView) audioRowView.findViewById(R.id.header1);
        MathMlTextView headerText2 = (MathMlTextView) audioRowView.findViewById(R.id.audioheader2);
        MathMlTextView captionText = (MathMlTextView) audioRowView.findViewById(R.id.caption);
        TextView creditText = (TextView) audioRowView.findViewById(R.id.credits);
        LinearLayout audioView = (LinearLayout) audioRowView.findViewById(R.id.audio_root);
        LinearLayout audioParent = (LinearLayout) audioRowView.findViewById(R.id.audio_parent);

        // The cast to Audio below relies on this view type.
        if (element.getViewType() == 1004) {
            Audio audio = (Audio) element;

            // The first item is cast to Text without a type check, so a non-Text first item
            // throws; its text is trimmed in place on the model before binding.
            if (audio.getItems().size() > 0 && ((Text) audio.getItems().get(0)) != null && ((Text) audio.getItems().get(0)).getText() != null && !TextUtils.isEmpty(((Text) audio.getItems().get(0)).getText().trim())) {
                ((Text) audio.getItems().get(0)).setText(((Text) audio.getItems().get(0)).getText().trim());
                headerText1.setVisibility(View.VISIBLE);
                headerText1.setTag(R.string.tag_element, (Text)audio.getItems().get(0));
                ViewUtils.bindTextView(context, (Text)audio.getItems().get(0),
                        headerText1, eventListener);
                eventListener.applyTextContent(headerText1, (Text)audio.getItems().get(0));
            } else {
                headerText1.setVisibility(View.GONE);
            }
            // The second item, unlike the first, is type-checked before use.
            if (audio.getItems().size() > 1 && (audio.getItems().get(1) instanceof Text)) {
                headerText2.setVisibility(View.VISIBLE);
                headerText2.setTag(R.string.tag_element, audio.getItems().get(1));
                ViewUtils.bindTextView(context, (Text)audio.getItems().get(1),
                        headerText2, eventListener);
                eventListener.applyTextContent(headerText2, (Text)audio.getItems().get(1));
            } else {
                headerText2.setVisibility(View.GONE);
            }
            // A tap reports the whole Audio element; a null listener makes it a no-op.
            audioView.setOnClickListener(v -> onAudioClicked(studyToolListener, audio, v));

            if (!TextUtils.isEmpty(audio.getUrl())) {
                // getViewTagText reads this tag first when the view is on screen.
                audioParent.setTag(R.string.resource_id, audio.getUrl());
            }

            // The caption is bound through bindTextView, so its math, images and answer lines are
            // processed; the credit below gets applyTextContent only.
            if (audio.getPrefixElement() instanceof Text) {
                captionText.setVisibility(View.VISIBLE);
                ViewUtils.bindTextView(context, (Text)audio.getPrefixElement(), captionText,
                        eventListener);
                eventListener.applyTextContent(captionText, (Text)audio.getPrefixElement());
                captionText.setTag(R.string.tag_element, (Text)audio.getPrefixElement());
            } else {
                captionText.setVisibility(View.GONE);
            }

            // The suffix is cast to Text without a type check, so a non-Text suffix throws.
            if (audio.getSuffixElement() == null || ((Text) audio.getSuffixElement()).getText() == null || TextUtils.isEmpty(((Text) audio.getSuffixElement()).getText().trim())) {
                creditText.setVisibility(View.GONE);
            } else {
                creditText.setVisibility(View.VISIBLE);
                creditText.setTag(R.string.tag_element, (Text) audio.getSuffixElement());
                eventListener.applyTextContent(creditText,(Text) audio.getSuffixElement());
            }

            headerText2.setAppDesignType(eventListener.getDesignVariant());
            headerText2.setHighlightConfig(eventListener.getHighlightConfig());
            captionText.setAppDesignType(eventListener.getDesignVariant());
            captionText.setHighlightConfig(eventListener.getHighlightConfig());
        }

        // Added before styling, so bindElementStyle sees the row in its container.
        rootContainer.addView(audioRowView);
        eventListener.bindElementStyle(audioRowView, element);
    }

    /**
     * Restores one counter from a per-level record: the label picks the counter and the record's
     * running count becomes its value, so the next pre-increment continues from there. Example:
     * label upperRomanDecorationUno with level 3 sets upperRomanUnoCount to 3, and the next upper
     * Roman text is number 4. Unknown labels change nothing.
     */
    private void countListItem(StringIntPair stringIntPair) {
        int count = stringIntPair.level;

        if (stringIntPair.label.equalsIgnoreCase("decorationValueNumeroUno")) {
            decorationValueNumeroUnoCount = count;
        } else if (stringIntPair.label.equalsIgnoreCase("decorationValueUno")) {
            decorationValueUnoCount = count;
        } else if (stringIntPair.label.equalsIgnoreCase("upperRomanDecorationUno")) {
            upperRomanUnoCount = count;
        } else if (stringIntPair.label.equalsIgnoreCase("lowerRomanDecorationUno")) {
            lowerRomanUnoCount = count;
        } else if (stringIntPair.label.equalsIgnoreCase("upperAlphabetUno")) {
            upperAlphabetUnoCount = count;
        } else if (stringIntPair.label.equalsIgnoreCase("lowerAlphabetUno")) {
            lowerAlphabetUnoCount = count;
        } else if (stringIntPair.label.equalsIgnoreCase("noNumberedListUno")) {
            noNumberedListUnoCount = count;
        } else if (stringIntPair.label.equalsIgnoreCase("decorationValueNumeroEins")) {
            decorationValueNumeroEinsCount = count;
        } else if (stringIntPair.label.equalsIgnoreCase("decorationValueEins")) {
            decorationValueEinsCount = count;
        } else if (stringIntPair.label.equalsIgnoreCase("upperRomanDecorationEins")) {
            upperRomanEinsCount = count;
        } else if (stringIntPair.label.equalsIgnoreCase("lowerRomanDecorationEins")) {
            lowerRomanEinsCount = count;
        } else if (stringIntPair.label.equalsIgnoreCase("upperAlphabetEins")) {
            upperAlphabetEinsCount = count;
        } else if (stringIntPair.label.equalsIgnoreCase("lowerAlphabetEins")) {
            lowerAlphabetEinsCount = count;
        } else if (stringIntPair.label.equalsIgnoreCase("noNumberedListEins")) {
            noNumberedListEinsCount = count;
        }

    }

    /**
     * Prepends an async script tag that loads MathJax's TeX and MathML renderer from a public CDN,
     * so math renders only with network access; bodyContent is otherwise unchanged.
     */
    public static String addMathJaxScript(String bodyContent) {

        String mathjaxScript = "<script type=\"text/javascript\" async\n" +
                "  src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/3.2.2/es5/tex-mml-chtml.js\"></script>";

        String content = mathjaxScript + bodyContent;

        return content;
    }

    /**
     * For a blockquote element (view type 1014 with tag name "blockquote"), tags the style class
     * with its placement, then renders each child: lists through a fresh ViewUtils into the
     * quote's inner container, and credits and other texts through list-row views. The element is
     * styled in every case, but the row is added to rootContainer only when selectionListener is
     * non-null.
     */
    public static void bindBlockQuote(Context context, LayoutInflater inflater, Element element, ElementViewHolder eventListener, LinearLayout rootContainer, View itemView, SelectionActionListener selectionListener, boolean isAggregateFocused, Element.ElementPlacement elementPlaced, ElementLookup elementLookup, int mode, StudyToolListener studyToolListener) {

        // Inflated against itemView for layout params but not attached, so nothing shows until the
        // addView at the end.
        View audioRowView = inflater.inflate(R.layout.page_row_blockquote, (ViewGroup) itemView, false);
        LinearLayout parentLayout = (LinearLayout) audioRowView.findViewById(R.id.parentLayout);
        LinearLayout container = (LinearLayout) audioRowView.findViewById(R.id.root_view_container);
        // Each listener is taken from eventListener only when it implements that interface, else
        // null.
        CursorStateListener onCursorStateChangedListener = eventListener instanceof CursorStateListener ? (CursorStateListener) eventListener : null;
        View.OnTouchListener touchListener = eventListener instanceof View.OnTouchListener ? (View.OnTouchListener) eventListener : null;
        View.OnLongClickListener longClickListener = eventListener instanceof View.OnLongClickListener ? (View.OnLongClickListener) eventListener : null;
        View.OnClickListener clickListener = eventListener instanceof View.OnClickListener ? (View.OnClickListener) eventListener : null;

        if (element.getViewType() == 1014) {

            BlockQuote blockquote = (BlockQuote) element;

            // styleClass holds the tag name here; the element's real style class is read through
            // getStyleClass below.
            String styleClass = element.getTagName();

            if (styleClass.equalsIgnoreCase("blockquote")) {

                // Each placement suffix is added only if absent, so binding the same element again
                // does not repeat it.
                if (elementPlaced == Element.ElementPlacement.ASIDE5) {
                    if (!element.getStyleClass().contains("Transparent"))
                        element.setStyleClass(element.getStyleClass() + "Transparent");
                } else if (elementPlaced == Element.ElementPlacement.FEATURE) {
                    if (!element.getStyleClass().contains("Feature"))
                        element.setStyleClass(element.getStyleClass() + "Feature");
                } else if (elementPlaced == Element.ElementPlacement.OTHER) {
                    if (!element.getStyleClass().contains("Other"))
                        element.setStyleClass(element.getStyleClass() + "Other");
                }

                // Children are sorted by style class first and tag name second, so a child whose
                // style class is OL or UL is rendered as a list whatever its tag.
                List<Element> blockquoteElements = blockquote.getElements();

                for (int i = 0; i < blockquoteElements.size(); i++) {
                    if (!TextUtils.isEmpty(blockquoteElements.get(i).getStyleClass()) && (blockquoteElements.get(i).getStyleClass().equalsIgnoreCase("OL") || blockquoteElements.get(i).getStyleClass().equalsIgnoreCase("UL"))) {
                        // A new instance per list, so counters and container start fresh; the null
                        // itemView makes addListItems take every listener from eventListener.
                        ViewUtils viewUtils = new ViewUtils();
                        viewUtils.addListItems(eventListener, ((ListElement) blockquote.getElements().get(i)), inflater, container, "BLOCKQUOTE", elementLookup, mode, studyToolListener, null);
                    } else if (!TextUtils.isEmpty(blockquoteElements.get(i).getTagName()) && (blockquoteElements.get(i).getTagName().equalsIgnoreCase("OL") || blockquoteElements.get(i).getTagName().equalsIgnoreCase("UL"))) {
                        ViewUtils viewUtils = new ViewUtils();
                        viewUtils.addListItems(eventListener, ((ListElement) blockquote.getElements().get(i)), inflater, container, "BLOCKQUOTE", elementLookup, mode, studyToolListener, null);
                    } else if ("blockquoteTextCredit".equalsIgnoreCase(blockquoteElements.get(i).getStyleClass())) {
                        // Only marginalia credits get the red bold markup; other credits are bound
                        // as they are.
                        if (element.getStyleClass().equalsIgnoreCase("blockquoteMarginaliaAttr")) {
                            ((Text) blockquote.getElements().get(i)).setText(ViewUtils.applyRedFontTags(((Text) blockquote.getElements().get(i)).getText()));
                        }
                        MathMlTextView contentText = null;
                        View list_item = ViewUtils.createListItemView(inflater, eventListener, contentText, longClickListener, clickListener, touchListener, onCursorStateChangedListener);
                        contentText = (MathMlTextView) list_item.findViewById(R.id.list_content);
                        eventListener.applyTextContent(null, (Text) blockquote.getElements().get(i));
                        list_item.setTag(R.string.resource_id, ((Text) blockquote.getElements().get(i)).getElementId());
                        // createListItemView does not hand contentText back, so it is looked up in the row above.
                        contentText.setTag(R.string.resource_id, ((Text) blockquote.getElements().get(i)).getElementId());
                    } else {
                        if (element.getStyleClass().equalsIgnoreCase("marginalia")) {
                            ((Text) blockquote.getElements().get(i)).setText(applyRedFontTags(((Text) blockquote.getElements().get(i)).getText()));
                        }
                        MathMlTextView contentText = null;
                        View list_item = ViewUtils.createListItemView(inflater, eventListener, contentText, longClickListener, clickListener, touchListener, onCursorStateChangedListener);
                        contentText = (MathMlTextView) list_item.findViewById(R.id.list_content);
                        eventListener.bindBlockQuoteText(context, element, (Text) blockquote.getElements().get(i), null, parentLayout);
                        list_item.setTag(R.string.resource_id, ((Text) blockquote.getElements().get(i)).getElementId());
                        // createListItemView does not hand contentText back, so it is looked up in the row above.
                        contentText.setTag(R.string.resource_id, ((Text) blockquote.getElements().get(i)).getElementId());
                    }
                }
            }
            eventListener.bindElementStyle(parentLayout, element);
        }


        // Binding and styling have already happened; only the attach step depends on the listener.
        if (selectionListener == null) {
            return;
        }
        rootContainer.addView(audioRowView);
    }

    /**
     * Stores the list style and the item's number, which getListItemPrefix reads back from the
     * font-size field. A digits-only style holds the list's start value, so the number is start +
     * count - 1; e.g. start "5" with count 3 gives 7. Otherwise the count itself is the number.
     */
    private void setListNumber(Text text, String styleClass, int count) {
        text.setListStyle(styleClass);
        // TextUtils.isDigitsOnly rejects signs, so a negative start is ignored and the count is
        // used.
        if (!TextUtils.isEmpty(text.getStyle()) && TextUtils.isDigitsOnly(text.getStyle())) {
            int listNumber = (Integer.parseInt(text.getStyle())) + count - 1;

            text.setFontSize(listNumber);
        } else {
            text.setFontSize(count);
        }
    }

    /**
     * Configures a DialogueView, binds it, adds it to container and returns it; the setters must
     * run before the bind call.
     */
    public static DialogueView createDialogueView(Context context, ElementViewHolder eventListener, DialogueElement dialogueElement, LinearLayout container, SelectionActionListener textSelectionListener, ElementLookup elementLookup, StudyToolListener studyToolListener, int mode, boolean removeAnnotations, HighlightConfig highlightConfig) {
        DialogueView dialogueView = new DialogueView(context);

        dialogueView.setTextSelectionListerner(textSelectionListener);
        dialogueView.setAppDesignType(eventListener.getDesignVariant());
        dialogueView.setHighlightConfig(highlightConfig);
        dialogueView.setThemeMode(mode);
        // removeAnnotations is passed to setAnnotationEnabled unchanged.
        dialogueView.setAnnotationEnabled(removeAnnotations);
        dialogueView.setInteractiveTapListener(studyToolListener);
        dialogueView.setParseListener(elementLookup);
        dialogueView.bindDialogueElement(eventListener, dialogueElement);

        container.addView(dialogueView);

        return dialogueView;
    }

    /**
     * Adds lineLength times the current extra spacing (or times 1 px when there is none) to that
     * extra, and resets the multiplier to 1. Example: extra 4 px at 0.5 gives 4 + 2 = 6 px; extra
     * 0 gives 0.5 px. Each call builds on the previous result.
     */
    public static void scaleLineSpacing(Context context, View v, float lineLength) {
        if (v instanceof TextView) {
            TextView textView = (TextView) v;

            float extra = textView.getLineSpacingExtra();
            float sp = extra;
            // A zero or negative extra would scale to nothing, so 1 px is used as the unit.
            if (sp <= 0.0f) {
                sp = 1.0f;
            }

            // applyDimension with COMPLEX_UNIT_PX returns this value unchanged, so sp is applied
            // as pixels.
            sp = extra + (sp * lineLength);
            textView.setLineSpacing(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, sp, context.getResources()
                            .getDisplayMetrics()), 1.0f);

        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                scaleLineSpacing(context, ((ViewGroup) v).getChildAt(i),
                        lineLength);

        }
    }

    /**
     * Values 2 to 5 from GlobalState.getCount() pick a bundled font family and keep bold and
     * italic from the current typeface; any other value leaves the typeface as it is. The view
     * must already have a typeface.
     */
    public static void applyFontFamily(Context context, TextView textView) {

        final int theme = GlobalState.getCount();

        // Style flags are read before any change so they can be reapplied; setTypeface(font) alone
        // would drop bold and italic.
        boolean isBold = textView.getTypeface().isBold();
        boolean isItalic = textView.getTypeface().isItalic();

        Typeface font = null;

        switch (theme) {
            case 2:
                font = ResourcesCompat.getFont(context,
                        R.font.verdana_font);

                break;
            case 3:
                font = ResourcesCompat.getFont(context,
                        R.font.arial_font);

                break;
            case 4:
                font = ResourcesCompat.getFont(context,
                        R.font.times_new_roman_font);

                break;
            case 5:
                font = ResourcesCompat.getFont(context,
                        R.font.sassoon_sans_font);
                break;
        }

        if (font != null && (theme == 2 || theme == 3 || theme == 4 || theme == 5)) {
            if (isBold && isItalic) {
                textView.setTypeface(font, Typeface.BOLD_ITALIC);
            } else if (isBold) {
                textView.setTypeface(font, Typeface.BOLD);
            } else if (isItalic) {
                textView.setTypeface(font, Typeface.ITALIC);
            } else {
                textView.setTypeface(font);
            }
        }

        return;
    }

    /**
     * Configures a GraphView, binds it and adds it to container; removeAnnotations is passed to
     * setHighlightEnabled unchanged.
     */
    public static void createGraphView(Context context, ElementViewHolder eventListener, GraphElement graphElement, LinearLayout container, SelectionActionListener textSelectionListener, TextSelectionListener customViewHighlightListener, int mode, boolean removeAnnotations, HighlightConfig highlightConfig) {
        GraphView graphView = new GraphView(context);

        graphView.setAppDesignType(eventListener.getDesignVariant());
        graphView.setTextSelectionListener(textSelectionListener);
        graphView.setCustomViewHighlightListener(customViewHighlightListener);
        graphView.setThemeMode(mode);
        graphView.setHighlightConfig(highlightConfig);
        graphView.setHighlightEnabled(removeAnnotations);
        graphView.bindGraph(eventListener, graphElement);

        container.addView(graphView);
    }

    /**
     * Generic method for applying a focus background to any view.
     *
     * @param context    Current context
     * @param view       View to apply the background to
     * @param background Background drawable resource ID
     */
    public static void setFocusBackground(Context context, View view, int background) {
        // Replaces any focus listener the view already had.
        view.setOnFocusChangeListener((View v, boolean hasFocus) -> applyFocusBackground(context, view, background, v, hasFocus));
    }

    /**
     * Wraps s in a dfn holding a bold, colored anchor of the glossary-term class with one fixed
     * href, so every wrapped term points at the same target; getLinkComponentType classifies it as
     * type 3. The color attribute carries literal backslashes before its quotes.
     */
    private static String wrapGlossaryTerm(String s) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(s);
        strBuilder.insert(0, "<dfn><b><font color=\\\"#007FA3\\\"><a class=\"Pearson-Component GlossaryTerm\" href=\"urn:pearson:concept:3FFE78A3-13E0-4967-8849-4E8089AC4F28\" >");
        strBuilder.append("</a></font></b></dfn>");
        return strBuilder.toString();
    }

    /**
     * Configures an HtmlTableView, binds it and adds it to container; removeAnnotations is passed
     * to disableSelection unchanged.
     */
    public static void createHtmlTableView(Context context, ElementViewHolder eventListener, HtmlTableElement tableElement, LinearLayout container, boolean isAggregateFocused, SelectionActionListener textSelectionListener, TextSelectionListener customViewHighlightListener, int mode, boolean removeAnnotations, HighlightConfig highlightConfig) {
        HtmlTableView htmlTableView = new HtmlTableView(context);

        htmlTableView.setAppDesignType(eventListener.getDesignVariant());
        htmlTableView.setTextSelectionListener(textSelectionListener);
        htmlTableView.disableSelection(removeAnnotations);
        htmlTableView.setThemeMode(mode);
        htmlTableView.setCustomViewHighlightListener(customViewHighlightListener);
        htmlTableView.setHighlightConfig(highlightConfig);
        htmlTableView.bindElement(eventListener, tableElement, textSelectionListener, isAggregateFocused);


        container.addView(htmlTableView);
    }

    /**
     * Converts the base size to sp and adds offset sp; e.g. 42 px at scaledDensity 3 with offset 4
     * gives 18 sp.
     */
    private static void setTextSizeOffset(int offset, View v, float incomingFontSize) {
        ((TextView) v).setTextSize(pixelsToSp(v.getContext(),
                incomingFontSize) + offset);
    }

    /**
     * Swaps one URLSpan for a ClickableSpan over the same range and flags, adds color, bold and
     * underline spans, then removes the URLSpan. Taps are routed in this order: a known component
     * class, type 1, type 4, type 5, a "urn:" href or type 2, then valid web URLs as external
     * links and "#" references as reference links.
     */
    private static void applyLinkSpan(Context context, SpannableStringBuilder strBuilder, URLSpan span, String poDefinedPecId, StudyToolListener studyToolListener, int mode, int type, DesignVariant appDesignType, String useTitle) {
        final int start = strBuilder.getSpanStart(span);
        final int end = strBuilder.getSpanEnd(span);

        final int flags = strBuilder.getSpanFlags(span);

        // The link's visible text, used as the element title in taps.
        String contentType = strBuilder.subSequence(start, end).toString();
        // Non-null only for the four component classes in mapComponentToName, and that check comes
        // first in onClick whatever the link type.
        String poDefinedComponentRefName = mapComponentToName(poDefinedPecId);

        int color;
        final String urn = span.getURL();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // With a null listener every tap is a no-op.
                if (studyToolListener != null) {
                    if (poDefinedComponentRefName != null) {

                        CommonElement el = new CommonElement();
                        el.setUrl(span.getURL());
                        el.setTitle(contentType);
                        el.setContentType(poDefinedComponentRefName);
                        el.setLinkType("EXTERNAL_LINK");

                        studyToolListener.onElementClicked(el);
                    } else if (type == 1 && !TextUtils.isEmpty(urn.trim())) {
                        studyToolListener.onLinkOpened(urn);
                    } else if (type == 4 && !TextUtils.isEmpty(urn.trim())) {
                        studyToolListener.onLinkTapped(urn);
                    } else if (type == 5 && !TextUtils.isEmpty(urn.trim())) {
                        CommonElement el = new CommonElement();
                        el.setUrl(span.getURL());
                        el.setTitle(!TextUtils.isEmpty(useTitle) ? useTitle : contentType);
                        el.setContentType("hyperLink");
                        el.setLinkType("HYPER_LINK");

                        studyToolListener.onElementClicked(el);
                    } else if (span.getURL().startsWith("urn:") || type == 2) {
                        // Posted to the widget's queue, so line bounds are read after the current
                        // tap handling returns.
                        widget.post(new Runnable() {
                            @Override
                            public void run() {
                                openGlossaryFootnote(span, widget, start, end, studyToolListener);
                            }
                        });

                    } else {
                        // Web URLs are reported as external links with content type "ewl".
                        if (URLUtil.isValidUrl(span.getURL())) {
                            CommonElement el = new CommonElement();
                            el.setUrl(span.getURL());
                            el.setTitle(contentType);
                            el.setContentType("ewl");
                            el.setLinkType("EXTERNAL_LINK");

                            studyToolListener.onElementClicked(el);

                        } else if (span.getURL().startsWith("#")) {
                            CommonElement el = new CommonElement();
                            // Drops the leading "#", so "#sec1" is reported as "sec1".
                            el.setUrl(span.getURL().substring(1, span.getURL().length()));
                            el.setLinkType("REFERENCE_LINK");

                            studyToolListener.onElementClicked(el);

                        }
                    }
                }
            }
        };
        // Uses the original span's flags, so the clickable area behaves at its edges as the
        // URLSpan did.
        strBuilder.setSpan(clickableSpan, start, end, flags);
        // Web links other than hyperlinks are decorated twice: first with the external-link color,
        // then with the theme color below.
        if (URLUtil.isValidUrl(span.getURL()) && type != 5) {
            // Get color from resources for external links.
            color = ContextCompat.getColor(context,
                    R.color.ext_links);
            int colorUnderLine = ContextCompat.getColor(context,
                    R.color.ext_links);

            applyLinkDecorations(strBuilder, start, end, color, clickableSpan, type, colorUnderLine, context, appDesignType, mode);
        }
        // Modes 2 and 3 use the sepia and night color sets, each resolved per design variant by
        // getLinkColor; other modes use the default set.
        if (mode == 2)
            color = getLinkColor(context, R.color.cite_rp_sepia_header_font_color, R.color.cite_mojo_sepia_glossary, R.color.cite_global_light_teal, appDesignType);
        else if (mode == 3)
            color = getLinkColor(context, R.color.cite_rp_night_header_font_color, R.color.cite_mojo_night_glossary, R.color.cite_global_dark_teal, appDesignType);
        else
            color = getLinkColor(context, R.color.cite_glossary_text_default_color, R.color.cite_mojo_sepia_glossary, R.color.cite_global_light_teal, appDesignType);


        {
            // first color
            applyLinkDecorations(strBuilder, start, end, color, clickableSpan, type, color, context, appDesignType, mode);

            // Underline only the link kinds that should show one.
            UnderlineSpan underlineSpan = new UnderlineSpan() {

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {

                    // Footnote links (type 2) never underline, component and web links always do,
                    // and the rest underline only in modes 1, 2 and 3.
                    if (type == 2) {
                        ds.setUnderlineText(false);
                    } else {
                        if (poDefinedComponentRefName != null || URLUtil.isValidUrl(span.getURL())) {
                            ds.setUnderlineText(true);

                        } else {

                            if (mode == 3 || mode == 2 || mode == 1)
                                ds.setUnderlineText(true);
                            else
                                ds.setUnderlineText(false);
                        }
                    }
                }
            };
            strBuilder.setSpan(underlineSpan, start, end, flags);
        }
        // Remove the original span to prevent its original default clicker in this version of android from being applied.
        strBuilder.removeSpan(span);

    }

    /**
     * design1ColorId for DESIGN_1, design2ColorId for DESIGN_2, defaultColorId otherwise, resolved
     * through the context so theme overrides apply.
     */
    private static int getLinkColor(Context context, int design1ColorId, int design2ColorId, int defaultColorId, DesignVariant appDesignType) {
        int colorId = appDesignType == DesignVariant.DESIGN_1 ? design1ColorId : appDesignType == DesignVariant.DESIGN_2 ? design2ColorId : defaultColorId;
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Reports a glossary or footnote tap with the link's vertical band on screen, its view tag and
     * its character range. Widgets that are not TextViews report nothing.
     */
    private static void openGlossaryFootnote(URLSpan span, View widget, int start, int end, StudyToolListener studyToolListener) {
        CommonElement el = new CommonElement();
        el.setUrl(span.getURL());
        el.setLinkType("GLOSSARY_FOOTNOTE");

        if (widget instanceof TextView) {
            Pair<Integer, Integer> visibleOnScreen = ViewUtils.getLineBoundsOnScreen((TextView) widget, start, end);

            // Layout coordinates exclude the view's padding, so the top padding is added to both
            // edges.
            int visibletop = visibleOnScreen.first + widget.getPaddingTop();
            int visiblebottom = visibleOnScreen.second + widget.getPaddingTop();

            el.setVisibleTop(visibletop);
            el.setVisibleBottom(visiblebottom);

            el.setViewTag(ViewUtils.getElementTagForView(widget));
            el.setStartOffset(start);
            el.setEndOffset(end);

            studyToolListener.onElementClicked(el);

        }
    }


    /**
     * Configures a PoetryView, binds it, adds it to container and returns it.
     */
    public static PoetryView createPoetryView(Context context, ElementViewHolder eventListener, PoetryElement poetryElement, LinearLayout container, SelectionActionListener textSelectionListener, ElementLookup elementLookup, StudyToolListener studyToolListener, int mode, HighlightConfig highlightConfig) {
        PoetryView poetryView = new PoetryView(context);

        poetryView.setTextSelectionListerner(textSelectionListener);
        poetryView.setAppDesignType(eventListener.getDesignVariant());
        poetryView.setHighlightConfig(highlightConfig);
        poetryView.setThemeMode(mode);
        poetryView.setInteractiveTapListener(studyToolListener);
        poetryView.setParseListener(elementLookup);
        poetryView.bindPoetry(eventListener, poetryElement);

        container.addView(poetryView);

        return poetryView;
    }

    /**
     * Joins trimmed lines without a separator, except that a space is kept before a line opening
     * with dfn, sup or em and after one ending with such a tag. Example: "see\n<sup>1</sup>" gives
     * "see <sup>1</sup> ", while "foo\nbar" gives "foobar".
     */
    public static String joinLines(String content) {

        BufferedReader br = new BufferedReader(new StringReader(content));
        StringBuffer contentStr = new StringBuffer();
        String currentLine = null;
        String space2Add = " ";
        try {
            while ((currentLine = br.readLine()) != null) {
                currentLine = currentLine.trim();

                // Without this space a word on the previous line would run straight into the tag's
                // text.
                if (currentLine.startsWith("<dfn") || currentLine.startsWith("<sup")||currentLine.startsWith("<em")){
                    currentLine = space2Add + currentLine;
                }

                if (currentLine.endsWith("dfn>") || currentLine.endsWith("sup>")||currentLine.endsWith("em>")){
                    currentLine = currentLine + space2Add;
                }
                // All other line breaks disappear, so the returned text has no newlines.
                contentStr.append(currentLine);
            }
        } catch (IOException ie) {
            throw new RuntimeException(ie);
        }
        String content2return = contentStr.toString();

        return content2return;
    }

    /**
     * Each recognised item wraps the whole accumulated string, so later items end up outermost:
     * ["strong", "emphasis"] on "x" gives "<em><strong>x</strong></em>". Unknown and null items
     * are skipped.
     */
    private static String wrapFormatting(List<String> items, String text) {
        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append(text);

        // Items are compared case-sensitively.
        for (String item : items) {
            if (item != null) {
                if (item.equals("strong")) {
                    strBuilder.insert(0, "<strong>");
                    strBuilder.append("</strong>");
                } else if (item.equals("emphasis")) {
                    strBuilder.insert(0, "<em>");
                    strBuilder.append("</em>");
                } else if (item.equals("strikethrough")) {
                    strBuilder.insert(0, "<strike>");
                    strBuilder.append("</strike>");
                } else if (item.equals("cite")) {
                    strBuilder.insert(0, "<cite>");
                    strBuilder.append("</cite>");
                } else if (item.equals("subscript")) {
                    strBuilder.insert(0, "<sub>");
                    strBuilder.append("</sub>");
                } else if (item.equals("superscript")) {
                    strBuilder.insert(0, "<sup>");
                    strBuilder.append("</sup>");
                }
            }
        }

        return strBuilder.toString();
    }

    /**
     * Creates a show/hide holder inside rootContainer and binds the element to it. The holder's
     * own highlight config comes from viewHolder, while bindElement receives the highlightConfig
     * argument.
     */
    public static void bindWidgetView(ElementViewHolder viewHolder, boolean isLbn, Element element, StudyToolListener studyToolListener, int mode, LinearLayout rootContainer, ItemClickListener itemClickListener, ProgramKind programKind, String showHideContentType, SelectionActionListener selectionActionListener, boolean isFigure, float l, float themeMode, boolean isHallOfFame, HighlightConfig highlightConfig, NVPEmbeddedView.PipCallback callback, Integer aiStudyToolIconResourceId, Boolean annotationFlag) {

        ShowHideCiteViewHolder showHideCiteviewHolder = ShowHideCiteViewHolder.create(rootContainer, selectionActionListener, itemClickListener, programKind, showHideContentType, isFigure, callback);


        // When create returns null nothing is bound.
        if (showHideCiteviewHolder != null) {
            showHideCiteviewHolder.studyToolListener = studyToolListener;
            showHideCiteviewHolder.setThemeMode(mode);
            showHideCiteviewHolder.setDesignVariant(viewHolder.getDesignVariant());
            showHideCiteviewHolder.setHighlightConfig(viewHolder.getHighlightConfig());
            showHideCiteviewHolder.setAiStudyToolIconResourceId(aiStudyToolIconResourceId);
            showHideCiteviewHolder.setAnnotationFlag(annotationFlag);
            // Settings above are applied first, so the bind uses them.
            showHideCiteviewHolder.bindElement(element, isFigure, l, isLbn, isHallOfFame, themeMode, highlightConfig);
        }

    }

    /**
     * Walks back from the end past whitespace and keeps the rest; all-whitespace input ends with i
     * at -1 and gives an empty sequence, and null gives "".
     */
    public static CharSequence trimTrailingWhitespace(CharSequence source) {

        if (source == null) return "";
        int i = source.length();

        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) ;

        // subSequence on a Spanned source keeps the spans of the retained part.
        return source.subSequence(0, i + 1);
    }

    /**
     * Builds the visible text of a list row: a "N.&nbsp;" prefix in the style's form followed by
     * the trimmed html. When no prefix applies it is the trimmed html alone, or "" for null html.
     * Example: list number 4 in an upper Roman style gives "IV.&nbsp;" plus the text. Every branch
     * that sets null also ends with the trimmed html.
     */
    public static String getListItemPrefix(Text text, String className) {
        String result;

        // Despite its name this holds the item's trimmed html, which follows every prefix.
        String startNumberStr = text.getText() != null ? text.getText().trim() : "";
        // The list style is matched through getLanguage, while the sidebar and pull-quote checks
        // below read getStyleClass.
        if ("listItemNumeroUnoNumber".equalsIgnoreCase(text.getLanguage())
                || "listItemNummerEinsNumber".equalsIgnoreCase(text.getLanguage())) {
            result = text.getFontSize() + ".&nbsp;" + startNumberStr;
        } else if ("listItemNumeroUnoUpperRoman".equalsIgnoreCase(text.getLanguage())
                || "listItemNummerEinsUpperRoman".equalsIgnoreCase(text.getLanguage())) {
            result = RomanNumerals.toRoman(text.getFontSize()) + ".&nbsp;" + startNumberStr;
        } else if ("listItemNumeroUnoLowerRoman".equalsIgnoreCase(text.getLanguage())
                || "listItemNummerEinsLowerRoman".equalsIgnoreCase(text.getLanguage())) {
            result = RomanNumerals.toRoman(text.getFontSize()).toLowerCase() + ".&nbsp;" + startNumberStr;
        } else if ("listItemNumeroUnoUpperAlpha".equalsIgnoreCase(text.getLanguage())
                || "listItemNummerEinsUpperAlpha".equalsIgnoreCase(text.getLanguage())) {
            result = ParseUtils.indexToUpperLetter(text.getFontSize()) + ".&nbsp;" + startNumberStr;
        } else if ("listItemNumeroUnoLowerAlpha".equalsIgnoreCase(text.getLanguage())
                || "listItemNummerEinsLowerAlpha".equalsIgnoreCase(text.getLanguage())) {
            result = ParseUtils.indexToLowerLetter(text.getFontSize()) + ".&nbsp;" + startNumberStr;
        } else if ("listItemNumeroUnoNone".equalsIgnoreCase(text.getLanguage()) || "listItemNummerEinsNone".equalsIgnoreCase(text.getLanguage())) {
            result = startNumberStr;
        } else if (text.getStyleClass() != null && (text.getStyleClass().contains("ASIDEBAR")
                || text.getStyleClass().contains("SIDEBAR")
                || text.getStyleClass().contains("WORKED_EXAMPLE")
                || text.getStyleClass().contains("TACTIC")
                || "pullQuoteNumeroUno".equalsIgnoreCase(text.getStyleClass()))) {
            result = null;    // Don't put the start number immediately
            // Only pull quotes outside TextViewHolder take this path, and it yields the same value
            // as the null fallback below; className must be non-null here.
            if (!className.equals("TextViewHolder") && "pullQuoteNumeroUno".equalsIgnoreCase(text.getStyleClass())) {
                result = startNumberStr;
            }
        } else if ("heading3NummerEins".equalsIgnoreCase(text.getLanguage())) {
            // These two styles use getScript as their label instead of a counted number.
            result = text.getScript() + ".&nbsp;" + startNumberStr;
        } else if ("paragraphLearningObjective".equalsIgnoreCase(text.getLanguage())) {
            result = text.getScript() + ".&nbsp;" + startNumberStr;
        } else {
            result = null;    // Don't put the start number immediately
        }

        if (result == null) {
            result = startNumberStr;
        }

        return result;
    }


    /**
     * Configures a SlideShowView, binds it and adds it to container; isAggregateFocused is passed
     * to setSelectionEnabled.
     */
    public static void createSlideShowView(Context context, ElementViewHolder eventListener, SlideShow slideshow, LinearLayout container, SelectionActionListener textSelectionListener, float lineLength, boolean displayGlossary, boolean displayFootnotes, TextSelectionListener customViewHighlightListener, int mode, boolean isAggregateFocused, HighlightConfig highlightConfig) {
        SlideShowView slideShowView = new SlideShowView(context);
        slideShowView.setAppDesignType(eventListener.getDesignVariant());
        slideShowView.setSelectionEnabled(isAggregateFocused);
        slideShowView.setCustomViewHighlightListener(customViewHighlightListener);
        slideShowView.setTextSelectionListener(textSelectionListener);
        slideShowView.setThemeMode(mode);
        slideShowView.setHighlightConfig(highlightConfig);

        slideShowView.bindSlideShow(eventListener, slideshow, lineLength, displayGlossary, displayFootnotes);

        container.addView(slideShowView);

    }

    /**
     * Inflates a list row with its number hidden and a 17 dp left margin on the content, and wires
     * listeners and design settings onto the content view. The contentView argument is replaced by
     * the inflated view, so callers must look it up in the returned row.
     */
    private static View createListItemView(LayoutInflater inflater, ElementViewHolder eventListener, MathMlTextView contentView, View.OnLongClickListener onLongClickListener, View.OnClickListener onClickListener, View.OnTouchListener onTouchListener, CursorStateListener onCursorStateChangedListener) {

        // Inflated without a parent, so the row's root layout attributes are not applied.
        View row = inflater.inflate(R.layout.page_row_list_items, null, false);

        TextView numberText = (TextView) row.findViewById(R.id.list_number);

        numberText.setVisibility(View.GONE);

        // Assigning the parameter has no effect on the caller's variable.
        contentView = (MathMlTextView) row.findViewById(R.id.list_content);

        // ClickableSpan draws with the link color by default, so making it transparent leaves the
        // visible link color to other spans such as the ColorSpans from applyLinkDecorations.
        // LinkMovementMethod makes those ClickableSpans respond to taps.
        contentView.setLinkTextColor(Color.TRANSPARENT);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        View list_item_container = row.findViewById(R.id.list_item);
        list_item_container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Replaces the left margin with 17 dp and keeps the others.
        contentLayoutParams.setMargins(ViewUtils.dpToPx(17), contentLayoutParams.topMargin, contentLayoutParams.rightMargin, contentLayoutParams.bottomMargin);

        int selectionColor = ViewUtils.defaultSelectionColor(eventListener.getDesignVariant());

        contentView.setDefaultSelectionColor(selectionColor);

        contentView.setThemeMode(eventListener.getThemeMode());

        contentView.setOnLongClickListener(onLongClickListener);
        contentView.setOnClickListener(onClickListener);
        contentView.setOnTouchListener(onTouchListener);
        contentView.setOnCursorStateChangedListener(onCursorStateChangedListener);
        contentView.setAppDesignType(eventListener.getDesignVariant());
        contentView.setHighlightConfig(eventListener.getHighlightConfig());

        return row;
    }

    /**
     * Adds visual spans to a classified link; type -1 gets none. Type 1 appends U+25F3 after the
     * text as a superscript marker, type 5 inserts U+FEFF and a "#" that a tinted hyperlink icon
     * draws over, and every other type gets only color and bold. Flag 18 is
     * SPAN_INCLUSIVE_INCLUSIVE.
     */
    private static void applyLinkDecorations(SpannableStringBuilder strBuilder, int start, int end, int color, ClickableSpan clickableSpan, int type, int colorUnderLine, Context context, DesignVariant appDesignType, int mode) {
        // Both inserting branches move end locally; the caller's end is unchanged.
        if (type != -1) {
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            if (type == 1) {
                // Popover link: append a marker glyph right after the link text
                // and give the whole link the color and bold style.
                strBuilder.insert(end, "\u25F3");
                // end grows by one so the clickable, color and bold spans cover the glyph.
                end++;
                // Calling setSpan with a span already attached moves it to the new range instead
                // of adding a copy.
                strBuilder.setSpan(clickableSpan, start, end, 18);

                // Remove the underline from the links.
                UnderlineSpan underlineSpan = new UnderlineSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                strBuilder.setSpan(underlineSpan, start, end, 18);

                SuperscriptSpan superscriptSpan = new SuperscriptSpan();

                // Only the glyph is raised; the link text keeps its baseline.
                strBuilder.setSpan(superscriptSpan, end - 1, end, 18);

                ColorSpan foreground = new ColorSpan(
                        color);
                strBuilder.setSpan(foreground, start, end, 18);
                strBuilder.setSpan(boldSpan, start, end, 18);
            } else if (type == 5) {
                // Taken before the two characters are inserted, for the end test below.
                int lengthBefore = strBuilder.length();
                // end + 2 accounts for the two characters inserted at the old end: U+FEFF at end -
                // 2 and "#" at end - 1, with the icon on the "#". Example: link 10..14 gets the
                // insert at 14, end 16, and the icon on 15..16.
                end = end + 2;

                Drawable drawable = ResourcesCompat.getDrawable(
                        context.getResources(), R.drawable.ic_hyper_link, null);

                float baseratio = 1.0f;

                drawable.setTint(color);
                HighlightDrawableSpan hyperLinkSpan = new HighlightDrawableSpan(drawable, color, mode, appDesignType);
                strBuilder.insert(end - 2, "\uFEFF#");

                strBuilder.setSpan(hyperLinkSpan, end - 1, end, 18);

                // The icon is lifted further (1.6) when the link text holds a subscript; only the
                // original text range, start to end - 2, is searched.
                if (strBuilder.getSpans(start, end - 2, SubscriptSpan.class).length == 0)
                    baseratio = 1.0f;
                else
                    baseratio = 1.6f;

                hyperLinkSpan.setBaselineRatio(baseratio);

                SuperscriptSpan superscriptSpan = new SuperscriptSpan();
                strBuilder.setSpan(superscriptSpan, end - 1, end, 18);

                strBuilder.setSpan(clickableSpan, start, end, 18);

                ColorSpan foreground = new ColorSpan(
                        color);

                strBuilder.setSpan(foreground, start, end, 18);

                strBuilder.setSpan(boldSpan, start, end, 18);

                // Remove the underline from the links.
                UnderlineSpan underlineSpan = new UnderlineSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                strBuilder.setSpan(underlineSpan, start, end, 18);
                // True when at most one character followed the link; a further "#" is then
                // inserted after the icon.
                if (end > lengthBefore) {
                    strBuilder.insert(end, "#");
                }

            } else {
                // first color
                ColorSpan foreground = new ColorSpan(
                        color);

                // Plain links only get color and bold; their underline is decided by the span
                // applyLinkSpan adds.
                strBuilder.setSpan(foreground, start, end, 18);
                strBuilder.setSpan(boldSpan, start, end, 18);
            }


        }

    }

    /**
     * Configures a SurveyView, binds it and adds it to container; removeAnnotations is passed to
     * setLongClickEnabled unchanged.
     */
    public static void createSurveyView(Context context, ElementViewHolder eventListener, SurveyElement surveyElement, LinearLayout container, SelectionActionListener textSelectionListener, TextSelectionListener customViewHighlightListener, int mode, boolean removeAnnotations, HighlightConfig highlightConfig) {
        SurveyView surveyView = new SurveyView(context);

        surveyView.setAppDesignType(eventListener.getDesignVariant());
        surveyView.setTextSelectionListener(textSelectionListener);
        surveyView.setLongClickEnabled(removeAnnotations);
        surveyView.setThemeMode(mode);
        surveyView.setCustomViewHighlightListener(customViewHighlightListener);
        surveyView.setHighlightConfig(highlightConfig);
        surveyView.bindElement(eventListener, surveyElement);

        container.addView(surveyView);
    }

    /**
     * Tints the view's background with the interactive button color and draws the image in white;
     * returns the same view for chaining.
     */
    public static ImageView tintImageView(ImageView imageView) {
        imageView.setBackgroundTintList(imageView.getContext().getResources().getColorStateList(R.color.cite_interactive_btn_bg));
        // SRC_IN keeps only the image's alpha shape and fills it with white.
        imageView.setColorFilter(imageView.getContext().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        return imageView;
    }

    /**
     * Configures a TimelineView, binds it, adds it to rootContainer and styles it; element must be
     * a Timeline. addTopSpace is passed to setQuickViewMode.
     */
    public static void createTimelineView(Context context, ElementViewHolder eventListener, boolean enableHighlight, boolean addTopSpace, Element element, ElementLookup elementLookup, StudyToolListener studyToolListener, int mode, LinearLayout rootContainer, SelectionActionListener textSelectionListener, HighlightConfig highlightConfig, TextSelectionListener customViewHighlightListener) {
        TimelineView tableView = new TimelineView(context);

        tableView.setSelectionEnabled(enableHighlight);
        tableView.setQuickViewMode(addTopSpace);
        tableView.setParseListener(elementLookup);
        tableView.setInteractiveTapListener(studyToolListener);
        tableView.setThemeMode(mode);
        tableView.setAppDesignType(eventListener.getDesignVariant());
        tableView.setCustomViewHighlightListener(customViewHighlightListener);
        tableView.setTextSelectionListerner(textSelectionListener);
        tableView.setHighlightConfig(highlightConfig);
        tableView.bindTimeline(eventListener, (Timeline) element);


        rootContainer.addView(tableView);

        eventListener.bindElementStyle(tableView, element);
    }

    /**
     * Copies the view's text and its typeface style bits (into the count field) onto the citation;
     * with any null input the element comes back as it was, possibly null.
     */
    public static CITElement applyTextToCitation(CITElement citElement, SelectableTextView annotationributesCiteText) {
        if (annotationributesCiteText != null && annotationributesCiteText.getText() != null && citElement != null) {
            citElement.setPlainText(annotationributesCiteText.getText());
            citElement.setCount(ViewUtils.getTypefaceStyle(annotationributesCiteText));
        }
        return citElement;

    }

    /**
     * Tells whether an item's first text continues the numbering recorded for its level: it picks
     * a style branch much as the list builders do and returns true only when the recorded label
     * belongs to that branch. It also strips icon and font markers from the text's style class.
     */
    private boolean decideListDecoration(Text text, String decorationType) {
        // The style class must be non-null; font family and alignment are dereferenced on some
        // branches.
        text.setStyleClass(stripIconAndFontStyles(text.getStyleClass()));
        // Upper-case "A" alignment selects upper alpha (case-sensitive), while the OL tests
        // exclude "a" ignoring case, so either letter case removes a text from plain numbering.
        if (text.getStyleClass().equalsIgnoreCase("listItemNumeroUno") && text.getFontFamily().equalsIgnoreCase("OL") && !text.getAlignment().equalsIgnoreCase("a")) {
            if (decorationType.equalsIgnoreCase("decorationValueNumeroUno")) {
                return true;
            }

        } else if (text.getStyleClass().equalsIgnoreCase("listItemNumeroUnoNumber") && !text.getAlignment().equalsIgnoreCase("a")) {
            if (decorationType.equalsIgnoreCase("decorationValueUno")) {
                return true;
            }

        } else if (text.getStyleClass().equalsIgnoreCase("listItemNumeroUnoUpperRoman")) {
            if (decorationType.equalsIgnoreCase("upperRomanDecorationUno")) {
                return true;
            }

        } else if (text.getStyleClass().equalsIgnoreCase("listItemNumeroUnoLowerRoman")) {
            if (decorationType.equalsIgnoreCase("lowerRomanDecorationUno")) {
                return true;
            }

        } else if (text.getStyleClass().equalsIgnoreCase("listItemNumeroUnoUpperAlpha") || text.getAlignment().equals("A")) {
            if (decorationType.equalsIgnoreCase("upperAlphabetUno")) {
                return true;
            }

        } else if (text.getStyleClass().equalsIgnoreCase("listItemNumeroUnoLowerAlpha") || text.getAlignment().equals("a")) {
            if (decorationType.equalsIgnoreCase("lowerAlphabetUno")) {
                return true;
            }

        } else if (text.getStyleClass().equalsIgnoreCase("listItemNumeroUnoNone")) {
            if (decorationType.equalsIgnoreCase("noNumberedListUno")) {
                return true;
            }

        } else if (text.getStyleClass().equalsIgnoreCase("listItemNummerEins") && text.getFontFamily().equalsIgnoreCase("OL") && !text.getAlignment().equalsIgnoreCase("a")) {
            if (decorationType.equalsIgnoreCase("decorationValueNumeroEins")) {
                return true;
            }


        } else if (text.getStyleClass().equalsIgnoreCase("listItemNummerEinsNumber") && !text.getAlignment().equalsIgnoreCase("a")) {
            if (decorationType.equalsIgnoreCase("decorationValueEins")) {
                return true;
            }


        } else if (text.getStyleClass().equalsIgnoreCase("listItemNummerEinsUpperRoman")) {
            if (decorationType.equalsIgnoreCase("upperRomanDecorationEins")) {
                return true;
            }


        } else if (text.getStyleClass().equalsIgnoreCase("listItemNummerEinsLowerRoman")) {
            if (decorationType.equalsIgnoreCase("lowerRomanDecorationEins")) {
                return true;
            }


        } else if (text.getStyleClass().equalsIgnoreCase("listItemNummerEinsUpperAlpha") || text.getAlignment().equals("A")) {
            if (decorationType.equalsIgnoreCase("upperAlphabetEins")) {
                return true;
            }


        } else if (text.getStyleClass().equalsIgnoreCase("listItemNummerEinsLowerAlpha") || text.getAlignment().equals("a")) {
            if (decorationType.equalsIgnoreCase("lowerAlphabetEins")) {
                return true;
            }


        } else if (text.getStyleClass().equalsIgnoreCase("listItemNummerEinsNone")) {
            if (decorationType.equalsIgnoreCase("noNumberedListEins")) {
                return true;
            }

        }

        return false;
    }

    /**
     * Configures a UcaView, binds it and adds it to container; removeAnnotations is passed to
     * setLongClickEnabled unchanged.
     */
    public static void createUcaView(Context context, ElementViewHolder eventListener, UCAElement ucaElement, LinearLayout container, SelectionActionListener textSelectionListener, TextSelectionListener customViewHighlightListener, int mode, boolean removeAnnotations, HighlightConfig highlightConfig) {
        UcaView ucaView = new UcaView(context);

        ucaView.setAppDesignType(eventListener.getDesignVariant());
        ucaView.setCustomViewHighlightListener(customViewHighlightListener);
        ucaView.setTextSelectionListener(textSelectionListener);
        ucaView.setThemeMode(mode);
        ucaView.setHighlightConfig(highlightConfig);
        ucaView.setLongClickEnabled(removeAnnotations);
        ucaView.bind(eventListener, ucaElement);


        container.addView(ucaView);
    }

    /**
     * Rounds to the nearest pixel using the system density: 17 dp at density 2.625 is 44.625 +
     * 0.5, giving 45 px.
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Configures a VideoView, always marks it embedded, binds it and adds it to rootContainer;
     * element must be a Video.
     */
    public static void createVideoView(Context context, ElementViewHolder eventListener, boolean isFocused, boolean displayTextAboveVideo, Element element, ElementLookup elementLookup, StudyToolListener studyToolListener, int mode, LinearLayout rootContainer, TextSelectionListener caustomHighlghtListener, boolean dynamicSize, SelectionActionListener textSelectionListener, HighlightConfig highlightConfig) {
        VideoView videoView = new VideoView(context);

        videoView.setIsFocused(isFocused);
        videoView.setDisplayTextAboveVideo(displayTextAboveVideo);
        videoView.setParseListener(elementLookup);
        videoView.setInteractiveTapListener(studyToolListener);
        videoView.setThemeMode(mode);
        videoView.setHighlightConfig(highlightConfig);
        videoView.setTextSelectionListerner(textSelectionListener);
        videoView.setAppDesignType(eventListener.getDesignVariant());
        videoView.setCustomViewHighlightListener(caustomHighlghtListener);
        videoView.setDynamicSize(dynamicSize);
        videoView.setEmbeddedVideo(true);
        videoView.bindVideo(eventListener, (Video) element);
        rootContainer.addView(videoView);
    }

    /**
     * Like dpToPx but truncating: 17 dp at density 2.625 gives 44 px.
     */
    public static int dpToPxTruncated(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }


    /**
     * For each remaining match of matcher in word, adds a background color span and, when
     * noteColor is not -1, a note highlight span over the same range. The matcher must run over
     * word's text, and find() continues from wherever it last stopped.
     */
    public static void applyBackgroundSpans(TextView textView, Spannable word, Matcher matcher, int backgroundColor1, int noteColor, int mode) {
        float margin = textView instanceof SelectableTextView
                ? ((SelectableTextView) textView).getLeadingMargin()
                : 0f;

        // EXCLUSIVE_INCLUSIVE spans grow with text inserted at a match's end, but not at its
        // start.
        while (matcher.find()) {
            BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(backgroundColor1);
            word.setSpan(backgroundSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // -1 means no note; the note span also gets the mode's plain background and the view's
            // leading margin.
            if (noteColor != -1) {
                HighlightBackgroundSpan noteSpan = new HighlightBackgroundSpan(noteColor, matcher.start(),
                        matcher.end(), textView.getGravity(), "", false, ViewUtils.getBackgroundColor(textView.getContext(), mode, 0), margin, textView, false,backgroundColor1);
                word.setSpan(noteSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

    }

    /**
     * Sets every descendant, but not vg itself.
     */
    public static void setEnabledRecursive(boolean enabled, ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setEnabledRecursive(enabled, (ViewGroup) child);
            }
        }
    }

    /**
     * Null entries are skipped, and a null str matches nothing.
     */
    private static boolean containsIgnoreCase(String str, List<String> list) {
        boolean isFound = false;

        for (int i = 0; i < list.size(); ++i) {
            String item = list.get(i);
            // The first match ends the scan.
            if (item != null && item.equalsIgnoreCase(str)) {
                isFound = true;
                break;
            }
        }

        return isFound;
    }

    /**
     * Swaps "#inlineimg" tokens in the view's text for no-break spaces, one per entry of
     * replacement, keying each offset to its InlineImageParams for the loader, and writes alt text
     * into the content description. Extra tokens beyond the list stay as text.
     */
    public static boolean processInlineImages(Context context, ElementViewHolder eventListener, String text, SparseArray<InlineImageParams> inlineImages, MathMlTextView textView, ArrayList<InlineImageParams> replacement, int mode,
                                              StudyToolListener studyToolListener, boolean isContentDescription, BookPathProvider bookPathProvider) {
        String bookPathStr = null;
        if (bookPathProvider != null) {
            bookPathStr = bookPathProvider.getBookPath();
        }
        // Earlier entries are cleared so a rebind starts fresh; inlineImages must be non-null once
        // a token is found.
        if (inlineImages != null) {
            inlineImages.clear();
        }

        // The raw text is only a fallback for the token test; edits are made on the view's own
        // text.
        String copyText = textView.getText().toString().trim();

        if (copyText.equals("")) {
            copyText = text;
        }

        boolean hasInlines = false;
        String textToSearch = "#inlineimg";

        if (copyText.contains(textToSearch)) {
            hasInlines = true;
            SpannableStringBuilder inlineContent = new SpannableStringBuilder(textView.getText());

            // Answer-line tokens shrink to one character while the offsets are recorded and are
            // restored afterwards, so each offset matches the text after addAnswerLineSpans
            // shrinks those tokens for real.
            String answerLineContentStr = "#answerLineContent";
            String answerLineContentReplacement = "\u20DE";
            if (textView.getText().toString().contains(answerLineContentStr)) {
                replaceAllInBuilder(inlineContent, answerLineContentStr, answerLineContentReplacement);
            }

            // Each pass finds the first remaining token; the previous one is already a no-break
            // space, so tokens are paired with params strictly in order.
            for (int i = 0; i < replacement.size(); i++) {
                String inlineText = inlineContent.toString();

                InlineImageParams params = replacement.get(i);
                int index = inlineText.indexOf(textToSearch);
                if (index >= 0) {
                    inlineImages.put(index, params);

                    inlineContent.replace(index, index + textToSearch.length(), "\u00A0");

                    // The alt text is quoted so "$" or "\" in it stays literal; the token itself
                    // has no regex metacharacters.
                    if (params.getAltText() != null) {
                        copyText = copyText.replaceFirst(textToSearch,
                                java.util.regex.Matcher.quoteReplacement(params.getAltText()));
                    } else {
                        copyText = copyText.replaceFirst(textToSearch, "");
                    }


                }

            }

            // Puts the answer-line tokens back for addAnswerLineSpans to find.
            replaceAllInBuilder(inlineContent, answerLineContentReplacement,
                    answerLineContentStr);

            textView.setText(inlineContent);
            // The content description reads alt text where each image sits.
            textView.setContentDescription(copyText);

            if (!replacement.isEmpty()) {
                MathImageLoader loader = new MathImageLoader(context, textView, mode, studyToolListener, isContentDescription, bookPathStr);

                // SparseArray iterates in key order, so images load from the first offset to the
                // last.
                for (int i = 0; i < inlineImages.size(); i++) {
                    int xOffset = inlineImages.keyAt(i);
                    loader.loadInlineImage(xOffset, inlineImages.get(xOffset), eventListener.getDesignVariant(), textView.getResourceId(), eventListener.isEnabled());
                }
            }
        }
        // always call this, even if there were no inline images, so the flag is reset.
        textView.setHasInlineImage(hasInlines);

        return hasInlines;
    }

    /**
     * True for the five div and five figure widget types, ignoring case; null gives false.
     */
    public static boolean isWidgetType(String objectType) {
        return ("divWidgetPDF".equalsIgnoreCase(objectType) ||
                "divWidgetPU".equalsIgnoreCase(objectType) ||
                "divWidgetPUSL".equalsIgnoreCase(objectType) ||
                "divWidgetGraph".equalsIgnoreCase(objectType) ||
                "divWidgetEWL".equalsIgnoreCase(objectType) ||

                "figureWidgetPDF".equalsIgnoreCase(objectType) ||
                "figureWidgetPU".equalsIgnoreCase(objectType) ||
                "figureWidgetPUSL".equalsIgnoreCase(objectType) ||
                "figureWidgetGraph".equalsIgnoreCase(objectType) ||
                "figureWidgetEWL".equalsIgnoreCase(objectType)
        );
    }

    /**
     * Swaps "#math" tokens in the view's text for no-break spaces, one per entry of replacement,
     * recording each offset in mathImages for the loader, and writes alt text into the content
     * description. Extra tokens beyond the list stay as text; extra params are dropped.
     */
    public static boolean processMath(Context context, ElementViewHolder eventListener, String text, SparseArray<MathParams> mathImages, MathMlTextView textView, ArrayList<MathParams> replacement, int mode, StudyToolListener studyToolListener,
                                      boolean isContentDescription, BookPathProvider bookPathProvider) {
        String bookPathStr = null;
        if (bookPathProvider != null) {
            bookPathStr = bookPathProvider.getBookPath();
        }

        if (mathImages != null) {
            mathImages.clear();
        }

        // The raw text is only a fallback for the token test; edits are made on the view's own
        // text.
        String copyText = textView.getText().toString().trim();

        if (copyText.equals("")) {
            copyText = text;
        }

        boolean hasMath = false;
        String textToSearch = "#math";

        if (copyText.contains(textToSearch)) {
            hasMath = true;

            SpannableStringBuilder inlineContent = new SpannableStringBuilder(textView.getText());

            String inlineContentStr = "#inlineimg";
            String inlineContentReplacement = "\u20DE";

            String answerLineContentStr = "#answerLineContent";
            String answerLineContentReplacement = "\u20DF";

            // Inline-image and answer-line tokens shrink to one character each during the search,
            // so offsets match the text after the later passes shrink them for real. Example: "a
            // #inlineimg b #math" puts "#math" at 6 instead of 15.
            if (textView.getText().toString().contains(inlineContentStr) || textView.getText().toString().contains(answerLineContentStr)) {
                replaceAllInBuilder(inlineContent, inlineContentStr, inlineContentReplacement);
                replaceAllInBuilder(inlineContent, answerLineContentStr, answerLineContentReplacement);
            }


            // Each pass finds the first remaining "#math"; earlier ones are already replaced, so
            // pairing follows document order.
            for (int i = 0; i < replacement.size(); i++) {
                String inlineText = inlineContent.toString();

                MathParams params = replacement.get(i);
                // "#math" is also found inside any longer word that starts with it.
                int index = inlineText.indexOf(textToSearch);
                if (index >= 0) {
                    mathImages.put(index, params);
                    inlineContent.replace(index, index + textToSearch.length(), "\u00A0");

                    if (params.getAltText() != null) {
                        copyText = copyText.replaceFirst(textToSearch,
                                java.util.regex.Matcher.quoteReplacement(params.getAltText()));
                    } else {
                        copyText = copyText.replaceFirst(textToSearch, "");
                    }
                }

            }

            // Both markers go back to their tokens, so processInlineImages and addAnswerLineSpans
            // still find them.
            replaceAllInBuilder(inlineContent, inlineContentReplacement, inlineContentStr);

            replaceAllInBuilder(inlineContent, answerLineContentReplacement, answerLineContentStr);

            textView.setText(inlineContent);
            textView.setContentDescription(copyText);


            // Offsets were all taken against the final text, so loaders can draw each image at its
            // key.
            if (!replacement.isEmpty()) {
                MathImageLoader loader = new MathImageLoader(context, textView, mode, studyToolListener, isContentDescription, bookPathStr);

                for (int i = 0; i < mathImages.size(); i++) {
                    int xOffset = mathImages.keyAt(i);
                    loader.loadMathImage(xOffset, mathImages.get(xOffset), eventListener.getDesignVariant(), textView.getResourceId(), eventListener.isEnabled());
                }
            }
        }
        // always call this. even if there were no math images to setSpan on the null value
        // will reset the flag.
        textView.setHasMathMl(hasMath);

        return hasMath;
    }

    /**
     * Relative luminance below 0.5 counts as dark; mid grey 0xFF808080 is about 0.22, so it is
     * dark.
     */
    public static boolean isDarkColor(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    /**
     * Piece count from splitting on "<sup", one more than the number of openings; "<sup>1</sup>"
     * gives 2.
     */
    private static int countSupTags(String targetLine) {
        String[] splits = targetLine.split("<sup");
        return splits.length;
    }

    /**
     * Checks if a file exists in assets or file storage
     *
     * @param context  The context of the application to resolve assets
     * @param filePath Path of the file (asset or file system)
     * @return true if the file exists, false otherwise
     */
    public static boolean assetOrFileExists(Context context, String filePath) {
        // A null or empty path counts as missing.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        final File file = new File(filePath);
        try {
            if (!file.exists()) {
                // Only the asset root is listed, so a path with folders such as "a/b.txt" is never
                // found among assets; a file found on disk returns true without listing assets.
                final List<String> assets = Arrays.asList(context.getResources().getAssets().list(""));
                if (!assets.contains(filePath)) {
                    return false;
                }
            }
        } catch (final IOException e) {
            CiteLogger.logThrowable("ViewUtils", "Exception", e);
            return false;
        }
        return true;
    }


    public static SpannableStringBuilder buildLinkedText(Context context, String content, String poDefinedPecId, StudyToolListener studyToolListener, int mode, Spanned spannedText, DesignVariant appDesignType) {
        final String useTitle;
        if (content != null) {
            // Lazy and taken once, so every link in the text shares the first title found.
            String regex = "title=\"(.*?)\"";
            Matcher matcher = Pattern.compile(regex).matcher(content);
            if (matcher.find()) {
                useTitle = matcher.group(1);
            } else {
                useTitle = null;
            }
        } else {
            useTitle = null;
        }

        // The builder copies the spans; positions are read from it at each link's turn, so the
        // characters inserted for earlier links are taken into account.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spannedText);
        URLSpan[] urls = strBuilder.getSpans(0, spannedText.length(), URLSpan.class);

        for (URLSpan span : urls) {
            // Classification searches content by URL, so links sharing a URL get the class of the
            // first matching anchor.
            int type = getLinkComponentType(content, span.getURL());
            applyLinkSpan(context, strBuilder, span, poDefinedPecId, studyToolListener, mode, type, appDesignType, useTitle);
        }

        // special case, the citations paragraph uses a hanging indent for its wrapped lines
        if ("paragraphNummerEinsCitation".equals(poDefinedPecId) || "paragraphNumeroUnoCitation".equals(poDefinedPecId)) {
            // Flag 0 on the whole text makes the indent apply to every paragraph in it.
            strBuilder.setSpan(new LeadingMarginSpan.Standard(0, ViewUtils.dpToPx(24)), 0, strBuilder.length(), 0);
        }

        return strBuilder;
    }

    /**
     * Any keyboard setting other than KEYBOARD_NOKEYS counts, including KEYBOARD_12KEY and
     * KEYBOARD_UNDEFINED.
     */
    private static Boolean hasHardwareKeyboard(Context context) {
        return context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    /**
     * Parses content with the shared tag handler, then turns links into app link spans as
     * buildLinkedText does. Only content holding the nonBreakingSpace marker and a glossary-term
     * anchor is rewritten before parsing.
     */
    public static SpannableStringBuilder buildLinkedTextFromHtml(Context context, String content, String poDefinedPecId, StudyToolListener studyToolListener, int mode, DesignVariant appDesignType) {

        // Net effect of this block: each span's tags are dropped, its inner text is kept, and
        // every U+00A0 in the whole content ends up a plain space.
        if (content != null && content.contains("nonBreakingSpace") &&
                (content.contains("Pearson-Component GlossaryTerm") || content.contains("Pearson-Component\u00A0GlossaryTerm"))) {
            // Define the regex to match spans
            String regex = "<span.*?>(.*?)</span>";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);

            // Use a StringBuilder to build the modified string
            StringBuilder result = new StringBuilder(content);
            int shift = 0;

            while (matcher.find()) {
                String innerContent = matcher.group(1); // Get the content inside <span>...</span>
                String replacedContent = innerContent.replaceAll(" ", "\u00A0"); // Replace spaces with non-breaking spaces
                // Skips a replacement whose range would fall outside the shortened text.
                if (result.length() > matcher.start(0) - shift && result.length() > matcher.end(0) - shift) {
                    // Replace the whole span with the modified content
                    result.replace(matcher.start(0) - shift, matcher.end(0) - shift, replacedContent);
                    shift += matcher.end(0) - matcher.start(0) - replacedContent.length();
                }
            }
            content = result.toString();
            // Undoes the space swap above and also turns any original no-break spaces into plain
            // ones.
            content = content.replaceAll("\u00A0", " ");
        }


        // content is parsed after the rewrite above, so the title and link classes below are read
        // from the rewritten markup.
        CharSequence sequence = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler());
        final String useTitle;
        if (content != null) {
            String regex = "title=\"(.*?)\"";
            Matcher matcher = Pattern.compile(regex).matcher(content);
            if (matcher.find()) {
                useTitle = matcher.group(1);
            } else {
                useTitle = null;
            }
        } else {
            useTitle = null;
        }

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            int type = getLinkComponentType(content, span.getURL());
            applyLinkSpan(context, strBuilder, span, poDefinedPecId, studyToolListener, mode, type, appDesignType, useTitle);
        }
        return strBuilder;
    }

    /**
     * Tag names are compared case-sensitively, so "h2" is not a heading; a figure title counts
     * only when the tag name is non-null.
     */
    public static boolean isHeadingText(Text text) {
        String elementName = text.getTagName();
        if (elementName != null) {
            if (elementName.equals("H") ||
                    elementName.equals("H1") ||
                    elementName.equals("H2") ||
                    elementName.equals("H3") ||
                    elementName.equals("H4") ||
                    elementName.equals("H5") ||
                    elementName.equals("H6") ||
                    text.isFigureTitle()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects the name after every "<" up to whitespace, ">" or "/", in order and with
     * duplicates. Closing tags yield nothing, because "/" cannot start a name. Example:
     * "<p><b>x</b></p>" gives [p, b].
     */
    public static List<String> extractTagNames(String html) {
        List<String> tagNames = new ArrayList<>();
        // A comment opening such as "<!--" yields "!--".
        Pattern pattern = Pattern.compile("<([^\\s>/]+)");
        Matcher matcher = pattern.matcher(html);

        while (matcher.find()) {
            tagNames.add(matcher.group(1));
        }

        return tagNames;
    }

    public static boolean isBaseTheme(int mode) {
        return mode == CiteConstants.colorOverlayBlue;
    }

    /**
     * Mode 2 uses the sepia background, except item types 1018 and 1, which get the show/hide
     * variant; mode 3 uses night; every other mode uses white. applyBackgroundSpans passes type 0,
     * so it gets plain sepia.
     */
    public static int getBackgroundColor(Context context, int mode, int itemType) {
        if (mode == 2) {
            if (itemType != 1018 && itemType != 1) {
                return ContextCompat.getColor(context, R.color.cite_mojo_sepia_background);
            }
            return ContextCompat.getColor(context, R.color.cite_mojo_sepia_background_show_hide);
        } else if (mode == 3)
            return ContextCompat.getColor(context, R.color.cite_mojo_night_background);
        return ContextCompat.getColor(context, R.color.cite_mojo_white_background);

    }

    /**
     * True when at least half the view's height is visible in the window.
     */
    public static boolean isMostlyVisible(View view) {

        if (view == null || !view.isShown()) {
            return false;
        }

        // Get the visible rectangle
        Rect visibleRect = new Rect();
        if (view.getGlobalVisibleRect(visibleRect)) {
            // Integer division: a 5 px tall view needs 2 visible pixels.
            return visibleRect.height() >= view.getHeight() / 2;
        }

        return false;
    }

    /**
     * Makes each span bold and red: existing red font tags are removed, then each span's content
     * is wrapped in a red font tag inside strong. Example: '<span class="c">x</span>' gives
     * '<strong><span><font color="red" class="c">x</font></span></strong>', the span's attributes
     * moving onto the font tag. Lang spans become langspan first and are not recolored.
     */
    public static String applyRedFontTags(String originalString) {
        if (originalString == null) return "";

        return ViewUtils.wrapLangSpans(originalString).replace("<strong><strong>", "")
                .replace("<span", "<strong><span")
                .replace("<font color=\"red\"", "")
                .replace("<font color=\"red\">", "")
                .replace("<span>", "<span")
                .replace("</font>", "")
                .replace("<span", "<span><font color=\"red\"")
                .replace("</span>", "</font></span></strong>");
    }

    /**
     * True when the view is shown and the visible part of its height is within tolerance of the
     * full height. Example: 100 px tall with 80 visible and tolerance 25 gives true. parent must
     * be non-null.
     */
    public static boolean isViewPartlyVisible(View view, ViewGroup parent, int tolerance) {

        if (view == null) {
            return false;
        }

        if (!view.isShown()) {
            return false;
        }

        // Get the visible rectangle
        Rect visibleRect = new Rect();
        parent.getHitRect(visibleRect);

        // getLocalVisibleRect replaces the rect's contents with the view's own visible part.
        return view.getLocalVisibleRect(visibleRect) && visibleRect.height() >= view.getHeight() - tolerance;
    }

    /**
     * Returns (class, href) for each anchor whose class attribute comes first and is followed,
     * after whitespace, by href; other attribute orders are not matched.
     */
    public static List<Pair<String, String>> parseLinkPairs(String line) {
        List<Pair<String, String>> listPairs = new ArrayList<Pair<String, String>>();

        // Define the regex pattern
        String regex = "<a\\s+class=\"(.*?)\"\\s+href=\"(.*?)\".*?>(.*?)</a>";
        // Without DOTALL, an anchor spanning a line break is not matched.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(line);

        while (matcher.find()) {
            String className = matcher.group(1);
            String hrefValue = matcher.group(2);

            listPairs.add(new Pair<>(className, hrefValue));
        }

        return listPairs;
    }

    /**
     * True when the view is shown and its visible rect in window coordinates overlaps the full
     * screen rect.
     */
    public static boolean isOnScreen(View view) {

        if (view == null) {
            return false;
        }

        if (!view.isShown()) {
            return false;
        }

        Rect screenRect = new Rect(0, 0, ViewUtils.getScreenWidth(), ViewUtils.getScreenHeight());
        Rect itemRect = new Rect();

        // A view with no visible part leaves the rect empty, and an empty rect never intersects.
        view.getGlobalVisibleRect(itemRect);
        return itemRect.intersect(screenRect);
    }

    /**
     * DESIGN_1 gets one fixed color per name whatever the mode; other designs get a tint for modes
     * 0 to 2 and a stronger highlight for any other mode. Names are lower-cased first, so "Pink"
     * matches.
     */
    private static int getColorByName(String annots, DesignVariant appDesignType, int mode) {
        switch (annots.toLowerCase()) {
            case "yellow":
                return appDesignType == DesignVariant.DESIGN_1 ? CiteConstants.colorAmber : mode == 2 || mode == 1
                        || mode == 0 ? CiteConstants.colorTintAmber : CiteConstants.colorHighlightAmber;

            case "blue":
                return appDesignType == DesignVariant.DESIGN_1 ? CiteConstants.colorSkyBlue : mode == 2 || mode == 1
                        || mode == 0 ? CiteConstants.colorTintBlue : CiteConstants.colorHighlightSky;

            case "green":
                return appDesignType == DesignVariant.DESIGN_1 ? CiteConstants.colorMint : mode == 2 || mode == 1
                        || mode == 0 ? CiteConstants.colorTintTeal : CiteConstants.colorHighlightTeal;

            case "pink":
                return appDesignType == DesignVariant.DESIGN_1 ? CiteConstants.colorPink : mode == 2 || mode == 1
                        || mode == 0 ? CiteConstants.colorTintPink : CiteConstants.colorHighlightPink;


            // Unknown names give amber for the mode, including under DESIGN_1.
            default:
                return mode == 2 || mode == 1 || mode == 0 ? CiteConstants.colorTintAmber : CiteConstants.colorHighlightAmber;
        }
    }

    /**
     * Reports the whole Audio element; a null listener makes the tap a no-op.
     */
    private static void onAudioClicked(StudyToolListener studyToolListener, Audio audio, View v) {
        if (studyToolListener != null) {
            studyToolListener.onElementClicked(audio);
        }
    }

    /**
     * Numbers a list's texts without building views, using the same rules as addListItems and
     * writing style and number onto each Text. listDepthReference maps a level to the label and
     * running count of the last numbered style there; deeper levels are cleared when an item
     * returns to a shallower one. Example: single-text OL items at levels 1, 2, 2, 1, 2 are
     * numbered 1, 1, 2, 2, 1.
     */
    public void buildListItems(ListElement listElement) {

        SparseArray<StringIntPair> listDepthReference = new SparseArray<>();

        for (ListItem li : listElement.getItems()) {
            // Counters restart at zero for each item; the only carry-over is the count restored
            // below.
            resetListCounters();

            if (listDepthReference.size() > 0) {
                // Records for levels deeper than this item, up to 4, are dropped, so a nested list
                // restarts after its parent item.
                for (int j = li.getLevel() + 1; j <= 4; ++j) {
                    if (listDepthReference.get(j) != null) {
                        listDepthReference.remove(j);
                    }
                }
            }

            // The record for this item's own level, if any.
            StringIntPair stringIntPair = listDepthReference.get(li.getLevel());
            if (stringIntPair != null && !TextUtils.isEmpty(stringIntPair.label)) {
                // Only the item's first text decides whether numbering continues, and that call
                // also cleans the text's style class.
                if (decideListDecoration(li.getTexts().get(0), stringIntPair.label)) {
                    countListItem(stringIntPair);
                }

            }

            String decorationValueText = null;

            for (Text listItem : li.getTexts()) {

                if (listItem.getStyleClass() != null) {
                    // Markers are removed before the style class is compared, so a class with an
                    // icon or font suffix still matches.
                    String styleClass = stripIconAndFontStyles(listItem.getStyleClass());

                    if (styleClass != null) {
                        listItem.setStyleClass(styleClass);
                    }
                }

                // Bullet items set no number and leave decorationValueText unset, so they do not
                // touch the level record.
                if ("listItemNumeroUno".equalsIgnoreCase(listItem.getStyleClass())
                        && "UL".equalsIgnoreCase(listItem.getFontFamily())
                ) { // ListItem is UL

                    if (!TextUtils.isEmpty(listItem.getColor())
                            && "list-style-type:square".equals(listItem.getColor())) {

                        listItem.setListStyle("list-style-type:square");
                    } else {
                        listItem.setListStyle("Bulleted");
                    }

                } else if ("listItemNumeroUno".equalsIgnoreCase(listItem.getStyleClass())
                        && "OL".equalsIgnoreCase(listItem.getFontFamily())
                        && !"a".equalsIgnoreCase(listItem.getAlignment())) { // ListItem is OL
                    // Plain OL items are numbered in the Uno number style.
                    decorationValueText = "decorationValueNumeroUno";
                    setListNumber(listItem, "listItemNumeroUnoNumber", ++decorationValueNumeroUnoCount);
                } else if ("paragraphLearningObjective".equalsIgnoreCase(listItem.getStyleClass())
                        && ("UL".equalsIgnoreCase(listItem.getFontFamily()))
                        && !"a".equalsIgnoreCase(listItem.getAlignment())) {
                    // These two classes get their own list style and no counted number.
                    listItem.setListStyle("paragraphLearningObjective");
                } else if ("heading3NummerEins".equalsIgnoreCase(listItem.getStyleClass())
                        && ("UL".equalsIgnoreCase(listItem.getFontFamily()))
                        && !"a".equalsIgnoreCase(listItem.getAlignment())) {
                    listItem.setListStyle("heading3NummerEins");
                } else if ("listItemNumeroUnoNumber".equalsIgnoreCase(listItem.getStyleClass())
                        && !"a".equalsIgnoreCase(listItem.getAlignment())) {
                    decorationValueText = "decorationValueUno";
                    setListNumber(listItem, "listItemNumeroUnoNumber", ++decorationValueUnoCount);
                } else if ("listItemNumeroUnoUpperRoman".equalsIgnoreCase(listItem.getStyleClass())) {
                    decorationValueText = "upperRomanDecorationUno";
                    setListNumber(listItem, "listItemNumeroUnoUpperRoman",
                            ++upperRomanUnoCount);
                } else if ("listItemNumeroUnoLowerRoman".equalsIgnoreCase(listItem.getStyleClass())) {
                    decorationValueText = "lowerRomanDecorationUno";
                    setListNumber(listItem, "listItemNumeroUnoLowerRoman",
                            ++lowerRomanUnoCount);
                } else if ("listItemNumeroUnoUpperAlpha".equalsIgnoreCase(listItem.getStyleClass()) || "A".equals(listItem.getAlignment())) {
                    decorationValueText = "upperAlphabetUno";
                    setListNumber(listItem, "listItemNumeroUnoUpperAlpha",
                            ++upperAlphabetUnoCount);
                } else if ("listItemNumeroUnoLowerAlpha".equalsIgnoreCase(listItem.getStyleClass()) || "a".equals(listItem.getAlignment())) {
                    decorationValueText = "lowerAlphabetUno";
                    setListNumber(listItem, "listItemNumeroUnoLowerAlpha",
                            ++lowerAlphabetUnoCount);
                } else if ("listItemNumeroUnoNone".equalsIgnoreCase(listItem.getStyleClass())) {
                    decorationValueText = "noNumberedListUno";
                    setListNumber(listItem, "listItemNumeroUnoNone",
                            ++noNumberedListUnoCount);
                } else if ("listItemNummerEins".equalsIgnoreCase(listItem.getStyleClass())
                        && "UL".equalsIgnoreCase(listItem.getFontFamily())) { // ListItem is UL
                    if (!TextUtils.isEmpty(listItem.getColor())
                            && listItem.getColor().equals("list-style-type:square")) {
                        listItem.setListStyle("list-style-type:square");
                    } else {
                        listItem.setListStyle("Bulleted");
                    }

                } else if ("listItemNummerEins".equalsIgnoreCase(listItem.getStyleClass())
                        && "OL".equalsIgnoreCase(listItem.getFontFamily())
                        && !"a".equalsIgnoreCase(listItem.getAlignment())) { // ListItem is OL
                    decorationValueText = "decorationValueNumeroEins";
                    setListNumber(listItem, "listItemNummerEinsNumber", ++decorationValueNumeroEinsCount);
                } else if ("listItemNummerEinsNumber".equalsIgnoreCase(listItem.getStyleClass())
                        && !"a".equalsIgnoreCase(listItem.getAlignment())) {
                    decorationValueText = "decorationValueEins";
                    setListNumber(listItem, "listItemNummerEinsNumber", ++decorationValueEinsCount);
                } else if ("listItemNummerEinsUpperRoman".equalsIgnoreCase(listItem.getStyleClass())) {
                    decorationValueText = "upperRomanDecorationEins";
                    setListNumber(listItem, "listItemNummerEinsUpperRoman",
                            ++upperRomanEinsCount);
                } else if ("listItemNummerEinsLowerRoman".equalsIgnoreCase(listItem.getStyleClass())) {
                    decorationValueText = "lowerRomanDecorationEins";
                    setListNumber(listItem, "listItemNummerEinsLowerRoman",
                            ++lowerRomanEinsCount);
                } else if ("listItemNummerEinsUpperAlpha".equalsIgnoreCase(listItem.getStyleClass()) || "A".equals(listItem.getAlignment())) {
                    decorationValueText = "upperAlphabetEins";
                    setListNumber(listItem, "listItemNummerEinsUpperAlpha",
                            ++upperAlphabetEinsCount);
                } else if ("listItemNummerEinsLowerAlpha".equalsIgnoreCase(listItem.getStyleClass()) || "a".equals(listItem.getAlignment())) {
                    decorationValueText = "lowerAlphabetEins";
                    setListNumber(listItem, "listItemNummerEinsLowerAlpha",
                            ++lowerAlphabetEinsCount);
                } else if ("listItemNummerEinsNone".equalsIgnoreCase(listItem.getStyleClass())) {
                    decorationValueText = "noNumberedListEins";
                    setListNumber(listItem, "listItemNummerEinsNone",
                            ++noNumberedListEinsCount);
                }

                // Only numbered texts update the level record.
                if (decorationValueText != null) {
                    // stringIntPair is read once per item, so for a later text in the same item a
                    // fresh record is written again, starting at the item's text count.
                    if (stringIntPair == null) {
                        StringIntPair temp = new StringIntPair();
                        temp.label = decorationValueText;
                        temp.level = li.getTexts().size();
                        listDepthReference.put(li.getLevel(), temp);
                    } else {
                        // Each numbered text adds one to the running count, which countListItem
                        // later restores.
                        stringIntPair.level++;
                        listDepthReference.put(li.getLevel(), stringIntPair);
                    }
                }

            }
        }

    }

    /**
     * Forwards the element type to the view.
     */
    public void setElementType(SelectableTextView mathMlTextView, int epubType) {
        mathMlTextView.setElemetType(epubType);
    }

    /**
     * Renders a list: each text gets the same numbering as buildListItems, then a row whose
     * content view receives listeners, tokenised markup, math, images, answer lines, links and a
     * left margin by level and context. Rows go into container, and outside blockquotes an aside
     * styled as the list's parent follows them. Listeners come from itemView when given, else from
     * eventListener.
     */
    public void addListItems(ElementViewHolder eventListener, ListElement elemList, final LayoutInflater inflater, LinearLayout container, String elemTag, ElementLookup elementLookup, int mode, final StudyToolListener studyToolListener, View itemView) {

        // Kept on the instance so every row of this call goes to the same container.
        this.container = container;

        View.OnClickListener clickListener = null;

        CursorStateListener onCursorStateChangedListener = null;
        // With an itemView, click and cursor listeners come from it; touch and long-click
        // listeners always come from eventListener.
        if (itemView != null) {
            onCursorStateChangedListener = itemView instanceof CursorStateListener ? (CursorStateListener) itemView : null;
            clickListener = itemView instanceof View.OnClickListener ? (View.OnClickListener) itemView : null;
        } else {
            onCursorStateChangedListener = eventListener instanceof CursorStateListener ? (CursorStateListener) eventListener : null;
        }
        // Each listener is null unless eventListener implements that interface.
        View.OnTouchListener touchListener = eventListener instanceof View.OnTouchListener ? (View.OnTouchListener) eventListener : null;
        View.OnLongClickListener longClickListener = eventListener instanceof View.OnLongClickListener ? (View.OnLongClickListener) eventListener : null;
        // A click listener falls back to eventListener when itemView did not supply one.
        if (clickListener == null) {
            clickListener = eventListener instanceof View.OnClickListener ? (View.OnClickListener) eventListener : null;
        }
        View list_item;
        TextView numberText;
        MathMlTextView contentText;

        // One record per call, so numbering never carries over between lists.
        SparseArray<StringIntPair> listDepthReference = new SparseArray<>();

        // Per item: reset counters, clear deeper levels, restore this level's count, then number
        // and render each text.
        for (ListItem li : elemList.getItems()) {
            resetListCounters();

            if (listDepthReference.size() > 0) {
                for (int j = li.getLevel() + 1; j <= 4; ++j) {
                    if (listDepthReference.get(j) != null) {
                        listDepthReference.remove(j);
                    }
                }
            }

            // The record for this item's own level, if any.
            StringIntPair stringIntPair = listDepthReference.get(li.getLevel());
            if (stringIntPair != null && !TextUtils.isEmpty(stringIntPair.label)) {
                if (decideListDecoration(li.getTexts().get(0), stringIntPair.label)) {
                    countListItem(stringIntPair);
                }

            }

            String decorationValueText = null;

            // Every text of an item becomes its own row.
            for (Text listItem : li.getTexts()) {
                if (listItem.getStyleClass() != null) {
                    String styleClass = stripIconAndFontStyles(listItem.getStyleClass());
                    if (styleClass != null) {
                        listItem.setStyleClass(styleClass);
                    }
                }

                if ("listItemNumeroUno".equalsIgnoreCase(listItem.getStyleClass())
                        && "UL".equalsIgnoreCase(listItem.getFontFamily())

                ) { // ListItem is UL

                    if (!TextUtils.isEmpty(listItem.getColor())
                            && "list-style-type:square".equals(listItem.getColor())) {
                        listItem.setListStyle("list-style-type:square");
                    } else {
                        listItem.setListStyle("Bulleted");
                    }

                } else if ("listItemNumeroUno".equalsIgnoreCase(listItem.getStyleClass())
                        && "OL".equalsIgnoreCase(listItem.getFontFamily())
                        && !"a".equalsIgnoreCase(listItem.getAlignment())) { // ListItem is OL
                    decorationValueText = "decorationValueNumeroUno";
                    setListNumber(listItem, "listItemNumeroUnoNumber", ++decorationValueNumeroUnoCount);
                } else if ("paragraphLearningObjective".equalsIgnoreCase(listItem.getStyleClass())
                        && "UL".equalsIgnoreCase(listItem.getFontFamily())
                        && !"a".equalsIgnoreCase(listItem.getAlignment())) {

                    listItem.setListStyle("paragraphLearningObjective");

                } else if ("heading3NummerEins".equalsIgnoreCase(listItem.getStyleClass())
                        && "UL".equalsIgnoreCase(listItem.getFontFamily())
                        && !"a".equalsIgnoreCase(listItem.getAlignment())) {

                    listItem.setListStyle("heading3NummerEins");

                } else if ("listItemNumeroUnoNumber".equalsIgnoreCase(listItem.getStyleClass())
                        && !"a".equalsIgnoreCase(listItem.getAlignment())) {
                    decorationValueText = "decorationValueUno";
                    setListNumber(listItem, "listItemNumeroUnoNumber", ++decorationValueUnoCount);
                } else if ("listItemNumeroUnoUpperRoman".equalsIgnoreCase(listItem.getStyleClass())) {
                    decorationValueText = "upperRomanDecorationUno";
                    setListNumber(listItem, "listItemNumeroUnoUpperRoman",
                            ++upperRomanUnoCount);
                } else if ("listItemNumeroUnoLowerRoman".equalsIgnoreCase(listItem.getStyleClass())) {
                    decorationValueText = "lowerRomanDecorationUno";
                    setListNumber(listItem, "listItemNumeroUnoLowerRoman",
                            ++lowerRomanUnoCount);
                } else if ("listItemNumeroUnoUpperAlpha".equalsIgnoreCase(listItem.getStyleClass()) || "A".equals(listItem.getAlignment())) {
                    decorationValueText = "upperAlphabetUno";
                    setListNumber(listItem, "listItemNumeroUnoUpperAlpha",
                            ++upperAlphabetUnoCount);
                } else if ("listItemNumeroUnoLowerAlpha".equalsIgnoreCase(listItem.getStyleClass()) || "a".equals(listItem.getAlignment())) {
                    decorationValueText = "lowerAlphabetUno";
                    setListNumber(listItem, "listItemNumeroUnoLowerAlpha",
                            ++lowerAlphabetUnoCount);
                } else if ("listItemNumeroUnoNone".equalsIgnoreCase(listItem.getStyleClass())) {
                    decorationValueText = "noNumberedListUno";
                    setListNumber(listItem, "listItemNumeroUnoNone",
                            ++noNumberedListUnoCount);
                } else if ("listItemNummerEins".equalsIgnoreCase(listItem.getStyleClass())
                        && "UL".equalsIgnoreCase(listItem.getFontFamily())) { // ListItem is UL
                    if (!TextUtils.isEmpty(listItem.getColor())
                            && listItem.getColor().equals("list-style-type:square")) {
                        listItem.setListStyle("list-style-type:square");
                    } else {
                        listItem.setListStyle("Bulleted");
                    }

                } else if ("listItemNummerEins".equalsIgnoreCase(listItem.getStyleClass())
                        && "OL".equalsIgnoreCase(listItem.getFontFamily())
                        && !"a".equalsIgnoreCase(listItem.getAlignment())) { // ListItem is OL
                    decorationValueText = "decorationValueNumeroEins";
                    setListNumber(listItem, "listItemNummerEinsNumber", ++decorationValueNumeroEinsCount);
                } else if ("listItemNummerEinsNumber".equalsIgnoreCase(listItem.getStyleClass())
                        && !"a".equalsIgnoreCase(listItem.getAlignment())) {
                    decorationValueText = "decorationValueEins";
                    setListNumber(listItem, "listItemNummerEinsNumber", ++decorationValueEinsCount);
                } else if ("listItemNummerEinsUpperRoman".equalsIgnoreCase(listItem.getStyleClass())) {
                    decorationValueText = "upperRomanDecorationEins";
                    setListNumber(listItem, "listItemNummerEinsUpperRoman",
                            ++upperRomanEinsCount);
                } else if ("listItemNummerEinsLowerRoman".equalsIgnoreCase(listItem.getStyleClass())) {
                    decorationValueText = "lowerRomanDecorationEins";
                    setListNumber(listItem, "listItemNummerEinsLowerRoman",
                            ++lowerRomanEinsCount);
                } else if ("listItemNummerEinsUpperAlpha".equalsIgnoreCase(listItem.getStyleClass()) || "A".equals(listItem.getAlignment())) {
                    decorationValueText = "upperAlphabetEins";
                    setListNumber(listItem, "listItemNummerEinsUpperAlpha",
                            ++upperAlphabetEinsCount);
                } else if ("listItemNummerEinsLowerAlpha".equalsIgnoreCase(listItem.getStyleClass()) || "a".equals(listItem.getAlignment())) {
                    decorationValueText = "lowerAlphabetEins";
                    setListNumber(listItem, "listItemNummerEinsLowerAlpha",
                            ++lowerAlphabetEinsCount);
                } else if ("listItemNummerEinsNone".equalsIgnoreCase(listItem.getStyleClass())) {
                    decorationValueText = "noNumberedListEins";
                    setListNumber(listItem, "listItemNummerEinsNone",
                            ++noNumberedListEinsCount);
                }

                if (decorationValueText != null) {

                    if (stringIntPair == null) {
                        StringIntPair temp = new StringIntPair();
                        temp.label = decorationValueText;
                        temp.level = li.getTexts().size();
                        listDepthReference.put(li.getLevel(), temp);
                    } else {
                        stringIntPair.level++;
                        listDepthReference.put(li.getLevel(), stringIntPair);
                    }
                }

                // Inflated without a parent, so only the row's root loses its layout attributes;
                // the children's LinearLayout params read below remain.
                list_item = inflater.inflate(R.layout.page_row_list_items, null, false);
                numberText = (TextView) list_item.findViewById(R.id.list_number);
                contentText = (MathMlTextView) list_item
                        .findViewById(R.id.list_content);
                contentText.setThemeMode(mode);

                // ClickableSpan draws with the link color by default, so a transparent link color
                // leaves visible color to the spans from applyLinkDecorations.
                contentText.setLinkTextColor(Color.TRANSPARENT);
                contentText.setMovementMethod(LinkMovementMethod.getInstance());

                // The view takes its element type from eventListener.
                setElementType(contentText, eventListener.getElementType());

                if (onCursorStateChangedListener != null) {
                    contentText.setOnCursorStateChangedListener(onCursorStateChangedListener);
                }
                if (touchListener != null) {
                    contentText.setOnTouchListener(touchListener);
                }
                if (longClickListener != null) {
                    contentText.setOnLongClickListener(longClickListener);
                }
                if (clickListener != null) {
                    contentText.setOnClickListener(clickListener);
                }

                // The reference is stored under the long-description tag.
                if (!TextUtils.isEmpty(listItem.getReference())) {
                    contentText.setTag(R.string.long_description_data, listItem.getReference());
                }

                if (listItem.getText() != null) {

                    if (listItem.getMathParams() == null) {
                        listItem.setMathParams(new ArrayList<MathParams>());
                    }

                    if (listItem.getImageList() == null) {
                        listItem.setImageList(new ArrayList<InlineImageParams>());
                    }

                    if (listItem.getMarkers() == null) {
                        listItem.setMarkers(new ArrayList<Integer>());
                    }

                    // The same tokenising as bindTextView, except that footnotes are numbered
                    // after the answer-line pass.
                    String html = replaceMathWithPlaceholders(listItem.getText(), listItem.getMathParams());
                    html = replaceImagesWithPlaceholders(html, listItem.getImageList());

                    html = markAnswerLines(html, listItem.getMarkers());

                    // Footnote positions come from elementLookup, which must be non-null when the
                    // html has footnotes.
                    html = processFootnotes(html, elementLookup);

                    listItem.setText(html);


                    // The row's content and number are set from the rewritten Text before the
                    // passes below read the view's text.
                    eventListener.applyListMarker(numberText, contentText, listItem, elemTag);

                    // Captured before the token passes, for the offset mapping below.
                    String text2 = contentText.getText().toString();
                    // The view's own text is passed as fallback, so an empty view stays empty
                    // here.
                    processMath(eventListener.itemView.getContext(), eventListener, contentText.getText().toString(), listItem.mathParamsMap, contentText, listItem.getMathParams(), mode, eventListener.studyToolListener, true, eventListener.bookPathProvider);
                    processInlineImages(eventListener.itemView.getContext(), eventListener, contentText.getText().toString(), listItem.inlineImages, contentText, listItem.getImageList(), mode, eventListener.studyToolListener, true, eventListener.bookPathProvider);
                    addAnswerLineSpans(eventListener.itemView.getContext(), eventListener, contentText.getText().toString(), listItem.getMarkers(), mode, contentText);
                    // Receives the html with answer-line tokens still in it; only anchors and
                    // their classes are read.
                    addHyperLinks(eventListener.itemView.getContext(), html, contentText, mode, eventListener.studyToolListener);

                    // Offsets are mapped only when the text has math, inline images or the popover
                    // glyph, and carries MathML text.
                    if ((listItem.getMathParams().size() > 0 || contentText.getText().toString().contains("◳") || listItem.getImageList().size() > 0) && listItem.getMathml() != null && listItem.getMathml().getMathmlText() != null) {
                        SyleVikSpotlight.mapMathOffsets(listItem.getMathml(), text2, listItem.getMathParams());

                        SyleVikSpotlight.mapSentences(text2, listItem.getMathml().getMathmlText(), listItem);
                        contentText.setOffset(listItem.getStartRange());
                        contentText.setSyleVikWordOffset(listItem.getIndexMap());
                        contentText.setSentenceMathmlOffset(listItem.getEndRange());
                    }


                }

                // The row's layout must give both views LinearLayout params, since these casts
                // depend on it.
                LinearLayout.LayoutParams numberTextLayoutParams = (LinearLayout.LayoutParams) numberText.getLayoutParams();
                LinearLayout.LayoutParams contentTextLayoutParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();

                int contentMargin = 0;

                // Indent in pixels by level and context: inside blockquotes UL steps are smaller
                // than OL, sidebars use a larger base from level 2 on, and elsewhere it is 5 dp at
                // level 1 plus 20 dp per level. Example: level 3 outside blockquote and sidebar
                // gives dpToPx(45); levels outside 1 to 4 get 0.
                switch (li.getLevel()) {
                    case 1:
                        // Level 1 ignores the sidebar context.
                        contentMargin = "BLOCKQUOTE".equalsIgnoreCase(elemTag) ? elemList.getTagName().equalsIgnoreCase("UL") ? dpToPx(2) : dpToPx(17) : dpToPx(5);
                        break;
                    case 2:
                        contentMargin = "SIDEBAR".equalsIgnoreCase(elemTag) ? dpToPx(50) : ("BLOCKQUOTE".equalsIgnoreCase(elemTag) ? elemList.getTagName().equalsIgnoreCase("UL") ? dpToPx(22) : dpToPx(67) : dpToPx(25));
                        break;
                    case 3:
                        contentMargin = "SIDEBAR".equalsIgnoreCase(elemTag) ? dpToPx(70) : ("BLOCKQUOTE".equalsIgnoreCase(elemTag) ? elemList.getTagName().equalsIgnoreCase("UL") ? dpToPx(42) : dpToPx(87) : dpToPx(45));
                        break;
                    case 4:
                        contentMargin = "SIDEBAR".equalsIgnoreCase(elemTag) ? dpToPx(90) : ("BLOCKQUOTE".equalsIgnoreCase(elemTag) ? elemList.getTagName().equalsIgnoreCase("UL") ? dpToPx(62) : dpToPx(107) : dpToPx(65));
                        break;
                }

                // The indent is added to the margin from the layout file.
                numberTextLayoutParams.setMargins(contentMargin + numberTextLayoutParams.leftMargin, numberTextLayoutParams.topMargin, numberTextLayoutParams.rightMargin, numberTextLayoutParams.bottomMargin);

                // Bullet rows add only 5 raw pixels to the content, leaving the level indent on
                // the number view; numbered rows indent both views.
                if ("Bulleted".equalsIgnoreCase(listItem.getLanguage()) || "list-style-type:square".equalsIgnoreCase(listItem.getLanguage())) {
                    contentTextLayoutParams.setMargins(5 + contentTextLayoutParams.leftMargin, contentTextLayoutParams.topMargin, contentTextLayoutParams.rightMargin, contentTextLayoutParams.bottomMargin);
                } else {
                    contentTextLayoutParams.setMargins(contentMargin + contentTextLayoutParams.leftMargin, contentTextLayoutParams.topMargin, contentTextLayoutParams.rightMargin, contentTextLayoutParams.bottomMargin);
                }

                // The element id on both views lets getViewTagText find this row's element.
                list_item.setTag(R.string.resource_id, listItem.getElementId());
                contentText.setTag(R.string.resource_id, listItem.getElementId());
                contentText.setParentId(listItem.getId());
                // Marks the content view as belonging to a list.
                contentText.setTag(R.string.parent_type, "List");

                contentText.setAppDesignType(eventListener.getDesignVariant());
                contentText.setHighlightConfig(eventListener.getHighlightConfig());
                if (listItem.getDirection() != null) {
                    contentText.setTag(R.string.loref, listItem.getDirection());
                }

                // Rows are added in text order, after all their setup is done.
                this.container.addView(list_item);
            }
        }
        // Blockquote lists skip the trailing aside, so bindBlockQuote's container holds only the
        // rows.
        if (!"BLOCKQUOTE".equalsIgnoreCase(elemTag)) {
            View aside = inflater.inflate(R.layout.aside_activity, null, false);
            eventListener.applyLayoutStyle(elemList, (LinearLayout) aside.findViewById(R.id.root_view_container), "Parent.ListItemParent");
            this.container.addView(aside);
        }
    }
}
