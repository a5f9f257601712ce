/*
 * Callback contract with one method that receives a single string result.
 */
package com.obdero.sword.version360.task;

public interface AsyncTaskCallback {  
    
	public void callBack(String string);
}
