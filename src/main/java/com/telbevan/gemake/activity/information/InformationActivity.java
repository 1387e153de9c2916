/*
 * Acts as a menu of six text entries, each mapped to one information screen. findViews looks up
 * the six labels, setListeners makes this activity their shared click handler, and onClick picks
 * the target class by view id and launches it. Adding a new entry needs both a listener
 * registration and a matching case in the switch.
 */
package com.telbevan.gemake.activity.information;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.common.BaseHorizontalActivity;

/**
 * <p>资讯</p>
 */
public class InformationActivity extends BaseHorizontalActivity implements View.OnClickListener {
    private TextView tv_about_us;
    private TextView tv_product_des;
    private TextView tv_product_trends;
    private TextView tv_gemake_shop;
    private TextView tv_safty;
    private TextView tv_maintain;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_information;
    }

    @Override
    protected void findViews() {
        // Views are cast explicitly here, unlike the sibling screens; each id must refer to a
        // TextView in activity_information, or the cast fails.
        tv_about_us = (TextView) findViewById(R.id.tv_about_us);
        tv_product_des = (TextView) findViewById(R.id.tv_product_des);
        tv_product_trends = (TextView) findViewById(R.id.tv_product_trends);
        tv_gemake_shop = (TextView) findViewById(R.id.tv_gemake_shop);
        tv_safty = (TextView) findViewById(R.id.tv_safty);
        tv_maintain = (TextView) findViewById(R.id.tv_maintain);
    }

    @Override
    protected void setListeners() {
        tv_about_us.setOnClickListener(this);
        tv_product_des.setOnClickListener(this);
        tv_product_trends.setOnClickListener(this);
        tv_gemake_shop.setOnClickListener(this);
        tv_safty.setOnClickListener(this);
        tv_maintain.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // A single empty Intent is created up front; each case only sets its target class, and the
        // one startActivity call below launches whichever class was chosen.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_about_us:
                intent.setClass(this, AboutUsActivity.class);
                break;
            case R.id.tv_product_des:
                intent.setClass(this, ProductDescriptionActivity.class);
                break;
            case R.id.tv_product_trends:
                intent.setClass(this, ProductDynamicActivity.class);
                break;
            case R.id.tv_gemake_shop:
                intent.setClass(this, GemakeShopActivity.class);
                break;
            case R.id.tv_safty:
                intent.setClass(this, SafetyCommonSenseActivity.class);
                break;
            case R.id.tv_maintain:
                intent.setClass(this, MaintainCommonSenseActivity.class);
                break;
        }
        startActivity(intent);
    }
}
