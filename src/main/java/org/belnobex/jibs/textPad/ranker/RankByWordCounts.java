/*
 * Ranks the files listed in a word-count CSV by scores computed from a rules file, then writes the
 * ranking as a CSV and, if asked, as paged HTML tables. rank() drives the whole run: ScoreARow
 * parses the rules and orders them so that each group comes after its members. readWordCounts()
 * loads the counts into an int matrix and fills the shared myFileList and myTokenList. Each row is
 * then scored, the IndexedScore array is sorted by score, and the writers look rows up through
 * each entry's 1-based index. A JProgressBar is advanced at each stage, and stop() ends the run at
 * the next check of iStop.
 */
package org.belnobex.jibs.textPad.ranker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JProgressBar;

/**
 * Holds per-run state: myFileList and myTokenList are filled by readWordCounts() and then read by
 * the scorer and both writers, so they are only valid after the counts have been read.
 */
public class RankByWordCounts  {

    /**
     * File names from the first field of every line of the count file; entry 0 comes from the
     * header line, so entry n belongs to data row n (1-based).
     */
    ArrayList myFileList;
    /**
     * Entry 0 is the header's first-column label, and entries 1..n are the token headings, which
     * line up with columns 1..n of each count row.
     */
    String[] myTokenList = null;
    /**
     * Set by stop() and reset at the start of rank(); it is checked between lines and rows, so a
     * run ends at the next check rather than at once.
     */
    private boolean iStop;

    JProgressBar myProgress;
    
    RankByWordCounts(JProgressBar progress) {
        myProgress = progress;
    }
    
    /**
     * Only raises the flag; rank(), readWordCounts() and the ScoreARow constructor return early
     * when they next see it, and a stopped rank() writes no output.
     */
    void stop() {
        iStop = true;
    }
    
    /**
     * Runs the steps in a fixed order: rules first, then counts, scoring, sorting, CSV and
     * optional HTML. The scorer must exist before any row is scored, and the writers need the
     * scores that score() stores into each row's last column.
     */
    void rank(String wordCountFileName, String scoringFileName, String outFileName, boolean html) throws Exception {
        myProgress.setString("");
        myProgress.setValue(0);
        logln("wordCountFileName: " + wordCountFileName, true);
        logln("scoringFileName: " + scoringFileName, true);
        logln("outFileName: " + outFileName, true);
        iStop = false;
        // Compares only the two name strings, so two different spellings of the same path are not
        // caught; the scoring file name is not compared at all.
        if (wordCountFileName.equals(outFileName)) {
            throw new Exception("File names must be different.");
        }

        File scoringFile = new File(scoringFileName);
        File wordCountFile = new File(wordCountFileName);
        File outFile = new File(outFileName);

        if (!scoringFile.exists()) {
            throw new Exception("Scoring File must exist: "+scoringFile);
        }
        if (!wordCountFile.exists()) {
            throw new Exception("Word Count File must exist: "+wordCountFile);
        }

        // Parses the rules before the counts are read, so a bad rules file fails before the larger
        // count file is opened.
        ScoreARow rowScorer = new ScoreARow(scoringFile);
        int[][] wordCounts = readWordCounts(wordCountFile);
        if (iStop) {
            // A stop while the counts are read returns before any output file is written too.
            return;
        }

        // Now process the counts
        IndexedScore[] ranking = new IndexedScore[wordCounts.length];
        // The maximum is 110% of the row count: scoring uses the first 100%, and the last 10% is
        // split over sort, CSV and HTML. With 100 rows the maximum is 110, scoring sets 0..99, and
        // then 102, 106 and 110.
        myProgress.setMaximum((int)(ranking.length*1.1));
        for (int row = 0; row < wordCounts.length; row++) {
            if (iStop) {
                return;
            }
            // score() also writes the row total into the last column of wordCounts[row], which
            // both writers later read back as the Score column.
            ranking[row] = rowScorer.score(row, wordCounts[row]);
            myProgress.setValue(row);
        }

        // IndexedScore orders by descending score, and Arrays.sort on objects is stable, so files
        // with equal scores keep their order from the count file.
        Arrays.sort(ranking);

        myProgress.setValue(ranking.length + (int)(ranking.length*.02)); 
        
        // The CSV is written even if html is false; the HTML pages reuse the same sorted ranking.
        writeCSV(outFile, wordCounts, ranking);
       
        myProgress.setValue(ranking.length + (int)(ranking.length*.06));
        
        if (html) {
            writeHTML(wordCountFile, outFileName, wordCounts, ranking);
        }
        
        myProgress.setValue(ranking.length + (int)(ranking.length*.1));

        logln("");
        logln( "---------------------------------------------------");
        logln( "Done",true);
        
        myProgress.setString("Done");
    }

