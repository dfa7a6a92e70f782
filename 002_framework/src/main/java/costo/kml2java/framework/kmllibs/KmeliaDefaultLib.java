/*
 * Static helpers for generated code: console output, line-based console input converted to Boolean
 * or Integer, string conversions and KmlSet construction. Each read helper goes through
 * readString, which takes standard input one byte at a time.
 */
package costo.kml2java.framework.kmllibs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class KmeliaDefaultLib {
    /**
     * Returns the same reference, not a copy, so a later change to a mutable argument shows
     * through.
     */
    public static <T> T old (T arg){
        return arg;
    }
    
    public static void display (String arg){
        System.out.println(arg);
    }
    
    public static void writeln (String arg){
        System.out.println(arg);
    }

    public static void write (String arg){
        System.out.print(arg);
    }

    /**
     * The read methods read one line from standard input and convert it as StringBasedProvider
     * converts its tokens.
     */
    public static Boolean readBoolean (){
        // Only a line equal to true, ignoring case, gives true; anything else, including an empty
        // line, gives false.
        return Boolean.parseBoolean(readString());
    }

    /**
     * Reads byte by byte, so nothing past the line is taken from standard input.
     */
    public static String readString (){
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            for (int c = System.in.read(); c != -1 && c != '\n'; c = System.in.read())
                if (c != '\r') line.write(c);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Bytes are decoded with the platform default charset; after an IOException the bytes read
        // so far are returned.
        return line.toString();
    }
    
    public static Integer readInt (){
        // A line that is not a decimal integer, such as an empty one at end of input, throws
        // NumberFormatException.
        return Integer.parseInt(readString());
    }

    public static String emptyString = "";
    
    public static void msg (Object obj){
        display(String.valueOf(obj));
    }

    public static <T> KmlSet<T> singletonK (T el){
        KmlSet<T> newset = new KmlSet<T>();
        newset.add(el);
        return newset;
    }
    
    /**
     * The argument is ignored and only fixes T.
     */
    public static <T> KmlSet<T> emptySet (T el){
        return new KmlSet<T>();
    }
        
    public static Boolean implies (Boolean a, Boolean b){
        // Non-short-circuit or, so both arguments are unboxed and a null one throws
        // NullPointerException; for example implies(false, false) is true.
        return ((!a)|b); 
    }
    
    public static String asString (String i){
        return i.toString();
    }
   
    public static String BooleanAsString (Boolean i){
        return i.toString();
    }
    
    public static String IntegerAsString (Integer i){
        return i.toString();
    }

    public static String CharAsString (Character i){
        return i.toString();
    }

    public static String SetAsString (KmlSet<?> set){
        return set.toString();
    }
}
