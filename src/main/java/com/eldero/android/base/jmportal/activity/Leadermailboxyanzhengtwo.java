/*
 * Runs the text-message verification step before a leader-mailbox message is sent. On start it
 * reads the message form and phone number from the intent, then asks HuDongPlatformService for a
 * code, and codeHandler stores the reply's code and session id in fields. When the user confirms,
 * the typed code is compared with the stored one; on a match the form is submitted with the
 * session id. submitHandler then closes the progress dialog, shows the server's message and closes
 * the screen.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HuDongPlatformService;
import com.eldero.model.entity.HudongPlatformSubmitEntity;

/**
 * 留言验证短信
 */

public class Leadermailboxyanzhengtwo extends Activity implements View.OnClickListener {

    private Button btn_back;
    private Button btn_next;
    private EditText phone_code;
    private Button sendAgain;
    private String s_phone_code;
    private String phone;
    private Bundle bundle;
    /**
     * Filled by codeHandler from the newest verification-code reply: code is what the typed input
     * must equal, and sessionId is passed along with the submission.
     */
    private String result,message,code,sessionId;
    private Handler codeHandler,submitHandler;
    private TextView txt_first;
    private ProgressDialog progressDialog;//加载进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leadermailbox_yanzheng_two);

        // Must run before initView, because it reads phone from the intent and initView at once
        // requests a code for that number. This is a private no-argument overload, not
        // Activity.findViewById(int).
        findViewById();
        initView();

    }

    private void findViewById(){
        //获取传递过来的phone
        Intent intent=getIntent();
        // The form from the previous screen; the code is added to it later and the whole bundle is
        // submitted.
        bundle=intent.getBundleExtra("bundle");
        phone=intent.getStringExtra("phone");

        //按钮监听事件
        btn_back=(Button)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_next=(Button)findViewById(R.id.start_yanzheng);
        btn_next.setOnClickListener(this);
        sendAgain=(Button)findViewById(R.id.btn_again);
        sendAgain.setOnClickListener(this);
        phone_code=(EditText)findViewById(R.id.my_phonecode);
        txt_first=(TextView)findViewById(R.id.txt_first);
        //动态更改手机号码
        txt_first.setText("我们已经给你的手机号码"+phone+"发送了一条验证短信");
    }

    private void initView(){

        submitHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Only a message whose arg1 is 111 is handled: the dialog opened in onClick is
                // dismissed, the server's message is shown whatever the result was, and the screen
                // finishes.
                if(msg.arg1==111){
                    progressDialog.dismiss();
                    HudongPlatformSubmitEntity hudongPlatformSubmitEntity = (HudongPlatformSubmitEntity)msg.obj;
                    String myResult = hudongPlatformSubmitEntity.getSubmitResult();
                if(!"fail".equals(myResult)){
                    hudongPlatformSubmitEntity.getSubmitTransactno();
                    hudongPlatformSubmitEntity.getSubmitQuerycode();
                    }
                    String message = hudongPlatformSubmitEntity.getSubmitMessage();
                    Toast.makeText(Leadermailboxyanzhengtwo.this, message, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        };

        codeHandler=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // This local bundle shadows the form-data field, which stays untouched. Each reply
                // overwrites all four fields, so after a resend only the newest code matches.
                Bundle bundle= msg.getData();
                result=bundle.getString("result");
                message=bundle.getString("message");
                code=bundle.getString("code");
                sessionId=bundle.getString("sessionId");
                if(!"true".equals(result)){
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Leadermailboxyanzhengtwo.this);
                    dialog.setTitle("提示")
                            .setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }
        };
        HuDongPlatformService huDongPlatformService =  new HuDongPlatformService(this,codeHandler);
        huDongPlatformService.getyanzhengma(phone);//从网络获得验证码
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.start_yanzheng:
                s_phone_code = phone_code.getText().toString();
                // Empty input is rejected first. If no reply has arrived yet, code is null, equals
                // returns false, and the input is reported as incorrect.
                if("".equals(s_phone_code)){
                    Toast.makeText(this,"请输入验证码！",Toast.LENGTH_SHORT).show();
                }else if(s_phone_code.equals(code)){
                    bundle.putString("code", code);
                    HuDongPlatformService huDongPlatformService =  new HuDongPlatformService(Leadermailboxyanzhengtwo.this,submitHandler);
                    // The dialog is created before submitFile so that submitHandler can dismiss
                    // it. It is indeterminate and not cancelable, so the user waits for the reply.
                    progressDialog = ProgressDialog.show(Leadermailboxyanzhengtwo.this, "", "正在提交，请稍候...", true, false);
                    huDongPlatformService.submitFile(bundle,sessionId);

                }else{
                    Toast.makeText(this,"验证码不正确！",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_again:
                // Resending reuses codeHandler, which replaces code and sessionId with the values
                // from the new reply.
                HuDongPlatformService huDongPlatformService =  new HuDongPlatformService(this,codeHandler);
                huDongPlatformService.getyanzhengma(phone);
                break;

        }
    }
}
