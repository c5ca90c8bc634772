/*
 * Plain JUnit checks of formatOrdinal and formatNumber on the shared AppUtils instance.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The text rules that the events list and the budget's totals rest on. */
public class AppUtilsTest {
    private final AppUtils utils = AppUtils.instance;

    @Test
    public void ordinalSuffixes() {
        String[] expected = {"1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "22nd", "23rd", "30th"};
        int[] days = {1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 30};
        for (int i = 0; i < days.length; i++) {
            // The sup tags are stripped, so only the number and its suffix are compared. 11 to 13
            // take "th" even though they end in 1 to 3.
            assertEquals(expected[i], utils.formatOrdinal(days[i]).replaceAll("</?sup>", ""));
        }
    }

    @Test
    public void numbersGetThousandsSeparatorsAndOtherTextStays() {
        assertEquals("1,234,567.25", utils.formatNumber("1234,567.25", null));
        assertEquals("-999", utils.formatNumber("-999", null));
        assertEquals("-1,000", utils.formatNumber("-1000.0", null));
        assertEquals("1,234,567.5", utils.formatNumber("1234567.5", null));
        // Rounding keeps two decimals with HALF_UP: 6.449999… becomes 6.45 and 0.005 rounds up to
        // 0.01, while the exponent form 1.245549355E7 expands to 12,455,493.55.
        assertEquals("6.45", utils.formatNumber("6.449999999999999", null));
        assertEquals("12,455,493.55", utils.formatNumber("1.245549355E7", null));
        assertEquals("0.01", utils.formatNumber("0.005", null));
        assertEquals("12a", utils.formatNumber("12a", null));
        assertEquals("", utils.formatNumber("", null));
    }
}
