package org.welsalor.dsw.util;

import org.welsalor.excel.ExcelManager.Column;

/**
 * One exported schedule row; the column indexes follow the export screen's header (date, content,
 * comment, start time, end time, tag).
 */
public class ScheduleExcelInfo {
	@Column(0)
	private String day;
	@Column(1)
	private String title;
	@Column(2)
	private String comment;
	@Column(3)
	private String startTime;
	@Column(4)
	private String endTime;
	@Column(5)
	private String tags;

	public void setDay(String day) {
		this.day = day;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
