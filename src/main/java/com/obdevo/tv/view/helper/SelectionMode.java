/*
 * The three modes a file view can be in: Normal, Open or Select.
 */
package com.obdevo.tv.view.helper;

public enum SelectionMode {
	Normal, Open, Select;
}
