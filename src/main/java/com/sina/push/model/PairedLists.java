/*
 * Holds two string lists, each starting empty; the setters store the caller's list itself and the
 * getters return the stored instance as a raw ArrayList.
 */
package com.sina.push.model;

import java.util.ArrayList;

public class PairedLists {
	private ArrayList<String> first = new ArrayList<String>();
	private ArrayList<String> second = new ArrayList<String>();
	public void setFirst(ArrayList<String> list) {
		this.first = list;
	}
	public ArrayList getFirst(){
		return first;
	}
	public void setSecond(ArrayList<String> list) {
		this.second = list;
	}
	public ArrayList getSecond(){
		return second;
	}

}
