/*
 * Hosts the car and model activities as two tabs switched by custom bottom buttons rather than the
 * tab indicators. A tab button click appends a code to probe.allprode, moves the pressed
 * background from the button recorded in mCurTab to the clicked one, and shows that tab. The
 * setting button records its own code and opens the setting activity.
 */
package com.meldebex.backImage;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;

import com.meldebex.backImage.probe.probe;

public class Bottom extends TabActivity implements OnClickListener {

    /**
     * Indexed by tab position; both arrays and bnBottom must have the same length, because the
     * setup loop runs over pressResources.length.
     */
    private int[] pressResources = {
            R.drawable.tab_bar_select, R.drawable.tab_bar_select
    };
    private int[] normalResources = {
            R.drawable.tab_bar, R.drawable.tab_bar
    };
    Button setting;
    TabHost tabHost;
    /**
     * Index of the highlighted button; being static, it keeps its value across instances of this
     * activity and starts at 0.
     */
    private static int mCurTab;
    TabHost.TabSpec CarsTab;
    TabHost.TabSpec ModelTab;

    Button[] bnBottom = new Button[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottom);

        setting = (Button) findViewById(R.id.setting_Button);
        setting.setOnClickListener(this);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);

        CarsTab = tabHost.newTabSpec("tab1");
        ModelTab = tabHost.newTabSpec("tab2");

        CarsTab.setIndicator("1").setContent(new Intent(this, car.class));
        ModelTab.setIndicator("2").setContent(new Intent(this, model.class));

        tabHost.addTab(CarsTab);
        tabHost.addTab(ModelTab);

        bnBottom[0] = (Button) findViewById(R.id.main_tab_button_0);
        bnBottom[1] = (Button) findViewById(R.id.main_tab_button_1);

        for (int i = 0; i < pressResources.length; i++) {

            final int j = i;
            bnBottom[i].setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {

                    if (j == 0)
                        probe.allprode.add(10002);
                    else if (j == 1)
                        probe.allprode.add(10003);

                    // The old button is reset before the new one is highlighted, so clicking the
                    // already selected button (j = 0 with mCurTab = 0) sets it to normal and then
                    // to pressed, and it stays highlighted.
                    bnBottom[mCurTab].setBackgroundResource(normalResources[mCurTab]);
                    bnBottom[j].setBackgroundResource(pressResources[j]);
                    tabHost.setCurrentTab(j);
                    mCurTab = j;
                };

            });
        }
        // Selects the first tab and highlights its button at start-up through the same listener.
        bnBottom[0].performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_Button:
                probe.allprode.add(10001);
                startActivity(new Intent(this, setting.class));
                break;
        }
    }

}
