/*
 * Runs one cleanup pass over image directories on a worker thread. The constructor stores the
 * options and logs them. run() lists every file under the working directories and may dedup them
 * through Deduper. It then sends each file through processIndex, which may park or delete files
 * the image filter rejects, rename files (unique name, fixed ending, Windows-safe characters), and
 * resize or re-encode images. The steps share the myWorkingFiles array, whose entries are replaced
 * by renamed files and set to null once handled. FileLoopHelper supplies the progress bar, label,
 * log and unique renaming, and Killer is polled between steps so a cancel stops the loops.
 */
package org.belnobex.jibs.optimizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.belnobex.jibs.Jibs;
import org.belnobex.jibs.util.FileLoopHelper;
import org.belnobex.lib.dirtree.rdp.PathManager;
import org.belnobex.lib.dirtree.rdp.RDPplugins;
import org.belnobex.lib.image.IOImage;
import org.belnobex.lib.image.ImageChangeUtil;
import org.belnobex.lib.image.ImageFactory;
import org.belnobex.lib.io.FileUtil;
import org.belnobex.lib.util.Killer;

/**
 * Every option is fixed in the constructor; myRemovedCount and myMaxSameSize are the only results
 * passed between steps, written by dedup() and read by summary().
 */
public class WorkerDownload implements Runnable {

	/**
	 * Order matters: cleanUpEnding takes the first entry that occurs anywhere inside the
	 * lower-cased ending, so a longer ending is listed before its own prefix.
	 */
	static final String ENDINGS[] = { "jpg", "jpeg", 
									  "j2k", "jiff", "jif", "jp2", "jpe", "jpf", "jpx",
									  "tiff", "tif",
									  "dcm", "fits", "pgm", "bmp", "gif", "apng", "png", "psd",
									  "pnm", "pgm", "pbm", "ppm" 
									};

	/**
	 * live() and die() are checked before dedup and before each file, so a cancel takes effect
	 * after the current file; run() calls dead() when it finishes.
	 */
	Killer myKiller;
	boolean iDedup;
	boolean iAcrossDirectories;
	boolean iRenameUnique;
	boolean iWindows;
	boolean iCleanUpEnding;
	/**
	 * Picks what moveOrDelete does with a file the image filter rejects or that cannot be loaded:
	 * 1 moves it to myParkDir, 2 deletes it, and 0 leaves it alone.
	 */
	int     myStrain;
	boolean iResize;
	boolean iSkipRechecking;
	boolean iOptomize;
	int myWidth;
	int myHeight;
	/**
	 * This and myMaxSameSize stay 0 when dedup is off or its working set cannot be set, and
	 * summary() prints them anyway.
	 */
	int myRemovedCount = 0;
	int myMaxSameSize = 0;
	/**
	 * Stays null when the PathManager has no park directory.
	 */
	File myParkDir;

	/**
	 * The pattern's MMMMM prints the full month name for the start and stop stamps in run().
	 */
	public static final SimpleDateFormat LONG_DATE = new SimpleDateFormat("yyyy.MMMMM.dd HH:mm:ss");
	
	/**
	 * These empty defaults let the length checks in run() and dedup() work when the constructor
	 * was given null.
	 */
	File[] myWorkingDirs = new File[0];
	File[] myStableDirs  = new File[0];
	FileLoopHelper myHelper = null;
	/**
	 * Filled in run() only when some step needs the list; otherwise it stays null and neither
	 * block that reads it runs.
	 */
	File[] myWorkingFiles;
	/**
	 * Loaded from the preferences in the constructor, logged, and written back by summary().
	 */
	int myRelabelCount;


	/** used to support main() not really part of the program */
	private WorkerDownload() {}

