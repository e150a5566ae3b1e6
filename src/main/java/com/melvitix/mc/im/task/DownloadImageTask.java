package com.melvitix.mc.im.task;

import java.io.File;

/**
 * Paths of downloaded chat images.
 */
public class DownloadImageTask {

    /**
     * The compressed thumbnail of an image: "th" + its name, in the same directory.
     */
    public static String getThumbnailImagePath(String imagePath) {
        File file = new File(imagePath);
        return new File(file.getParentFile(), "th" + file.getName()).getAbsolutePath();
    }
}
