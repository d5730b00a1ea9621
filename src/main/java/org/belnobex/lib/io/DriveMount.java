/*
 * Pairs a FileStore with the File where it is mounted; each constructor derives the missing half
 * through DiskUtils.
 */
package org.belnobex.lib.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;

public class DriveMount {
   
   FileStore drive;
   File mount;

   public DriveMount(FileStore store) {
      drive = store;
      mount = DiskUtils.mountedAt(store);
   }
   
   public DriveMount(File file) throws IOException {
      mount = file;
      drive = DiskUtils.getDrive(file);
   }

   public File getMount() {return mount;}

   public FileStore getDrive() {return drive;}
   
   /**
    * Used space is total minus unallocated: 500 GB total with 120 GB unallocated gives 380 GB.
    */
   public long getUsed() throws IOException {return drive.getTotalSpace() - drive.getUnallocatedSpace();}
   
    public String toString()
    {
        return mount + " is on this drive: "+drive.toString();
    }
   
}
