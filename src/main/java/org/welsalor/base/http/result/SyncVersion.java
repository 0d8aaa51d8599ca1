package org.welsalor.base.http.result;

import java.util.Date;

/**
 * The time of the newest row the server holds for the user.
 */
public class SyncVersion {
	private Date lastUpdateDate;

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
}
