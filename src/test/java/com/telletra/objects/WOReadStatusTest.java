/*
 * Exercises WOReadStatus against the app's database. get loads a row by hash into the object,
 * insert returns a positive value, and update and delete report whether a row matched. deleteAll
 * reports whether any rows existed, and getReadType counts the rows of one type that have status
 * 1.
 */
package com.telletra.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs against the database that DatabaseHelper builds from res/raw/sql when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class WOReadStatusTest {
	private static WOReadStatus status(String hash, int type, int status) {
		WOReadStatus read = new WOReadStatus();
		read.hash = hash;
		read.type = type;
		read.status = status;
		return read;
	}

	@Test
	public void storesUpdatesAndCountsReads() {
		WOReadStatus read = new WOReadStatus();
		assertFalse(read.get("a"));
		assertTrue(status("a", 2, 0).insert() > 0);
		status("b", 2, 1).insert();
		status("c", 3, 1).insert();

		assertTrue(read.get("a"));
		assertEquals(2, read.type);
		assertEquals(0, read.status);
		// Only b counts: a has type 2 but status 0, and c has status 1 but type 3.
		assertEquals(1, WOReadStatus.getReadType(2));

		read.status = 1;
		// update writes through the hash that get loaded, so a now has status 1 and the count for
		// type 2 rises to 2.
		assertTrue(read.update());
		assertFalse(status("missing", 2, 1).update());
		assertEquals(2, WOReadStatus.getReadType(2));
		assertEquals(1, WOReadStatus.getReadType(3));
	}

	@Test
	public void deletesOneOrAll() {
		status("a", 0, 1).insert();
		status("b", 0, 1).insert();
		assertTrue(status("a", 0, 1).delete());
		assertFalse(new WOReadStatus().get("a"));
		// A second delete of the same hash finds no row and returns false.
		assertFalse(status("a", 0, 1).delete());

		assertTrue(new WOReadStatus().deleteAll());
		assertFalse(new WOReadStatus().get("b"));
		// On an already empty table deleteAll returns false.
		assertFalse(new WOReadStatus().deleteAll());
	}
}
