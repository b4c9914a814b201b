/*
 * Immutable dialog outcome holding an int code, a label and a payload; of() supplies the shared
 * DEFAULT_PAYLOAD object when no payload is given.
 */
package com.kakao.group.ui.event;

public class DialogResult {
    public static final Object DEFAULT_PAYLOAD = new Object();

    public final int code;
    public final String label;
    public final Object payload;

    public DialogResult(int code, String label, Object payload) {
        this.code = code;
        this.label = label;
        this.payload = payload;
    }

    public static DialogResult of(int code, String label) {
        return new DialogResult(code, label, DEFAULT_PAYLOAD);
    }
}
