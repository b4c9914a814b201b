/*
 * Turns decorated text into styled CharSequences. JSON strings are parsed into DecoratorModel
 * lists. buildText appends each model's text, bolding non-text models and optionally highlighting
 * keywords in text models, while plainText keeps only the concatenated text. highlight marks every
 * case-insensitive keyword match with a background color span.
 */
package com.kakao.group.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;

import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.model.DecoratorModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for some {@link android.text.Spannable}.
 *
 * @see android.text.Spannable
 */
public class SpanUtils {
    private SpanUtils() {
    }

    /**
     * Returns s unchanged when keywords is null. Otherwise it returns a SpannableString with every
     * case-insensitive match of each keyword highlighted; for example, keyword an in Banana gives
     * spans from 1 to 3 and from 3 to 5.
     */
    public static CharSequence highlight(String s, String[] keywords) {
        CharSequence highlighted = s;
        if (keywords != null) {
            Spannable spannable = new SpannableString(s);
            for (String keyword : keywords) {
                int keywordLength = keyword.length();
                // Empty keywords are skipped because the offset would never advance and the loop
                // would not end.
                if (keywordLength == 0)
                    continue;
                int offset = 0;
                while (true) {
                    int indexOfKeyword = org.apache.commons.lang3.StringUtils.indexOfIgnoreCase(s, keyword, offset);
                    if (indexOfKeyword == -1) {
                        break;
                    }
                    spannable.setSpan(new BackgroundColorSpan(0xfffef37b), indexOfKeyword, indexOfKeyword + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Resuming the search after the match keeps the matches of one keyword from
                    // overlapping.
                    offset = indexOfKeyword + keywordLength;
                }
            }
            highlighted = spannable;
        }
        return highlighted;
    }

    /**
     * Falls back to the raw string when JSON parsing throws IOException.
     */
    public static CharSequence parseText(String s) {
        CharSequence result = s;
        try {
            List<DecoratorModel> decoratorModels = parseJson(s);
            result = buildText(decoratorModels, null);

        } catch (IOException ignored) {

        }

        return result;
    }

    public static CharSequence parseText(List<DecoratorModel> decoratorModels) {
        return buildText(decoratorModels, null);
    }

    /**
     * @param decoratorModels 데코레이팅된 텍스트
     * @return 데코레이팅된 텍스트
     */
    public static CharSequence buildText(List<DecoratorModel> decoratorModels) {
        return buildText(decoratorModels, null);
    }
    
    /**
     * Builds a SpannableStringBuilder from the models in order; a null list gives an empty result.
     * Keyword highlighting applies only to text-type models.
     */
    public static CharSequence buildText(List<DecoratorModel> decoratorModels, String[] keywords) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        
        if (decoratorModels != null) {
            // 유저의 타입과, 텍스트 타입 구분
            for (DecoratorModel decoratorModel : decoratorModels) {
                if (decoratorModel.isTextType()) {
                    if (keywords != null) {
                        stringBuilder.append(highlight(decoratorModel.text, keywords));
                    } else {
                        stringBuilder.append(decoratorModel.text);
                    }

                } else {
                    int spanStart = stringBuilder.length();
                    stringBuilder.append(decoratorModel.text);

                    // 텍스트 스타일 설정
                    int spanEnd = stringBuilder.length();
                    // Empty text is skipped because SpannableStringBuilder rejects a zero-length
                    // SPAN_EXCLUSIVE_EXCLUSIVE span.
                    if (spanEnd > spanStart)
                        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 유저 아이디 파싱 (결과는 사용하지 않음)
                    if (decoratorModel.isUserType()) {
                        // An id that is not a decimal int is ignored here.
                        try {
                            int userId = Integer.parseInt(decoratorModel.id);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
        }


        return stringBuilder;
    }

    /**
     * A null input is parsed as an empty string; parse errors reach the callers as IOException.
     */
    private static DecoratorModelList parseJson(String text) throws IOException {
        if (text == null)
            text = "";

        return JsonMapperHolder.getMapper().readValue(text, DecoratorModelList.class);
    }

    /**
     * Returns only the concatenated model texts with no styling. When parsing fails it returns an
     * empty string, unlike parseText, which falls back to the raw input.
     */
    public static CharSequence plainText(String s) {
        StringBuilder builder = new StringBuilder();
        try {
            List<DecoratorModel> decoratorModels = parseJson(s);
            if (decoratorModels != null) {
                for (DecoratorModel model : decoratorModels) {
                    builder.append(model.text);
                }
            }
        } catch (IOException ignored) {
        }
        return builder.toString();
    }

    /**
     * A concrete subclass lets Jackson read a list of DecoratorModel with the element type kept,
     * which a plain List class literal cannot express.
     */
    public static class DecoratorModelList extends ArrayList<DecoratorModel> {
    }

}
