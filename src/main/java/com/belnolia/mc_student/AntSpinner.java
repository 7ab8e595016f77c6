/*
 * Spinner that reports position 0 as its selection while a click is being handled. performClick
 * clears the flag, runs the base click handling, then sets the flag back, and
 * getSelectedItemPosition reads the flag.
 */
package com.belnolia.mc_student;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class AntSpinner extends Spinner {

	/**
	 * True at all times except during performClick, so normal callers see the real selection.
	 */
	private boolean mToggleFlag = true;
	
	public AntSpinner(Context context) {		
		super(context);
	}

	public AntSpinner(Context context, int mode) {
		super(context, mode);
	}

	public AntSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AntSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AntSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
		super(context, attrs, defStyle, mode);
	}

	// Reports position 0 while the popup is being opened, so the dropdown does not pre-select the current item
	@Override
	public int getSelectedItemPosition() {

		if (!mToggleFlag) {
			return 0;
		} else {
			return super.getSelectedItemPosition();
		}
	}

	@Override
	public boolean performClick() {	
		// The flag must be cleared before the base call and restored after it, because any
		// position query made while the base class handles the click should get 0.
		mToggleFlag = false;
		boolean result = super.performClick();
		mToggleFlag = true;
		return result;
	}
}
