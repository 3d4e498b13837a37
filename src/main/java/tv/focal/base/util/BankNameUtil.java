/*
 * Validates bank card numbers by their length and their Luhn check digit.
 */
package tv.focal.base.util;

/**
 * Bank card number checks.
 */
public class BankNameUtil {

    /**
     * True for 15 to 19 digits whose Luhn (mod 10) check digit is right, e.g. "6222600260001072444".
     */
    public static boolean checkBankCard(String cardId) {
        if (cardId == null || !cardId.matches("\\d{15,19}")) {
            return false;
        }
        int sum = 0;
        // Starts false so the rightmost digit, the check digit, is kept as is and every second
        // digit leftwards is doubled; a doubled digit over 9 loses 9, so 7 becomes 14 and then 5.
        boolean doubled = false;
        for (int i = cardId.length() - 1; i >= 0; i--) {
            int digit = cardId.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
