/*
 * Lets the user switch an on/off setting and save it to the server. The toggle starts from the
 * saved preference pomeloSetStat, and every change is copied into isFinish. Nothing is sent until
 * the header's 完成 text is tapped, which posts the user id with mystatus 1 or 0. The choice is
 * written back to the same preference and the screen closes only when the server accepts, so a
 * refused or unsent change is never stored locally.
 */
package com.ixvatra.wswx.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.utils.Logs;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

/**
 * 秘柚设置
 */
public class FindPomeloSetActivity extends BaseActivity implements
                                                       OnClickListener {

            /**
             * Toggle whose checked state is the value to submit.
             */
            private ToggleButton                 find_pomelo_set_toggle;
            //是否开启仅查找
            private boolean                      isFinish = false;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);
            }

            @Override
            protected void onResume() {
                        super.onResume();
                        StatService.onResume(this);
            }

            @Override
            protected void onPause() {
                        super.onPause();
                        StatService.onPause(this);
            }

            @Override
            public void onClick(View v) {
                        switch (v.getId()) {
                        case R.id.base_header_left:
                                this.finish();
                                break;
                        case R.id.base_header_Right_textview:
                                if (Utils.isNetworkConnected(this)) {
                                        RequestParams params = new RequestParams();
                                        params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
                                        // isFinish always equals the toggle state, so checked
                                        // sends 1 and unchecked sends 0.
                                        if (isFinish) {
                                                    params.addBodyParameter("mystatus", "1");
                                        } else {
                                                    params.addBodyParameter("mystatus", "0");
                                        }
                                        initDataPost("http://api.service.example/User/Find/openorclosemy", params);
                                } else {
                                        T.show(this, getResources().getString(R.string.net_error), 1);
                                }
                                break;

                        }
            }

            @Override
            protected View addContentView() {
                        return mInflater.inflate(R.layout.find_pomelo_set, null);
            }

            @Override
            protected void initDataStart() {

            }

            @Override
            protected void initDataSuccess(String jsonStr) {
                        Logs.i(isFinish + "........");
                        // The body is read as an integer: -1 means the server refused and the
                        // screen stays open for a retry, and any other number counts as success.
                        if (Integer.parseInt(jsonStr) == -1) {
                                    ToastUtils.showToast(this, "操作失败，请重新再试！", 1);
                        } else {
                                    ToastUtils.showToast(this, "操作成功！", 1);
                                    // The preference is written only after success, so on the next
                                    // visit findViews restores the toggle to the value the server
                                    // accepted.
                                    mEditor.putBoolean("pomeloSetStat", isFinish);
                                    mEditor.commit();
                                    finish();
                        }
            }

            @Override
            protected void initDataFail(String jsonStr) {

            }

            @Override
            protected void findViews() {
                        super.findViews();
                        // 隐藏右边设置
                        baseRightBtn.setVisibility(View.GONE);
                        baseLeftBtn.setVisibility(View.VISIBLE);
                        baseLeftBtn.setBackgroundResource(R.drawable.w_left);
                        baseHeaderMiddleTextView.setVisibility(View.VISIBLE);
                        baseHeaderMiddleTextView.setText("秘柚设置");
                        // 显示完成
                        baseHeaderRightTextView.setVisibility(View.VISIBLE);
                        baseHeaderRightTextView.setText("完成");
                        find_pomelo_set_toggle = (ToggleButton) findViewById(R.id.find_pomelo_set_toggle);
                        // Restores the last saved state; with no saved value the toggle starts
                        // off.
                        if (mSharedPrefreence.getBoolean("pomeloSetStat", false)) {
                                    find_pomelo_set_toggle.setChecked(true);
                        } else {
                                    find_pomelo_set_toggle.setChecked(false);
                        }
                        // isFinish must be set here because the listener below fires only on later
                        // changes; without this line, a toggle that was saved as on and left
                        // unchanged would be submitted as 0.
                        isFinish = find_pomelo_set_toggle.isChecked();
                        find_pomelo_set_toggle
                                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                                @Override
                                                public void onCheckedChanged(CompoundButton buttonView,
                                                            boolean isChecked) {
                                                        if (isChecked) {
                                                                    isFinish = true;
                                                        } else {
                                                                    isFinish = false;
                                                        }
                                                }
                                    });
                        // 左按钮事件
                        baseLeftBtn.setOnClickListener(this);
                        // Both header views go to onClick, which tells them apart by view id.
                        baseHeaderRightTextView.setOnClickListener(this);
            }
}
