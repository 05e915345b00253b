/*
 * Presenter that only stores the view it is given; start does nothing.
 */
package com.weibo.saturn.relation.contract;

public class FollowPresenter implements ContractContainer.ContractPresenter {

    ContractContainer.ContractView view;

    public void setView(ContractContainer.ContractView view) {
        this.view = view;
    }

    @Override
    public void start() {
    }
}
