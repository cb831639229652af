/*
 * Shows the activity_wv_page layout titled "用户信息" and closes itself when the back image is tapped;
 * it holds no other state.
 */
package app.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class WvPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wv_page);
        ImageView back_img = findViewById(R.id.back_img);
        ((TextView)findViewById(R.id.tv_title)).setText("用户信息");

        // Finishing returns the user to whatever activity launched this one.
        back_img.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });

    }
}
