/*
 * Base for push dialogs. The constructor reads the packet's MPS into the fields subclasses use:
 * the button count and label, the title, the message (data for type 0, content otherwise) and an
 * icon resource id. Subclasses build the AlertDialog in create.
 */
package com.sina.push.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;

public abstract class PushDialog {
	protected Context appContext;
	protected PushDataPacket packet;
	protected int buttonType;
	protected String buttonText;

	protected String title = "";
	protected String message = "";
	protected int iconResId = 0;
	
	public PushDialog(Context context, PushDataPacket packet){
		this.appContext = context;
		this.packet = packet;
		 MPS mps = packet.getMps();
		 String actButton = mps.getActButton(); 
		 // act_button == null , 展示2个button  ,查看 和 关闭
		 if(actButton == null){
			 this.buttonType = 2; 
			 this.buttonText = "查看";
			 
		 } else if("".equals(actButton)){
		 // act_button == "", 仅仅展示一个button "OK"
			 this.buttonType = 1; 
			 this.buttonText = "OK";
		 }else {
			 this.buttonType = 2; 
			 this.buttonText = actButton;
		 }	
		 int type = mps.getType();
			
			// A %1$s format uses only the first title, so ["A", "B"] gives "A"; an empty title
			// list makes String.format throw.
			title = String.format("%1$s", mps.getTitles().toArray());
			if(type == 0){
				message = mps.getData();
			}else{
				message = mps.getContent();
			}
			final String iconName = mps.getIcon();
			if(!TextUtils.isEmpty(iconName)){
				String iconNameWithoutExt = iconName;
				// Cuts at the first dot, so "logo.v2.png" looks up drawable "logo".
				if (iconName.contains(".")){
					iconNameWithoutExt = iconName.substring(0, iconName.indexOf("."));
				}
				// getIdentifier returns 0 when no drawable has that name, which sends it to the
				// fallback below.
				iconResId = appContext.getResources().getIdentifier(
						appContext.getPackageName()
								+ ":drawable/"
								+ iconNameWithoutExt,
						null, null);
			}	
			// Falls back to the app's own icon when no icon name was given or none was found.
			if(iconResId == 0){
				iconResId = appContext.getApplicationInfo().icon;
			}
			
			
	}
	abstract public AlertDialog create();
}
