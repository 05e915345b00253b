/*
 * A Parcelable holder for a pushed message's display fields: a type, a single title and content,
 * lists of titles and contents, a description, data, sound, icon, a vibrate int and more. Values
 * arrive through the setters and add methods, or through MPSCreator, which reads them in exactly
 * the order writeToParcel writes them: type, then twelve strings with vibrate's int between icon
 * and launchImage, then contents and titles as string lists. Several fields, among them title,
 * content, tts, badge and launchImage, have setters but no getters and are read only by
 * writeToParcel and toString.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.util.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class MPS implements Parcelable {
	private int type;
	private String title;
	/**
	 * Both lists start empty and are never replaced, so their getters return the live lists that
	 * addTitle, addContent and MPSCreator fill.
	 */
	private List<String> titles = new ArrayList<String>();
	private String content;
	private List<String> contents = new ArrayList<String>();
	private String desc;
	private String data;
	private String tts;
	private String badge;
	private String sound;
	private String icon;
	private int vibrate;
	private String launchImage;
	private String display;
	private String actButton;
	private String uniqId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void addTitle(String title) {
		titles.add(title);
	}

	public List<String> getTitles() {
		return titles;
	}

	public void addContent(String content) {
		contents.add(content);
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}

	public List<String> getContents() {
		return contents;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	// Returns the description, not the content field.
	public String getContent() {
		return desc;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public void setTts(String tts) {
		this.tts = tts;
	}

	public String getSound() {
		return sound;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public String getIcon() {
		return icon;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public int getVibrate() {
		return this.vibrate;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDisplay() {
		return display;
	}

	public void setLaunchImage(String picUrl) {
		this.launchImage = picUrl;
	}

	public String getActButton() {
		return this.actButton;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getUniqId() {
		return this.uniqId;
	}


	/**
	 * Sets only the single title field; the titles list changes only through addTitle or
	 * unparcelling.
	 */
	public void setTitle(String titles) {
		this.title = titles;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setActButton(String actButton) {
		this.actButton = actButton;
	}

	public void setUniqId(String uniqId) {
		this.uniqId = uniqId;
	}

	public static final Parcelable.Creator<MPS> CREATOR = new MPSCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is a contract with MPSCreator.readMPS; a new field must be added at the same
	 * position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(content);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(data);
		dest.writeString(tts);
		dest.writeString(badge);
		dest.writeString(sound);
		dest.writeString(icon);
		dest.writeInt(vibrate);
		dest.writeString(launchImage);
		dest.writeString(display);
		dest.writeString(actButton);
		dest.writeString(uniqId);
		dest.writeStringList(contents);
		dest.writeStringList(titles);
	}

	@Override
	public String toString() {
		// Titles and contents are printed through PushUtils.listToString without a label of their
		// own.
		return "MPS:[type=" + type + "," + "title=" + title + "," + PushUtils.listToString(titles) + "," + "content=" + content + ","
				+ PushUtils.listToString(contents) + "," + "desc=" + desc + "," + "data=" + data + "," + "tts=" + tts + "," + "badge=" + badge + ","
				+ "sound=" + sound + "," + "icon=" + icon + "," + "vibrate=" + vibrate + "," + "lounchImage=" + launchImage + "," + "display="
				+ display + "," + "actButton=" + actButton + ", " + "uniqID = " + uniqId + "]";
	}

}
