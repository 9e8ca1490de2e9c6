/*
 * Logs a user in with phone number and SMS code, and offers a route to password login and a
 * dismissible tip panel. A text watcher enables the code button only for a phone number of the
 * accepted shape. The code request and the login request each run on a worker thread that stores
 * its result in a shared field (getCodeSuccess or loginMap) and posts an empty Message to a
 * main-thread Handler that reads it. On success the user, token and cached avatar are stored, a
 * loginSuccess broadcast is sent and the screen finishes. tipIsShow tracks the tip panel, so the
 * back key closes the panel before the activity.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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
import com.calsalor.ui.ClearableEditTextWithIcon;
import com.calsalor.util.SaveUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 登录界面
 */
public class LoginActivity extends TActivityWhite implements View.OnClickListener {
    private Button phone_code;//手机验证码
    private Button done;//登录
    private TextView used_phone;
    private View show_tip;//显示的tip
    private TextView login_tip;//显示温馨提示
    /**
     * The second field holds the SMS code, not a password; its text is sent as the code parameter.
     */
    private ClearableEditTextWithIcon edit_login_account, edit_login_password;//手机号和验证码
    private User user;
    private View login_back;//回退按钮
    private View tip_back;//提示回退

    /**
     * Holds the launching intent so the login_type extra can be checked when switching to password
     * login and after a successful login.
     */
    private Intent intent;
    NimApplication application = null;

    private View password_login;//使用密码登录
    private TimeCount time;//计时器

    /**
     * Kept in step with show_tip's visibility by onClick and onKeyDown; onKeyDown uses it to
     * decide whether back hides the tip or closes the screen.
     */
    private boolean tipIsShow = false;//温馨提示是否显示

    /**
     * Written by the login worker before it messages loginhandler; null marks a request that
     * threw.
     */
    private Map<String, Object> loginMap = null;//保存用户信息

    /**
     * Both handlers are created on the main thread, in getMobileCode and in login, instead of at
     * construction.
     */
    private Handler getCodehandler, loginhandler = null;

