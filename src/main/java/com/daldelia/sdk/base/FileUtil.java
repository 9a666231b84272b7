/*
 * Reads a whole asset file into a String by copying it through a 4096-byte buffer; any failure to
 * open, read or decode is printed and yields "" instead.
 */
package com.daldelia.sdk.base;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileUtil {
    /**
     * The text of an asset file, or "" when it can't be read.
     */
    public static String readToString(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding the collected bytes once, at the end, keeps a multi-byte UTF-8 character
            // intact when it spans two reads.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
