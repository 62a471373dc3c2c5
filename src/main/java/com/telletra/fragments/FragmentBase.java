/*
 * Gives every tab fragment an onRightMenu hook that does nothing unless a subclass overrides it.
 */
package com.telletra.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the list and page fragments. Main's right-hand button calls onRightMenu of the current
 * tab's fragment.
 */
public class FragmentBase extends Fragment {
	public void onRightMenu(){
	}
}
