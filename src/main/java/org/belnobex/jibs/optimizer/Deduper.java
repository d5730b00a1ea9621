/*
 * Deletes files in a working list that are byte-identical to another file, using file size as a
 * cheap filter before a full comparison. A caller first passes the working files to setWorking,
 * which caches their lengths. dedupStable then treats each regular file in the stable directories
 * as a keeper against every working file. dedupWorking treats each surviving working file as a
 * keeper against the files after it. Deleted entries are nulled and their cached length set to
 * zero, which drops them from every later size match; counters build up across both passes, and
 * the Killer is polled so a run can stop early.
 */
package org.belnobex.jibs.optimizer;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

import org.belnobex.jibs.Jibs;
import org.belnobex.jibs.util.FileLoopHelper;
import org.belnobex.lib.io.FileCompare;
import org.belnobex.lib.util.Killer;

public class Deduper {
  // HELPER
  FileLoopHelper myHelper;


  // WORKING AND STABLE LISTS
  File[] myWorkingFiles; // may have null entries
  File[] myStableDirs;

  /**
   * Parallel to myWorkingFiles; a zero entry marks a deleted or empty file, which dedup never
   * matches because keepers must be at least one byte long.
   */
  long[] myWorkingLengths = null; // cached lengths of the working files

  Killer myKiller;

  /**
   * Largest number of same-size candidates found for any single keeper.
   */
  int myMaxSameSize = 0;
  int myDuplicate = 0;
  int myDuplicateNot = 0;
  /**
   * Sum of each deleted file's size divided by 1024 with truncation, so a 1000-byte file adds 0
   * and a 1500-byte file adds 1.
   */
  long myKiloBytesDeleted = 0;


  Deduper( FileLoopHelper helper, File[] stableDirs, Killer killer ){
    myHelper = helper;
    myStableDirs = stableDirs;
    myKiller = killer;

    myHelper.setIndeterminate( false );
  }

  int getRemovedCount(){
    return myDuplicate;
  }


  int getMaxSameSize(){
    return myMaxSameSize;
  }



  /**
   * Returns false and logs when the list is null or empty; dedupStable and dedupWorking both read
   * the list's length, so they need a successful call first.
   */
  boolean setWorking( File[] workingFiles ){

    myWorkingFiles = workingFiles;

    if ( null==myWorkingFiles ||  0==myWorkingFiles.length){
      myHelper.getLog().logLine("     " + Jibs.getString("Deduper.0")); 
      return false;
    }
    myWorkingLengths = new long[ myWorkingFiles.length];
    for (int i = 0; i < myWorkingFiles.length; i++){
      myWorkingLengths[i] = myWorkingFiles[i].length();
    }
    return true;
  }






  void dedupStable(){

    long stableFileCount = 0;
    int i;
    //--------------- DEDUP STABLE LIST --------------------
    Date startTime = new Date();
    myHelper.getLog().logLine("===========================================================================================");
    // Progress runs from 0 to the last directory index, and the loop stops as soon as the Killer
    // reports die.
    for ( myHelper.setValue(0),  myHelper.setMaximum( myStableDirs.length - 1), i = 0; i < myStableDirs.length && !myKiller.die(); i++ ){
      myHelper.setValue( i );
      String progress = Jibs.getString("Deduper.1") + i + ": " + myStableDirs[i];
      myHelper.getLabel().setText(  progress );
      myHelper.getLog().logLine( progress );
      File[] stableFiles = myStableDirs[i].listFiles( NoDirectories.NO_DIRECTORIES );
      // A stable directory that is gone or is no directory lists nothing; the others still count.
      if ( null == stableFiles ){
        continue;
      }
      for (int j = 0; j < stableFiles.length; j++){
        dedup( stableFiles[j]  , stableFiles[j].length(), 0); // 0 because we need to check all files
      }

      // Counts every listed file, including ones that found no duplicate.
      stableFileCount += stableFiles.length;
    }

    Date stopTime = new Date();
    myHelper.getLog().logLine("===========================================================================================");
    myHelper.getLog().logTime( Jibs.getString("Deduper.3"), startTime, stopTime );
    DecimalFormat formatter = new DecimalFormat();
    myHelper.getLog().logLine( Jibs.getString("Deduper.4") + " " + formatter.format( stableFileCount ) + " " + Jibs.getString("Deduper.5") + " "
         + formatter.format( myWorkingFiles.length ) + " " + Jibs.getString("Deduper.6"));
    myHelper.getLog().logLine( Jibs.getString("Deduper.8") +  Jibs.getString("colon") + " " + formatter.format( myDuplicateNot ) + " " + Jibs.getString("Deduper.9") + Jibs.getString("colon") + " " + formatter.format(myDuplicate) );
    myHelper.getLog().logLine( Jibs.getString("Deduper.10") + Jibs.getString("colon") + " " + formatter.format(  myKiloBytesDeleted/1024 )  );
    myHelper.getLog().logLine("===========================================================================================");

  }





