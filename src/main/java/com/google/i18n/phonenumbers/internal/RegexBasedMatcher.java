/*
 * Matches a candidate national number against the regex held in a metadata rule. Each rule string
 * is compiled once through a per-instance cache of up to 100 patterns. The pattern must then cover
 * the whole candidate, or only its start when prefix matches are allowed.
 */
package com.google.i18n.phonenumbers.internal;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexBasedMatcher implements MatcherApi {

  private final RegexCache cache = new RegexCache(100);

  private RegexBasedMatcher() {
  }

  public static MatcherApi create() {
    return new RegexBasedMatcher();
  }

  // The candidate must start with a match; a full match is only required when prefix matches are not allowed.
  private static boolean matchesPattern(CharSequence candidate, Pattern pattern,
      boolean allowPrefixMatch) {
    Matcher matcher = pattern.matcher(candidate);
    // Example: with pattern \d{3} and candidate "12345", lookingAt succeeds but matches fails, so
    // the result is true only when allowPrefixMatch is set.
    return matcher.lookingAt() && (allowPrefixMatch || matcher.matches());
  }

  @Override
  public boolean matchNationalNumber(CharSequence candidate, PhoneNumberDesc rule,
      boolean allowPrefixMatch) {
    String nationalNumberRule = rule.getNationalNumberPattern();
    // An empty rule never matches and is never compiled.
    if (nationalNumberRule.length() == 0) {
      return false;
    }

    Pattern pattern = cache.getPattern(nationalNumberRule);
    return matchesPattern(candidate, pattern, allowPrefixMatch);
  }
}
