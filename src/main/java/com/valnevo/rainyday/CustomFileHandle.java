package com.valnevo.rainyday;

import android.content.Context;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file handle that reads the named file from the app's assets through the given context.
 */
public class CustomFileHandle extends FileHandle {

	private Context mContext;

	public CustomFileHandle(String pFileName, Context pContext) {
		super(pFileName, FileType.Internal);
		mContext = pContext;
	}

	@Override
	public InputStream read() {
		try {
			return mContext.getAssets().open(path());
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading asset: " + path(), e);
		}
	}
}