  /**
   * Earlier files win: with identical 10-byte files A, B and C at indices 0, 1 and 2, the pass at
   * index 0 deletes B and C, and indices 1 and 2 are then skipped because their entries are null.
   */
  void dedupWorking(){

    myHelper.setValue(0);
    myHelper.setMaximum( myWorkingFiles.length - 1 ); // same number of for loop

    //--------------- DEDUP WORKING LIST --------------------

    long start = System.currentTimeMillis();
    for ( int i = 0; i < myWorkingFiles.length && !myKiller.die(); i++ ){
      myHelper.setValue( i );
      if ( null != myWorkingFiles[i] && myWorkingLengths[i] > 0  )  {
        dedup( myWorkingFiles[i] , myWorkingLengths[i], (i+1)); // start at next file
      }
    }
    long lapse = System.currentTimeMillis() - start;
    System.out.println("TIME TO DEDUP: " + (lapse/1000.0));

    myHelper.getLog().logLine("===========================================================================================");
    DecimalFormat formatter = new DecimalFormat();
    // The counters are never reset, so if dedupStable ran first on this instance, these totals
    // include its results.
    myHelper.getLog().logLine( Jibs.getString("Deduper.12") + Jibs.getString("colon") + " " + formatter.format( myDuplicateNot ) + " " + Jibs.getString("Deduper.13") + Jibs.getString("colon") + " " + formatter.format(myDuplicate) );
    myHelper.getLog().logLine( Jibs.getString("Deduper.14") + Jibs.getString("colon") + " " + formatter.format(  myKiloBytesDeleted/1024 )  );
    myHelper.getLog().logLine("===========================================================================================");

  }



  // Deletes every working file from dedupStart on that is identical to the keeper
  private void dedup( File keeper, long keeperLength, int dedupStart ) {

    if ( null==keeper || keeperLength < 1 ){
      return;
    }

    // If there are no other files of the same size, keep it
    int sameSizeCount = 0;
    // This first pass only counts size matches from dedupStart on, so a keeper with no candidate
    // of equal length skips all file comparisons.
    for (int i = dedupStart; i< myWorkingLengths.length; i++){
      if (keeperLength == myWorkingLengths[i]){
        sameSizeCount++;
      }
    }
    if (0==sameSizeCount){
      return;
    }
    if ( sameSizeCount > myMaxSameSize ){
      myMaxSameSize = sameSizeCount ;
    }

    for (int i = dedupStart; i< myWorkingLengths.length ; i++){
      if ( myKiller.die() ){
        return;
      }
      if ( keeperLength == myWorkingLengths[i] ){
        try{
          if ( FileCompare.areIdentical( keeper, myWorkingFiles[i]) ){
            // A copy that can't be deleted stays in the list and is logged as a failure below.
            if ( !myWorkingFiles[i].delete() ){
              throw new IOException( "it can't be deleted" );
            }
            // Uses the cached length, which was read before the file was deleted.
            myKiloBytesDeleted += myWorkingLengths[i] / 1024;
            myHelper.getLog().logLine( Jibs.getString("Deduper.15")+ Jibs.getString("colon") + " " + myWorkingFiles[i].getAbsolutePath() + "" );
            // Nulling the entry and zeroing its length keep later keepers and later passes from
            // touching the deleted file.
            myWorkingFiles[i] = null;
            myWorkingLengths[i] = 0;
            myDuplicate++;
          }
          else{
            myDuplicateNot++;
          }
        }
        catch( Exception ex ){
          // A failed comparison or delete is only logged, and the loop goes on with the next file.
          String msg = "Failed to dedup " + keeper + " against: " + myWorkingFiles[i] + " because: " + ex.getMessage();
          myHelper.getLog().logLine( msg );
        }
      }
    } // end for
  } // end dedup ----------------------------------------------------------------------

}
