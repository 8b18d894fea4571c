/*
 * Pairs a context with an integer type set at construction; only the type can be changed later,
 * through setType.
 */
package com.peldavo.map;

import android.content.Context;

public class DialogListener {
	Context context;
	int type;
	
	public DialogListener(Context c,int t){
		context=c;
		type=t;
	}
	
	public Context getContext(){
		return context;
	}
	
	public void setType(int ntype){
		type=ntype;
	}
	
	public int getType(){
		return type;
	}
}