	/**
	 * helper and rdpPlugins are used at once, so neither may be null; null directory arrays are
	 * replaced by the empty defaults.
	 */
	public WorkerDownload( File[] workingDirs,
			               File[] stableDirs,
			               boolean dedup,
			               boolean across, // belongs to dedup
			               boolean rename,
			               boolean windows,
			               boolean cleanUpEnding,
			               int     strain,
			               boolean resize,
			               boolean optomize,
			               int     width,
			               int     height,
			               FileLoopHelper helper,
			               Killer killer,
			               RDPplugins rdpPlugins,
			               boolean skipRechecking) throws Exception {
	  if ( workingDirs != null ) {
		 myWorkingDirs =  workingDirs;
	  }
	  if ( stableDirs != null ) {
		 myStableDirs  = stableDirs;
	  }
	  myHelper = helper; 

	  myRelabelCount = OptimizerPreferences.getRelabelNumber();

	  // The bar starts at 0 of 1 until run() sets the range from the number of files.
	  myHelper.setValue(0);
	  myHelper.setMaximum(1);
	  myHelper.setIndeterminate(false);
	  myHelper.getLog().logLine( Jibs.getString("WorkerDownload.14") + ": " );
	  for ( int i=0; i<myWorkingDirs.length; i++ ) {
		 myHelper.getLog().logLine("   " + myWorkingDirs[i].getAbsolutePath() );
	  }
	  iDedup = dedup;
	  iAcrossDirectories = across; 
	  iRenameUnique = rename; 
	  iWindows = windows; 
	  iCleanUpEnding = cleanUpEnding;
	  myStrain = strain; 
	  iResize = resize;
	  iSkipRechecking = skipRechecking;
	  iOptomize = optomize;
	  myWidth  = width;
	  myHeight = height;

	  myKiller = killer;
		
	  String parkDir = rdpPlugins.getPathManager().getDirectoryAbsolute(PathManager.PARK);
	  if (parkDir != null) {
		 myParkDir = new File(parkDir);
	  }

	  myHelper.getLog().logLine( Jibs.getString("WorkerDownload.13") + ": "); 
	  myHelper.getLog().logLine("   " + Jibs.getString("WorkerDownload.15") + ": " + iDedup);
	  myHelper.getLog().logLine("   " + Jibs.getString("WorkerDownload.19") + ": " + iAcrossDirectories);
	  
	  myHelper.getLog().logLine(Jibs.getString("WorkerDownload.11")+": "); 

	  // strain: 0 keep, 1 park, 2 delete
	  switch( myStrain ) {
	  case 0: {
		 myHelper.getLog().logLine( Jibs.getString("WorkerDownload.23"));
		 } // end keep
		 break;
	  case 1: {
		 myHelper.getLog().logLine( "   " + Jibs.getString("WorkerDownload.25"));
		 myHelper.getLog().logLine( "      " + Jibs.getString("WorkerDownload.27") + ": " + ImageFactory.getImageFactory().getFilter() );

		 myHelper.getLog().logLine( "      " + Jibs.getString("WorkerDownload.31")+": "); 
		 if ( parkDir != null ) {
			myHelper.getLog().logLine(parkDir );
		 } else {
			myHelper.getLog().logLine(Jibs.getString("WorkerDownload.34") );
		 }
		 } // end park
		 break;
	  case 2: {
		 myHelper.getLog().logLine( "   " + Jibs.getString("WorkerDownload.36")); 
		 myHelper.getLog().logLine( "      " + Jibs.getString("WorkerDownload.38") + Jibs.getString("colon") + ImageFactory.getImageFactory().getFilter() );
		 } // end delete
		 break;
	  } // end switch
			  
	  myHelper.getLog().logLine(Jibs.getString("WorkerDownload.41")+": ");
	  myHelper.getLog().logLine("   " + Jibs.getString("WorkerDownload.44") + ": " + iRenameUnique );
	  myHelper.getLog().logLine("      " + Jibs.getString("WorkerDownload.48") + ": " + "-jibs");
	  myHelper.getLog().logLine("" );
	  myHelper.getLog().logLine("      " + Jibs.getString("WorkerDownload.53") + ": " + myRelabelCount );
	  myHelper.getLog().logLine("   " + Jibs.getString("WorkerDownload.57")+": " +iWindows);
	  myHelper.getLog().logLine("   " + Jibs.getString("WorkerDownload.61")+": " + iCleanUpEnding);
	  myHelper.getLog().logLine(Jibs.getString("WorkerDownload.64") + ": " );
	  myHelper.getLog().logLine("   " + Jibs.getString("WorkerDownload.67") + ": " + iResize);
	  myHelper.getLog().logLine("   " + Jibs.getString("WorkerDownload.71")+": " + myWidth );
	  myHelper.getLog().logLine("   " + Jibs.getString("WorkerDownload.75") + ": " + myHeight);
	  myHelper.getLog().logLine(Jibs.getString("WorkerDownload.78") + ": " );
	  myHelper.getLog().logLine( "   " + Jibs.getString("WorkerDownload.81") + ": " + iOptomize );
	  } // end WorkerDownload


