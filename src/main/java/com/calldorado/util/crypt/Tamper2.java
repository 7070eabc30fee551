/*
 * Fingerprints two layouts by inflating them under the library theme, concatenating the fully
 * qualified class names of every view in each tree, and returning the Base64 MD5 of that string.
 * The classNames builder is shared between printFullTree and the recursive walk, so printFullTree
 * empties it before each walk.
 */
package com.calldorado.util.crypt;

import android.content.Context;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calldorado.android.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import unnamed.CdoLogger;

public class Tamper2
{
	private static final String TAG = "Tamper2";

	private String printFullTree(Context c)
	{
		LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(c, R.style.CdoAppTheme)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view1 = inflater.inflate(R.layout.cdo_aftercall, null);
		View view2 = inflater.inflate(R.layout.cdo_card_generic_list_item, null);

		classNames.setLength(0);
		recursiveLoopChildren(view1, true);
		recursiveLoopChildren(view2, true);

		String returnString = classNames.toString();
		CdoLogger.debug(TAG, "Combined layouts = " + returnString);

		return returnString;
	}

	/**
	 * Pre-order walk: the root's name is appended only on the first call, and each child's name is
	 * appended by its parent just before recursing, so every view appears once; a root with one
	 * child yields the root's name followed by the child's.
	 */
	private void recursiveLoopChildren(View v, boolean isFirstCall)
	{
		if (v == null)
		{
			return;
		}

		if(isFirstCall)
		{
			classNames.append(v.getClass().getName());
		}
		if (v instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++)
			{
				View child1 = vg.getChildAt(i);

				classNames.append(child1.getClass().getName());
				recursiveLoopChildren(child1, false);
			}
		}
	}

	private StringBuilder classNames = new StringBuilder();

	private String getMd5Base64(byte[] data)
	{
		try
		{
			byte[] array = MessageDigest.getInstance("MD5").digest(data);
			// Base64.DEFAULT ends its output with a newline, which trim removes; the method
			// returns null if MD5 is unavailable.
			return Base64.encodeToString(array, Base64.DEFAULT).trim();
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public String getMd5OfLayouts(Context c)
	{
		String layoutString = printFullTree(c);
		return getMd5Base64(layoutString.getBytes());
	}
}
