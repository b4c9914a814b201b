/*
 * Response model that holds one birthday value as a plain string.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.BaseModel;

public class BirthdayResponse extends BaseModel {
    public String birthday;
}
