/*
 * Callback contract with four void methods, one of them an index-taking overload of select_one.
 */
package com.ralneno.utils;

public interface SelectClickListener {
	public void select_one();

	public void select_one(int index);

	public void select_two();

	public void dismiss();
}
