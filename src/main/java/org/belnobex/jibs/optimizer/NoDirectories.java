/*
 * Accepts only paths that are existing regular files, so listFiles skips subdirectories; the
 * shared instance holds no state.
 */
package org.belnobex.jibs.optimizer;

import java.io.File;
import java.io.FileFilter;

//**************** FILE FILTERS **************************
// NO_DIRECTORIES
public class NoDirectories implements FileFilter{
  public static final NoDirectories NO_DIRECTORIES = new NoDirectories();

  public boolean accept(File f){
    if (f.isFile()){
      return true;
    }
    return false;
  }
}
