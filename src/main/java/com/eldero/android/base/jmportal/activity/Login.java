/*
 * Shows the full-screen login form and fills in the saved user name. login checks that both fields
 * are non-blank and that a network is available, then passes the credentials and the current
 * intent to LoginService. The back key is handled here and depends on the Refresh.loginAgain flag.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.LoginService;
import com.eldero.model.blf.SplashService;
import com.eldero.model.blf.UserService;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.Refresh;

/**
 * 登录界面
 */
public class Login extends Activity {
    private EditText userNameEt,pwdEt;
    private Button registBtn;//注册按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //去除标题栏并全屏显示
        getWindow().setBackgroundDrawable(null);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set. The fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.login);
        registBtn = (Button) this.findViewById(R.id.registe_btn);
        //注册按钮隐藏
        registBtn.setVisibility(View.INVISIBLE);
        userNameEt = (EditText) this.findViewById(R.id.userName_et);
        // A stored user name is prefilled; the password field is left empty.
        String userName = new UserService(this).getUserName();
        if (!TextUtils.isEmpty(userName)) {// 自动填写用户名
            userNameEt.setText(userName);
        }
        pwdEt = (EditText) this.findViewById(R.id.pwd_et);
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // login() passes getIntent() to LoginService, so replacing the intent here makes a reused
        // instance send the newest one.
        this.setIntent(intent);
    }

    /**
     * 计算主页每个栏目的宽、高
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether focus is gained or lost.
        new SplashService().computeHomeItem(this);
    }

    public void login(View v){
    	String userName = userNameEt.getText().toString();
    	String passwd = pwdEt.getText().toString();
    	// trim is used only to reject blank input; the untrimmed text is what gets sent. The
    	// account is checked first, then the password, then the network.
    	if (TextUtils.isEmpty(userName.trim())){
			Toast.makeText(this, "账号不可为空", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(passwd.trim())){
			Toast.makeText(this, "密码不可为空", Toast.LENGTH_SHORT).show();
		}else {
            if (!NetStateUtil.isNetworkAvailable(this)) {
                Toast.makeText(this, this.getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
            }else {
                LoginService loginService = new LoginService(this);
                loginService.login(userName, passwd, getIntent());
            }
    	}
    }

    public void regist(View v) {
        startActivity(new Intent(this, Register.class));
    }

    /**
     * 重写返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The screen finishes only when Refresh.loginAgain is false;
        // otherwise pressing back does nothing. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
        	if (!Refresh.loginAgain)
        		this.finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);// 返回键不执行父类点击事件
    }
}
