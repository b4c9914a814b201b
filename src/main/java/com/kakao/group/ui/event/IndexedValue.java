/*
 * Pairs an int tag with any value, both final; the nested Mode class holds the constants FIRST and
 * SECOND.
 */
package com.kakao.group.ui.event;

public class IndexedValue {
    public final int tag;
    public final Object value;

    public IndexedValue(int tag, Object value) {
        super();
        this.tag = tag;
        this.value = value;
    }

    public static final class Mode {
        /**
         * Separate bits, so FIRST | SECOND gives 0x3.
         */
        public static final int FIRST = 0x1, SECOND = 0x2;
        private static final int[] VALUES;
        static {
            VALUES = new int[] {FIRST, SECOND};
        }

        protected Mode() {
            super();
        }
    }
}
