/*
 * Tests RankByWordCounts, which reads a CSV of word counts per file and a file of scoring rules,
 * scores each file, and writes a ranked CSV plus paged HTML. The cases cover words grouped under
 * labels and groups of labels, refusal of cyclic or unknown labels, a stop during reading that
 * writes nothing, and splitting the HTML into pages of fifty rows.
 */
package org.belnobex.jibs.textPad.ranker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RankByWordCountsTest {

	@TempDir
	Path dir;

	String write(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toString();
	}

	@Test
	void ranksByWordAndGroupScoresIntoCsvAndHtml() throws Exception {
		String counts = write("counts.csv", "File=!:,cat,kitten,dog,bird\n"
				+ "/docs/a.txt=!:,3,0,0,1\n/docs/b.txt=!:,10,4,7,0\n/docs/c.txt=!:,0,0,1,0\n");
		// A rule is a label with either its words or a bracketed list of other labels, followed by
		// count->points steps.
		String rules = write("scoring.txt", "# rules\ncats:cat,kitten:0->1,5->3\ndogs:dog:0->2\nbird:0->1\npets:(cats,dogs):1->10\n");
		String out = dir.resolve("ranked.csv").toString();
		JProgressBar progress = new JProgressBar();

		new RankByWordCounts(progress).rank(counts, rules, out, true);

		List<String> csv = Files.readAllLines(Path.of(out));
		// b scores 15, and a and c score 2 each, with a staying ahead of c in the tie. Index is
		// each file's 1-based row in the counts file, and b's 0 for bird shows that a count equal
		// to a step's number earns nothing.
		assertEquals(List.of("File,Index,Score,cat,kitten,dog,bird",
				"/docs/b.txt,2,15,10,4,7,0",
				"/docs/a.txt,1,2,3,0,0,1",
				"/docs/c.txt,3,2,0,0,1,0"), csv);
		String html = Files.readString(Path.of(out + "_1.html"));
		assertTrue(html.indexOf("/docs/b.txt") < html.indexOf("/docs/a.txt"));
		assertEquals("Done", progress.getString());
	}

	@Test
	void refusesCyclicGroupsAndUnknownLabels() throws Exception {
		String counts = write("counts.csv", "File=!:,cat\n/a=!:,1\n");
		String out = dir.resolve("ranked.csv").toString();
		RankByWordCounts ranker = new RankByWordCounts(new JProgressBar());
		String cyclic = write("cyclic.txt", "a:(b):0->1\nb:(a):0->1\n");
		// Labels a and b that name each other must be refused.
		assertThrows(Exception.class, () -> ranker.rank(counts, cyclic, out, false));
		String unknown = write("unknown.txt", "a:(nothing):0->1\n");
		Exception ex = assertThrows(Exception.class, () -> ranker.rank(counts, unknown, out, false));
		// The error message names the unknown label.
		assertTrue(ex.getMessage().contains("nothing"));
		// The same bad rules fail as well when the output is the counts file itself.
		assertThrows(Exception.class, () -> ranker.rank(counts, unknown, counts, false));
		// None of the refused runs leaves an output file.
		assertTrue(!new File(out).exists());
	}

	@Test
	void aStopWhileTheCountsAreReadWritesNothing() throws Exception {
		String counts = write("counts.csv", "File=!:,w\n/a=!:,1\n/b=!:,2\n");
		String rules = write("scoring.txt", "w:0->1\n");
		String out = dir.resolve("ranked.csv").toString();
		JProgressBar progress = new JProgressBar();
		// Overrides logln so that stop is called as soon as the reading logs the second file's
		// row.
		RankByWordCounts ranker = new RankByWordCounts(progress) {
			void logln(String logMe) {
				// the user stops when the reading has come to the second file
				if (logMe.startsWith("/b")) {
					stop();
				}
			}
		};

		ranker.rank(counts, rules, out, true);

		// A stop while reading leaves no CSV and never sets Done.
		assertTrue(!new File(out).exists());
		assertTrue(!"Done".equals(progress.getString()));
	}

	@Test
	void writesFiftyRowsAPageWithLinks() throws Exception {
		StringBuilder text = new StringBuilder("File=!:,w\n");
		// 120 rows at fifty a page give pages of 50, 50 and 20.
		for (int i = 0; i < 120; i++) {
			text.append("/f").append(i).append("=!:,").append(i).append('\n');
		}
		String counts = write("counts.csv", text.toString());
		String rules = write("scoring.txt", "w:0->1\n");
		String out = dir.resolve("ranked.csv").toString();

		new RankByWordCounts(new JProgressBar()).rank(counts, rules, out, true);

		String last = Files.readString(Path.of(out + "_3.html"));
		assertTrue(last.contains("Previous") && !last.contains("Next"));
		// The first page links to the second by the full output path plus _2.html.
		assertTrue(Files.readString(Path.of(out + "_1.html")).contains(out + "_2.html"));
		// Splitting on <tr> gives one piece before the first row and one per row, so taking away 2
		// also drops one header row, leaving 20.
		assertEquals(20, last.split("<tr>").length - 2);
	}
}
