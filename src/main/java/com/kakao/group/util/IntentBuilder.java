package com.kakao.group.util;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a stack of screens as one intent: build() returns the bottom intent, and each intent carries
 * the next one as "redirect_intent", which the started activity starts in turn.
 */
public class IntentBuilder {
    private final List<Intent> intents = new ArrayList<Intent>();

    public IntentBuilder add(Intent intent) {
        if (intent != null) {
            intents.add(intent);
        }
        return this;
    }

    /**
     * Adds the screen to show on top; an instance already on top is reused.
     */
    public IntentBuilder addTop(Intent intent) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return add(intent);
    }

    public Intent build() {
        if (intents.isEmpty()) {
            return null;
        }
        Intent next = null;
        for (int i = intents.size() - 1; i >= 0; i--) {
            Intent intent = intents.get(i);
            if (next != null) {
                next.putExtra(IntentUtils.EXTRA_INTERNAL_REDIRECT, true);
                intent.putExtra("redirect_intent", next);
            }
            next = intent;
        }
        return next;
    }
}
