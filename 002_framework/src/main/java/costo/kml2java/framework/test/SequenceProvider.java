/*
 * Hands out space-separated tokens in order, taken from a string or a file. Reading past the end
 * throws InjectorSequenceSizeExceededException, and reset rewinds to the first token.
 */
package costo.kml2java.framework.test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SequenceProvider extends StringBasedProvider {

	private int index = 0;
	private String[] stringsequence;
	
	public SequenceProvider(String  values) {
		// Consecutive spaces give empty tokens: "a  b" splits into "a", "", "b".
		stringsequence=values.split(" ");
	}
	public SequenceProvider(File  values) throws IOException {
		// The file's lines are joined by single spaces, then split as the String form splits.
		stringsequence=String.join(" ", Files.readAllLines(values.toPath())).split(" ");
	}
	@Override
	public String nextString() {
		String s = null;
		try {
			// index moves only after a successful read, so once the tokens run out every further
			// call throws.
			s = stringsequence[index];
			index++;
			
			return s;
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new InjectorSequenceSizeExceededException();
		}
		
	}
	@Override
	public boolean isExact() {
		return true;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Sequence# ");
		for (String elem : stringsequence) {
			builder.append(elem);
			builder.append(" ");
		}
		builder.append("\n");
		return builder.toString();
	}
	protected void setElem(String s, int ind) {
		stringsequence[ind]=s;
	}
	@Override
	public void reset() {
		index = 0;
	}
	
	
	
	
}
