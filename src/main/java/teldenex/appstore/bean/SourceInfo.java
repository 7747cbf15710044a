/*
 * Pairs a source slug with its link data string; both start null.
 */
package teldenex.appstore.bean;

public class SourceInfo {
	public String sourceSlug;
	public String linkData;
}
