/*
 * Writes a string or bytes to a file and reports the outcome through SuccessErrorCallBack. The
 * finally block calls exactly one of onSuccess or onError. getUniqueFileName looks for a ".jpeg"
 * name not yet used in a directory by adding a rising number in parentheses.
 */
package com.adobe.creative.apps.shape.common.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static void writeToFile(String fileName, String fileContent,
            SuccessErrorCallBack successErrorCallBack) {
        // getBytes uses the platform's default charset.
        writeToFile(fileName, fileContent.getBytes(), successErrorCallBack);
    }

    public static void writeToFile(String fileName, byte[] fileContent,
            SuccessErrorCallBack successErrorCallBack) {

        boolean result = true;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            // An existing file is overwritten, not appended to.
            fos = new FileOutputStream(fileName);
            bos = new BufferedOutputStream(fos);
            bos.write(fileContent);
        } catch (FileNotFoundException e) {
            result = false;
            e.printStackTrace();

        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } finally {

            // Streams are flushed and closed after a successful write, and a failing flush or close
            // turns the result into onError. After a failed write the file stream is closed alone.
            if (result) {
                try {
                    if (bos != null) {
                        // Closing bos also closes fos, so the later flush and close of fos have
                        // nothing left to write.
                        bos.flush();
                        bos.close();
                    }

                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            } else if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Because this runs in finally, the callback fires even after a caught exception.
            if (result) {
                successErrorCallBack.onSuccess();
            }
            else {
                successErrorCallBack.onError();
            }
        }

    }

    /**
     * The name passed in has no extension. If "Shape.jpeg" and "Shape (1).jpeg" exist, the loop
     * returns "Shape (2).jpeg"; it only checks for existence and creates no file.
     */
    public static String getUniqueFileName(File pictureFileDirectory, String fileName) {
        String uniqueFileName = fileName + ".jpeg";
        int i = 0;
        boolean fileExists = false;
        do {
            File file = new File(pictureFileDirectory, uniqueFileName);
            fileExists = file.exists();
            if (fileExists) {
                i = i + 1;
                uniqueFileName = fileName + " (" + i + ").jpeg";
            }
        } while (fileExists);

        return uniqueFileName;
    }
}
