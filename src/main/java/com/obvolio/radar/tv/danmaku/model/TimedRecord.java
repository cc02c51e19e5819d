/*
 * Plain data record with public id, type, title, index, icon and url fields, filled either
 * directly or through the constructor.
 */
package com.obvolio.radar.tv.danmaku.model;

public class TimedRecord {
	public long id;
	public int type;
	public String title;
	public int index;
	public String icon;
	public String url;

	public TimedRecord() {

	}

	public TimedRecord(long id, int type, String title, String url, String icon) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.index = index;
		this.icon = icon;
		this.url = url;
	}
}
