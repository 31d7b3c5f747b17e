/*
 * Copies a directory tree from the app's assets into its internal files directory, and builds a
 * file URI for the fanvas directory there. copyAssets recurses depth first, creating each target
 * directory before writing the files under it, so the destination mirrors the asset path under
 * getFilesDir.
 */
package com.tencent.od.asset;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetUtil {
    public static String defaultPrefix = "unknown_";
    
    // Recursively copies an asset directory into the app's files directory.
    public static void copyAssets(Context context, String assetPath) throws IOException {
    	
    	File filePath = new File(context.getFilesDir() + "/" + assetPath);
    	// mkdir creates a single level; the recursion has already created the parent. For example,
    	// copying "fanvas" that holds "img/a.png" makes files/fanvas, then files/fanvas/img, then
    	// writes a.png.
    	filePath.mkdir();

    	AssetManager assetManager = context.getAssets();
        String[] files = assetManager.list(assetPath);
        
        for(String file : files){
        	String tempAssetPathFile = assetPath + "/" + file;
        	String[] assetPathFiles = assetManager.list(tempAssetPathFile);
        	
        	// An entry whose own listing is empty is copied as a file, and any entry with children
        	// is recursed into.
        	if(assetPathFiles.length == 0) {
        		InputStream iStream = context.getAssets().open(tempAssetPathFile);
                byte[] data;
                try {
                    int length = iStream.available();
                    data = new byte[length];
                    iStream.read(data);
                } finally {
                    iStream.close();
                }

                File targetFile = new File(context.getFilesDir() + "/" + tempAssetPathFile);
                // An existing target is overwritten, since FileOutputStream truncates it.
                targetFile.createNewFile();
                FileOutputStream fStream = new FileOutputStream(targetFile);
                try {
                    fStream.write(data);
                } finally {
                    fStream.close();
                }
        	} else {
        		copyAssets(context, tempAssetPathFile);
        	}
        }
    }
    
    public static String getFanvasPath(Context context){   	
    	File filesAbsoluteDirectory = context.getFilesDir();
		File fanvasAbsoluteDirectory = new File(filesAbsoluteDirectory, "fanvas");

		// Returns null until a fanvas directory exists under the files directory.
		if(fanvasAbsoluteDirectory.exists()){
			return "file://" + filesAbsoluteDirectory + "/fanvas";
		} else {
			return null;
		}
    }
    
}
