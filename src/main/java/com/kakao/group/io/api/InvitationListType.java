/*
 * Jackson type token for List<InvitationModel>, keeping the element type for deserialization.
 */
package com.kakao.group.io.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.model.InvitationModel;

import java.util.List;

public final class InvitationListType extends TypeReference<List<InvitationModel>> {
}
