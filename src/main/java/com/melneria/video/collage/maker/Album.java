package com.melneria.video.collage.maker;

/**
 * A saved story: its folder under Albums/, its music (an asset name for media type 0, a file path
 * for 1) and the index of its slide transition in AppConfig.transformers.
 */
public class Album {
    private String folder;
    private String path;
    private int mediaType;
    private int transformer;

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getTransformer() {
        return transformer;
    }

    public void setTransformer(int transformer) {
        this.transformer = transformer;
    }
}
