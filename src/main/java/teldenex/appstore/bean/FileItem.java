/*
 * Describes one file-system entry by name, path and a file/folder type code.
 */
package teldenex.appstore.bean;

public class FileItem {
	public String name;
	public int type;//1:file  0:folder
	public String path;
}
