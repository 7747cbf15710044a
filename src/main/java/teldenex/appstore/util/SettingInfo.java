package teldenex.appstore.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One setting: its name, its option list, and the current choice by name and by index.
 */
public class SettingInfo {
	public String setName;
	public List<String> itemlist = new ArrayList<String>();
	public String currentName;
	public int currentSelect;
}
