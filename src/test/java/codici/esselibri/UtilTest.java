/*
 * Plain JUnit tests for the Util helpers, run without the Android runtime. They pin the expected
 * results for turning typed article numbers into artids, splitting and composing artids through
 * named fields, converting and validating Roman and Arabic numbers, and searching with filtra and
 * evidenzia. The search helpers must match only text outside HTML tags and entities.
 */
package codici.esselibri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import codici.esselibri.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The rules the jobs rest on: article numbers, artids, Roman numerals, matching and highlighting. */
public class UtilTest {

    /**
     * Opening tag that evidenzia wraps around each match, closed by </span>.
     */
    private static final String MARK = "<span style='background-color: yellow'>";

    @Test
    public void readsArticleNumbersAsTyped() {
        assertEquals(10000201001000L, Util.parse.parsaStringaUtente("2", 1));
        assertEquals(20000201000000L, Util.parse.parsaStringaUtente("II", 2));
        assertEquals(10001202001000L, Util.parse.parsaStringaUtente("Art. 12 bis", 1));
        assertEquals(10000303001000L, Util.parse.parsaStringaUtente("3 ter", 1));
        assertEquals(20000210000000L, Util.parse.parsaStringaUtente("II decies", 2));
        assertEquals(10000301011000L, Util.parse.parsaStringaUtente("3a", 1));
        // The error codes differ: -1 for empty, non-numeric or negative input, and -2 for input
        // made only of spaces.
        assertEquals(-1L, Util.parse.parsaStringaUtente("", 1));
        assertEquals(-2L, Util.parse.parsaStringaUtente("   ", 1));
        assertEquals(-1L, Util.parse.parsaStringaUtente("ghj", 1));
        assertEquals(-1L, Util.parse.parsaStringaUtente("-4", 1));
    }

    @Test
    public void splitsAndComposesArtids() {
        Map<String, String> bis = Util.format.parseArtId(10000202001000L);
        // Map.of equality means parseArtId must return exactly these seven keys, with an empty ll
        // when there is no letter suffix.
        assertEquals(Map.of("ccccc", "1", "aaaaa", "2", "bb", "bis", "ll", "", "r", "1", "v", "0", "pp", "00"), bis);
        assertEquals("III", Util.format.parseArtId(20000301000000L).get("aaaaa"));
        assertEquals("a", Util.format.parseArtId(10000301011000L).get("ll"));
        // An artid too short for the layout gives an empty aaaaa rather than an exception.
        assertEquals("", Util.format.parseArtId(1234L).get("aaaaa"));

        // composeArtid takes a HashMap, so the immutable Map.of is copied. Here bb and ll are
        // given as digits, not as the "bis" or "a" text that parseArtId returns.
        HashMap<String, String> parts = new HashMap<>(Map.of("ccccc", "12", "aaaaa", "7", "bb", "2", "ll", "1", "r", "1", "v", "0", "pp", "0"));
        assertEquals(120000702011000L, Util.format.composeArtid(parts));
    }

    @Test
    public void convertsRomanAndArabicNumbers() {
        assertEquals("MCMXCIV", Util.numbers.toRoman(1994));
        // Zero has no Roman form and gives null. toArabic accepts lower case but returns null when
        // digits are mixed in.
        assertNull(Util.numbers.toRoman(0));
        assertEquals("14", Util.numbers.toArabic("xiv"));
        assertNull(Util.numbers.toArabic("x1"));
        // Validity is capped at 3999, the largest value written with standard Roman numerals.
        // String and int overloads both exist, and negatives fail.
        assertTrue(Util.numbers.isValidArabic("3999"));
        assertFalse(Util.numbers.isValidArabic("4000"));
        assertFalse(Util.numbers.isValidArabic(""));
        assertFalse(Util.numbers.isValidArabic("12a"));
        assertTrue(Util.numbers.isValidArabic(1));
        assertFalse(Util.numbers.isValidArabic(-1));
        assertTrue(Util.numbers.isValidRoman("mcm"));
        assertFalse(Util.numbers.isValidRoman("MC1"));
    }

    @Test
    public void matchesOnlyTextOutsideTagsAndEntities() {
        // Matching ignores case and skips attribute text, so "comma" found only in a class
        // attribute does not count.
        assertTrue(Util.filtra("<p>Il primo Comma</p>", "comma"));
        assertFalse(Util.filtra("<p class=\"comma\">testo</p>", "comma"));
        assertTrue(Util.filtra("<p class=\"comma\">un comma</p>", "comma"));
        // Inside an entity only the whole entity text matches. An empty query always matches.
        assertFalse(Util.filtra("<p>et&agrave;</p>", "agrave"));
        assertTrue(Util.filtra("<p>et&agrave;</p>", "&agrave;"));
        assertFalse(Util.filtra("<p>testo</p>", "comma"));
        assertTrue(Util.filtra("<p>testo</p>", ""));
    }

    @Test
    public void highlightsOnlyTextOutsideTagsAndEntities() {
        // Each match is wrapped with its original case kept, and the attribute occurrence is left
        // untouched.
        assertEquals("<p class=\"comma\">il " + MARK + "Comma</span> e il " + MARK + "comma</span></p>",
                Util.evidenzia("<p class=\"comma\">il Comma e il comma</p>", "comma"));
        assertEquals("<p>et&agrave;</p>", Util.evidenzia("<p>et&agrave;</p>", "agrave"));
        // An empty query returns the HTML unchanged.
        assertEquals("<p>testo</p>", Util.evidenzia("<p>testo</p>", ""));
    }
}
