/*
 * Checks the KML library: KmlSet set algebra, counts, membership and predicate searches, and
 * KmeliaDefaultLib console input and output, implication, set builders and string forms. Console
 * tests swap System.in or System.out and put them back in finally.
 */
package costo.kml2java.framework.kmllibs;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** F9 the KML library */
public class KmlLibTest {

	/**
	 * Builds a KmlSet from the given values; with none it is empty.
	 */
	private static KmlSet<Integer> set(Integer... elems) {
		KmlSet<Integer> s = new KmlSet<Integer>();
		s.addAll(Arrays.asList(elems));
		return s;
	}

	@Test
	public void setOperationsReturnNewSetsAndLeaveThisOneUnchanged() {
		KmlSet<Integer> s = set(1, 2, 3);
		assertEquals(set(1, 2, 3, 4), s.unionK(set(3, 4)));
		assertEquals(set(2, 3), s.intersectionK(set(2, 3, 4)));
		assertEquals(set(1, 3), s.differK(set(2)));
		// excludesAllK removes every listed value: 1, 2, 3 without 2, 3 and 5 leaves 1.
		assertEquals(set(1), s.excludesAllK(set(2, 3, 5)));
		assertEquals(set(1, 2, 3, 4), s.addK(4));
		assertEquals(set(1, 2, 3, 4), s.includingK(4));
		assertEquals(set(1, 3), s.excludingK(2));
		// fromArray drops the repeated 2.
		assertEquals(set(1, 2), s.fromArray(new Integer[] {1, 2, 2}));
		// s is still 1, 2, 3, so none of the operations above changed it.
		assertEquals(set(1, 2, 3), s);
	}

	@Test
	public void countsAndMembership() {
		KmlSet<Integer> s = set(1, 2);
		// countK can only be 1 or 0, since a set holds no repeats.
		assertEquals(1, s.countK(1));
		assertEquals(0, s.countK(5));
		assertEquals(2, s.sizeK());
		assertTrue(s.includesK(1) && s.inK(2) && s.excludesK(3) && s.notInK(3));
		assertTrue(s.includesAllK(set(1)));
		assertFalse(s.includesAllK(set(1, 3)));
		assertTrue(s.notEmptyK() && set().isEmptyK());
		assertTrue(s.contains(s.oneOfK()));
		// oneOfK on an empty set gives null.
		assertNull(set().oneOfK());
	}

	@Test
	public void predicateSearchesAndSelection() {
		KmlSet<Integer> s = set(1, 2, 3, 4);
		KmlElemPredicate<Integer> even = e -> e % 2 == 0;
		assertEquals(set(2, 4), s.setSelectElem(even));
		assertTrue(s.setExistElem(even));
		assertFalse(s.setForAllElem(even));
		// forAll on an empty set is true, as no element fails the predicate.
		assertTrue(set().setForAllElem(even));
		// setFindElem may return 2 or 4, so only evenness is checked; it gives null when no
		// element matches.
		assertTrue(s.setFindElem(even) % 2 == 0);
		assertNull(set(1, 3).setFindElem(even));
		HashSet<Integer> seen = new HashSet<Integer>();
		s.setIterate(seen::add);
		assertEquals(s, seen);
	}

	@Test
	public void readFunctionsReadOneLineEachFromStandardInput() {
		InputStream in = System.in;
		try {
			// Each read takes one line; the line ending \r\n still yields 42, and "no" reads as
			// false.
			System.setIn(new ByteArrayInputStream("hello world\n42\r\ntrue\nno\n".getBytes()));
			assertEquals("hello world", KmeliaDefaultLib.readString());
			assertEquals(Integer.valueOf(42), KmeliaDefaultLib.readInt());
			assertTrue(KmeliaDefaultLib.readBoolean());
			assertFalse(KmeliaDefaultLib.readBoolean());
		} finally {
			System.setIn(in);
		}
	}

	@Test
	public void writeDisplayAndMsgPrint() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(buf, true));
			KmeliaDefaultLib.write("a");
			KmeliaDefaultLib.display("b");
			KmeliaDefaultLib.msg(7);
		} finally {
			System.setOut(out);
		}
		// write and display add no line break and msg does, giving "ab" and then "7" on its own
		// line.
		assertEquals("ab" + System.lineSeparator() + "7" + System.lineSeparator(), buf.toString());
	}

	@Test
	public void impliesSetBuildersAndStrings() {
		// implies is false only for true implying false.
		assertFalse(KmeliaDefaultLib.implies(true, false));
		assertTrue(KmeliaDefaultLib.implies(false, false) && KmeliaDefaultLib.implies(true, true));
		assertEquals(set(5), KmeliaDefaultLib.singletonK(5));
		assertTrue(KmeliaDefaultLib.emptySet(5).isEmpty());
		assertEquals("12", KmeliaDefaultLib.IntegerAsString(12));
		assertEquals("true", KmeliaDefaultLib.BooleanAsString(true));
		assertEquals("c", KmeliaDefaultLib.CharAsString('c'));
		// SetAsString follows each element with a space.
		assertEquals("1 ", KmeliaDefaultLib.SetAsString(set(1)));
	}
}
