/*
 * Serves files of the private documents directory to other apps through a ContentProvider. uriFor
 * turns a file into a content URI holding only its name, and each lookup maps the URI's last
 * segment back to a file in that directory. openFile, getType and query give the bytes, a MIME
 * type from the extension, and the display name and size; insert, delete and update change nothing
 * and return null or 0.
 */
package org.welsalor.base.other;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

import org.welsalor.base.Config;

/**
 * Read-only access for other apps (share / open) to the files in Config.getPrivateDocumentsDir(),
 * as content://org.welsalor.ds.documents/<file name>.
 */
public class DocumentsProvider extends ContentProvider {
	public static final String AUTHORITY = "org.welsalor.ds.documents";

	public static Uri uriFor(File file) {
		return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(file.getName()).build();
	}

	private static File fileOf(Uri uri) {
		// getName keeps only the segment's final name part, so a segment such as "a/b.xls"
		// resolves to b.xls inside the documents directory.
		return new File(Config.me().getPrivateDocumentsDir(), new File(uri.getLastPathSegment()).getName());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The file is opened read-only whatever mode the caller asks for; a missing file raises
		// FileNotFoundException.
		return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// Matched case-insensitively, e.g. "Report.XLS" gives the Excel type; other extensions
		// fall back to octet-stream.
		String name = uri.getLastPathSegment().toLowerCase();
		if (name.endsWith(".xls")) {
			return "application/vnd.ms-excel";
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File f = fileOf(uri);
		MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
		// One row is returned even for a missing file, whose length() is 0.
		c.addRow(new Object[] {f.getName(), f.length()});
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
