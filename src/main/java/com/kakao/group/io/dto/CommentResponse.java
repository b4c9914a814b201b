/*
 * One page of comments; hasMore tells whether more pages exist.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.CommentModel;

import java.util.List;

public class CommentResponse {
    public boolean hasMore;
    public List<CommentModel> comments;
}
