/*
 * An alert dialog that asks for one line of text, prefilled with inputText, whose OK button
 * accepts only text the validator approves. The input field, validator and text are
 * package-visible so the OK listener can read the field, store the result in inputText and call
 * the validator.
 */
package com.obdevo.tv.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obdevo.tv.R;

public class TextInputDialog extends AlertDialog {

	private String title;
	private String message;
	private View layoutView;
	EditText inputField;
	TextInputValidator validator;
	String inputText;
	private Context context;

	public TextInputDialog(Context context, String title, String message,
						   String inputText, TextInputValidator validator) {
		super(context);
		this.title = title;
		this.message = message;
		this.validator = validator;
		this.inputText = inputText;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title, message, view and buttons are all set before super.onCreate, because AlertDialog
		// builds its layout from what has been set up to that point.
		layoutView = getLayoutInflater().inflate(R.layout.xbfile_textinput_dialog, null);
		setTitle(title);
		setMessage(message);

		// get input field
		inputField = (EditText) layoutView.findViewById(R.id.text);
		inputField.setText(inputText);

		setView(layoutView);

		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
				new TextInputOkListener(this));
		// A null listener means Cancel just closes the dialog.
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
				(DialogInterface.OnClickListener) null);
		super.onCreate(savedInstanceState);
		// The button exists only now; its own listener leaves the dialog open on rejected text.
		getButton(BUTTON_POSITIVE).setOnClickListener(new TextInputOkListener(this));
	}
}
