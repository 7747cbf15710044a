/*
 * Pairs time strings with BackItem lists; the constructor creates both lists empty so callers can
 * add at once.
 */
package teldenex.appstore.bean;

import java.util.ArrayList;

public class Back {
	public ArrayList<String> timeList;
	public ArrayList<ArrayList<BackItem>> backList;
	public Back() {
		timeList = new ArrayList<String>();
		backList = new ArrayList<ArrayList<BackItem>>();
	}
}
