/*
 * Static checks on user input: an email shape test and a digits-only test, each false on null.
 */
package com.welvito.co.stockflash.ToolUtil;

import java.util.regex.Pattern;

public class ValidationTool {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * True for one or more digits and nothing else.
     */
    public static boolean isNumberString(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
