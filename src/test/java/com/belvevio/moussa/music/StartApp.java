package com.belvevio.moussa.music;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the manifest's launcher activity as Android does, with the
 * storage permission granted, and prints what the list page shows, row by row. It asserts nothing,
 * so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends Host {
	
	@Test
	public void listPage() {
		start();
		ListView list = view(R.id.listview1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println(row(R.id.listview1, i));
		}
	}
}
