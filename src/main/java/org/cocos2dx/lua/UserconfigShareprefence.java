/*
 * Persists the signed-in user's profile and arbitrary key/value settings in one private
 * SharedPreferences file named "user". Every method opens that file afresh from the stored
 * Context, and every write ends in a synchronous commit, so values are on disk when the call
 * returns. saveInfo and getUserinfo use the same key names, so a saved profile reads back field
 * for field. Because the generic setters share the file, clearData wipes them along with the
 * profile.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.info.UserInfo;

/** 
 * @brief 个人信息保存实现类  SharedPreference方式
 */
public class UserconfigShareprefence implements MyUserconfig {

	/**
	 * Used only to open the preferences file; the file name and mode are fixed in every method.
	 */
	private Context context;
	
	public  UserconfigShareprefence(Context context) {
		this.context = context;
	}

	
	@Override
	public boolean checkAccount() {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String userId = sp.getString("uid", "");
		String token = sp.getString("token", "");
		// An account counts as present only when both uid and token pass CommTool.stringValid; a
		// missing key reads as the empty string.
		return (CommTool.stringValid(userId) && CommTool.stringValid(token));
	}
	
	@Override
	public void clearData() {
		SharedPreferences sp  = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sp.edit();
		// Removes every key in the file, including those written by the generic setters, not just
		// the profile fields.
		editor.clear();
		editor.commit();
	}

	@Override
	public UserInfo getUserinfo() {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Missing keys fall back to defaults: empty strings, zero for numbers, and 1 for gender,
		// so right after clearData this returns a profile with gender 1 and everything else empty
		// or zero.
		UserInfo myinfo = new UserInfo();
		myinfo.setHead(sp.getString("head", ""));
		myinfo.setName(sp.getString("username", ""));
		myinfo.setToken(sp.getString("token", ""));
		myinfo.setUid(sp.getString("uid", ""));
		myinfo.setCity(sp.getString("city", ""));
		myinfo.setAge(sp.getInt("age", 0));
		myinfo.setDiamond(sp.getInt("diamond", 0));
		myinfo.setGender(sp.getInt("gender", 1));
		myinfo.setGlamourLevel(sp.getInt("glamourLevel", 0));
		myinfo.setGlamourValue(sp.getInt("glamourValue", 0));
		myinfo.setRichLevel(sp.getInt("richLevel", 0));
		myinfo.setRichValue(sp.getInt("richValue", 0));
		myinfo.setVip(sp.getInt("vip", 0));
		return myinfo;
	}

	@Override
	public boolean getValueBoolean(String key, boolean defult) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The generic getters read the same file as the profile, so a key such as "uid" returns
		// the stored profile value; reading a key with a different type than it was written, e.g.
		// getValueInt on "token", throws ClassCastException.
		return sp.getBoolean(key, defult);
	}

	@Override
	public int getValueInt(String key, int defult) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		return sp.getInt(key, defult);
	}

	@Override
	public String getValueString(String key, String defult) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		return sp.getString(key, defult);
	}

	@Override
	public void saveInfo(UserInfo info) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// All thirteen fields go into one editor and one commit, so the profile is written as a
		// single unit.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("head", info.getHead());
		editor.putString("username", info.getName());
		editor.putString("token", info.getToken());
		editor.putString("uid",	info.getUid());
		editor.putString("city", info.getCity());
		editor.putInt("age", info.getAge());
		editor.putInt("diamond", info.getDiamond());
		editor.putInt("gender", info.getGender());
		editor.putInt("glamourLevel", info.getGlamourLevel());
		editor.putInt("glamourValue", info.getGlamourValue());
		editor.putInt("richLevel", info.getRichLevel());
		editor.putInt("richValue", info.getRichValue());
		editor.putInt("vip", info.getVip());
		editor.commit();
	}

	@Override
	public void setValueBoolean(String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sp.edit();
		// Each setter commits on its own, so a run of calls writes the file once per call.
		editor.putBoolean(key, value);
		editor.commit();
	}

	@Override
	public void setValueInt(String key, int value) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	@Override
	public void setValueString(String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sp.edit();
		editor.putString(key, value);
		editor.commit();
	}


}
