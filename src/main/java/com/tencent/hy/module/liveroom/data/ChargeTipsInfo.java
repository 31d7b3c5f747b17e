/*
 * Holds one charge-tips activity record with a plain getter and setter for each field: its id,
 * whether it is running, the tip text and the link to open. Fields stay at 0, false and null until
 * set, and the class is Serializable so it can travel inside OperActivityInfo.
 */
package com.tencent.hy.module.liveroom.data;

import java.io.Serializable;

public class ChargeTipsInfo implements Serializable{
	private long id             = 0;			//活动数据id
	private boolean is_act      = false;      //是否进行中
	private String tips_wording = null;		//提示语
	private String target_url   = null;		//跳转链接
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public boolean is_act() {
		return is_act;
	}

	public void setIs_act(boolean is_act) {
		this.is_act = is_act;
	}
	
	public String getTips_wording() {
		return tips_wording;
	}
	
	public void setTips_wording(String tips_wording) {
		this.tips_wording = tips_wording;
	}
	
	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}
}
