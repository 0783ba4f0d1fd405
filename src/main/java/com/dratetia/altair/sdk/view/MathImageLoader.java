package com.dratetia.altair.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.model.Figure;
import com.dratetia.altair.sdk.model.InlineImageParams;
import com.dratetia.altair.sdk.model.MathParams;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.design.DesignVariant;
import app.content.view.CiteLogger;
import app.content.view.HighlightDrawableSpan;
import app.content.view.ImageUtils;
import app.content.view.MathMlImageSpan;
import chatbot.listeners.StudyToolListener;
import schedulers.IoScheduler;
import mainthread.MainThreadScheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads inline images and MathML inline images
 */
public class MathImageLoader {

    /**
     * The loader holds the view and context for as long as it lives, and every span it builds
     * refers back to them.
     */
    @SuppressLint("StaticFieldLeak")
    private MathMlTextView textView;

    @SuppressLint("StaticFieldLeak")
    private Context context;

    /**
     * Passed unchanged to every MathMlImageSpan this loader creates.
     */
    private int colorValue;

    /**
     * Notified with a figure when an image span is clicked
     */
    private StudyToolListener figureListener;

    /**
     * Stored but not read by any method of this class.
     */
    private boolean enabled;

    /**
     * Text of the text view with the image spans applied
     */
    private SpannableString spannedText;

    /**
     * Stores the references used by the spans
     *
     * @param context Reference to the context
     * @param textView Reference to the text view, which is subject to the span
     * @param colorValue Color value passed to the image spans
     * @param figureListener The figure listener, which is notified of a click with the span
     * @param cacheDirectory Directory under which downloaded images are cached
     */
    public MathImageLoader(Context context, MathMlTextView textView, int colorValue, final StudyToolListener figureListener, final boolean enabled, String cacheDirectory) {
        this.context = context;
        this.textView = textView;
        this.colorValue = colorValue;
        this.figureListener = figureListener;
        this.enabled = enabled;
        this.cacheDir = cacheDirectory;
    }

