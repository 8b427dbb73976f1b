package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of upload/headPicture. image_id is kept for the later save, image_path is shown.
 */
public class FileBean {

    @SerializedName("image_id")
    private String imageId;
    /**
     * Absolute URL of the stored image.
     */
    @SerializedName("image_path")
    private String imagePath;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
