/*
 * Tests that a DiskBar built from a file store's mount reads that store's total and used space and
 * scales its preferred width against the largest drive. It also checks that DriveMount finds the
 * same drive and mount whether built from a directory, from a drive or from a mount.
 */
package org.belnobex.jibs.diskUsage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;

import org.belnobex.lib.io.DriveMount;
import org.belnobex.lib.scroller.Scroller;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiskBarTest {

	@TempDir
	Path dir;

	@Test
	void barShowsTheStoresUsageToTheLargestDrivesScale() throws Exception {
		FileStore store = Files.getFileStore(dir);
		DriveMount mount = new DriveMount(store);
		DiskBar bar = new DiskBar(mount.getMount(), new Scroller());

		assertEquals(store.getTotalSpace(), bar.myTotal);
		long used = store.getTotalSpace() - store.getUnallocatedSpace();
		// The used space may differ by under 100 MB, since the disk can change between the two
		// readings.
		assertTrue(Math.abs(used - bar.myUsed) < 100_000_000L, used + " against " + bar.myUsed);

		// A largest drive four times this one's size on an 800 width gives 800 / 4 = 200 pixels;
		// this drive as the largest gets all 800.
		bar.adjustRelativeSize(bar.myTotal * 4, 800);
		assertEquals(200, bar.getPreferredSize().width);
		bar.adjustRelativeSize(bar.myTotal, 800);
		assertEquals(800, bar.getPreferredSize().width);
	}

	@Test
	void driveMountFromAFileAndFromItsStoreNameTheSameMount() throws Exception {
		DriveMount fromFile = new DriveMount(dir.toFile());
		DriveMount fromStore = new DriveMount(fromFile.getDrive());
		DriveMount fromMount = new DriveMount(fromStore.getMount());

		assertEquals(fromFile.getDrive(), fromStore.getDrive());
		assertEquals(fromStore.getMount(), fromMount.getMount());
		assertEquals(fromStore.getDrive(), fromMount.getDrive());
		assertTrue(dir.toAbsolutePath().startsWith(fromStore.getMount().toPath()));
		// The root file store's mount is expected to be the root directory itself.
		assertEquals(new File("/"), new DriveMount(Files.getFileStore(Path.of("/"))).getMount());
	}
}
