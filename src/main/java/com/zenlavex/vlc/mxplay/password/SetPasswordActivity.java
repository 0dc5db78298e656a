/*
 * The password lives in the private "data" preferences under "secret_password". onCreate uses only
 * whether the key exists to pick the prompt and to show or hide the second field. confirm is the
 * click handler, and it reads the stored value again on each press. A press that saves a new
 * password or matches the stored one hides the form and fills the list from
 * FileBusiness.getSecretMedia.
 */
package com.zenlavex.vlc.mxplay.password;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.vlc.mxplay.R;
import com.zenlavex.vlc.mxplay.business.FileBusiness;
import com.zenlavex.vlc.mxplay.ui.adapter.FileListAdapter;
import com.zenlavex.vlc.mxplay.util.SPCommon;

/**
 * Sets the password on the first visit (typed twice), later asks for it; the right password shows
 * the secret videos.
 */
public class SetPasswordActivity extends Activity {
	private static final String PASSWORD = "secret_password";
	private SharedPreferences mPreference;
	private EditText mPassword;
	private EditText mPasswordAgain;
	private ListView mSecretList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		mPreference = getSharedPreferences("data", Context.MODE_PRIVATE);
		mPassword = findViewById(R.id.password);
		mPasswordAgain = findViewById(R.id.password_again);
		mSecretList = findViewById(R.id.secret_list);
		// contains, not the value, decides the mode, so the check works before any password is
		// read.
		boolean isSet = mPreference.contains(PASSWORD);
		((TextView) findViewById(R.id.password_prompt))
				.setText(isSet ? R.string.enter_password : R.string.set_password);
		mPasswordAgain.setVisibility(isSet ? View.GONE : View.VISIBLE);
	}

	public void confirm(View view) {
		String password = mPassword.getText().toString();
		// A null result means no password has been stored yet; that choice is made here on every
		// press.
		String saved = mPreference.getString(PASSWORD, null);
		// Checked before both saving and comparing, so an empty password is never stored and is
		// never compared.
		if (TextUtils.isEmpty(password)) {
			mPassword.setError(getString(R.string.password_empty));
			return;
		}
		if (saved == null) {
			// The two fields must match exactly before anything is stored.
			if (!password.equals(mPasswordAgain.getText().toString())) {
				mPasswordAgain.setError(getString(R.string.password_mismatch));
				return;
			}
			// commit writes synchronously, so the password is stored before the list appears.
			mPreference.edit().putString(PASSWORD, password).commit();
			SPCommon.showToast(this, R.string.password_saved);
		} else if (!saved.equals(password)) {
			mPassword.setError(getString(R.string.password_wrong));
			return;
		}
		// Reached both after a first save and after a correct entry, so the same press shows the
		// list.
		findViewById(R.id.password_form).setVisibility(View.GONE);
		mSecretList.setAdapter(new FileListAdapter(this, FileBusiness.getSecretMedia(), mSecretList));
	}
}
