/*
 * Click listener that finishes the History activity it was given, used by that screen's back icon.
 */
package com.quarovan.imgblack;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    private History history;
    FinishClickListener(History history){this.history=history;}
    @Override
    public  final void onClick(View v) {
        history.finish();
    }
}
