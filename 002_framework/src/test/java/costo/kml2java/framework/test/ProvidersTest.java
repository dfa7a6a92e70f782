/*
 * Checks the data injectors: SequenceProvider reads whitespace-separated tokens from a string or
 * file, converts them to the asked types including enums and KmlStruct fields, runs out and
 * resets; CompositeProvider picks a sequence by message name.
 */
package costo.kml2java.framework.test;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import costo.kml2java.framework.kmllibs.KmlStruct;

/** F10 data providers */
public class ProvidersTest {

	/**
	 * A fresh temporary folder for each test, removed afterwards.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	public enum Color {RED, GREEN}

	public static class Point extends KmlStruct {
		public Integer x;
		public Boolean visible;
	}

	@Test
	public void sequenceRunsOutAndResets() {
		SequenceProvider p = new SequenceProvider("1 true x");
		// The three tokens become an Integer, a Boolean and a String; the next read throws
		// InjectorSequenceSizeExceededException.
		assertArrayEquals(new Object[] {1, true, "x"}, p.giveObjects(new Class<?>[] {Integer.class, Boolean.class, String.class}));
		try {
			p.nextString();
			fail();
		} catch (InjectorSequenceSizeExceededException e) {
			// ran out
		}
		p.reset();
		assertEquals("1", p.nextString());
	}

	@Test
	public void sequenceFromFileSplitsAsTheStringForm() throws Exception {
		File f = dir.newFile();
		Files.write(f.toPath(), "a b\nc\n".getBytes());
		SequenceProvider p = new SequenceProvider(f);
		assertEquals("a", p.nextString());
		assertEquals("b", p.nextString());
		assertEquals("c", p.nextString());
	}

	@Test
	public void stringsAreConvertedToEnumsAndStructs() {
		SequenceProvider p = new SequenceProvider("GREEN 4 TRUE BLUE");
		assertEquals(Color.GREEN, p.giveObject(Color.class));
		// The Point fields are filled from the next tokens, 4 and TRUE.
		Point pt = (Point) p.giveObject(Point.class);
		assertEquals(Integer.valueOf(4), pt.x);
		assertEquals(Boolean.TRUE, pt.visible);
		// BLUE is no Color constant, so null; an empty type array also gives null, not an empty
		// array.
		assertNull(p.giveObject(Color.class));
		assertNull(p.giveObjects(new Class<?>[0]));
	}

	@Test
	public void compositeChoosesTheProviderByMessage() {
		CompositeProvider p = new CompositeProvider();
		p.putInjector("a", new SequenceProvider("1"));
		p.putInjector("b", new SequenceProvider("2"));
		assertArrayEquals(new Object[] {2}, p.giveNamedObjects("b", new Class<?>[] {Integer.class}));
		assertEquals(1, p.giveNamedObject("a", Integer.class));
		p.reset();
		// reset rewinds every provider, so b gives 2 again.
		assertEquals(2, p.giveNamedObject("b", Integer.class));
	}
}
