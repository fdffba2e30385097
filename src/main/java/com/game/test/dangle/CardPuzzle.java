/*
 * Hosts the cocos2d-x game and routes its purchase and analytics requests. It installs m_handler
 * into IAPJni, so native requests arrive on the thread that built the activity. There, a purchase
 * type from 4101 to 4105 becomes one BillingUtils call carrying a code for each carrier, and an
 * analytics ID becomes one UMGameAgent event. BillingUtils reports back through mHandler_Buying,
 * whose carrier callbacks turn the returned code back into the same purchase type and pass it to
 * IAPJni.rechargeCallback. For Unicom they use the remembered item name instead. onCreate must run
 * before native code makes any request, since it sets the handler and starts the SDKs.
 */
package com.game.test.dangle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;

import com.game.test.IAPJni;
import com.obrivel.billing.BillingUtils;
import com.umeng.analytics.game.UMGameAgent;
import com.unicom.dcLoader.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CardPuzzle extends Cocos2dxActivity
{
	static { System.loadLibrary("cocos2dcpp"); }
	
	// 移动
	private static final String APPID_CMCC 						= "YOUR_CMCC_APPID"; 					// (应用ID)
	private static final String APPKEY_CMCC 					= "YOUR_CMCC_APPKEY"; // (应用KEY)
	
	// 移动
	private static final String PayCode_CMCC_A 					= "30000882324101"; 					// 购买A
	private static final String PayCode_CMCC_B 					= "30000882324102";					// 购买B
	private static final String PayCode_CMCC_C 					= "30000882324103"; 					// 购买C
	private static final String PayCode_CMCC_D 					= "30000882324104";					// 购买D
	private static final String PayCode_CMCC_E 					= "30000882324105"; 					// 购买E
	
	// 联通
	private static final String PayCode_Common_NA 	 			= "10颗钻石"; 					// 购买A
	private static final String PayCode_Common_NB 	 			= "35颗钻石";					// 购买B
	private static final String PayCode_Common_NC 	 			= "女神指引"; 					// 购买C
	private static final String PayCode_Common_ND 	 			= "限时大礼包";					// 购买D
	private static final String PayCode_Common_NE 	 			= "新手礼包";					// 购买E
	
	// 联通
	private static final String PayCode_ChinaUnicom_A 			= "001"; 					// 购买A
	private static final String PayCode_ChinaUnicom_B 			= "002";					// 购买B
	private static final String PayCode_ChinaUnicom_C 			= "003"; 					// 购买C
	private static final String PayCode_ChinaUnicom_D 			= "004";					// 购买D
	private static final String PayCode_ChinaUnicom_E 			= "005"; 					// 购买E
	
	// 电信
	private static final String PayCode_ChinaTelecom_A 			= "5130222"; 				// 购买A
	private static final String PayCode_ChinaTelecom_B 			= "5130223";				// 购买B
	private static final String PayCode_ChinaTelecom_C 			= "5130224"; 				// 购买C
	private static final String PayCode_ChinaTelecom_D 			= "5130225";				// 购买D
	private static final String PayCode_ChinaTelecom_E 			= "5130226"; 				// 购买E
	
	/**
	 * Set just before each billing call and read by the Unicom callback, because Unicom result
	 * messages carry no code. It holds only the latest request, so a later purchase replaces it
	 * before an earlier result arrives.
	 */
	static String CurrentItem_Name = "";				//记录当前购买的道具的名字
	/**
	 * Receives IAPJni messages. A what of 0 starts a purchase with arg1 as the type, and 2 sends
	 * analytics with arg1 as the ID. Any other what does nothing.
	 */
	private Handler m_handler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
		  switch (message.what)
		  {
		  case 0:
			  buyItemByTypeInMsgHandler(message.arg1);
			  break;
		  case 1:

			  break;
		  case 2:
			  uMengGameDataAnalysis(message.arg1);
			  break;
		  }
		}
	};
	
	/**
	 * Given to BillingUtils. 10007 to 10009 carry a telecom code in obj and 10002 to 10003 the MM
	 * result text, whose Paycode field holds the CMCC code. 10004 to 10006 carry nothing. Only
	 * 10007, 10002 and 10004 report success; the rest report false.
	 */
	private Handler mHandler_Buying = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
	        super.handleMessage(msg);
	        // Calls super first, then acts only on the codes below; any other code is ignored and
	        // sends no rechargeCallback.
	        switch (msg.what) 
	        {
		        case 10007:
		        {
			        // obj is cast without a check, so it must be a String. It must equal one of
			        // the PayCode_ChinaTelecom constants for the callback to find the item.
			        String aliasByResult = (String) msg.obj;
			        Toast.makeText(CardPuzzle.this, "道具(" + aliasByResult + ")支付成功。", Toast.LENGTH_LONG).show();
			        
			        wrPayResultListenercallback_ChinaTelecom(aliasByResult, true);
		        }
		        break;
		        case 10008:
		        {
			        String aliasByResult = (String) msg.obj;
			        Toast.makeText(CardPuzzle.this, "道具(" + aliasByResult + ")支付失败", Toast.LENGTH_LONG).show();
			        
			        wrPayResultListenercallback_ChinaTelecom(aliasByResult, false);
		        }
		        break;
		        case 10009:
		        {
			        String aliasByResult = (String) msg.obj;
			        Toast.makeText(CardPuzzle.this, "道具(" + aliasByResult + ")支付操作被取消。", Toast.LENGTH_LONG).show();
			        
			        wrPayResultListenercallback_ChinaTelecom(aliasByResult, false);
		        }
		        break;
		        
		        case 10002:
		        {
			        String billingIndex = (String) msg.obj;
			        Toast.makeText(CardPuzzle.this, billingIndex, Toast.LENGTH_LONG).show();

			        // Keeps only the text between "Paycode:" and the next comma, so
			        // "...Paycode:30000882324101,..." becomes "30000882324101", which maps to
			        // 4101. If the text has no "Paycode:", replaceAll returns it whole.
			        wrPayResultListenercallback_CMCC(billingIndex.replaceAll(".*Paycode:([^,]*).*", "$1"), true);
		        }
		        break;
		
		        case 10003:
		        {
			        String billingIndex = (String) msg.obj;
			        Toast.makeText(CardPuzzle.this, billingIndex, Toast.LENGTH_LONG).show();

			        wrPayResultListenercallback_CMCC(billingIndex, false);
		        }
		        break;
		        case 10004:
		        	
		        	Toast.makeText(CardPuzzle.this, "支付成功", Toast.LENGTH_LONG).show();
		        	// The Unicom branch passes no code, so the type comes from CurrentItem_Name.
		        	wrPayResultListenercallback_ChinaUnicom(true);
		        	
		        	break;
 
		        case 10005:
		        	
		        	Toast.makeText(CardPuzzle.this, "支付失败", Toast.LENGTH_LONG).show();
		        	wrPayResultListenercallback_ChinaUnicom(false);
		        	
		        	break;
	
		        case 10006:
		        	
		        	Toast.makeText(CardPuzzle.this, "支付取消", Toast.LENGTH_LONG).show();
		        	wrPayResultListenercallback_ChinaUnicom(false);
		        	
		        	break;
	        }
        }
    };              
	
    public Cocos2dxGLSurfaceView onCreateView() 
    {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        
        // Arguments are red, green, blue, alpha, depth and stencil sizes: RGB565 colour, no alpha,
        // a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);		
		// This must run before native code calls IAPJni, whose static methods all send to this
		// handler.
		IAPJni.m_handler = m_handler;
		// 统计的初始化函数
		UMGameAgent.updateOnlineConfig(this); 
		  
		// 联通的初始化
		Utils.getInstances().initSDK(this, 1);
		
		// 电信的初始化
		EgamePay.init(this);
    }
    
    protected void onResume() 
    {
		// UMGameAgent.onResume here and onPause below mark each foreground period for Umeng
		// session statistics, each after the superclass call.
		super.onResume();
		
	    // 统计
		UMGameAgent.onResume(this);    	
    }
    
    protected void onPause() 
    {
		super.onPause();
		
	    // 统计
		UMGameAgent.onPause(this);
    }
    
	/**
	 * Maps an analytics ID to one fixed UMGameAgent call. IDs 0 to 4 report levels xs-1 to xs-5,
	 * then each block of ten reports the d, c, b, a and s labels 1 to 10. For example, 17 is
	 * 17-15=2 into the c block, so it reports c-3. IDs 55 and 56 report item use, 57 to 61 report
	 * purchases with fixed figures, and any other ID is ignored.
	 */
	public static void uMengGameDataAnalysis(int dataTypeID)
	{
		System.out.println("In Java uMengGameDataAnalysis : " + dataTypeID);
		
		switch(dataTypeID)
		{
			case 0:			
				UMGameAgent.finishLevel("xs-1");
				break;
			case 1:			
				UMGameAgent.finishLevel("xs-2");
				break;
			case 2:			
				UMGameAgent.finishLevel("xs-3");
				break;				
			case 3:			
				UMGameAgent.finishLevel("xs-4");
				break;
			case 4:			
				UMGameAgent.finishLevel("xs-5");
				break;
			case 5:			
				UMGameAgent.finishLevel("d-1");
				break;									
			case 6:			
				UMGameAgent.finishLevel("d-2");
				break;				
			case 7:			
				UMGameAgent.finishLevel("d-3");
				break;
			case 8:			
				UMGameAgent.finishLevel("d-4");
				break;				
			case 9:			
				UMGameAgent.finishLevel("d-5");
				break;
			case 10:			
				UMGameAgent.finishLevel("d-6");
				break;				
			case 11:			
				UMGameAgent.finishLevel("d-7");
				break;
			case 12:			
				UMGameAgent.finishLevel("d-8");
				break;
			case 13:			
				UMGameAgent.finishLevel("d-9");
				break;	
			case 14:			
				UMGameAgent.finishLevel("d-10");
				break;
			case 15:			
				UMGameAgent.finishLevel("c-1");
				break;				
			case 16:			
				UMGameAgent.finishLevel("c-2");
				break;
			case 17:			
				UMGameAgent.finishLevel("c-3");
				break;					
			case 18:			
				UMGameAgent.finishLevel("c-4");
				break;
			case 19:			
				UMGameAgent.finishLevel("c-5");
				break;
			case 20:			
				UMGameAgent.finishLevel("c-6");
				break;						
			case 21:			
				UMGameAgent.finishLevel("c-7");
				break;
			case 22:			
				UMGameAgent.finishLevel("c-8");
				break;				
			case 23:			
				UMGameAgent.finishLevel("c-9");
				break;
			case 24:			
				UMGameAgent.finishLevel("c-10");
				break;	
			case 25:			
				UMGameAgent.finishLevel("b-1");
				break;				
			case 26:			
				UMGameAgent.finishLevel("b-2");
				break;
			case 27:			
				UMGameAgent.finishLevel("b-3");
				break;
			case 28:			
				UMGameAgent.finishLevel("b-4");
				break;
			case 29:			
				UMGameAgent.finishLevel("b-5");
				break;				
			case 30:			
				UMGameAgent.finishLevel("b-6");
				break;
			case 31:			
				UMGameAgent.finishLevel("b-7");
				break;					
			case 32:			
				UMGameAgent.finishLevel("b-8");
				break;
			case 33:			
				UMGameAgent.finishLevel("b-9");
				break;
			case 34:			
				UMGameAgent.finishLevel("b-10");
				break;
			case 35:			
				UMGameAgent.finishLevel("a-1");
				break;				
			case 36:			
				UMGameAgent.finishLevel("a-2");
				break;
			case 37:			
				UMGameAgent.finishLevel("a-3");
				break;				
			case 38:			
				UMGameAgent.finishLevel("a-4");
				break;
			case 39:			
				UMGameAgent.finishLevel("a-5");
				break;
			case 40:			
				UMGameAgent.finishLevel("a-6");
				break;		
			case 41:			
				UMGameAgent.finishLevel("a-7");
				break;
			case 42:			
				UMGameAgent.finishLevel("a-8");
				break;		
			case 43:			
				UMGameAgent.finishLevel("a-9");
				break;	
			case 44:			
				UMGameAgent.finishLevel("a-10");
				break;		
			case 45:			
				UMGameAgent.finishLevel("s-1");
				break;								
			case 46:			
				UMGameAgent.finishLevel("s-2");
				break;
			case 47:			
				UMGameAgent.finishLevel("s-3");
				break;		
			case 48:			
				UMGameAgent.finishLevel("s-4");
				break;	
			case 49:			
				UMGameAgent.finishLevel("s-5");
				break;		
			case 50:			
				UMGameAgent.finishLevel("s-6");
				break;			
			case 51:			
				UMGameAgent.finishLevel("s-7");
				break;							
			case 52:			
				UMGameAgent.finishLevel("s-8");
				break;		
			case 53:			
				UMGameAgent.finishLevel("s-9");
				break;	
			case 54:			
				UMGameAgent.finishLevel("s-10");
				break;				
			// From here the IDs stop reporting levels; each use or pay call has its arguments
			// fixed per ID rather than passed in.
			case 55:
				UMGameAgent.use("use-1", 1, 1.0);
				break;
			case 56:
				UMGameAgent.use("use-2", 1, 1.0);
				break;
			case 57:
				UMGameAgent.pay(2.0, "buy-1", 10, 10 ,6);
				break;
			case 58:
				UMGameAgent.pay(6.0, "buy-2", 35, 35, 6);
				break;
			case 59:
				UMGameAgent.pay(6.0, "buy-3", 10 ,10, 6);
				break;
			case 60:
				UMGameAgent.pay(10.0, "buy-4", 45, 10, 6);
				break;
			case 61:
				UMGameAgent.pay(4.0, "buy-5", 25, 10, 6);
				break;
			default:
				break;
		}
	}
    
	/**
	 * Starts a purchase for types 4101 to 4105. Each type chooses product A to E and hands
	 * BillingUtils the CMCC app ID and key plus that product's code for each carrier. The
	 * callbacks rely on the same letter naming one product in every table. Any other type does
	 * nothing, so no rechargeCallback follows.
	 */
	void buyItemByTypeInMsgHandler(int nType)
	{    	
		System.out.println("-*-*-*-*-*-*-*In Java buy item type : " + nType);

		switch(nType)
		{
		case 4101:
			try 
			{
				// Set before billing so that a Unicom result, which arrives later through
				// mHandler_Buying, can be matched to this item.
				CurrentItem_Name = PayCode_Common_NA;
				BillingUtils.getInstance(CardPuzzle.this, mHandler_Buying).billing(APPID_CMCC, APPKEY_CMCC, PayCode_CMCC_A, PayCode_ChinaTelecom_A, PayCode_Common_NA, PayCode_ChinaUnicom_A);
			} catch (Exception e) 
			{
				// A thrown exception is only printed. No rechargeCallback is sent, so native code
				// gets no result for this request.
				System.out.println("-*-*-*-*-*-*-*>>>>>> threw");
				e.printStackTrace();
			}	
			break;
		case 4102:
			try 
			{
				CurrentItem_Name = PayCode_Common_NB;
				BillingUtils.getInstance(CardPuzzle.this, mHandler_Buying).billing(APPID_CMCC, APPKEY_CMCC, PayCode_CMCC_B, PayCode_ChinaTelecom_B, PayCode_Common_NB, PayCode_ChinaUnicom_B);
			} catch (Exception e) 
			{
				System.out.println("-*-*-*-*-*-*-*>>>>>> threw");
				e.printStackTrace();
			}	
			break;
		case 4103:
			try 
			{
				CurrentItem_Name = PayCode_Common_NC;
				BillingUtils.getInstance(CardPuzzle.this, mHandler_Buying).billing(APPID_CMCC, APPKEY_CMCC, PayCode_CMCC_C, PayCode_ChinaTelecom_C, PayCode_Common_NC, PayCode_ChinaUnicom_C);
			} catch (Exception e) 
			{
				System.out.println("-*-*-*-*-*-*-*>>>>>> threw");
				e.printStackTrace();
			}	
			break;
		case 4104:
			try 
			{
				CurrentItem_Name = PayCode_Common_ND;
				BillingUtils.getInstance(CardPuzzle.this, mHandler_Buying).billing(APPID_CMCC, APPKEY_CMCC, PayCode_CMCC_D, PayCode_ChinaTelecom_D, PayCode_Common_ND, PayCode_ChinaUnicom_D);
			} catch (Exception e) 
			{
				System.out.println("-*-*-*-*-*-*-*>>>>>> threw");
				e.printStackTrace();
			}	
			break;
		case 4105:
			try 
			{
				CurrentItem_Name = PayCode_Common_NE;
				BillingUtils.getInstance(CardPuzzle.this, mHandler_Buying).billing(APPID_CMCC, APPKEY_CMCC, PayCode_CMCC_E, PayCode_ChinaTelecom_E, PayCode_Common_NE, PayCode_ChinaUnicom_E);
			} catch (Exception e) 
			{
				System.out.println("-*-*-*-*-*-*-*>>>>>> threw");
				e.printStackTrace();
			}	
			break;
		default:
			break;
		}   	
		
		
	}
		
	/**
	 * Turns a CMCC pay code back into the purchase type by comparing it with the codes passed to
	 * billing, then reports it to native code. A code that matches none keeps the starting value
	 * 4101.
	 */
	private void wrPayResultListenercallback_CMCC(String Paycode, boolean bIsSuccess)
	{
		System.out.println("-*-*-*-*-*-*-*In Java wrPayResultListenercallback_CMCC : paycode :" + Paycode);

		int nType = 4101;
		
		if(Paycode.equals(PayCode_CMCC_A))
		{
			nType = 4101;
		}
		else if(Paycode.equals(PayCode_CMCC_B))
		{
			nType = 4102;
		}
		else if(Paycode.equals(PayCode_CMCC_C))
		{
			nType = 4103;
		}	
		else if(Paycode.equals(PayCode_CMCC_D))
		{
			nType = 4104;
		}	
		else if(Paycode.equals(PayCode_CMCC_E))
		{
			nType = 4105;
		}	
		
		System.out.println("-*-*-*-*-*-*-*In Java wrPayResultListenercallback_CMCC : " + nType +  bIsSuccess);
		
		IAPJni.rechargeCallback(nType, bIsSuccess);
	}
	
	
	/**
	 * Same mapping as the CMCC callback, but against the telecom codes; for example, "5130224"
	 * gives 4103.
	 */
	private void wrPayResultListenercallback_ChinaTelecom(String aliasByResult, boolean bIsSuccess)
	{
		System.out.println("In Java wrPayResultListenercallback_ChinaTelecom : 道具标签 :" + aliasByResult);

		int nType = 4101;
		
		if(aliasByResult.equals(PayCode_ChinaTelecom_A))
		{
			nType = 4101;
		}
		else if(aliasByResult.equals(PayCode_ChinaTelecom_B))
		{
			nType = 4102;
		}
		else if(aliasByResult.equals(PayCode_ChinaTelecom_C))
		{
			nType = 4103;
		}	
		else if(aliasByResult.equals(PayCode_ChinaTelecom_D))
		{
			nType = 4104;
		}	
		else if(aliasByResult.equals(PayCode_ChinaTelecom_E))
		{
			nType = 4105;
		}	
		
		System.out.println("In Java wrPayResultListenercallback_ChinaTelecom : " + nType +  " bIsSuccess: " + bIsSuccess);
		
		IAPJni.rechargeCallback(nType, bIsSuccess);
	}
	
	
	/**
	 * Recovers the type from CurrentItem_Name, because the Unicom messages 10004 to 10006 carry
	 * nothing. If no purchase has set a matching name, nothing matches and 4101 is reported.
	 */
	private void wrPayResultListenercallback_ChinaUnicom(boolean bIsSuccess)
	{
		System.out.println("In Java wrPayResultListenercallback_ChinaUnicom : paycode :" + CurrentItem_Name);

		int nType = 4101;
		
		if(CurrentItem_Name.equals(PayCode_Common_NA))
		{
			nType = 4101;
		}
		else if(CurrentItem_Name.equals(PayCode_Common_NB))
		{
			nType = 4102;
		}
		else if(CurrentItem_Name.equals(PayCode_Common_NC))
		{
			nType = 4103;
		}	
		else if(CurrentItem_Name.equals(PayCode_Common_ND))
		{
			nType = 4104;
		}	
		else if(CurrentItem_Name.equals(PayCode_Common_NE))
		{
			nType = 4105;
		}	
		
		System.out.println("In Java wrPayResultListenercallback_ChinaUnicom : " + nType +  bIsSuccess);
		
		IAPJni.rechargeCallback(nType, bIsSuccess);
	}
}
