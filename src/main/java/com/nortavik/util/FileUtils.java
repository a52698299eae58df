/*
 * Copies the whole content of one open file stream into another through their channels with a
 * single transferTo call, then closes both channels.
 */
package com.nortavik.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
	  
	  public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
	    FileChannel fromChannel = null;
	    FileChannel toChannel = null;
	    try {
	       fromChannel = fromFile.getChannel();
	      toChannel = toFile.getChannel();
	      fromChannel.transferTo(0, fromChannel.size(), toChannel);
	    } finally {
	      // The nested finally closes the target channel even if closing the source channel
	      // throws.
	      try {
	        if (fromChannel != null) {
	          fromChannel.close();
	        }
	      } finally {
	        if (toChannel != null) {
	          toChannel.close();
	        }
	      }
	    }
	  }
	}
