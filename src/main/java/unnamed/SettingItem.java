package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One setting: its name, its option list, its preference key, and the index of the current choice.
 */
public class SettingItem {
	public String title;
	public List<String> options = new ArrayList<String>();
	public String key;
	public int selected;
}
