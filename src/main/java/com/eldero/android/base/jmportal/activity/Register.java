/*
 * Runs the registration screen. On a button tap it reads the account and password fields, checks
 * them, and passes them to LoginService.regist. A checkbox switches the password field between
 * hidden and plain text. onCreate must inflate the layout before findView looks up the widgets,
 * and initView attaches the listeners to those widgets.
 */
package com.eldero.android.base.jmportal.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.LoginService;

public class Register extends BaseActivity implements View.OnClickListener {

	private Button registerbtn;
	private EditText accountEdt;
	private EditText passwordEdt;
	private CheckBox checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resgister);
		findView();
		initView();
	}

	private void findView() {

		accountEdt = (EditText) findViewById(R.id.register_mail_input);
		passwordEdt = (EditText) findViewById(R.id.register_password_input);
		registerbtn = (Button) findViewById(R.id.register_btnRegister);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
	}

	public void initView() {

		registerbtn.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (checkBox.isChecked()) {

					// When checked, the visible-password variation shows the typed characters;
					// otherwise the plain password variation masks them.
					passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

				} else {
					passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

				// Places the cursor after the last character so it stays at the end once the input
				// type has changed.
				Editable etable = passwordEdt.getText();
				Selection.setSelection(etable, etable.length());
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both values are trimmed, so input made only of spaces counts as empty and is rejected
		// below.
		String userName = accountEdt.getText().toString().trim();
		String userPassword = passwordEdt.getText().toString().trim();

		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)) {
			Toast.makeText(Register.this, "输入信息不合法", Toast.LENGTH_SHORT).show();
		} else if (userPassword.length() < 6) {

			// The length is checked after trimming, so "abc12" (length 5) is rejected and "abc123"
			// (length 6) goes on to registration.
			Toast.makeText(Register.this, "密码长度不得小于6位", Toast.LENGTH_SHORT)
					.show();
		} else {

			LoginService loginService = new LoginService(Register.this);
			loginService.regist(userName, userPassword);
		}
	}

}
