/*
 * Shows only a keypad. Digit, * and # keys append to a number label. The delete key trims one
 * character, or clears the label on long press. The call key dials the typed number through a
 * CallUtils instance. Before dialing it sets the dilCall flag in sp. onStart reads that flag and,
 * when call_type is 1, calls CallUtils.getContentCallLog, then clears the flag so the check runs
 * once per dial.
 */
package com.lr.xiaojianke.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseFragment;
import com.lr.xiaojianke.util.CallUtils;

import java.util.HashMap;
import java.util.Map;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * @description: 拨号
 */
@AndroidEntryPoint(BaseFragment.class)
public class DialTwoFragment extends Hilt_DialTwoFragment {

    /**
     * Root view kept so initClickListener can look up the keys through it.
     */
    private View contentView;
    private LinearLayout ll_call;

    private TextView mTvPhoneNum;
    private View.OnClickListener myOnClickListener;
    private View.OnLongClickListener myOnLongClickListener;
    protected String number;
    /**
     * Created in initParams and used only for dialing.
     */
    private CallUtils callUtils;
    @Inject
    ApiService apiService;


    /**
     * No-argument constructor Android uses to recreate the fragment; apiService then comes from
     * Hilt injection.
     */
    public DialTwoFragment() {
    }

    DialTwoFragment(ApiService mApiService) {
        super();
        this.apiService = mApiService;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dial_two;
    }

    @Override
    protected void initParams(View rootView, Bundle savedInstanceState) {

        // Must be set before initClickListener, which finds every key through contentView.
        contentView = rootView;

        callUtils = new CallUtils();
        ll_call = rootView.findViewById(R.id.ll_call);
        mTvPhoneNum = rootView.findViewById(R.id.tv_number);

        //绑定点击事件
        initClickListener();

    }

    /**
     * 初始化点击事件
     */
    private void initClickListener() {
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    //删除
                    case R.id.ll_del:
                        delNumber();
                        break;
                    //拨打电话
                    case R.id.iv_call:
                        // The label's current text is the number; an empty label skips dialing.
                        number = mTvPhoneNum.getText().toString();

                        if (!TextUtils.isEmpty(number)) {
                            sp.setValue("callType","");
                            //没有授权则重新请求授权
                            checkCallPermission();


                            Map<String, Object> maps = new HashMap<>();
                            // getmap runs first, so the contact_mobile put afterwards replaces any
                            // entry of the same key.
                            getmap(maps);
                            maps.put("contact_mobile", number);
                            // Set before dialCall so onStart, on the fragment's next start, knows
                            // a dial came from here.
                            sp.setValue("dilCall", true);
                            callUtils.dialCall(apiService,maps,  mContext,v,null);


                        }
                        break;
                    case R.id.ll_pound_sign:
                        addNumber("#");
                        break;
                    case R.id.ll_asterisk:
                        addNumber("*");
                        break;
                    case R.id.ll_num_0:
                        addNumber("0");

                        break;
                    case R.id.ll_num_1:
                        addNumber("1");

                        break;
                    case R.id.ll_num_2:
                        addNumber("2");

                        break;
                    case R.id.ll_num_3:
                        addNumber("3");

                        break;
                    case R.id.ll_num_4:
                        addNumber("4");

                        break;
                    case R.id.ll_num_5:
                        addNumber("5");

                        break;
                    case R.id.ll_num_6:
                        addNumber("6");

                        break;
                    case R.id.ll_num_7:
                        addNumber("7");
                        break;
                    case R.id.ll_num_8:

                        addNumber("8");

                        break;
                    case R.id.ll_num_9:

                        addNumber("9");

                        break;
                    default:
                        break;
                }
            }
        };

        // Only ll_del has a long-press action: it empties the label.
        myOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.ll_del:
                        String text = mTvPhoneNum.getText().toString();
                        if (!TextUtils.isEmpty(text) && text.length() > 0) {
                            mTvPhoneNum.setText("");
                        }
                        break;

                    default:
                        break;
                }
                // Returns true for every view, so a long press on # is consumed and its click does
                // not fire.
                return true;
            }
        };

        //添加点击事件
        contentView.findViewById(R.id.ll_num_1).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_2).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_3).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_4).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_5).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_6).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_7).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_8).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_9).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_0).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_asterisk).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_pound_sign).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.iv_call).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_del).setOnClickListener(myOnClickListener);

        //添加长按监听事件
        contentView.findViewById(R.id.ll_pound_sign).setOnLongClickListener(myOnLongClickListener);
        contentView.findViewById(R.id.ll_del).setOnLongClickListener(myOnLongClickListener);
    }

    /**
     * Left empty; the keys use myOnClickListener instead.
     */
    @Override
    public void onClick(View v) {
    }



    /**
     * Appends one key, e.g. "13" plus "0" gives "130".
     */
    private void addNumber(String num) {
        String number = mTvPhoneNum.getText().toString();
        mTvPhoneNum.setText(number + num);
    }

    private void delNumber() {
        // Drops the last character, e.g. "130" becomes "13"; empty text is left unchanged.
        String text = mTvPhoneNum.getText().toString();
        if (!TextUtils.isEmpty(text) && text.length() > 0) {
            text = text.substring(0, text.length() - 1);
            mTvPhoneNum.setText(text);
        }
    }

    //恢复初始状态
    protected void afterCall() {
        // Empties the label, skipping the set when it is already empty.
        String text = mTvPhoneNum.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            mTvPhoneNum.setText("");
        }
    }


    @Override
    public void onStart() {
        // Runs only after a dial from this keypad, and only when the stored call_type is 1.
        if(sp.getValue("dilCall",false)){
           if(sp.getValue("call_type",0) == 1){
               Log.d("tester","bbbbbbb");
                CallUtils.getContentCallLog(apiService,mContext,sp);
           }
            // Cleared whatever call_type holds, so a later start without a new dial does nothing.
            sp.setValue("dilCall",false);
        }
        super.onStart();
    }
}