    /**
     * Written by the code-request worker and read by getCodehandler afterwards; forced to false
     * when the request throws.
     */
    private Boolean getCodeSuccess = false;//验证码发送成功的标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        intent = getIntent();
        application = (NimApplication) getApplicationContext();
        // 60000 ms total with 1000 ms ticks gives about sixty onTick updates before onFinish.
        time = new TimeCount(60000, 1000);// 60秒倒计时
        init();
    }

    /**
     * 初始化界面初始数据
     */
    private void init() {
        used_phone = (TextView) findViewById(R.id.used_phone);
        password_login = findViewById(R.id.password_login);//使用密码登录
        password_login.setOnClickListener(this);

        phone_code = (Button) findViewById(R.id.phone_code);//手机验证码

        tip_back = findViewById(R.id.tip_back);
        tip_back.setOnClickListener(this);

        show_tip = findViewById(R.id.show_tip);

        edit_login_account = (ClearableEditTextWithIcon) findViewById(R.id.edit_login_account);//手机号
        // Only the account field is watched; the code field never affects the code button.
        edit_login_account.addTextChangedListener(textWatcher);
        edit_login_password = (ClearableEditTextWithIcon) findViewById(R.id.edit_login_password);//手机验证码

        edit_login_account.setIconResource(R.mipmap.user_mobile_icon);
        edit_login_password.setIconResource(R.mipmap.user_mobilecode_icon);

        login_tip = (TextView) findViewById(R.id.login_tip);
        login_tip.setOnClickListener(this);

        done = (Button) findViewById(R.id.done);//登录
        done.setOnClickListener(this);

        login_back = findViewById(R.id.login_back);
        login_back.setOnClickListener(this);

        SpannableStringBuilder style = new SpannableStringBuilder("温馨提示：未注册账号的手机，登录时将自动注册，且代表您已同意《用户服务协议》");
        // Characters 30 to 38 are exactly 《用户服务协议》, the last eight characters of the 38-character
        // text, so only the agreement title is coloured. EXCLUSIVE_INCLUSIVE would also stretch
        // the colour over any text appended at the end.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#4C9DEB")), 30, 38, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        login_tip.setText(style);

        // Starts disabled; textWatcher enables it only when the account field matches the phone
        // pattern.
        phone_code.setEnabled(false);
        phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMobileCode();//获取验证码

            }
        });

        edit_login_password.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Passes the inverse of the focus flag to manageClearButton on every focus change;
                // the account field below does the same.
                edit_login_password.manageClearButton(!b);
            }
        });

        edit_login_account.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                edit_login_account.manageClearButton(!b);
            }
        });
    }

    /**
     * 获取手机验证码
     */
    void getMobileCode() {
        // A new handler is built on the main thread on every tap, so handleMessage can update the
        // button and show toasts.
        getCodehandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (getCodeSuccess) {
                    Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_LONG).show();
                    phone_code.setBackgroundColor(Color.parseColor("#FFB85C"));
                    // Clickability is switched off only after a successful send; a failure leaves
                    // the button usable at once.
                    phone_code.setClickable(false);
                    time.start();
                }else {
                    Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_LONG).show();
                }
            }
        };
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // Sends the account text as typed, without the trim that login applies.
                    getCodeSuccess = ServerMain.getMobileCode(edit_login_account.getText().toString());//获取验证码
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
        Intent i;
        switch (view.getId()) {
            case R.id.tip_back:
                // Hiding the tip also clears tipIsShow, so the back key no longer targets it.
                show_tip.setVisibility(View.GONE);
                tipIsShow = false;
                break;
            case R.id.login_back:
                finish();
                break;
            case R.id.password_login:
                //使用密码登录
                i = new Intent(this, PasswordLoginActivity.class);
                // Forwards the unlogin marker to PasswordLoginActivity and then finishes, so this
                // screen is not left beneath it.
                if (intent.getStringExtra("login_type") != null && intent.getStringExtra("login_type").equals("unlogin")) {
                    i.putExtra("login_type", "unlogin");
                }
                startActivity(i);
                finish();
                break;
            case R.id.login_tip:
                show_tip.setVisibility(View.VISIBLE);
                tipIsShow = true;
                break;
            case R.id.done:
                login();
                break;
        }
    }

    //登录
    private void login() {

        // The handler is rebuilt on every tap on the main thread before the worker starts, so it
        // exists by the time the worker calls sendMessage. A null map is a failure, status "200"
        // with a user is success, and any other status shows the server's msg.
        loginhandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (loginMap == null) {
                    Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_LONG).show();
                } else if (loginMap.get("status").toString().equals("200")) {//登录成功
                    user = (User) loginMap.get("user");
                    // A "200" reply with no user object still counts as a failure, and nothing is
                    // stored.
                    if (user == null) {//返回的用户为null
                        Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_LONG).show();
                    } else {
                        // Order matters: the user id must be saved to Preferences before the
                        // avatar file name below reads it back.
                        saveLoginInfo(user.getId(), user.getPhone(), loginMap.get("token").toString());//保存登陆后的用户信息
                        Preferences.saveUsedPhone(user.getPhone());//保存已经登录过的手机号
                        application.setUser(user);//往NimApplication里面保存用户信息

                        SaveUser.saveUser(user, LoginActivity.this);//保存user

                        //读取头像文件转化为Bitmap并保存至application
                        try {
                            // An id such as "42" gives "42.jpg", and a null or empty id gives
                            // "headimg.jpg", inside the app's own cache folder under
                            // <package>/cacheupload_headImg.
                            File file = new File(StorageUtils.getOwnCacheDirectory(LoginActivity.this, getPackageName() + "/cacheupload_headImg"), Preferences.getUserId() == null ? "headimg.jpg" : Preferences.getUserId().length() <= 0 ? "headimg.jpg" : Preferences.getUserId() + ".jpg");
                            // If no avatar file exists, the FileNotFoundException is caught as an
                            // IOException and login continues without a head image.
                            FileInputStream in = new FileInputStream(file.getPath());
                            Bitmap b = BitmapFactory.decodeStream(in);//读取文件
                            in.close();
                            application.setHeadimg(b);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        //未登录进入登录界面
                        if (intent.getStringExtra("login_type") != null && intent.getStringExtra("login_type").equals("unlogin")) {
                            // Only for the "unlogin" entry path: the not-logged-in screen is
                            // finished through its static instance, if set, and MyActivity
                            // replaces it.
                            if (MyUnLoginActivity.instance != null) {//销毁未登录
                                MyUnLoginActivity.instance.finish();
                            }
                            startActivity(new Intent(LoginActivity.this, MyActivity.class));

                        }

                        //发送请求更新用户信息的广播
                        Intent i = new Intent();
                        // Sent on every successful login, whatever the entry path, for listeners
                        // of this action to refresh user data.
                        i.setAction("loginSuccess");
                        sendBroadcast(i);

                        // Finishing happens only on success; failure branches keep the form open.
                        finish();
                    }
                } else {//登录失败
                    // The server's own message is shown for any status other than "200".
                    Toast.makeText(getApplicationContext(), loginMap.get("msg").toString(), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Only non-blank account and code are required, with no length rule. When both pass after
        // trim the request starts; otherwise only the first blank field is reported, account
        // before code.
        if (edit_login_account.getText().toString().trim().length() > 0 && edit_login_password.getText().toString().trim().length() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<BasicNameValuePair> list = UtilList.initList();
                        // Parameters after initList's entries: the code from the second field and
                        // the phone, both trimmed.
                        list.add(new BasicNameValuePair("code", edit_login_password.getText().toString().trim()));/*验证码*/
                        list.add(new BasicNameValuePair("phone", edit_login_account.getText().toString().trim()));/*手机号*/

                        // The endpoint is the base path and loginByCode string resources joined
                        // together; ServerMain.login returns the map whose status, user, token and
                        // msg keys loginhandler reads.
                        loginMap = ServerMain.login(getResources().getString(R.string.path) + getResources().getString(R.string.loginByCode), list);//验证码登录的接口
                        loginhandler.sendMessage(new Message());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A null map routes the handler to the generic failure toast.
                        loginMap = null;
                        loginhandler.sendMessage(new Message());
                    }
                }
            }).start();
        } else if (edit_login_account.getText().toString().trim().length() <= 0) {//手机号
            Toast.makeText(getApplicationContext(), "请填写手机号哦~", Toast.LENGTH_LONG).show();
            return;
        } else if (edit_login_password.getText().toString().trim().length() <= 0) {//验证码
            Toast.makeText(getApplicationContext(), "请填写验证码哦~", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * 保存登陆后的用户信息
     */
    private void saveLoginInfo(final String account, final String mobile, final String token) {
        // Stores id, phone and token in Preferences and mirrors phone and account into DemoCache,
        // ahead of the avatar lookup.
        Preferences.saveUserId(account);//用户id
        Preferences.saveUserPhone(mobile);//用户phone
        Preferences.saveToken(token);//用户token
        DemoCache.setMobile(mobile);
        DemoCache.setAccount(account);
    }


    /**
     * 更新按钮UI状态
     * false:不可点击
     * true:可点击
     */
    private void updateBtn(Button loginBtn, boolean isEnable) {
        // Colour and enabled state change together; setEnabled(false) blocks taps whatever
        // setClickable says.
        if (isEnable) {
            loginBtn.setBackgroundColor(Color.parseColor("#Ff9000"));
        } else {
            loginBtn.setBackgroundColor(Color.parseColor("#cccccc"));
        }
        loginBtn.setEnabled(isEnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first KEYCODE_BACK event (repeat count 0) is handled here, and it is always
        // consumed: it hides the tip when tipIsShow, otherwise it finishes the screen. Held-key
        // repeats and all other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (tipIsShow) {
                show_tip.setVisibility(View.GONE);
                tipIsShow = false;
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the ready colour and label and makes the button clickable again once the
            // countdown ends.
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
            // Pattern: eleven digits starting with 1, with a second digit from 3 to 9. For
            // example, "13800000000" enables the button, while "12800000000" or ten digits disable
            // it; the check runs on every edit.
            boolean isEnable = edit_login_account.getText().toString().trim().toLowerCase().matches("[1][3-9]{1}\\d{9}");
            updateBtn(phone_code, isEnable);
        }
    };
}
