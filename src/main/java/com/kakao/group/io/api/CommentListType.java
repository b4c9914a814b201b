/*
 * Jackson type token for reading a JSON array into a List of CommentModel.
 */
package com.kakao.group.io.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.model.CommentModel;

import java.util.List;

public final class CommentListType extends TypeReference<List<CommentModel>> {
}
