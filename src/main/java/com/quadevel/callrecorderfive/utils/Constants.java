package com.quadevel.callrecorderfive.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The recordings folder and the layout of the files in it.
 */
public class Constants {

    /**
     * The recordings folder under external storage, set by the fragments before they read it.
     */
    public static String FILE_DIRECTORY;

    /**
     * A recording lies in a subfolder named by its call date, characters 1 to 8 (yyyyMMdd) of its
     * name.
     */
    public static String FOLDERNAME(String fileName) {
        return fileName.substring(1, 9);
    }

    /**
     * Every file below parentDir, subfolders included.
     */
    public static List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file));
                } else {
                    inFiles.add(file);
                }
            }
        }
        return inFiles;
    }
}
