/*
 * Holds the lookup table that ties each bracketed emoticon text token, such as "[可爱]", to the
 * drawable resource id of its image. A static initializer fills the table once, when the class is
 * first loaded, so any code that reads EMOTION_STATIC_MAP sees every entry. A LinkedHashMap is
 * used so that iteration follows the insertion order below, not the numeric suffix of the resource
 * names. Callers that walk the map get tokens in exactly the order listed here. The field is
 * public and static, so it is one instance shared by every caller.
 */
package com.garvovex.tcmlive.project.chat.utils;

import com.garvovex.tcmlive.R;

import java.util.LinkedHashMap;

/**
 * Has only static members, so no instance is needed to read the table.
 */
public class EmotionUtils {
    // 表情map
    public static LinkedHashMap<String, Integer> EMOTION_STATIC_MAP = new LinkedHashMap<>();
    static {
        // The first two entries map to emoji_01 and then emoji_00, so iteration order already
        // differs from resource suffix order. Anything that pages through the map by position
        // follows this listing, not the numbering.
        EMOTION_STATIC_MAP.put("[可爱]", R.mipmap.emoji_01);
        EMOTION_STATIC_MAP.put("[大笑]", R.mipmap.emoji_00);
        EMOTION_STATIC_MAP.put("[色]", R.mipmap.emoji_02);
        EMOTION_STATIC_MAP.put("[嘘]", R.mipmap.emoji_03);
        EMOTION_STATIC_MAP.put("[亲]", R.mipmap.emoji_04);
        EMOTION_STATIC_MAP.put("[呆]", R.mipmap.emoji_05);
        EMOTION_STATIC_MAP.put("[口水]", R.mipmap.emoji_06);
        // emoji_145 sits here, between emoji_06 and emoji_07. Moving a line changes where its
        // emoticon appears in any ordered walk of the map, while lookups by key stay the same.
        EMOTION_STATIC_MAP.put("[汗]", R.mipmap.emoji_145);
        EMOTION_STATIC_MAP.put("[呲牙]", R.mipmap.emoji_07);
        EMOTION_STATIC_MAP.put("[鬼脸]", R.mipmap.emoji_08);
        EMOTION_STATIC_MAP.put("[害羞]", R.mipmap.emoji_09);
        EMOTION_STATIC_MAP.put("[偷笑]", R.mipmap.emoji_10);
        EMOTION_STATIC_MAP.put("[调皮]", R.mipmap.emoji_11);
        EMOTION_STATIC_MAP.put("[可怜]", R.mipmap.emoji_12);
        EMOTION_STATIC_MAP.put("[敲]", R.mipmap.emoji_13);
        EMOTION_STATIC_MAP.put("[惊讶]", R.mipmap.emoji_14);
        EMOTION_STATIC_MAP.put("[流感]", R.mipmap.emoji_15);
        EMOTION_STATIC_MAP.put("[委屈]", R.mipmap.emoji_16);
        EMOTION_STATIC_MAP.put("[流泪]", R.mipmap.emoji_17);
        EMOTION_STATIC_MAP.put("[嚎哭]", R.mipmap.emoji_18);
        EMOTION_STATIC_MAP.put("[惊恐]", R.mipmap.emoji_19);
        EMOTION_STATIC_MAP.put("[怒]", R.mipmap.emoji_20);
        EMOTION_STATIC_MAP.put("[酷]", R.mipmap.emoji_21);
        EMOTION_STATIC_MAP.put("[不说]", R.mipmap.emoji_22);
        EMOTION_STATIC_MAP.put("[鄙视]", R.mipmap.emoji_23);
        // Keys are matched as whole strings, brackets included, so "[阿弥陀佛]" must appear exactly
        // like this in text to resolve to its id.
        EMOTION_STATIC_MAP.put("[阿弥陀佛]", R.mipmap.emoji_24);
        EMOTION_STATIC_MAP.put("[奸笑]", R.mipmap.emoji_25);
        EMOTION_STATIC_MAP.put("[睡着]", R.mipmap.emoji_26);
        EMOTION_STATIC_MAP.put("[口罩]", R.mipmap.emoji_27);
        EMOTION_STATIC_MAP.put("[努力]", R.mipmap.emoji_28);
        EMOTION_STATIC_MAP.put("[抠鼻孔]", R.mipmap.emoji_29);
        EMOTION_STATIC_MAP.put("[疑问]", R.mipmap.emoji_30);
        EMOTION_STATIC_MAP.put("[怒骂]", R.mipmap.emoji_31);
        EMOTION_STATIC_MAP.put("[晕]", R.mipmap.emoji_32);
        EMOTION_STATIC_MAP.put("[呕吐]", R.mipmap.emoji_33);
        // emoji_160 through emoji_166 are inserted as a block after emoji_33 and before emoji_34.
        // This is another place where order departs from numbering.
        EMOTION_STATIC_MAP.put("[拜一拜]", R.mipmap.emoji_160);
        EMOTION_STATIC_MAP.put("[惊喜]", R.mipmap.emoji_161);
        EMOTION_STATIC_MAP.put("[流汗]", R.mipmap.emoji_162);
        EMOTION_STATIC_MAP.put("[卖萌]", R.mipmap.emoji_163);
        EMOTION_STATIC_MAP.put("[默契眨眼]", R.mipmap.emoji_164);
        EMOTION_STATIC_MAP.put("[烧香拜佛]", R.mipmap.emoji_165);
        EMOTION_STATIC_MAP.put("[晚安]", R.mipmap.emoji_166);
        EMOTION_STATIC_MAP.put("[强]", R.mipmap.emoji_34);
        EMOTION_STATIC_MAP.put("[弱]", R.mipmap.emoji_35);
        // "[OK]" is the only ASCII key. Lookup by get is exact and case-sensitive, so "[ok]"
        // returns null.
        EMOTION_STATIC_MAP.put("[OK]", R.mipmap.emoji_36);
        EMOTION_STATIC_MAP.put("[拳头]", R.mipmap.emoji_37);
        EMOTION_STATIC_MAP.put("[胜利]", R.mipmap.emoji_38);
        EMOTION_STATIC_MAP.put("[鼓掌]", R.mipmap.emoji_39);
        // emoji_167 is placed here, between emoji_39 and emoji_40, rather than with the 160 block.
        EMOTION_STATIC_MAP.put("[握手]", R.mipmap.emoji_167);
        EMOTION_STATIC_MAP.put("[发怒]", R.mipmap.emoji_40);
        EMOTION_STATIC_MAP.put("[骷髅]", R.mipmap.emoji_41);
        EMOTION_STATIC_MAP.put("[便便]", R.mipmap.emoji_42);
        EMOTION_STATIC_MAP.put("[火]", R.mipmap.emoji_43);
        EMOTION_STATIC_MAP.put("[溜]", R.mipmap.emoji_44);
        EMOTION_STATIC_MAP.put("[爱心]", R.mipmap.emoji_45);
        EMOTION_STATIC_MAP.put("[心碎]", R.mipmap.emoji_46);
        EMOTION_STATIC_MAP.put("[钟情]", R.mipmap.emoji_47);
        EMOTION_STATIC_MAP.put("[唇]", R.mipmap.emoji_48);
        EMOTION_STATIC_MAP.put("[戒指]", R.mipmap.emoji_49);
        EMOTION_STATIC_MAP.put("[钻石]", R.mipmap.emoji_50);
        EMOTION_STATIC_MAP.put("[太阳]", R.mipmap.emoji_51);
        EMOTION_STATIC_MAP.put("[有时晴]", R.mipmap.emoji_52);
        EMOTION_STATIC_MAP.put("[多云]", R.mipmap.emoji_53);
        EMOTION_STATIC_MAP.put("[雷]", R.mipmap.emoji_54);
        EMOTION_STATIC_MAP.put("[雨]", R.mipmap.emoji_55);
        EMOTION_STATIC_MAP.put("[雪花]", R.mipmap.emoji_56);
        EMOTION_STATIC_MAP.put("[爱人]", R.mipmap.emoji_57);
        EMOTION_STATIC_MAP.put("[帽子]", R.mipmap.emoji_58);
        EMOTION_STATIC_MAP.put("[皇冠]", R.mipmap.emoji_59);
        EMOTION_STATIC_MAP.put("[篮球]", R.mipmap.emoji_60);
        EMOTION_STATIC_MAP.put("[足球]", R.mipmap.emoji_61);
        EMOTION_STATIC_MAP.put("[垒球]", R.mipmap.emoji_62);
        EMOTION_STATIC_MAP.put("[网球]", R.mipmap.emoji_63);
        EMOTION_STATIC_MAP.put("[台球]", R.mipmap.emoji_64);
        EMOTION_STATIC_MAP.put("[咖啡]", R.mipmap.emoji_65);
        EMOTION_STATIC_MAP.put("[啤酒]", R.mipmap.emoji_66);
        EMOTION_STATIC_MAP.put("[干杯]", R.mipmap.emoji_67);
        EMOTION_STATIC_MAP.put("[柠檬汁]", R.mipmap.emoji_68);
        EMOTION_STATIC_MAP.put("[餐具]", R.mipmap.emoji_69);
        EMOTION_STATIC_MAP.put("[汉堡]", R.mipmap.emoji_70);
        EMOTION_STATIC_MAP.put("[鸡腿]", R.mipmap.emoji_71);
        EMOTION_STATIC_MAP.put("[面条]", R.mipmap.emoji_72);
        EMOTION_STATIC_MAP.put("[冰淇淋]", R.mipmap.emoji_73);
        EMOTION_STATIC_MAP.put("[沙冰]", R.mipmap.emoji_74);
        // The brackets keep overlapping names apart: "[生日蛋糕]" contains "蛋糕]" but not "[蛋糕]", so a
        // search for the shorter token cannot match inside the longer one.
        EMOTION_STATIC_MAP.put("[生日蛋糕]", R.mipmap.emoji_75);
        EMOTION_STATIC_MAP.put("[蛋糕]", R.mipmap.emoji_76);
        EMOTION_STATIC_MAP.put("[糖果]", R.mipmap.emoji_77);
        EMOTION_STATIC_MAP.put("[葡萄]", R.mipmap.emoji_78);
        EMOTION_STATIC_MAP.put("[西瓜]", R.mipmap.emoji_79);
        EMOTION_STATIC_MAP.put("[光碟]", R.mipmap.emoji_80);
        EMOTION_STATIC_MAP.put("[手机]", R.mipmap.emoji_81);
        EMOTION_STATIC_MAP.put("[电话]", R.mipmap.emoji_82);
        EMOTION_STATIC_MAP.put("[电视]", R.mipmap.emoji_83);
        // "[声音开启]" and "[声音关闭]" share a prefix and differ only in their last two characters before
        // the bracket. Each maps to its own id, so partial matching on the prefix would be
        // ambiguous.
        EMOTION_STATIC_MAP.put("[声音开启]", R.mipmap.emoji_84);
        EMOTION_STATIC_MAP.put("[声音关闭]", R.mipmap.emoji_85);
        EMOTION_STATIC_MAP.put("[铃铛]", R.mipmap.emoji_86);
        EMOTION_STATIC_MAP.put("[锁头]", R.mipmap.emoji_87);
        EMOTION_STATIC_MAP.put("[放大镜]", R.mipmap.emoji_88);
        EMOTION_STATIC_MAP.put("[灯泡]", R.mipmap.emoji_89);
        EMOTION_STATIC_MAP.put("[锤头]", R.mipmap.emoji_90);
        EMOTION_STATIC_MAP.put("[烟]", R.mipmap.emoji_91);
        EMOTION_STATIC_MAP.put("[炸弹]", R.mipmap.emoji_92);
        EMOTION_STATIC_MAP.put("[枪]", R.mipmap.emoji_93);
        EMOTION_STATIC_MAP.put("[刀]", R.mipmap.emoji_94);
        EMOTION_STATIC_MAP.put("[药]", R.mipmap.emoji_95);
        EMOTION_STATIC_MAP.put("[打针]", R.mipmap.emoji_96);
        EMOTION_STATIC_MAP.put("[钱袋]", R.mipmap.emoji_97);
        EMOTION_STATIC_MAP.put("[钞票]", R.mipmap.emoji_98);
        EMOTION_STATIC_MAP.put("[银行卡]", R.mipmap.emoji_99);
        EMOTION_STATIC_MAP.put("[手柄]", R.mipmap.emoji_100);
        EMOTION_STATIC_MAP.put("[麻将]", R.mipmap.emoji_101);
        EMOTION_STATIC_MAP.put("[调色板]", R.mipmap.emoji_102);
        EMOTION_STATIC_MAP.put("[电影]", R.mipmap.emoji_103);
        EMOTION_STATIC_MAP.put("[麦克风]", R.mipmap.emoji_104);
        EMOTION_STATIC_MAP.put("[耳机]", R.mipmap.emoji_105);
        EMOTION_STATIC_MAP.put("[音乐]", R.mipmap.emoji_106);
        EMOTION_STATIC_MAP.put("[吉他]", R.mipmap.emoji_107);
        EMOTION_STATIC_MAP.put("[火箭]", R.mipmap.emoji_108);
        EMOTION_STATIC_MAP.put("[飞机]", R.mipmap.emoji_109);
        EMOTION_STATIC_MAP.put("[火车]", R.mipmap.emoji_110);
        EMOTION_STATIC_MAP.put("[公交]", R.mipmap.emoji_111);
        EMOTION_STATIC_MAP.put("[轿车]", R.mipmap.emoji_112);
        EMOTION_STATIC_MAP.put("[出租车]", R.mipmap.emoji_113);
        EMOTION_STATIC_MAP.put("[警车]", R.mipmap.emoji_114);
        // No key repeats across all 125 put calls, so the map holds 125 entries. A repeated put
        // would overwrite the earlier id but keep the earlier key's position in the iteration
        // order.
        EMOTION_STATIC_MAP.put("[自行车]", R.mipmap.emoji_115);
    }
}
