/**
 * The texts of the formation menu: one per preset formation (EditScreen.PRESETS), and one per
 * custom slot.
 */
public final class TextTable {
    public static final String[] formationTexts = {
            "长蛇阵：兵力沿前线平均展开，攻守兼备，适合初学者。",
            "锋矢阵：大子集中在中路，炸弹紧随其后，一举突破敌阵。",
            "铁桶阵：地雷层层护住军旗，工兵居后排雷，稳守待变。",
            "雁行阵：两翼大子齐出，中路虚设诱敌，伺机合围。",
    };

    public static final String[] customTexts = {
            "自定义阵法一：按你的想法排兵布阵，保存后下次直接使用。",
            "自定义阵法二：按你的想法排兵布阵，保存后下次直接使用。",
            "自定义阵法三：按你的想法排兵布阵，保存后下次直接使用。",
    };
}
