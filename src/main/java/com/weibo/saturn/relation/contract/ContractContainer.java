/*
 * Marker interfaces that pair a view with a startable presenter.
 */
package com.weibo.saturn.relation.contract;

import com.weibo.saturn.core.base.Startable;

public interface ContractContainer {

    interface ContractView {
    }

    interface ContractPresenter extends Startable {
    }

}
