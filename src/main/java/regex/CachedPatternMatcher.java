/*
 * Matches phone-number input against a PhoneNumberDesc's national-number pattern using a
 * libphonenumber RegexCache of 100 entries, so a regex is compiled again only after it drops out
 * of the cache. Instances come only from create().
 */
package regex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc;
import com.google.i18n.phonenumbers.internal.RegexCache;

public final class CachedPatternMatcher implements MatchStrategy {
   private final RegexCache cache;

   private CachedPatternMatcher() {
      this.cache = new RegexCache(100);
   }

   public static MatchStrategy create() {
      return new CachedPatternMatcher();
   }

   // A full match always succeeds; a prefix-only match succeeds only when allowed.
   private static boolean matchWithFallback(CharSequence input, Pattern pattern, boolean allowPrefixMatch) {
      Matcher matcher = pattern.matcher(input);
      boolean result;
      // lookingAt anchors only at the start. Example: pattern \d{3} on "12345" passes lookingAt
      // but fails matches, so the result is allowPrefixMatch.
      if(!matcher.lookingAt()) {
         result = false;
      } else if(matcher.matches()) {
         result = true;
      } else {
         result = allowPrefixMatch;
      }

      return result;
   }

   @Override
   public boolean matches(CharSequence input, PhoneNumberDesc task, boolean allowPrefixMatch) {
      String regex = task.getNationalNumberPattern();
      boolean result;
      // An empty pattern never matches and is not looked up in the cache.
      if(regex.length() == 0) {
         result = false;
      } else {
         result = matchWithFallback(input, this.cache.getPatternForRegex(regex), allowPrefixMatch);
      }

      return result;
   }
}
