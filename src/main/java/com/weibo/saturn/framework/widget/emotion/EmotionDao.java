/*
 * Operations for storing, deleting and listing Emotion rows in order.
 */
package com.weibo.saturn.framework.widget.emotion;

import java.util.List;

public interface EmotionDao {
    List<Emotion> loadAll();

    void insert(Emotion emotion);

    void delete(Emotion emotion);
}
