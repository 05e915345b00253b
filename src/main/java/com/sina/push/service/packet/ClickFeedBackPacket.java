/*
 * Packet type 1008 carrying a ClickFeedBackMessage; the constructor fixes only the type, and the
 * message stays null until the setter assigns it.
 */
package com.sina.push.service.packet;

import com.sina.push.message.ClickFeedBackMessage;

public class ClickFeedBackPacket extends BasePacket{
	
	private ClickFeedBackMessage clickFeedBackMessage;
	
	public ClickFeedBackPacket(){
		setType(1008);
	}
	
	public ClickFeedBackMessage getClickFeedBackMessage() {
		return clickFeedBackMessage;
	}
	
	public void setClickFeedBackMessage(ClickFeedBackMessage clickFeedBackMessage) {
		this.clickFeedBackMessage = clickFeedBackMessage;
	}

}