	 /**
	  * True when any per-file step is enabled; dedup alone returns false, and run() then skips the
	  * whole per-file loop.
	  */
	 boolean iDoSomeThingBesidesDedup() {
	   if (  iRenameUnique || iWindows   || iCleanUpEnding
		  || myStrain != 0 
		  || iResize
		  || iOptomize ) {
		  return true;
	   } 
	   return false;
	 }

	@Override
	public void run() {

	  myHelper.getLog().logLine("===========================================================================================");
	  Date startDate = new Date();
	  myHelper.getLog().logLine( Jibs.getString("WorkerDownload.88") + ": " + LONG_DATE.format(startDate) );

	  myHelper.getLabel().setText( Jibs.getString("WorkerDownload.91") );
	  // get the list of what is on disk
	  if ( iDedup || iDoSomeThingBesidesDedup() || myStableDirs.length > 0 ) {
		 // Stable directories alone also trigger the listing, although the per-file loop then runs
		 // only if iDoSomeThingBesidesDedup() is true.
		 ArrayList<File> outList = myHelper.getFilesFromDirectories( myWorkingDirs );
		 myWorkingFiles = outList.toArray(new File[outList.size()]);
	  }
  
	  if ( iDedup && myKiller.live() ) {
		 dedup();
	  }
	  
	  if ( myKiller.live() && iDoSomeThingBesidesDedup() ) {
		 myHelper.getLog().logLine("===========================================================================================");
		 myHelper.getLog().logLine( Jibs.getString("WorkerDownload.92") + ": " + myWorkingFiles.length );
		
		 myHelper.setValue(0);
		 // Values run from 0 to length-1, so with 5 files the bar goes from 0 to 4.
		 myHelper.setMaximum(myWorkingFiles.length-1);
		
		 // process every working file
		 for (int i=0; i < myWorkingFiles.length && !myKiller.die(); i++) {
			myHelper.setValue(i);

			int count = i + 1;
			String progress = Jibs.getString("WorkerDownload.95") + " " + 
			                  count + " " + Jibs.getString("WorkerDownload.97") + " " + myWorkingFiles.length ;
			myHelper.getLabel().setText( progress );
			// processIndex returns early without clearing its entry, so the entry is also cleared
			// here to drop the reference in every case.
			if ( myWorkingFiles[i] != null ) {
			   processIndex(i);
			   myWorkingFiles[i] = null;
			} 
		 }
		 myHelper.getLog().logLine("===========================================================================================");
		 myHelper.getLog().logLine( Jibs.getString("WorkerDownload.98") + " " + 
									myWorkingFiles.length + " " + Jibs.getString("WorkerDownload.99") );
	  }

	  // Runs even after a cancel, so the counts and the relabel number are always logged and
	  // saved.
	  summary();

	  Date stopDate = new Date();
	  myHelper.getLog().logLine( Jibs.getString("WorkerDownload.100") + ": " + LONG_DATE.format(stopDate) );

	  // Integer division truncates, so 2999 ms logs 0 seconds and 3000 ms logs 3.
	  long seconds = ( stopDate.getTime() - startDate.getTime() ) / 1000;
	  myHelper.getLog().logLine( Jibs.getString("WorkerDownload.103") + ": " + seconds );
	  
	  myHelper.getLabel().setText(Jibs.getString("WorkerDownload.106"));
	  try {
		 myHelper.getLog().close(); 
	  }
	  catch( Exception ex ) { 
		 ex.printStackTrace();
	  }
	  myHelper.updateCountField(); 
	  try {
		 // summary() has already saved myRelabelCount; this second save replaces it with the
		 // helper's count, which is the value that remains.
		 OptimizerPreferences.setRelabelNumber(myHelper.getRelabelCount());
	  } catch( Exception ex) {ex.printStackTrace(); }
	  myKiller.dead();
	  myHelper.done();
	}// ends run

