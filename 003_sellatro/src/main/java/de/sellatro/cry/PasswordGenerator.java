/*
 * Rates password strength and generates random passwords. estimateStrength adds nine independent
 * scores, for length, each character class, triple repeats and runs of three, and maps the total
 * to a PwdStrength band. generatePassword fills a weighted list of CharCategory entries, draws a
 * category and then a character from it with SecureRandom, and discards excluded characters until
 * the requested length is reached; canGenerateCandidates runs first so that loop can finish.
 * generatePasswordFromSettings feeds the stored Properties into it.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.data.PwdStrength;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PasswordGenerator {
  /**
   * Includes the space and some characters above '~'; those are counted by nonAsciiScore, not
   * specialCharScore, when rating.
   */
  public static final String SPECIAL_CHARS = " !\"#$%&'()*+\u00B4`,.-;:_/\u00A7\u20AC[]}{@|<>~^\\";
  public static final String UMLAUT_CHARS = "\u00DF\u00C4\u00D6\u00DC\u00E4\u00F6\u00FC\u00E9\u00E8\u00EA\u00E1\u00E0\u00E2\u00F3\u00F2\u00F4\u00ED\u00EC\u00EE\u00FA\u00F9\u00FB\u00C9\u00C8\u00CA\u00C1\u00C0\u00C2\u00D3\u00D2\u00D4\u00CD\u00CC\u00CE\u00DA\u00D9\u00DB";

  /**
   * The password must not be null. Example: "Abcdef12!" scores length 5, lower 10, upper 5, digits
   * 5, special 5, non-ASCII -5, repeats 10, ascending "bcd" -5, descending 5, total 35, so GOOD.
   * An empty password totals -35, VERY_LOW.
   */
  public static PwdStrength estimateStrength(final String password) {
    int totalScore = 0;
    char[] passChars = password.toCharArray();

    totalScore += lengthScore    (passChars);
    totalScore += lowerCaseScore (passChars);
    totalScore += upperCaseScore (passChars);
    totalScore += digitScore     (passChars);
    totalScore += specialCharScore(passChars);
    totalScore += nonAsciiScore  (passChars);
    totalScore += repeatedCharScore(passChars);
    totalScore += ascendingSequenceScore(passChars);
    totalScore += descendingSequenceScore(passChars);

    if (totalScore >= 50) {
      return PwdStrength.VERY_GOOD;
    } else if (totalScore >= 35) {
      return PwdStrength.GOOD;
    } else if (totalScore >= 20) {
      return PwdStrength.MIDDLE;
    } else if (totalScore >= 5) {
      return PwdStrength.LOW;
    }

    return PwdStrength.VERY_LOW;
  }

  /**
   * Only ASCII A to Z count; letters with accents fall to nonAsciiScore.
   */
  private static int upperCaseScore(final char[] passChars) {
    int score = 0;
    int counter = 0;

    for (int i = 0; i < passChars.length; i++) {
      if (isBetween(passChars[i], 'A', 'Z')) {
        counter++;
      }
    }

    switch (counter) {
    case 0:
      score -= 10;
      break;
    case 1:
    case 2:
      score += 5;
      break;
    default:
      score += 10;
      break;
    }

    return score;
  }

  /**
   * Unlike upper case, a single lower-case letter earns nothing here; it takes two to get 5.
   */
  private static int lowerCaseScore(final char[] passChars) {
    int score = 0;
    int counter = 0;

    for (int i = 0; i < passChars.length; i++) {
      if (isBetween(passChars[i], 'a', 'z')) {
        counter++;
      }
    }

    switch (counter) {
    case 0:
      score -= 10;
      break;
    case 1:
      score += 0;
      break;
    case 2:
      score += 5;
      break;
    default:
      score += 10;
      break;
    }

    return score;
  }

  private static int digitScore(final char[] passChars) {
    int score = 0;
    int counter = 0;

    for (int i = 0; i < passChars.length; i++) {
      if (isBetween(passChars[i], '0', '9')) {
        counter++;
      }
    }

    switch (counter) {
    case 0:
      score -= 10;
      break;
    case 1:
      score += 0;
      break;
    case 2:
      score += 5;
      break;
    default:
      score += 10;
      break;
    }

    return score;
  }

  /**
   * Counts every position that starts three equal characters, so "aaaa" counts 2, but any count
   * above zero costs the same 10; passwords under three characters always get 10.
   */
  private static int repeatedCharScore(final char[] passChars) {
    int score = 0;
    int counter = 0;

    for (int i = 0; i < passChars.length - 2; i++) {
      if (passChars[i] == passChars[i + 1]) {
        if (passChars[i] == passChars[i + 2]) {
          counter++;
        }
      }
    }

    switch (counter) {
    case 0:
      score += 10;
      break;
    default:
      score -= 10;
      break;
    }

    return score;
  }

  @Deprecated
  private static int uniqueCharScore(final char[] passChars) {
    int score = 0;
    int counter = 0;

    List chars = new ArrayList(passChars.length);

    for (int i = 0; i < passChars.length; i++) {
      if (!chars.contains(passChars[i])) {
        chars.add(passChars[i]);
      }
    }

    for (Character character : (List<Character>) chars) {
      int c = 0;
      for (int i = 0; i < passChars.length; i++) {
        if (character == passChars[i]) {
          c++;
        }
      }
      if (c > 1) {
        counter++;
      }
    }

    switch (counter) {
    case 0:
      score += 5;
      break;
    case 1:
    case 2:
      score += 0;
      break;
    default:
      score -= 5;
      break;
    }

    return score;
  }

  /**
   * The four ranges cover all printable ASCII that is neither letter nor digit, from space up to
   * '~'.
   */
  private static int specialCharScore(final char[] passChars) {
    int score = 0;
    int counter = 0;

    for (int i = 0; i < passChars.length; i++) {
      if (isBetween(passChars[i], ' ', '/') || isBetween(passChars[i], ':', '@')
          || isBetween(passChars[i], '[', '`') || isBetween(passChars[i], '{', '~')) {
        counter++;
      }
    }

    switch (counter) {
    case 0:
      score -= 5;
      break;
    case 1:
      score += 5;
      break;
    case 2:
      score += 10;
      break;
    default:
      score += 15;
      break;
    }

    return score;
  }

  private static int nonAsciiScore(final char[] passChars) {
    int score = 0;
    int counter = 0;

    for (int i = 0; i < passChars.length; i++) {
      // Everything above '~' counts, so characters from UMLAUT_CHARS raise this score; control
      // characters below space count in no class.
      if (passChars[i] > '~') {
        counter++;
      }
    }

    switch (counter) {
    case 0:
      score -= 5;
      break;
    case 1:
      score += 10;
      break;
    default:
      score += 15;
      break;
    }

    return score;
  }

  private static int lengthScore(final char[] passChars) {
    int score = 0;

    // Nine characters give 5 and each character more or fewer moves it by 5, clamped to -15..15:
    // 12 characters give 20, capped to 15; 5 characters give exactly -15.
    score += 5 + (passChars.length - 9) * 5;

    if (score > 15) {
      score = 15;
    } else if (score < -15) {
      score = -15;
    }

    return score;
  }

  private static int ascendingSequenceScore(final char[] passChars) {
    int score = 5;

    for (int i = 0; i < passChars.length - 2; i++) {
      // Compares char codes, so "abc", "123" and "xyz" all match; one run sets -5 and the loop
      // stops, so more runs cost nothing extra.
      if (passChars[i] + 1 == passChars[i + 1]) {
        if (passChars[i] + 2 == passChars[i + 2]) {
          score = -5;
          break;
        }
      }
    }

    return score;
  }

  private static int descendingSequenceScore(final char[] passChars) {
    int score = 5;

    for (int i = 0; i < passChars.length - 2; i++) {
      // Mirror of the ascending check, matching runs such as "cba" or "321".
      if (passChars[i] - 1 == passChars[i + 1]) {
        if (passChars[i] - 2 == passChars[i + 2]) {
          score = -5;
          break;
        }
      }
    }

    return score;
  }

  /**
   * Liefert true, falls das Zeichen zwischen oder gleich dem Start- oder Endwert ist
   */
  private static boolean isBetween(final char character, final char start, final char end) {
    return (character <= end && character >= start) ? true : false;
  }

  public static String generatePassword(final boolean withUpper, final boolean withLower,
      final boolean withNumbers, final boolean withSpecial, final boolean withUmlaute,
      final boolean withOthers, final boolean without, final String otherChars,
      final String withoutChars, final int pwLen, final boolean equalCategoryWeights) {

    // Returning early keeps the draw loop below from running forever when every selectable
    // character is excluded.
    if (!canGenerateCandidates(withUpper, withLower, withNumbers, withSpecial, withUmlaute,
        withOthers, without, otherChars, withoutChars)) {
      return "";
    }

    // Jede Kategorie wird gleich gewichtet (equalCategoryWeights) oder nach Anzahl ihrer Zeichen
    List candidates = new ArrayList();

    // Without equalCategoryWeights, each category is added once per character it holds, so every
    // single character is about equally likely. For example, upper plus digits gives 26+10 entries
    // and upper wins 26 of 36 draws; with equalCategoryWeights it wins 1 of 2.
    if (withUpper) {
      int n = 26;
      if (equalCategoryWeights) {
        n = 1;
      }
      for (int i = 0; i < n; i++) {
        candidates.add(CharCategory.upper);
      }
    }
    if (withLower) {
      int n = 26;
      if (equalCategoryWeights) {
        n = 1;
      }
      for (int i = 0; i < n; i++) {
        candidates.add(CharCategory.lower);
      }
    }
    if (withNumbers) {
      int n = 10;
      if (equalCategoryWeights) {
        n = 1;
      }
      for (int i = 0; i < n; i++) {
        candidates.add(CharCategory.number);
      }
    }
    if (withSpecial) {
      int n = SPECIAL_CHARS.length();
      if (equalCategoryWeights) {
        n = 1;
      }
      for (int i = 0; i < n; i++) {
        candidates.add(CharCategory.spezial);
      }
    }
    if (withUmlaute) {
      int n = UMLAUT_CHARS.length();
      if (equalCategoryWeights) {
        n = 1;
      }
      for (int i = 0; i < n; i++) {
        candidates.add(CharCategory.umlaut);
      }
    }
    if (withOthers && otherChars.length() > 0) {
      int n = otherChars.length();
      if (equalCategoryWeights) {
        n = 1;
      }
      for (int i = 0; i < n; i++) {
        candidates.add(CharCategory.other);
      }
    }

    // Still needed because canGenerateCandidates accepts anything when without is false, even with
    // no category selected.
    if (candidates.isEmpty()) {
      return "";
    }

    Random r = new SecureRandom();
    int candidateLen = candidates.size();
    // pwLen must not be negative, since the StringBuilder capacity rejects it; zero yields an
    // empty string.
    StringBuilder sb = new StringBuilder(pwLen);
    while (sb.length() < pwLen) {
      // A category wins in proportion to its entries in candidates; randomCharOf then picks
      // uniformly within it.
      CharCategory category = (CharCategory) candidates.get(r.nextInt(candidateLen));
      char character = randomCharOf(category, r, otherChars);

      // An excluded character is dropped and the loop draws again, so the result always reaches
      // pwLen characters.
      if (without && !withoutChars.contains("" + character)) {
        sb.append(character);
      } else if (!without) {
        sb.append(character);
      }
    }

    return sb.toString();
  }

  public static String generatePasswordFromSettings() {

    Properties props = Properties.getInstance();

    // The settings are unboxed, so none of them may be null. Passing equalCategoryWeights true
    // weights all categories equally.
    return generatePassword(props.getPassGenWithUpper().booleanValue(), props
        .getPassGenWithLower().booleanValue(), props.getPassGenWithNumbers().booleanValue(), props
        .getPassGenWithSpezial().booleanValue(), props.getPassGenWithUmlaute().booleanValue(), props
        .getPassGenWithOthers().booleanValue(), props.getPassGenWithout().booleanValue(), props
        .getPassGenOtherChars(), props.getPassGenWithoutChars(), props.getPassGenLength()
        .intValue(), true);
  }

  /**
   * Liefert true, falls mindestens eine gewählte Kategorie ein nicht ausgeschlossenes Zeichen enthält
   */
  private static boolean canGenerateCandidates(final boolean withUpper, final boolean withLower,
      final boolean withNumbers, final boolean withSpecial, final boolean withUmlaute,
      final boolean withOthers, final boolean without, final String otherChars,
      final String withoutChars) {
    // Checks each selected category for at least one character not in withoutChars; the first hit
    // returns true.
    if (without) {
      if (withUpper) {
        for (char i = 'A'; i <= 'Z'; i++) {
          if (!withoutChars.contains(i + "")) {
            return true;
          }
        }
      }

      if (withLower) {
        for (char i = 'a'; i <= 'z'; i++) {
          if (!withoutChars.contains(i + "")) {
            return true;
          }
        }
      }

      if (withNumbers) {
        for (char i = '0'; i <= '9'; i++) {
          if (!withoutChars.contains(i + "")) {
            return true;
          }
        }
      }

      if (withSpecial) {
        for (int i = 0; i < SPECIAL_CHARS.length(); i++) {
          if (!withoutChars.contains(SPECIAL_CHARS.charAt(i) + "")) {
            return true;
          }
        }
      }

      if (withUmlaute) {
        for (int i = 0; i < UMLAUT_CHARS.length(); i++) {
          if (!withoutChars.contains(UMLAUT_CHARS.charAt(i) + "")) {
            return true;
          }
        }
      }

      if (withOthers) {
        for (int i = 0; i < otherChars.length(); i++) {
          if (!withoutChars.contains(otherChars.charAt(i) + "")) {
            return true;
          }
        }
      }

      return false;
    }

    // With nothing excluded any selection passes here; an empty candidate list is caught later in
    // generatePassword.
    return true;
  }

  /**
   * The default branch serves the other category, which generatePassword adds only when otherChars
   * is non-empty, so charAt has a character to pick.
   */
  private static char randomCharOf(final CharCategory category, final Random r,
      final String otherChars) {
    char result = '\0';

    switch (category) {
    case upper:
      result = (char) ('A' + r.nextInt(26));
      break;
    case lower:
      result = (char) ('a' + r.nextInt(26));
      break;
    case number:
      result = (char) ('0' + r.nextInt(10));
      break;
    case spezial:
      result = SPECIAL_CHARS.charAt(r.nextInt(SPECIAL_CHARS.length()));
      break;
    case umlaut:
      result = UMLAUT_CHARS.charAt(r.nextInt(UMLAUT_CHARS.length()));
      break;
    default:
      result = otherChars.charAt(r.nextInt(otherChars.length()));
      break;
    }

    return result;
  }
}
