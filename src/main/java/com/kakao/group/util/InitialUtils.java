package com.kakao.group.util;

/**
 * Initials of names for the grouped friend list: a Hangul syllable's initial is its leading
 * consonant (as a compatibility jamo), any other character is its own initial.
 */
public final class InitialUtils {
    private static final char HANGUL_FIRST = '\uAC00';
    private static final char HANGUL_LAST = '\uD7A3';
    private static final int SYLLABLES_PER_INITIAL = 21 * 28;

    /** The 19 leading consonants in syllable order. */
    private static final String CONSONANTS = "\u3131\u3132\u3134\u3137\u3138\u3139\u3141\u3142\u3143\u3145\u3146\u3147\u3148\u3149\u314A\u314B\u314C\u314D\u314E";
    private static final String LATIN = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private InitialUtils() {
    }

    public static char getInitial(char c) {
        if (c >= HANGUL_FIRST && c <= HANGUL_LAST) {
            return CONSONANTS.charAt((c - HANGUL_FIRST) / SYLLABLES_PER_INITIAL);
        }
        return c;
    }

    /** The initial of the first character; a space for an empty text. */
    public static char getInitial(String text) {
        return text == null || text.isEmpty() ? ' ' : getInitial(text.charAt(0));
    }

    /** Place of the text's first initial among the consonants, then A-Z; -1 for any other. */
    public static int getInitialIndex(String text) {
        if (text == null || text.isEmpty()) {
            return -1;
        }
        char initial = Character.toUpperCase(getInitial(text.charAt(0)));
        int index = CONSONANTS.indexOf(initial);
        if (index >= 0) {
            return index;
        }
        index = LATIN.indexOf(initial);
        return index >= 0 ? CONSONANTS.length() + index : -1;
    }

    /**
     * True when the query, read as initials, appears in the initials of the name (case is
     * ignored). A syllable in the query must match the name's syllable itself.
     */
    public static boolean matchesInitials(String name, String query) {
        if (name == null || query == null || query.isEmpty() || query.length() > name.length()) {
            return false;
        }
        for (int start = 0; start + query.length() <= name.length(); start++) {
            boolean match = true;
            for (int i = 0; i < query.length() && match; i++) {
                char q = Character.toLowerCase(query.charAt(i));
                char n = Character.toLowerCase(name.charAt(start + i));
                match = q == n || (CONSONANTS.indexOf(q) >= 0 && q == getInitial(n));
            }
            if (match) {
                return true;
            }
        }
        return false;
    }
}
