/*
 * Decides whether text typed into TextInputDialog is accepted; returning false keeps the dialog
 * open.
 */
package com.obdevo.tv.view.dialog;

public interface TextInputValidator {

    boolean validate(String text);
}
