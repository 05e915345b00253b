/*
 * Holds a process-wide registry of emoticons: an ordered list and an index from bracket-free name
 * to emoticon, both kept in static fields shared by every method. The first call to ensureLoaded
 * fills the list from the built-in table, indexes it, and then merges packages read from local
 * storage, skipping any whose ChsName key is already indexed. getEmotions performs only the first
 * two steps, so whichever of the two runs first decides whether stored packages are ever merged.
 * findEmotion strips square brackets from its argument before the lookup, loading the registry
 * first if the index is still null.
 */
package com.weibo.saturn.framework.widget.emotion;

import android.text.TextUtils;

import com.w.video.R;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.storage.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;

public class EmotionRegistry {

    /**
     * Null until initDefaultEmotions runs; a non-null value is what ensureLoaded and getEmotions
     * take to mean the registry is loaded, and getEmotions hands out this same instance rather
     * than a copy.
     */
    private static ArrayList<Emotion> emotionList;   // 全量表情列表
    /**
     * Keys are names with every "[" and "]" removed; each emotion sits under its ChsName key and,
     * when that is not empty, its ChtName key too, so two keys can point at one emotion.
     */
    private static HashMap<String, Emotion> emotionNameMap;   // 表情名称索引

    /**
     * 确保表情注册表已初始化
     */
    public static void ensureLoaded() {
        // Only the list is tested, so once getEmotions has created it this whole block is skipped
        // and the stored packages are not merged by any later call.
        if (emotionList == null) {
            initDefaultEmotions();
            // The index must exist before loadRemoteEmotions runs, because the merge reads it to
            // skip names that are already registered.
            buildNameMap();
            loadRemoteEmotions();
        }
    }

    /**
     * Holds the class lock while it lazily builds the built-in list and index; unlike ensureLoaded
     * it never reads storage, and it returns the live list.
     */
    public static synchronized ArrayList<Emotion> getEmotions() {
        if (emotionList == null) {
            initDefaultEmotions();
            buildNameMap();
        }
        return emotionList;
    }

    private static void buildNameMap() {
        emotionNameMap = new HashMap<>();
        // Entries are indexed in list order, so a later emotion whose key equals an earlier one's
        // replaces it; for example a ChsName of "[哈哈]" is stored under the key 哈哈.
        for (Emotion emotion : emotionList) {
            String chsName = emotion.getChsName();
            // ChsName must be non-null here, since replace is called on it directly.
            emotionNameMap.put(chsName.replace("[", "").replace("]", ""), emotion);
            if (!TextUtils.isEmpty(emotion.getChtName())) {
                emotionNameMap.put(emotion.getChtName().replace("[", "").replace("]", ""), emotion);
            }
        }
    }

    /**
     * 将单个表情添加到名称索引。
     */
    private static void addToNameMap(Emotion emotion) {
        // Creates the index on demand; in the shown flow it already exists, because the only
        // caller runs after buildNameMap.
        if (emotionNameMap == null) {
            emotionNameMap = new HashMap<>();
        }
        String chsName = emotion.getChsName();
        String key = chsName.replace("[", "").replace("]", "");
        // put replaces any earlier mapping for the key; the caller only checks the ChsName key, so
        // the ChtName key added below can take over an entry that belonged to another emotion.
        emotionNameMap.put(key, emotion);
        if (!TextUtils.isEmpty(emotion.getChtName())) {
            String chtKey = emotion.getChtName().replace("[", "").replace("]", "");
            emotionNameMap.put(chtKey, emotion);
        }
    }

    /**
     * 根据名称查找表情
     */
    public static Emotion findEmotion(String name) {
        // Null and empty names return null without loading anything.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Loading is triggered by the index being null, not the list, and goes through
        // ensureLoaded so stored packages are merged on this path.
        if (emotionNameMap == null) {
            ensureLoaded();
        }
        // Brackets are stripped the same way as when indexing, so "[哈哈]" and "哈哈" resolve to the
        // same emotion; names not in the index give null.
        String cleanName = name.replace("[", "").replace("]", "");
        return emotionNameMap.get(cleanName);
    }

