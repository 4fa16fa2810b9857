package com.garlevel.sdk;

public interface GameCallbackListener {
	/**
	 * 
	 * @param state 0：成功  -1 ：失败
	 * @param objet 
	 */
	public void callback(int state,Object objet);
}
