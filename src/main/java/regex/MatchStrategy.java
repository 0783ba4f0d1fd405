/*
 * Decides whether input matches a phone number description's pattern, optionally accepting a
 * prefix match.
 */
package regex;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc;

public interface MatchStrategy {
   boolean matches(CharSequence input, PhoneNumberDesc task, boolean allowPrefixMatch);
}