    /**
     * 从本地存储加载远端表情包，跳过名称已存在的表情
     */
    @SuppressWarnings("unchecked")
    private static void loadRemoteEmotions() {
        StorageManager storageManager = ApolloApplication.getSysCore().getAppService(StorageManager.class);
        try {
            // The object saved under "wcffemotion"/"remoteEmotion" is cast to a package list; any
            // exception here or in the loops is swallowed, leaving the built-ins plus whatever was
            // appended before the failure.
            ArrayList<EmotionPackage> packageList = (ArrayList<EmotionPackage>) storageManager.loadObject("wcffemotion", "remoteEmotion", StorageManager.STRATEGY.KEEP, EmotionPackage.class.getClassLoader());
            if (packageList != null && packageList.size() > 0) {
                for (EmotionPackage pkg : packageList) {
                    // Null packages and packages with a null or empty emotion list are skipped
                    // rather than treated as errors.
                    if (pkg == null || pkg.getEmotions() == null || pkg.getEmotions().size() <= 0) {
                        continue;
                    }
                    for (Emotion emotion : pkg.getEmotions()) {
                        String emotionName = emotion.getChsName();
                        // Duplicates are detected by the bracket-free ChsName alone, so a built-in
                        // entry wins over a stored one of the same name, and among stored packages
                        // the first occurrence wins; emotions with an empty ChsName are dropped.
                        if (TextUtils.isEmpty(emotionName) || emotionNameMap.containsKey(emotionName.replace("[", "").replace("]", ""))) {
                            continue;
                        }
                        // Stored emotions are appended, so they follow all built-ins in the order
                        // getEmotions returns.
                        emotionList.add(emotion);
                        addToNameMap(emotion);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Fills the list with 113 fixed entries, each bound to a drawable resource; their order here
     * is the order of the list until stored emotions are appended.
     */
    private static void initDefaultEmotions() {
        // A fresh list replaces any previous one; the callers only reach here while the field is
        // still null.
        emotionList = new ArrayList<>();

        emotionList.add(new Emotion("微笑", "微笑", "", R.drawable.d_hehe));
        emotionList.add(new Emotion("可爱", "可愛", "", R.drawable.d_keai));
        emotionList.add(new Emotion("太开心", "太開心", "", R.drawable.d_taikaixin));
        emotionList.add(new Emotion("鼓掌", "鼓掌", "", R.drawable.d_guzhang));
        emotionList.add(new Emotion("嘻嘻", "", "", R.drawable.d_xixi));
        emotionList.add(new Emotion("哈哈", "", "", R.drawable.d_haha));
        emotionList.add(new Emotion("笑cry", "", "", R.drawable.d_xiaoku));
        emotionList.add(new Emotion("挤眼", "擠眼", "", R.drawable.d_jiyan));
        emotionList.add(new Emotion("馋嘴", "饞嘴", "", R.drawable.d_chanzui));
        emotionList.add(new Emotion("黑线", "黑線", "", R.drawable.d_heixian));
        emotionList.add(new Emotion("汗", "", "", R.drawable.d_han));
        emotionList.add(new Emotion("挖鼻", "", "", R.drawable.d_wabishi));
        emotionList.add(new Emotion("哼", "", "", R.drawable.d_heng));
        emotionList.add(new Emotion("怒", "", "", R.drawable.d_nu));
        emotionList.add(new Emotion("委屈", "", "", R.drawable.d_weiqu));
        emotionList.add(new Emotion("可怜", "可憐", "", R.drawable.d_kelian));
        emotionList.add(new Emotion("失望", "", "", R.drawable.d_shiwang));
        emotionList.add(new Emotion("悲伤", "悲傷", "", R.drawable.d_beishang));
        emotionList.add(new Emotion("泪", "淚", "", R.drawable.d_lei));
        emotionList.add(new Emotion("允悲", "", "", R.drawable.d_yunbei));
        emotionList.add(new Emotion("害羞", "", "", R.drawable.d_haixiu));
        emotionList.add(new Emotion("污", "", "", R.drawable.d_wu));
        emotionList.add(new Emotion("爱你", "愛你", "", R.drawable.d_aini));
        emotionList.add(new Emotion("亲亲", "親親", "", R.drawable.d_qinqin));
        emotionList.add(new Emotion("色", "", "", R.drawable.d_huaxin));
        emotionList.add(new Emotion("舔屏", "", "", R.drawable.d_tian));
        emotionList.add(new Emotion("憧憬", "憧憬", "", R.drawable.d_xingxingyan));
        emotionList.add(new Emotion("doge", "", "", R.drawable.d_doge));
        emotionList.add(new Emotion("喵喵", "", "", R.drawable.d_miao));
        emotionList.add(new Emotion("二哈", "", "", R.drawable.d_erha));
        emotionList.add(new Emotion("坏笑", "壞笑", "", R.drawable.d_huaixiao));
        emotionList.add(new Emotion("阴险", "", "", R.drawable.d_yinxian));
        emotionList.add(new Emotion("笑而不语", "笑而不語", "", R.drawable.d_heiheihei));
        emotionList.add(new Emotion("偷笑", "", "", R.drawable.d_touxiao));
        emotionList.add(new Emotion("酷", "", "", R.drawable.d_ku));
        emotionList.add(new Emotion("并不简单", "並不簡單", "", R.drawable.d_bingbujiandan));
        emotionList.add(new Emotion("思考", "", "", R.drawable.d_sikao));
        emotionList.add(new Emotion("疑问", "疑問", "", R.drawable.d_yiwen));
        emotionList.add(new Emotion("费解", "費解", "", R.drawable.d_feijie));
        emotionList.add(new Emotion("晕", "暈", "", R.drawable.d_yun));
        emotionList.add(new Emotion("衰", "", "", R.drawable.d_shuai));
        emotionList.add(new Emotion("骷髅", "骷髏", "", R.drawable.d_kulou));
        emotionList.add(new Emotion("嘘", "噓", "", R.drawable.d_xu));
        emotionList.add(new Emotion("闭嘴", "閉嘴", "", R.drawable.d_bizui));
        emotionList.add(new Emotion("傻眼", "", "", R.drawable.d_shayan));
        emotionList.add(new Emotion("吃惊", "吃驚", "", R.drawable.d_chijing));
        emotionList.add(new Emotion("吐", "", "", R.drawable.d_tu));
        emotionList.add(new Emotion("感冒", "", "", R.drawable.d_ganmao));
        emotionList.add(new Emotion("生病", "", "", R.drawable.d_shengbing));
        emotionList.add(new Emotion("拜拜", "", "", R.drawable.d_baibai));
        emotionList.add(new Emotion("鄙视", "鄙視", "", R.drawable.d_bishi));
        emotionList.add(new Emotion("白眼", "白眼", "", R.drawable.d_landelini));
        emotionList.add(new Emotion("左哼哼", "", "", R.drawable.d_zuohengheng));
        emotionList.add(new Emotion("右哼哼", "", "", R.drawable.d_youhengheng));
        emotionList.add(new Emotion("抓狂", "", "", R.drawable.d_zhuakuang));
        emotionList.add(new Emotion("怒骂", "怒罵", "", R.drawable.d_numa));
        emotionList.add(new Emotion("打脸", "打臉", "", R.drawable.d_dalian));
        emotionList.add(new Emotion("顶", "頂", "", R.drawable.d_ding));
        emotionList.add(new Emotion("互粉", "", "", R.drawable.f_hufen));
        emotionList.add(new Emotion("钱", "錢", "", R.drawable.d_qian));
        emotionList.add(new Emotion("哈欠", "哈欠", "", R.drawable.d_dahaqi));
        emotionList.add(new Emotion("困", "", "", R.drawable.d_kun));
        emotionList.add(new Emotion("睡", "睡", "", R.drawable.d_shuijiao));
        emotionList.add(new Emotion("吃瓜", "吃瓜", "", R.drawable.d_chigua));
        emotionList.add(new Emotion("抱抱", "", "", R.drawable.d_baobao));
        emotionList.add(new Emotion("摊手", "攤手", "", R.drawable.d_tanshou));
        emotionList.add(new Emotion("跪了", "跪了", "", R.drawable.d_guile));
        emotionList.add(new Emotion("心", "", "", R.drawable.l_xin));
        emotionList.add(new Emotion("伤心", "傷心", "", R.drawable.l_shangxin));
        emotionList.add(new Emotion("鲜花", "鮮花", "", R.drawable.w_xianhua));
        emotionList.add(new Emotion("男孩儿", "", "", R.drawable.d_nanhaier));
        emotionList.add(new Emotion("女孩儿", "", "", R.drawable.d_nvhaier));
        emotionList.add(new Emotion("握手", "", "", R.drawable.h_woshou));
        emotionList.add(new Emotion("作揖", "作揖", "", R.drawable.h_zuoyi));
        emotionList.add(new Emotion("赞", "贊", "", R.drawable.h_zan));
        emotionList.add(new Emotion("耶", "", "", R.drawable.h_ye));
        emotionList.add(new Emotion("good", "", "", R.drawable.h_good));
        emotionList.add(new Emotion("弱", "", "", R.drawable.h_ruo));
        emotionList.add(new Emotion("NO", "NO", "", R.drawable.h_buyao));
        emotionList.add(new Emotion("ok", "", "", R.drawable.h_ok));
        emotionList.add(new Emotion("haha", "", "", R.drawable.h_haha));
        emotionList.add(new Emotion("来", "來", "", R.drawable.h_lai));
        emotionList.add(new Emotion("拳头", "拳頭", "", R.drawable.h_quantou));
        emotionList.add(new Emotion("加油", "", "", R.drawable.h_jiayou));
        emotionList.add(new Emotion("熊猫", "熊貓", "", R.drawable.d_xiongmao));
        emotionList.add(new Emotion("兔子", "兔子", "", R.drawable.d_tuzi));
        emotionList.add(new Emotion("猪头", "豬頭", "", R.drawable.d_zhutou));
        emotionList.add(new Emotion("草泥马", "草泥馬", "", R.drawable.d_shenshou));
        emotionList.add(new Emotion("奥特曼", "奧特曼", "", R.drawable.d_aoteman));
        emotionList.add(new Emotion("太阳", "太陽", "", R.drawable.w_taiyang));
        emotionList.add(new Emotion("月亮", "", "", R.drawable.w_yueliang));
        emotionList.add(new Emotion("浮云", "浮雲", "", R.drawable.w_fuyun));
        emotionList.add(new Emotion("下雨", "", "", R.drawable.w_xiayu));
        emotionList.add(new Emotion("沙尘暴", "沙塵暴", "", R.drawable.w_shachenbao));
        emotionList.add(new Emotion("微风", "微風", "", R.drawable.w_weifeng));
        emotionList.add(new Emotion("围观", "圍觀", "", R.drawable.o_weiguan));
        emotionList.add(new Emotion("飞机", "飛機", "", R.drawable.o_feiji));
        emotionList.add(new Emotion("照相机", "", "", R.drawable.o_zhaoxiangji));
        emotionList.add(new Emotion("话筒", "話筒", "", R.drawable.o_huatong));
        emotionList.add(new Emotion("音乐", "音樂", "", R.drawable.o_yinyue));
        emotionList.add(new Emotion("蜡烛", "蠟燭", "", R.drawable.o_lazhu));
        emotionList.add(new Emotion("喜", "", "", R.drawable.f_xi));
        emotionList.add(new Emotion("给力", "給力", "", R.drawable.f_geili));
        emotionList.add(new Emotion("威武", "", "", R.drawable.f_v5));
        emotionList.add(new Emotion("干杯", "乾杯", "", R.drawable.o_ganbei));
        emotionList.add(new Emotion("蛋糕", "", "", R.drawable.o_dangao));
        emotionList.add(new Emotion("礼物", "禮物", "", R.drawable.o_liwu));
        emotionList.add(new Emotion("钟", "鐘", "", R.drawable.o_zhong));
        emotionList.add(new Emotion("肥皂", "", "", R.drawable.d_feizao));
        emotionList.add(new Emotion("绿丝带", "綠絲帶", "", R.drawable.o_lvsidai));
        emotionList.add(new Emotion("围脖", "圍脖", "", R.drawable.o_weibo));
        emotionList.add(new Emotion("浪", "", "", R.drawable.d_lang));
        // The last built-in entry; anything merged from storage is appended after this one.
        emotionList.add(new Emotion("最右", "", "", R.drawable.d_zuiyou));
    }
}
