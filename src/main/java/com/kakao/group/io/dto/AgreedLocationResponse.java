/*
 * A KeepModel holding one public string field, agreedLocation, and nothing else.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.KeepModel;

public class AgreedLocationResponse implements KeepModel {
    public String agreedLocation;
}
