/*
 * Holds two final values and compares them by value; a null first or second makes equals and
 * hashCode throw NullPointerException.
 */
package com.sina.push.util;

public class Pair2<F, S> {
	
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
    	this.first = first;
    	this.second = second;
    }
    
    

    @Override
    public boolean equals(Object o) {
        if(o == this) {
        	return true;
        }
        if (!(o instanceof Pair2)) {
            return false;
        }

        try {
        	Pair2<F, S> p = (Pair2<F, S>) o;
            return first.equals(p.first) && second.equals(p.second);
        } catch (ClassCastException e) {
            return false;
        }
        
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Example: hash codes 1 and 2 give 17 × 31 + 1 = 528, then 528 × 31 + 2 = 16370.
        result = 31 * result + first.hashCode();
        result = 31 * result + second.hashCode();
        return result;
    }
    
    public static <A, B> Pair2 <A, B> of (A first, B second) {
    	return new Pair2<A, B>(first, second);
    }
}
