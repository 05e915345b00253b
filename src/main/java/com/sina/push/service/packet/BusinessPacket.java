/*
 * Packet type 1006 wrapping a BusinessMessage, which stays null until setBusinessMessage is
 * called.
 */
package com.sina.push.service.packet;

import com.sina.push.message.BusinessMessage;

public class BusinessPacket extends BasePacket {

	private BusinessMessage businessMessage;

	public BusinessPacket() {
		setType(1006);
	}

	public BusinessMessage getBusinessMessage() {
		return businessMessage;
	}

	public void setBusinessMessage(BusinessMessage businessMessage) {
		this.businessMessage = businessMessage;
	}

}
