/*
 * Extends SpinnerFragment with a priority string held in a field and read and set through plain
 * accessors.
 */
package com.example.chortke.Model;

import com.example.chortke.SpinnerFragment;

public class SekeSpinnerModel extends SpinnerFragment {

	private String proritySeke;

	public String getProritySeke() {
		return proritySeke;
	}

	public void setProritySeke(String proritySeke) {
		this.proritySeke = proritySeke;
	}
}