    /**
     * Reads the file twice: the first pass counts lines, collects file names and takes token
     * headings from the header, and the second pass fills a matrix sized from that count. The file
     * needs at least the header line, because the matrix size and myTokenList both come from it.
     */
    int[][] readWordCounts(File inFile) throws Exception {
        String errMsg = null;
        logln("\n---------------------------------------------------");
        logln( "Reading in count file: " + inFile);

        // Rebuilt on every call, so names from an earlier run never shift the 1-based indexes.
        myFileList = new ArrayList(200);
        BufferedReader buffRead = null;
        int[][] rtnMe = new int[0][0];
        try {
            buffRead = new BufferedReader(new FileReader(inFile));

            String aLine = buffRead.readLine();
            boolean grabTokensFromFirstLine = true;
            // PROCESS HEADER AND WRITE OUT THE ONES FOR THE RETURN VALUE
            while (aLine != null) {
                logln(aLine);
                if (iStop) {
                    return rtnMe;
                }
                
                // The separator is the literal four-character sequence "=!:,"; none of these
                // characters is special in a regex. A line without it yields a single field, which
                // is taken whole as the file name.
                String[] splitFileNameFromHeaders = aLine.split("=!:,");
                myFileList.add(splitFileNameFromHeaders[0].trim()); // 0-th token is not a token it is a file name

                // Only the first line supplies headings; later lines in this pass add only their
                // file names.
                if (grabTokensFromFirstLine) {
                    grabTokensFromFirstLine = false;
                    if (splitFileNameFromHeaders.length > 1) {
                        // A header "Name=!:,cat,dog" gives myTokenList {"Name","cat","dog"}.
                        String[] countHeadings = splitFileNameFromHeaders[1].split(",");
                        myTokenList = new String[countHeadings.length + 1];
                        // 0-th token is not a token it is a file name
                        myTokenList[0] = splitFileNameFromHeaders[0].trim();
                        for (int i=0; i < countHeadings.length; i++) {
                            myTokenList[i+1] = countHeadings[i].trim();
                        }
                        // Print out the header
                       System.out.print("LIST OF TOKENS: ");
                        for (int i=0; i< myTokenList.length; i++) {
                            if (i>0) {
                                System.out.print(", ");
                            }
                            System.out.print(myTokenList[i]);
                        }
                        System.out.println("");
                    } else {
                        // A header without the separator leaves no token columns, so every row
                        // then has only an index and a score column.
                        myTokenList = new String[1];
                        myTokenList[0] = splitFileNameFromHeaders[0].trim();
                    }
                }
                aLine = buffRead.readLine();
            }
            buffRead.close();


            // Column 0 holds the row's 1-based index, columns 1..n hold the counts, and the extra
            // last column is left at zero for score() to fill.
            rtnMe = new int[myFileList.size()-1][myTokenList.length+1];  // We do not keep the header
            // Now read the file again
            buffRead = new BufferedReader(new FileReader(inFile));
            aLine = buffRead.readLine();
            // The first read in this pass takes the header line, and the second read takes the
            // first data row.
            aLine = buffRead.readLine(); // skip header
            String[] splitFileNameFromCounts;
            String[] tokens;
            int aValue=0;
            for (int rowCount=0; aLine != null; rowCount++) {
                // Stored as rowCount+1 so the index matches the row's position in myFileList,
                // where entry 0 is the header.
                rtnMe[rowCount][0] = rowCount + 1;
                splitFileNameFromCounts = aLine.split("=!:,");
                // A data line without the separator keeps all counts at zero, but it still gets a
                // row and a place in the ranking.
                if (splitFileNameFromCounts.length > 1) {
                    logln("splitFileNameFromCounts[1]: "+splitFileNameFromCounts[1]);
                    tokens = splitFileNameFromCounts[1].split(",");
                    for (int i=0; i < tokens.length; i++) {
                        aValue = 0;
                        // An empty field such as the middle of "3,,5" counts as 0; a non-numeric
                        // field ends the read with an exception that names the field.
                        if (tokens[i] != null && tokens[i].length() != 0) {
                            try {
                                aValue = Integer.parseInt(tokens[i].trim());
                            } catch (Exception ex) {
                                throw new Exception("Cound not get count from: "+tokens[i].trim()+": "+ex.getMessage());
                            }
                        }
                        rtnMe[rowCount][i+1] = aValue;
                    }
                }
                aLine = buffRead.readLine();
            }
        } catch (Exception ex) {
            // Any failure is reduced to its message and rethrown as a plain Exception after the
            // finally block has closed the reader.
            errMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            ex.printStackTrace();
        } finally {
            try {
                buffRead.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (errMsg != null) {
            throw new Exception(errMsg);
        }
        return rtnMe;
    }
    
    /**
     * Holds the parsed rules as myFactors in dependency order: all word factors first, then each
     * group only after all of its members. score() then evaluates them in that order.
     */
    class ScoreARow {
        ScoringFactors[] myFactors; 

        /**
         * Labels are unique keys in the map, so a later line with the same label replaces the
         * earlier one. Unlabelled lines get "jibs-" plus their line position, which cannot clash
         * with each other.
         */
        ScoreARow(File scoringFile) throws Exception {
            if (iStop) {
                return;
            }
            String errMsg = null;
            logln("\n---------------------------------------------------");
            logln( "Reading in scoring file: " + scoringFile);
            BufferedReader buffRead = null;
            String aLine;
            // Maps each label to its ScoringFactors; processGroups() resolves group members
            // through this map.
            HashMap factors = new HashMap(50); 
            try {
                buffRead = new BufferedReader(new FileReader(scoringFile));
                aLine = buffRead.readLine();
                ScoringFactors ws;
                // count counts every physical line, including comments and blanks, so an
                // unlabelled rule on the file's fifth line becomes "jibs-4".
                for (int count=0; aLine != null; count++) {
                    aLine = aLine.trim();
                    // Lines are trimmed first, so an indented "#" line is also skipped.
                    if (!aLine.startsWith("#") && aLine.length()>0) {
                        ws = new ScoringFactors(count, aLine);
                        factors.put(ws.myLabel, ws);
                    }
                    aLine = buffRead.readLine();
                }
                buffRead.close();
            } catch (Exception ex) {
                errMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
                ex.printStackTrace();
            } finally {
                try {
                    buffRead.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (errMsg != null) {
                throw new Exception(errMsg);
            }

            // Enable nested groups of groups by using dependencies similar to that of compilation units: lowest level needs to be first
            // First add all non-groups in any order
            ArrayList orderedFactors = new ArrayList(factors.size());
            ScoringFactors aFactor;
            // Word factors depend on nothing, so they are all placed first and marked as arranged;
            // every group must wait for processGroups().
            Iterator factorList = factors.values().iterator();
            while (factorList.hasNext()) {
                aFactor = (ScoringFactors)factorList.next();
                if (!aFactor.iAmAGroup) {
                    orderedFactors.add(aFactor);
                    aFactor.iNeedArranging=false;
                }
            }

            // Then add groups that only deal with factors which are already added.  Making this the add rule allows us to nest groups
            boolean processMoreGroups = true;
            // Each pass places every group whose members are already placed, so a chain of nested
            // groups needs one pass per level. After more than 20 passes the constructor throws,
            // which also stops a cycle from looping forever.
            for (int count=0; processMoreGroups;) {
                processMoreGroups = processGroups(factors, orderedFactors);
                count++;
                if (count > 20) {
                    // There is some cyclic relationship.  Bail to avoid infinite loop.
                    throw new Exception("Could not resolve cyclic dependencies in 20 tries.");
                }
            }

            // Keep the factors in dependency order
            myFactors = (ScoringFactors[])orderedFactors.toArray(new ScoringFactors[factors.size()]); 
        }

        /**
         * Makes one pass over the map and returns true if at least one group still waits on a
         * member that is not yet placed. A group placed earlier in the same pass counts as placed
         * for groups met later, so one pass can resolve several levels.
         */
        boolean processGroups(HashMap factors, ArrayList orderedFactors) throws Exception {
            boolean someGroupsNotAdded = false;
            ScoringFactors aFactor;
            Iterator factorList = factors.values().iterator();
            while (factorList.hasNext()) {
                aFactor = (ScoringFactors)factorList.next();
                if (aFactor.iAmAGroup && aFactor.iNeedArranging) {
                    // Determine if it is possible to add this factor in the ordered list
                    // this group can be added to the group if the members it looks at have already added
                    boolean iCanBeAdded = true;
                    for (int i=0; i< aFactor.myScoringWordsOrGroups.length; i++) {
                        // A member name that is no label in the map is fatal here, at load time,
                        // before any row is scored.
                        ScoringFactors calledFactor = (ScoringFactors)factors.get(aFactor.myScoringWordsOrGroups[i]);
                        if (calledFactor == null) {
                            throw new Exception("In group "+aFactor.myLabel+", cound not find label for: "+aFactor.myScoringWordsOrGroups[i]);
                        }
                        // Stops checking at the first unplaced member; the group is tried again in
                        // the next pass.
                        if (calledFactor.iNeedArranging) {
                            // The called group has not been ordered
                            iCanBeAdded = false;
                            someGroupsNotAdded = true;
                            break;
                        }
                    }
                    // Marking the group as arranged right away lets groups later in this pass that
                    // name it be placed in the same pass.
                    if (iCanBeAdded) {
                        orderedFactors.add(aFactor);
                        aFactor.iNeedArranging = false;
                    }
                }
            }
            return someGroupsNotAdded;
        }

        /**
         * Sums every factor's score for one count row, in dependency order. scoresByFactor is new
         * for each row, so a group only sees the counts its members stored for this same row.
         */
        IndexedScore score(int row, int[] wordCounts) throws Exception {
            logln("");
            logln("---------------------------------------------------");
            // row is the 0-based matrix row, so row+1 selects the matching name in myFileList,
            // where entry 0 is the header.
            logln("Row: "+wordCounts[0]+" "+myFileList.get(row+1));
            // DUMP THE COUNTS FOR THE INPUT FILE
            for (int i = 1; i < myTokenList.length; i++) {
                logln( myTokenList[i]+": "+wordCounts[i]);
            }
            logln("");

            int score = 0;
            HashMap scoresByFactor = new HashMap(myFactors.length);
            for (int factorCounter = 0; factorCounter < myFactors.length; factorCounter++) {
                logln( "FACTORS: "+myFactors[factorCounter]);
                // Each word factor stores its raw word count under its label before any group that
                // names it is evaluated, so a group lookup finds it.
                score = score + myFactors[factorCounter].score(wordCounts, scoresByFactor);
                logln( "CUMULATIVE SCORE: "+score+"\n");
            }
            // Writes the total into the spare last column reserved by readWordCounts(), so the
            // writers can print it without rescoring.
            wordCounts[wordCounts.length-1] = score;

            // Keeps the 1-based index from column 0, so after sorting each entry still leads back
            // to its file name and its count row.
            return new IndexedScore(wordCounts[0], score);
        }
    }
    
    /**
     * Value stored under a factor's label in scoresByFactor: the raw count of a word factor, or
     * the number of non-zero members of a group. It never holds the score.
     */
    class LabelAndCount {       // used as element in a Map
        String myLabel;
        int myCount = 0;
        LabelAndCount(String label, int count) {
            myLabel = label;
            myCount = count;
        }
        /**
         * Equality compares the label references with ==, not their text; the map lookups in this
         * file use the label String as the key, not this object.
         */
        public boolean equals(Object obj) {
            if (obj instanceof LabelAndCount) {
                LabelAndCount other = (LabelAndCount)obj;
                if (other.myLabel == myLabel) {
                    return true;
                }
            }
            return false;
        }
        public int hashCode() {
            return myLabel.hashCode();
        }
        public String toString() {
            StringBuffer buff = new StringBuffer(100);
            buff.append("LabelAndCount: ");
            buff.append(myLabel);
            buff.append("  ");
            buff.append(myCount);
            return buff.toString();
        }
    }

    /**
     * Pairs a 1-based row index (myIndex) with that row's total score (myRank), so the array can
     * be sorted by score and still find its row.
     */
    class IndexedScore implements Comparable {    // used to sort scores
        int myIndex;
        int myRank;
        IndexedScore(int index, int rank) {
            myIndex = index;
            myRank =rank;
        }
        
        /**
         * The sign is reversed, so higher totals sort first; for example scores 4, 9 and 4 sort to
         * 9, 4, 4.
         */
        public int compareTo(Object obj) {
            if (obj instanceof IndexedScore) {
                IndexedScore other = (IndexedScore) obj;
                if (other.myRank > myRank) {
                    return 1;  // Higher scores are better than lower, so order descending
                } else if (other.myRank < myRank) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                return 0;  // unintelligent, but return 0 rather than throwing an exception.
            }
        }
    
    }

    /**
     * One threshold from a rule's score list, written "count->score", such as "10->5".
     */
    class ScoreForCount implements Comparable{
        int myCount = 0;
        int myScore = 0;
        
        /**
         * Text without "->" keeps myScore at 0, so "3" means any total above 3 scores 0. An empty
         * token fails in parseInt with an exception naming the token.
         */
        ScoreForCount(String scoreToken) throws Exception {
            String[] split = scoreToken.split("->");
            if (split.length > 0) {
                try {
                    myCount = Integer.parseInt(split[0].trim());
                } catch (Exception ex) {
                    throw new Exception("Cound not get count from: "+scoreToken.trim()+": "+ex.getMessage());
                }
            }
            // Anything after a second "->" is ignored, apart from a log line.
            if (split.length > 1) {
                try {
                    myScore = Integer.parseInt(split[1].trim());
                } catch (Exception ex) {
                    throw new Exception("Cound not get score from: "+scoreToken.trim()+": "+ex.getMessage());
                }
            }
            if (split.length > 2) {
                logln("More than one > found:"+scoreToken);
            }
        }

        /**
         * Sorts by descending count, so the scoring loops can stop at the first threshold that the
         * total exceeds.
         */
        public int compareTo(Object obj) {
            if (obj instanceof ScoreForCount) {
                ScoreForCount other = (ScoreForCount) obj;
                if (other.myCount > myCount) {
                    return 1;  // Higher count is before a lower count, so order descending
                } else if (other.myCount < myCount) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                return 0;  // unintelligent, but return 0 rather than throwing an exception.
            }
        }
        
        public String toString() {
            return ""+myCount+"->"+myScore;
        }
    }

    /**
     * One rules line: a word factor sums the counts of its listed tokens, and a group factor
     * counts how many named factors have a non-zero count. Either way, the resulting number is
     * mapped to points through thresholds sorted by descending count.
     */
    class ScoringFactors {
        String myLabel;
        boolean iAmAGroup = false;
        private String[] myScoringWordsOrGroups;
        private ScoreForCount[] myScoring;
        boolean iNeedArranging = true;                 // true until the factor has been placed in dependency order

        /**
         * Accepts "label:words:scores" or "words:scores"; a line with no colon gets no words and
         * throws. A parenthesised word list marks a group, as in "pets:(cat,dog):1->3".
         */
        ScoringFactors(int count, String aLine) throws Exception {
            logln("\nLine: "+count);
            logln("Input:  "+aLine);
            // The checks below need exactly two or three fields, so a colon inside a label, word
            // or score breaks the line.
            String[] tokens = aLine.split(":");
            if (tokens.length > 3) {
                throw new Exception("This line has more than two \":\":"+aLine);
            }
            String words = null;
            String scores = null;
            if (tokens.length == 3) {
                myLabel = tokens[0].trim();
                words = tokens[1].trim();
                scores = tokens[2].trim();
            } else if (tokens.length == 2) {
                myLabel = "jibs-"+count;
                words = tokens[0].trim();
                scores = tokens[1].trim();
            }
            // Also reached when the line has no colon, because words is then still null.
            if (words == null || words.length() == 0) {
                throw new Exception("No words found in:"+aLine);
            }

            // GROUP ARRANGEMENT : If the scoring factor starts and ends with ( ) it the rule refers to a group of other rules.
            if (words.startsWith("(") && words.endsWith(")") ) {
                // Only the outer parentheses are removed; the members are then split on commas and
                // trimmed like plain words.
                iAmAGroup = true;
                words = words.substring(1, words.length()-1);
                myScoringWordsOrGroups = words.split(",");
            } else {
                iAmAGroup = false;
                myScoringWordsOrGroups = words.split(",");
            }
            for (int i=0; i< myScoringWordsOrGroups.length; i++) {
                myScoringWordsOrGroups[i] = myScoringWordsOrGroups[i].trim();
            }


            if (scores == null || scores.length() == 0) {
                throw new Exception("No scores found in:"+aLine);
            }
            // SCORE ARRANGEMENT
            String[] scoreTokens = scores.split(",");
            // For "10->5,2->1" the sort leaves [10->5, 2->1] in that order; for "2->1,10->5" it
            // swaps them.
            myScoring = new ScoreForCount[scoreTokens.length];
            for (int i=0; i< scoreTokens.length; i++) {
                myScoring[i] = new ScoreForCount(scoreTokens[i]);
            }
            // Sorted descending by count so the first threshold exceeded gives the score.
            Arrays.sort(myScoring);
            logln("Output: "+this);

        }

        /**
         * Chooses by the parenthesised form the line had when parsed; both branches also store
         * this factor's count in scoresByFactor.
         */
        int score(int[] wordCounts, HashMap scoresByFactor) throws Exception {
            if (iAmAGroup) {
                return scoreAGroup(scoresByFactor);
            } else {
                return scoreAWord(wordCounts, scoresByFactor);
            }
        }

        /**
         * Sums the counts of every token column whose heading equals one of the words exactly,
         * with case counting. A word that matches no heading adds 0, and a heading that appears
         * twice in the header adds both columns.
         */
        int scoreAWord(int[] wordCounts, HashMap scoresByFactor) throws Exception {
            int wordCount = 0;
            String scoringWord;
            String tokenWord;
            for (int word = 0; word < myScoringWordsOrGroups.length; word++) {
                scoringWord = myScoringWordsOrGroups[word];
                // Starts at 1 because entry 0 of myTokenList is the file-name label, not a token.
                for (int tokenCounter = 1; tokenCounter < myTokenList.length; tokenCounter++) {
                    tokenWord = myTokenList[tokenCounter];
                    logln("Checking: "+scoringWord+" against "+tokenWord);
                    if ( tokenWord.equals(scoringWord) ) {
                        // We found a matching token.
                        wordCount = wordCount + wordCounts[tokenCounter];
                        logln("FOUND COUNT OF: "+wordCounts[tokenCounter]+" for "+tokenWord);
                    }
                }
            }

            // A total must be strictly greater than a threshold to score. With [10->5, 2->1], a
            // total of 7 gives 1, a total of 11 gives 5, and a total of 2 gives 0.
            int score = 0;
            for (int scoring=0; scoring< myScoring.length; scoring++) {
                if (wordCount > myScoring[scoring].myCount) {
                    score = myScoring[scoring].myScore;
                    break;
                }
            }
            // Possibly a group is named like a word and then we need to overwrite the old group with the current word counter:
            LabelAndCount was = new LabelAndCount(myLabel, wordCount);
            // The raw count is stored under this label, not the score, so groups that name this
            // factor test whether the word occurred at all.
            scoresByFactor.put(was.myLabel, was);
            logln("Factor: "+myLabel+"  Word Count: "+wordCount+" Score: "+score);
            return score;
        }
        
        /**
         * Counts members with a non-zero stored count, not their points, and scores that number.
         * With members a=3, b=0 and c=1, the group count is 2, and "1->4" then gives 4.
         */
        int scoreAGroup(HashMap scoresByFactor) throws Exception {
            // WORD COUNT FOR A GROUP is counted as the number of things in it which are NON-ZERO
            int wordInstancesForGroup = 0;
            for (int word = 0; word < myScoringWordsOrGroups.length; word++) {
                LabelAndCount was = (LabelAndCount)scoresByFactor.get(myScoringWordsOrGroups[word]);
                if (was == null) {
                    throw new Exception("Could not find score for label: "+myScoringWordsOrGroups[word]);
                }
                // A nested group's stored value is its own member count, so an outer group counts
                // it once if any of its members occurred.
                if (was.myCount > 0) {
                    wordInstancesForGroup++;
                }
                logln("For word: "+myScoringWordsOrGroups[word]+" found: "+was+"  cummulative word count: "+wordInstancesForGroup);
            }

            // SCORE
            int groupScore = 0;
            // Uses the same strictly-greater, first-match rule as scoreAWord().
            for (int scoring=0; scoring< myScoring.length; scoring++) {
                if (wordInstancesForGroup > myScoring[scoring].myCount) {
                    groupScore = myScoring[scoring].myScore;
                    break;
                }
            }
            // Stored so that a group nested in a later group can be counted the same way as a
            // word.
            LabelAndCount was = new LabelAndCount(myLabel, wordInstancesForGroup);
            scoresByFactor.put(was.myLabel, was);

            logln("Group: "+myLabel+" has "+wordInstancesForGroup+" words which scored: "+groupScore);
            return groupScore;
        }

        /**
         * Equality compares the label references with ==; the rules map in ScoreARow is keyed by
         * the label String, not by this object.
         */
        public boolean equals(Object obj) {
            if (obj instanceof ScoringFactors) {
                ScoringFactors other = (ScoringFactors)obj;
                if (other.myLabel == myLabel) {
                    return true;
                }
            }
            return false;
        }
        public int hashCode() {
            return myLabel.hashCode();
        }
        /**
         * Writes the rule back in its input form, with parentheses for a group and the thresholds
         * in their sorted order.
         */
        public String toString() {
            StringBuffer buff = new StringBuffer(100);
            buff.append(myLabel);
            buff.append(":");
            
            if (iAmAGroup) {
                buff.append("(");
            }
            for (int i=0; i< myScoringWordsOrGroups.length; i++) {
                if (i > 0) {
                    buff.append(",");
                }
                buff.append(myScoringWordsOrGroups[i]);
            }
            if (iAmAGroup) {
                buff.append(")");
            }

            buff.append(":");
            for (int i=0; i<myScoring.length; i++) {
                if (i > 0) {
                    buff.append(",");
                }
                buff.append(myScoring[i]);
            }
            return buff.toString();
        }
    }
    
    /**
     * Splits the ranking into pages of 50 rows, named outFileName_1.html, outFileName_2.html and
     * so on. With 120 rows the pages hold rows 0-49, 50-99 and 100-119; an empty ranking writes no
     * page.
     */
    void writeHTML(File inFile, String outFileName, int[][] wordCounts, IndexedScore[] ranking) throws Exception {
        int increment = 50;
        int stop = 0;
        int page = 1;
        // The loop advances i to the previous page's end, so the pages never overlap.
        for (int i=0; i<ranking.length; i=stop) {
            stop = i+increment;
            writeHTML(inFile, outFileName, wordCounts, ranking, i, stop, page);
            page++;
        }
    }

    /**
     * Writes rows start to stop-1 of the sorted ranking as one HTML table. The last page's stop
     * may run past the end, so it is clamped first.
     */
    void writeHTML(File inFile, String outFileName, int[][] wordCounts, IndexedScore[] ranking, int start, int stop, int page) throws Exception {
        String errMsg = null;

        File outHTML = new File(outFileName + "_" + page + ".html");
        // For 120 rows the third page gets stop 150, which becomes 120.
        if (stop >= ranking.length) {
            stop = ranking.length;
        }

        PrintWriter outWriter = null;
        try {
            outWriter = new PrintWriter(new BufferedWriter(new FileWriter(outHTML)));
            outWriter.println("");
            outWriter.println("");
            outWriter.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
            outWriter.println("<html>");
            outWriter.println("<head>");
            outWriter.print("<title>");
            outWriter.print(inFile.toString());
            outWriter.println("</title>");
            outWriter.println("</head>");
            outWriter.println("<body>");

            // Zero means there is no next page, and page() then leaves out the Next link.
            int nextPage = 0;
            if (stop < ranking.length) {
                nextPage = page + 1;
            }
            
            page(outWriter, outFileName, page, nextPage);

            outWriter.println("<table border=\"1\">");
            outWriter.println("<tr>");

            // Print out the header
            //   Record number
            outWriter.print("<th>"); //  #
            outWriter.print("#");
            outWriter.println("</th>");
            //   File name
            outWriter.print("<th>"); //  FILENAME
            outWriter.print(myTokenList[0]);
            outWriter.println("</th>");
            //   Index
            outWriter.print("<th>"); //  INDEX
            outWriter.print("Index");
            outWriter.println("</th>");
            //   Score
            outWriter.println("<th>"); //  Score
            outWriter.print("Score");
            outWriter.println("</th>");

            //   Remaining Columns
            for (int i = 1; i < myTokenList.length; i++) {
                // Print out the token header
                outWriter.print("<th>");
                outWriter.print(myTokenList[i]);
                outWriter.println("</th>");
            }
            outWriter.println("</tr>");

            // Print out the rows
            int rows;
            int lookedUpRow;
            int lastColumn;
            // rows is the rank position in the sorted array, while lookedUpRow below is the
            // matching row of the count matrix.
            for (rows = start; rows < stop; rows++) {
                outWriter.println("<tr>");

                // number of record
                outWriter.print("<td>");
                // Shows a 1-based rank position that runs on across pages, so page 2 starts at 51.
                outWriter.print(rows+1);
                outWriter.println("</td>");

                // File name
                outWriter.println("<td>"); // FILENAME
                outWriter.print("<a href=\"file:///");
                // myIndex is 1-based, which matches myFileList, where entry 0 is the header name.
                outWriter.print(myFileList.get(ranking[rows].myIndex));
                outWriter.print("\" target=\"_blank\" >");
                outWriter.print(myFileList.get(ranking[rows].myIndex));
                outWriter.print("</a>");
                outWriter.println("</td>");

                // The count matrix has no header row, so the 1-based index is shifted down by one.
                lookedUpRow = ranking[rows].myIndex - 1;
                // index column
                outWriter.println("<td>");
                outWriter.print(wordCounts[lookedUpRow][0]);
                outWriter.println("</td>");

                // Every row of the matrix has the same length, so the column count can be taken
                // from any row; the last column holds the total written by score().
                lastColumn = wordCounts[rows].length - 1;
                // score column
                outWriter.println("<td>");
                // The score is printed before the counts, which matches the header order of #,
                // file, Index, Score, then tokens.
                outWriter.print(wordCounts[lookedUpRow][lastColumn]);
                outWriter.println("</td>");

                // word counts
                for (int i=1; i<lastColumn; i++) {
                    outWriter.println("<td>");
                    outWriter.print(wordCounts[lookedUpRow][i]);
                    outWriter.println("</td>");
                }
                outWriter.println("</tr>");
            }

            outWriter.println("</table>");
            outWriter.println("Page: " + page);
            

            page(outWriter, outFileName, page, nextPage);

            outWriter.println("</body>");
            outWriter.println("</html>");

        } catch (Exception ex) {
            errMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            ex.printStackTrace();
        } finally {
            try {
                outWriter.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (errMsg != null) {
            throw new Exception(errMsg);
        }
    }

    void page(PrintWriter outWriter, String outFileName, int page, int nextPage) {
        outWriter.println("Page: "+page+" &nbsp; &nbsp; &nbsp; &nbsp;");
        // The first page has no Previous link.
        if (page > 1) {
            int priorPage = page - 1;
            outWriter.print("<a href=\"file:///");
            outWriter.print(outFileName + "_" + priorPage + ".html");
            outWriter.print("\" >Previous</a>");
        }
        outWriter.print(" &nbsp; &nbsp; &nbsp; &nbsp; ");
        if (nextPage > 0) {
            outWriter.print("<a href=\"file:///");
            outWriter.print(outFileName + "_" + nextPage + ".html");
            outWriter.print("\" >Next</a>");
        }
    }

    /**
     * Writes one header line and then one line per file in ranked order: file name, 1-based index,
     * score, then the counts in header order. Fields are joined with commas and not quoted.
     */
    void writeCSV(File outFile, int[][] wordCounts, IndexedScore[] ranking) throws Exception {
        String errMsg = null;

        PrintWriter outWriter = null;
        try {
            outWriter = new PrintWriter(new BufferedWriter(new FileWriter(outFile)));

            // Print out the header
            //   First column
            outWriter.print(myTokenList[0]); //  FILENAME
            outWriter.print(',');

            //   index    
            outWriter.print("Index"); //  INDEX
            outWriter.print(',');

            //   score    
            outWriter.print("Score"); //  SCORE

            //   Remaining Columns
            for (int i = 1; i < myTokenList.length; i++) {
                // Print out the header
                outWriter.print(',');
                outWriter.print(myTokenList[i]);
            }
            outWriter.println("");

            // Print out the rows
            int rows;
            int lookedUpRow;
            int lastColumn;
            // Uses the same index lookup as the HTML writer: myIndex selects the name, and
            // myIndex-1 selects the count row.
            for (rows = 0; rows < ranking.length; rows++) {
                // file
                outWriter.print(myFileList.get(ranking[rows].myIndex));
                lookedUpRow = ranking[rows].myIndex - 1;
                // index
                outWriter.print(',');
                outWriter.print(wordCounts[lookedUpRow][0]);
                // score
                outWriter.print(',');
                // The last column is the score that score() stored; columns 1 up to it are the
                // counts.
                lastColumn = wordCounts[rows].length - 1;
                outWriter.print(wordCounts[lookedUpRow][lastColumn]);
                // word counts
                for (int i = 1; i < lastColumn; i++) {
                    outWriter.print(',');
                    outWriter.print(wordCounts[lookedUpRow][i]);
                }
                outWriter.println("");
            }

        } catch (Exception ex) {
            errMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            ex.printStackTrace();
        } finally {
            try {
                outWriter.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (errMsg != null) {
            throw new Exception(errMsg);
        }
    }
    
    /**
     * Prints nothing, since the flag defaults to false; only calls with force set to true reach
     * the console.
     */
    void logln(String logMe) {
        logln(logMe, false);
    }
    /**
     * Writes to standard output only when force is true.
     */
    void logln(String logMe, boolean force) {
        if (force) {
            System.out.println(logMe);
        }
    }
    
    /**
     * Runs the ranker outside any window, with a new progress bar and fixed file names under one
     * directory, and writes both CSV and HTML.
     */
    public static void main(String[] args) throws Exception {
    	
        String path = "D:/dev/test";

        RankByWordCounts ranker = new RankByWordCounts(new JProgressBar());
        ranker.rank(
        		path+"/JIBS_Word_Count.csv", 
        		path+"/scoring.txt", 
        		path+"/JIBS_RANKED_Word_Count.csv", 
        		true
        		);

    }
    
}
