/*
 * Maps emoticon tags to drawable resource ids and turns a tag into a Drawable on request. The
 * static block fills one shared map through putEmoticon when the class loads, so the table is
 * complete before any lookup. getEmoticonDrawable then reads that map and loads the image through
 * the application context's resources. A lookup for a tag that is not in the map yields null
 * rather than an exception.
 */
package com.weibo.saturn.utils;

import android.graphics.drawable.Drawable;

import com.w.video.R;
import com.weibo.saturn.framework.base.ApolloApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class EmoticonRes {

    /**
     * Declared as HashMap but backed by a LinkedHashMap, so iterating it walks entries in the
     * order the static block registered them, which matters to any code that lists the emoticons
     * in sequence. It is public and mutable, so entries added elsewhere at runtime also become
     * visible to getEmoticonDrawable.
     */
    public final static HashMap<String, Integer> emoticonResources = new LinkedHashMap<>();

    static {
        // The order of these calls fixes the iteration order of emoticonResources, so moving a
        // line moves that emoticon's position. If two calls share a key, only the earlier one is
        // kept.
        putEmoticon("",R.mipmap.d_hehe);
        putEmoticon("",R.mipmap.d_keai);
        putEmoticon("", R.mipmap.d_taikaixin);
        putEmoticon("",R.mipmap.d_guzhang);
        putEmoticon("",R.mipmap.d_xixi);
        putEmoticon("",R.mipmap.d_haha);
        putEmoticon("",R.mipmap.d_xiaoku);
        putEmoticon("",R.mipmap.d_jiyan);
        putEmoticon("",R.mipmap.d_chanzui);
        putEmoticon("",R.mipmap.d_heixian);
        putEmoticon("",R.mipmap.d_han);
        putEmoticon("",R.mipmap.d_wabishi);
        putEmoticon("",R.mipmap.d_heng);
        putEmoticon("",R.mipmap.d_nu);
        putEmoticon("",R.mipmap.d_weiqu);
        putEmoticon("",R.mipmap.d_kelian);
        putEmoticon("",R.mipmap.d_shiwang);
        putEmoticon("",R.mipmap.d_beishang);
        putEmoticon("",R.mipmap.d_lei);
        putEmoticon("",R.mipmap.d_yunbei);
        putEmoticon("",R.mipmap.d_haixiu);
        putEmoticon("",R.mipmap.d_wu);
        putEmoticon("",R.mipmap.d_aini);
        putEmoticon("",R.mipmap.d_qinqin);
        putEmoticon("",R.mipmap.d_huaxin);
        putEmoticon("",R.mipmap.d_tian);
        putEmoticon("",R.mipmap.d_xingxingyan);
        putEmoticon("",R.mipmap.d_doge);
        putEmoticon("",R.mipmap.d_miao);
        putEmoticon("",R.mipmap.d_erha);
        putEmoticon("",R.mipmap.d_huaixiao);
        putEmoticon("",R.mipmap.d_yinxian);
        putEmoticon("",R.mipmap.d_heiheihei);
        putEmoticon("",R.mipmap.d_touxiao);
        putEmoticon("",R.mipmap.d_ku);
        putEmoticon("",R.mipmap.d_bingbujiandan);
        putEmoticon("",R.mipmap.d_sikao);
        putEmoticon("",R.mipmap.d_yiwen);
        putEmoticon("",R.mipmap.d_feijie);
        putEmoticon("",R.mipmap.d_yun);
        putEmoticon("",R.mipmap.d_shuai);
        putEmoticon("",R.mipmap.d_kulou);
        putEmoticon("",R.mipmap.d_xu);
        putEmoticon("",R.mipmap.d_bizui);
        putEmoticon("",R.mipmap.d_shayan);
        putEmoticon("",R.mipmap.d_chijing);
        putEmoticon("",R.mipmap.d_tu);
        putEmoticon("",R.mipmap.d_ganmao);
        putEmoticon("",R.mipmap.d_shengbing);
        putEmoticon("",R.mipmap.d_baibai);
        putEmoticon("",R.mipmap.d_bishi);
        putEmoticon("",R.mipmap.d_landelini);
        putEmoticon("",R.mipmap.d_zuohengheng);
        putEmoticon("",R.mipmap.d_youhengheng);
        putEmoticon("",R.mipmap.d_zhuakuang);
        putEmoticon("",R.mipmap.d_numa);
        putEmoticon("",R.mipmap.d_dalian);
        putEmoticon("",R.mipmap.d_ding);
        putEmoticon("",R.mipmap.f_hufen);
        putEmoticon("",R.mipmap.d_qian);
        putEmoticon("",R.mipmap.d_dahaqi);
        putEmoticon("",R.mipmap.d_kun);
        putEmoticon("",R.mipmap.d_shuijiao);
        putEmoticon("",R.mipmap.d_chigua);
        putEmoticon("",R.mipmap.d_baobao);
        putEmoticon("",R.mipmap.d_tanshou);
        putEmoticon("",R.mipmap.d_guile);
        putEmoticon("",R.mipmap.l_xin);
        putEmoticon("",R.mipmap.l_shangxin);
        putEmoticon("",R.mipmap.w_xianhua);
        putEmoticon("",R.mipmap.d_nanhaier);
        putEmoticon("",R.mipmap.d_nvhaier);
        putEmoticon("",R.mipmap.h_woshou);
        putEmoticon("",R.mipmap.h_zuoyi);
        putEmoticon("",R.mipmap.h_zan);
        putEmoticon("",R.mipmap.h_ye);
        putEmoticon("",R.mipmap.h_good);
        putEmoticon("",R.mipmap.h_ruo);
        putEmoticon("",R.mipmap.h_buyao);
        putEmoticon("",R.mipmap.h_ok);
        putEmoticon("",R.mipmap.h_haha);
        putEmoticon("",R.mipmap.h_lai);
        putEmoticon("",R.mipmap.h_quantou);
        putEmoticon("",R.mipmap.h_jiayou);
        putEmoticon("", R.mipmap.d_xiongmao);
        putEmoticon("", R.mipmap.d_tuzi);
        putEmoticon("", R.mipmap.d_zhutou);
        putEmoticon("", R.mipmap.d_shenshou);
        putEmoticon("", R.mipmap.d_aoteman);
        putEmoticon("", R.mipmap.w_taiyang);
        putEmoticon("", R.mipmap.w_yueliang);
        putEmoticon("", R.mipmap.w_fuyun);
        putEmoticon("", R.mipmap.w_xiayu);
        putEmoticon("", R.mipmap.w_shachenbao);
        putEmoticon("", R.mipmap.w_weifeng);
        putEmoticon("", R.mipmap.o_weiguan);
        putEmoticon("", R.mipmap.o_feiji);
        putEmoticon("", R.mipmap.o_zhaoxiangji);
        putEmoticon("", R.mipmap.o_huatong);
        putEmoticon("", R.mipmap.o_yinyue);
        putEmoticon("", R.mipmap.o_lazhu);
        putEmoticon("", R.mipmap.f_xi);
        putEmoticon("", R.mipmap.f_geili);
        putEmoticon("", R.mipmap.f_v5);
        putEmoticon("", R.mipmap.o_ganbei);
        putEmoticon("", R.mipmap.o_dangao);
        putEmoticon("", R.mipmap.o_liwu);
        putEmoticon("", R.mipmap.o_zhong);
        putEmoticon("", R.mipmap.d_feizao);
        putEmoticon("", R.mipmap.o_lvsidai);
        putEmoticon("", R.mipmap.o_weibo);
        putEmoticon("", R.mipmap.d_lang);
        putEmoticon("", R.mipmap.d_zuiyou);
    }

    /**
     * Registers a tag only if it is absent, so the first mapping for a key wins and a repeated key
     * is ignored instead of overwriting the earlier id. For example, putting key k with id A and
     * then k with id B leaves k mapped to A.
     */
    private static void putEmoticon(String key,int resId) {
        if (!emoticonResources.containsKey(key)) {
            emoticonResources.put(key, resId);
        }
    }

    public static Drawable getEmoticonDrawable(String imageTag) {
        // The key is checked before get because get returns null for a missing key, and unboxing
        // that null into int on the next line would throw NullPointerException.
        if (emoticonResources.containsKey(imageTag)) {
            int resId = emoticonResources.get(imageTag);
            // The drawable resolves through the application context, so the application must
            // already be initialized when this is called. The resource is loaded on every call;
            // nothing here caches it.
            return ApolloApplication.getContext().getResources().getDrawable(resId);
        }
        // Unknown tags return null, so callers must check the result before using it.
        return null;

    }
}
