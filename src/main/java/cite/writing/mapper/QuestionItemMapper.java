/*
 * Converts two shapes of assessment question response into one CiteWritingDisplayItem for the
 * writing screen: the parts, stimulus and instructions model through buildDisplayItem, and the
 * steps and introduction model through buildPufDisplayItem. Each builder reads the title, then the
 * body, then the state and settings. Content pieces become Activity.Data entries, and journal or
 * shared-writing interaction entries set the item's id, character limits and placeholder.
 * Discussion posts become ConversationItem trees with their comments as replies. In the steps path
 * one activities list is created per build, threaded through every helper and re-set on the item
 * after each addition, so entries keep the order in which the helpers run.
 */
package cite.writing.mapper;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.feedback.Author;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.ContentItem;
import com.dratetia.assessment.citeassessment.model.feedback.Part;
import com.dratetia.assessment.citeassessment.model.feedback.Settings;
import com.dratetia.assessment.citeassessment.model.feedback.State;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBody;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionInterface;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionIntroduction;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionListItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionStep;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionBody;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionInstructions;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionItem;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionParts;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionStimulus;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionTitle;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage;
import com.dratetia.assessment.citeassessment.model.table.AudioContent;
import com.dratetia.assessment.citeassessment.model.table.CiteContent;
import com.dratetia.assessment.citeassessment.model.table.ImageContent;
import com.dratetia.assessment.citeassessment.model.table.JournalContent;
import com.dratetia.assessment.citeassessment.model.table.MathMLContent;
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent;
import com.dratetia.assessment.citeassessment.model.table.PreFormattedTextContent;
import com.dratetia.assessment.citeassessment.model.table.PufAudioContent;
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent;
import com.dratetia.assessment.citeassessment.model.table.PufFigureContent;
import com.dratetia.assessment.citeassessment.model.table.PufFigureVideoContent;
import com.dratetia.assessment.citeassessment.model.table.PufImageContent;
import com.dratetia.assessment.citeassessment.model.table.PufJournalContent;
import com.dratetia.assessment.citeassessment.model.table.PufMathMLContent;
import com.dratetia.assessment.citeassessment.model.table.PufParagraphContent;
import com.dratetia.assessment.citeassessment.model.table.PufTextContent;
import com.dratetia.assessment.citeassessment.model.table.PufVideoContent;
import com.dratetia.assessment.citeassessment.model.table.TextContent;
import com.dratetia.assessment.citeassessment.model.table.VideoContent;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;

import app.assessment.display.QuestionContentHelper;
import app.di2.AssessmentSdk;
import assessment.ui2.AddLogger;
import assessment.ui2.SpanTextBuilder;
import writing.presenter.WritingMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds no instance fields, so each result depends only on the arguments and on the context that
 * AssessmentSdk provides.
 */
public class QuestionItemMapper {
    /**
     * Log tag passed to AddLogger when either timestamp parser hits a ParseException.
     */
    public static final String TAG = "a";
    /**
     * Holder idiom: the JVM initialises this nested class on the first call to get, so INSTANCE is
     * created lazily and exactly once, with no explicit locking.
     */
    private static final class InstanceHolder {
        private static final QuestionItemMapper INSTANCE = new QuestionItemMapper();

        static QuestionItemMapper get() {
            return INSTANCE;
        }
    }

    /**
     * Every caller receives the same instance; because the mapper keeps no per-call state, sharing
     * it does not mix results between calls.
     */
    public static QuestionItemMapper getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Private so the holder's INSTANCE is the only object of this class.
     */
    private QuestionItemMapper() {
        // singleton
    }

    /**
     * Joins the text of entries whose type equals "text" in any letter case and skips null entries
     * and every other type. For example, [text "Fig", image, text " 2"] appends "Fig" and then "
     * 2". A null or empty list yields an empty builder, which the callers test by length before
     * they use it.
     */
    private SpanTextBuilder collectText(List<CiteContent> content) {
        SpanTextBuilder builder = new SpanTextBuilder();
        if (content != null && !content.isEmpty()) {
            for (CiteContent item : content) {
                // The type string, not the class, selects the cast, so any entry typed "text" must
                // really be a TextContent or the cast throws ClassCastException.
                if (item != null && item.getType() != null && item.getType().equalsIgnoreCase("text")) {
                    TextContent textContent = (TextContent) item;
                    builder.appendText(textContent.getText());
                }
            }
        }

        return builder;
    }

    /**
     * Reads every part's content as journal entries. Interaction entries configure the item
     * itself, and "discussionpost" entries each become one top-level conversation with its
     * comments attached as replies. When several interaction entries appear, each later one
     * overwrites the id, title, limits and instructions set by the earlier one.
     */
    private void addJournalParts(AssessmentQuestionBody body, CiteWritingDisplayItem item) {
        List<AssessmentQuestionParts> parts = body.getParts();

        // One list collects the posts from all parts, so the item ends up holding the discussions
        // of every part in document order.
        List<ConversationItem> conversationItems = new LinkedList<>();

        if (parts != null && !parts.isEmpty()) {
            for (int i = 0; i < parts.size(); i++) {
                if (parts.get(i) != null) {
                    List<CiteContent> content = parts.get(i).getContent();

                    if (content != null && !content.isEmpty()) {
                        for (int j = 0; j < content.size(); j++) {
                            if (content.get(j) != null) {
                                // The cast happens before the type is examined, so every non-null
                                // content entry in a part has to be a JournalContent, whatever its
                                // type string says.
                                JournalContent citecontent = (JournalContent) content.get(j);
                                if (citecontent != null) {
                                    // The type match ignores letter case. The raw type string, for
                                    // example "journalInteraction", is stored as the item's title.
                                    if ("sharedWritingInteraction".equalsIgnoreCase(citecontent.getType()) || "journalInteraction".equalsIgnoreCase(citecontent.getType())) {
                                        item.setId(citecontent.getId());
                                        item.setTitle(citecontent.getType());
                                        // The minimum character count goes into itemIndex and the
                                        // maximum into itemCount; for example, limits of 50 and
                                        // 500 give itemIndex 50 and itemCount 500.
                                        int itemIndex = citecontent.getMinCharacters();
                                        int itemCount = citecontent.getMaxCharacters();
                                        String instructions = citecontent.getPlaceholderText();
                                        item.setItemIndex(itemIndex);
                                        item.setItemCount(itemCount);
                                        item.setInstructions(instructions);
                                        // The hideCommentPrompt flag of the interaction is what
                                        // the item records as completed.
                                        item.setCompleted(citecontent.getHideCommentPrompt());

                                    } else if ("discussionpost".equalsIgnoreCase(citecontent.getType())) {
                                        // The author may be null here; getAuthorName and
                                        // getAuthorId then both return "", so the post is still
                                        // kept with a blank name and id.
                                        Author author = citecontent.getAuthor();
                                        // The post id becomes the conversation's id, and createdAt
                                        // becomes epoch milliseconds, or 0 when it is empty or
                                        // unparseable in both supported formats.
                                        ConversationItem discussion = ConversationItemImpl.createWithParent(
                                                citecontent.getPostId(),
                                                getAuthorName(author),
                                                getAuthorId(author),
                                                citecontent.getMessage(),
                                                parseTimestamp(citecontent.getCreatedAt())
                                        );

                                        // A null comments list leaves the post without replies. An
                                        // empty list does the same.
                                        List<Comment> comments = citecontent.getComments();
                                        if (comments!=null) {
                                            // Replies are added in list order. Each comment is
                                            // dereferenced without a null check, so the list must
                                            // not contain null entries.
                                            for (Comment comment : comments) {
                                                Author cAuthor = comment.getAuthor();
                                                discussion.addReply(ConversationItemImpl.createWithParent(
                                                        comment.getId(),
                                                        getAuthorName(cAuthor),
                                                        getAuthorId(cAuthor),
                                                        comment.getMessage(),
                                                        parseTimestamp(comment.getCreatedAt())
                                                ));
                                            }
                                        }
                                        conversationItems.add(discussion);
                                    }
                                }
                            }

                        }
                        // This runs once for each part that has content. It always passes the same
                        // list object, so later calls re-set the list that now holds the
                        // additional posts.
                        item.setConversationItems(conversationItems);
                    }
                }
            }
        }
    }

