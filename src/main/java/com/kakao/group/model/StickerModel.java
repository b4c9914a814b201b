package com.kakao.group.model;

/**
 * A sticker known by its name (the sticon id of a comment segment).
 */
public class StickerModel implements ModelMarker {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
