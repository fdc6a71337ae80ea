/*
 * Packs the attachment files recorded in the database into one zip in the temp directory, and
 * extracts a zip into a directory. zipUserFiles reports both an empty path list and any failure as
 * null, while unzipTo throws IOException. The private helpers copy a stream into a file in
 * 1024-byte chunks.
 */
package com.obtanor.atworkseries.util;

import android.content.Context;

import com.obtanor.atworkseries.database.AppDatabase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class BackupArchiver {
	public static File zipUserFiles(Context c) {
	    AppDatabase db = AppDatabase.getInstance();
	    
	    String attachmentFolder = AppUtils.getAppFolder(c).getPath();
	    // Each stored path is appended directly to the app folder path to locate the file. The zip
	    // entry is named with the stored path string itself, not with the full location.
	    String[] files = db.loadAttachmentPaths();
	    if (files!=null && files.length>0) {
	    	
	    	// The archive has a fixed name in the temp directory, so each call truncates and
	    	// overwrites the previous archive.
	    	File archiveFile = new File(AppUtils.getTempDir(c), "dbx_u_mf");
	    	try {
    	    	ZipOutputStream z = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(archiveFile)));	    	
    	    	try {
    	    	
    	    	for (String f : files) {
    	    		File in = new File(attachmentFolder + f);
    	    		// Listed files that no longer exist are skipped without adding an entry.
    	    		if (in.exists()) {
	    	    		z.putNextEntry(new ZipEntry(f));
	    	    		FileInputStream fis = new FileInputStream(in);
	    	    		try {
	    	    		byte[] buffer = new byte[1024];
	    				int count;
	    				while ((count = fis.read(buffer)) > 0) {
	    				    z.write(buffer, 0, count);
	    				}
	    				z.closeEntry();
	    				
	    	    		} finally {
	    				fis.close();
	    	    		}
    	    		}
    	    	}
    	    	} finally {
    	    	// Closing the stream writes the zip's central directory; without it the archive
    	    	// could not be read as a zip.
    	    	z.close();
    	    	}
    	    	return archiveFile;
	    	} catch (Exception ex) {
	    		ex.printStackTrace();
	    	}
	    }
	    return null;
	}

	
	  
	  /**
	   * Unzip the given file into the given directory.
	   * 
	   * @param zipFile
	   *          The input .zip file
	   * @param outputDir
	   *          The directory where the file should be unzipped.
	   * @throws IOException
	   */
	  public static void unzipTo(File zipFile, File outputDir) throws IOException {
	      ZipFile zfile = new ZipFile(zipFile);
	      try {
	      String outputPath = outputDir.getCanonicalPath();
	      Enumeration<? extends ZipEntry> entries = zfile.entries();
	      while (entries.hasMoreElements()) {
	          ZipEntry entry = entries.nextElement();
	          File file = new File(outputDir, entry.getName());
	          // reject entries that would land outside the output directory
	          String filePath = file.getCanonicalPath();
	          // The separator is appended so that a sibling directory sharing the prefix is not
	          // accepted. For example, with output /data/x, an entry resolving to /data/xy/f fails
	          // the check against "/data/x/". Entries extracted before a rejected one remain on
	          // disk.
	          if (!filePath.equals(outputPath) && !filePath.startsWith(outputPath + File.separator)) {
	              throw new IOException("Zip entry outside target directory: " + entry.getName());
	          }
	          if (entry.isDirectory()) {
	              file.mkdirs();
	          } else {
	              // Parent directories are created here because an archive may contain file
	              // entries without separate directory entries.
	              file.getParentFile().mkdirs();
	              InputStream in = zfile.getInputStream(entry);
	              try {
	            	  copyStreamToFile(in, file);
	              } finally {
	                  in.close();
	              }
	          }
	      }
	      } finally {
	          zfile.close();
	      }
	  }
	  
	  private static void copyStreamToFile(InputStream in, File outputFile) throws IOException {
		    OutputStream out = new FileOutputStream(outputFile);
		    try {
		      copyStream(in, out);
		    } finally {
		      out.close();
		    }
		  }

	  /** Copy bytes from an InputStream to an OutputStream. */
	  private static void copyStream(InputStream in, OutputStream out) throws IOException {
	    final byte[] buffer = new byte[1024];
	    int len;
	    // The loop reads until read returns -1 at end of stream.
	    while ((len = in.read(buffer)) >= 0) {
	      out.write(buffer, 0, len);
	    }
	  }
	  
}
