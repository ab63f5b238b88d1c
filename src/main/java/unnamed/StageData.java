package unnamed;

/**
 * Texts of the six purchase offers, by stage: 0 activation of the full game, 1 coins, 2 double
 * income, 3 value pack, 4 debt relief, 5 popularity.
 */
public final class StageData {

    public static String[] titles = { "激活游戏", "购买金币", "双倍收入", "超值礼包", "清除负债", "提升人气" };

    public static String[] descriptions = { "激活正式版,继续后面的关卡", "获得二十万金币", "开启双倍收入,客人付款加倍",
            "获得食材二百,金币十万,人气二百", "负债清零并获得十万金币", "人气增加888" };
}
