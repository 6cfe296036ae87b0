/*
 * An input filter that accepts or drops each edit depending on whether the field's current text
 * matches a pattern limiting digits before and after the decimal point.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {

    private Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        // With (5, 2) this compiles to [0-9]{0,4}+((\.[0-9]{0,1})?)||(\.)?, up to four digits and
        // one decimal; the empty alternative between the two bars also matches empty text.
        mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Matches dest, the text before this edit; returning "" discards the incoming characters
        // and null keeps them as typed.
        Matcher matcher = mPattern.matcher(dest);
        if (!matcher.matches())
            return "";
        return null;
    }

}
