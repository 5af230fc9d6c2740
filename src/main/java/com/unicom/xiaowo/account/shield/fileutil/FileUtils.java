/*
 * Static file helpers: a recursive delete, writing a byte array to a path, and reading a whole
 * stream into memory. Failures are printed and not thrown, so callers get no signal from saveBytes
 * or deleteFile. readBytes returns null when reading fails.
 */
package com.unicom.xiaowo.account.shield.fileutil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * file deal
 *
 */
public class FileUtils {


    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries. A null
     * or missing file is ignored, and the boolean results of delete are not checked.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                // listFiles gives null when the directory cannot be listed: nothing to delete in it.
                File[] children = file.listFiles();
                for (File child : children == null ? new File[0] : children) {
                    deleteFile(child);

                }
                file.delete();
            } else {
                file.delete();
            }
        }
    }




    /**
     * Creates or overwrites the file. If the parent directory is missing, the
     * FileNotFoundException is caught and printed, and nothing is written.
     */
    public static void saveBytes(byte[] bytes, String path) {

        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File outFile = null;
        try {
            outFile = new File(path);
            fos = new FileOutputStream(outFile);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream also closes fos beneath it. The separate close of fos
            // covers the case where fos opened but the buffered wrapper was never created.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 读取流的字节数据
     *
     * @param inStream 输入流
     * @return 字节数组
     */
    public static byte[] readBytes(InputStream inStream) {
        byte[] result = null;
        ByteArrayOutputStream outStream = null;
        try {
            // Reads in 8 KB chunks into a buffer that grows as needed. A 20,000-byte file, for
            // example, might arrive as 8192, 8192 and 3616 bytes, after which read returns -1.
            outStream = new ByteArrayOutputStream(8 * 1024);
            int length;
            byte data[] = new byte[8 * 1024];
            while ((length = inStream.read(data)) != -1) {
                outStream.write(data, 0, length);
            }
            outStream.flush();
            result = outStream.toByteArray();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The caller's stream is closed here, so it cannot be read again after this call.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }



}
