package regex;

import xe.ContentBBoxTask;

/**
 * Decides whether the input matches the pattern carried by the task.
 */
public interface MatchStrategy {
   boolean matches(CharSequence input, ContentBBoxTask task, boolean allowPrefixMatch);
}
