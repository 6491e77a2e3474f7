/*
 * Changes the logged-in user's password from two input fields. click requires both trimmed fields
 * to be non-empty, the new password to be at least 6 characters, and the old one to equal the
 * password saved in the "weimenhu" preferences. It then passes the stored user name and both
 * passwords to LoginService.modifyPasswd; each failed check shows a toast and stops.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.LoginService;

public class ModifyPwd extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
	}
	public void click(View view){
		String oldPasswd = ((EditText)findViewById(R.id.register_password_input)).getText().toString().trim();
		String newPasswd = ((EditText)findViewById(R.id.new_password_input)).getText().toString().trim();
		if(TextUtils.isEmpty(oldPasswd) || TextUtils.isEmpty(newPasswd)){
			Toast.makeText(this, "输入信息不合法", Toast.LENGTH_LONG).show();
			return;
		}
		// For example, "abc12" has length 5 and is rejected.
		if(newPasswd.length() < 6){
			Toast.makeText(this, "密码长度不得小于6位", Toast.LENGTH_LONG).show();
			return;
		}
		SharedPreferences sp = getSharedPreferences("weimenhu", MODE_PRIVATE);
		// The old password is checked locally against the saved copy before any request is made.
		if(!oldPasswd.equals(sp.getString("userPassword", ""))){
			Toast.makeText(this, "原密码不正确", Toast.LENGTH_LONG).show();
			return;
		}
		new LoginService(this).modifyPasswd(sp.getString("userName", ""), oldPasswd,
				newPasswd);
	}
}
