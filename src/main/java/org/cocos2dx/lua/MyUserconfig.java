/*
 * Declares saving, reading and clearing of a UserInfo record, plus boolean, int and String
 * settings read by key with a caller-given fallback of the same type.
 */
package org.cocos2dx.lua;

import com.garlevel.sdk.info.UserInfo;

/**
 * @brief 个人信息保存接口
 */
public interface MyUserconfig {

	public boolean checkAccount();

	public void clearData();

	public UserInfo getUserinfo();

	public boolean getValueBoolean(String key, boolean defult);

	public int getValueInt(String key, int defult);

	public String getValueString(String key, String defult);

	public void saveInfo(UserInfo info);

	public void setValueBoolean(String key, boolean value);

	public void setValueInt(String key, int value);

	public void setValueString(String key, String value);
}
