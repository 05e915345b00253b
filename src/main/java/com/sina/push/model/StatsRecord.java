/*
 * Holds a start and end time as longs, a tag and a PairedLists, with plain accessors.
 */
package com.sina.push.model;

public class StatsRecord {
	/**
	 * start and end are boxed and start out null, so call each setter before its getter or
	 * unboxing throws NullPointerException.
	 */
	private Long start;
	private Long end;
	private String tag;
	private PairedLists lists = new PairedLists();
	public void setStart(long start){
		this.start = start;
	}
	public long getStart() {
		return start;
	}
	public void setEnd(long end){
		this.end = end;
	}
	
	public long getEnd() {
		return end;
	}
	public void setTag(String tag){
		this.tag = tag;
	}
	public String getTag() {
		return tag;
	}
	public void setLists(PairedLists lists){
		this.lists = lists;
	}
	
	public PairedLists getLists() {
		return lists;
	}
	
}
