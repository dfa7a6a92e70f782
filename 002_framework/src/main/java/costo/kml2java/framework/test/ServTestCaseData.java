package costo.kml2java.framework.test;

import costo.kml2java.framework.ExecutableComponent;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The data of one test case, read from a properties file with one "name = values" line each. A name
 * starting with "_" is a channel of the service under test ("__CALLER" its caller, "_r" its
 * required service r), "scheduler" gives seed, delay and timeout, and any other name is a field of
 * the component. Each name gets a SequenceProvider of its space-separated values.
 */
public class ServTestCaseData {

	private Map<String, IDataInjector> datachannelMapping = new HashMap<String, IDataInjector>();

	public ServTestCaseData(String filename) throws IOException {
		Properties props = new Properties();
		try (Reader in = new FileReader(filename)) {
			props.load(in);
		}
		for (String name : props.stringPropertyNames())
			datachannelMapping.put(name, new SequenceProvider(props.getProperty(name)));
	}

	public Map<String, IDataInjector> getDatachannelMapping() {
		return datachannelMapping;
	}

	/**
	 * Sets each component field named in the file to its value, converted to the field's type.
	 */
	public void initComp(ExecutableComponent comp) throws NoSuchFieldException, IllegalAccessException {
		for (Map.Entry<String, IDataInjector> entry : datachannelMapping.entrySet()) {
			String name = entry.getKey();
			if (name.startsWith("_") || name.equals("scheduler")) continue;
			Field field = comp.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(comp, entry.getValue().giveObject(field.getType()));
		}
	}

	public void reset() {
		for (IDataInjector di : datachannelMapping.values())
			di.reset();
	}
}
