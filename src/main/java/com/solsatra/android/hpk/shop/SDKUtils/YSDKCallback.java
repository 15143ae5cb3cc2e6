/*
 * Receives YSDK notifications for login, payment, wakeup, crash reporting and play-time limits,
 * and routes each outcome to the shop layer. Login and pay results become toast tips plus calls on
 * YSDKGameApi, or PayError objects passed to the PayCallback held by ShopPay. Wakeup handling uses
 * the Activity given at construction either to show an account-choice dialog or to log out through
 * ShopLogin.
 */
package com.solsatra.android.hpk.shop.SDKUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solsatra.android.hpk.shop.ShopLogin;
import com.solsatra.android.hpk.shop.ShopManager;
import com.solsatra.android.hpk.shop.ShopPay;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;

import x0.PayCallback;
import x0.PayError;

public class YSDKCallback implements UserListener, BuglyListener, PayListener, AntiAddictListener, AntiRegisterWindowCloseListener {
	private Activity activity = null;
	
	public YSDKCallback(Activity activity) 
	{
		this.activity = activity;

	}
	/**
	 * ************************************************Bugly回调************************************************
	 */
	@Override
	public byte[] OnCrashExtDataNotify()
	{
		// No binary extra data is attached to crash reports.
		return null;
	}

	@Override
	public String OnCrashExtMessageNotify() 
	{
		// Appends the current time in the device's default time zone, formatted as year-month-day
		// and hours:minutes:seconds on a 24-hour clock.
		Date date = new Date(); 
    	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    	String dateString= sf.format(date); 
    	// 设置上报bugly的额外信息
		return "new Upload extra crashing message for bugly on " + dateString;
	}

	/**
	 * *********************************************授权登录结果回调*********************************************
	 */	
	@Override
	public void OnLoginNotify(UserLoginRet ret) 
	{
		// A null result is ignored, so neither success nor failure reaches YSDKGameApi.
		if (ret == null) return;
		// Flag 0 is the only success; most other flags show a tip and report failure through
		// handleLoginFailure, while 3101 and 3103 log out instead.
		switch (ret.flag)
		{
			case 0: 
			{	
				YSDKGameApi.getInstance().onLoginSuccess(ret);
				break;
			}
			case 1001: 
			{	//取消授权
				YSDKGameApi.showToastTips("用户取消授权，请重试");
				YSDKGameApi.getInstance().handleLoginFailure("Login failed");
				break;
			}
			case 1002: 
			{	//QQ登录失败，paytoken失效时不按登录失败处理
				YSDKGameApi.showToastTips("QQ登录失败，请重试");
				// When the message names an invalid paytoken, the tip is still shown but
				// handleLoginFailure is skipped, so the login flow gets no failure for it.
				if (null == ret.msg ||
						!ret.msg.contains("check AuthPaytoken failed, paytoken invalid"))
				{
					YSDKGameApi.getInstance().handleLoginFailure("Login failed");
				}
				break;
			}
			case 1003: 
			{	//QQ登录异常	
				YSDKGameApi.showToastTips("QQ登录异常，请重试");
				YSDKGameApi.getInstance().handleLoginFailure("Login failed");
				break;
			}
			case 1004: 
			{	//未安装手Q
				YSDKGameApi.showToastTips("手机未安装手Q，请安装后重试");
				YSDKGameApi.getInstance().handleLoginFailure("Login failed");
				break;
			}
			case 1005: 
			{	//手Q版本太低
				YSDKGameApi.showToastTips("手机手Q版本太低，请升级后重试");
				YSDKGameApi.getInstance().handleLoginFailure("Login failed");
				break;
			}
			case 2000: 
			{	//未安装微信
				YSDKGameApi.showToastTips("手机未安装微信，请安装后重试");
				YSDKGameApi.getInstance().handleLoginFailure("Login failed");
				break;
			}
			case 2001: 
			{	//微信版本太低
				YSDKGameApi.showToastTips("手机微信版本太低，请升级后重试");
				YSDKGameApi.getInstance().handleLoginFailure("Login failed");
				break;
			}
			case 2002: 
			{	//取消授权
				YSDKGameApi.showToastTips("用户取消授权，请重试");
				YSDKGameApi.getInstance().handleLoginFailure("Login failed");
				break;
			}
			case 2003: 
			{	//拒绝授权
				YSDKGameApi.showToastTips("用户拒绝了授权，请重试");
				YSDKGameApi.getInstance().handleLoginFailure("Login failed");
				break;
			}
			case 2004: 
			{	//微信登录失败
				YSDKGameApi.showToastTips("微信登录失败，请重试");
				YSDKGameApi.getInstance().handleLoginFailure("Login failed");
				break;
			}
			case 3100:
			{	//未登录或登录已过期
				YSDKGameApi.showToastTips("您尚未登录或者之前的登录已过期，请重试");
				// The two listed local-record messages likewise show the tip without a failure;
				// any other message, or a null one, reports failure with the same tip text.
				if (null == ret.msg ||
						(!ret.msg.contains("loginWithLocalRecord use bad login platform") && 
								!ret.msg.contains("qq local token invalid")))
				{
					YSDKGameApi.getInstance().handleLoginFailure("您尚未登录或者之前的登录已过期，请重试");
				}
				break;
			}
			case 3101: 
			{	//未进行实名认证，注销登录
				YSDKGameApi.showToastTips("您的账号没有进行实名认证，请实名认证后重试");
				// Logs out against the Activity held by ShopManager, not the one given to this
				// callback.
				YSDKGameApi.getInstance().logout(ShopManager.getInstance().getActivity());
				break;				
			}
			case 3103: 
			{	//未完成实名认证，注销登录
				YSDKGameApi.showToastTips("您的账号没有进行实名认证，请完成实名认证后重试");
				YSDKGameApi.getInstance().logout(ShopManager.getInstance().getActivity());
				break;												
			}
			// Unlisted flags report failure without a tip.
			default:
			{	
				YSDKGameApi.getInstance().handleLoginFailure("Login failed");
				break;
			}
		}
	}

