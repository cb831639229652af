/*
 * Shows a sequence of guide images in one ImageView and moves to the next on each tap. The tap
 * after the last image opens the login page in WebViewActivity and finishes this activity.
 */
package app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.common.Consts;

/**
 * 引导页：依次显示三张图，点击翻页，最后一张后进入登录页
 */
public class GuideActivity extends Activity {

    private static final int[] GUIDES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    /**
     * Index into GUIDES. It starts at 0 and is not saved, so a recreated activity starts over.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        final ImageView guideImg = findViewById(R.id.welcomeImg);
        guideImg.setImageResource(GUIDES[page]);
        guideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page++;
                // With three images, taps one and two show pages 1 and 2, and the third tap makes
                // page 3 and leaves.
                if (page < GUIDES.length) {
                    guideImg.setImageResource(GUIDES[page]);
                } else {
                    Intent intent = new Intent(GuideActivity.this, WebViewActivity.class);
                    intent.putExtra("TurnUrl", Consts.LOGIN_URL);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
