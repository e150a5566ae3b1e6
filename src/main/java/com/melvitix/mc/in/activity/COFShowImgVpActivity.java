/*
 * Full-screen pager over images passed in the intent extras, with an optional mode for picking up
 * to 9 of them and forwarding the picks to an activity named in the extras. onCreate sets the
 * layout and title, finds views, registers listeners, then reads the extras in setData, which
 * builds the adapter, jumps to the start page and seeds selectList from each image's "1"/"0" flag.
 * Page changes update the shared position, the "n/total" counter and the select mark; taps on the
 * mark or its label go through COFShowImgVpActivity$3, which edits selectList. The header's right
 * button sends selectList under the key "List" to the class named by "ClassName".
 */
package com.melvitix.mc.in.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.mc.im.demo.annotation.NonRespClick;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.adapter.COFShowImgVpAdapter;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.mc.in.util.ActUtil;
import com.melvitix.mc.in.util.Util;

import java.util.ArrayList;

/**
 * 描述： 展示图片，包括选择图片
 */
public class COFShowImgVpActivity extends BaseTitleActivity {
    private final String TAG = "COFShowImgVpActivity";
    //要展示的图片数据
    ArrayList<UserImageInfo> mUserImageInfos;
    //预览图片类型
    private int loadImageType = 0;
    //类名-点击完成要跳转
    private String className;
    //默认索引
    int position = 0;
    //是否展示选择图片
    private String selectFlag = "0";
    private ViewPager vp_show_img;
    private LinearLayout ll_bottom;
    private TextView tv_select;
    /**
     * Package-visible, like selectList, so the select-mark listener can read and flip its selected
     * state.
     */
    ImageView iv_select;

    private COFShowImgVpAdapter adapter;
    /**
     * Images picked in this screen; created fresh in setData and shared with the select-mark
     * listener.
     */
    ArrayList<UserImageInfo> selectList;

    @Override
    protected void onHeadRightClick() {
        //检验数据是否有效
        if (!Util.isStringNull(className)) {
            Bundle bd = new Bundle();
            //传递选择的数据
            bd.putParcelableArrayList("List", selectList);
            ActUtil.startMyActivity(this, className, bd);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_activity_cof_show_img_vp);
        initTitle("");
        initView();
        // Listeners are registered before setData, so the setCurrentItem jump there already
        // reaches onPageSelected when it changes the page.
        setListener();
        setData();
    }

    private void initView() {
        vp_show_img = (ViewPager) findViewById(R.id.vp_show_img);
        tv_left.setVisibility(View.VISIBLE);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_select = (TextView) findViewById(R.id.tv_select);
        iv_select = (ImageView) findViewById(R.id.iv_select);
    }

    private void setData() {
        Bundle bundle = getIntent().getExtras();
        //要展示的图片数据
        mUserImageInfos = bundle.getParcelableArrayList("List");
        //预览的图片类型
        loadImageType = bundle.getInt("LoadImageType");
        //展示默认图片索引
        position = bundle.getInt("Position");
        //是否展示选择图片
        selectFlag = Util.getBundleString(bundle, "SelectFlag", "");
        //类名-点击完成要跳转
        className = Util.getBundleString(bundle, "ClassName", "");
        //选择的list
        selectList = new ArrayList<>();
        // The adapter is only attached when there is at least one image.
        if (!Util.isListEmpty(mUserImageInfos)) {
            // Keeps up to three pages on each side of the current one alive instead of recreating
            // them while swiping.
            vp_show_img.setOffscreenPageLimit(3);
            //绑定Adapter
            adapter = new COFShowImgVpAdapter(this, loadImageType, mUserImageInfos);
            vp_show_img.setAdapter(adapter);
        }
        //定位
        if (mUserImageInfos.size() > 1) {
            vp_show_img.setCurrentItem(position);
            // Pages are 0-based and the counter 1-based: position 2 of 5 images shows "3/5".
            tv_left.setText((position + 1) + "/" + mUserImageInfos.size());
        } else {
            tv_left.setVisibility(View.GONE);
        }
        // Only the value "1" turns on selection; any other value, including the "" default, hides
        // the bottom bar and the whole header.
        if ("1".equals(selectFlag)) {
            ll_bottom.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.VISIBLE);
            // Images already ticked in the grid start out selected; 9 is the same cap enforced
            // in COFShowImgVpActivity$3.
            for (UserImageInfo info : mUserImageInfos) {
                if ("1".equals(info.getIsSelected())) {
                    selectList.add(info);
                }
            }
            tv_right.setText(getString(R.string.mc_circle_complete) + "(" + selectList.size() + "/9)");
            // The mark follows the image's own flag, as selectList does.
            if ("1".equals(mUserImageInfos.get(position).getIsSelected())) {
                iv_select.setSelected(true);
            }
        } else {
            ll_bottom.setVisibility(View.GONE);
            rl_head.setVisibility(View.GONE);
        }
    }


    private void setListener() {
        vp_show_img.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int positions) {
                // Updates the shared index the select-mark listener relies on, so a later tap acts
                // on this page.
                position = positions;
                tv_left.setText((position + 1) + "/" + mUserImageInfos.size());
                if ("1".equals(selectFlag)) {
                    // The mark is recomputed from the new page's flag, which the select-mark
                    // listener keeps in step with selectList.
                    if ("1".equals(mUserImageInfos.get(position).getIsSelected())) {
                        iv_select.setSelected(true);
                    } else {
                        iv_select.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            @NonRespClick
            public void onClick(View view) {
                // Tapping the label fires the mark's own listener, so both run the same toggle and
                // counter update.
                iv_select.performClick();
            }
        });
        iv_select.setOnClickListener(new COFShowImgVpActivity$3(this));
    }
}
