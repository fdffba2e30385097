/*
 * Routes an in-app payment to one of three carrier billing SDKs, chosen by the prefix of the SIM's
 * subscriber ID. It reports each outcome to a caller-supplied main handler as a Message whose what
 * is one of the public codes and whose obj, when present, is a result string or item code. Each
 * carrier path is gated by a remote config flag whose key joins a carrier prefix to a channel read
 * from manifest meta-data or an asset file. The mobile path runs as a chain: setAppInfo, init, an
 * init callback posted to the internal handler, an order call, then the billing callback. The
 * other two paths call their SDK's pay once and relay its callback.
 */
package com.obrivel.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.umeng.analytics.game.UMGameAgent;
import com.unicom.dcLoader.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

@SuppressLint({"SimpleDateFormat", "HandlerLeak" })
public class BillingUtils{
	
	// Created on the first getInstance call and never replaced, so the context and handler passed
	// on later calls are ignored.
	private static BillingUtils utils = null;
	
	// BILL_START and INIT_FINISH travel only through the internal mHandler; the other codes are
	// sent to the main handler.
	public final static int BILL_START = 10001;
	public final static int INIT_FINISH = 10000;
	public final static int CM_SUCCESS = 10002;
	public final static int CM_FAIL = 10003;
	public final static int UN_SUCCESS = 10004;
	public final static int UN_FAIL    = 10005;
	public final static int UN_CANCEL  = 10006;
	public final static int CT_SUCCESS = 10007;
	public final static int CT_FAIL    = 10008;
	public final static int CT_CANCEL  = 10009;
	

	private Context mContext;
	
	private Handler mHandlerMain;
	  
	// Set only on the mobile branch of billing; handlerCmmm and the BILL_START case use it, so
	// they depend on billing having taken that branch first.
	private Purchase purchase;
	
	private IAPListener mListener;
	
	// Not synchronized, so the null check and assignment are not atomic across threads.
	public static BillingUtils getInstance(Context context, Handler handlerMain){
		if(utils == null){
			utils = new BillingUtils(context, handlerMain);
		}
		return utils;
	}
	
	private BillingUtils(Context context, Handler handlerMain) {
		this.mContext = context;
		this.mHandlerMain = handlerMain;
	}
	
