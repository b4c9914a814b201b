/*
 * Jackson type token for reading a JSON array into an ArrayList of AlbumModel.
 */
package com.kakao.group.io.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.model.AlbumModel;

import java.util.ArrayList;

public final class AlbumListType extends TypeReference<ArrayList<AlbumModel>> {
}
