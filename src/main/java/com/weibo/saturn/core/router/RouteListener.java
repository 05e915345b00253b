package com.weibo.saturn.core.router;

/**
 * 路由监听
 */
public interface RouteListener {
    /**
     * 启动路由事件
     * 若skipInterceptors()或者全局拦截器不跳转或者自定义拦截器不拦截
     * 则会进行启动路由(onStart)-->onFinish两个事件
     */
    void onStart(RouteBuilder builder);

    /**
     * 放弃路由跳转事件
     */
    void onAbort(RouteBuilder builder);

    /**
     * 拦截路由事件
     * 全局拦截器或者自定义拦截器不放行
     */
    void onIntercepted(RouteBuilder builder);

    /**
     * 完成路由事件
     * 顺序是onStart --> onFinish
     */
    void onFinish(RouteBuilder builder);
}
