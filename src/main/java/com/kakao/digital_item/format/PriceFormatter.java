package com.kakao.digital_item.format;

import com.kakao.group.R;

import java.text.NumberFormat;

/**
 * Shows a store price with digit grouping; the currency is shown as an icon beside it.
 */
public final class PriceFormatter {

    private PriceFormatter() {
    }

    public static String format(String price) {
        try {
            return NumberFormat.getIntegerInstance().format(Long.parseLong(price.trim()));
        } catch (RuntimeException e) {
            return price;
        }
    }

    public static int getCurrencyIconResource() {
        return R.drawable.ico_currency;
    }
}
