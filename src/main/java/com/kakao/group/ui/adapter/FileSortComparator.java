/*
 * Orders File objects for the explorer list. Folders come before files, and entries of the same
 * kind are sorted by upper-cased name, so "b.txt" sorts after "A.pdf". getInstance hands out one
 * shared instance.
 */
package com.kakao.group.ui.adapter;

import java.io.File;
import java.util.Comparator;

final class FileSortComparator implements Comparator {
    private final static FileSortComparator INSTANCE = new FileSortComparator();

    private FileSortComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;

        return f1.isDirectory() && f2.isFile() ? -1 : f2.isDirectory() && f1.isFile() ? 1 : f1.getName().toUpperCase().compareTo(f2.getName().toUpperCase());
    }
}
