/*
 * Listing step for SMB batches. list refreshes the item's source FileItem from the share and, for
 * a directory, expands it into one SourceTargetPair per child, whose target is the child's name
 * joined under getTargetDir of the item's target. Files and paths without a helper yield null.
 */
package com.obdevo.tv.business.file.opt;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.business.smb.SmbFileServer;
import com.obdevo.tv.business.smb.SmbHelper;
import com.obdevo.tv.utils.PathUtils;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

class SmbFileListTask extends ListAction {

	@Override
	protected void cancel() {
		// Sets the flag that listChildren checks before each child.
		cancelled = true;
	}

	@Override
	protected List<SourceTargetPair> list(SourceTargetPair listTask, OperationKind mode) throws MalformedURLException, SmbException {
		// The source FileItem is overwritten with the share's name, path and directory flag; a
		// file's size is filled in only for COPY and CUT.
		FileItem parent = listTask.source;
		SmbHelper smbFileServer = SmbFileServer.getInstance()
				.getSmbHelper(listTask.getSourcePath());
		if (smbFileServer == null) {
			return null;
		}
		SmbFile smbFile = smbFileServer.getSmbFile(parent.filePath);
		parent.fileName = smbFile.getName();
		parent.filePath = smbFile.getPath();
		parent.isDirectory = smbFile.isDirectory();
		if ((mode == OperationKind.COPY || mode == OperationKind.CUT)
				&& parent.isDirectory == false) {
			parent.fileSize = smbFile.length();
		}
		if (parent.isDirectory) {
			return listChildren(listTask, smbFile);
		} else {
			return null;
		}
	}

	List<SourceTargetPair> listChildren(SourceTargetPair listTask, SmbFile parent)
			throws SmbException {

		if (!listTask.source.isDirectory) {
			return null;
		}
		// A missing or empty child list and a cancel partway through the loop all return null.
		SmbFile[] children = parent.listFiles();
		if (children == null || children.length == 0) {
			return null;
		}

		List<SourceTargetPair> copyList = new ArrayList<SourceTargetPair>(children.length);
		String desPath = listTask.getTargetPath();
		desPath = getTargetDir(desPath);

		for (SmbFile child : children) {
			if (cancelled) {
				return null;
			}
			SourceTargetPair copyItem = new SourceTargetPair();
			FileItem item = new FileItem();
			item.fileName = child.getName();
			item.filePath = child.getPath();
			item.isDirectory = child.isDirectory();
			copyItem.source = item;
			// Each child inherits the parent's note; when getTargetDir gives null the pair gets no
			// target.
			copyItem.note = listTask.note;

			if (desPath != null) {
				FileItem des = new FileItem();
				des.fileName = item.fileName;
				des.isDirectory = item.isDirectory;
				// Directory children get a trailing slash on their target path.
				des.filePath = PathUtils.joinPathWithTrailingSlash(desPath,
						des.fileName, des.isDirectory);
				copyItem.target = des;
			}

			copyList.add(copyItem);
		}
		return copyList;
	}

	/**
	 * Ignores parent and returns one less than Long.MAX_VALUE.
	 */
	static long getUnlimitedSize(String parent) {
		return 9223372036854775806L;
	}

}
