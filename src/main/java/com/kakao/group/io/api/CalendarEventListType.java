/*
 * Jackson type token for reading a JSON array into a List of CalendarEventModel.
 */
package com.kakao.group.io.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.model.CalendarEventModel;

import java.util.List;

public final class CalendarEventListType extends TypeReference<List<CalendarEventModel>> {
}