	// Returns 0, 1 or 2 for the same three prefix groups that billing branches on, in the same
	// order, and -1 when the subscriber ID is null or matches none of them.
	public int judgeSim(){
		int SimType = -1;
		TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	    String imsi = telManager.getSubscriberId();
	    if (imsi != null) {
	    	if (imsi.startsWith("46000")|| imsi.startsWith("46002")||imsi.startsWith("46007")) {
	    		SimType = 0;
	    	}else if (imsi.startsWith("46001")||imsi.startsWith("46006")){
	    		SimType = 1;
	    	}else if (imsi.startsWith("46003")||imsi.startsWith("46005")){
	    		SimType = 2;
	    	}
	    }
	    return SimType;
	}
	
	
	/** 按SIM卡运营商调用对应的计费 */ 
	@SuppressWarnings("deprecation")
	public void billing(final String cmmm_appId, final String cmmm_appKey, final String cmmm_payCode, 
							final String ut_payAlias, final String ut_payName, final String un_vaccode){
		  TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		  String imsi = telManager.getSubscriberId();
		
		  // With a null subscriber ID or an unmatched prefix nothing is sent to the main handler,
		  // so the caller gets no result message.
		  if (imsi != null) {
		      if (imsi.startsWith("46000")|| imsi.startsWith("46002")||imsi.startsWith("46007")) {//中国移动
		    	                	  
		    	  String c = getCmChannel();
		    	  // Drops the first character of the meta-data value before building the config
		    	  // key; e.g. a value of "X123" gives key "cm_123".
		    	  c = c.substring(1, c.length());
		    	   
		    	   // parseBoolean yields true only for the text "true", ignoring case, so a
		    	   // missing or different config value turns this carrier off.
		    	   boolean billingOn = Boolean.parseBoolean(UMGameAgent.getConfigParams(mContext, "cm_"+c)); 
				   
		    	   if(billingOn){
			    	   purchase = Purchase.getInstance();                   // get Purchase instance             
			           // The listener is handed mHandler rather than the main handler, so its init
			           // callback feeds the INIT_FINISH step, and it carries the pay code forward
			           // to the order.
			           mListener = new IAPListener(mHandler, cmmm_payCode);             // get IAPListener
			           purchase.setAppInfo(cmmm_appId, cmmm_appKey);
				    	
			           // Only starts SDK init; the order itself is placed later from mHandler once
			           // init reports back.
			           handlerCmmm();			           
					}
					else{
						Toast.makeText(mContext, "暂不支持移动计费", Toast.LENGTH_LONG).show();
						mHandlerMain.obtainMessage(CM_FAIL,  "暂不支持移动计费").sendToTarget();
					}
											
		           
		      }else if (imsi.startsWith("46001")||imsi.startsWith("46006")){//中国联通
		    	   String c = getUnChannel();
		    	   
		    	   // The channel here is the whole asset text, so the key is "un_" followed by
		    	   // every line of the file joined without separators.
		    	   boolean billingOn = Boolean.parseBoolean(UMGameAgent.getConfigParams(mContext, "un_"+c)); 
				    
				   if(billingOn){
					   handlerUnicom(un_vaccode);					
					}else{						
						Toast.makeText(mContext, "暂不支持联通计费", Toast.LENGTH_LONG).show();
						mHandlerMain.obtainMessage(UN_FAIL,  "暂不支持联通计费").sendToTarget();
					}
					
					
					
		      }else if (imsi.startsWith("46003")||imsi.startsWith("46005")){//中国电信
		    	  
		    	   String c = getUtChannel();
		    	   boolean billingOn = Boolean.parseBoolean(UMGameAgent.getConfigParams(mContext, "ct_"+c)); 
				  
			    	   if(billingOn){
			    		   handlerUT(ut_payAlias, ut_payName);
							
						}else{
							Toast.makeText(mContext, "暂不支持电信计费", Toast.LENGTH_LONG).show();
							mHandlerMain.obtainMessage(CT_FAIL,  "").sendToTarget();
						}
					
					
		      }
		  }
	}
	/** 获取联通渠道号 */ 
	private String getUnChannel() {
		String Result = "";
		 try {
		  InputStreamReader inputReader = new InputStreamReader(mContext.getResources().getAssets().open("premessable.txt"));
		  BufferedReader bufReader = new BufferedReader(inputReader);
		  String line="";
		  
		  
		  // Lines are concatenated with their line breaks removed; e.g. lines "ab" and "cd" give
		  // "abcd".
		  while((line = bufReader.readLine()) != null)
		   Result += line;
		  
		 }catch (Exception e){
			 
			 // After a read error, whatever text was gathered is still returned once UN_FAIL is
			 // posted, so billing goes on to the config check.
			 mHandlerMain.obtainMessage(UN_FAIL).sendToTarget();
			 e.printStackTrace();		  
		 }
		 return Result;
	}
	
