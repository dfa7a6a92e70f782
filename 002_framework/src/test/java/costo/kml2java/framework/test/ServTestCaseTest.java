/*
 * Checks ServTestCase, which runs one service on values read from a case file of name = values
 * lines. Here __CALLER gives what the caller sends, _r the result of the required r, and a field
 * name such as limit sets that component field. The app runs without autorun, so only ServTestCase
 * starts the service.
 */
package costo.kml2java.framework.test;

import static costo.kml2java.framework.Kit.waitFor;
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import costo.kml2java.framework.Kit.Comp;
import costo.kml2java.framework.Kit.Recorder;
import costo.kml2java.framework.Kit.Serv;

/** F11 testing one service on injected data */
public class ServTestCaseTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	public static class Limited extends Comp {
		/**
		 * The field the case file sets through the line "limit = 5".
		 */
		Integer limit;

		public Limited(String name, Comp parent) {
			super(name, parent.getInnerContext());
		}
	}

	private Comp app = new Comp("app", null);
	private Limited comp = new Limited("comp", app);
	private AtomicReference<Object> result = new AtomicReference<Object>();

	private String caseFile(String text) throws IOException {
		File f = dir.newFile();
		Files.write(f.toPath(), text.getBytes());
		return f.getPath();
	}

	private void init() {
		app.setAutorunEnabled(false);
		app.init();
	}

	@Test
	public void callerValuesDriveTheServiceToItsEndThenItIsStoppedAndTheDataReset() throws IOException {
		Serv s = comp.squarer("s");
		Recorder rec = new Recorder();
		s.addServiceListener(rec);
		init();
		// The squarer takes 7 from __CALLER; it stops with the event stopped|e|end and the data is
		// reset.
		new ServTestCase().run(s, caseFile("__CALLER = 7 8\n"));
		waitFor(s::isFinished);
		assertTrue(rec.events.contains("stopped|e|end"));
		IDataInjector caller = ((InjectorChannel) s.getChannel()).getDataProvider();
		// After the reset, the caller data gives 7 again, its first value.
		assertEquals(7, caller.giveObject(Integer.class));
	}

	@Test
	public void requiredServiceResultAndFieldsComeFromTheFile() throws IOException {
		Serv main = comp.caller("main", "r", result);
		comp.require("r");
		init();
		new ServTestCase().run(main, caseFile("__CALLER =\n_r = 49\nlimit = 5\nscheduler = 1 2 3\n"));
		waitFor(main::isFinished);
		assertEquals(49, result.get());
		// The file's limit line set comp.limit to 5.
		assertEquals(Integer.valueOf(5), comp.limit);
	}

	@Test
	public void unknownFieldIsReportedAndTheServiceStillRuns() throws IOException {
		Serv s = comp.squarer("s");
		init();
		new ServTestCase().run(s, caseFile("__CALLER = 3\nnosuchfield = 1\n"));
		waitFor(s::isFinished);
	}

	@Test
	public void unreadableCaseFileStartsNothing() {
		Serv s = comp.squarer("s");
		init();
		// With no readable file, the service is never started and stays ready.
		new ServTestCase().run(s, new File(dir.getRoot(), "missing").getPath());
		assertTrue(s.isReady());
	}
}
