/*
 * Edit text that turns '@name' completions into mention chips and treats each chip as one unit.
 * The tokenizer limits filtering to a word begun by an '@' at the start of the text or after a
 * space or newline. A picked suggestion or an insertMention call replaces the typed range with the
 * entry's text, which carries a span from the converter set by setChipPresenter. A text watcher
 * deletes the rest of a chip when an edit removes part of it, except during the view's own
 * replacements. For saving, the text is split into ordered plain and mention items, which are
 * appended back in order on restore.
 */
package com.kakao.group.ui.widget.mentionedittext;

import android.content.Context;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.QwertyKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import com.kakao.group.util.LogHelper;

import org.parceler.Parcel;
import org.parceler.Parcels;

public class MentionableEditText extends MultiAutoCompleteTextView implements AdapterView.OnItemClickListener {

    private final String tag = MentionableEditText.class.getSimpleName();

    /**
     * Must be set through setChipPresenter before any chip is built, since buildMentionSpan calls
     * it directly; onDetachedFromWindow clears it, so a reattached view needs it set again.
     */
    private MentionConverter chipFactory;
    private MentionTokenizer tokenizer;

    /**
     * Zero until setMaxLength is called; both insert methods compare against it, so with the
     * default of zero no mention is inserted.
     */
    private int maxLength;

    /**
     * True only while insertMentionAt replaces text, so the watcher does not treat that
     * replacement as an edit inside a chip.
     */
    private boolean suppressWatcher = false;

    public MentionableEditText(Context context) {
        super(context);
        init();
    }

    public MentionableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        tokenizer = new MentionTokenizer();
        setTokenizer(tokenizer);

        setOnItemClickListener(this);

        addTextChangedListener(new MentionTextWatcher());