	/** 获取移动渠道号 */ 
	private String getCmChannel() {
		ApplicationInfo ai;
		try {
			ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			String channel = ai.metaData.getString("MM_CHANNEL");
			if (!TextUtils.isEmpty(channel)) {
				return channel;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			mHandlerMain.obtainMessage(CM_FAIL,  "渠道号异常").sendToTarget();
		}
		// Reached when the meta-data value is empty or the package lookup fails.
		return "";
	}
	
	
	/** 获取电信渠道号 */ 
	private String getUtChannel() {
		ApplicationInfo ai;
		try {
			ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			// This channel is stored as an integer meta-data entry, unlike the mobile channel,
			// which is read as a string.
			String channel =   String.valueOf(ai.metaData.getInt("EGAME_CHANNEL"))  ;
			if (!TextUtils.isEmpty(channel)) {  
				return channel;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			mHandlerMain.obtainMessage(CT_FAIL,  "渠道号异常").sendToTarget();
		}
		return "";
	}
		
	
	/**调用移动计费*/
	private void handlerCmmm(){
//		  Init
        try {
           // The init result arrives later in IAPListener.onInitFinish; only exceptions thrown by
           // this call itself become CM_FAIL here.
           purchase.init(mContext, mListener);
       } catch (Exception e) {
           e.printStackTrace();
           mHandlerMain.obtainMessage(CM_FAIL,  "支付异常").sendToTarget();
       }
	}
	
	
	/**调用电信计费*/
	private void handlerUT(String alias  , String name) {
		try {	  
            HashMap<String, String> payParams = new HashMap<String, String>();
            payParams.put("toolsAlias", alias); // 道具sdkAlias
            payParams.put("toolsDesc", name); // 道具描述name
            EgamePay.pay(mContext, payParams, new EgamePayListener() {
                public void paySuccess(Map<String, String> params) {
                    // toolsAlias echoes the telecom code set in payParams, which the result handler maps.
                    mHandlerMain.obtainMessage(CT_SUCCESS, params.get("toolsAlias")).sendToTarget();
                }

                public void payFailed(Map<String, String> params, int errorInt) {
                    // Failure and cancel forward the same alias as obj; the SDK's error code is
                    // not passed on.
                    mHandlerMain.obtainMessage(CT_FAIL, params.get("toolsAlias")).sendToTarget();
                }

                public void payCancel(Map<String, String> params) {
                    mHandlerMain.obtainMessage(CT_CANCEL, params.get("toolsAlias")).sendToTarget();
                }
            });                
        } catch (Exception e) {
        	  mHandlerMain.obtainMessage(CT_FAIL, "支付异常").sendToTarget();
        	e.printStackTrace();     
        }       
	}
	
	

	/**调用联通计费*/
	private void handlerUnicom(String vaccode) {
		try { 
			
			Utils.getInstances().pay(mContext, vaccode, new Utils.UnipayPayResultListener() {
			
			@Override
			public void PayResult(String orderInfo, int  resultCode, String orderType) {
				// Codes 9 and 15 both report UN_SUCCESS, 2 reports UN_FAIL and 3 reports
				// UN_CANCEL, while any other code sends nothing; none of these messages carry an
				// obj.
				if(resultCode == 9){
					mHandlerMain.sendEmptyMessage(UN_SUCCESS);
				}
				if(resultCode == 15){ 
					 mHandlerMain.sendEmptyMessage(UN_SUCCESS);
				}else if(resultCode == 2){
					 mHandlerMain.sendEmptyMessage(UN_FAIL);
				}else if(resultCode == 3){
					 mHandlerMain.sendEmptyMessage(UN_CANCEL);
				}
			}
			});
		} catch (Exception e) {
			mHandlerMain.obtainMessage(UN_FAIL).sendToTarget();
			e.printStackTrace();
		}
	}
	
	
	
	/** mm.purchasesdk.OnPurchaseListener 回调 */
	public class IAPListener implements OnPurchaseListener{
		
		private final String TAG = "IAPListener";
		private String payCode;
		private Handler iapHandler;
		
		/**
		 * Keeps the pay code so onInitFinish can append it to its result text for the order step.
		 */
		public IAPListener(Handler iapHandler, String paycode) {
			this.iapHandler = iapHandler;
			this.payCode = paycode;
		}		

		@Override
		public void onAfterApply() {	

		}

		@Override
		public void onAfterDownload() {
		}

		@Override
		public void onBeforeApply() {
		}

		@Override
		public void onBeforeDownload() {
		}

		@Override
		public void onBillingFinish(int arg0, HashMap arg1) {
			Log.d(TAG, "billing finish, status code = " + arg0);
			
			String result = "订购结果：订购成功";
		    // If one of these codes arrives with a null result map, no message is sent at all.
		    if (arg0 == 102|| arg0==104||arg0 ==1001) { //订购成功的状态码
		    	if (arg1 != null) {
		          // Each field is appended only when present and not blank; e.g. Paycode P1 and
		          // TradeID T9 give "订购结果：订购成功,Paycode:P1,tradeid:T9".
		          String Paycode = (String)arg1.get("Paycode");//商品代码
		          if ((Paycode != null) && (Paycode.trim().length() != 0)) {
		            result = result + ",Paycode:" + Paycode;
		          }
		          String TradeID = (String)arg1.get("TradeID");	//交易ID
		          if ((TradeID != null) && (TradeID.trim().length() != 0)) {
		            result = result + ",tradeid:" + TradeID;
		          }
		          String LeftDay = (String)arg1.get("LeftDay");//剩余时间
		          if ((LeftDay != null) && (LeftDay.trim().length() != 0)) {
		            result = result + ",剩余时间 ： " + LeftDay;
		          }
		          String OrderId = (String)arg1.get("OrderId"); //下单ID
		          if ((OrderId != null) && (OrderId.trim().length() != 0)) {
			            result = result + ",OrderID ： " + OrderId;
			          }
		          String ORDERTYPE = (String)arg1.get("OrderType");//点播方式      
		          if ((ORDERTYPE != null) && (ORDERTYPE.trim().length() != 0)) {
			            result = result + ",ORDERTYPE:" + ORDERTYPE;
			          }	          
		          mHandlerMain.obtainMessage(CM_SUCCESS,  result).sendToTarget();
		        }
		        
		    }else { //其他状态
		        // Any other status becomes CM_FAIL carrying the SDK's reason text for that code.
		        result = "订购结果：" + Purchase.getReason(arg0);
		        mHandlerMain.obtainMessage(CM_FAIL,  result).sendToTarget();
		    }
		}
		
		

		@Override
		public void onInitFinish(int arg0) {
			Log.d(TAG, "Init finish, status code = " + arg0);
			String result = "初始化结果：" + Purchase.getReason(arg0);
		    // Posts obj "reason,payCode" to the handler given at construction, whatever the init
		    // status; the INIT_FINISH case splits on the comma to recover the code.
		    iapHandler.obtainMessage(INIT_FINISH, result + "," + payCode).sendToTarget();		   
		}

		@Override
		public void onQueryFinish(int arg0, HashMap arg1) {
		}

		@Override
		public void onUnsubscribeFinish(int arg0) {
		}
			
	}
	
	// Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	// constructed this instance.
	public Handler mHandler = new Handler() {  
		private final String TAG = "IAPListener";
		
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
	        case INIT_FINISH: 
	        	try {
	                String strMsg = (String) msg.obj;
	                // Takes the second comma-separated field, so it relies on the reason text
	                // containing no comma; e.g. "初始化结果：R,30000" yields "30000".
	                String payCode = strMsg.split(",")[1];
	               
		               	// Re-posts instead of ordering inline, so the order runs in a later pass
		               	// of the same looper.
		               	mHandler.obtainMessage(BILL_START,payCode).sendToTarget();
		               
	            } catch (Exception e) {
	                e.printStackTrace();
	                
	                mHandlerMain.obtainMessage(CM_FAIL, "支付异常").sendToTarget();
	            }
	            break;
	        case BILL_START:
	            try {
		                String payCode = (String) msg.obj;
		                // Orders a quantity of one with the listener created in billing, whose
		                // onBillingFinish then reports to the main handler.
		                purchase.order(mContext, payCode, 1, "test", false, mListener);
		            } catch (Exception e) {
		                e.printStackTrace();
		                mHandlerMain.obtainMessage(CM_FAIL, "支付异常").sendToTarget();
		          }	           
	            break;
	  
	          }        	
		  }
		};
}
