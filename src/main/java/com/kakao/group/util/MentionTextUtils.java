/*
 * Converts text carrying TypedIdentity spans into an ordered list of DecoratorModel segments, with
 * plain "text" pieces between the typed identity pieces. It serializes such a list to JSON with
 * the shared mapper. It also rebuilds display text from a list, highlighting keywords in the text
 * pieces and attaching MentionChip spans to user pieces.
 */
package com.kakao.group.util;

import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.ui.widget.mentionedittext.MentionConverter;
import com.kakao.group.ui.widget.mentionedittext.MentionEntry;
import com.kakao.group.ui.widget.mentionedittext.MentionChip;
import com.kakao.group.ui.widget.mentionedittext.TypedIdentity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MentionTextUtils {

	public static List<DecoratorModel> toDecoratorModels(final Editable s) {
		List<DecoratorModel> decorModels = new LinkedList<DecoratorModel>();
		final TypedIdentity[] identities = s.getSpans(0, s.length(), TypedIdentity.class);
		// Without spans the whole text becomes one text model, or the list stays empty for empty
		// text.
		if (identities == null || identities.length <= 0) {
			if (!TextUtils.isEmpty(s.toString())) {
				decorModels.add(new DecoratorModel("text", s.subSequence(0, s.length()).toString(), null));
			}
			return decorModels;
		}

		List<TypedIdentity> identityList = new ArrayList<TypedIdentity>(identities.length);
		// getSpans gives no ordering guarantee, so the TreeMap sorts the spans by start offset.
		// Two spans sharing a start keep only the later one.
		Map<Integer, TypedIdentity> idMap = new TreeMap<Integer, TypedIdentity>();
		for (final TypedIdentity identity : identities) {
			int spanStart = s.getSpanStart(identity);
			idMap.put(spanStart, identity);
		}
		for (Map.Entry<Integer, TypedIdentity> entry : idMap.entrySet()) {
			identityList.add(entry.getValue());
		}

		// For "hi @Ann ok" with a user span over 3..7, this yields text "hi ", user "Ann" with its
		// id, then text " ok".
		int lastEndIndex = 0;
		for (final TypedIdentity identity : identityList) {
			final int beginIndex = s.getSpanStart(identity);
			final int endIndex = s.getSpanEnd(identity);
			if (lastEndIndex < beginIndex) {
				decorModels.add(new DecoratorModel("text", s.subSequence(lastEndIndex, beginIndex).toString(), null));
			}

			String modelText = s.subSequence(beginIndex, endIndex).toString();
			if (identity.getType() == "user" && modelText.startsWith("@")) {
				// The leading @ is stripped from user mentions, so the stored text is the bare
				// name.
				modelText = modelText.substring(1);
			}
			decorModels.add(new DecoratorModel(identity.getType(), modelText, String.valueOf(identity.getIdentity())));
			lastEndIndex = endIndex;
		}
		if (lastEndIndex < s.length()) {
			decorModels.add(new DecoratorModel("text", s.subSequence(lastEndIndex, s.length()).toString(), null));
		}

		return decorModels;
	}

	public static String toJson(final List<DecoratorModel> models) {
		final ObjectMapper mapper = JsonMapperHolder.getMapper();
		try {
			return mapper.writeValueAsString(models);
		} catch (final JsonProcessingException e) {
			e.printStackTrace();
			// A serialization failure prints the stack trace and returns null instead of throwing.
			return null;
		}
	}

	public static CharSequence toSpannable(
		final List<DecoratorModel> models,
		final MentionConverter converter,
		final String[] keywords) {

		SpannableStringBuilder sb = new SpannableStringBuilder();
		// Only text and user models are rendered; models of any other type are dropped.
		for (final DecoratorModel model : models) {
			if (model.isTextType()) {
				sb.append(SpanUtils.highlight(model.text, keywords));

			} else if (model.isUserType()) {
				final int length = model.text.length();
				// The id must parse as a long; a null or non-numeric id throws
				// NumberFormatException.
				final MentionEntry entry = new MentionEntry(Long.parseLong(model.id), model.text, null);
				final MentionChip mentionChip = converter.convert(entry);
				SpannableString span = new SpannableString(model.text);
				// Empty mention text gets no chip span, since a span over zero length would carry
				// nothing.
				if (length > 0) {
					span.setSpan(mentionChip, 0, length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				sb.append(span);
			}
		}

		return sb;
	}

}
