/*
 * Computes an MD5 checksum over the raw bytes of two layout resources and returns it as a
 * 32-character lowercase hex string, or null if MD5 is unavailable. getLayoutChecksum refills the
 * shared list of resource ids, readInAllLayouts concatenates each resource's bytes in list order,
 * and calcMd5 hashes the combined bytes.
 */
package com.calldorado.util.crypt;

import android.content.Context;

import com.calldorado.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import unnamed.CdoLogger;

public class Tamper
{
	private static final String TAG = "Tamper";
	/**
	 * Resource ids read by readInAllLayouts; getLayoutChecksum clears and refills it on every
	 * call, so repeated calls hash the same two layouts.
	 */
	private ArrayList<Integer> cdoLayoutList = new ArrayList<>();

	private String readInAllLayouts(Context c)
	{
		ByteArrayOutputStream combinedBos = new ByteArrayOutputStream();
		for (Integer layout: cdoLayoutList)
		{

			InputStream hybridInputStream = null;
			try
			{
				hybridInputStream = c.getResources().openRawResource(layout);

				// The buffer is sized by available() and filled with one read; an IOException
				// skips the rest of that layout and the loop moves on to the next id.
				byte[] hybridBuffer = new byte[hybridInputStream.available()];
				hybridInputStream.read(hybridBuffer);

				combinedBos.write(hybridBuffer);

			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				if (hybridInputStream != null)
				{
					try
					{
						hybridInputStream.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}

		}

		return calcMd5(combinedBos.toByteArray());
	}

	private String calcMd5(byte[] input)
	{
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(input);
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}

		String str = null;
		if (md != null)
		{

			byte[] digest = md.digest();
			// Signum 1 reads the digest as a positive number, and toString drops leading zeros, so
			// a digest whose first byte is 0x0A yields 31 digits and the loop below pads one zero.
			BigInteger bigInt = new BigInteger(1, digest);

			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(bigInt.toString(16));

			// Pad with leading zeros to the full 32 hex digits
			while (stringBuilder.length() < 32)
			{
				stringBuilder.insert(0, "0");
			}
			str = stringBuilder.toString();
		}
		else
		{
			CdoLogger.debug(TAG, "md = null");
		}
		return str;
	}

	public String getLayoutChecksum(Context c)
	{
		cdoLayoutList.clear();
		cdoLayoutList.add(R.layout.cdo_aftercall);
		cdoLayoutList.add(R.layout.cdo_card_generic_list_item);
		return readInAllLayouts(c);
	}
}
