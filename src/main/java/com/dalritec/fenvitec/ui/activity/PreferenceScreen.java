/*
 * Registers itself as the click listener on five deck and difficulty controls. After the
 * superclass handles a click on any of them, it calls onResume() again and shows a PaidDialog.
 */
package com.dalritec.fenvitec.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dalritec.scopacore.ui.PaidDialog;

public class PreferenceScreen extends com.dalritec.scopacore.ui.activity.PreferenceScreen {

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		this.siciliane.setOnClickListener(this);
		this.trevigiane.setOnClickListener(this);
		this.bergamasche.setOnClickListener(this);
		this.francesi.setOnClickListener(this);
		this.hard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The check compares view ids, so a click on any of the five controls brings up the
		// dialog.
		if (v.getId() == this.bergamasche.getId()
				|| v.getId() == this.hard.getId()
				|| v.getId() == this.trevigiane.getId()
				|| v.getId() == this.siciliane.getId()
				|| v.getId() == this.francesi.getId()) {
			onResume();
			PaidDialog paidDialog = new PaidDialog(this);
			paidDialog.show();
		}
	}
}
