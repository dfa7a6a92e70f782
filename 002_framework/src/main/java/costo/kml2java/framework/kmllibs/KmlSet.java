/*
 * HashSet extended with set operations for generated code. The K-named methods that return a set
 * copy this set into a new KmlSet and change only the copy, leaving the receiver as it was. The
 * setXxx methods walk the elements in HashSet order, which is unspecified, testing each with a
 * KmlElemPredicate or running a KmlElemIterator.
 */
package costo.kml2java.framework.kmllibs;

import java.util.Arrays;
import java.util.HashSet;

public class KmlSet<T> extends HashSet<T> {
	private static final long serialVersionUID = -3389987080895018504L;
	
	public KmlSet<T> unionK(KmlSet<T> other){
		KmlSet<T> newset = new KmlSet<T>(); 
		newset.addAll(this);
		newset.addAll(other);
		return newset;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public T[] toArray(){
		// The unchecked cast leaves the runtime type as Object[]; storing the result in a concrete
		// array such as String[] throws ClassCastException.
		return (T[]) super.toArray();
	}
		
	/**
	 * Builds the set from the array alone, ignoring this set's contents; duplicates collapse, so
	 * [a, a, b] gives {a, b}.
	 */
	public KmlSet<T> fromArray(T[] other){
		KmlSet<T> newset = new KmlSet<T>(); 		
		newset.addAll(Arrays.asList(other));
		return newset;
	}
		
	public int countK(T t){
		// Gives 1 if present, else 0, since a set holds each element once.
		if (this.contains(t))
			return 1;
		return 0;
	}
	
	public boolean excludesK(T t) {
		return !this.contains(t);
	}
	
	/**
	 * Same as differK, so this set is left unchanged.
	 */
	public KmlSet<T> excludesAllK(KmlSet<T> other) {
		return this.differK(other);
	}
	   	
    public KmlSet<T> excludingK(T t){
    	KmlSet<T> newset = new KmlSet<T>();
    	newset.addAll(this);
    	newset.remove(t);
    	return newset;
    }
    
    public KmlSet<T> addK(T t){
    	KmlSet<T> newset = new KmlSet<T>();
    	newset.addAll(this);
    	newset.add(t);
    	return newset;
    }
    
    public boolean includesK(T t){
    	return this.contains(t);
    }
    
    public boolean includesAllK(KmlSet<T> t){
    	return this.containsAll(t);
    }
    
    public KmlSet<T> includingK(T t){
    	return this.addK(t);
    }

    public KmlSet<T> intersectionK(KmlSet<T> t){
    	KmlSet<T> newset = new KmlSet<T>();
    	newset.addAll(this); 
    	newset.retainAll(t);
    	return newset;
    }

    public boolean isEmptyK(){
    	return this.isEmpty();
    }
    
    public boolean notEmptyK(){
    	return (!this.isEmpty());
    }
    
    public int sizeK(){
    	return this.size();
    }
    
    public boolean inK(T t){
    	return this.contains(t);
    }
    
    public boolean notInK(T t){
    	return !this.contains(t);
    }
    
    public T oneOfK(){
    	int s = this.size();
    	// An empty set gives null, which cannot be told apart from a stored null element.
    	if (s == 0)
    		return null;
    	Object[] tab = this.toArray();
    	// Math.random is in [0, 1), so index runs from 0 to s-1; for s = 3 and 0.7, index is 2.
    	int index = (int) (Math.random() * s);
    	if (index == s)
    		index = 0;
    	@SuppressWarnings("unchecked")
		T t = (T)tab[index];
    	return t; 
    }
    
    /**
     * Example: {1,2,3} differK {2} gives {1,3}.
     */
    public KmlSet<T> differK(KmlSet<T> other){
    	KmlSet<T> newset = new KmlSet<T>();
    	newset.addAll(this);
    	newset.removeAll(other);
    	return newset;
    }
    
    public String toString(){
    	StringBuilder temp = new StringBuilder();
    	for (T t : this){
    		// Each element is followed by a space, so {1, 2} may print as "1 2 " with a trailing
    		// space; a null element throws NullPointerException.
    		temp.append(t.toString());
    		temp.append(" ");
    	}
    	return temp.toString();
    }

    // iterate over elements
    
	public T setFindElem(KmlElemPredicate<T> pred){
		// Returns whichever match the iteration reaches first, or null when none does.
		for (T t : this)
			if (pred.valid(t))
				return t;
		return null;
	}
	
	public boolean setExistElem(KmlElemPredicate<T> pred){
		for (T t : this)
			if (pred.valid(t))
				return true;
		return false;
	}
	
	public KmlSet<T> setSelectElem(KmlElemPredicate<T> pred){
		KmlSet<T> newset = new KmlSet<T>();
		for (T t : this)
			if (pred.valid(t))
				newset.add(t);
		return newset;
	}
	
	public boolean setForAllElem(KmlElemPredicate<T> pred){
		for (T t : this)
			if (!pred.valid(t))
				return false;
		return true;
	}

	public void setIterate(KmlElemIterator<T> pred){
		for (T t : this)
			pred.run(t);		
	}
}
