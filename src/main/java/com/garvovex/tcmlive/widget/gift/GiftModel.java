/*
 * Holds one gift event: who sent it, which gift, how many, and its display timing. It counts as
 * equal to another event from the same sender and gift, which lets DataSource merge a repeated
 * gift into the row already on screen.
 */
package com.garvovex.tcmlive.widget.gift;

import android.text.TextUtils;

/**
 * 数据模型
 */

public class GiftModel {

    // 赠送礼物的用户ID
    public String userId;
    // 赠送礼物的用户昵称
    public String nickname;
    // 赠送礼物的用户头像
    public String userImage;

    // 礼物ID
    public String giftId;
    // 礼物名称
    public String giftName;
    // 礼物图片
    public String giftImage;
    // 礼物数量
    public int giftCount;

    // 更新时间
    public long updateTime;
    // 是否更新数据
    public boolean isUpdate = true;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GiftModel) {
            GiftModel giftModel = (GiftModel) obj;
            // If this object lacks either id, equality falls back to object identity, so events
            // without ids never merge with others.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(giftId)) {
                return super.equals(obj);
            }
            if (userId.equals(giftModel.userId) && giftId.equals(giftModel.giftId)) {
               return true;
            }
        }
        return super.equals(obj);
    }

}