	/**
	 * ************************************************支付结果回调************************************************
	 */
	@Override
	public void OnPayNotify(PayRet ret) 
	{
		// The callback is read from ShopPay when the result arrives, so it must be set before
		// payment starts; every branch except flag 3100 calls it exactly once.
		final PayCallback callback = ShopPay.getInstance().getCallback();
		if (ret.ret == 0)
		{
			// With ret 0, every non-success payState becomes the PayError code, so state 2 yields
			// code 2; only state 1 counts as a cancel.
			switch (ret.payState) 
			{
				case 1:
				{
					//取消支付
					PayError error = new PayError(1, "Payment cancel");
					callback.onCancel(error);
					break;
				}
				case 0:
				{
					//购买成功
					PayError error = new PayError(YSDKGameApi.getInstance().billNo, "china", ShopManager.getInstance().getAccount().getUserId(), ShopManager.getInstance().getAccount().getUserName());
    				// On success the PayError carries the bill number, the literal "china", the
    				// account's id and name, and YSDKGameApi's current transaction, and then goes
    				// to onSuccess.
    				error.setTransaction(YSDKGameApi.getInstance().currentTransaction);
    				callback.onSuccess(error);
					break;
				}
				case -1:
				{
					//支付失败
					PayError error = new PayError(-1, "Payment failed");
					callback.onFailure(error);
					break;
				}
				case 2:
				{
					//购买失败
					PayError error = new PayError(2, "Payment failed");
					callback.onFailure(error);
					break;
				}
				default:
				{	//支付失败
					PayError error = new PayError(ret.payState, "Payment failed");
					callback.onFailure(error);
					break;
				}
			}
		}
		else
		{
			// With a non-zero ret, the flag decides: 4001 is a cancel, and any other flag except
			// 3100 is a failure whose code is the flag itself.
			if (ret.flag == 4001)
			{	
				YSDKGameApi.showToastTips("用户取消支付：" + ret.toString());
				PayError error = new PayError(4001, "Payment cancel");
				callback.onCancel(error);
			}
			else if (ret.flag == 4002)
			{	
				YSDKGameApi.showToastTips("支付失败，参数错误" + ret.toString());
				PayError error = new PayError(4002, "Payment failed");
				callback.onFailure(error);
			}
			else if (ret.flag == 3100)
			{	
				YSDKGameApi.showToastTips("登录态过期，请重新登录：" + ret.toString());
				// An expired login triggers handleLoginFailure instead, so the PayCallback gets no
				// result for this payment.
				YSDKGameApi.getInstance().handleLoginFailure("您尚未登录或者之前的登录已过期，请重试");
			}
			else
			{	
				YSDKGameApi.showToastTips("支付异常" + ret.toString());
				PayError error = new PayError(ret.flag, "Payment failed");
				callback.onFailure(error);
			}
		}
	}

	/**
	 * ***********************************************查询QQ资料以及关系链回调***********************************************
	 */
	@Override
	public void OnRelationNotify(UserRelationRet ret) 
	{		
		if (ret.persons != null && ret.persons.size() > 0)
		{
			String nickName = "";   //好友的昵称
			nickName = ret.persons.firstElement().nickName;
		}
	}
	
	/**
	 * ***********************************************拉起回调***********************************************
	 */
	@Override
	public void OnWakeupNotify(WakeupRet ret)
	{
		// When the Activity is null or finishing, the whole process is killed rather than the flag
		// being handled.
		if ( activity == null || activity.isFinishing()) 
		{
			android.os.Process.killProcess(android.os.Process.myPid());
        }
		else
		{
			switch (ret.flag) 
			{
				case 3302:
				{	//无需处理
					break;
				}
				case 3303:
				{	//本地的帐号和拉起的帐号不一致，需要用户选择用哪个帐号进行登陆
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("异账号提示");
					builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
					// The positive button passes false and the neutral button passes true to
					// switchUser; if the switch fails, either choice logs out through ShopLogin.
					builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							if (!YSDKApi.switchUser(false)) 
							{
								//切换账号失败,注销登录
								ShopLogin.getInstance().logout(activity);	
							}
						}
					});
					builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							if (!YSDKApi.switchUser(true))
							{
								//切换账号失败,注销登录
								ShopLogin.getInstance().logout(activity);	
							}
						}
					});
					builder.show();
					break;					
				}
				// Any wakeup flag other than 3302 and 3303 logs out.
				default:
				{	//注销登录
					ShopLogin.getInstance().logout(activity);		
					break;					
				}
			}
		}
	}
	
	@Override
	public void onLoginLimitNotify(AntiAddictRet ret)
	{
		// Only ret 0 opens the anti-addiction dialog and other values are ignored;
		// onTimeLimitNotify below behaves the same way.
		if(ret.ret == 0)
		{	//登录受限
			YSDKGameApi.getInstance().showAntiAddictDialog(ret);		
        }
	}
	
	@Override
	public void onTimeLimitNotify(AntiAddictRet ret)
	{
		if(ret.ret == 0)
		{	//游戏时长受限
			YSDKGameApi.getInstance().showAntiAddictDialog(ret);	
        }
	}
	@Override
	public void onWindowClose()
	{
		// Closing the registration window is handled as a failed login, after a tip asking the
		// user to log in again.
		YSDKGameApi.showToastTips("请重新登录游戏");
		YSDKGameApi.getInstance().handleLoginFailure("Login failed");
	}
}
