/*
 * Encodes request text for transport. The text becomes uppercase hex, the native getEncryptString
 * processes it in blocks, and DESencryption encrypts the joined output with a key from the same
 * library.
 */
package com.rensabex;

import com.garlevel.sdk.http.DESencryption;

public class Jni {

	private static Jni myJni;
	private static String hexString="0123456789ABCDEF";
	private final static int blockLength = 500;

	static {
		System.loadLibrary("jni");
	}

	private native String getEncryptString(String data,boolean isend);

	public static Jni getInstance() {
		if (myJni == null) {
			myJni = new Jni();
		}
		return myJni;
	}



	public String encode(String str) { 
		byte[] bytes=str.getBytes(); 
		StringBuilder sb=new StringBuilder(bytes.length*2); 
		for(int i=0;i<bytes.length;i++) 
		{ 
			// Each byte becomes two hex digits, high nibble first, so "A" (0x41) gives "41".
			sb.append(hexString.charAt((bytes[i]&0xf0)>>4)); 
			sb.append(hexString.charAt((bytes[i]&0x0f)>>0)); 
		} 
		return sb.toString(); 
	} 






	/**
	 * Example with 1200 hex characters: blocks 0–500 and 500–1000 go with false, the loop exits
	 * with i=3, and 1000–1200 goes with true. With exactly 1000, the second block breaks out with
	 * true.
	 */
	public String encryptString(String oriString) {
		// 按blockLength分段交给jni加密，最后一段标记为结束
		if (oriString==null || oriString.length()==0) return "";
		String hex=encode(oriString);
		int length = hex.length();
		StringBuffer sb = new StringBuffer();
		int i = 1;
		if(length>=blockLength){
			for (i=1;i<length/blockLength+1 ;i++ ) {
				if(length%blockLength==0 && i==length/blockLength ){
					sb.append(getEncryptString(hex.substring((i-1)*blockLength, i*blockLength), true));
					break;
				}
				sb.append(getEncryptString(hex.substring((i-1)*blockLength, i*blockLength), false));

			}
			if (length%blockLength!=0) {

				sb.append(getEncryptString(hex.substring((i-1)*blockLength, length), true));
			}
		}else{
			sb.append(getEncryptString(hex, true));
		}
		// The DES key is the first eight characters of the native output for "a".
		return DESencryption.getEncString(sb.toString(), getEncryptString("a",true).substring(0, 8));
	}

}
