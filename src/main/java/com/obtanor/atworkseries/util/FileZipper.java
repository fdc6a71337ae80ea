/*
 * Writes the given files and directory trees into one zip at dst. Root-level files become
 * top-level entries, while directories are walked recursively, with entry names built from
 * directory names joined by "/". Unreadable files or directories are skipped silently, and
 * directories get no entries of their own, so empty ones do not appear in the archive.
 */
package com.obtanor.atworkseries.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileZipper {

    private static String joinPath(String base, String name) {
    	// For example, joinPath("", "docs") gives "docs", and joinPath("docs", "a.txt") gives
    	// "docs/a.txt".
    	return base == null || base.isEmpty() ? name : base + "/" + name;
    }
    
    public static void zipFiles(File dst, List<File> listOfRootPaths) throws IOException {
    	
	    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dst));
	    try {
	    
	    zip.setLevel(Deflater.DEFAULT_COMPRESSION);
	    
	    for (File file : listOfRootPaths) {
	    	if (file.isDirectory())
	    		addDirectoryToZip(zip, "", file);
	    	else
	    		addFileToZip(zip, "", file);
	    }
	
	    zip.flush();
	    } finally {
	    zip.close();
	    }
    }

    private static void addDirectoryToZip(ZipOutputStream zip, String parentDirPath, File dir) throws IOException {
      if (dir.canRead()) {
        File[] files = dir.listFiles();
        
        // A root directory "docs" holding a.txt yields the entry "docs/a.txt", keeping the root
        // directory's own name as the top-level folder.
        String childParentPath = joinPath(parentDirPath, dir.getName());
        for (int j = 0; j < files.length; j++) {
          if (files[j].isDirectory()) {
            addDirectoryToZip(zip, childParentPath, files[j]);
          } else {
            addFileToZip(zip, childParentPath, files[j]);
          }
        }
      }
    }

    private static void addFileToZip(ZipOutputStream zip, String zipRelativePath, File file) throws IOException {
      if (file.canRead()) {
        zip.putNextEntry(new ZipEntry(joinPath(zipRelativePath, file.getName())));
        FileInputStream fi = new FileInputStream(file);
        try {
        final int BUFFER_SIZE = 4092;
        byte[] buffer = new byte[BUFFER_SIZE];
        int byteCount = 0;
        while ((byteCount = fi.read(buffer)) != -1) {
               zip.write(buffer, 0, byteCount);
        }
        } finally {
        fi.close();
        }
        // The entry is closed only after the input stream is closed, so every readable file gets a
        // complete entry.
        zip.closeEntry();
      } 
    }  
}
