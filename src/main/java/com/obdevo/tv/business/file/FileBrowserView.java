/*
 * Contract for a file list screen: read or replace its entries, refresh it, and switch its loading
 * or empty state.
 */
package com.obdevo.tv.business.file;

import android.app.Activity;

import java.util.List;

public interface FileBrowserView {
	public Activity getActivity();
	public void refresh();
	public void setFiles(List<FileItem> files);
	public void setLoading(boolean loading);
	public void showEmpty();
	public List<FileItem> getFiles();
}
