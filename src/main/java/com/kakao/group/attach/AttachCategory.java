package com.kakao.group.attach;

/**
 * The kinds of attachment a post can carry. Each has its own bit, so a Builder can collect the
 * kinds attached so far into one code (NONE when nothing is attached).
 */
public enum AttachCategory {
    NONE(0),
    IMAGE(1),
    VIEDO(1 << 1),
    POLL(1 << 2),
    PAYMENT(1 << 3),
    MAP(1 << 4),
    FILE(1 << 5),
    AUDIO(1 << 6),
    MUSIC(1 << 7);

    public final int code;

    AttachCategory(int code) {
        this.code = code;
    }

    public static class Builder {
        public int code = NONE.code;

        public Builder add(AttachCategory category) {
            code |= category.code;
            return this;
        }
    }
}