    /**
     * Load inline image from cached files, or fetch it with Glide and cache it
     *
     * @param stringIndex Index where the image should be added to text
     * @param imgParams   Object holds data of inline image
     * @param designType  Type of design to be applied
     * @param resourceId  Id of resource which is passed in data object
     * @param skipLocal   Passed to Glide as onlyRetrieveFromCache
     */
    public void loadInlineImage(final int stringIndex, final InlineImageParams imgParams, final DesignVariant designType, final String resourceId, Boolean skipLocal) {
        try {
            // Removing every '/' turns the URL into a single file name, so the cache file sits
            // directly in dir.
            final String fileName = imgParams.getUrl().replaceAll("/", "");
            final String dir = cacheDir + "/inlineImg";
            File file = new File(dir, fileName);
            if (file.exists()) {
                // The cached image is applied at the next pre-draw, when the view has been laid
                // out and has a width. The listener removes itself first so it runs only once.
                // Returning true lets that frame draw.
                ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        textView.getViewTreeObserver().removeOnPreDrawListener(this);
                        Bitmap bitmap = decodeBitmapFile(dir, fileName);
                        insertInlineSpan(bitmap, stringIndex, imgParams, textView.getCurrentTextColor(), designType, resourceId);
                        return true;
                    }
                };
                textView.getViewTreeObserver().addOnPreDrawListener(listener);
            } else {
                // Glide's get() blocks, so the fetch runs on the IO scheduler and the span is
                // inserted on the main thread. Fetch errors go to the error callback, not to the
                // catch below.
                io.reactivex.Observable.fromCallable(() -> fetchInlineImage(imgParams, skipLocal))
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(responseBody -> onInlineImageFetched(dir, fileName, stringIndex, imgParams, designType, resourceId, responseBody), error -> logInlineImageError(error));
            }
        } catch (Exception e) {
            CiteLogger.logThrowable("DownloadInlineMathImage", "Exception", e);
        }
    }
    private Drawable fetchInlineImage(InlineImageParams imgParams, Boolean skipLocal) throws Exception {
        // The timeout is 10 * 1000 = 10 000 ms. skipMemoryCache keeps decoded images out of
        // Glide's memory cache, while the disk cache still stores both source and result.
        return  Glide.with(context).load(imgParams.getUrl()).onlyRetrieveFromCache(skipLocal).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .timeout(10 * 1000)
                .submit()
                .get();
    }

    private void onInlineImageFetched(final String dir, final String fileName, final int stringIndex, final InlineImageParams imgParams, final DesignVariant designType, final String resourceId, Drawable drawable) throws Exception {
        Bitmap webImage = drawableToBitmap(drawable);
        // The image is written to the local cache before the span is inserted, so the next load
        // takes the file path. A failed save is only logged, and the span is still inserted.
        saveBitmapToFile(webImage, dir, fileName);
        insertInlineSpan(webImage, stringIndex, imgParams, textView.getCurrentTextColor(), designType, resourceId);
    }

    private static void logInlineImageError(Throwable error) throws Exception {
        CiteLogger.logThrowable("DownloadInlineMathImage", "Exception", error);
    }

    private Drawable fetchMathImage(MathParams mathParams, Boolean skipLocal) throws Exception {
        return Glide.with(context)
                .load(mathParams.getSource())
                .onlyRetrieveFromCache(skipLocal)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .timeout(10 * 1000)
                .submit()
                .get();
    }
    private void onMathImageFetched(String dir,String fileName, int stringIndex, MathParams mathParams, DesignVariant designType, String resourceId, Drawable drawable) throws Exception {
        Bitmap webImage = drawableToBitmap(drawable);
        saveBitmapToFile(webImage, dir,fileName);
        insertMathSpan(webImage, stringIndex, mathParams, textView.getCurrentTextColor(), designType, resourceId);
    }

    private static void logMathImageError(Throwable error) throws Exception {
        CiteLogger.logThrowable("DownloadInlineMathImage", "Exception", error);
    }

    private String cacheDir;
    /**
     * Load mathMl image from cached files, or fetch it with Glide and cache it
     *
     * @param stringIndex Index where the image should be added to text
     * @param mathParams  Object holds data of mathMl
     * @param  designType  Type of design to be applied
     * @param  resourceId  Id of resource which is passed in data object
     * @param skipLocal   Passed to Glide as onlyRetrieveFromCache
     */
    @SuppressLint("CheckResult")
    public void loadMathImage(final int stringIndex, final MathParams mathParams, final DesignVariant designType, final String resourceId, Boolean skipLocal) {
        try {
            final String fileName = mathParams.getSource().replaceAll("/", "");
            final String dir = cacheDir + "/mathMl";
            File file = new File(dir, fileName);
            if (file.exists()) {
                ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        textView.getViewTreeObserver().removeOnPreDrawListener(this);
                        Bitmap bitmap = decodeBitmapFile(dir, fileName);
                        insertMathSpan(bitmap, stringIndex, mathParams, textView.getCurrentTextColor(), designType, resourceId);
                        return true;
                    }
                };

                textView.getViewTreeObserver().addOnPreDrawListener(listener);
            } else {
                io.reactivex.Observable.fromCallable(() -> fetchMathImage(mathParams, skipLocal))
                        .subscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread())
                        .subscribe(drawable -> onMathImageFetched(dir,fileName,stringIndex, mathParams, designType, resourceId, drawable),
                                error -> logMathImageError(error));

            }
        } catch (Exception e) {
            CiteLogger.logThrowable("DownloadInlineMathImage", "Exception", e);
        }
    }
    /**
     * Save a bitmap as PNG into the given directory
     *
     * @param bitmapImage Bitmap object to be saved
     * @param fileDir     Directory where image should be saved
     * @param file        Name of the file
     */
    private void saveBitmapToFile(Bitmap bitmapImage, String fileDir, String file) {

        File directory = new File(fileDir);
        // Creates the inlineImg or mathMl subfolder under cacheDir on first use.
        if (!directory.exists())
            directory.mkdirs();

        File mypath = new File(directory, file);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(mypath);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (Exception e) {
            CiteLogger.logThrowable("DownloadInlineMathImage", "Exception", e);
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                CiteLogger.logThrowable("DownloadInlineMathImage", "Exception", e);
            }
        }
    }

    /**
     * Converts drawable object to bitmap after downloading
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is reused rather than redrawn.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap image;
        // Drawables without an intrinsic size, which report -1, are drawn onto a 1x1 bitmap so
        // that createBitmap never receives a non-positive size.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            image = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(image);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return image;
    }

    /**
     * Method to decode bitmap image from internal cache.
     *
     * @param directory        Name of directory
     * @param file             Name of file
     */
    private Bitmap decodeBitmapFile(String directory, String file) {
        Bitmap bitmap = null;
        File f = new File(directory, file);
        try (FileInputStream stream = new FileInputStream(f)) {
            // decodeStream returns null for data it cannot decode. The caller's null check then
            // skips the insertion.
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            CiteLogger.logThrowable("DownloadInlineMathImage", "Exception", e);
        }
        return bitmap;
    }

    /**
     * This method adds math span into the string at correct index
     *
     * @param bitmap           Bitmap object which has to be placed into the text
     * @param start            start index of span
     * @param mathParams       Parsed mathparams object
     * @param textcolor        Color of the text
     * @param answerIcon       Design variant passed to the span
     * @param resourceId       Id the text view's resource id has to match
     */
    private void insertMathSpan(final Bitmap bitmap, int start, final MathParams mathParams, int textcolor, final DesignVariant answerIcon, final String resourceId) {
        // The bitmap is null when the cached file cannot be decoded. An empty resource id on the
        // view accepts any id. A non-empty one must equal resourceId, or nothing is inserted.
        if (bitmap == null || (!TextUtils.isEmpty(textView.getResourceId()) && !textView.getResourceId().equals(resourceId))) {
            return;
        }
        try {
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            textView.getPaint().getTextBounds(text, 0, text.length(), bounds);

            //Checking height and width which are assigned to inline math image.
            Integer width = ViewUtils.dpToPxTruncated(mathParams.getWidth());
            Integer height = ViewUtils.dpToPxTruncated(mathParams.getHeight());
            //Span info list
            List<SelectionInfo> spanInfoList = textView.getSelectionInfoList();

            //Checking for image size
            if (width <= 0) {
                // The bitmap's pixel size goes through the same dp conversion as the declared
                // size. A missing or zero declared size therefore still yields a converted size.
                width = ViewUtils.dpToPxTruncated(bitmap.getWidth());
            }
            if (height <= 0) {
                height = ViewUtils.dpToPxTruncated(bitmap.getHeight());
            }

            // The 100 px margin is taken from the view's current width, so this needs a laid-out
            // view. Before layout getWidth() is 0 and containerSize is -100, which makes every
            // image count as too wide.
            int containerSize = this.textView.getWidth() - 100;

            // Example with screenWidth 1080 (zoomWidth 720, half 540): containerSize 800 gives
            // newWidth 800. With containerSize 500, width 900 gives 720 and width 520 stays 520.
            // The height keeps the aspect ratio: 300 * 720 / 900 = 240.
            if (width > containerSize) {
                int screenWidth = ViewUtils.getScreenWidth();
                int zoomWidth = screenWidth * 2 / 3;
                int newWidth;
                if (containerSize > (screenWidth / 2)) {
                    newWidth = containerSize;
                } else if (width > zoomWidth) {
                    newWidth = zoomWidth;
                } else {
                    newWidth = width;
                }
                // The multiplication comes before the division so integer truncation happens only
                // once. Swapping the order would round newWidth / width down to 0 or 1.
                height = height * newWidth / width;
                width = newWidth;
            }
            // The last argument is filter = false, so scaling uses no bilinear filtering.
            Bitmap finalBitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);

            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), finalBitmap);
            // The drawable is made taller than the bitmap by the text's bottom extent below the
            // baseline. With CENTER gravity the image sits centred in that box. Example: a 40 px
            // image and bounds.bottom 8 give bounds 48 px high.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + bounds.bottom);
            drawable.setGravity(Gravity.CENTER);
            //Initializing custom span
            final MathMlImageSpan mathMlImageSpan = new MathMlImageSpan(drawable, textView, textcolor, colorValue, answerIcon, true, false);

            //Reinitializing Spanned text with new content
            if (spannedText == null) {
                // spannedText is built from the view's text only once. Later math, inline and
                // answer-icon insertions and refreshes add spans to this same object, so earlier
                // images are kept when a new one is set.
                spannedText = new SpannableString(textView.getText());
            }
            // The span covers exactly the one character at start, which the image replaces. If
            // start is at or past the text length, setSpan throws, and the catch below logs it and
            // drops the image.
            spannedText.setSpan(mathMlImageSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Image spans that fall inside a selection take on that selection's background colour.
            // Only selections backed by a BackgroundColorSpan are applied, and a null list skips
            // this step.
            if (spanInfoList != null) {
                for (int j = 0; j < spanInfoList.size(); j++) {
                    int spanStart = spanInfoList.get(j).getStart();
                    int spanEnd = spanInfoList.get(j).getEnd();
                    MathMlImageSpan[] mathMlImageSpans = spannedText.getSpans(spanStart, spanEnd, MathMlImageSpan.class);
                    for (MathMlImageSpan span : mathMlImageSpans) {
                        if (spanInfoList.get(j).getSpan() instanceof BackgroundColorSpan) {
                            span.setState((((BackgroundColorSpan) spanInfoList.get(j).getSpan()).getBackgroundColor()), true, false);
                        }
                    }
                }
            }
            ClickableSpan clickableSpanOfImage = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (figureListener != null) {
                        // One empty Text serves as both the only child and the header of the
                        // figure.
                        Text caption = new Text();
                        caption.setText("");
                        Figure figure = new Figure();
                        // The figure opens the original source URL, not the cached file.
                        figure.setSourceUrl(mathParams.getSource());
                        figure.setChildren(new ArrayList<>());
                        figure.getChildren().add(caption);
                        figure.setHeader(caption);
                        figure.setInteractive(true);
                        figure.setFullWidth(true);
                        figure.setExpanded(true);
                        figureListener.onElementClicked(figure);
                    }
                }
            };
            // The clickable span shares the image's one-character range, so tapping the image
            // opens it as a figure. Without a listener, taps do nothing.
            spannedText.setSpan(clickableSpanOfImage, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannedText);
            // Top padding is set to 30 px and bottom padding to 0 on every insertion and refresh.
            textView.setPaddingRelative(textView.getPaddingLeft(), 30, textView.getPaddingRight(), 0);
            textView.invalidate();
        } catch (Exception e) {
            CiteLogger.logThrowable("DownloadInlineMathImage", "Exception", e);
        }
    }

    /**
     * This method adds inline image span into textview text at correct index
     *
     * @param bitmap           - bitmap object which has to be placed into the text.
     * @param start            - start index of span
     * @param imgParams        Parsed inline image object
     * @param textcolor        - color of the text
     * @param answerType       - design variant passed to the span
     * @param answerId         - id the text view's resource id has to match
     */
    private void insertInlineSpan(final Bitmap bitmap, int start, final InlineImageParams imgParams, int textcolor, final DesignVariant answerType, final String answerId) {
        if (bitmap == null || (!TextUtils.isEmpty(textView.getResourceId()) && !textView.getResourceId().equals(answerId))) {
            return;
        }
        try {
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            textView.getPaint().getTextBounds(text, 0, text.length(), bounds);

            //Span info list
            List<SelectionInfo> spanInfoList = textView.getSelectionInfoList();

            // getDimension returns pixels. The bitmap is scaled to this width, and a null result
            // means nothing is inserted.
            Float lineWidth = context.getResources().getDimension(R.dimen.inline_image_width);
            Bitmap finalBitmap = ImageUtils.DefaultImageUrlResolver.scaleToWidth(lineWidth, bitmap);

            if(finalBitmap == null) {
                return;
            }

            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), finalBitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + bounds.bottom);
            drawable.setGravity(Gravity.CENTER);

            //Initializing custom span
            final MathMlImageSpan mathMlImageSpan = new MathMlImageSpan(drawable, textView, textcolor, colorValue, answerType, false, false);

            //Reinitializing Spanned text with new content
            if (spannedText == null) {
                spannedText = new SpannableString(textView.getText());
            }
            spannedText.setSpan(mathMlImageSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (spanInfoList != null) {
                for (int j = 0; j < spanInfoList.size(); j++) {
                    int spanStart = spanInfoList.get(j).getStart();
                    int spanEnd = spanInfoList.get(j).getEnd();
                    MathMlImageSpan[] mathMlImageSpans = spannedText.getSpans(spanStart, spanEnd, MathMlImageSpan.class);
                    for (MathMlImageSpan span : mathMlImageSpans) {
                        if (spanInfoList.get(j).getSpan() instanceof BackgroundColorSpan) {
                            span.setState((((BackgroundColorSpan) spanInfoList.get(j).getSpan()).getBackgroundColor()), true, false);
                        }
                    }
                }
            }
            // Unlike math images, inline figures are not full width and are marked required. They
            // carry a long description when the view has one tagged under long_description_data.
            ClickableSpan clickableSpanOfImage = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (figureListener != null) {
                        Text caption = new Text();
                        caption.setText("");
                        Figure figure = new Figure();
                        figure.setSourceUrl(imgParams.getUrl());
                        figure.setChildren(new ArrayList<>());
                        figure.getChildren().add(caption);
                        figure.setHeader(caption);
                        figure.setInteractive(true);
                        figure.setFullWidth(false);
                        figure.setRequired(true);
                        figure.setExpanded(true);
                        if (textView.getTag(R.string.long_description_data) != null) {
                            figure.setLongDesc((String.valueOf(textView.getTag(R.string.long_description_data))));
                        }
                        figureListener.onElementClicked(figure);
                    }
                }
            };
            spannedText.setSpan(clickableSpanOfImage, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannedText);
            textView.setPaddingRelative(textView.getPaddingLeft(), 30, textView.getPaddingRight(), 0);
            textView.invalidate();

        } catch (Exception e) {
            CiteLogger.logThrowable("DownloadInlineMathImage", "Exception", e);
        }
    }

    /**
     * Runs refresh spans when the text view is ready to draw
     *
     * @param optionId  Id the text view's resource id has to match
     */
    public void refreshSpansOnPreDraw(final String optionId) {
        try {
            ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);

                    refreshSpans(optionId);
                    return true;
                }
            };
            // Deferring to pre-draw makes the refresh run after layout, once per call.
            textView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        } catch (Exception e) {
            CiteLogger.logThrowable("DownloadInlineMathImage", "Exception", e);
        }
    }

    /**
     * Insert the answer line icon into the text
     *
     * @param start      Start index where span has to be bound
     * @param questionId Id the text view's resource id has to match
     */
    public void insertAnswerIcon(final int start, int textcolor, final DesignVariant answerType, final String questionId) {
        if (!TextUtils.isEmpty(textView.getResourceId()) && !textView.getResourceId().equals(questionId)) {
            return;
        }
        // The answer line icon is a packaged resource, so no fetch or cache is involved. It gets
        // neither a clickable span nor the selection colours.
        Bitmap bitmapOrg = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_answer_line);
        try {
            final Bitmap bitmap = bitmapOrg;
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            textView.getPaint().getTextBounds(text, 0, text.length(), bounds);

            if (bitmap == null) {
                return;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmapOrg);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + bounds.bottom);
            drawable.setGravity(Gravity.CENTER);

            //Initializing custom span
            final MathMlImageSpan mathMlImageSpan = new MathMlImageSpan(drawable, textView, textcolor, colorValue, answerType, false, true);

            //Reinitializing Spanned text with new content
            if (spannedText == null) {
                spannedText = new SpannableString(textView.getText());
            }
            spannedText.setSpan(mathMlImageSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannedText);
            textView.setPaddingRelative(textView.getPaddingLeft(), 30, textView.getPaddingRight(), 0);
            textView.invalidate();
        } catch (Exception e) {
            CiteLogger.logThrowable("DownloadInlineMathImage", "Exception", e);
        }
    }

    /**
     * Reapplies the selection highlights to the highlight spans and resets the text
     *
     * @param optionId Id the text view's resource id has to match
     */
    public void refreshSpans(final String optionId) {
        if (!TextUtils.isEmpty(textView.getResourceId()) && !textView.getResourceId().equals(optionId)) {
            return;
        }

        try {
            //Span info list
            List<SelectionInfo> spanInfoList = textView.getSelectionInfoList();

            if (spannedText == null) {
                spannedText = new SpannableString(textView.getText());
            }

            if (spanInfoList != null) {
                for (int j = 0; j < spanInfoList.size(); j++) {
                    int start = spanInfoList.get(j).getStart();
                    int end = spanInfoList.get(j).getEnd();
                    // Only HighlightDrawableSpan instances are updated here. The MathMlImageSpan
                    // colours are set when each image is inserted.
                    HighlightDrawableSpan[] mathMlImageSpanHighlights = spannedText.getSpans(start, end, HighlightDrawableSpan.class);
                    for (HighlightDrawableSpan span : mathMlImageSpanHighlights) {
                        if (spanInfoList.get(j).getSpan() instanceof BackgroundColorSpan) {
                            span.setHighlight((((BackgroundColorSpan) spanInfoList.get(j).getSpan()).getBackgroundColor()), true, false);
                        }
                    }
                }
            }

            // The text is reset even when no selection changes, which re-renders any spans already
            // on spannedText.
            textView.setText(spannedText);
            textView.setPaddingRelative(textView.getPaddingLeft(), 30, textView.getPaddingRight(), 0);
            textView.invalidate();
        } catch (Exception e) {
            CiteLogger.logThrowable("DownloadInlineMathImage", "Exception", e);
        }
    }
}
