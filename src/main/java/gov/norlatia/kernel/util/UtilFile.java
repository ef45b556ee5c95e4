/*
 * Singleton helper for zip handling: it compresses a file into a sibling .zip with a single entry,
 * unpacks the first entry of a zip held in bytes or a stream into memory, and decides whether a
 * name, or the filename in a servlet Part's content-disposition header, ends in a zip extension.
 */
package gov.norlatia.kernel.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.Part;

public class UtilFile {

	private UtilFile() {
		
	}

	/**
	 * Example: "/tmp/a.b.txt" of 120 bytes with version 3 writes "/tmp/a.zip" holding one entry
	 * "norlatia-120-3.txt"; an existing output file is overwritten.
	 */
	public void compressFile(String inFileName, long version) throws Exception {

		byte[] buf = new byte[1024];
	    String outFileName = null;
	    
	    try {

	    	File inFile = new File(inFileName);
	    	String inFileOnlyName = inFile.getName();
	    	long inFileSize = inFile.length();
	    	
	    	// The part of the path before the name keeps its trailing separator; a bare name gives
	    	// an empty prefix, so output goes relative to the working directory.
	    	int nameIndex = inFile.getPath().lastIndexOf(inFileOnlyName);
	    	String inFileOnlyPath = inFile.getPath().substring(0, nameIndex);
	    	
	    	
	    	// Cuts at the first dot, so every extension is dropped, not just the last one.
	    	int dotIndex = inFileOnlyName.indexOf(".");
	    	if (dotIndex == -1) {
	    		inFileOnlyName = inFile.getName();
	    	} else {
	    		inFileOnlyName = inFile.getName().substring(0, dotIndex);
	    	}
  
	    	outFileName = inFileOnlyPath + inFileOnlyName + ".zip"; 
	    	
	        // Try-with-resources closes both streams even when copying fails; only IOException is
	        // rewrapped with its message.
	        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outFileName));
	             FileInputStream in = new FileInputStream(inFileName)) {

	            out.putNextEntry(new ZipEntry("norlatia-" + inFileSize + "-" + version + ".txt"));
	            int len;
	            while ((len = in.read(buf)) > 0) {
	                out.write(buf, 0, len);
	            }

	            out.closeEntry();
	        }
	    }
	    catch (IOException e) {
	    	throw new Exception("Error al comprimir archivo. " + e.getMessage());    
	    }
	}

	
	/**
	 * Only the first entry is read and the rest are ignored; with no entry at all the result is an
	 * empty array, and the whole content is held in memory.
	 */
	public byte[] unzip( byte[] fileData ) throws Exception {
		int len=0;
		
		byte[] buffer = new byte[1024];
		ZipInputStream zipFile = new ZipInputStream(new ByteArrayInputStream(fileData));
		zipFile.getNextEntry();
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		while((len=zipFile.read(buffer))>0) {
			byteStream.write(buffer, 0, len);
		}
		zipFile.close();
		byteStream.close();
		return byteStream.toByteArray();
	} 
	
	
	public byte[] unzip( InputStream is  ) throws Exception {
		
		int len=0;
		
		byte[] buffer = new byte[1024];
	
		// Closing zipFile below also closes the caller's stream.
		ZipInputStream zipFile = new ZipInputStream(is);
		zipFile.getNextEntry();
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		
		while((len=zipFile.read(buffer))>0) {									
			byteStream.write(buffer, 0, len);
		}
		
		zipFile.close();
		byteStream.close();
		
		return byteStream.toByteArray();
	} 
	
	public boolean isZipFile(String fileName){
		
		// Takes the text after the last dot, compared case-insensitively, so "report.ZIP" is true;
		// with no dot the whole name is compared.
		String ext = fileName.substring(fileName.lastIndexOf(".")+1);
		
		if (ext != null && ext.equalsIgnoreCase("ZIP")) {
			return true;
		} else {
			return false;
		}		
	}
	
	public boolean isZipFile(Part part){
		
		return isZipFile(getFileName(part));
	}
	
	
	 public String getFileName(Part part) {
         // For a header like form-data; name="f"; filename="a.zip" this returns a.zip: the first
         // segment starting with filename, after its first '=', with quotes removed; null if no
         // such segment.
         for (String content : part.getHeader("content-disposition").split(";")) {
             if (content.trim().startsWith("filename")) {
                 return content
                         .substring(content.indexOf('=') + 1).trim()
                         .replace("\"", "");
             }
         }
         return null;
     }
	 
/**
 * Creates the instance on first call and returns the same one afterwards.
 */
public static UtilFile getInstance() {
  if (singleton == null)
    singleton = new UtilFile();
  return singleton;
}
private static UtilFile singleton = null;

}