    /**
     * Every entry is cast to TextContent whatever its type. Each non-null entry overwrites
     * activityUrn, so the last one wins; for example, entries "Unit" and "Essay" leave "Essay".
     */
    private void addTitle(AssessmentQuestionTitle title, CiteWritingDisplayItem item) {
        List<CiteContent> content = title.getContent();

        if (content != null && !content.isEmpty()) {
            for (CiteContent item1 : content) {
                TextContent textContent = (TextContent) item1;
                if (textContent != null) {
                    String text = textContent.getText();
                    item.setActivityUrn(text);
                }
            }
        }
    }

    /**
     * Builds the tertiary text from the instruction entries typed exactly "text". This is
     * case-sensitive, unlike collectText. Empty strings are skipped, and so is text equal,
     * ignoring case, to the string form of WritingMode.JOURNAL.
     */
    private void addInstructions(AssessmentQuestionInstructions instructions, CiteWritingDisplayItem item) {
        List<CiteContent> content = instructions.getContent();
        if (content != null && !content.isEmpty()) {
            SpanTextBuilder builder = new SpanTextBuilder();
            for (CiteContent item1 : content) {
                if (item1 != null) {
                    String type = item1.getType();
                    if (!TextUtils.isEmpty(type)) {
                        if ("text".equals(type)) {
                            TextContent textContent = (TextContent) item1;
                            String text = textContent.getText();
                            // Drops a bare mode label, so an instruction whose only text equals
                            // the JOURNAL mode name adds nothing to the builder.
                            if (!TextUtils.isEmpty(text) && !WritingMode.JOURNAL.toString().equalsIgnoreCase(text)) {
                                builder.appendText(text);
                            }
                        }
                    }
                }
            }
            // This is set whenever the content list is non-empty, even if every entry was filtered
            // out, in which case the item gets an empty builder rather than no builder.
            item.setTertiaryText(builder);
        }
    }

