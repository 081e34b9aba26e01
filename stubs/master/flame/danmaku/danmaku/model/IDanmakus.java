/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), the bilibili danmaku renderer, which is
 * not served by any registry: only the members this app calls (see DanmakuView).
 */
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

/** A set of danmaku, as a parser gives it. */
public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    int size();

    Collection<BaseDanmaku> getCollection();
}
