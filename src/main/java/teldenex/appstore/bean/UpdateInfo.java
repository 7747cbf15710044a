/*
 * Adds a size string to ApkInfoItem; clone returns ApkInfoItem's clone result unchanged.
 */
package teldenex.appstore.bean;

import com.mx.renrolix.item.ApkInfoItem;

public class UpdateInfo extends ApkInfoItem{

	private static final long serialVersionUID = -7943803951433837465L;
	public String size;
	@Override
	protected Object clone() throws CloneNotSupportedException {
			return super.clone();
	}
	private String copyString(String str) {
		return str == null? null : new String(str);
	}
}
