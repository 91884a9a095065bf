package com.melvilia.gamesdk.c.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * File tools.
 */
public class FileUtil {

    /**
     * The file's content, or null when it is missing or can't be read.
     */
    public static String readString(String path, String charset) {
        File file = new File(path);
        // Missing paths and folders both return null before any stream opens.
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Sized from the length seen now; an empty file gives an empty string.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // read may fill less than asked, so loop until the array is full or the file ends; a
            // file cut short meanwhile keeps only what was read.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the file's content, making its folder when needed.
     */
    public static boolean writeString(String path, String content, String charset) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A null content or unknown charset name ends in the catch and gives false.
            out.write(content.getBytes(charset));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
