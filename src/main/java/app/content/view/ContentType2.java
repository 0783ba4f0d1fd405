package app.content.view;

/**
 * Constants are in declaration order. Inserting or reordering them changes ordinal() and values()
 * positions for any code that stores or compares those.
 */
public enum ContentType2 {
    AUDIO,
    CONTEXTUAL_AUDIO,
    AUDIO_PLAYLIST,
    ASSET_POPOVER_AUDIO,
    IMAGE,
    VIDEO,
    EXTERNALLINKS,
    UCA,
    MCQ,
    GRAPH,
    SURVEY,
    SURVEY_QUESTION,
    TIMELINE,
    GUIDED_EXAMPLE,
    TEXTINPUT,
    FLASHCARD,
    TINYQUIZ,
    MATCHING_GAME,
    IMAGEIDENTIFIER,
    SLIDESHOW,
    VIDEO_SLIDESHOW,
    IMAGE_SLIDESHOW,
    FILL_IN_THE_BLANK,
    GLOSSARY_FOOTNOTE,
    VIDEOMCQ,
    POP_UP,
    HOTSPOT,
    JOURNAL_ASSESSMENTITEM,
    JOURNAL_ASSESSMENT,
    SHAREDWRITING_ASSESSMENT,
    MCQ_ASSESSMENT,
    MCQ_ASSESSMENTITEM,
    TDX_ASSESSMENT,
    TDX_ASSESSMENTITEM,
    ASSESSMENT_ITEM,
    ACCOUNTING_TABLE,
    PDF,
    METRODIGI,
    VIDEO_CHAPTERING,
    VIDEO_TRANSCRIPT
}
