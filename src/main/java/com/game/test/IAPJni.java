/*
 * Bridges native game code to the Android UI through one shared static handler. The what value
 * selects the action: 0 for recharge, 1 for upLoadScore and 2 for umengUpLoadData, with the int in
 * arg1. The native methods carry results back to the game.
 */
package com.game.test;

import android.os.Handler;
import android.os.Message;

public class IAPJni 
{
	/**
	 * Shared by every instance; it must be set before any static send, or sendMessage meets a null
	 * handler.
	 */
	public static Handler m_handler;

	public IAPJni(Handler handler) 
	{
		m_handler = handler;
	}
	
	/********************* 充值 **********************/ 

	public static void recharge(int nType)
	{
		Message message = new Message();  
        message.what = 0;
        message.arg1=nType;
        
        m_handler.sendMessage(message);  		
	}
		
	public static void upLoadScore(int nLevel)
	{
		Message message = new Message();  
        message.what = 1;  
        message.arg1 =  nLevel;
        
        m_handler.sendMessage(message); 	
	}
	
	public static void umengUpLoadData(int dataTypeID)
	{
		Message message = new Message();
		message.what = 2;
		message.arg1 = dataTypeID;
		m_handler.sendMessage(message);
	}
	
	public static void exit()
	{				
		exitCallback( true );	
	}	
	
    
    // 充值回调
    public static native void rechargeCallback(int nType, boolean result);
    
    public static native void exitCallback(boolean result);
}
