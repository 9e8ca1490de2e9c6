/*
 * Lets a user reset their password by phone. A text watcher enables the code button only for a
 * phone number of the accepted shape. The code request runs on a worker thread, and so does the
 * request that sends phone, code and new password to the reset endpoint. Each worker stores its
 * result in a shared field (getCodeSuccess or loginMap) and then posts an empty Message to a
 * Handler, which reads that field on the main thread. A successful reply is handled exactly like a
 * login: user and token are stored, the cached avatar is loaded, a loginSuccess broadcast is sent
 * and the screen closes.
 */
package com.calsalor.main.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calsalor.DemoCache;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.entity.User;
import com.calsalor.main.my.MyActivity;
import com.calsalor.main.my.MyUnLoginActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.util.SaveUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 找回密码
 */
public class ForgetPasswordActivity extends TActivityWhite implements View.OnClickListener {

    private Button phone_code;//手机验证码
    private EditText forget_password_mobile, forget_password_code, forget_password_content;//手机号、验证码、密码
    private Button set_password;//设置密码
    private View forget_password_back;

    /**
     * Counts down once a code has been sent; while it runs the code button stays unclickable,
     * until onFinish restores it.
     */
    private TimeCount time;//计时器

    NimApplication application = null;//application
    private Intent intent;
    private User user;
    private Handler getCodehandler;//获取验证码Handler
    /**
     * Result of the reset request, written by the worker thread in setPassword before it messages
     * loginhandler; null means the request threw.
     */
    private Map<String, Object> loginMap = null;
    /**
     * Written by the getMobileCode worker before it posts to getCodehandler, which only reads it
     * afterwards; forced to false on any exception.
     */
    private Boolean getCodeSuccess = false;//验证码发送成功的标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        // Kept so loginhandler can check the login_type extra after a successful reset.
        intent = getIntent();
        application = (NimApplication) getApplicationContext();
        // 60000 ms total with 1000 ms ticks gives about sixty onTick calls, each showing the whole
        // seconds left.
        time = new TimeCount(60000, 1000);// 60秒倒计时
        init();
    }

    /**
     * 初始化组件
     */
    private void init() {

        phone_code = (Button) findViewById(R.id.phone_code);
        forget_password_mobile = (EditText) findViewById(R.id.forget_password_mobile);
        forget_password_code = (EditText) findViewById(R.id.forget_password_code);
        forget_password_content = (EditText) findViewById(R.id.forget_password_content);
        forget_password_mobile.addTextChangedListener(textWatcher);
        set_password = (Button) findViewById(R.id.set_password);
        set_password.setOnClickListener(this);
        forget_password_back = findViewById(R.id.forget_password_back);
        forget_password_back.setOnClickListener(this);
        // Starts disabled; textWatcher enables it only once the mobile field holds a number
        // matching its pattern.
        phone_code.setEnabled(false);

        phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMobileCode();//获取验证码

            }
        });
    }

    /**
     * 获取手机验证码
     */
    void getMobileCode() {
        // Built here on the main thread, since this runs from a click, so handleMessage also runs
        // on the main thread and may touch views; a new handler is made on every tap.
        getCodehandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (getCodeSuccess) {
                    Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_LONG).show();
                    phone_code.setBackgroundColor(Color.parseColor("#FFB85C"));
                    // Only clickability is switched off here; TimeCount.onFinish switches it back
                    // on when the countdown ends.
                    phone_code.setClickable(false);
                    time.start();
                }else {
                    Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The network call runs off the main thread; the posted message carries no data, and the
        // outcome travels through getCodeSuccess.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // Sends the mobile text as typed, without the trim that setPassword applies to
                    // every field.
                    getCodeSuccess = ServerMain.getMobileCode(forget_password_mobile.getText().toString());//获取验证码
                    getCodehandler.sendMessage(new Message());//执行handler

                } catch (Exception e) {
                    e.printStackTrace();
                    getCodeSuccess = false;
                    getCodehandler.sendMessage(new Message());
                }
            }
        }).start();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget_password_back:
                finish();
                break;
            case R.id.set_password://设置密码
                setPassword();
                break;
        }
    }

    //设置密码
    private void setPassword() {
        // All three fields must be non-blank after trim; otherwise the else-if chain reports only
        // the first blank one, in the order mobile, code, password. Example: with mobile and
        // password both blank, only the mobile prompt is shown.
        if (forget_password_mobile.getText().toString().trim().length() > 0 && forget_password_code.getText().toString().trim().length() > 0 && forget_password_content.getText().toString().trim().length() > 0) {
            // Length is counted after trim, so "  12345 " (five characters once trimmed) is
            // rejected, while "123456" and anything up to twenty trimmed characters pass.
            if (forget_password_content.getText().toString().trim().length() >= 6 && forget_password_content.getText().toString().trim().length() <= 20) {//密码须为6-20位
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parameters are whatever initList supplies, followed by code, phone
                            // and password, all trimmed.
                            List<BasicNameValuePair> list = UtilList.initList();
                            list.add(new BasicNameValuePair("code", forget_password_code.getText().toString().trim()));//验证码
                            list.add(new BasicNameValuePair("phone", forget_password_mobile.getText().toString().trim()));//手机号
                            list.add(new BasicNameValuePair("password", forget_password_content.getText().toString().trim()));//密码

                            // The endpoint is the base path and forgetPassword string resources
                            // joined together. The reply is parsed by the same ServerMain.login
                            // used for signing in, so loginhandler reads the same status, user,
                            // token and msg keys.
                            loginMap = ServerMain.login(getResources().getString(R.string.path) + getResources().getString(R.string.forgetPassword), list);//找回密码的接口
                            loginhandler.sendMessage(new Message());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A null map tells loginhandler the request failed, which leads to the
                            // generic failure toast.
                            loginMap = null;
                            loginhandler.sendMessage(new Message());
                        }
                    }
                }).start();
            } else {
                Toast.makeText(getApplicationContext(), "请输入6-20位字符", Toast.LENGTH_LONG).show();
            }
        } else if (forget_password_mobile.getText().toString().trim().length() <= 0) {//手机号
            Toast.makeText(getApplicationContext(), "请填写手机号哦~", Toast.LENGTH_LONG).show();
        } else if (forget_password_code.getText().toString().trim().length() <= 0) {//验证码
            Toast.makeText(getApplicationContext(), "请填写验证码哦~", Toast.LENGTH_LONG).show();
        } else if (forget_password_content.getText().toString().trim().length() <= 0) {//密码
            Toast.makeText(getApplicationContext(), "请填写密码哦~", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 保存登陆后的用户信息
     */
    private void saveLoginInfo(final String account, final String mobile, final String token) {
        // Writes id, phone and token to Preferences and mirrors phone and account into DemoCache;
        // it runs before the avatar lookup, which reads the id back from Preferences.
        Preferences.saveUserId(account);//用户id
        Preferences.saveUserPhone(mobile);//用户phone
        Preferences.saveToken(token);//用户token
        DemoCache.setMobile(mobile);
        DemoCache.setAccount(account);
    }

    /**
     * 登陆Handler
     */
    Handler loginhandler = new Handler() {
        // Runs on the main thread, because the Handler is created as a field while the activity is
        // constructed. There are three outcomes: a null map is a failure, status "200" with a user
        // is success, and any other status shows the server's msg text.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (loginMap == null) {
                Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_LONG).show();

            } else if (loginMap.get("status").toString().equals("200")) {//登录成功
                user = (User) loginMap.get("user");
                // A "200" reply without a user object is still treated as a failure, and nothing
                // is saved.
                if (user == null) {//返回的用户为null
                    Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_LONG).show();
                } else {
                    // Order matters: saveLoginInfo stores the user id before the avatar file name
                    // below is built from Preferences.getUserId().
                    saveLoginInfo(user.getId(), user.getPhone(), loginMap.get("token").toString());//保存登陆后的用户信息
                    Preferences.saveUsedPhone(user.getPhone());//保存已经登录过的手机号
                    application.setUser(user);//往NimApplication里面保存用户信息

                    SaveUser.saveUser(user, ForgetPasswordActivity.this);//保存user

                    //读取头像文件转化为Bitmap并保存至application
                    try {
                        // File name: an id such as "42" gives "42.jpg", while a null or empty id
                        // falls back to "headimg.jpg"; the directory is the app's own cache folder
                        // under <package>/cacheupload_headImg.
                        File file = new File(StorageUtils.getOwnCacheDirectory(ForgetPasswordActivity.this, getPackageName() + "/cacheupload_headImg"), Preferences.getUserId() == null ? "headimg.jpg" : Preferences.getUserId().length() <= 0 ? "headimg.jpg" : Preferences.getUserId() + ".jpg");
                        // A missing file throws FileNotFoundException, which is an IOException, so
                        // the catch skips the avatar and the login still completes.
                        FileInputStream in = new FileInputStream(file.getPath());
                        Bitmap b = BitmapFactory.decodeStream(in);//读取文件
                        in.close();
                        application.setHeadimg(b);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    //未登录进入忘记密码界面
                    if (intent.getStringExtra("login_type") != null && intent.getStringExtra("login_type").equals("unlogin")) {
                        // When opened with login_type "unlogin", the not-logged-in screen is
                        // finished through its static instance if one exists, and MyActivity is
                        // started in its place.
                        if (MyUnLoginActivity.instance != null) {//销毁未登录
                            MyUnLoginActivity.instance.finish();
                        }
                        startActivity(new Intent(ForgetPasswordActivity.this, MyActivity.class));

                    }
                    //发送请求更新用户信息的广播
                    Intent i = new Intent();
                    // Sent in both the unlogin and the normal case, so listeners for this action
                    // can refresh user data.
                    i.setAction("loginSuccess");
                    sendBroadcast(i);

                    // The screen closes only on success; every failure branch leaves the form open
                    // for another try.
                    finish();
                }
            } else {//登录失败
                // Any status other than "200" shows the server's msg text as it is.
                Toast.makeText(getApplicationContext(), loginMap.get("msg").toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the ready colour and label and makes the button clickable again; its
            // enabled state is still governed by textWatcher.
            phone_code.setBackgroundColor(Color.parseColor("#Ff9000"));
            phone_code.setText("获取验证码");
            phone_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, so 59400 ms left shows "59秒".
            phone_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 手机号输入框输入内容监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Pattern: eleven digits, the first 1 and the second 3 to 9. For example,
            // "13800000000" matches, while "12800000000" or a ten-digit entry does not. It is
            // checked after trim and lowercase on every edit.
            boolean isEnable = forget_password_mobile.getText().toString().trim().toLowerCase().matches("[1][3-9]{1}\\d{9}");
            updateBtn(phone_code, isEnable);
        }
    };

    /**
     * 更新按钮UI状态
     * false:不可点击
     * true:可点击
     */
    private void updateBtn(Button loginBtn, boolean isEnable) {
        // Colour and enabled state are set together so the look follows the state;
        // setEnabled(false) blocks taps whatever setClickable says.
        if (isEnable) {
            loginBtn.setBackgroundColor(Color.parseColor("#Ff9000"));
        } else {
            loginBtn.setBackgroundColor(Color.parseColor("#cccccc"));
        }
        loginBtn.setEnabled(isEnable);
    }
}
