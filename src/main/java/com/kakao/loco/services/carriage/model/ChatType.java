/*
 * The three chat kinds; by default Jackson matches them by constant name.
 */
package com.kakao.loco.services.carriage.model;

public enum ChatType {
    DirectChat,
    MultiChat,
    GroupChat
}
