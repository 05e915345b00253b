/*
 * View side of the contract that stores its presenter; the click handler is empty.
 */
package com.weibo.saturn.relation.contract;

import android.view.View;

public class FollowViewImpl implements ContractContainer.ContractView {

    private ContractContainer.ContractPresenter presenter;

    public void setPresenter(ContractContainer.ContractPresenter presenter) {
        this.presenter = presenter;
    }

    public void onFollowClick(View v) {
    }

}