	/**
	 * Sets the whole file list as the working set first, so the stable pass compares every working
	 * file with the stable directories. It then dedups either each directory on its own or all
	 * files together, and stores the removed count and largest same-size group for summary().
	 */
	void dedup() {
	  Date startTime = new Date();
	  
	  Deduper deduper = new Deduper( myHelper, myStableDirs, myKiller );
	  myHelper.getLabel().setText( Jibs.getString("WorkerDownload.107") );
	  
	  // everything is grist for the dedup mill
	  if ( ! deduper.setWorking( myWorkingFiles )) {
		 // the working files could not be set
		 myHelper.getLog().logLine( Jibs.getString("WorkerDownload.108") );
		 myHelper.getLog().logLine("===========================================================================================");
		 return;
	  }
	  // dedup against the stable directories first
	  if ( myStableDirs.length > 0 ) deduper.dedupStable();

	  // In per-directory mode each directory is listed again after the stable pass, so files
	  // removed there are no longer in its list.
	  if ( !iAcrossDirectories ) {
		 // one directory at a time
		 myHelper.getLog().logLine( Jibs.getString("WorkerDownload.111") );

		 myHelper.getLog().logLine( Jibs.getString("WorkerDownload.112") + Jibs.getString("colon") + " " + myWorkingDirs.length );
		 
		 // Built once and reused as the filter for each directory listing.
		 NoDirectories noDirectories = new NoDirectories();
		 for ( int i=0; i<myWorkingDirs.length && !myKiller.die(); i++ ) {
			// The logged index counts from 0, so the first directory shows as 0.
			String progress = Jibs.getString("WorkerDownload.114") + i + ": " +myWorkingDirs[i];
			myHelper.getLabel().setText(progress);
			myHelper.getLog().logLine( progress );
      
			File[] dedupThese = myWorkingDirs[i].listFiles(noDirectories);
			// dedupWorking runs only for a directory whose listing setWorking accepts.
			if (deduper.setWorking(dedupThese)) {
			  deduper.dedupWorking();
			}
		 }
		
	  } else {
		 // everything across directories in one go
		 myHelper.getLog().logLine( Jibs.getString("WorkerDownload.109") );
		 myHelper.getLabel().setText( Jibs.getString("WorkerDownload.110") );
		 // Works on the full working set given to setWorking at the start of dedup().
		 deduper.dedupWorking();
	  }
	  
	  Date stopTime = new Date();
	  myRemovedCount = deduper.getRemovedCount();
	  myMaxSameSize = deduper.getMaxSameSize();
	  myHelper.getLog().logLine( Jibs.getString("WorkerDownload.116"));
	  myHelper.getLog().logLine( myRemovedCount + " " + Jibs.getString("WorkerDownload.117") );
	  myHelper.getLog().logTime(  Jibs.getString("WorkerDownload.118"), startTime, stopTime ); 
	  myHelper.getLog().logLine( Jibs.getString("WorkerDownload.119") +": " + myMaxSameSize + System.getProperty("line.separator") );
	  myHelper.getLog().logLine("===========================================================================================");
	}


	/**
	 * Prints the dedup counts, which are 0 when dedup did not run, and saves the relabel number
	 * read in the constructor.
	 */
	void summary() {

	  myHelper.getLog().logLine( myRemovedCount + " " + Jibs.getString("WorkerDownload.8") );
	  myHelper.getLog().logLine( Jibs.getString("WorkerDownload.123") +": " + myMaxSameSize + System.getProperty("line.separator") );
	  try {
		 OptimizerPreferences.setRelabelNumber(myRelabelCount);
	  } catch( Exception ex) { ex.printStackTrace(); }
	}


	/**
	 * The steps run in a fixed order: the skip check, the filter, renaming, then image work.
	 * Renaming comes before the image work so doFileOperations opens the file under its new path.
	 */
	void processIndex(int i) {
	  if ( myWorkingFiles[i] == null ) {
		 return;
	  }
	  
	  // if checked the box not to recheck one that had been checked
	  if ( iSkipRechecking && FileLoopHelper.alreadyProcessed(myWorkingFiles[i].getName())) {
		 return;
	  }

	  // When strain is 0, files the filter rejects still go on to renaming; when strain is 1 or 2
	  // they are parked or deleted and nothing else is done with them.
	  if ( myStrain != 0 && ! ImageFactory.getImageFactory().getFilter().accept(myWorkingFiles[i])) {
		 moveOrDelete(myWorkingFiles[i]);
		 return;
	  }

	  if ( iRenameUnique || iWindows || iCleanUpEnding )  {
		 File oldName = myWorkingFiles[i];
		 // The renamed File replaces the entry, so the steps below use the new path.
		 myWorkingFiles[i] = rename(myWorkingFiles[i]);   
		 if (! oldName.equals(myWorkingFiles[i])) {
			myHelper.getLog().logLine( "   " + Jibs.getString("WorkerDownload.6") +": " 
									   + oldName.getAbsolutePath()+
									   "\n      " + Jibs.getString("WorkerDownload.3") + ": " + 
									   myWorkingFiles[i].getAbsolutePath() + "\n" );
		 }
	  }

	  // With strain set but no resize or optimize, doFileOperations still loads the image so that
	  // unreadable files get parked or deleted.
	  if ( myStrain != 0 
		   || iResize
		   || iOptomize ) 
		doFileOperations(myWorkingFiles[i]);
 
	  myWorkingFiles[i] = null;
	} // end processIndex

