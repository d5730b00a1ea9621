/*
 * Accepts regular files whose name ends, ignoring case, with a dot plus the given ending: "TXT"
 * accepts Notes.txt but not a directory or a file named txt.
 */
package org.belnobex.lib.io;

import java.io.File;
import java.io.FileFilter;

public class EndingFileFilter implements FileFilter {

    String myEnding;
    
    public EndingFileFilter(String ending) {
        if (ending==null || ending.length()==0) {
            throw new RuntimeException("EndingFileFilter requires a non-empty string");
        }
        myEnding = "."+ending.toLowerCase();
    }
    
    public boolean accept(File file) {
        if (file.isFile() &&  file.getName().toLowerCase().endsWith(myEnding)) {
            return true;
        }
        return false;
    }
}