    /**
     * Turns each stimulus entry into an Activity.Data. A top-level entry is kept only when it ends
     * with a non-empty value or formatted text, so types with no matching case, and mathML entries
     * without a fallback image, are dropped. A paragraph adds its children directly to the list
     * and is never added itself.
     */
    private void addStimulus(AssessmentQuestionStimulus stimulus, CiteWritingDisplayItem item) {
        if (stimulus != null) {
            List<CiteContent> content = stimulus.getContent();
            if (content != null && !content.isEmpty()) {
                // A new list is made for each call, so this replaces any activities already on the
                // item rather than adding to them.
                List<Activity.Data> activities = new ArrayList<Activity.Data>();
                for (CiteContent content1 : content) {
                    if (content1 != null) {
                        Activity.Data data = new Activity.Data();
                        // The raw type is kept unless a case below renames it, so kept entries
                        // carry "audio", "image", "video", "mathML", "string" or
                        // "preformattedText".
                        data.type = content1.getType();
                        if (data.type != null && !TextUtils.isEmpty(data.type)) {
                            switch (data.type) {
                                case "text":
                                    // Text entries are renamed "string", the type that the
                                    // paragraph branch below also uses when it turns empty
                                    // children into "new_line".
                                    data.type = "string";
                                    TextContent textContent = (TextContent) content1;
                                    data.value = textContent.getText();
                                    break;

                                // The audio source becomes the value. Thumbnail height and width
                                // are copied only when a thumbnail exists, and the title becomes
                                // the caption.
                                case "audio":
                                    AudioContent audioContent = (AudioContent) content1;
                                    data.value = audioContent.getSrc();
                                    Activity.Extra audioExtra = new Activity.Extra();
                                    if (audioContent.getThumbnail() != null) {
                                        audioExtra.height = audioContent.getThumbnail().getHeight();
                                        audioExtra.width = audioContent.getThumbnail().getWidth();
                                    }
                                    audioExtra.figcaption = audioContent.getTitle();
                                    data.extra = audioExtra;
                                    break;

                                // The image caption comes from txtCaption unless the caption list
                                // yields non-empty joined text, which then replaces it; for
                                // example, txtCaption "A" and list text "B" give the caption "B".
                                case "image":
                                    ImageContent imageContent = (ImageContent) content1;
                                    data.value = imageContent.getSrc();
                                    Activity.Extra imageExtra = new Activity.Extra();
                                    imageExtra.height = imageContent.getHeight();
                                    imageExtra.width = imageContent.getWidth();
                                    if (imageContent.getTxtCaption() != null && !TextUtils.isEmpty(imageContent.getTxtCaption())) {
                                        imageExtra.figcaption = imageContent.getTxtCaption();
                                    }
                                    // The built text is checked for length first, so a caption
                                    // list without any text entries leaves txtCaption in place.
                                    if (imageContent.getCaptionList() != null && imageContent.getCaptionList().size() > 0) {
                                        SpanTextBuilder builder = collectText(imageContent.getCaptionList());
                                        if (builder.build().length() > 0) {
                                            imageExtra.figcaption = builder.build().toString();
                                        }
                                    }
                                    data.extra = imageExtra;
                                    break;
                                // The video is handled like audio, and its transcript list is also
                                // carried in the extra.
                                case "video":
                                    VideoContent videoContent = (VideoContent) content1;
                                    data.value = videoContent.getSrc();
                                    Activity.Extra videoExtra = new Activity.Extra();
                                    if (videoContent.getThumbnail() != null) {
                                        videoExtra.height = videoContent.getThumbnail().getHeight();
                                        videoExtra.width = videoContent.getThumbnail().getWidth();
                                    }
                                    videoExtra.figcaption = videoContent.getTitle();
                                    videoExtra.videoTranscriptArrayList = videoContent.getTranscript();
                                    data.extra = videoExtra;
                                    break;
                                // MathML is shown through its fallback image; the image source,
                                // size and caption fill value and extra.
                                case "mathML":
                                    MathMLContent mathMLContent = (MathMLContent) content1;
                                    FallbackImage fallbackImage = mathMLContent.getFallbackImage();
                                    if (fallbackImage != null) {
                                        data.value = fallbackImage.getSrc();
                                        Activity.Extra emptyExtra = new Activity.Extra();
                                        emptyExtra.height = fallbackImage.getHeight();
                                        emptyExtra.width = fallbackImage.getWidth();
                                        emptyExtra.figcaption = fallbackImage.getCaption();
                                        data.extra = emptyExtra;
                                    }
                                    break;
                                // Preformatted content sets only codeSpannedText and leaves value
                                // unset, and the filter at the end of the loop keeps it because it
                                // tests either field.
                                case "preformattedText":
                                    PreFormattedTextContent preFormattedTextContent = (PreFormattedTextContent) content1;
                                    data.type = "preformattedText";
                                    data.codeSpannedText = QuestionContentHelper.formatPreFormattedText(preFormattedTextContent);
                                    break;

                                // Each paragraph child is appended as soon as it is built, so
                                // paragraph children sit before any later top-level entry. A
                                // nested paragraph has no case here and is never expanded.
                                case "paragraph":
                                    ParagraphContent paragraphContent = (ParagraphContent) content1;
                                    List<CiteContent> confList = paragraphContent.getContent();
                                    if (confList != null && !confList.isEmpty()) {
                                        // Children are dereferenced without a null check, so a
                                        // paragraph's content list must not contain null entries.
                                        for (CiteContent content2 : confList) {
                                            Activity.Data confData = new Activity.Data();
                                            String type2 = content2.getType();
                                            if (type2 != null) {
                                                confData.type = type2;
                                                switch (type2) {
                                                    case "text":
                                                        confData.type = "string";
                                                        TextContent textContent1 = (TextContent) content2;
                                                        confData.value = textContent1.getText();
                                                        // Only text children inside a paragraph are flagged
                                                        // to start on a new line; top-level text is not
                                                        // flagged.
                                                        confData.addNewLine = true;
                                                        break;

                                                    case "audio":
                                                        AudioContent audioContent1 = (AudioContent) content2;
                                                        confData.value = audioContent1.getSrc();
                                                        Activity.Extra audioExtra1 = new Activity.Extra();
                                                        if (audioContent1.getThumbnail() != null) {
                                                            audioExtra1.height = audioContent1.getThumbnail().getHeight();
                                                            audioExtra1.width = audioContent1.getThumbnail().getWidth();
                                                            // Unlike the top-level audio case, the thumbnail's
                                                            // source also becomes thumbnailURL here, and the
                                                            // video case below does the same.
                                                            audioExtra1.thumbnailURL = audioContent1.getThumbnail().getSrc();
                                                        }
                                                        audioExtra1.figcaption = audioContent1.getTitle();
                                                        confData.extra = audioExtra1;
                                                        break;

                                                    case "image":
                                                        ImageContent imageContent1 = (ImageContent) content2;
                                                        confData.value = imageContent1.getSrc();
                                                        Activity.Extra imageExtra1 = new Activity.Extra();
                                                        imageExtra1.height = imageContent1.getHeight();
                                                        imageExtra1.width = imageContent1.getWidth();
                                                        if (imageContent1.getTxtCaption() != null && !TextUtils.isEmpty(imageContent1.getTxtCaption())) {
                                                            imageExtra1.figcaption = imageContent1.getTxtCaption();
                                                        }
                                                        if (imageContent1.getCaptionList() != null && imageContent1.getCaptionList().size() > 0) {
                                                            SpanTextBuilder builder = collectText(imageContent1.getCaptionList());
                                                            if (builder.build().length() > 0) {
                                                                imageExtra1.figcaption = builder.build().toString();
                                                            }
                                                        }
                                                        confData.extra = imageExtra1;
                                                        break;
                                                    case "video":
                                                        VideoContent videoContent1 = (VideoContent) content2;
                                                        confData.value = videoContent1.getSrc();
                                                        Activity.Extra videoExtra1 = new Activity.Extra();
                                                        if (videoContent1.getThumbnail() != null) {
                                                            videoExtra1.height = videoContent1.getThumbnail().getHeight();
                                                            videoExtra1.width = videoContent1.getThumbnail().getWidth();
                                                            videoExtra1.thumbnailURL = videoContent1.getThumbnail().getSrc();
                                                        }
                                                        videoExtra1.figcaption = videoContent1.getTitle();
                                                        videoExtra1.videoTranscriptArrayList = videoContent1.getTranscript();
                                                        confData.extra = videoExtra1;
                                                        break;
                                                    case "mathML":
                                                        MathMLContent mathMLContent1 = (MathMLContent) content2;
                                                        FallbackImage fallbackImage1 = mathMLContent1.getFallbackImage();
                                                        if (fallbackImage1 != null) {
                                                            confData.value = fallbackImage1.getSrc();
                                                            Activity.Extra emptyExtra = new Activity.Extra();
                                                            emptyExtra.height = fallbackImage1.getHeight();
                                                            emptyExtra.width = fallbackImage1.getWidth();
                                                            emptyExtra.figcaption = fallbackImage1.getCaption();
                                                            confData.extra = emptyExtra;
                                                        }
                                                        break;

                                                    case "preformattedText":
                                                        PreFormattedTextContent preFormattedTextContent1 = (PreFormattedTextContent) content2;
                                                        confData.type = "preformattedText";
                                                        confData.codeSpannedText = QuestionContentHelper.formatPreFormattedText(preFormattedTextContent1);
                                                        break;
                                                }

                                                // The same keep rule applies as for top-level
                                                // entries: a child needs either a value or formatted
                                                // text.
                                                if (!TextUtils.isEmpty(confData.value) || !TextUtils.isEmpty(confData.codeSpannedText)) {
                                                    activities.add(confData);
                                                } else {
                                                    // Empty text entries become line breaks
                                                    if (confData.type.equalsIgnoreCase("string")) {
                                                        // Only text children reach this branch with the type
                                                        // "string", so empty images or other media are
                                                        // dropped instead of becoming line breaks.
                                                        confData.type = "new_line";
                                                        activities.add(confData);
                                                    }
                                                }
                                            }

                                        }
                                    }
                                    break;
                            }
                        }
                        // Top-level text with empty content is simply dropped; only paragraph
                        // children are turned into "new_line" markers.
                        if (!TextUtils.isEmpty(data.value) || !TextUtils.isEmpty(data.codeSpannedText)) {
                            activities.add(data);
                        }
                    }
                }
                // This is reached only when the stimulus had content, so an empty stimulus leaves
                // the item's activities untouched.
                item.setActivities(activities);
            }
        }
    }

