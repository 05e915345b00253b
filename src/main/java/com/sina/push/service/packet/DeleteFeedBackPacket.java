/*
 * Packet type 1009 carrying a DeleteFeedBackMessage; the constructor fixes only the type, and the
 * message stays null until the setter assigns it.
 */
package com.sina.push.service.packet;

import com.sina.push.message.DeleteFeedBackMessage;

public class DeleteFeedBackPacket extends BasePacket{
	
	private DeleteFeedBackMessage deleteFeedBackMessage;
	
	public DeleteFeedBackPacket(){
		setType(1009);
	}
	
	public DeleteFeedBackMessage getDeleteFeedBackMessage() {
		return deleteFeedBackMessage;
	}
	
	public void setDeleteFeedBackMessage(DeleteFeedBackMessage deleteFeedBackMessage) {
		this.deleteFeedBackMessage = deleteFeedBackMessage;
	}

}
