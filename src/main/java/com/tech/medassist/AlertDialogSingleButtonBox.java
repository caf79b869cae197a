/*
 * Wraps one AlertDialog built for the given activity, so callers can set its title, its message
 * and a single button that only dismisses it. Callers then fetch the dialog with getDialogBox and
 * show it themselves; nothing in this class shows it.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertDialogSingleButtonBox {
	private AlertDialog alertdialog;
	Activity activity;
	AlertDialogSingleButtonBox(Activity activity){
		this.activity=activity;
		alertdialog = new AlertDialog.Builder(activity).create();
	}
	protected AlertDialog getDialogBox(){
		return alertdialog;
	}
	protected void setTitle(String title){
		alertdialog.setTitle(title);
	}
	
	protected void setMessage(String message){
		alertdialog.setMessage(message);
	}
	
	protected void setButton(String label){
		alertdialog.setButton(label, 
				 new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					alertdialog.dismiss();
					}
			         	});
	}

}
