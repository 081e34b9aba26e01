package com.garvovex.tcmlive.project.livestream.provide;

import com.garvovex.tcmlive.net.model.ChannelViewBean;
import com.garvovex.tcmlive.net.model.DanmakuBean;
import com.garvovex.tcmlive.net.model.PropBean;

import java.util.List;

/**
 * 数据
 */
public interface IDataProvide {

    //礼物
    void onProp(List<PropBean> gifts);

    //弹幕
    void onDankamu(DanmakuBean dankamu);

    //频道观看人数
    void onChannelViews(ChannelViewBean object);
}