        // start filtering from 1 character not from 2 character.
        setThreshold(1);
    }

    public void setChipPresenter(MentionConverter converter) {
        this.chipFactory = converter;
    }

    /**
     * Swaps every existing LengthFilter for the new one and keeps all other filters in order; for
     * example, [A, LengthFilter(10)] with length 20 becomes [A, LengthFilter(20)].
     */
    public void setMaxLength(int length) {
        this.maxLength = length;
        InputFilter filter = new InputFilter.LengthFilter(length);

        List<InputFilter> list = new ArrayList<>();
        InputFilter[] filters = getFilters();
        if (filters != null) {
            for (InputFilter _filter : filters) {
                if (!(_filter instanceof InputFilter.LengthFilter)) {
                    list.add(_filter);
                }
            }
        }
        list.add(filter);

        setFilters(list.toArray(new InputFilter[list.size()]));
    }

    private Spannable getSpannable() {
        return getText();
    }

    /**
     * Splits the text into one mention item per chip plus plain string items for the text between
     * chips. Chips are visited in start order through a TreeMap keyed by span start, so two chips
     * starting at the same offset keep only the one put last. The final sort by start lets
     * appendResults rebuild the text by appending items in list order.
     */
    public MentionTextResult getMentionResult() {
        final Editable text = getText();
        final MentionTextResult result = new MentionTextResult();

        int cursor = -1;
        MentionChip[] chips = text.getSpans(0, text.length(), MentionChip.class);
        TreeMap<Integer, MentionChip> tree = new TreeMap<>();
        for (MentionChip chip : chips) tree.put(text.getSpanStart(chip), chip);
        for (MentionChip chip : tree.values()) {
            int start = text.getSpanStart(chip);
            int end = text.getSpanEnd(chip);
            result.addItem(new MentionTextResult.MentionTextResultItem(start, end, chip.getEntry()));
            if (cursor < start - 1) {
                result.addItem(new MentionTextResult.MentionTextResultItem(cursor + 1, start, text.subSequence(cursor + 1, start).toString()));
            }
            cursor = end;
        }
        if (cursor < text.length() - 1) {
            result.addItem(new MentionTextResult.MentionTextResultItem(cursor + 1, text.length(), text.subSequence(cursor + 1, text.length()).toString()));
        }
        Collections.sort(result.items, new Comparator<MentionTextResult.MentionTextResultItem>() {
            @Override
            public int compare(MentionTextResult.MentionTextResultItem lhs, MentionTextResult.MentionTextResultItem rhs) {
                return lhs.start - rhs.start;
            }
        });
        return result;
    }

    /**
     * Inserts a chip at the cursor unless it would pass maxLength or a chip with the same entry id
     * is already present. If the character before the cursor is not a space, a space goes in first
     * and the length check is repeated with that extra character; for example, with text "hi" and
     * the cursor at 2, the space is put at 2 and the chip at 3.
     */
    public final void insertMention(MentionEntry entry) {
        // if the mention span is already full, do not input any more.
        if (getText().length() + entry.getSpanModifiedName().length() > maxLength) {
            return;
        }

        // check duplicated spans.
        final Spannable spannable = getSpannable();
        MentionChip[] chips = spannable.getSpans(0, getText().length(), MentionChip.class);
        if (chips != null) {
            for (MentionChip chip : chips) {
                if (chip.getEntry().getId() == entry.getId()) return;
            }
        }

        // fix position when there is no space.
        int selection = getSelectionStart();
        // With the cursor at 0 there is no previous character, and with no cursor the selection is
        // -1; both cases skip the space step.
        if (selection > 0) {
            // if previous character is not space.
            if (getText().toString().charAt(selection - 1) != ' ') {
                if (getText().length() + entry.getSpanModifiedName().length() + 1 > maxLength) {
                    return;
                }
                // add a space between the previous text and the inserted mention.
                getText().insert(selection, " ");
                selection++;
            }
        }

        insertMentionAt(entry, selection, selection);
    }

    /**
     * Replaces selectionStart..selectionEnd with the entry's mention text and chip. It returns
     * without change when selectionEnd is at or past maxLength, and it logs a failed replace
     * instead of throwing it.
     */
    public final void insertMentionAt(final MentionEntry entry, final int selectionStart, final int selectionEnd) {
        // clear composing text status if exist.
        this.clearComposingText();

        if (selectionEnd >= maxLength) return;

        final Editable text = getText();
        QwertyKeyListener.markAsReplaced(text, selectionStart, selectionEnd, "");
        CharSequence mentionSpan = buildMentionSpan(entry);
        if (selectionStart >= 0 && selectionEnd >= 0) {
            try {
                // Set before the replace so that the watcher callbacks run inside replace leave
                // any recorded chip alone; it is reset after the catch, so a failure also clears
                // it.
                suppressWatcher = true;
                text.replace(selectionStart, selectionEnd, mentionSpan);
            } catch (Throwable err) {
                LogHelper.error("failed to add chip", err);
            }
            suppressWatcher = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
        // Treats the name length plus one characters before the cursor as the typed "@name" (the
        // form the adapter's filter gives for a pick) and replaces them with the chip; for
        // example, the name "jo" with the cursor at 6 gives the range 3..6, and Math.max keeps the
        // start at 0 or above.
        final MentionEntry entry = (MentionEntry) getAdapter().getItem(position);
        final int selectionEnd = getSelectionEnd();
        insertMentionAt(entry, Math.max(selectionEnd - entry.getName().length() - 1, 0), selectionEnd);
    }

    private CharSequence buildMentionSpan(final MentionEntry entry) {
        // The chip covers the first name-length-plus-one characters of getSpanModifiedName and is
        // exclusive at both ends, so text typed right against it is not added to the chip.
        final SpannableStringBuilder builder = new SpannableStringBuilder(entry.getSpanModifiedName());
        builder.setSpan(chipFactory.convert(entry), 0, entry.getName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Finds the mention word around the cursor: it starts at an '@' that opens the text or follows
     * a space or newline, and it ends at the next space. terminateToken adds nothing, so a
     * completion goes in exactly as the adapter converts it.
     */
    private static class MentionTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            // if cursor location is '@'
            if (cursor < text.length() && text.charAt(cursor) == '@') {
                // if text is first. or previous character is space.
                if (cursor == 0 || text.charAt(cursor - 1) == ' ') {
                    return cursor;
                }
            }

            int i = cursor;

            while (i > 0 && text.charAt(i - 1) != '@') {
                i--;
            }
            if (i == 0) {
                return i;
            }
            if (i == 1) {
                return 0;
            }

            // token start position found.
            if (text.charAt(i - 2) == ' ' || text.charAt(i - 2) == '\n') {
                return i - 1;
            }

            // call this method again to search next '@' token.
            return findTokenStart(text, i - 1);
        }


        @Override
        public int findTokenEnd(CharSequence text, int cursor) {

            int i = cursor;
            int len = text.length();

            while (i < len) {
                if (text.charAt(i) == ' ') {
                    return i;
                } else {
                    i++;
                }
            }

            return len;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            return text;
        }
    }

    /**
     * Makes a chip delete as one unit: beforeTextChanged records the chip at the edit position
     * when the edit does not lengthen the text, and onTextChanged then deletes what is left of
     * that chip.
     */
    private class MentionTextWatcher implements TextWatcher {

        /**
         * Range of the recorded chip in the text as it was before the edit, or -1 for none.
         */
        private int start = -1;
        private int end = -1;

        private MentionChip span = null;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // if span is selected.
            if (this.start >= 0) {
                // The recorded range comes from before the edit, so its end is moved onto the
                // edited text before it is checked against the new length.
                int end = this.end > start + before ? this.end - before + count : Math.min(this.end, start);
                // Example: with a chip at 3..6 and a backspace at 6, the edit is start 5, before
                // 1, count 0; the recorded end 6 is not past 6, so end becomes 5 and the remaining
                // 3..5 is deleted.
                if (!suppressWatcher && end <= s.length()) {
                    final Editable editable = getText();
                    // The span is removed before the delete so that the watcher calls made by
                    // delete find no chip at this.start and change nothing more.
                    getSpannable().removeSpan(span);
                    editable.delete(this.start, end);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Insertions that lengthen the text never trigger chip deletion; deletions and
            // same-length replacements go on to look for a chip.
            if (count < after) {
                this.start = -1;
                this.end = -1;
                return;
            }
            int selectionStart = start;
            MentionChip[] chips = getSpannable().getSpans(selectionStart, selectionStart, MentionChip.class);
            // Only the first chip found at the edit start is recorded.
            if (chips.length > 0) {
                this.start = getSpannable().getSpanStart(chips[0]);
                this.end = getSpannable().getSpanEnd(chips[0]);
                this.span = chips[0];
            } else {
                // there is no selection.
                this.start = -1;
                this.end = -1;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Once the text is empty, any chip spans still attached are removed.
            if (TextUtils.isEmpty(editable)) {
                // clear all spans
                final Spannable spannable = getSpannable();
                MentionChip[] chips = spannable.getSpans(0, getText().length(), MentionChip.class);
                for (MentionChip chip : chips) {
                    spannable.removeSpan(chip);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        this.chipFactory = null;
        super.onDetachedFromWindow();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        MentionableEditText.MentionTextResult result = getMentionResult();
        Parcelable parcelable = null;
        try {
            setText("");
            parcelable = super.onSaveInstanceState();
            appendResults(result.items);
        } catch (Throwable err) {
            LogHelper.error("failed to save TextView parcelable", err);
        }
        return Parcels.wrap(new MentionableEditText.SavedState(parcelable, result.items));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        MentionableEditText.SavedState savedState = Parcels.unwrap(state);
        super.onRestoreInstanceState(savedState.superState);
        setText("");
        appendResults(savedState.itemResults);
    }

    /**
     * String items are appended as plain text and mention items as a newly built chip, so the chip
     * converter must be set and results must not be null.
     */
    private void appendResults(final Collection<MentionTextResult.MentionTextResultItem> results) {
        for (MentionTextResult.MentionTextResultItem item : results) {
            if (item.isString) {
                this.append(item.text);
            } else {
                this.append(buildMentionSpan(item.mentionEntry));
            }
        }
    }


    /**
     * Holder that Parceler serializes for the view, containing the superclass state and the
     * ordered result items.
     */
    @Parcel
    public static class SavedState {
        private final Parcelable superState;
        private final List<MentionTextResult.MentionTextResultItem> itemResults;

        public SavedState(final Parcelable superState, final List<MentionTextResult.MentionTextResultItem> itemResults) {
            this.superState = superState;
            this.itemResults = itemResults;
        }

        public List<MentionTextResult.MentionTextResultItem> getItemResults() {
            return itemResults;
        }

        public Parcelable getSuperState() {
            return superState;
        }
    }

    /**
     * Ordered pieces of the text; this view reads items directly and getMentionResult sorts it in
     * place.
     */
    public static class MentionTextResult {
        ArrayList<MentionTextResultItem> items = new ArrayList<>();

        final void addItem(final MentionTextResultItem item) {
            items.add(item);
        }

        @Parcel
        public static class MentionTextResultItem {
            public final int start;
            public final int end;
            public final String text;
            public final boolean isString;
            public final MentionEntry mentionEntry;

            public MentionTextResultItem(int start, int end, String text) {
                this(start, end, text, true, null);
            }

            public MentionTextResultItem(int start, int end, MentionEntry entry) {
                this(start, end, null, false, entry);
            }

            public MentionTextResultItem(int start, int end, String text, boolean isString, MentionEntry mentionEntry) {
                this.start = start;
                this.end = end;
                this.text = text;
                this.isString = isString;
                this.mentionEntry = mentionEntry;
            }
        }
    }
}
