/*
 * Pairs each intent with a string code in type; nothing here parses strings, so any lookup must
 * compare against these exact codes.
 */
package com.dratetia.brisabex.core

enum class IntentType(
  val type: String
) {
  /**
   * A constant's name and its code can differ, as PRACTICE_FEATURE carries "practice_questions".
   */
  SUMMARIZE_FEATURE("summarize_feature"),
  PRACTICE_FEATURE("practice_questions"),
  EXPLAIN_FEATURE("explain_feature"),

  PROBLEM_SOLVE_FEATURE("problem_solve_feature"),
  SALUTATION_FEATURE("salutation_feature"),
  YES_QUIZ_ME("yes_quiz_me"),
  MOVE_ON("move_on"),
  UNKNOWN("unknown"),
  TELL_ME_MORE("tell_me_more"),
  CONTACT_SUPPORT("contact_support"),
  ANSWER_FEATURE("answer_feature"),
  HIGHER_ORDER_SUGGESTIONS("higher_order_suggestions"),

  ADD_BOOKMARK("add_bookmark"),
  REMOVE_BOOKMARK("remove_bookmark"),
  CREATE_HIGHLIGHT("create_highlight"),
  START_AUDIO("start_audio"),
  PAUSE_AUDIO("pause_audio"),
  /**
   * The code here is "skip_to_next_paragraph", longer than the constant name suggests.
   */
  NEXT_PARAGRAPH("skip_to_next_paragraph"),
  NEXT_PAGE("next_page"),
  NEXT_CHAPTER("next_chapter"),

  INTERNAL_ERROR("internal_error"),

  RECOMMENDATIONS("recommendations"),

  IMAGE_EXPLAIN("image_explain"),

  IMAGE_CYU("image_cyu"),

  IMAGE_CYU_EVALUATE("image_cyu_evaluate"),

  IMAGE_ASK_QUESTION("image_ask_question"),

  HAVE_QUESTION("have_question"),

  /**
   * Some codes use spaces instead of underscores, so matching needs those spaces.
   */
  EXPLAIN_QUESTION("explain question"),

  INTENT("intent"),

  EXPLANATION("explanation"),

  SOLVE_QUESTION("solve question"),

  NOT_RELATED_QUESTION("not related question"),

  GENERATE_QUESTION_EXPLANATION("generate_question_explanation"),

  GENERATE_QUESTION_SOLUTION("generate_question_solution"),

  GENERATE_QUESTION_INTENT("generate_question_intent"),
  SHOW_RELEVANT_VIDEOS("show_relevant_videos"),
  SHOW_SIMILAR_SOLUTIONS("show_similar_solutions"),

  /**
   * These two codes use hyphens, unlike most others, which use underscores.
   */
  GET_SIMILAR_SOLUTIONS("get-similar-solutions"),

  GET_RELEVANT_CONCEPT("get-relevant-concepts"),

  KEY_TERM("key term"),

  SHOW_RELEVANT_PROBLEMS("show_relevant_problems"),

  /**
   * The code is only "view", without the suffix in the constant name.
   */
  VIEW_FEATURE("view"),

  /**
   * This code is upper case, so a case-sensitive match needs it written exactly so.
   */
  AUDIO_INTENT_AGENT("AUDIO_INTENT_AGENT"),

  CHANNELS_VIDEO_FEATURE("channels_video_feature")
  ;
}
