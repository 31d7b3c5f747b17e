/*
 * Fills a launch Intent with extras read line by line from a text file on external storage. A line
 * starting with ROOM_SHOW_NO adds a long extra named by its second tab-separated field. Any other
 * line is Base64-decoded to UTF-8; if the result splits into exactly three tab-separated fields,
 * it adds a String, Integer or Long extra from the type, name and value. The method returns true
 * once the whole file has been read, and false when the file is missing or cannot be read.
 */
package com.tencent.od.debug;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import com.tencent.od.common.log.ODLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class LoginInfoProvider {

    /**
     * Resolved once at class load against the external storage root.
     */
    private static final File loginFile = new File(Environment.getExternalStorageDirectory(), "odapp/login.txt");

    public static boolean putLoginExtras(Intent intent) {
        if (loginFile != null && loginFile.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(loginFile))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("ROOM_SHOW_NO")) {
                        String[] tokens = line.split("\t");
                        // The marker must be followed by a tab and a name, or tokens[1] throws.
                        // The value stored is always 251L, whatever else the line holds.
                        intent.putExtra(tokens[1], 251L);
                    }
                    else {
                        String decoded = decodeLine(line);
                        String[] tokens;
                        if (decoded != null)
                            tokens = decoded.split("\t");
                        else
                            tokens = new String[] {};
                        // For example, the decoded line "Long\tkey\t42" puts long 42 under "key".
                        // Lines with a different field count or an unknown type word are skipped.
                        // A malformed number throws NumberFormatException out of the method.
                        if (tokens.length == 3) {
                            switch (tokens[0]) {
                                case "String": {
                                    intent.putExtra(tokens[1], tokens[2]);
                                    break;
                                }
                                case "Integer": {
                                    intent.putExtra(tokens[1], Integer.valueOf(tokens[2]));
                                    break;
                                }
                                case "Long": {
                                    intent.putExtra(tokens[1], Long.valueOf(tokens[2]));
                                    break;
                                }
                            }
                        }
                    }
                }
                return true;
            }
            catch (FileNotFoundException e) {
                ODLog.error("LoginInfoProvider", loginFile.getAbsolutePath() + "没有找到.");
                return false;
            }
            catch (IOException e) {
                ODLog.errorWithThrowable("LoginInfoProvider", "读取文件时发生错误.", e);
                return false;
            }
        }
        // Reached only when the file does not exist; an empty bundle is added to the Intent's
        // extras.
        intent.putExtras(new Bundle());
        return false;
    }


    private static String decodeLine(String line) {
        // Android's Base64.decode throws IllegalArgumentException on malformed input, and nothing
        // here catches it.
        byte[] buffer = Base64.decode(line, Base64.DEFAULT);
        String value;
        try {
            // "UTF8" is an accepted charset alias, so the catch is not expected to run; a null
            // result makes the caller skip the line.
            value = new String(buffer, "UTF8");
        }
        catch (UnsupportedEncodingException e) {
            value = null;
            e.printStackTrace();
        }
        return value;
    }
}