	/**
	 * A file that cannot be loaded as an image, or whose pixels cannot be read, goes to
	 * moveOrDelete when strain is 1 or 2, and no image work is done.
	 */
	private void doFileOperations(File theFile) {
	  BufferedImage originalImage = null;
	  IOImage goodImg = ImageFactory.getImageFactory().makeImageEZ(theFile);
	  if (  goodImg != null ) {
		 try {
			originalImage = goodImg.getImage();
		 } catch(Exception ex ) {}
	  }

	  if (  goodImg == null || originalImage == null ) {
		 if ( myStrain != 0 ) {
			moveOrDelete(theFile);
		 }
		 return;
	  }

	  if ( iResize || iOptomize ) {
		 long startLength = theFile.length();
		 BufferedImage saveImg = null;
		 try {

			if ( iResize ) {
			   // Resize takes priority, but if it returns null the optimize step below still runs
			   // when enabled.
			   saveImg = ImageChangeUtil.resizeImageDown( originalImage, myWidth, myHeight);
			   if ( saveImg != null ) {
				  myHelper.getLog().logLine( "   " + Jibs.getString("WorkerDownload.132") +": " 
											 + theFile.getAbsolutePath() );
			   }
			}
			if ( saveImg == null && iOptomize ) {
			   // A scale factor of 1.0 keeps the dimensions, so the image is only written again
			   // through save.
			   saveImg = ImageChangeUtil.scale(originalImage,1.0F);
			   if ( saveImg != null ) {
				  myHelper.getLog().logLine( "   " + Jibs.getString("WorkerDownload.136") +": " 
											 + theFile.getAbsolutePath() );
			   }
			}
			if ( saveImg != null )  {
			   goodImg.save( saveImg );
			}
			// Measured after saving; 500000 bytes before and 420000 after logs a reduction of
			// 80000, and a file that grew logs a negative number.
			long endLength = theFile.length();
			myHelper.getLog().logLine( "  Size from " + startLength + " to " + endLength 
									   + " reduced by " + (startLength-endLength) );
		 }
		 catch (Exception ex) {
			ex.printStackTrace();
			myHelper.getLog().logLine( "   " + Jibs.getString("WorkerDownload.140") +": " 
									   + theFile.getAbsolutePath()+"\n" );
		 }
	  }
	}//end doFileOperations

	/**
	 * Makes the name unique, then fixes the ending, then replaces bad characters, and each step
	 * starts from the File the previous step returned.
	 */
	private File rename(File currFile) {
	  File rtnMe = currFile;
	  if ( iRenameUnique ) {
		 rtnMe = myHelper.renameUnique(rtnMe);
	  }

	  if ( iCleanUpEnding ) {
		 rtnMe = cleanUpEnding( rtnMe );
	  }

	  if ( iWindows ) {
		 rtnMe = windowsCleanup(rtnMe);
	  }
	  return rtnMe;
	}
   
	/**
	 * Strain 0 matches neither case, so the file is left untouched.
	 */
	private void moveOrDelete(File currFile ) {
	  switch( myStrain  ) {
	  case 1: { 
		 try {
			FileUtil.moveFile(myParkDir,currFile,null,myHelper.getLog(),true);
			myHelper.getLog().logLine( "   " + Jibs.getString("WorkerDownload.144") +": " 
									   + currFile.getAbsolutePath()+"\n" );
		 }
		 catch(Exception ex ) {
			myHelper.getLog().logLine( "   " + Jibs.getString("WorkerDownload.0") +": " 
									   + ex.getMessage() +"\n" );
		 }
	  }
	   break;
	  case 2: {
		 // A failed delete is logged and the file stays where it is.
		 if ( currFile.delete() ) {
			myHelper.getLog().logLine( "   " + Jibs.getString("WorkerDownload.152") +": " 
									   + currFile.getAbsolutePath()+"\n" );
		 } else {
			myHelper.getLog().logLine( "   " + Jibs.getString("WorkerDownload.156") +": " 
									   + currFile.getAbsolutePath()+"\n" );
		 }
	  }
	   break;
	  }
	}

