package costo.kml2java.framework.test;

import costo.kml2java.framework.IService;
import costo.kml2java.framework.IServiceEvolutionListener;
import costo.kml2java.framework.ProvidedService;
import costo.kml2java.framework.channels.IChannel;
import costo.kml2java.framework.exceptions.ServiceException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one test case: loads the injector mapping, prepares the target, then watches its
 * transitions to end the test.
 */
public class ServTestCase implements IServiceEvolutionListener {
	private ServTestCaseData data;
	ProvidedService target;

	private Map<String, IChannel> oldChannels = new HashMap<String, IChannel>(); 
	
	protected void applyEnvironmement() {
		
		for (Map.Entry<String, IDataInjector> dataEntry : data.getDatachannelMapping().entrySet()) {
			String key = dataEntry.getKey();
			if(key.startsWith("_")) {//Talks to this service
				SimpleInjectorChannel chan = new SimpleInjectorChannel(key, dataEntry.getValue());
				chan.setCaller(target);
				if (key.equals("__CALLER"))
					target.setCallChannel(chan);
				else
					target.getOwner().getRequiredService(key.substring(1)).setReqChannel(chan);
			}else {//Talks to outside
			}
		}		
		//Sets the target as caller of its injector channel
		((InjectorChannel)target.getChannel()).setCaller(target);
	}
	
	private void adjustScheduler() {
		int seed = 0;
		int delay = 10;
		int timeout = 1000;
		// An optional "scheduler" injector supplies three integers in the order seed, delay,
		// timeout; without it the defaults are 0, 10 and 1000. A null value fails on unboxing.
		IDataInjector sched = data.getDatachannelMapping().get("scheduler");
		if (sched != null) {
			seed = (Integer)sched.giveObject(Integer.class);
			delay = (Integer) sched.giveObject(Integer.class);
			 timeout = (Integer) sched.giveObject(Integer.class);
		}
		

		
	}

	/**
	 * Loads the test into memory; also called by the run method.
	 * @param targ
	 * @param casefilename
	 */
	public void load(ProvidedService targ, String casefilename) {
		//Loads the datafile
		try {
			// If the case file cannot be loaded, setup stops before the target is stored or any
			// listener is added.
			loadInjectorMapping(casefilename);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		
		//Saves the target
		target = targ;
		
		//Clears the saved channels
		saveChannels();
		

		//Simulation setup
		adjustScheduler();
		
		//Environement setup
		try {
			// Field injection errors are only printed; setup carries on regardless.
			data.initComp(target.getOwner());
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// The target's channel is cast to InjectorChannel, so the target must use one.
		applyEnvironmement();
		
		
		// The listener is added last, so transitions are reported only after setup completes.
		targ.addServiceListener(this);
	}
	public void run(ProvidedService targ, String casefilename) {
		load(targ, casefilename);
		// load stores the target only once the case is loaded; otherwise nothing is started.
		if (target != targ) return;
		try {
			targ.start();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

	private void saveChannels() {
		oldChannels.clear();
	}
	private void restoreChannels() {
	}

	private void generateReport() {
		
	}
	protected void loadInjectorMapping(String filename) throws IOException {
		data = new ServTestCaseData(filename);
	}

	@Override
	public void serviceError(IService serv, IChannel source, String message) {
		System.out.println("--SERV-error>> " + message);
	}

	@Override
	public void transitionFired(String tname, String currentState, IService serv, String log, Exception ex) {
		System.out.println("--SERV>> " + serv.getName()+" : state "+currentState+" - "+tname+" . "+log);
		
		// An exception or an empty transition name ends the test; the stop reason is "end" or the
		// exception message.
		if(ex != null || tname.equals("")) {
			//Test is terminated by an exception or by stopping condition
			//Terminate agent
			target.stop(ex == null ? "end" : ex.getMessage());
			//Results analysis and report generation
			restoreChannels();
			// Data is reset after the stop so the case can be replayed.
			data.reset();
			generateReport();
		}
	}
}
