/*
 * Reads the zip as a stream, one entry at a time, creating each directory entry and copying each
 * file entry's bytes to the same relative path under the destination folder. Before anything is
 * written, each entry's canonical path is checked against the folder. Extraction stops with an
 * IOException at the first entry that would land outside it, and any entries already extracted
 * stay in place.
 */
package com.torrania.roobarooWalks.utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file into a folder, keeping the folders inside it.
 */
public class UnzipUtility {

    private static final int BUFFER_SIZE = 4096;

    /**
     * @param zipFilePath the zip to extract
     * @param destDirectory the folder to extract into, with a trailing "/"
     */
    public void unzip(String zipFilePath, String destDirectory) throws IOException {
        File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            // mkdirs also creates missing parents, so a nested destination works.
            destDir.mkdirs();
        }
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                String destPath = destDir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // Canonical paths resolve "..", so an entry named "../x" lands outside destPath
                // and is refused. Appending the separator stops a sibling folder such as
                // "/data/walks2" from passing as a child of "/data/walks".
                if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parents are created because a zip may list a file before its directory
                    // entry, or without one.
                    file.getParentFile().mkdirs();
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        int read;
                        // read returns -1 at the end of the current entry, not the end of the
                        // whole zip, so this loop copies exactly one file. The 4096-byte buffer is
                        // reused across entries.
                        while ((read = zipIn.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                }
                // Moves the stream past any unread rest of the entry so getNextEntry starts
                // cleanly.
                zipIn.closeEntry();
            }
        } finally {
            zipIn.close();
        }
    }
}
