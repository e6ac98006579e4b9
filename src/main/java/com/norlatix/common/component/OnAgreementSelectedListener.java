/*
 * Callback that receives the title and URL of the agreement the user picked.
 */
package com.norlatix.common.component;

public interface OnAgreementSelectedListener {

    void onAgreementSelected(String title, String url);

}
