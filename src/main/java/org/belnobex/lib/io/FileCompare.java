/*
 * Decides whether two files hold the same content. areIdentical reads both files through buffers
 * of equal size and stops at the first chunk whose length or bytes differ. duplicateFiles does the
 * same over characters read with FileReader, and main times both methods on four pairs of files.
 */
package org.belnobex.lib.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

public class FileCompare {

	/**
	 * 64 KiB, used for both the read arrays and the BufferedInputStream buffers.
	 */
	public static final int DEFAULT_BUFFER_SIZE = 1024 * 64;
	
	public static boolean areIdentical(File fileA, File fileB) throws IOException {
		return areIdentical(fileA, fileB, DEFAULT_BUFFER_SIZE);
	}

	/**
	 * The result comes from len1 alone: it stays -1 only when every chunk matched and the second
	 * file ended too. Example: for files of 100 and 150 bytes, the first reads return 100 and 150,
	 * the loop breaks with len1 at 100, and the result is false.
	 */
	public static boolean areIdentical(File fileA, File fileB, int bufferSize) throws IOException
    {
		byte[] buff1 = new byte[bufferSize];
		byte[] buff2 = new byte[bufferSize];

		int len1;
	    try (BufferedInputStream inputStream1 = new BufferedInputStream(new FileInputStream(fileA), bufferSize);
	    		BufferedInputStream inputStream2 = new BufferedInputStream(new FileInputStream(fileB), bufferSize))
	    {
	    	// compare both files buffer by buffer
	    	while((len1 = inputStream1.read(buff1)) != -1)
	        {
	    		int len2 = inputStream2.read(buff2);
	    		// Whole arrays are compared, not just the first len1 bytes; bytes past len1 are
	    		// left over from earlier reads, which matched in both arrays on any pass that
	    		// continued.
	    		if (len1!= len2 || !Arrays.equals(buff1, buff2)) {
	    			break;
	    		}
	        }
	    	// the second file must end as well
	    	if (len1 == -1 && inputStream2.read() != -1) {
	    		// Any value other than -1 makes the result false when the second file still has
	    		// bytes left.
	    		len1 = 0;
	    	}
	    }
	    return len1==-1 ? true : false;
    }

	/**
	 * Compares characters decoded by FileReader, up to 1000 per step; a chunk whose length or
	 * characters differ returns false at once.
	 */
	private static boolean duplicateFiles(File a, File b) throws Exception {
        int aRead = 0;
        char[] aChar = new char[1000];
        
        int bRead = 0;
        char[] bChar = new char[aChar.length]; 
        
        try (FileReader aReader = new FileReader (a);
        		FileReader bReader = new FileReader(b); ) {
            aRead = aReader.read (aChar, 0, aChar.length);
            // The loop ends when the first file is exhausted; then the second must be too.
            while (aRead > -1) {
                bRead = bReader.read (bChar, 0, bChar.length);
                if (aRead == bRead) {
                    for (int j = 0; j < aRead; j++) {
                        if (aChar[j] != bChar[j]) {
                            return false;
                        }
                    }
                }
                else {
                    return false;
                }
                aRead = aReader.read (aChar, 0, aChar.length);
            }
            // the second file must end as well
            if (bReader.read() != -1) {
                return false;
            }
        }
            return true;
    }


    /**
     * The start time is taken once, so each printed figure is the seconds elapsed since the first
     * comparison began, not the time of that comparison alone; the boolean results are not used.
     */
    public static void main(String[] args ) throws Exception {
    	long start = System.currentTimeMillis();

        System.out.println("COMPARING: A");
        areIdentical(new File("/win_d/test_dedup/a.jpg"), new File("/win_d/test_dedup/a-1.jpg"));
        System.out.println("A: "+(System.currentTimeMillis()-start)/1E3d);
        System.out.println("====================================================================================================");
        System.out.println(" ");

        System.out.println("COMPARING: B");
        areIdentical(new File("/win_d/test_dedup/b.avi"), new File("/win_d/test_dedup/b-1.avi"));
        System.out.println("B: "+(System.currentTimeMillis()-start)/1E3d);
        System.out.println("====================================================================================================");
        System.out.println(" ");

        System.out.println("COMPARING: C");
        areIdentical(new File("/win_d/test_dedup/c.mp4"), new File("/win_d/test_dedup/c-1.mp4"));
        System.out.println("C: "+(System.currentTimeMillis()-start)/1E3d);
        System.out.println("====================================================================================================");
        System.out.println(" ");

        System.out.println("COMPARING: D");
        areIdentical(new File("/win_d/test_dedup/d.mp4"), new File("/win_d/test_dedup/d-1.mp4"));
        System.out.println("D: "+(System.currentTimeMillis()-start)/1E3d);
        System.out.println("====================================================================================================");

        System.out.println("COMPARING: A");
        duplicateFiles (new File("/win_d/test_dedup/a.jpg"), new File("/win_d/test_dedup/a-1.jpg"));
        System.out.println("A: "+(System.currentTimeMillis()-start)/1E3d);
        System.out.println("====================================================================================================");
        System.out.println(" ");

        System.out.println("COMPARING: B");
        duplicateFiles (new File("/win_d/test_dedup/b.avi"), new File("/win_d/test_dedup/b-1.avi"));
        System.out.println("B: "+(System.currentTimeMillis()-start)/1E3d);
        System.out.println("====================================================================================================");
        System.out.println(" ");

        System.out.println("COMPARING: C");
        duplicateFiles (new File("/win_d/test_dedup/c.mp4"), new File("/win_d/test_dedup/c-1.mp4"));
        System.out.println("C: "+(System.currentTimeMillis()-start)/1E3d);
        System.out.println("====================================================================================================");
        System.out.println(" ");

        System.out.println("COMPARING: D");
        duplicateFiles (new File("/win_d/test_dedup/d.mp4"), new File("/win_d/test_dedup/d-1.mp4"));
        System.out.println("D: "+(System.currentTimeMillis()-start)/1E3d);
        System.out.println("====================================================================================================");

        System.exit(0);
    }

}