    /**
     * Walks every step's interface content lists. Figure lists add their video, and each inline
     * entry is either expanded as journal content or rendered through addInlineContents. For
     * journal content, the prompt's content lists are rendered first: inline runs, then list
     * items, then figures. After that the entry's type decides whether it configures the
     * interaction or becomes a discussion post. Every rendered entry goes into the shared
     * activities list, which is re-set on the item as it grows.
     */
    private void addPufSteps(PufAssessmentQuestionBody body, CiteWritingDisplayItem item, List<Activity.Data> activities) {
        List<PufAssessmentQuestionStep> steps = body.getSteps();
        List<ConversationItem> conversationItems = new LinkedList<>();
        // One ordered-list counter spans every list in every step and is never reset, so two
        // ordered lists of two items each are lettered A, B, C and D.
        Character index = 'A';

        if (steps != null && !steps.isEmpty()) {
            for (int i = 0; i < steps.size(); i++) {
                if (steps.get(i) != null) {
                    // Steps without an interface are skipped entirely.
                    PufAssessmentQuestionInterface pufAssessmentQuestionInterface = steps.get(i).getInterface();
                    if (pufAssessmentQuestionInterface != null) {
                        List<PufAssessmentQuestionContentList> pufContentLists = pufAssessmentQuestionInterface.getContentList();
                        if (pufContentLists != null && !pufContentLists.isEmpty()) {
                            for (int j = 0; j < pufContentLists.size(); j++) {
                                // A figure list adds its video, and its inline contents, if any,
                                // are still processed below.
                                if ("figure".equalsIgnoreCase(pufContentLists.get(j).getType())) {
                                    addFigureVideo(pufContentLists.get(j), item, activities);
                                }

                                // Each content list's inline entries are handled in order, so
                                // activities follow the reading order of the step.
                                List<PufCiteContent> pufCiteContentList = pufContentLists.get(j).getInlineContents();
                                if (pufCiteContentList != null && !pufContentLists.isEmpty()) {
                                    for (int k = 0; k < pufCiteContentList.size(); k++) {
                                        PufCiteContent citecontent = pufCiteContentList.get(k);
                                        // Only journal content is expanded. Every other inline
                                        // entry is rendered as ordinary content in the else
                                        // branch.
                                        if (citecontent instanceof PufJournalContent) {
                                            PufJournalContent citecontent1 = (PufJournalContent) citecontent;
                                            // The prompt is rendered before the type check below,
                                            // so prompt text and media come before any interaction
                                            // setup or post that this entry produces.
                                            if (citecontent1.getPrompt() != null) {
                                                List<PufAssessmentQuestionContentList> pufAssessmentQuestionContentLists = citecontent1.getPrompt().getContentList();
                                                if (pufAssessmentQuestionContentLists != null && !pufAssessmentQuestionContentLists.isEmpty()) {
                                                    for (int l = 0; l < pufAssessmentQuestionContentLists.size(); l++) {
                                                        List<PufCiteContent> pufCiteContents = pufAssessmentQuestionContentLists.get(l).getInlineContents();
                                                        // A prompt content list with inline contents is
                                                        // rendered as plain inline content. Only when that
                                                        // is null are list items examined, and only when
                                                        // list items are also null is a figure type checked.
                                                        if (pufCiteContents != null) {
                                                            addInlineContents(pufCiteContents, item, activities);
                                                        } else {
                                                            if (pufAssessmentQuestionContentLists.get(l).getListItems() != null) {
                                                                List<PufAssessmentQuestionListItem> pufAssessmentQuestionListItems = pufAssessmentQuestionContentLists.get(l).getListItems();
                                                                String listType = pufAssessmentQuestionContentLists.get(l).getListType();
                                                                // Bullet marker for unordered lists
                                                                Character indexes = '●';
                                                                // Each list item's content lists are walked in
                                                                // order, and each content list becomes one or more
                                                                // activities with a list marker prefixed.
                                                                for (int itemIndex = 0; itemIndex < pufAssessmentQuestionListItems.size(); itemIndex++) {
                                                                    List<PufAssessmentQuestionContentList> pufAssessmentQuestionContentLists1 = pufAssessmentQuestionListItems.get(itemIndex).getContentList();
                                                                    if (pufAssessmentQuestionContentLists1 != null && !pufAssessmentQuestionContentLists1.isEmpty()) {
                                                                        for (int contentIndex = 0; contentIndex < pufAssessmentQuestionContentLists1.size(); contentIndex++) {
                                                                            List<PufCiteContent> pufCiteContentList1 = pufAssessmentQuestionContentLists1.get(contentIndex).getInlineContents();
                                                                            // A content list with exactly one inline entry goes
                                                                            // through addListItems, which adds the marker only
                                                                            // when that entry is text.
                                                                            if (pufCiteContentList1 != null && pufCiteContentList1.size() == 1) {
                                                                                if ("ordered".equalsIgnoreCase(listType)) {
                                                                                    addListItems(pufCiteContentList1, item, activities, index, listType);
                                                                                    // Ordered lists move to the next letter after each
                                                                                    // single-entry item, for example from 'A' to 'B'.
                                                                                    index++;
                                                                                } else {
                                                                                    addListItems(pufCiteContentList1, item, activities, indexes, listType);
                                                                                }
                                                                            } else if (pufCiteContentList1 != null && pufCiteContentList1.size() != 1) {
                                                                                StringBuilder resultText;
                                                                                if ("ordered".equalsIgnoreCase(listType)) {
                                                                                    resultText = new StringBuilder();
                                                                                    // Values carry a leading "<br/>" break and the
                                                                                    // marker, so an ordered item at letter 'C' with text
                                                                                    // "Plan" becomes "<br/>C. Plan".
                                                                                    resultText.append("<br/>");
                                                                                    resultText.append(index);
                                                                                    resultText.append(". ");
                                                                                } else {
                                                                                    resultText = new StringBuilder();
                                                                                    resultText.append("<br/>" ).append(indexes).append(" ");
                                                                                }
                                                                                for (PufCiteContent pufCiteContent : pufCiteContentList1) {
                                                                                    // Every entry is cast to PufTextContent, so a
                                                                                    // multi-entry list item must contain only text
                                                                                    // entries.
                                                                                    resultText.append(((PufTextContent) pufCiteContent).getText());
                                                                                }
                                                                                Activity.Data confData = new Activity.Data();
                                                                                confData.type = "string";
                                                                                confData.value = resultText.toString();
                                                                                activities.add(confData);
                                                                                item.setActivities(activities);
                                                                                // The counter also advances here for unordered
                                                                                // lists, so an unordered item with several entries
                                                                                // pushes a later ordered list to start at the next
                                                                                // letter.
                                                                                index++;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } else if ("figure".equalsIgnoreCase(pufAssessmentQuestionContentLists.get(l).getType())) {
                                                                addFigureVideo(pufAssessmentQuestionContentLists.get(l), item, activities);
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                            // The same interaction setup as in addJournalParts;
                                            // the last matching entry overwrites the id, title,
                                            // limits, placeholder and completed flag.
                                            if ("sharedWritingInteraction".equalsIgnoreCase(citecontent1.getType()) || "journalInteraction".equalsIgnoreCase(citecontent1.getType())) {
                                                item.setId(citecontent1.getId());
                                                item.setTitle(citecontent1.getType());
                                                int itemIndex = citecontent1.getMinCharacters();
                                                int itemCount = citecontent1.getMaxCharacters();
                                                String instructions = citecontent1.getPlaceholderText();
                                                item.setItemIndex(itemIndex);
                                                item.setItemCount(itemCount);
                                                item.setInstructions(instructions);
                                                item.setCompleted(citecontent1.getHideCommentPrompt());

                                            } else if ("discussionpost".equalsIgnoreCase(citecontent1.getType())) {
                                                Author author = citecontent1.getAuthor();
                                                // Unlike addJournalParts, a post without an author
                                                // is not created, and its comments are skipped with
                                                // it.
                                                ConversationItem discussion = null;

                                                if(author != null) {
                                                    discussion = ConversationItemImpl.createWithParent(
                                                            citecontent1.getPostId(),
                                                            getAuthorName(author),
                                                            author.getId(),
                                                            citecontent1.getMessage(),
                                                            parseTimestamp(citecontent1.getCreatedAt())
                                                    );
                                                }

                                                List<Comment> comments = citecontent1.getComments();
                                                if (comments != null) {
                                                    for (Comment comment : comments) {
                                                        Author cAuthor = comment.getAuthor();
                                                        // A comment without an author is left out, while the
                                                        // remaining comments are still added as replies.
                                                        if(discussion != null && cAuthor != null) {
                                                            discussion.addReply(ConversationItemImpl.createWithParent(
                                                                    comment.getId(),
                                                                    getAuthorName(cAuthor),
                                                                    cAuthor.getId(),
                                                                    comment.getMessage(),
                                                                    parseTimestamp(comment.getCreatedAt())
                                                            ));
                                                        }
                                                    }
                                                }

                                                // Only posts that were actually built are collected,
                                                // so the conversation list never holds null.
                                                if (discussion != null) {
                                                    conversationItems.add(discussion);
                                                }
                                            }
                                        } else {
                                            // Wrapping one entry in a singleton list makes
                                            // addInlineContents reconsider, for each entry,
                                            // whether the item already has activities and so
                                            // whether text starts on a new line.
                                            addInlineContents(Collections.singletonList(citecontent), item, activities);
                                        }

                                    }
                                    // The same list object is set after every content list that
                                    // has inline contents, so the item always points to the list
                                    // that is still growing.
                                    item.setConversationItems(conversationItems);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The steps-model counterpart of collectText. It keeps only entries typed "text" in any letter
     * case, so each such entry must be a PufTextContent.
     */
    private SpanTextBuilder collectPufText(List<PufCiteContent> pufCiteContents) {
        SpanTextBuilder builder = new SpanTextBuilder();
        if (pufCiteContents != null && !pufCiteContents.isEmpty()) {
            for (PufCiteContent item : pufCiteContents) {
                if (item != null && item.getType() != null && item.getType().equalsIgnoreCase("text")) {
                    PufTextContent textContent = (PufTextContent) item;
                    builder.appendText(textContent.getText());
                }
            }
        }

        return builder;
    }

    /**
     * Adds one activity for a figure's video and does nothing when the figure has no video. The
     * activity type is the figure's own figureType, and the value is the resource path when
     * present. Height, width and thumbnail are filled only when a poster image exists.
     */
    private void addFigureVideo(PufAssessmentQuestionContentList pufContentLists, CiteWritingDisplayItem item, List<Activity.Data> activities) {
        PufFigureVideoContent citecontent = pufContentLists.getVideo();
        if (citecontent != null) {
            Activity.Data confData = new Activity.Data();
            // The figure type string is copied as-is, so this activity's type depends on the
            // content rather than on a fixed label.
            confData.type = pufContentLists.getFigureType();
            if (citecontent.getResourcePath() != null) {
                confData.value = citecontent.getResourcePath();
            }
            Activity.Extra extra = new Activity.Extra();

            if (citecontent.getPosterImage() != null) {
                // The thumbnail URL is whatever QuestionContentHelper.savePosterToTempFile returns
                // when given the SDK's context and the video content.
                extra.thumbnailURL = QuestionContentHelper.savePosterToTempFile(AssessmentSdk.getInstance().getContext(), citecontent);
                extra.height = citecontent.getHeight();
                extra.width = citecontent.getWidth();
            }
            confData.extra = extra;
            // The activity is appended to the caller's shared list, and the list is then re-set on
            // the item.
            activities.add(confData);
            item.setActivities(activities);
        }
    }

    /**
     * Renders inline steps-model content into activities. A non-empty list yields one activity per
     * non-null entry, and each is appended even when it has no value; this differs from
     * addStimulus, which filters. An empty list instead yields a single "new_line" marker. The
     * list itself must not be null. Paragraph children are appended ahead of the paragraph's own
     * entry.
     */
    private void addInlineContents(List<PufCiteContent> pufCiteContents, CiteWritingDisplayItem
            item, List<Activity.Data> activities) {
        // Calling isEmpty means a null list throws here; the callers check for null before passing
        // a list.
        if (!pufCiteContents.isEmpty()) {
            boolean addNewLine = false;
            // Text gets addNewLine only when the item already holds at least one activity, so the
            // first text shown does not start with a break.
            if (item != null && item.getActivities() != null && item.getActivities().size() > 0) {
                addNewLine = true;
            }
            for (PufCiteContent pufCiteContent : pufCiteContents) {
                if (pufCiteContent != null) {
                    // Every non-null entry gets its own Data, even for types that have no case
                    // below; such entries are appended with their raw type and no value.
                    Activity.Data confData = new Activity.Data();
                    confData.type = pufCiteContent.getType();
                    if (confData.type != null && !TextUtils.isEmpty(confData.type)) {
                        switch (confData.type) {
                            case "text":
                                confData.type = "string";
                                PufTextContent textContent = (PufTextContent) pufCiteContent;
                                confData.value = textContent.getText();
                                // Only text entries carry the new-line flag; media and paragraph
                                // entries leave it at its default.
                                confData.addNewLine = addNewLine;
                                // Inline markup is copied only when it is present and non-empty.
                                if (textContent.getInlineMarkup() != null && !textContent.getInlineMarkup().isEmpty()) {
                                    confData.inlineMarkUp = textContent.getInlineMarkup();
                                }
                                break;
                            case "audio":
                                PufAudioContent audioContent = (PufAudioContent) pufCiteContent;
                                confData.value = audioContent.getSrc();
                                Activity.Extra audioExtra = new Activity.Extra();
                                if (audioContent.getThumbnail() != null) {
                                    audioExtra.height = audioContent.getThumbnail().getHeight();
                                    audioExtra.width = audioContent.getThumbnail().getWidth();
                                }
                                audioExtra.figcaption = audioContent.getTitle();
                                confData.extra = audioExtra;

                                break;
                            case "image":
                                PufImageContent imageContent = (PufImageContent) pufCiteContent;
                                confData.value = imageContent.getSrc();
                                Activity.Extra imageExtra = new Activity.Extra();

                                imageExtra.height = imageContent.getHeight();
                                imageExtra.width = imageContent.getWidth();
                                if (imageContent.getTxtCaption() != null && !TextUtils.isEmpty(imageContent.getTxtCaption())) {
                                    imageExtra.figcaption = imageContent.getTxtCaption();
                                }
                                // As in addStimulus, a caption list that yields non-empty text
                                // replaces txtCaption.
                                if (imageContent.getCaptionList() != null && imageContent.getCaptionList().size() > 0) {
                                    SpanTextBuilder builder = collectPufText(imageContent.getCaptionList());
                                    if (builder.build().length() > 0) {
                                        imageExtra.figcaption = builder.build().toString();
                                    }
                                }
                                confData.extra = imageExtra;
                                break;
                            case "video":
                                PufVideoContent videoContent = (PufVideoContent) pufCiteContent;
                                confData.value = videoContent.getSrc();
                                Activity.Extra videoExtra = new Activity.Extra();
                                if (videoContent.getThumbnail() != null) {
                                    videoExtra.height = videoContent.getThumbnail().getHeight();
                                    videoExtra.width = videoContent.getThumbnail().getWidth();
                                }
                                videoExtra.figcaption = videoContent.getTitle();
                                videoExtra.videoTranscriptArrayList = videoContent.getTranscript();
                                confData.extra = videoExtra;

                                break;
                            case "mathML":
                                PufMathMLContent mathMLContent = (PufMathMLContent) pufCiteContent;
                                FallbackImage fallbackImage = mathMLContent.getFallbackImage();
                                if (fallbackImage != null) {
                                    confData.value = fallbackImage.getSrc();
                                    Activity.Extra emptyExtra = new Activity.Extra();
                                    emptyExtra.height = fallbackImage.getHeight();
                                    emptyExtra.width = fallbackImage.getWidth();
                                    emptyExtra.figcaption = fallbackImage.getCaption();
                                    confData.extra = emptyExtra;

                                }
                                break;
                            // For inline figures the poster image's resource path is used directly
                            // as the thumbnail URL, unlike addFigureVideo, which saves the poster
                            // to a temporary file first.
                            case "figure":
                                PufFigureContent pufFigureVideoContent = (PufFigureContent) pufCiteContent;
                                PufFigureVideoContent pufFigureVideoContent1 = pufFigureVideoContent.getVideo();
                                if (pufFigureVideoContent1 != null) {
                                    if (pufFigureVideoContent1.getResourcePath() != null) {
                                        confData.value = pufFigureVideoContent1.getResourcePath();
                                    }
                                    Activity.Extra confExtra = new Activity.Extra();
                                    // Height and width are copied only alongside a poster image; a
                                    // figure without a poster keeps the default size in its extra.
                                    if (pufFigureVideoContent1.getPosterImage() != null) {
                                        confExtra.thumbnailURL = pufFigureVideoContent1.getPosterImage().
                                                getResourcePath();
                                        confExtra.height = pufFigureVideoContent1.getHeight();
                                        confExtra.width = pufFigureVideoContent1.getWidth();

                                    }
                                    confData.extra = confExtra;
                                }
                                break;
                            // The paragraph's children are appended before the paragraph entry
                            // itself, which is added afterwards with the type "paragraph" and no
                            // value.
                            case "paragraph":
                                PufParagraphContent paragraphContent = (PufParagraphContent) pufCiteContent;
                                List<PufCiteContent> confList = paragraphContent.getContent();
                                if (confList != null && !confList.isEmpty()) {
                                    for (PufCiteContent content2 : confList) {
                                        Activity.Data paraData = new Activity.Data();
                                        String type2 = content2.getType();
                                        if (type2 != null) {
                                            // Children with a null type are skipped; any other
                                            // child is appended even when no case matches or its
                                            // value stays empty.
                                            paraData.type = type2;
                                            switch (type2) {
                                                case "text":
                                                    paraData.type = "string";
                                                    PufTextContent textContent1 = (PufTextContent) content2;
                                                    paraData.value = textContent1.getText();
                                                    if (textContent1.getInlineMarkup() != null && !textContent1.getInlineMarkup().isEmpty()) {
                                                        paraData.inlineMarkUp = textContent1.getInlineMarkup();
                                                    }
                                                    break;

                                                case "audio":
                                                    PufAudioContent audioContent1 = (PufAudioContent) content2;
                                                    paraData.value = audioContent1.getSrc();
                                                    Activity.Extra audioExtra1 = new Activity.Extra();
                                                    if (audioContent1.getThumbnail() != null) {
                                                        audioExtra1.height = audioContent1.getThumbnail().getHeight();
                                                        audioExtra1.width = audioContent1.getThumbnail().getWidth();
                                                        audioExtra1.thumbnailURL = audioContent1.getThumbnail().getSrc();
                                                    }
                                                    audioExtra1.figcaption = audioContent1.getTitle();
                                                    paraData.extra = audioExtra1;
                                                    break;

                                                case "image":
                                                    PufImageContent imageContent1 = (PufImageContent) content2;
                                                    paraData.value = imageContent1.getSrc();
                                                    Activity.Extra imageExtra1 = new Activity.Extra();
                                                    imageExtra1.height = imageContent1.getHeight();
                                                    imageExtra1.width = imageContent1.getWidth();
                                                    if (imageContent1.getTxtCaption() != null && !TextUtils.isEmpty(imageContent1.getTxtCaption())) {
                                                        imageExtra1.figcaption = imageContent1.getTxtCaption();
                                                    }
                                                    if (imageContent1.getCaptionList() != null && imageContent1.getCaptionList().size() > 0) {
                                                        SpanTextBuilder builder = collectPufText(imageContent1.getCaptionList());
                                                        if (builder.build().length() > 0) {
                                                            imageExtra1.figcaption = builder.build().toString();
                                                        }
                                                    }
                                                    paraData.extra = imageExtra1;
                                                    break;
                                                case "video":
                                                    PufVideoContent videoContent1 = (PufVideoContent) content2;
                                                    paraData.value = videoContent1.getSrc();
                                                    Activity.Extra videoExtra1 = new Activity.Extra();
                                                    if (videoContent1.getThumbnail() != null) {
                                                        videoExtra1.height = videoContent1.getThumbnail().getHeight();
                                                        videoExtra1.width = videoContent1.getThumbnail().getWidth();
                                                        videoExtra1.thumbnailURL = videoContent1.getThumbnail().getSrc();
                                                    }
                                                    videoExtra1.figcaption = videoContent1.getTitle();
                                                    videoExtra1.videoTranscriptArrayList = videoContent1.getTranscript();
                                                    paraData.extra = videoExtra1;
                                                    break;
                                                case "mathML":
                                                    PufMathMLContent mathMLContent1 = (PufMathMLContent) content2;
                                                    FallbackImage fallbackImage1 = mathMLContent1.getFallbackImage();
                                                    if (fallbackImage1 != null) {
                                                        paraData.value = fallbackImage1.getSrc();
                                                        Activity.Extra emptyExtra = new Activity.Extra();
                                                        emptyExtra.height = fallbackImage1.getHeight();
                                                        emptyExtra.width = fallbackImage1.getWidth();
                                                        emptyExtra.figcaption = fallbackImage1.getCaption();
                                                        paraData.extra = emptyExtra;
                                                    }
                                                    break;
                                                case "figure":
                                                    PufFigureContent pufFigureVideoContent2 = (PufFigureContent) content2;
                                                    PufFigureVideoContent pufFigureVideoContent3 = pufFigureVideoContent2.getVideo();
                                                    if (pufFigureVideoContent3 != null) {
                                                        if (pufFigureVideoContent3.getResourcePath() != null) {
                                                            paraData.value = pufFigureVideoContent3.getResourcePath();
                                                        }

                                                        Activity.Extra confExtra = new Activity.Extra();
                                                        if (pufFigureVideoContent3.getPosterImage() != null) {
                                                            confExtra.thumbnailURL = pufFigureVideoContent3.getPosterImage().
                                                                    getResourcePath();
                                                            confExtra.height = pufFigureVideoContent3.getHeight();
                                                            confExtra.width = pufFigureVideoContent3.getWidth();

                                                        }
                                                        paraData.extra = confExtra;
                                                    }
                                                    break;
                                            }
                                            // Paragraph children never get the new-line flag,
                                            // unlike top-level text in this method.
                                            activities.add(paraData);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    // This runs for every non-null entry, including an entry whose type is null or
                    // empty.
                    activities.add(confData);
                }
            }
        } else {
            // An empty list becomes a single "new_line" marker, which keeps a blank line for an
            // empty run of inline content.
            Activity.Data data = new Activity.Data();
            data.type = "new_line";
            data.addNewLine = true;
            activities.add(data);

        }
        // The item may be null here; the activities are still added to the caller's list.
        if (item != null) {
            item.setActivities(activities);
        }
    }

    /**
     * Renders one list item's inline entries. A text entry gets "<br/>", then the marker, then its
     * text. Ordered lists use the letter passed in, for example "<br/>B. Read". Other lists always
     * use the '●' literal, whatever index holds. Other types are appended with their raw type and
     * no value. Both the list and the item must be non-null.
     */
    private void addListItems(List<PufCiteContent> pufCiteContents, CiteWritingDisplayItem
            item, List<Activity.Data> activities, Character index, String listType) {
        // An empty list adds nothing, and the activities are then not re-set on the item.
        if (!pufCiteContents.isEmpty()) {
            for (PufCiteContent content : pufCiteContents) {
                if (content != null) {
                    Activity.Data confData = new Activity.Data();
                    confData.type = content.getType();
                    if (confData.type != null && !TextUtils.isEmpty(confData.type)) {
                        switch (confData.type) {
                            case "text":
                                confData.type = "string";
                                PufTextContent textContent = (PufTextContent) content;
                                StringBuilder resultText;
                                // The list type is compared ignoring case, so "Ordered" and
                                // "ordered" both produce letters.
                                if ("ordered".equalsIgnoreCase(listType)) {
                                    resultText = new StringBuilder();
                                    resultText.append("<br/>");
                                    resultText.append(index);
                                    resultText.append(". ");
                                } else {
                                    resultText = new StringBuilder();
                                    // Unordered items use the fixed bullet literal rather than the
                                    // index argument.
                                    resultText.append("<br/>" ).append('●').append(" ");
                                }
                                resultText.append(textContent.getText());
                                confData.value = resultText.toString();
                                break;
                        }
                    }
                    activities.add(confData);
                }
            }
            // Unlike in addInlineContents, the item is dereferenced here without a null check.
            item.setActivities(activities);
        }
    }

    /**
     * Returns "" for a null author, so posts and replies always get a non-null author id.
     */
    public String getAuthorId(Author author) {
        return author != null ? author.getId() : "";
    }

    /**
     * Fills the fullName string resource with the first and last name. The resource decides the
     * order and spacing, and the result is "" for a null author.
     */
    public String getAuthorName(Author author) {
        // The context is fetched from AssessmentSdk before the null check, so the SDK must be
        // initialised even when the author is null.
        Context context = AssessmentSdk.getInstance().getContext();
        return author != null ? context.getString(R.string.fullName, author.getFirstName(), author.getLastName()) : "";
    }

    /**
     * Returns epoch milliseconds from a UTC timestamp with fractional seconds and a literal
     * trailing Z. Empty or null input returns 0 without parsing. Text that fails this pattern is
     * logged and retried by parseTimestampWithoutMillis, which also returns 0 on failure.
     */
    public long parseTimestamp(String timestamp) {
        // UTC timestamp with milliseconds; falls back to the format without them
        long result = 0;
        // A new formatter on every call keeps SimpleDateFormat's mutable parse state from being
        // shared between concurrent callers.
        SimpleDateFormat dateFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        try {
            if (!TextUtils.isEmpty(timestamp)) {
                // Because the Z in the pattern is a quoted literal, it is not read as a zone, so
                // UTC must be set explicitly or the time would be read in the device's zone.
                dateFormatWithMillis.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = dateFormatWithMillis.parse(timestamp);
                if (date != null) {
                    result = date.getTime();
                }
            }
        } catch (ParseException ex) {
            AddLogger.logError(TAG, ex.getMessage());
            // For example, a timestamp with whole seconds and no fraction fails the first pattern
            // and is parsed here instead.
            result = parseTimestampWithoutMillis(timestamp);
        }
        return result;
    }

    /**
     * Parses the same UTC form without fractional seconds. Empty input, or text that does not
     * match, gives 0, with parse failures logged under TAG.
     */
    public long parseTimestampWithoutMillis(String timestamp) {
        // UTC timestamp without milliseconds
        long result = 0;
        // The formatter is again created per call and set to UTC below, for the same reasons as in
        // parseTimestamp.
        SimpleDateFormat dateFormatWithoutMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());

        try {
            if (!TextUtils.isEmpty(timestamp)) {
                dateFormatWithoutMillis.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = dateFormatWithoutMillis.parse(timestamp);
                if (date != null) {
                    result = date.getTime();
                }
            }
        } catch (ParseException ex) {
            // Failure is only logged, and the result stays 0, which the conversation items then
            // receive as their time.
            AddLogger.logError(TAG, ex.getMessage());
        }
        return result;
    }

    /**
     * Builds the display item from a steps-model response. The body, state and settings are read
     * only when the assessment item exists and has a title, so a missing title returns an empty
     * item. The method always returns a non-null item.
     */
    public CiteWritingDisplayItem buildPufDisplayItem(PufAssessmentQuestionsResponse citeQuestionResponse) {
        CiteWritingDisplayItem citeWritingDisplayItem = new CiteWritingDisplayItem();
        // This single list is shared by addInlineContents, addPufSteps and the helpers they call,
        // so introduction and step activities accumulate in reading order.
        List<Activity.Data> activities = new ArrayList<Activity.Data>();
        if (citeQuestionResponse != null) {
            PufAssessmentQuestionItem assessmentQuestionItem = citeQuestionResponse.getAssessmentItem();
            // A null response or a missing title skips every later step, including the state and
            // settings.
            if (assessmentQuestionItem != null && assessmentQuestionItem.getTitle() != null) {
                // A null title content list leaves activityUrn unset but still goes on to the
                // body.
                List<PufCiteContent> inlineContents = assessmentQuestionItem.getTitle().getContent();
                StringBuilder textSpanBuilder = new StringBuilder();
                if (inlineContents != null) {
                    for (int i = 0; i < inlineContents.size(); i++) {
                        // Every title entry is cast to PufTextContent, so the title must contain
                        // only text entries or null entries.
                        PufTextContent textContent = (PufTextContent) inlineContents.get(i);
                        if (textContent != null) {
                            textSpanBuilder.append(textContent.getText());
                        }
                    }
                    // activityUrn receives the title's concatenated text; for example, "Part" and
                    // " 1" give "Part 1".
                    citeWritingDisplayItem.setActivityUrn(textSpanBuilder.toString());
                }
                PufAssessmentQuestionBody questionBody = assessmentQuestionItem.getBody();
                if (questionBody != null) {
                    // The introduction is rendered before the steps, so its activities come first
                    // in the shared list.
                    PufAssessmentQuestionIntroduction pufAssessmentQuestionIntroduction = questionBody.getIntroduction();
                    if (pufAssessmentQuestionIntroduction != null) {
                        List<PufAssessmentQuestionContentList> pufContentLists = pufAssessmentQuestionIntroduction.getContentList();
                        if (pufContentLists != null && !pufContentLists.isEmpty()) {
                            for (int i = 0; i < pufContentLists.size(); i++) {
                                List<PufCiteContent> pufCiteContentList = pufContentLists.get(i).getInlineContents();
                                if (pufCiteContentList != null) {
                                    // Content lists without inline contents are skipped here,
                                    // unlike in addPufSteps, where the prompt's lists may also
                                    // hold list items or figures.
                                    addInlineContents(pufCiteContentList, citeWritingDisplayItem, activities);
                                }
                            }
                        }
                    }
                    // The steps run even without an introduction, and they continue filling the
                    // same activities list.
                    addPufSteps(questionBody, citeWritingDisplayItem, activities);
                }

                // The state's status becomes the prompt, and the state object itself is also
                // stored on the item.
                State state = citeQuestionResponse.getState();
                if (state != null) {
                    citeWritingDisplayItem.setPrompt(state.getStatus());
                    // The cast drops any fractional part of the points earned; for example, 7.9
                    // becomes 7.
                    citeWritingDisplayItem.setRowCount((int) state.getPointsEarned());
                    citeWritingDisplayItem.setState(state);
                    if (state.getParts() != null) {
                        for (Part part : state.getParts()) {
                            // Only the first part whose id equals currentPart is examined. A null
                            // currentPart never matches, because equals on a non-null id returns
                            // false for null.
                            if (part.getId() != null && part.getId().equals(state.getCurrentPart())) {
                                if (part.getContentItems() != null) {
                                    for (ContentItem contentItem : part.getContentItems()) {
                                        // The first interaction content item in the current part
                                        // supplies the learner's response text, and the inner
                                        // break stops the search there.
                                        if (contentItem.getType() != null && (contentItem.getType().equals("sharedWritingInteraction") || contentItem.getType().equals("journalInteraction"))) {
                                            String text = contentItem.getTxtUserResponse();
                                            citeWritingDisplayItem.setResponseText(text);
                                            break;
                                        }
                                    }
                                }
                                // This break leaves the parts loop after the current part is
                                // found, even if that part has no content items.
                                break;
                            }
                        }
                    }
                }

                // The settings are copied into the item's fields as they stand: maxScore into
                // columnCount, grading into sourceUrl, playMode into comment and deliveryMode into
                // token.
                Settings settings = citeQuestionResponse.getSettings();
                if (settings != null) {
                    // maxScore is truncated to an int in the same way as the points earned.
                    citeWritingDisplayItem.setColumnCount((int) settings.getMaxScore());
                    citeWritingDisplayItem.setSourceUrl(settings.getGrading());
                    citeWritingDisplayItem.setComment(settings.getPlayMode());
                    citeWritingDisplayItem.setToken(settings.getDeliveryMode());
                }
            }
        }
        return citeWritingDisplayItem;
    }

    /**
     * Builds the display item from a parts-model response. Steps run in this order: title, journal
     * parts, instructions, stimulus, state, settings, then pagination. The method always returns a
     * non-null item, and with a null response or null assessment item it returns an empty one.
     */
    public CiteWritingDisplayItem buildDisplayItem(AssessmentQuestionsResponse citeQuestionResponse) {
        CiteWritingDisplayItem item = new CiteWritingDisplayItem();
        if (citeQuestionResponse != null) {
            AssessmentQuestionItem assessmentQuestionItem = citeQuestionResponse.getAssessmentItem();
            if (assessmentQuestionItem != null) {
                // A non-null displayTitle list wins even if it is empty, in which case activityUrn
                // stays unset and the plain title is not used.
                List<AssessmentQuestionTitle> titles = assessmentQuestionItem.getDisplayTitle();
                if (titles != null) {
                    for (AssessmentQuestionTitle title : titles) {
                        addTitle(title, item);
                    }
                } else {
                    // This runs only when displayTitle is null; the item's plain title string is
                    // then used as it stands.
                    item.setActivityUrn(assessmentQuestionItem.getTitle());
                }

                // Journal parts set the interaction fields and conversations before the
                // instructions and stimulus add their text and activities.
                AssessmentQuestionBody questionBody = assessmentQuestionItem.getBody();
                if (questionBody != null) {
                    addJournalParts(questionBody, item);
                }

                AssessmentQuestionInstructions instructions = assessmentQuestionItem.getInstructions();
                if (instructions != null) {
                    addInstructions(instructions, item);
                }

                AssessmentQuestionStimulus stimulus = assessmentQuestionItem.getStimulus();
                if (stimulus != null) {
                    // addStimulus replaces the item's activities with a new list built only from
                    // the stimulus.
                    addStimulus(stimulus, item);
                }

                // The state handling is identical to buildPufDisplayItem: status, truncated
                // points, the state object, and the response text from the current part.
                State state = citeQuestionResponse.getState();
                if (state != null) {
                    item.setPrompt(state.getStatus());
                    // For example, points earned of 3.5 give a row count of 3.
                    item.setRowCount((int) state.getPointsEarned());
                    item.setState(state);
                    if (state.getParts() != null) {
                        for (Part part : state.getParts()) {
                            // Parts are dereferenced without a null check, so the state's parts
                            // list must not contain null entries.
                            if (part.getId() != null && part.getId().equals(state.getCurrentPart())) {
                                if (part.getContentItems() != null) {
                                    for (ContentItem contentItem : part.getContentItems()) {
                                        if (contentItem.getType() != null && (contentItem.getType().equals("sharedWritingInteraction") || contentItem.getType().equals("journalInteraction"))) {
                                            String text = contentItem.getTxtUserResponse();
                                            item.setResponseText(text);
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }

                // The same settings mapping as the steps path; this path additionally copies the
                // item's pagination afterwards, which buildPufDisplayItem does not do.
                Settings settings = citeQuestionResponse.getSettings();
                if (settings != null) {
                    // The cast truncates maxScore to an int, for example 10.0 to 10.
                    item.setColumnCount((int) settings.getMaxScore());
                    item.setSourceUrl(settings.getGrading());
                    item.setComment(settings.getPlayMode());
                    item.setToken(settings.getDeliveryMode());
                }

                //Adding Pagination to CiteWritingDisplayItem
                item.setPagination(assessmentQuestionItem.getPagination());
            }
        }
        // The item is returned even when only some sections were present; fields without a source
        // keep their default values.
        return item;
    }
}
