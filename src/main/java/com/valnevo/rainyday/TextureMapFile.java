/*
 * Reads a text asset line by line and parses the space-separated integers after the first '=' on
 * each line. Every four consecutive integers fill one Map as x, y, width and height, and each Map
 * is appended to mMapList. mValueIndex persists across lines and calls, so a group of four can
 * span lines, and Clear empties the list without resetting that index.
 */
package com.valnevo.rainyday;

import android.content.Context;

import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class TextureMapFile
{
	private Array<Map> mMapList = new Array<Map>();
	private int NextValue = 0;
	private int mValueIndex = 0;
	private int mTextureIndex = 0;

	public class Map
	{
		int X = 0;
		int Y = 0;
		int Width = 0;
		int Height = 0;

		public Map()
		{
		}

		public void AddValue(int pIndex, int pValue)
		{
			if (pIndex == 0) // x
				X = pValue;

			if (pIndex == 1) // y
				Y = pValue;

			if (pIndex == 2) // width
				Width = pValue;

			if (pIndex == 3) // height
				Height = pValue;
		}
	}

	public void ReadFile(Context pContext, String pFileName)
	{
		BufferedReader reader = null;

		String tempString = " ";

		try
		{
			reader = new BufferedReader(new InputStreamReader(pContext.getAssets().open(pFileName), "UTF-8"));
			while ((tempString = reader.readLine()) != null)
			{
				// The appended space ends the last number on the line, because ScanValues parses a
				// value only when it reaches a space.
				tempString = tempString + " ";
				for (int index = 0; index < tempString.length(); index++)
				{
					char c = tempString.charAt(index);
					if (c == '=')
					{
						// index + 2 skips the '=' and the one character after it. In "a = 10 20 30
						// 40", '=' is at 2, so scanning starts at 4.
						ScanValues(index + 2, tempString.length(), tempString);
						break;
					}
				}
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private void ScanValues(int pCharStartValue, int pEndValue, String pString)
	{
		int LastStartValue = pCharStartValue;
		Map map;
		for (int i = pCharStartValue; i < pEndValue; i++)
		{

			char c = pString.charAt(i);

			// Each space ends a token, so values must be separated by exactly one space. Two
			// spaces in a row give an empty substring, which parseInt rejects.
			if (c == ' ') // if space
			{
				// Index 0 means a new group of four begins, so a fresh Map is appended and then
				// filled.
				if (mValueIndex == 0)
				{
					mMapList.add(new Map());
				}

				map = mMapList.get(mMapList.size - 1);
				int value = Integer.parseInt((String) pString.subSequence(LastStartValue, i));// int value from scanned char value
				map.AddValue(mValueIndex, value);
				mValueIndex++;

				if (mValueIndex > 3)
				{
					mValueIndex = 0;
				}
				LastStartValue = i + 1;// new start value
			}
		}
	}

	public int GetSize()
	{
		return mMapList.size;
	}

	public Map GetValue(int pIndex)
	{
		return mMapList.get(pIndex);
	}

	public void Clear()
	{
		mMapList.clear();
	}
}
