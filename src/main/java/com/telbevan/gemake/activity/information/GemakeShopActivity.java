/*
 * Shows a shop screen whose single image, when tapped, opens a fixed store address through an
 * ACTION_VIEW intent in whatever app handles it, then stops the shared countdown kept by
 * CountDownTimerHelper. The image is looked up under the id iv_tm, so the click switch must match
 * that id rather than the field name.
 */
package com.telbevan.gemake.activity.information;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.common.BaseHorizontalTitleActivity;
import com.telbevan.gemake.common.CountDownTimerHelper;

/**
 *<p>旗舰店</p>
 */
public class GemakeShopActivity extends BaseHorizontalTitleActivity implements View.OnClickListener {
    private static final String address = "https://store.example/";
    private ImageView iv_shop;
    @Override
    protected int setTitle() {
        return R.string.gemake_shop;
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_gemake_shop;
    }

    @Override
    protected void findViews() {
        iv_shop = $(R.id.iv_tm);
    }

    @Override
    protected void setListeners() {
        iv_shop.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        // Overrides onResume with no extra work; only the superclass behavior runs.
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tm:
                Uri uri = Uri.parse(address);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                CountDownTimerHelper.getInstance().stopCountDown();
                break;

        }
    }

}
