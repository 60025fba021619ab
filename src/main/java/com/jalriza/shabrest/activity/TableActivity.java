/*
 * Shows the table list by placing a TableListFragment in the activity's container when its views
 * are initialised.
 */
package com.jalriza.shabrest.activity;

import com.jalriza.shabrest.R;

import app.ui.fragments.TableListFragment;

import base.ErrorHandler;

public class TableActivity extends ErrorHandler {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_table;
    }

    @Override
    protected void initViews() {
        replaceFragment(R.id.activity_tableContainer, getSupportFragmentManager(),
                new TableListFragment(), false, false);
    }
}
