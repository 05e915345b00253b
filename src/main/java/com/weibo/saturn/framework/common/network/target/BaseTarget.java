/*
 * Gives the optional Target callbacks empty bodies, so a subclass must still implement
 * transResponse, onRequestSuccess and onFailure but overrides only the stage hooks it needs.
 */
package com.weibo.saturn.framework.common.network.target;

import java.util.ArrayList;

/**
 * Target 基类
 * 为请求回调提供空实现
 */
public abstract class BaseTarget<E> implements Target<E> {
    @Override
    public void onStart() {
    }

    @Override
    public void onStartBg() {
    }

    @Override
    public void onRequestDone() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onRequestSuccessBg(E entity) {
    }

    @Override
    public void onRequestSuccessWithIntercept(E entity, ArrayList<Object> interceptList) {
    }
}
