package com.obdevo.tv.business.file.opt;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.business.smb.SmbFileServer;
import com.obdevo.tv.business.smb.SmbHelper;
import com.obdevo.tv.utils.PathUtils;

import unnamed.pi;
import unnamed.pj;

class SmbFileListTask extends ListAction {

	@Override
	protected void cancel() {
		cancelled = true;
	}

	/**
	 * Refreshes the parent's name, path and directory flag from the server before listing. The
	 * size is recorded only for files under COPY or CUT. Returns null for files, or when no helper
	 * matches the source.
	 */
	@Override
	protected List<OperationItem2> list(OperationItem2 listTask, OperationKind mode) throws MalformedURLException, pi {
		FileItem parent = listTask.source;
		SmbHelper smbFileServer = SmbFileServer.getInstance()
				.getSmbHelper(listTask.getSourcePath());
		if (smbFileServer == null) {
			return null;
		}
		pj smbFile = smbFileServer.getSmbFile(parent.filePath);
		parent.fileName = smbFile.j();
		parent.filePath = smbFile.l();
		parent.isDirectory = smbFile.v();
		if ((mode == OperationKind.COPY || mode == OperationKind.CUT)
				&& parent.isDirectory == false) {
			parent.fileSize = smbFile.D();
		}
		if (parent.isDirectory) {
			return listChildren(listTask, smbFile);
		} else {
			return null;
		}
	}

	List<OperationItem2> listChildren(OperationItem2 listTask, pj parent)
			throws pi {

		if (!listTask.source.isDirectory) {
			return null;
		}
		pj[] children = parent.y();
		// Null, not an empty list, for a directory with no children.
		if (children == null || children.length == 0) {
			return null;
		}

		List<OperationItem2> copyList = new ArrayList<OperationItem2>(children.length);
		String desPath = listTask.getTargetPath();
		// When no target directory results, children get no target item.
		desPath = getTargetDir(desPath);

		for (pj child : children) {
			// Cancelling mid-listing discards the partial list and returns null.
			if (cancelled) {
				return null;
			}
			OperationItem2 copyItem = new OperationItem2();
			FileItem item = new FileItem();
			item.fileName = child.j();
			item.filePath = child.l();
			item.isDirectory = child.v();
			copyItem.source = item;
			copyItem.note = listTask.note;

			if (desPath != null) {
				FileItem des = new FileItem();
				des.fileName = item.fileName;
				des.isDirectory = item.isDirectory;
				des.filePath = PathUtils.joinPathWithTrailingSlash(desPath,
						des.fileName, des.isDirectory);
				copyItem.target = des;
			}

			copyList.add(copyItem);
		}
		return copyList;
	}

	/**
	 * Ignores parent and always returns Long.MAX_VALUE - 1.
	 */
	static long getUnlimitedSize(String parent) {
		return 9223372036854775806L;
	}

}
