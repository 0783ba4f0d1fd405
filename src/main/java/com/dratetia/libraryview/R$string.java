/*
 * Maps names of text resources to integer IDs for labels, status words, sort options and messages
 * in the library views. Passing an ID to getString returns the text for the device's current
 * locale, so code should fetch text through these IDs rather than fixing the wording in code.
 */
package com.dratetia.libraryview;

public final class R$string {
	/**
	 * Status names such as active, inactive, cancelled, expired and paused each have their own ID.
	 * Code that picks a label for a status must map each status to the matching field.
	 */
	public static final int active = 2132017529;

	public static final int alphabetical = 2132017981;

	public static final int archive_etextbook = 2132018029;

	public static final int ask_a_question = 2132018034;

	public static final int audiobook = 2132018122;

	public static final int author = 2132018287;

	public static final int book_cover = 2132018309;

	public static final int book_info_button = 2132018312;

	public static final int cancelled = 2132018371;

	public static final int close = 2132018517;

	public static final int content_card_ai_gen_sub_text_bottom_sheet = 2132018604;

	public static final int content_card_sub_text_bottom_sheet = 2132018607;

	public static final int content_description_see_all_library = 2132018610;

	/**
	 * Similar names such as downloading, downloading_more and downloading_text are distinct
	 * resources. Swapping one for another compiles without error but shows different text.
	 */
	public static final int download_book = 2132018791;

	public static final int downloading = 2132018804;

	public static final int downloading_more = 2132018809;

	public static final int downloading_text = 2132018811;

	public static final int etext_title = 2132018879;

	public static final int expired = 2132018940;

	public static final int extracting_text = 2132018944;

	public static final int flashcard = 2132018976;

	public static final int go_to_library = 2132019028;

	public static final int go_to_study_prep = 2132019032;

	public static final int inactive = 2132019126;

	public static final int inactive_message = 2132019127;

	public static final int last_viewed = 2132019333;

	public static final int last_visited_topic = 2132019334;

	public static final int library = 2132019355;

	/**
	 * The field multimediaLable is used as spelled, and any reference must match that name
	 * exactly.
	 */
	public static final int multimediaLable = 2132019687;

	public static final int my_list = 2132019694;

	public static final int open_book = 2132019876;

	public static final int parent_download = 2132019894;

	public static final int paused = 2132019916;

	public static final int pearson_copyright_text = 2132019924;

	public static final int pearson_plus_ai_study = 2132019928;

	public static final int posts = 2132020006;

	public static final int recently_added = 2132020109;

	public static final int remove_from_device = 2132020133;

	public static final int remove_title = 2132020135;

	public static final int reverse_alphabetical = 2132020237;

	public static final int see_all_library = 2132020362;

	public static final int select_icon = 2132020372;

	public static final int sortby = 2132020423;

	public static final int str_new = 2132020453;

	public static final int study_help = 2132020552;

	public static final int study_prep = 2132020611;

	/**
	 * The subscription_cancelled_message, subscription_expired_message and
	 * subscription_paused_message fields pair up by name with the cancelled, expired and paused
	 * status strings.
	 */
	public static final int subscription_cancelled_message = 2132020744;

	public static final int subscription_expired_message = 2132020749;

	public static final int subscription_paused_message = 2132020760;

	public static final int unarchive_etextbook = 2132020933;

	public static final int updating = 2132021010;

	public static final int updating_more = 2132021011;

	public static final int your_etextbook = 2132021188;
	/**
	 * The private constructor blocks instantiation; only the static IDs are meant to be used.
	 */
	private R$string() {}
}
