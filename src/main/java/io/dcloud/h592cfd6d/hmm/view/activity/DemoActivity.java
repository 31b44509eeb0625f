/*
 * Shows the activity_demo layout and looks up its RecyclerView, though initview sets nothing up.
 * Every BaseActivity accessor here returns null, so it reports no path, title or web view.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

import java.io.Serializable;

public class DemoActivity extends BaseActivity implements Serializable {

    private RecyclerView rv_demo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        rv_demo = findViewById(R.id.rv_demo);

        initview();
    }

    private void initview() {
    }

    @Override
    public String getLastPath() {
        return null;
    }

    @Override
    public String getLastTitle() {
        return null;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public MWebView getWv() {
        return null;
    }

}
