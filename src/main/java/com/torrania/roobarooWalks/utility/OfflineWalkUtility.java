/*
 * Manages offline walks kept under a hidden folder of external storage, one ".WALK_<id>" folder
 * per walk. removeGarbage sweeps that folder: a walk folder without a ".nomedia" marker counts as
 * unfinished. Its "WALK_<id>.zip" is then extracted and the marker written; if that fails or no
 * archive is there, the folder is deleted and its download records are cleared. The readers take
 * files from a walk folder, parse JSON or decode images, and give null or a fallback image on
 * failure. unpackZip extracts an archive beside itself and checks each entry path through
 * entryFile.
 */
package com.torrania.roobarooWalks.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.utility.customView.CircleImageView;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class OfflineWalkUtility {
    public static final String MAIN_FOLDER = "/.Roobaroo Walks/.Offline_walks";

    /**
     * Built once, when the class loads, from the external storage root plus MAIN_FOLDER.
     */
    public static final String OFFLINEWALK = Environment.getExternalStorageDirectory() + MAIN_FOLDER;

    /**
     * @param walkId try to find offline walk in external storage
     * @return true if it exist false if it does not exist
     */
    public static boolean isWalkExist(String walkId) {
        // Only the folder's existence is checked, so a folder still being downloaded or extracted
        // also counts.
        String folderName = OfflineWalkUtility.OFFLINEWALK + "/.WALK_" + walkId;
        File file = new File(folderName);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles each entry of OFFLINEWALK in listing order. Non-walk entries are deleted, and walks
     * that already have .nomedia are left alone.
     */
    public static void removeGarbage(Context mContext) {
        File file = new File(OFFLINEWALK);
        if (!file.exists()) {
            return;
        }
        // listFiles returns null when the path is not a directory or cannot be read.
        File allfiles[] = file.listFiles();
        if (allfiles == null || allfiles.length == 0) {
            return;
        }
        for (File walkFolder : allfiles) {
            if (walkFolder.isDirectory()) {
                if (walkFolder.getName().startsWith(".WALK_")) {
                    // ".WALK_42" gives walk id "42"; the same replace is repeated for the
                    // preference calls below.
                    String walkId = walkFolder.getName().replace(".WALK_", "");
                    // return ends the whole sweep at the first walk still downloading, so entries
                    // listed after it wait for a later call.
                    if (SharedPreferencesMethod.isWalkDownloading(mContext, walkId)) {
                        return;
                    }
                    // The marker is created only after extraction succeeds. A sweep interrupted
                    // mid-extraction therefore leaves no marker, and the next sweep extracts
                    // again.
                    File nomediaFile = new File(walkFolder.getAbsolutePath(), ".nomedia");
                    if (!nomediaFile.exists()) {
                        File zipFile = new File(walkFolder.getAbsolutePath(), "WALK_" + walkId + ".zip");
                        if (zipFile.exists()) {
                            try {
                                UnzipUtility unzipUtility = new UnzipUtility();
                                unzipUtility.unzip(zipFile.getAbsolutePath(), walkFolder.getAbsolutePath() + "/");
                                nomediaFile.createNewFile();
                                // After a successful extraction both download records for the walk
                                // id are cleared. The failure branch below clears them too and
                                // deletes the folder.
                                SharedPreferencesMethod.deleteDownloadFileId(mContext, walkFolder.getName().replace(".WALK_", ""));
                                SharedPreferencesMethod.deleteDownloadWalkId(mContext, walkFolder.getName().replace(".WALK_", ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                                SharedPreferencesMethod.deleteDownloadFileId(mContext, walkFolder.getName().replace(".WALK_", ""));
                                SharedPreferencesMethod.deleteDownloadWalkId(mContext, walkFolder.getName().replace(".WALK_", ""));
                                Utility.deleteRecursive(walkFolder);

                            }
                        } else {
                            // With no marker and no archive nothing can be recovered, so the
                            // folder is deleted.
                            Utility.deleteRecursive(walkFolder);
                            SharedPreferencesMethod.deleteDownloadFileId(mContext, walkFolder.getName().replace(".WALK_", ""));
                            SharedPreferencesMethod.deleteDownloadWalkId(mContext, walkFolder.getName().replace(".WALK_", ""));

                        }
                    }
                } else {
                    Utility.deleteRecursive(walkFolder);
                }
            } else {
                Utility.deleteRecursive(walkFolder);
            }
        }
    }


    /**
     * @return list of files in the given directory
     */
    public static List<File> getWalkFiles(File walk) {
        // Entries come back in the order listFiles gives, which is unspecified. An empty list
        // means the folder is missing, unreadable or empty.
        List<File> walkFiles = new ArrayList<>();
        File allfiles[] = walk.listFiles();
        if (allfiles == null) return walkFiles;
        for (File keyFile : allfiles) {
            walkFiles.add(keyFile);
        }
        return walkFiles;
    }


    /**
     * @param walkDetail file to read the detail json from
     * @return parsed json, or null on error
     */
    public static JSONObject getWalkDetail(File walkDetail) {
        try {
            // Lines are joined without separators, which JSON accepts because a line break may
            // appear only as whitespace between tokens. Any error, from a missing file to
            // malformed JSON, gives null, so callers must check for it.
            InputStream inputStream = new FileInputStream(walkDetail);
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line;
            StringBuffer fullData = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                fullData.append(line);
            }
            rd.close();
            return new JSONObject(fullData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * @param walk folder for which detail json(people.json) will be returned
     * @return parsed json, or null on error
     */
    public static JSONObject getPeopleDetailJson(File walk) {
        try {
            // Reads the fixed name people.json inside the walk folder and parses it the same way
            // as getWalkDetail.
            File file = new File(walk.getAbsolutePath() + "/people.json");
            InputStream inputStream = new FileInputStream(file);
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line;
            StringBuffer fullData = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                fullData.append(line);
            }
            rd.close();
            return new JSONObject(fullData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param file file to read the json from
     * @return parsed json, or null on error
     */
    public static JSONObject getJson(File file) {
        try {
            // Reads any file the same way as getWalkDetail.
            InputStream inputStream = new FileInputStream(file);
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line;
            StringBuffer fullData = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                fullData.append(line);
            }
            rd.close();
            return new JSONObject(fullData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * @param imageView set the image at location to imageView
     *                  from location.catch error of imageNot found
     */
    public static void setImage(CustomImageView imageView, String location) {
        try {
            // decodeFile gives null for a missing or undecodable file, which falls back to
            // default_img just as an exception does.
            Bitmap bitmap = BitmapFactory.decodeFile(location);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.mipmap.default_img);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.mipmap.default_img);
        }
    }

    /**
     * @param path get bitmap of file at path
     * @return bitmap at path; if image not found return null
     */
    public static Bitmap getBitmap(String path) {
        try {
            // Gives null for a missing or undecodable file, either from decodeFile or from the
            // catch.
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param imageView set the image at location to imageView
     *                  from location.catch error of imageNot found
     */
    public static void setImage(CircleImageView imageView, String location, int resId) {
        try {
            // Works like the other setImage, but the caller chooses the fallback image through
            // resId.
            Bitmap bitmap = BitmapFactory.decodeFile(location);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(resId);
        }
    }

    /**
     * @param zipFile where zip file to unzip
     * @return true if unzipped else false
     */
    public static boolean unpackZip(String zipFile) {
        // Returns false on any IOException, including an entry rejected by entryFile; entries
        // written before the failure stay on disk.
        InputStream is;
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try {
            String filename;
            is = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            // Each entry is copied in chunks of up to 1024 bytes.
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = entryFile(zipFile, filename);
                    fmd.mkdirs();
                    continue;
                }

                // Parent folders are not created here, so a file entry whose folder had no earlier
                // directory entry fails to open and the call returns false.
                fout = new FileOutputStream(entryFile(zipFile, filename));

                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                // Each entry's stream is closed before the next one opens. The finally block
                // closes the last stream again, and closing an already closed stream has no
                // effect.
                fout.close();
                zis.closeEntry();
            }

            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fout != null) fout.close();
            } catch (IOException ignored) {
            }
            try {
                if (zis != null) zis.close();
            } catch (IOException ignored) {
            }
        }
        return true;
    }

    /**
     * Entries go into the zip's own folder. Rejects entries whose canonical path leaves that
     * folder, such as names containing "../". With zipFile "/data/walk/WALK_1.zip" and entry
     * "img/a.png", the target is "/data/walk/img/a.png" and the base is "/data/walk/".
     */
    private static File entryFile(String zipFile, String name) throws IOException {
        // A zipFile string that ends in the separator is used as the base folder itself, instead
        // of its parent.
        File base = zipFile.endsWith(File.separator)
                ? new File(zipFile)
                : new File(zipFile).getAbsoluteFile().getParentFile();
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        // The trailing separator stops sibling folders from matching: without it,
        // "/data/walkother/x" would pass the prefix test for the base "/data/walk".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }
}
