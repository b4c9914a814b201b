/*
 * Snapshots any FileItem into plain fields, so its repository, name, path, size and size text can
 * be passed through a Parcel whatever the source FileItem's type.
 */
package com.kakao.group.model;

import org.parceler.Parcel;

@Parcel
public class ParcelableAttachedFileInfoImpl implements FileItem, ModelMarker {

    FileItem.FileRepo fileRepo;
    String path = "";
    String name = "";
    long length = 0;
    String humanReadableLangth = "";

    /**
     * Package-private, so the Parcel wrapper in the same package can create an empty instance and
     * then fill its fields.
     */
    ParcelableAttachedFileInfoImpl() {

    }

    /**
     * Values are copied once, so later changes to the source item do not show up here.
     */
    public ParcelableAttachedFileInfoImpl(FileItem fileItem) {
        this.fileRepo = fileItem.getFileRepo();
        this.name = fileItem.getName();
        this.path = fileItem.getPath();
        this.length = fileItem.getSize();
        this.humanReadableLangth = fileItem.getHumanReadableLangth();
    }

    @Override
    public FileItem.FileRepo getFileRepo() {
        return fileRepo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public long getSize() {
        return length;
    }

    @Override
    public String getHumanReadableLangth() {
        return humanReadableLangth;
    }

    @Override
    public String makeUrlForKageUpload() {
        return "";
    }

}
