/*
 * Jackson type token for reading a JSON array into a List of AlbumMediaCommentModel.
 */
package com.kakao.group.io.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.model.AlbumMediaCommentModel;

import java.util.List;

public final class AlbumMediaCommentListType extends TypeReference<List<AlbumMediaCommentModel>> {
}
