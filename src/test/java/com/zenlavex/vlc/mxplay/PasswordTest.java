/*
 * Covers the secret-video password screen opened from the main screen's lock button. A first entry
 * with both fields equal stores the password. A later entry with the second field empty checks it
 * and shows the secret list. Secret rows are stored directly in the database, with files that may
 * or may not exist.
 */
package com.zenlavex.vlc.mxplay;

import static com.zenlavex.vlc.mxplay.TestFiles.file;
import static com.zenlavex.vlc.mxplay.TestFiles.stored;
import static com.zenlavex.vlc.mxplay.TestFiles.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenlavex.vlc.mxplay.password.SetPasswordActivity;
import com.zenlavex.vlc.mxplay.po.POMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/** Opens the secret screen from the main screen's lock button and types the entries. */
	private static SetPasswordActivity enter(Host host, String password, String again) {
		// secretClick starts SetPasswordActivity for a result, and the screen is built from that
		// recorded intent.
		host.activity.secretClick(null);
		SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class,
				shadowOf(host.activity).getNextStartedActivityForResult().intent).setup().get();
		((EditText) screen.findViewById(R.id.password)).setText(password);
		((EditText) screen.findViewById(R.id.password_again)).setText(again);
		screen.findViewById(R.id.password_ok).performClick();
		return screen;
	}

	private static ListAdapter secretList(SetPasswordActivity screen) {
		return ((ListView) screen.findViewById(R.id.secret_list)).getAdapter();
	}

	@Test
	public void setPasswordThenEnterItToSeeSecretVideos() throws Exception {
		// Both rows are secret, but only kept.mp4 exists on disk.
		stored(video("s/kept.mp4"), true);
		stored(file("s/gone.mp4"), true);
		Host host = Host.start();
		// Secret videos stay out of the folder list, so even the "All" row counts 0.
		assertEquals("All 0", TestFiles.folders(host.activity));
		enter(host, "1234", "1234");
		assertEquals("1234", host.activity.getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("secret_password", null));

		// With a password set, an empty second field means the entry is checked against the stored
		// password.
		SetPasswordActivity again = enter(host, "1234", "");
		assertEquals(1, secretList(again).getCount());
		// The missing gone.mp4 is left out of the secret list.
		assertEquals(file("s/kept.mp4").getPath(), ((POMedia) secretList(again).getItem(0)).path);
	}

	@Test
	public void wrongEmptyOrUnequalEntriesAreRefused() throws Exception {
		Host host = Host.start();
		SetPasswordActivity unequal = enter(host, "1234", "4321");
		// Mismatched entries put the error on the second field.
		assertEquals(unequal.getString(R.string.password_mismatch),
				((EditText) unequal.findViewById(R.id.password_again)).getError().toString());
		SetPasswordActivity empty = enter(host, "", "");
		assertEquals(empty.getString(R.string.password_empty),
				((EditText) empty.findViewById(R.id.password)).getError().toString());
		// Neither refused entry stored a password.
		assertFalse(host.activity.getSharedPreferences("data", Context.MODE_PRIVATE).contains("secret_password"));

		enter(host, "1234", "1234");
		SetPasswordActivity wrong = enter(host, "9999", "");
		assertEquals(wrong.getString(R.string.password_wrong),
				((EditText) wrong.findViewById(R.id.password)).getError().toString());
		// A wrong password leaves the list without an adapter and keeps the form shown.
		assertNull(secretList(wrong));
		assertTrue(wrong.findViewById(R.id.password_form).isShown());
	}
}
