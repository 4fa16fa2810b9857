/*
 * Hosts the payment screens in one Dialog by swapping its window content between four views. Each
 * view is created on first use and then kept, so later calls only give it new data before
 * setContentView, setLayout (full width, wrapped height) and show. token is stored by
 * showPayModeDialog and handed to PayModeView and PayModeCardView only when they are created, so a
 * view built earlier keeps the token it was given.
 */
package com.garlevel.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.MResourse;
import com.garlevel.sdk.info.PayInfo;

import java.util.List;

public class PayDiolog extends Dialog{

	public Activity context;
	
	PayModeView payModeView;
	
	PayModeCardView payModeCardView;
	
	PayModeCardMoneyView payModeCardMoneyView;
	
	PayModeCardTypeView payModeCardTypeView;
	
	/**
	 * Set by showPayModeDialog and read when PayModeView or PayModeCardView is first created.
	 */
	public String token;
	
	public PayDiolog(Activity context) {
		// The theme is looked up at run time through MResourse by the name MyDialogStyle.
		super(context, MResourse.getIdByName(context, "style", "MyDialogStyle"));
		this.context = context;
	} 
	
	/**
	 * Shows the mode screen again only if showPayModeDialog has already built payModeView;
	 * otherwise it does nothing. Failures here are swallowed without logging.
	 */
	public void setPayModeDialog() {
		try {
			if (payModeView != null) {
				Window window = getWindow();
				window.setContentView(payModeView);
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				show();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 
	 * @param card_type 卡类型
	 */
	public void showPayModeCardDialog(int card_type) {
		try {
			// When this overload creates the view, it passes a null list.
			if (payModeCardView == null) {
				payModeCardView = new PayModeCardView(context, null,token);
			}
			payModeCardView.setCard_type(card_type);
			Window window = getWindow();
			window.setContentView(payModeCardView);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			show();	
		} catch (Exception e) {
			System.out.println(CommTool.getErrorStack(e, -1));
		}
	}
	
	/**
	 * 
	 * @param money_position 选中的面值位置
	 * @param listMoneys 面值列表
	 */
	public void showPayModeCardDialog(int money_position, List<PayInfo> listMoneys){
		try {
			if (payModeCardView == null) {
				payModeCardView = new PayModeCardView(context, null,token);
			}
			payModeCardView.setMoney_position(money_position, listMoneys);
			Window window = getWindow();
			window.setContentView(payModeCardView);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			show();	
		} catch (Exception e) {
			System.out.println(CommTool.getErrorStack(e, -1));
		}
	}

	/**
	 * 
	 * @param listMoneys 面值列表
	 * @param clearData 是否清空数据
	 */
	public void showPayModeCardDialog(List<PayInfo> listMoneys, boolean clearData) {
		try {
			// listMoneys reaches the view only when this call creates it. An existing view keeps
			// its current data unless clearData asks it to clear.
			if (payModeCardView == null) {
				payModeCardView = new PayModeCardView(context, listMoneys, token);
			}
			if (clearData) {
				payModeCardView.clearData();
			}
			
			Window window = getWindow();
			window.setContentView(payModeCardView);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			show();	
		} catch (Exception e) {
			System.out.println(CommTool.getErrorStack(e, -1));
		}
	}
	
	public void showPayModeCardMoneyDialog(List<PayInfo> listMoneys) {
		try {
			if (payModeCardMoneyView == null) {
				payModeCardMoneyView = new PayModeCardMoneyView(context);
			}
			payModeCardMoneyView.setContent(listMoneys);
			
			Window window = getWindow();
			window.setContentView(payModeCardMoneyView);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			System.out.println("show------------");
			show();	
		} catch (Exception e) {
			System.out.println(CommTool.getErrorStack(e, -1));
		}
	}
	
	public void showPayModeCardTypeDialog() {
		try {
			if (payModeCardTypeView == null) {
				payModeCardTypeView = new PayModeCardTypeView(context);
			}
			
			Window window = getWindow();
			window.setContentView(payModeCardTypeView);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			show();	
		} catch (Exception e) {
			System.out.println(CommTool.getErrorStack(e, -1));
		}
	}
	
	public void showPayModeDialog(PayInfo payInfo, String token) {
		this.token = token; 
		try {
			if (payModeView == null) {
				payModeView = new PayModeView(context, this.token);
			}
			payModeView.setPayInfo(payInfo);
			Window window = getWindow();
			window.setContentView(payModeView);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			show();	
		} catch (Exception e) {
			System.out.println(CommTool.getErrorStack(e, -1));
		}
	}
}