	/**
	 * These are the printable characters that Windows does not allow in file names.
	 */
	static final char[] BAD = { '<','>',':','"','\\', '/','|','?','*' };
	boolean isGood(char c)  {
	   // Characters with codes below 32, such as tab (9) or newline (10), are rejected.
	   if ( c < 32 ) return false; // control characters are not allowed
	   for ( int i=0; i<BAD.length; i++ ) if ( c == BAD[i] ) return false;
	   return true; 
	}
	boolean isNameGood(File file) {
	   char[] oldName = file.getName().toCharArray();
	   for ( int i=0; i<oldName.length; i++ ) if ( ! isGood(oldName[i]) ) return false;
	   return true;
	}
	/** replaces characters Windows does not allow in file names with '_' */
	File windowsCleanup(File file) {
	  // Names where every character passes isGood are returned unchanged, without touching the
	  // disk.
	  if ( isNameGood(file) ) return file;

	  StringBuffer buff = new StringBuffer();
	  try {
		 // The parent path is taken in canonical form, and an IOException leaves the file as it
		 // is.
		 buff.append( new File(file.getParent()).getCanonicalPath() );
	  } catch ( IOException x ) {
		 return file;
	  }
	  buff.append( File.separatorChar );
	  
	  char[] oldName = file.getName().toCharArray();
	  for (int i=0; i<oldName.length; i++) {
		 if ( isGood(oldName[i]) )  {
			buff.append(oldName[i]);
		 } else {
			buff.append('_');
		 }
	  }
	  // Each bad character becomes '_', so "a>n.txt" becomes "a_n.txt" in the same directory.
	  File newFile = new File(buff.toString());
	  if ( ! file.equals(newFile) ) {
		 // An existing file with the cleaned name is never overwritten; the clash is logged and
		 // the old file is returned, as it is when the rename fails.
		 if ( ! newFile.exists() ) {
			return file.renameTo(newFile) ? newFile : file;
		 } else {
			myHelper.getLog().logLine( Jibs.getString("WorkerDownload.164") + ": " + newFile + "\n" );
		 }
	  }
	  return file;
	}

	/**
	 * Keeps everything up to the last period and replaces the ending with the first ENDINGS entry
	 * found inside it. "pic.jpg_large" becomes "pic.jpg", while "pic.JPG" is returned unchanged
	 * because its lower-cased ending already equals "jpg". The rename is skipped when a file with
	 * the new name exists.
	 */
	File cleanUpEnding( File file ) {
	  String name = file.getName();
	  int lastPeriod = name.lastIndexOf('.');
	  // A name with no period, or whose only period is its first character as in ".hidden", has no
	  // ending to fix.
	  if ( lastPeriod < 1 ) return file;
	  String front = name.substring(0,lastPeriod);
	  String back  =  name.substring(lastPeriod+1);
	  String backProblem = back.toLowerCase();
	  boolean changeEnding = false;

	  for ( int i=0; i<ENDINGS.length; i++ ) {
		 if ( backProblem.indexOf(ENDINGS[i]) > -1 ) {
			if ( backProblem.equals(ENDINGS[i]) ) {
			   return file;  // nothing to change
			}
			back = ENDINGS[i];
			changeEnding = true;
			break;
		 }
	  }
	  if ( changeEnding ) {
		 // The new ending is the lower-case ENDINGS entry, so "IMG.JPG2" becomes "IMG.jpg".
		 String newName = file.getParent() + File.separator + front + "." + back;
		 File newFile = new File(newName);
		 if ( ! newFile.exists() ) {
			return file.renameTo(newFile) ? newFile : file;
		 } else {
			myHelper.getLog().logLine( Jibs.getString("WorkerDownload.161") + ": " + newFile + "\n" );
		 }
	  } else { // no change
		 // Reached when no entry occurs in the ending, as with "notes.txt", and the file is
		 // returned unchanged.
		 System.out.println("No Change: Could not find ending.  This message should never appear.");
	  }
	  return file;
	}


   /**
    * Prints true, then false for the name containing '>'; isNameGood reads no fields, so the empty
    * private constructor is enough.
    */
   public static void main(String[] args) {
	  WorkerDownload wd = new WorkerDownload();
	  System.out.println(wd.isNameGood(new File("c:/pics/ann.txt")));
	  System.out.println(wd.isNameGood(new File("c:/pics/a>n.txt")));
   }

}// end WorkerDownload
