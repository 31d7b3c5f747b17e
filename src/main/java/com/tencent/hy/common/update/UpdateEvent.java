/*
 * A plain data holder for one update check result. toString covers strategy, status, description,
 * URL and version, but leaves out title and notes.
 */
package com.tencent.hy.common.update;

/**
 * UpdateManager升级轮询检查结果
 *
 */
public final class UpdateEvent {
	/**
	 * Both ints default to 0 until a check fills them in.
	 */
	public int updateStrategy = 0; //升级策略
	public int updateStatus = 0; //升级检查结果
	public String description; //更新描述
	public String url; //更新下载地址
	public String versionNo; //更新版本
	public String title;
	public String notes;
	
	public UpdateEvent() {
	}

    @Override
    public final String toString() {
        return "UpdateEvent{" +
                "updateStrategy=" + updateStrategy +
                ", updateStatus=" + updateStatus +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                ", versionNo='" + versionNo + '\'' +
                '}';
    }
}
