package com.kakao.group.model;

/**
 * The school search entry of the main list; it carries no data of its own.
 */
public class SearchSchoolModel implements ModelMarker {
}
