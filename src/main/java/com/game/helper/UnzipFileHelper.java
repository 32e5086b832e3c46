/*
 * Verifies a downloaded archive against an expected MD5 and extracts it, reporting each stage to
 * the JavaScript side as events through SDKHelper. unZipPack hashes the file with calcMd5 and
 * stops with UnzipMd5Error on a mismatch. Otherwise zip4j extracts on its own thread while the
 * caller's thread polls progress every 50 ms and then reports the final result.
 * extractWithZipInputStream is a separate, stream-based extractor that takes a password and checks
 * each entry path with resolveEntry before writing.
 */
package com.game.helper;

import android.util.Log;

import com.cocos.game.SDKHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.LocalFileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

public class UnzipFileHelper {
    static String TAG = "UnzipFileHelper";
    public UnzipFileHelper() {

    }

    /**
     * Reads the file in 1024-byte chunks into the digest and returns 32 lowercase hex characters,
     * or "" if any exception occurs.
     */
    public static String calcMd5(String file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = fis.read(buffer, 0, 1024)) != -1) {
                md.update(buffer, 0, length);
            }
            fis.close();
            byte[] digest = md.digest();
            StringBuffer hexStr = new StringBuffer("");
            int i;
            for (int offset = 0; offset < digest.length; offset++) {
                // Java bytes are signed, so negative values are shifted into 0..255 and single
                // digits are padded. For example, byte -16 becomes 240, written "f0", and 10
                // becomes "0a".
                i = digest[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    hexStr.append("0");
                hexStr.append(Integer.toHexString(i));
            }
            return hexStr.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    public static void unZipPack(String zipFilePath, String destDir, String needMd5) {
        String md5 = calcMd5(zipFilePath);
        // The comparison is case-sensitive, so needMd5 must be lowercase hex. On a mismatch
        // nothing is extracted.
        if (!md5.equals(needMd5)) {
            Log.i(TAG, zipFilePath + " need md5: " + needMd5  + " real md5:" + md5);
            SDKHelper.getInstance().emit2Javascript("UnzipMd5Error");
            return;
        }

        // This success event is sent before extraction starts; the outcome of extraction is
        // reported separately below.
        SDKHelper.getInstance().emit2Javascript("UnzipMd5Succ");

        try {
            ZipFile zipFile = new ZipFile(zipFilePath);

            ProgressMonitor progressMonitor = zipFile.getProgressMonitor();

            // extract on a background thread and poll its progress below
            zipFile.setRunInThread(true);

            zipFile.extractAll(destDir);

            // Blocks the calling thread until zip4j's state returns to READY, sending the
            // percentage as a string on each pass.
            while(!progressMonitor.getState().equals(ProgressMonitor.State.READY)) {
                System.out.println("Percentage done: " + progressMonitor.getPercentDone());
                System.out.println("Current file: " + progressMonitor.getFileName());
                System.out.println("Current task: " + progressMonitor.getCurrentTask());

                SDKHelper.getInstance().emit2JavascriptWithParam("UnzipOnProgress", progressMonitor.getPercentDone() + "");

                Thread.sleep(50);
            }

            // SUCCESS emits UnzipOnSucc, ERROR emits UnzipOnError with the exception message, and
            // CANCELLED emits UnzipOnError with "Cancelled".
            if (progressMonitor.getResult().equals(ProgressMonitor.Result.SUCCESS)) {
                System.out.println("Successfully added folder to zip");
                SDKHelper.getInstance().emit2Javascript("UnzipOnSucc");
            }

            if (progressMonitor.getResult().equals(ProgressMonitor.Result.ERROR)) {
                SDKHelper.getInstance().emit2JavascriptWithParam("UnzipOnError", progressMonitor.getException().getMessage());
                System.out.println("Error occurred. Error message: " + progressMonitor.getException().getMessage());
            }

            if (progressMonitor.getResult().equals(ProgressMonitor.Result.CANCELLED)) {
                System.out.println("Task cancelled");
                SDKHelper.getInstance().emit2JavascriptWithParam("UnzipOnError", "Cancelled");
            }
        } catch (ZipException e) {
            SDKHelper.getInstance().emit2JavascriptWithParam("UnzipOnError", e.getMessage());
        } catch (Exception e) {
            SDKHelper.getInstance().emit2JavascriptWithParam("UnzipOnError", e.getMessage());
        }
    }

    /**
     * Entries resolve against destDir. Folder entries and missing parent folders are created.
     */
    public void extractWithZipInputStream(File archive, File destDir, char[] password) throws IOException {
        // One buffer is reused for every entry in the archive.
        byte[] buffer = new byte[4096];
        try (FileInputStream fis = new FileInputStream(archive);
             ZipInputStream zis = new ZipInputStream(fis, password)) {
            LocalFileHeader zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                // An entry that resolves outside destDir throws here and stops the whole
                // extraction; files already written stay on disk.
                File fileToUnzip = resolveEntry(destDir, zipEntry.getFileName());
                if (zipEntry.isDirectory()) {
                    fileToUnzip.mkdirs();
                    continue;
                }
                // Parent folders are created even when the archive has no folder entry for them.
                fileToUnzip.getParentFile().mkdirs();
                // calculate the output file
                try (FileOutputStream fos = new FileOutputStream(fileToUnzip)) {

                    int count;
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                }

            }
        }
    }

    /**
     * Both paths are made canonical, so ".." segments and symbolic links are resolved before the
     * check. Path.startsWith compares whole name elements, so "/data/out2" is not inside
     * "/data/out". For example, the entry "../x" under "/data/out" resolves to "/data/x", and this
     * method throws.
     */
    private static File resolveEntry(File baseDir, String entryName) throws IOException {
        File base = baseDir.getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return target;
    }

}
