/*
 * Shows the main layout and opens the settings screen when its setting button is tapped. The click
 * listener is attached in onCreate after setContentView, because findViewById only finds the
 * button once the layout is inflated.
 */
package com.garratra.unnoticedvideocam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //設定画面を開く
        findViewById(R.id.settingButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplication(), SettingActivity.class);
                startActivity(i);
            }
        });
    }
}
