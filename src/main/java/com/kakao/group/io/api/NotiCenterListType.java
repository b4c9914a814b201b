/*
 * Jackson type token for List<NotiCenterModel>, keeping the element type for deserialization.
 */
package com.kakao.group.io.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.model.NotiCenterModel;

import java.util.List;

public final class NotiCenterListType extends TypeReference<List<NotiCenterModel>> {
}
