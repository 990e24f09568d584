/*
 * Shows six single-digit ScrollNumView wheels and two buttons that give every wheel a new random
 * digit. btn_set sets the digit at once, and btn_random scrolls to it. Digits come from one Random
 * seeded with the current time, and each new digit differs from the one shown.
 */
package com.normevik.modulelock.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.modulebase.widget.ScrollNumView;
import com.normevik.modulelock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LockRandomActivity extends AppCompatActivity {
    private Context mContext;
    private Random mRandom;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_random_key);
        mContext = this;
        mRandom = new Random(System.currentTimeMillis());
        Button mBtnSet = findViewById(R.id.btn_set);
        Button mBtnRandom = findViewById(R.id.btn_random);
        List<ScrollNumView> scrollNumViewList = new ArrayList<>();

        // 视图 id 为 rnv_1 到 rnv_6
        for (int i = 0; i < 6; i++) {
            String id = "rnv_" + (i + 1);
            // getIdentifier looks ids up by name, so the layout must define rnv_1 to rnv_6; it
            // returns 0 for a missing name.
            ScrollNumView mRandomNumView = findViewById(getResources().getIdentifier(id, "id", getPackageName()));
            scrollNumViewList.add(mRandomNumView);
        }

        mBtnSet.setOnClickListener((v) -> {
            for (int i = 0; i < scrollNumViewList.size(); i++) {
                ScrollNumView mRandomNumView = scrollNumViewList.get(i);
                int oldNum = mRandomNumView.getNum();
                int newNum = getRandomNumNetherOldNum(oldNum);
                mRandomNumView.setNum(newNum);
            }
        });


        mBtnRandom.setOnClickListener((v) -> {
            for (int i = 0; i < scrollNumViewList.size(); i++) {
                ScrollNumView mRandomNumView = scrollNumViewList.get(i);
                int oldNum = mRandomNumView.getNum();
                int newNum = getRandomNumNetherOldNum(oldNum);
                mRandomNumView.scrollNum(newNum, 0);
            }

        });
    }

    /**
     * Draws from 0 to 9 until the value differs from oldNum. For example, with oldNum 3, draws of
     * 3 and then 7 return 7. An oldNum outside 0 to 9 returns the first draw.
     */
    private int getRandomNumNetherOldNum(int oldNum) {
        int newNum;
        do {
            newNum = mRandom.nextInt(10);
        }
        while (newNum == oldNum);
        return newNum;
    }

}
