package org.welsalor.base.http.sync;

/**
 * Hooks the app registers with SyncManager.
 */
public interface SyncHandler {
	/** After the server took the uploaded rows (main thread). */
	void afterUploadData();

	/** After the downloaded rows were written (background thread). */
	void afterUpdateData();
}
