/*
 * Holds a host URL and a parameter string; toString prints both as labelled pairs, leaving null
 * values blank.
 */
package com.tencent.hy.module.room;

public final class RoomUrlParams {
	public String hostUrl;
	public String para;
	
	public final String toString(){
		StringBuffer strB=new StringBuffer();
		strB.append("hostUrl = ");
		if(hostUrl!=null){
			strB.append(hostUrl);
		}
		strB.append(",");
		strB.append("para = ");
		if(para!=null){
			strB.append(para);
		}
		return strB.toString(); 
	}
}
