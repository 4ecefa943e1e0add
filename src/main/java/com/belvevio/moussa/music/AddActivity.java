package com.belvevio.moussa.music;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an audio file with the system's picker and copies it into the music folder
 * as .mp3, where the main page lists it. A cancelled pick just finishes.
 */
public class AddActivity extends AppCompatActivity {
	
	private Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		pick.setType("audio/*");
		startActivityForResult(pick, 1001);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		if (_requestCode == 1001 && _resultCode == Activity.RESULT_OK && _data != null && _data.getData() != null) {
			Uri _uri = _data.getData();
			String _path = FileUtil.getExternalStorageDir().concat(getString(R.string.path));
			FileUtil.makeDir(_path);
			String _name = _fileName(_uri).replaceAll("\\.[^.]*$", "").concat(".mp3");
			try (InputStream _in = getContentResolver().openInputStream(_uri);
			OutputStream _out = new FileOutputStream(_path.concat("/").concat(_name))) {
				byte[] _buffer = new byte[8192];
				int _count;
				while ((_count = _in.read(_buffer)) != -1) {
					_out.write(_buffer, 0, _count);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
	
	// The picked file's own name: the provider's display name, else the Uri's last segment.
	public String _fileName(final Uri _uri) {
		try (Cursor _cursor = getContentResolver().query(_uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			if (_cursor != null && _cursor.moveToFirst()) {
				return _cursor.getString(0);
			}
		}
		return _uri.getLastPathSegment();
	}
}
